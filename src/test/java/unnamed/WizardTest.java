package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The registration wizard, Swing (SwingInstallWizard) and AWT (InstallWizard), on a first start
 * without a key file and again from the settings' registration tab.
 */
class WizardTest {
    String oldDir;
    Registration oldOwner;
    File dir, opened;
    Object[] handedBack;

    @BeforeEach
    void firstStartWithoutKeyFile() throws Exception {
        TestApp.start();
        oldDir = WebAssistantSettings.appDir;
        dir = TestApp.tempDir();
        WebAssistantSettings.appDir = dir + File.separator;
        new File(dir, "config").mkdirs(); // made at start-up
        oldOwner = WebAssistantSettings.owner;
        WebAssistantSettings.owner = new Registration();
        WebAssistantSettings.owner.load(); // no key file: status 1
        // the wizard's link and the browser start open the cached installation page
        TestApp.write(new File(WebAssistantSettings.startHost, "tools/example/WebAssistant/private/en/installation.html"), "<html>");
        TestApp.write(new File(WebAssistantSettings.startHost, "tools/example/WebAssistant/private/en/proxyConfiguration.html"), "<html>");
        opened = new File(TestApp.tempDir(), "opened.txt");
        WebAssistantSettings.browserProgram = VendorServicesTest.browser(opened).toString();
        WebAssistantServer.settings.browserStart = true;
        handedBack = new Object[1];
    }

    @AfterEach
    void restore() throws Exception {
        WebAssistantSettings.appDir = oldDir;
        WebAssistantSettings.browserProgram = null;
        WebAssistantServer.settings.browserStart = false;
        WebAssistantSettings.languageIndex = 0;
        WebAssistantSettings.owner = oldOwner;
        oldOwner.load();
    }

