package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Test fixture: starts the program once per test run as a registered user, with its program
 * folder (config/, cache/) in a temporary directory, and sends requests through its proxy.
 */
class TestApp {
    static WebAssistantServer server;
    static File dir = tempDir();
    static int port;

    static File tempDir() {
        try {
            return Files.createTempDirectory("wa").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the program with these command-line keys before the test's own. */
    static synchronized WebAssistantServer start(String... keys) throws Exception {
        if (server == null) {
            if (!new File(dir, "config/MM3-WebAssistant.key").exists()) writeKey(dir);
            port = freePort();
            String[] args = {"path=" + dir + File.separator, "port=" + port, "isBrowserStart=no",
                    "isOnline=yes", "isStore=yes"};
            String[] all = new String[args.length + keys.length];
            System.arraycopy(keys, 0, all, 0, keys.length);
            System.arraycopy(args, 0, all, keys.length, args.length);
            server = new WebAssistantServer();
            server.startApp(new Options(all));
            for (int i = 0; i < 100 && WebAssistantServer.serverSocket == null; i++) Thread.sleep(100);
        }
        return server;
    }

    /** A registered key file, as Registration.save writes it. */
    static void writeKey(File appDir) throws Exception {
        new File(appDir, "config").mkdirs();
        write(new File(appDir, "config/MM3-WebAssistant.key"), "MM3-WebAssistant Register 4\r\n"
                + "first_name=Test\r\nlast_name=User\r\nemail=test@example.com\r\nlanguage=en\r\n"
                + "register=ok\r\n");
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }

    /** Sends a raw request to the proxy and returns the whole answer, headers and body. */
    static String send(String request) throws Exception {
        start();
        Socket s = new Socket("127.0.0.1", port);
        s.setSoTimeout(20000);
        s.getOutputStream().write(request.getBytes("ISO-8859-1"));
        s.getOutputStream().flush();
        InputStream in = s.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1;) out.write(b, 0, n);
        s.close();
        return out.toString("ISO-8859-1");
    }

    static String get(String url) throws Exception {
        return send("GET " + url + " HTTP/1.0\r\nuser-agent: test\r\n\r\n");
    }
}
