/*
 * Shows one block of install instructions in the top-left cell of a wizard panel, either as
 * read-only HTML with a clickable link or as a plain label. buildPage fills the text from message
 * 289 and sets the header title, and nextPage reports -1 regardless of the commit code.
 */
package unnamed;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

public class InstallInfoPanel extends WizardPanel {
   public JComponent view;
   public boolean html;

   public InstallInfoPanel(MainFrame mainFrame, boolean html) {
      super(mainFrame);
      this.html = html;
      // In HTML mode the pane is transparent and borderless so it blends with the panel, and link
      // clicks are handed to ProxyLinkListener.
      if(this.html) {
         this.view = new JEditorPane();
         this.view.setOpaque(false);
         ((JEditorPane)this.view).setContentType("text/html");
         this.view.setBorder(BorderFactory.createEmptyBorder());
         ((JEditorPane)this.view).setEditable(false);
         ((JEditorPane)this.view).addHyperlinkListener(new ProxyLinkListener(this));
      } else {
         this.view = new JLabel("");
      }

      super.setFill(GridBagConstraints.NONE);
      super.setAnchor(GridBagConstraints.NORTHWEST);
      super.addAt(this.view, 0, 0);
   }

   public final int nextPage(int commitCode) {
      return -1;
   }

   public final void buildPage() {
      // The first format argument is empty; the second is the same path, wrapped in a link anchor
      // only in HTML mode.
      String[] arguments = new String[]{"", this.html?"<a href='jump'>MM3-WebAssistantPrivate/install.html</a>":"MM3-WebAssistantPrivate/install.html"};
      if(this.html) {
         ((JEditorPane)this.view).setText(TextTable.getFormatted(289, arguments));
      } else {
         ((JLabel)this.view).setText(TextTable.getFormatted(289, arguments));
      }

      super.owner.setHeaderTitle(215);
   }
}
