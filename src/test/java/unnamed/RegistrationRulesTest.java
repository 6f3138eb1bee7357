package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules the wizard and the registration rest on: e-mail validation, key file formats. */
class RegistrationRulesTest {
    String oldDir;
    int oldStatus;
    File dir;

    @BeforeEach
    void useTempAppDir() {
        oldDir = WebAssistantSettings.appDir;
        oldStatus = Registration.status;
        dir = TestApp.tempDir();
        WebAssistantSettings.appDir = dir + File.separator;
    }

    @AfterEach
    void restore() {
        WebAssistantSettings.appDir = oldDir;
        Registration.status = oldStatus;
    }

    @Test
    void emailValidation() {
        EmailValidator v = new EmailValidator();
        for (String ok : new String[] {"erika@example.com", " a.b-c+d@mail.sub.example.de ", "x_1@host.42"})
            assertTrue(v.isValidEmail(ok), ok);
        for (String bad : new String[] {null, "", "@example.com", "...@example.com", "a@b.de", "a@example.c",
                "a@example.com.", "a@.example.com", "a@exa..mple.com", "a@exa mple.com", "a@Example.com", "a@example"})
            assertFalse(v.isValidEmail(bad), bad);
        // the Swing form's e-mail field keeps only these characters, in lower case
        assertEquals("erika.muster@example.com", v.normalizeEmail("Erika.Muster @Example.COM"));
    }

    String key() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "config/MM3-WebAssistant.key").toPath()), "ISO-8859-1");
    }

    Registration load(String keyFile) throws Exception {
        TestApp.write(new File(dir, "config/MM3-WebAssistant.key"), keyFile);
        Registration r = new Registration();
        r.load();
        return r;
    }

    @Test
    void currentFormatIsReadBackAndNotRewritten() throws Exception {
        Registration r = new Registration();
        new File(dir, "config").mkdirs();
        assertTrue(r.applyInput("ACME", "Mrs.", "Erika", "Muster", "erika@example.com", "de"));
        r.save(8);
        assertEquals("MM3-WebAssistant Register 4\r\ncompany=ACME\r\naddress=Mrs.\r\nfirst_name=Erika\r\n"
                + "last_name=Muster\r\nemail=erika@example.com\r\nlanguage=de\r\nregister=register\r\n", key());
        Registration back = load(key() + "# kept\r\n");
        assertEquals("ACME Erika Muster erika@example.com 1 1",
                back.company + " " + back.firstName + " " + back.lastName + " " + back.email + " "
                        + back.salutationIndex + " " + back.languageIndex);
        assertTrue(Registration.hasFlag(8));
        assertTrue(key().endsWith("# kept\r\n"));
        load(key().replace("register=register", "register=ok"));
        assertTrue(Registration.hasFlag(2));
        load(key().replace("register=ok", "register=will"));
        assertTrue(Registration.hasFlag(4));
        load("");
        assertTrue(Registration.hasFlag(1));
    }

    @Test
    void oldFormatsAreImportedAndRewritten() throws Exception {
        // format 2 with the German keys and the old name of the register entry
        Registration r = load("MM3-WebAssistant Key 2\r\nfirma=ACME&sprache=de\r\nemail=info@acme.example&regit=registry\r\n");
        assertEquals("ACME", r.company);
        assertEquals(1, r.languageIndex);
        assertTrue(Registration.hasFlag(8));
        assertEquals("MM3-WebAssistant Register 4\r\ncompany=ACME\r\nemail=info@acme.example\r\nlanguage=de\r\n"
                + "register=register\r\n", key());
        // the oldest format, three lines: a first name alone is not enough, so the wizard shows
        r = load("Erika\r\nen\r\nerika@example.com\r\n");
        assertTrue(Registration.hasFlag(1));
        assertEquals("Erika", r.firstName);
        assertTrue(key().startsWith("MM3-WebAssistant Register 4\r\n") && key().contains("last_name=\r\n"), key());
        assertFalse(key().contains("register="));
        // invalid details drop the register entry also under its old name
        load("MM3-WebAssistant Key 3\r\ncompany=ACME\r\nemail=not-an-address\r\nregistry=registry\r\n");
        assertTrue(Registration.hasFlag(1));
        assertFalse(key().contains("register="));
    }
}
