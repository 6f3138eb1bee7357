/*
 * Radio button UI delegate that shares one instance across all components and arms buttons through
 * an ArmingButtonListener.
 */
package de.mm3.plaf.jo;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.metal.MetalRadioButtonUI;

import unnamed.ArmingButtonListener;

final public class JoRadioButtonUI extends MetalRadioButtonUI {
	 final public static JoRadioButtonUI INSTANCE = new JoRadioButtonUI();

   final public BasicButtonListener createButtonListener(AbstractButton b) {
		return new ArmingButtonListener(b);
	 }

	 /**
	  * Swing calls this once per component, and every radio button gets the same INSTANCE.
	  */
	 public static ComponentUI createUI(JComponent c) {
		return INSTANCE;
	 }

}
