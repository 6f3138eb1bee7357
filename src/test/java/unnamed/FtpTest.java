package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** FTP through the proxy, against a small FTP server started here. */
class FtpTest {

    /** Anonymous FTP on 127.0.0.1, passive mode only; LIST in the format of its SYST reply. */
    static class Ftp extends Thread {
        final ServerSocket control;
        final File root;
        final String syst;
        final Vector commands = new Vector();
        String pasvReply = "(127,0,0,1,%d,%d)";

        Ftp(File root, String syst) throws Exception {
            this.root = root;
            this.syst = syst;
            control = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            setDaemon(true);
            start();
        }

        String url(String path) {
            return "ftp://127.0.0.1:" + control.getLocalPort() + path;
        }

        public void run() {
            try {
                for (;;) {
                    final Socket s = control.accept();
                    new Thread(() -> session(s)).start();
                }
            } catch (Exception e) {
            }
        }

        void session(Socket s) {
            try (s) {
                s.setSoTimeout(20000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                OutputStream out = s.getOutputStream();
                File cwd = root;
                ServerSocket pasv = null;
                reply(out, "220 ready");
                for (String line; (line = in.readLine()) != null;) {
                    commands.add(line);
                    int sp = line.indexOf(' ');
                    String cmd = sp < 0 ? line : line.substring(0, sp), arg = sp < 0 ? "" : line.substring(sp + 1);
                    File f = arg.length() == 0 ? cwd : new File(cmd.equals("CWD") ? root : cwd, arg);
                    switch (cmd) {
                        case "USER": reply(out, "331 password"); break;
                        case "PASS": reply(out, "230 logged in"); break;
                        case "SYST": reply(out, "215 " + syst); break;
                        case "TYPE": reply(out, "200 ok"); break;
                        case "CWD":
                            if (f.isDirectory()) cwd = f;
                            reply(out, f.isDirectory() ? "250 ok" : "550 no such folder");
                            break;
                        case "PASV":
                            pasv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                            int p = pasv.getLocalPort();
                            reply(out, "227 Entering Passive Mode " + String.format(pasvReply, p >> 8, p & 255));
                            break;
                        case "LIST": case "NLST": case "RETR":
                            if (!f.exists()) { reply(out, "550 not found"); break; }
                            reply(out, "150 data");
                            try (Socket data = pasv.accept()) {
                                data.getOutputStream().write(cmd.equals("RETR") ? Files.readAllBytes(f.toPath())
                                        : listing(cmd, f).getBytes("ISO-8859-1"));
                            }
                            pasv.close();
                            reply(out, f.getName().startsWith("cut") ? "426 aborted" : "226 done");
                            break;
                        case "QUIT": reply(out, "221 bye"); return;
                        default: reply(out, "502 not implemented");
                    }
                }
            } catch (Exception e) {
            }
        }

        static void reply(OutputStream out, String line) throws Exception {
            out.write((line + "\r\n").getBytes("ISO-8859-1"));
            out.flush();
        }

        String listing(String cmd, File f) {
            StringBuffer b = new StringBuffer(cmd.equals("LIST") && syst.startsWith("UNIX") ? "total 8\r\n" : "");
            for (File x : f.isDirectory() ? f.listFiles() : new File[] {f}) {
                if (cmd.equals("NLST"))
                    b.append(x.getName());
                else if (syst.startsWith("UNIX"))
                    b.append(x.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append("   1 ftp  ftp  ")
                            .append(x.length()).append(" Feb  3  2020 ").append(x.getName());
                else
                    b.append("02-03-20  01:15PM ").append(x.isDirectory() ? "      <DIR>         " : String.format("%20d", x.length()))
                            .append(' ').append(x.getName());
                b.append("\r\n");
            }
            return b.toString();
        }
    }

    static File folder(String name) throws Exception {
        File root = new File(TestApp.dir, name);
        TestApp.write(new File(root, "pub/a file.txt"), "hello\r\n");
        TestApp.write(new File(root, "pub/z-dir/inner.txt"), "inner");
        TestApp.write(new File(root, "pub/b-dir/inner.txt"), "inner");
        return root;
    }

    static String body(String response) {
        return response.substring(response.indexOf("\r\n\r\n") + 4);
    }

    static void set(String... keys) throws Exception {
        TestApp.start();
        WebAssistantServer.settings.applyProperties(new Options(keys));
    }

    @Test
    void folderGivesListingWithFoldersFirstOnUnixAndWindowsServers() throws Exception {
        set("isOnline=yes");
        for (String syst : new String[] {"UNIX Type: L8", "Windows_NT"}) {
            Ftp ftp = new Ftp(folder("ftp-" + syst.charAt(0)), syst);
            String page = TestApp.get(ftp.url("/pub/"));
            assertTrue(page.startsWith("HTTP/1.0 200"), page);
            int b = page.indexOf("<a href='b-dir/'>b-dir/</a>"), z = page.indexOf("<a href='z-dir/'>z-dir/</a>"),
                a = page.indexOf("<a href='a file.txt'>a file.txt</a></td><td align='right'>7</td>");
            assertTrue(b > 0 && z > 0 && a > Math.max(b, z), syst + ": " + page);
            assertTrue(ftp.commands.contains("LIST"), ftp.commands.toString());
        }
    }

    @Test
    void fileComesWholeIsStoredAndServedOffline() throws Exception {
        set("isOnline=yes", "isStore=yes");
        File root = folder("ftp-file");
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        Files.write(new File(root, "pub/data.bin").toPath(), data);
        Ftp ftp = new Ftp(root, "UNIX Type: L8");
        String page = TestApp.get(ftp.url("/pub/data.bin"));
        assertTrue(page.startsWith("HTTP/1.0 200") && page.contains("content-length: 70000"), page);
        assertArrayEquals(data, body(page).getBytes("ISO-8859-1"));
        assertTrue(ftp.commands.contains("RETR data.bin"), ftp.commands.toString());
        // a name with a space is asked for decoded
        assertEquals("hello\r\n", body(TestApp.get(ftp.url("/pub/a%20file.txt"))));

        set("isOnline=no");
        ftp.control.close();
        assertArrayEquals(data, body(TestApp.get(ftp.url("/pub/data.bin"))).getBytes("ISO-8859-1"));
        assertEquals("hello\r\n", body(TestApp.get(ftp.url("/pub/a%20file.txt"))));
    }

    @Test
    void passiveReplyWithoutParenthesesOrWithSpacesIsRead() throws Exception {
        set("isOnline=yes", "isStore=no");
        Ftp ftp = new Ftp(folder("ftp-pasv"), "UNIX Type: L8");
        for (String pasv : new String[] {"127,0,0,1,%d,%d", "(127, 0, 0, 1, %d, %d)"}) {
            ftp.pasvReply = pasv;
            assertEquals("hello\r\n", body(TestApp.get(ftp.url("/pub/a%20file.txt"))), pasv);
        }
    }

    @Test
    void missingFileOrAbortedTransferLeavesNoFileInTheCache() throws Exception {
        set("isOnline=yes", "isStore=yes");
        File root = folder("ftp-missing");
        TestApp.write(new File(root, "pub/cut.txt"), "aborted");
        Ftp ftp = new Ftp(root, "UNIX Type: L8");
        TestApp.get(ftp.url("/pub/missing.txt"));
        TestApp.get(ftp.url("/pub/cut.txt"));
        set("isOnline=no");
        assertFalse(TestApp.get(ftp.url("/pub/missing.txt")).startsWith("HTTP/1.0 200"));
        assertFalse(TestApp.get(ftp.url("/pub/cut.txt")).startsWith("HTTP/1.0 200"));
    }

    @Test
    void anonymousLoginUsesThePasswordOption() throws Exception {
        set("isOnline=yes", "ftpPasswordManual=manual@example.org");
        Ftp ftp = new Ftp(folder("ftp-pass"), "UNIX Type: L8");
        String[][] cases = {{"WebAssistant", "Mirror-Agent@"}, {"email", "test@example.com"}, {"manual", "manual@example.org"}};
        for (String[] c : cases) {
            set("ftpPassword=" + c[0]);
            ftp.commands.clear();
            TestApp.get(ftp.url("/pub/"));
            assertEquals("USER anonymous", ftp.commands.get(0));
            assertEquals("PASS " + c[1], ftp.commands.get(1));
        }
    }

    @Test
    void upstreamFtpProxyIsAskedWhenSet() throws Exception {
        final ServerSocket upstream = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        final String[] asked = new String[1];
        Thread t = new Thread(() -> {
            try (Socket s = upstream.accept()) {
                asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                s.getOutputStream().write("HTTP/1.0 200 OK\r\ncontent-type: text/plain\r\n\r\nvia upstream".getBytes());
            } catch (Exception e) {
            }
        });
        t.start();
        set("isOnline=yes", "isProxyFtp=yes", "proxyFtpUrl=127.0.0.1", "proxyFtpPort=" + upstream.getLocalPort());
        try {
            String page = TestApp.get("ftp://127.0.0.1:9/pub/up.txt");
            t.join(5000);
            assertEquals("via upstream", body(page));
            assertTrue(asked[0].startsWith("GET ftp://127.0.0.1:9/pub/up.txt "), asked[0]);
        } finally {
            set("isProxyFtp=no");
            upstream.close();
        }
    }
}