    String key() throws Exception {
        return VendorServicesTest.read(new File(dir, "config/MM3-WebAssistant.key"));
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    void swingWizardFirstStart() throws Exception {
        final SwingInstallWizard[] w = new SwingInstallWizard[1];
        edt(() -> w[0] = new SwingInstallWizard(v -> handedBack[0] = v, "state", true));
        SwingInstallWizard wiz = w[0];
        assertEquals(7, wiz.currentIndex); // the note, with its link to the installation page
        edt(() -> ((javax.swing.JEditorPane) ((InstallNotePanel) wiz.currentPage).noteComponent).fireHyperlinkUpdate(
                new HyperlinkEvent(wiz, HyperlinkEvent.EventType.ACTIVATED, null, "jump")));
        VendorServicesTest.waitFor(() -> VendorServicesTest.read(opened).contains("en/installation.html"));
        edt(() -> wiz.nextButton.doClick());
        assertEquals(0, wiz.currentIndex); // the licence: next only after a choice
        assertFalse(wiz.nextButton.isEnabled());
        final SwingChoicePanel licence = (SwingChoicePanel) wiz.currentPage;
        // decline asks whether to end the program (yes ends it); answer no
        edt(() -> licence.optionB.doClick());
        SwingUtilities.invokeLater(() -> wiz.nextButton.doClick());
        JOptionPane[] ask = new JOptionPane[1];
        VendorServicesTest.waitFor(() -> {
            for (Window x : Window.getWindows())
                if (x instanceof JDialog && x.isShowing() && ((JDialog) x).getContentPane().getComponent(0) instanceof JOptionPane)
                    ask[0] = (JOptionPane) ((JDialog) x).getContentPane().getComponent(0);
            return ask[0] != null;
        });
        edt(() -> ask[0].setValue(JOptionPane.NO_OPTION));
        VendorServicesTest.waitFor(() -> !ask[0].isShowing());
        edt(() -> licence.optionA.doClick());
        edt(() -> wiz.nextButton.doClick());
        assertEquals(2, wiz.currentIndex); // the registration form
        final SettingsPanel form = (SettingsPanel) wiz.currentPage;
        assertFalse(wiz.nextButton.isEnabled());
        edt(() -> {
            form.hostField.setText("Erika");
            form.keyField.setText("Erika@Example.com");
        });
        assertFalse(wiz.nextButton.isEnabled()); // a first name without a last name
        edt(() -> form.portField.setText("Muster"));
        assertTrue(wiz.nextButton.isEnabled());
        String english = form.titleLabel.getText();
        edt(() -> wiz.languageButton.doClick());
        assertEquals(1, WebAssistantSettings.languageIndex);
        assertNotEquals(english, form.titleLabel.getText());
        edt(() -> wiz.nextButton.doClick());
        assertEquals(8, wiz.currentIndex); // the finish page, with its link to the proxy configuration
        edt(() -> ((javax.swing.JEditorPane) ((InstallInfoPanel) wiz.currentPage).view).fireHyperlinkUpdate(
                new HyperlinkEvent(wiz, HyperlinkEvent.EventType.ACTIVATED, null, "jump")));
        VendorServicesTest.waitFor(() -> VendorServicesTest.read(opened).contains("en/proxyConfiguration.html"));
        edt(() -> wiz.nextButton.doClick());
        assertEquals("state", handedBack[0]);
        assertFalse(wiz.isShowing());
        assertTrue(key().contains("first_name=Erika\r\nlast_name=Muster\r\nemail=erika@example.com\r\nlanguage=de\r\nregister=will"), key());
    }

    static void click(final Button b) throws Exception {
        edt(() -> {
            for (ActionListener l : b.getActionListeners()) l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
        });
    }

    static void type(final TextField f, final String text) throws Exception {
        edt(() -> {
            f.setText(text);
            f.dispatchEvent(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
        });
    }

    @Test
    void awtWizardFirstStart() throws Exception {
        final InstallWizard[] w = new InstallWizard[1];
        edt(() -> w[0] = new InstallWizard(v -> handedBack[0] = v, "state"));
        InstallWizard wiz = w[0];
        assertEquals(7, wiz.pageIndex);
        click(wiz.nextButton); // opens the installation page with the browser program
        VendorServicesTest.waitFor(() -> VendorServicesTest.read(opened).contains("en/installation.html"));
        assertEquals(0, wiz.pageIndex);
        assertFalse(wiz.nextButton.isEnabled());
        final ChoicePanel licence = (ChoicePanel) wiz.currentPage;
        edt(() -> {
            licence.optionA.setState(true);
            licence.itemStateChanged(new ItemEvent(licence.optionA, ItemEvent.ITEM_STATE_CHANGED, licence.optionA, ItemEvent.SELECTED));
        });
        assertTrue(wiz.nextButton.isEnabled());
        click(wiz.nextButton);
        assertEquals(2, wiz.pageIndex);
        RegisterPage form = (RegisterPage) wiz.currentPage;
        assertFalse(wiz.nextButton.isEnabled());
        type(form.companyField, "ACME");
        type(form.emailField, "info@acme");
        assertFalse(wiz.nextButton.isEnabled());
        type(form.emailField, "info@acme.example");
        assertTrue(wiz.nextButton.isEnabled());
        String english = form.titleLabel.getText();
        click(wiz.languageButton);
        assertNotEquals(english, form.titleLabel.getText());
        edt(() -> form.registerCheckbox.setState(false));
        click(wiz.nextButton);
        assertEquals(8, wiz.pageIndex);
        click(wiz.nextButton);
        assertEquals("state", handedBack[0]);
        assertEquals("MM3-WebAssistant Register 4\r\ncompany=ACME\r\nemail=info@acme.example\r\nlanguage=de\r\nregister=ok\r\n", key());
    }

    static boolean hasLabel(Container c, String text) {
        for (Component x : c.getComponents())
            if (x instanceof JLabel && text.equals(((JLabel) x).getText())) return true;
        return false;
    }

    @Test
    void registrationTabRunsWizardAgainAndShowsNewDetails() throws Exception {
        TestApp.writeKey(dir);
        WebAssistantSettings.owner = oldOwner; // the details the settings dialog shows
        oldOwner.load();
        final SettingsDialog[] d = new SettingsDialog[1];
        edt(() -> {
            d[0] = (SettingsDialog) WebAssistantServer.engine.getPage(13);
            d[0].registrationButton.doClick();
        });
        SwingInstallWizard wiz = null;
        for (Window x : Window.getWindows())
            if (x instanceof SwingInstallWizard && x.isShowing()) wiz = (SwingInstallWizard) x;
        try {
            assertEquals(2, wiz.currentIndex); // registered: straight to the form, filled in
            final SettingsPanel form = (SettingsPanel) wiz.currentPage;
            assertEquals("test@example.com", form.keyField.getText());
            assertTrue(hasLabel(d[0].infoGridPanel, "test@example.com"));
            final SwingInstallWizard z = wiz;
            edt(() -> {
                form.keyField.setText("new@example.com");
                z.nextButton.doClick();
            });
            assertFalse(wiz.isShowing());
            assertTrue(hasLabel(d[0].infoGridPanel, "new@example.com"));
            assertTrue(key().contains("email=new@example.com"));
        } finally {
            edt(() -> d[0].close());
        }
    }
}
