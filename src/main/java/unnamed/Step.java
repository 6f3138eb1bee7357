package unnamed;

import java.awt.Color;

/**
 * Pages implementing this redraw in refresh. The shared background is light gray 240/240/240.
 */
public interface Step {
	
	Color BACKGROUND_COLOR = new Color( 240, 240, 240 );
	
	void refresh();
	
}
