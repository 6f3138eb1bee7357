package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Label;
import java.awt.Window;
import java.io.File;

import org.junit.jupiter.api.Test;

/** In the AWT window, the settings' registration tab runs the AWT wizard again. */
class WizardAwtTest {

    static boolean hasLabel(GridPanel p, String text) {
        for (Component x : p.getComponents())
            if (x instanceof Label && text.equals(((Label) x).getText())) return true;
        return false;
    }

    @Test
    void registrationTabRunsWizardAgainAndShowsNewDetails() throws Exception {
        TestApp.start("view=AWT");
        final AwtSettingsDialog d = (AwtSettingsDialog) WebAssistantServer.engine.getPage(13);
        try {
            assertTrue(hasLabel(d.infoPanel, "test@example.com"));
            WizardTest.edt(() -> d.actionPerformed(new java.awt.event.ActionEvent(d.registrationButton, 0, "")));
            InstallWizard wiz = null;
            for (Window x : Window.getWindows())
                if (x instanceof InstallWizard && x.isShowing()) wiz = (InstallWizard) x;
            assertEquals(2, wiz.pageIndex); // registered: straight to the form, filled in
            RegisterPage form = (RegisterPage) wiz.currentPage;
            assertEquals("Test", form.firstNameField.getText());
            WizardTest.type(form.emailField, "new@example.com");
            WizardTest.click(wiz.nextButton);
            assertFalse(wiz.isShowing());
            assertTrue(hasLabel(d.infoPanel, "new@example.com"));
            assertTrue(VendorServicesTest.read(new File(TestApp.dir, "config/MM3-WebAssistant.key")).contains("email=new@example.com"));
        } finally {
            WizardTest.edt(() -> d.closeDialog());
        }
    }
}
