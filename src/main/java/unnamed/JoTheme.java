package unnamed;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme of the Jo look and feel; it keeps Metal's default colours and fonts.
 */
public class JoTheme extends DefaultMetalTheme
{
	public JoTheme() {
		super();
	}
}
