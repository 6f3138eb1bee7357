package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The parser marks cached links and changed text, finds links, keeps the page's bytes. */
class HtmlParserTest {
    static WebSite site;
    static WebAssistantSettings s;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        s = WebAssistantServer.settings;
        site = new WebSite();
    }

    @BeforeEach
    void online() {
        s.online = true;
        s.store = true;
        s.frettDepth = 0;
        s.changeText = false;
        s.localLinkOnline = false;
        s.htmlReloadTime = WebAssistantSettings.reloadTimes[5];
        s.updateLocalLinkEnabled();
    }

    @AfterEach
    void restore() {
        online();
    }

    static String body(String answer) {
        return answer.substring(answer.indexOf("\r\n\r\n") + 4);
    }

    @Test
    void linksToCachedPagesGetTheLinkStyleOnlineWithTheOptionAndOffline() throws Exception {
        site.put("ll/a.html", "<html><title>A</title></html>");
        site.put("ll/p.html", "<a href=\"a.html\">A</a><a href='x.html' style='color:red'>X</a><area href=\"a.html\">");
        TestApp.get(site.base + "ll/a.html");
        s.localLinkOnline = true;
        s.updateLocalLinkEnabled();
        String page = body(TestApp.get(site.base + "ll/p.html"));
        assertEquals(2, page.split(s.localLinkStyle, -1).length - 1, page);
        assertTrue(page.contains("style=\"color:red\"") && page.contains("x.html"), page);
        s.online = false;
        s.updateLocalLinkEnabled();
        assertEquals(page, body(TestApp.get(site.base + "ll/p.html")));
    }

    @Test
    void newTextOfAStalePageIsMarked() throws Exception {
        site.put("ct/p.html", "<html><head><title>T</title></head><body><p>Old text</p></body></html>");
        TestApp.get(site.base + "ct/p.html");
        site.put("ct/p.html", "<html><head><title>T2</title></head><body><p>Old text</p><p>New text</p></body></html>");
        site.cached("ct/p.html").setLastModified(System.currentTimeMillis() - 120000);
        s.changeText = true;
        s.htmlReloadTime = WebAssistantSettings.reloadTimes[1];
        String page = TestApp.get(site.base + "ct/p.html");
        assertTrue(page.contains("<title>T2</title><p>Old text</p><p>" + s.changeTextStyle + "New text</span></p>")
                || page.contains("<title>T2</title></head><body><p>Old text</p><p>" + s.changeTextStyle + "New text</span>"), page);
    }

    @Test
    void theBrowserLogLineShowsThePageTitle() throws Exception {
        boolean dp = s.displayProtocol, pb = s.protocolBrowser;
        s.displayProtocol = s.protocolBrowser = true;
        try {
            site.put("log/p.html", "<html><head><title>Logged Title</title></head></html>");
            TestApp.get(site.base + "log/p.html");
            String log = ((SwingEngine) WebAssistantServer.engine).topTextArea.getText();
            assertTrue(log.contains(site.base + "log/p.html Logged Title"), log);
        } finally {
            s.displayProtocol = dp;
            s.protocolBrowser = pb;
        }
    }

    @Test
    void nonAsciiPagesPassThroughTheParserWholeInTheirCharset() throws Exception {
        byte[] u8 = "<html><title>Grüße</title><p>Größe € 日本</p><a href=\"a.html\">a</a></html>".getBytes("UTF-8");
        byte[] l1 = "<html><title>Grüße</title><p>Größe äöü</p></html>".getBytes("ISO-8859-1");
        site.put("cs/u8.html", u8);
        site.put("cs/l1.html", l1);
        s.localLinkOnline = true;
        s.updateLocalLinkEnabled();
        for (int pass = 0; pass < 2; pass++) {
            for (String name : new String[] {"u8", "l1"}) {
                String answer = TestApp.get(site.base + "cs/" + name + ".html");
                byte[] sent = body(answer).getBytes("ISO-8859-1");
                assertArrayEquals(name.equals("u8") ? u8 : l1, sent, answer);
                assertTrue(answer.contains("content-length: " + sent.length), answer);
            }
            s.online = false; // then from the cache
            s.updateLocalLinkEnabled();
        }
    }

    // ---- the parser's rules

    static HtmlParser parse(String url, String html) throws Exception {
        HtmlParser p = new HtmlParser(0);
        p.setSession(s);
        p.load(html, new DefaultPageResolver(url, s));
        p.resolveLinks();
        return p;
    }

    static Vector keys(Vector group) {
        Vector v = new Vector();
        for (Object o : group) v.add(o instanceof DefaultPageResolver ? ((DefaultPageResolver) o).getKey() : o);
        return v;
    }

    @Test
    void linksResolveAgainstThePageUrlIntoTheirGroups() throws Exception {
        HtmlParser p = parse("http://h.example/dir/page.html",
                "<title>Tt</title><a href=x.html>1</a><a href='../up.html'>2</a><A HREF=\"/abs.html\">3</a><a href=x.html>4</a>"
                + "<a href='mailto:a@b.example'>m</a><a href='javascript:go()'>j</a><area href='https://s.example/'>"
                + "<img src=i.gif><link href=s.css><frame src=f.html><iframe src='http://o.example/if.html'>"
                + "<script src=j.js></script><script>location.href = \"loc.html\"; img.src='sp.gif';</script>");
        assertEquals("Tt", p.getTitle());
        Vector links = keys(p.getLinkGroup(0));
        assertEquals(4, links.size(), links.toString());
        assertTrue(links.containsAll(java.util.Arrays.asList("http://h.example/dir/x.html", "http://h.example/up.html",
                "http://h.example/abs.html", "http://h.example/dir/loc.html")), links.toString());
        Vector inc = p.getLinkGroup(1);
        assertTrue(inc.containsAll(java.util.Arrays.asList("http://h.example/dir/i.gif", "http://h.example/dir/s.css",
                "http://h.example/dir/j.js", "http://h.example/dir/sp.gif")) && inc.size() == 4, inc.toString());
        assertEquals(java.util.Arrays.asList("http://o.example/if.html", "http://h.example/dir/f.html"), p.getLinkGroup(2));
    }

    @Test
    void entitiesInHrefsAreDecoded() throws Exception {
        HtmlParser p = parse("http://h.example/", "<a href='q.html?a=1&amp;b=2'>q</a><a href=\"r.html?c=3&#38;d=4\">r</a>");
        assertEquals(java.util.Arrays.asList("http://h.example/r.html?c=3&d=4", "http://h.example/q.html?a=1&b=2"),
                keys(p.getLinkGroup(0)));
    }

    @Test
    void quoteEntitiesFragmentsAndScriptsEndingInAKeywordKeepTheLinks() throws Exception {
        HtmlParser p = parse("http://h.example/", "<a href='q.html?t=&ldquo;x&rdquo;'>q</a><a href='f.html?a=1#top'>f</a>"
                + "<script>location.href = 'n.html'</script><script>x.src\n</script>");
        assertEquals(java.util.Arrays.asList("http://h.example/f.html?a=1", "http://h.example/q.html?t=\u201cx\u201d"),
                keys(p.getLinkGroup(0)));
    }

    @Test
    void badlyNestedHtmlGivesATagTreeWithErrorLines() throws Exception {
        String src = "<html><body><b><i>x</b></i><br><img src=a.gif><p>t</p></body></html>";
        HtmlParser p = parse("http://h.example/", src);
        assertEquals(src.replace("src=a.gif", "src=\"a.gif\""), p.render());
        String report = p.getReport();
        assertEquals(2, report.split("#ERROR", -1).length - 1, report); // at </b> and at </i>
        assertTrue(report.contains("expected: </font><font color=#000000>i</font><font color=#ff0000> found: </font><font color=#000000>b"), report);
    }

    @Test
    void scriptTextCommentsAndStrayBracketsParse() throws Exception {
        HtmlParser p = new HtmlParser(0);
        Node[] n = p.parse("<<a href=x>t</a><script>if (a<b) x();</script><!-- c --><!DOCTYPE html><?xml?><br/>");
        int[] kinds = {3, 1, 3, 2, 1, 5, 2, 4, 6, 6, 1};
        assertEquals(kinds.length, n.length);
        for (int i = 0; i < kinds.length; i++) assertEquals(kinds[i], n[i].getKind(), "node " + i);
        assertEquals("if (a<b) x();", n[5].toString());
        assertTrue(((ElementNode) n[10]).isEmpty());
    }
}
