/*
 * Metal-based look and feel that installs a custom theme once and swaps in its own radio button
 * icon and option pane icons. The theme sits in a static field, so only the first instance creates
 * one; later instances reuse it, and setTheme updates both that field and Metal's current theme.
 */
package unnamed;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class JoLookAndFeel extends MetalLookAndFeel
{
	public static JoTheme theme;

	public JoLookAndFeel() {
		super();

		// Guarded by the static field, so constructing again does not replace a theme set earlier
		// through setTheme.
		if(theme == null) {
			theme= createTheme();
			setTheme(theme);
		}
	}

	public static JoTheme createTheme() {
		return new JoTheme();
	}

	public final String getDescription() {
		return "Example-Jo Look and Feel.";
	}

	public final String getID() {
		return "Jo";
	}

	public final String getName() {
		return "Jo";
	}

	public final void initClassDefaults(final UIDefaults table) {
		super.initClassDefaults(table);
		// Maps radio buttons to a UI class named by string, which Swing loads by name when such a
		// button needs its UI.
		table.put("RadioButtonUI", "de.mm3.plaf.jo.JoRadioButtonUI");
	}

	public final void initComponentDefaults(final UIDefaults table) {
		super.initComponentDefaults(table);
		// Installed as a default, so RadioButtonIcon paints every radio button that reads this
		// key.
		table.put("RadioButton.icon", new RadioButtonIcon());

		// Loads Metal's bundled images through getClass, so the absolute resource paths resolve on
		// the class path.
		table.put("OptionPane.errorIcon", LookAndFeel.makeIcon(getClass(), "/javax/swing/plaf/metal/icons/Error.gif"));
		table.put("OptionPane.informationIcon", LookAndFeel.makeIcon(getClass(), "/javax/swing/plaf/metal/icons/Inform.gif"));
		table.put("OptionPane.warningIcon", LookAndFeel.makeIcon(getClass(), "/javax/swing/plaf/metal/icons/Warn.gif"));
		table.put("OptionPane.questionIcon", LookAndFeel.makeIcon(getClass(), "/javax/swing/plaf/metal/icons/Question.gif"));
	}

	public final boolean isNativeLookAndFeel() {
		return false;
	}

	public final boolean isSupportedLookAndFeel() {
		return true;
	}

	public static void setTheme(final JoTheme theme) {
		JoLookAndFeel.theme= theme;
		MetalLookAndFeel.setCurrentTheme(theme);
	}
}
