/*
 * Keeps a button's model armed while the pointer is over it, so the armed state follows hovering
 * and not only presses; the hovered flag remembers where the pointer is across a release.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.plaf.basic.BasicButtonListener;

public final class ArmingButtonListener extends BasicButtonListener
{
	public boolean hovered= false;

	public ArmingButtonListener(final AbstractButton button) {
		super(button);
	}

	public final void mouseEntered(MouseEvent me) {
		super.mouseEntered(me);

		ButtonModel model= ((AbstractButton)me.getSource()).getModel();
		this.hovered= true;

		model.setArmed(true);
	}

	public final void mouseExited(MouseEvent me) {
		super.mouseExited(me);

		ButtonModel model= ((AbstractButton)me.getSource()).getModel();
		this.hovered= false;

		model.setArmed(false);
	}

	public final void mouseReleased(MouseEvent me) {
		super.mouseReleased(me);

		ButtonModel model= ((AbstractButton)me.getSource()).getModel();
		// Re-applies the hover state after the inherited release handling, so a button released
		// under the pointer stays armed whatever that handling left.
		model.setArmed(this.hovered);
	}
  
}
