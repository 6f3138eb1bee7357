package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Base for wizard pages. nextPage maps the current page id to the following one. allowsLanguageChange is final
 * and always true, and the other can* flags default to true.
 */
public abstract class WizardPanel extends GridBagPanel {

	public MainFrame owner;
	public abstract int nextPage( int currentPage );
	public boolean canGoBack() {
		return true;
	}
	public final boolean allowsLanguageChange() {
		return true;
	}
	public boolean canFinish() {
		return true;
	}
	public boolean usesScrollPane() {
		return true;
	}
	public abstract void buildPage();
	public void onShow() {}
	
	public WizardPanel( MainFrame owner ) {
		super();
		this.owner = owner;
		setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
	}
	
	public final void paintComponent( Graphics g ) {
		int width = getWidth();
		int height = getHeight();
		Graphics2D g2 = (Graphics2D)g;
		// Paints a diagonal white-to-gray gradient on true-colour displays and a flat gray
		// otherwise.
		if ( MainFrame.trueColorDisplay ) {
			g2.setPaint( new GradientPaint( 0, 0, Color.white,
				width, height, new Color( 204, 204, 204 ) ) );
		} else {
			g2.setColor( new Color( 204, 204, 204 ) );
		}
		g2.fillRect( 0, 0, width, height );
	}
	
	public final void setButtonText( 
		AbstractButton button, int messageCode ) {
		button.setText( TextTable.getString( messageCode ) );
	}
	
	public final void setLabelText( JLabel label, int messageCode ) {
		label.setText( TextTable.getString( messageCode ) );
	}
	
	/**
	 * Reads from TextTable.getLabel rather than getString.
	 */
	public final void setLabelAltText( JLabel label, int messageAltCode ) {
		label.setText( TextTable.getLabel( messageAltCode ) );
	}
	
}
