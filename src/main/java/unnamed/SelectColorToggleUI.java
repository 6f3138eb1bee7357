package unnamed;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Metal toggle UI whose selected-state fill can be reset; it starts with the palette's default
 * background.
 */
public class SelectColorToggleUI extends MetalToggleButtonUI
{
	public SelectColorToggleUI() {
		super();
		this.setSelectColor(Step.BACKGROUND_COLOR);
	}

	public void installDefaults(final javax.swing.AbstractButton b) {
		// The inherited setup sets the look-and-feel select color, so the palette color follows it.
		super.installDefaults(b);
		this.setSelectColor(Step.BACKGROUND_COLOR);
	}

	public final void setSelectColor(final Color color) {
		selectColor= color;
	}
}
