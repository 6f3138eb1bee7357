/*
 * Wraps an AWT panel in a GridBagLayout with one shared constraints object and a cursor (gridX,
 * gridY) that add, placeAt and advance move. Each placement copies the cursor, span and current
 * weights into that constraints object before handing it to the layout, so insets, anchor and fill
 * set beforehand apply to every later component. mode picks whether add steps along a row or down
 * a column.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class GridPanel extends Panel
{
	public GridBagConstraints constraints;
	public int gridX, gridY, mode;
	/**
	 * Applied to every component placed after it is set, through prepareConstraints.
	 */
	public double weightX= 1.0f;
	public double weightY= 1.0f;

	public GridPanel() {
		super();

		this.gridX= 0;
		this.gridY= 0;
		this.mode= 0;

		this.constraints= new GridBagConstraints();
		this.constraints.fill= GridBagConstraints.BOTH;
		this.constraints.anchor= GridBagConstraints.CENTER;
		this.constraints.insets= new Insets(0,0,0,0);

		super.setLayout(new GridBagLayout());
	}

	public final Component add(final Component component) {
		// The cursor moves before placing, so the first add on a new panel in mode 0 lands at
		// gridx 1, not 0.
		if(this.mode == 0) // horizontal
			++this.gridX;
		else // vertical
			++this.gridY;

		super.add(component, this.prepareConstraints(1,1));
		return component;
	}

	public final void placeAt(final Component component, final int x, final int y) {
		this.gridX= x;
		this.gridY= y;

		super.add(component, this.prepareConstraints(1,1));
	}
	
	public final void placeAt(final Component component, final int x, final int y, int width, int height) {
		// A span of -1 becomes 0, the value of GridBagConstraints.REMAINDER, so the component runs
		// to the end of its row or column.
		if(width == -1) width= 0;
		if(height == -1) height= 0;

		this.gridX= x;
		this.gridY= y;

		super.add(component, this.prepareConstraints(width, height));
	}

	public final void advance(final int direction) {
		// Direction 2 starts a new row at column 0; any other value moves one column right and
		// resets the row to 0.
		if(direction == 2) {
			++(this.gridY);
			this.gridX= 0;
		}
		else {
			++(this.gridX);
			this.gridY= 0;
		}
	}

	public final void setMode(final int mode) {
		this.mode= mode;
	}

	/**
	 * Reuses the one constraints object; this works because GridBagLayout stores its own copy when
	 * a component is added.
	 */
	public final GridBagConstraints prepareConstraints(final int width, final int height) {
		this.constraints.gridx= this.gridX;
		this.constraints.gridy= this.gridY;

		this.constraints.gridwidth= width;
		this.constraints.gridheight= height;

		this.constraints.weightx= this.weightX;
		this.constraints.weighty= this.weightY;

		return this.constraints;
	}

	/**
	 * vertical sets top and bottom, horizontal sets left and right.
	 */
	public final void setInsets(final int vertical, final int horizontal) {
		this.setInsets(vertical, horizontal, vertical, horizontal);
	}

	public final void setInsets(final int inset) {
		this.setInsets(inset, inset, inset, inset);
	}

	public final void setInsets(final int top, final int left, final int bottom, final int right) {
		this.constraints.insets= new Insets(top, left, bottom, right);
	}

	public final void setAnchor(final int anchor) {
		this.constraints.anchor= anchor;
	}

	public final void setFill(final int fill) {
		this.constraints.fill= fill;
	}

	public final void setWeight(final double weight) {
		this.setWeights(weight, weight);
	}

	public final void setWeights(final double x, final double y) {
		this.weightX= x;
		this.weightY= y;
	}
}
