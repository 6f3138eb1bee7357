package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/* ***************************************************** */
/**
 * Defines dialog.
 */
public class AboutDialog extends Dialog implements ActionListener
/* ***************************************************** */
{
  /**
   * These are indexes into messages, which must hold at least two entries.
   */
  public int englishIndex = 0;
  public int germanIndex = 1;
  public int language = englishIndex;
  
  public TextArea infoArea;
  public Button homeButton;
  public Button languageButton;
  
  public String[] messages;
  
  public boolean exitOnClose;
  
  public String homepageUrl;
  
  
  /* ************************************************* */
  public AboutDialog(String[] messages, boolean exitOnClose)
  {
    super(WebAssistantServer.createFrame(), "MM3-WebAssistant Private", true);
    
    this.messages = messages;
    this.exitOnClose = exitOnClose;
    
    try
    {
      // Reading the property may throw a SecurityException. Any Throwable falls back to English.
      this.language =
        "de".equals(System.getProperty("user.language")) ? this.germanIndex : this.englishIndex;
    }
    catch (Throwable ex)
    {
      this.language = this.englishIndex;
    } // end try

    // Add listeners
    super.addWindowListener(new DialogCloseListener(this));

    // Create components
    this.homeButton = new Button();
    this.homeButton.setFont(new Font("Dialog", Font.BOLD, 14));
    this.homeButton.addActionListener(this);
    
    this.infoArea = new TextArea(22, 62);
    this.infoArea.setFont(new Font("Dialog", Font.PLAIN, 12));
    this.infoArea.setBackground(Color.white);
    this.infoArea.setForeground(Color.red);
    this.infoArea.setEditable(false);
    
    this.languageButton = new Button();
    this.languageButton.setFont(new Font("Dialog", Font.BOLD, 14));
    this.languageButton.addActionListener(this);
    
    // Create layout
    setLayout(new BorderLayout());
    super.add("North", this.homeButton);
    super.add("Center", this.infoArea);
    super.add("South", this.languageButton);
    
    // Content is set before showCentered so pack sizes the dialog to the current labels. The
    // dialog is modal, so setVisible blocks the constructor until it closes.
    refreshContent();
    showCentered();
  } // end constructor
      

  public final void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    
    if (this.languageButton == source)
    {
      // Toggles between the two languages only.
      this.language = (this.language == this.germanIndex) ? this.englishIndex : this.germanIndex;

      refreshContent();
      // Packs and centres again because the label lengths change with the language.
      showCentered();
    }
    else if (this.homeButton == source)
    {
      WebAssistantServer.openBrowser(this.homepageUrl);
    } // end if
  } // end method

  
  /* ################################################# */
  public final void close()
  {
    // Exits with status 130 before dispose, so an exiting dialog is never disposed.
    if (this.exitOnClose)
      System.exit(130);

    // Dispose dialog
    super.dispose();
  } // end method

  
  /* ################################################# */
  private final void showCentered()
  {
    super.pack();
    
    Dimension size = super.getSize();
    Dimension screenSize = super.getToolkit().getScreenSize();
    // Halves via shifts. Example: a 1024x768 screen and a 500x400 dialog give (262, 184). A result
    // is not clamped at 0 here.
    super.setLocation((screenSize.width >> 1) - (size.width >> 1), (screenSize.height >> 1) - (size.height >> 1));
    super.setVisible(true);
  } // end method

  
  /* ################################################# */
  private final void refreshContent()
  {
    // Construct home URL
    this.homepageUrl = new StringBuffer("http://www.tools-")
      .append((this.language == this.germanIndex) ? "de" : "com")
      .append(".example/WebAssistant/").toString();

    // Update labels
    this.homeButton.setLabel(new StringBuffer("Homepage ").append(this.homepageUrl).toString());
    
    // Set info text
    String text =
      new StringBuffer(String.valueOf(this.messages[this.language]))
        .append((new SimpleDateFormat("dd MMM yyyy", ((this.language == this.germanIndex) ? Locale.GERMAN : Locale.ENGLISH)))
              .format(new Date())).toString();
    
    // The info text is the language's message with today's date appended in that language's
    // locale. A null message shows as "null".
    this.infoArea.setText(text);
    
    // Set button label
    this.languageButton.setLabel((this.language == this.germanIndex) ? "Englisch (English)" : "German (Deutsch)");
    // Every refresh also passes the URL and the full text to WebPages.printError.
    WebPages.printError(new StringBuffer(String.valueOf(this.homepageUrl)).append("\r\n").append(text).toString());
  } // end method
    
    
} // end class
