/*
 * Generic AWT wizard window with a header bar on top, the current page in the centre and Cancel,
 * language, Back and Next buttons below. Subclasses supply createPage, goBack, goNext and onClose,
 * and the button listeners call back into them after the current page commits. Pages are created
 * on demand, cached by index and swapped by showPage, which relabels, updates button states and
 * resizes. buildUi must run after construction, before anything else uses the buttons or a page.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

public abstract class WizardFrame extends Frame {
   public HeaderBar header;
   public AwtWizardPage currentPage;
   public AwtWizardPage[] pages;
   public int pageIndex;
   public Button backButton;
   public Button nextButton;
   public Button languageButton;
   public Button cancelButton;
   /**
    * When false, a cancel ends the process instead of disposing the window.
    */
   public boolean closable = false;

   public abstract void onClose();

   public final void setMessage(int message) {
      this.header.setTitle(message >= 0?TextTable.getString(message):null);
   }

   public abstract void goBack();

   public final void setButtonEnabled(Component button, boolean enabled) {
      // Before an enabled button is disabled, focus is moved on so it does not stay on the
      // disabled control.
      if(!enabled && button.isEnabled()) {
         button.transferFocus();
      }

      button.setEnabled(enabled);
   }

   public WizardFrame(String title, int pageCount, boolean close) {
      super(title);
      this.closable = close;
      this.pages = new AwtWizardPage[pageCount];
      this.setIconImage(ImageResources.bannerImage);
   }

   /**
    * The buttons and header must exist before showPage, because showPage calls refresh and
    * updateButtons, which use them.
    */
   public final void buildUi(int startPage) {
      this.addWindowListener(new WindowCloseListener(this));
      this.cancelButton = new Button("");
      this.cancelButton.addActionListener(new CancelListener(this));
      this.languageButton = new Button("");
      this.languageButton.addActionListener(new LanguageListener(this));
      this.backButton = new Button("");
      this.backButton.addActionListener(new BackListener(this));
      this.nextButton = new Button("");
      this.nextButton.addActionListener(new OkListener(this));
      this.header = new HeaderBar();
      GridPanel buttons = new GridPanel();
      buttons.setWeights(1.0D, 0.0D);
      // The separator takes row 0 above the four buttons in row 1.
      buttons.placeAt(new AwtSeparator(), 0, 0, -1, 1);
      buttons.setInsets(5);
      buttons.setFill(0);
      buttons.setAnchor(17);
      buttons.placeAt(this.cancelButton, 0, 1);
      buttons.setAnchor(10);
      buttons.placeAt(this.languageButton, 1, 1);
      buttons.setAnchor(13);
      buttons.placeAt(this.backButton, 2, 1);
      buttons.setWeight(0.0D);
      buttons.setAnchor(13);
      buttons.placeAt(this.nextButton, 3, 1);
      this.setLayout(new BorderLayout());
      this.add("North", this.header);
      this.add("South", buttons);
      this.showPage(startPage);
      this.refresh();
      this.pack();
      Dimension size = this.getSize();
      Dimension screen = this.getToolkit().getScreenSize();
      // Centres the window; for example a 400-pixel-wide window on a 1024-pixel screen lands at x
      // = 512 - 200 = 312.
      this.setLocation((screen.width >> 1) - (size.width >> 1), (screen.height >> 1) - (size.height >> 1));
      this.setVisible(true);
   }

   public void refresh() {
      this.cancelButton.setLabel(TextTable.getString(219));
      this.languageButton.setLabel(TextTable.getString(WebAssistantSettings.isGerman()?68:152));
      this.backButton.setLabel(TextTable.getString(418));
      this.nextButton.setLabel(TextTable.getString(358));
      // currentPage must already be set, so refresh is only valid after a page has been shown.
      this.setButtonEnabled(this.languageButton, this.currentPage.allowsLanguageChange());
      this.currentPage.refresh();
   }

   public abstract AwtWizardPage createPage(int pageIndex);

   public abstract void goNext(int nextIndex);

   public final void updateButtons() {
      this.setButtonEnabled(this.backButton, this.currentPage.canGoBack());
      this.setButtonEnabled(this.nextButton, this.currentPage.canGoNext());
   }

   public final void showPage(int newIndex) {
      // Pages are built on first visit and reused afterwards, keeping their field contents.
      AwtWizardPage page = this.pages[newIndex];
      if(page == null) {
         page = this.createPage(newIndex);
      }

      // A null from createPage leaves the current page and index unchanged.
      if(page != null) {
         if(this.currentPage != null) {
            this.remove(this.currentPage);
            this.invalidate();
         }

         this.pageIndex = newIndex;
         this.currentPage = page;
         this.pages[this.pageIndex] = this.currentPage;
         this.refresh();
         this.updateButtons();
         this.add("Center", this.currentPage);
         this.validate();
         this.validate();
         this.repaint();
         Dimension size = this.getSize();
         int width = size.width;
         int height = size.height;
         this.pack();
         size = this.getSize();
         // Only grow the window, never shrink it when switching pages
         if(size.width > width) {
            // The 2 extra pixels are added only on an axis that grew. Example: old width 500 and
            // packed width 520 give 522, while packed 480 keeps 500.
            width = size.width + 2;
         }

         if(size.height > height) {
            height = size.height + 2;
         }

         this.setSize(width, height);
         this.invalidate();
         this.validate();
         this.repaint();
         // Runs last, after layout, so a page can request focus on a visible component.
         this.currentPage.onShow();
      }
   }

   /**
    * A cancel on a non-closable wizard exits with code 130. Otherwise onClose runs only after the
    * window is hidden and disposed.
    */
   public final void close(boolean cancel) {
      if(!this.closable && cancel) {
         System.exit(130);
      } else {
         this.setVisible(false);
         this.dispose();
         this.onClose();
      }
   }
}
