/*
 * An abstract frame that shows one page at a time and swaps pages in the centre of the window.
 * Subclasses supply createPage, goToPage, goPrevious and onDisposed, and the button and window
 * listeners call back into these. The constructor only sets up the page slots and the look and
 * feel. buildLayout must come next: it creates the buttons, header and scroll pane, then calls
 * showPage for the first page. showPage builds each page once and keeps it in pages[], and it
 * grows the frame to fit. close either asks before ending the process, or restores the look and
 * feel and disposes the frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Frame that shows one page at a time, with buttons to move between the pages.
 */
public abstract class MainFrame
        extends JFrame
{

    /**
     * Computed once when the class loads: true when the default toolkit's colour model uses 24 or
     * more bits per pixel.
     */
    public static final boolean trueColorDisplay = Toolkit.getDefaultToolkit().getColorModel().getPixelSize() >= 24;
    public boolean confirmOnClose;
    public WizardPanel pages[];
    public HeaderPanel header;
    public JScrollPane scrollPane;
    public JButton exitButton;
    public JButton languageButton;
    public JButton prevButton;
    public JButton nextButton;
    public WizardPanel currentPage;
    public int currentIndex;

    /**
     * Creates no components. The buttons, header and scroll pane that refreshControls and showPage
     * use only exist after buildLayout.
     */
    public MainFrame(String s, int nPages, boolean _confirmOnClose)
    {
        super(s);
        confirmOnClose = false;
        confirmOnClose = _confirmOnClose;
        pages = new WizardPanel[nPages];
        setIconImage(ImageResources.bannerImage);
        // If JoLookAndFeel cannot be installed, the error is ignored and the frame keeps the
        // current look and feel.
        try
        {
            UIManager.setLookAndFeel(new JoLookAndFeel());
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    /**
     * showPage calls this for an empty slot. Returning null leaves the current page in place.
     */
    public abstract WizardPanel createPage(int i);

    public abstract void onDisposed();

    public abstract void goToPage(int i);

    public abstract void goPrevious();

    public final void setHeaderTitle(int i)
    {
        // A negative index clears the title by passing null.
        header.setTitle(i < 0 ? null : TextTable.getString(i));
    }

    public final void updateNavButtons()
    {
        // Back follows canGoBack and the next button follows canFinish of the current page.
        setEnabledSafely(prevButton, currentPage.canGoBack());
        setEnabledSafely(nextButton, currentPage.canFinish());
    }

    public final void showPage(int page)
    {
        WizardPanel wizardPage;
        // Pages are created once and cached in pages[], so coming back to a page reuses the same
        // panel and whatever it holds.
        if ((wizardPage = pages[page]) == null)
            wizardPage = createPage(page);
        Container contentPane = getContentPane();
        if (wizardPage != null)
        {
            if (currentPage != null)
            {
                // Must mirror the add below: pages with usesScrollPane() sit inside scrollPane, others
                // directly in the content pane.
                if (currentPage.usesScrollPane())
                    contentPane.remove(scrollPane);
                else
                    contentPane.remove(currentPage);
                contentPane.invalidate();
                invalidate();
            }
            // This must be set before refreshControls and updateNavButtons, which both read
            // currentPage.
            currentIndex = page;
            currentPage = wizardPage;
            pages[currentIndex] = currentPage;
            refreshControls();
            updateNavButtons();
            if (currentPage.usesScrollPane())
            {
                scrollPane.setViewportView(currentPage);
                contentPane.add("Center", scrollPane);
            } else
            {
                contentPane.add("Center", currentPage);
            }
            getContentPane().validate();
            validate();
            repaint();
            Dimension size;
            // The frame only grows. Where the packed size is larger than the old one, that
            // dimension becomes the packed size plus 2; otherwise the old size is kept. For
            // example, 400x300 packed to 450x280 becomes 452x300.
            int oldWidth = (size = getSize()).width;
            int oldHeight = size.height;
            pack();
            Dimension newSize;
            if ((newSize = getSize()).width > oldWidth)
                oldWidth = newSize.width + 2;
            if (newSize.height > oldHeight)
                oldHeight = newSize.height + 2;
            setSize(oldWidth, oldHeight);
            invalidate();
            validate();
            repaint();
            // onShow runs last, after the page is laid out in the frame.
            currentPage.onShow();
        }
    }

    public final void close(boolean confirmClose)
    {
        // When confirmClose is true and confirmOnClose is false, a yes/no dialog appears. Yes (0)
        // ends the process with status 130, and no leaves the frame open. In every other case the
        // frame is taken down without asking.
        if (!confirmOnClose && confirmClose)
        {
            if (JOptionPane.showConfirmDialog(this, TextTable.getString(158), TextTable.getString(343), 0) == 0)
                System.exit(130);
        } else
        {
            try
            {
                // Switches back to the Metal look and feel before disposing. A failure is printed
                // and the close goes on.
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                SwingUtilities.updateComponentTreeUI(this);
            }
            catch (Exception exception)
            {
                System.out.println(new StringBuffer("Can't change L&F: ").append(exception).toString());
            }
            setVisible(false);
            dispose();
            // onDisposed runs after dispose, so subclasses get it once the frame is already hidden
            // and released.
            onDisposed();
        }
    }

    public final void setEnabledSafely(JComponent component, boolean enabled)
    {
        // A focused control that is about to be disabled passes focus on first, so focus does not
        // stay on a disabled component.
        if (!enabled && component.isEnabled() && component.hasFocus())
            component.transferFocus();
        component.setEnabled(enabled);
    }

    /**
     * Needs currentPage set: the language button follows allowsLanguageChange(), and the page is rebuilt last.
     */
    public void refreshControls()
    {
        exitButton.setText(TextTable.getString(219));
        languageButton.setText(TextTable.getString(!WebAssistantSettings.isGerman() ? 152 : 68));
        prevButton.setText(TextTable.getString(418));
        nextButton.setText(TextTable.getString(358));
        setEnabledSafely(languageButton, currentPage.allowsLanguageChange());
        currentPage.buildPage();
    }

    public final void buildLayout(int page)
    {
        // 0 is DO_NOTHING_ON_CLOSE, so closing the window goes only through SwingWindowCloseListener.
        setDefaultCloseOperation(0);
        addWindowListener(new SwingWindowCloseListener(this));
        exitButton = new JButton("");
        exitButton.addActionListener(new ExitListener(this));
        languageButton = new JButton("");
        languageButton.addActionListener(new LanguageToggleListener(this));
        prevButton = new JButton("");
        prevButton.addActionListener(new PreviousPageListener(this));
        nextButton = new JButton("");
        nextButton.addActionListener(new NextPageListener(this));
        header = new HeaderPanel();
        scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        GridBagPanel jpanel;
        (jpanel = new GridBagPanel()).setWeight(1D, 0.0D);
        jpanel.addSpanned(new Separator(), 0, 0, -1, 1);
        jpanel.setInsets(5);
        jpanel.setFill(GridBagConstraints.NONE);
        jpanel.setAnchor(GridBagConstraints.WEST);
        jpanel.addAt(exitButton, 0, 1);
        jpanel.setAnchor(GridBagConstraints.CENTER);
        jpanel.addAt(languageButton, 1, 1);
        jpanel.setAnchor(GridBagConstraints.EAST);
        jpanel.addAt(prevButton, 2, 1);
        jpanel.setWeight(0.0D);
        jpanel.setAnchor(GridBagConstraints.EAST);
        jpanel.addAt(nextButton, 3, 1);
        Container contentPane;
        (contentPane = getContentPane()).setLayout(new BorderLayout());
        contentPane.add("North", header);
        contentPane.add("South", jpanel);
        if (contentPane instanceof JComponent)
            ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder());
        // showPage must come before refreshControls, because refreshControls reads currentPage.
        showPage(page);
        refreshControls();
        pack();
        Dimension size = getSize();
        Dimension screenSize = getToolkit().getScreenSize();
        // Centres the frame: half the screen minus half the frame. A 1920x1080 screen and a
        // 600x400 frame give 660, 340.
        setLocation((screenSize.width >> 1) - (size.width >> 1), (screenSize.height >> 1) - (size.height >> 1));
        setVisible(true);
    }
}
