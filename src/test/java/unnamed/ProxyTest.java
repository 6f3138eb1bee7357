package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** The proxy fetches online into the cache, serves offline, and serves its own pages. */
class ProxyTest {
    static File www;
    static HttpServer web;
    static String base;
    static File cache;
    /** Each request the web server got: request line, then its headers and body. */
    static Vector requests = new Vector();

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        www = TestApp.tempDir();
        web = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + new java.util.TreeMap(ex.getRequestHeaders()) + "\n" + body);
            File f = new File(www, ex.getRequestURI().getPath());
            byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : "no".getBytes();
            ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".html") ? "text/html" : "image/gif");
            ex.getResponseHeaders().set("Last-Modified", HttpDownload.rfcDateFormat.format(new java.util.Date(f.lastModified())));
            ex.getResponseHeaders().set("Set-Cookie", "k=v");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, head ? -1 : data.length);
            if (!head) ex.getResponseBody().write(data);
            ex.close();
        });
        web.start();
        base = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
        cache = new File(TestApp.dir, "cache/127.0.0.1/" + web.getAddress().getPort());
    }

    @BeforeEach
    void online() {
        WebAssistantSettings s = WebAssistantServer.settings;
        s.online = true;
        s.store = true;
        s.htmlReloadTime = WebAssistantSettings.reloadTimes[5];
        s.gifReloadTime = WebAssistantSettings.reloadTimes[5];
        s.updateMinReloadTime();
        s.frettDepth = 0;
        s.updateLocalLinkEnabled();
        requests.clear();
    }

    static void page(String name, String text, long modified) throws Exception {
        File f = new File(www, name);
        TestApp.write(f, text);
        f.setLastModified(modified);
    }

    static String body(String answer) {
        return answer.substring(answer.indexOf("\r\n\r\n") + 4);
    }

    static String lastRequest() {
        return (String) requests.lastElement();
    }

    @Test
    void onlinePageAndImageComeBackWholeAndAreStored() throws Exception {
        page("page.html", "<html><body>one page</body></html>", System.currentTimeMillis());
        StringBuffer gif = new StringBuffer("GIF89a");
        for (int i = 0; i < 256; i++) gif.append((char) i);
        page("img.gif", gif.toString(), System.currentTimeMillis());
        assertEquals("<html><body>one page</body></html>", body(TestApp.get(base + "page.html")));
        assertEquals(gif.toString(), body(TestApp.get(base + "img.gif")));
        assertTrue(new File(cache, "page.html").isFile());
        assertEquals(gif.length(), new File(cache, "img.gif").length());
    }

    @Test
    void answerCutOffByTheServerIsNotKept() throws Exception {
        java.net.ServerSocket cut = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                for (;;) try (java.net.Socket c = cut.accept()) {
                    byte[] b = new byte[8192];
                    String type = new String(b, 0, c.getInputStream().read(b)).contains(".gif") ? "image/gif" : "text/html";
                    c.getOutputStream().write(("HTTP/1.0 200 OK\r\ncontent-type: " + type + "\r\n\r\nfirst part").getBytes());
                    Thread.sleep(300);
                    c.setSoLinger(true, 0); // the connection is reset
                }
            } catch (Exception e) {
            }
        }).start();
        WebAssistantSettings s = WebAssistantServer.settings;
        boolean links = s.localLinkOnline;
        String kept = "";
        for (String name : new String[] {"a.gif", "b.html", "c.html"}) {
            s.localLinkOnline = name.startsWith("b");
            s.updateLocalLinkEnabled();
            TestApp.get("http://127.0.0.1:" + cut.getLocalPort() + "/" + name);
            if (new File(TestApp.dir, "cache/127.0.0.1/" + cut.getLocalPort() + "/" + name).exists()) kept += name + " ";
        }
        s.localLinkOnline = links;
        s.updateLocalLinkEnabled();
        cut.close();
        assertEquals("", kept);
    }

    @Test
    void textSplitBetweenChunksIsDecodedWhole() throws Exception {
        HttpDownload d = new HttpDownload(TestApp.server, new Url(base + "u.html"), new HttpResponse());
        d.charset = "UTF-8";
        String text = "x".repeat(32767) + "\u00e9";
        d.reader = new WebPages(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")));
        d.list();
        assertEquals("x\u00e9", d.getBuffer().substring(32766));
    }

    @Test
    void reloadTimeLastModifiedAndBrowserReloadDecideWhatIsFetched() throws Exception {
        long now = System.currentTimeMillis();
        page("r.html", "<html>v1</html>", now);
        assertTrue(body(TestApp.get(base + "r.html")).contains("v1"));
        File cached = new File(cache, "r.html");
        page("r.html", "<html>v2</html>", now - 3600000);
        requests.clear();
        assertTrue(body(TestApp.get(base + "r.html")).contains("v1"), "within the reload time");
        assertTrue(requests.isEmpty());

        cached.setLastModified(now - 7200000);  // older than the server's copy
        assertTrue(body(TestApp.get(base + "r.html")).contains("v2"));

        page("r.html", "<html>v3</html>", now - 3 * 3600000);
        cached.setLastModified(now - 7200000);  // newer than the server's copy: kept, touched
        assertTrue(body(TestApp.get(base + "r.html")).contains("v2"));
        assertTrue(cached.lastModified() > now - 60000);

        assertTrue(body(TestApp.send("GET " + base + "r.html HTTP/1.0\r\npragma: no-cache\r\n\r\n")).contains("v3"));
    }

    @Test
    void localhostIsFetchedAndStoredUnderItsPort() throws Exception {
        page("l.html", "<html>local</html>", System.currentTimeMillis());
        String port = String.valueOf(web.getAddress().getPort());
        assertTrue(body(TestApp.get("http://localhost:" + port + "/l.html")).contains("local"));
        assertTrue(new File(TestApp.dir, "cache/localhost/" + port + "/l.html").isFile());
    }

    @Test
    void offlineServesCacheAndAnswersMissingPagesByNoFound() throws Exception {
        page("sub/o.html", "<html>offline</html>", System.currentTimeMillis());
        TestApp.get(base + "sub/o.html");
        WebAssistantSettings s = WebAssistantServer.settings;
        s.online = false;
        s.updateLocalLinkEnabled();
        requests.clear();
        assertTrue(body(TestApp.get(base + "sub/o.html")).contains("offline"));
        assertTrue(TestApp.get(base + "sub").contains("location: " + base + "sub/"));
        s.noFoundIndex = 0;
        assertEquals("", TestApp.get(base + "none.html"));
        s.noFoundIndex = 1;
        assertTrue(TestApp.get(base + "none.html").startsWith("HTTP/1.0 404"));
        s.noFoundIndex = 2;
        String head = TestApp.get(base + "sub/none.html").split("\r\n\r\n")[0];
        assertTrue(head.contains("location: http://127.0.0.1:" + web.getAddress().getPort() + "/sub/ls\r\n")
                && head.contains("content-length: 0"), head);
        assertTrue(requests.isEmpty());
    }

    @Test
    void aPageServedFromTheCacheLeavesNoFileOpen() throws Exception {
        page("fd.html", "<html>fd</html>", System.currentTimeMillis());
        TestApp.get(base + "fd.html");
        assertTrue(body(TestApp.get(base + "fd.html")).contains("fd"));
        String path = new File(cache, "fd.html").getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) assertNotEquals(path, fd.getCanonicalPath());
    }

    @Test
    void headGivesHeadersOnlyPostReachesServerOtherMethodsGet501() throws Exception {
        page("h.html", "<html>head</html>", System.currentTimeMillis());
        String head = TestApp.send("HEAD " + base + "h.html HTTP/1.0\r\n\r\n");
        assertTrue(head.startsWith("HTTP/1.1 200") && head.endsWith("\r\n\r\n"), head);
        TestApp.send("POST " + base + "form.html HTTP/1.0\r\ncontent-length: 7\r\n\r\na=1&b=2");
        assertTrue(lastRequest().startsWith("POST /form.html") && lastRequest().endsWith("a=1&b=2"));
        assertTrue(TestApp.send("OPTIONS " + base + "h.html HTTP/1.0\r\n\r\n").startsWith("HTTP/1.0 501"));
    }

    @Test
    void accessRangeExcludingClientGetsHelpPage() throws Exception {
        WebAssistantSettings s = WebAssistantServer.settings;
        page("a.html", "<html>access</html>", System.currentTimeMillis());
        s.accessIndex = 2;
        s.accessIpFrom = new int[] {127, 0, 0, 2};
        s.accessIpTo = new int[] {127, 0, 0, 9};
        try {
            String answer = TestApp.get(base + "a.html");
            assertTrue(answer.contains("127.0.0.1") && !answer.contains("access"));
            s.accessIpFrom = new int[] {127, 0, 0, 1};
            assertTrue(TestApp.get(base + "a.html").contains("access"));
        } finally {
            s.accessIndex = 0;
        }
        assertTrue(TestApp.get(base + "a.html").contains("access"));
    }

    @Test
    void filteredUrlGetsFilterPageOrEmptyPageAndIsNotFetched() throws Exception {
        FilterSettings f = WebAssistantServer.settings.filters;
        f.patterns[3] = new String[] {"ad.gif"};
        f.filterEnabled = true;
        try {
            String answer = TestApp.get(base + "x/ad.gif");
            assertTrue(answer.contains("ad.gif") && answer.contains("tools.example/1.css"));
            WebAssistantServer.settings.filterIndex = 0;
            assertTrue(TestApp.get(base + "x/ad.gif").contains("<body></body>"));
            assertTrue(requests.isEmpty());
        } finally {
            f.filterEnabled = false;
            WebAssistantServer.settings.filterIndex = 1;
        }
    }

    @Test
    void ownHostServesGifsStyleSheetsFaviconAndPages() throws Exception {
        assertTrue(TestApp.get("http://tools.example/0.gif").contains("content-type: image/gif"));
        assertTrue(TestApp.get("http://tools.example/59.gif").contains("GIF89a"));
        assertTrue(TestApp.get("http://tools.example/1.css").contains("{"));
        assertTrue(TestApp.get("http://tools.example/2.css").contains("#navigation"));
        assertTrue(TestApp.get("http://tools.example/favicon.ico").startsWith("HTTP/1.0 200"));
        assertTrue(TestApp.get("http://tools.example/contact.html").contains("test@example.com"));
        page("v.html", "<html><head><title>T</title></head><body><p>x</body></html>", System.currentTimeMillis());
        TestApp.get(base + "v.html");
        String report = TestApp.get("http://tools.example/htmlValidator.html?url=" + base + "v.html");
        assertTrue(report.startsWith("HTTP/1.0 200") && report.contains(base + "v.html"));
        assertFalse(report.contains(TextTable.getString(536)));
    }

    @Test
    void serverListensOnLoopbackAndClosesMalformedRequests() throws Exception {
        assertTrue(WebAssistantServer.serverSocket.getInetAddress().isLoopbackAddress());
        assertEquals("", TestApp.send("X\r\n\r\n"));
    }

    @Test
    void ownStyleSheetIsCssAndContactPageEscapesRegisteredValues() throws Exception {
        assertTrue(TestApp.get("http://tools.example/1.css").contains("content-type: text/css"));
        WebAssistantSettings.owner.company = "<b>A&B</b>";
        try {
            assertTrue(TestApp.get("http://tools.example/contact.html").contains(">&lt;b&gt;A&amp;B&lt;/b&gt;<"));
        } finally {
            WebAssistantSettings.owner.company = null;
        }
    }

    @Test
    void validatorKeepsEncodedQueryAndEscapesTheAddress() throws Exception {
        String report = TestApp.get("http://tools.example/htmlValidator.html?url=http%3A%2F%2Fnone.example%2Fv.html%3Fa%3D1%26b%3D%27%3Ci%3E");
        assertTrue(report.contains("a=1&amp;b="), report);
        assertTrue(report.contains("value='http://none.example/v.html?a=1&amp;b=&#39;&lt;i&gt;'"), report);
    }

    @Test
    void resolverResetForgetsAnEarlierDirectory() throws Exception {
        File d = new File(cache, "rd");
        d.mkdirs();
        DefaultPageResolver r = new DefaultPageResolver(base + "rd", WebAssistantServer.settings);
        r.reset();
        assertTrue(r.isDirectory());
        d.delete();
        r.reset();
        assertFalse(r.isDirectory());
    }

    @Test
    void httpOptionsShapeTheServerRequestAndAnswer() throws Exception {
        WebAssistantSettings s = WebAssistantServer.settings;
        page("c.html", "<html>c</html>", System.currentTimeMillis());
        String request = "GET " + base + "c.html HTTP/1.0\r\nuser-agent: Browser\r\ncookie: a=b\r\n"
                + "referer: http://elsewhere.org/\r\npragma: no-cache\r\n\r\n";
        s.userAgent = 2;
        s.userAgentAdd = false;
        s.userAgentManual = "Agent/1";
        s.referer = 0;
        String answer = TestApp.send(request);
        assertTrue(answer.contains("set-cookie: k=v"), answer);
        assertTrue(lastRequest().contains("User-agent=[Agent/1]") && lastRequest().contains("Cookie=[a=b]")
                && lastRequest().contains("Referer=[http://elsewhere.org/]"), lastRequest());
        s.referer = 2;
        s.cookieToServer = false;
        s.cookieFromServer = false;
        try {
            assertFalse(TestApp.send(request).toLowerCase().contains("set-cookie"));
            assertFalse(lastRequest().contains("Cookie=") || lastRequest().contains("Referer="));
            s.proxyHttp = true;
            s.proxyHttpUrl = "127.0.0.1";
            s.proxyHttpPort = web.getAddress().getPort();
            TestApp.get("http://upstream.example/c.html");
            assertTrue(lastRequest().startsWith("GET http://upstream.example/c.html"));
        } finally {
            s.proxyHttp = false;
            s.cookieToServer = true;
            s.cookieFromServer = true;
            s.referer = 0;
        }
    }
}
