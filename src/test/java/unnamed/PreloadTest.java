package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Pre-load of linked pages ("frett") and the mirror. */
class PreloadTest {
    static WebSite site;
    static WebAssistantSettings s;

    @BeforeAll
    static void start() throws Exception {
        TestApp.start();
        s = WebAssistantServer.settings;
        site = new WebSite();
        // start page -> image, page a (-> image, page c -> page d), page b; a third level is c
        for (String dir : new String[] {"pl/", "mi/"}) {
            site.put(dir + "index.html", "<html><head><title>Start</title></head><img src='pic.gif'>"
                    + "<a href='a.html'>a</a><a href='sub/b.html'>b</a><a href='x.zip'>z</a></html>");
            site.put(dir + "a.html", "<html><title>Page A</title><img src='pica.gif'><a href='deep/c.html'>c</a></html>");
            site.put(dir + "sub/b.html", "<html><title>Page B</title><a href='../a.html'>a</a></html>");
            site.put(dir + "deep/c.html", "<a href='d.html'>d</a>");
            site.put(dir + "deep/d.html", "d");
            site.put(dir + "pic.gif", "GIF89a");
            site.put(dir + "pica.gif", "GIF89a");
            site.put(dir + "x.zip", "PK");
        }
    }

    @BeforeEach
    void online() {
        s.online = true;
        s.store = true;
        s.frettDepth = 0;
        s.frettFollow = 0;
        s.frettType = 0;
        s.htmlReloadTime = s.gifReloadTime = WebAssistantSettings.reloadTimes[5];
        s.updateMinReloadTime();
        s.updateLocalLinkEnabled();
    }

    @AfterEach
    void restore() throws Exception {
        WebSite.idle();
        online();
    }

    @Test
    void linkedPagesAndImagesArePreloadedToTheDepthOnceAndLogged() throws Exception {
        boolean dp = s.displayProtocol, pf = s.protocolFrett;
        s.displayProtocol = s.protocolFrett = true;
        s.frettDepth = 2;
        try {
            TestApp.get(site.base + "pl/index.html");
            WebSite.idle();
            for (String p : new String[] {"pic.gif", "a.html", "sub/b.html", "pica.gif"}) {
                assertNotNull(site.cached("pl/" + p), p);
                assertEquals(1, site.count("pl/" + p), p);
            }
            assertNull(site.cached("pl/deep/c.html"));
            assertEquals(0, site.count("pl/x.zip")); // type html only
            String log = ((SwingEngine) WebAssistantServer.engine).middleTextArea.getText();
            assertTrue(log.contains("www " + site.base + "pl/a.html Page A"), log);
            // asked again: the page comes from the cache and nothing is fetched twice
            TestApp.get(site.base + "pl/index.html");
            WebSite.idle();
            assertEquals(1, site.count("pl/index.html"));
            assertEquals(1, site.count("pl/a.html"));
        } finally {
            s.displayProtocol = dp;
            s.protocolFrett = pf;
        }
    }

    @Test
    void mirrorFillsTheCacheLevelByLevelAndStopAndClearWork() throws Exception {
        MirrorCrawler m = new MirrorCrawler(TestApp.server, 2, site.base + "mi/index.html");
        m.join(20000);
        String log = m.logArea.getText();
        assertTrue(log.startsWith("Level 2: 1 links\n") && log.contains("Level 1: 2 links\n"), log);
        assertTrue(log.contains(site.base + "mi/a.html new") && log.endsWith("Finished: 3 pages loaded, 3 of them updated\n"), log);
        WebSite.idle(); // images go to the pre-load queue
        assertNotNull(site.cached("mi/sub/b.html"));
        assertNotNull(site.cached("mi/pica.gif"));
        assertNull(site.cached("mi/deep/c.html"));
        m.frame.dispose();

        site.delay = 300;
        try {
            m = new MirrorCrawler(TestApp.server, 3, site.base + "mi/a.html");
            m.actionPerformed(new ActionEvent(m.stopButton, 0, ""));
            m.join(20000);
            assertFalse(m.isAlive());
            assertNull(site.cached("mi/deep/d.html"));
            m.actionPerformed(new ActionEvent(m.clearButton, 0, ""));
            assertEquals("", m.logArea.getText());
            m.frame.dispose();
        } finally {
            site.delay = 0;
        }
    }

    @Test
    void mirrorOfACachedFolderAddressLogsItAsOld() throws Exception {
        site.put("mf/sub/b.html", "<html><title>B</title></html>");
        TestApp.get(site.base + "mf/sub/b.html");
        MirrorCrawler m = new MirrorCrawler(TestApp.server, 1, site.base + "mf/sub");
        m.join(20000);
        assertTrue(m.logArea.getText().contains(site.base + "mf/sub old\n"), m.logArea.getText());
        m.frame.dispose();
    }

    @Test
    void aPreloadedLinkWithQueryAndFragmentIsAskedWithoutTheFragment() throws Exception {
        site.put("pq/index.html", "<a href='a.html?x=1#part'>a</a>");
        site.put("pq/a.html", "a");
        s.frettDepth = 2;
        TestApp.get(site.base + "pq/index.html");
        WebSite.idle();
        assertEquals(1, site.count("pq/a.html?x=1"), site.hits.toString());
    }

    // ---- the rules

    static Vector links(String... urls) throws Exception {
        Vector v = new Vector();
        for (String u : urls) {
            DefaultPageResolver r = new DefaultPageResolver(u, s);
            r.reset();
            v.add(r);
        }
        return v;
    }

    @Test
    void followScopeAndTypeFilterKeepTheRightLinks() throws Exception {
        PageLoader w = new PageLoader(TestApp.server, 1, 2);
        TestApp.server.statistics.release(null, 0);
        w.resource = (DefaultPageResolver) links("http://www.h.example/d/p.html").get(0);
        String[] urls = {"http://www.h.example/d/e/a.html", "http://www.h.example/x.html", "http://o.h.example/d/b.html",
                "http://www.h.example/d/i.gif", "http://www.o.example/d/c.html"};
        int[][] kept = {{0, 3}, {0, 1, 3}, {0, 1, 2, 3}, {0, 1, 2, 3, 4}};
        for (int follow = 0; follow < 4; follow++) {
            s.frettFollow = follow;
            Vector v = links(urls);
            w.filterByScope(v, w.resource);
            assertEquals(kept[follow].length, v.size(), "follow " + follow);
            for (int i = 0; i < kept[follow].length; i++)
                assertEquals(urls[kept[follow][i]], ((DefaultPageResolver) v.get(i)).getKey());
        }
        urls = new String[] {"http://h.example/a.html", "http://h.example/b.gif", "http://h.example/c.zip", "http://h.example/d.htm"};
        int[] count = {2, 3, 4};
        for (int type = 0; type < 3; type++) {
            s.frettType = type;
            Vector v = links(urls);
            w.filterByContentType(v);
            assertEquals(count[type], v.size(), "type " + type);
        }
    }

    @Test
    void theQueueHoldsEachLinkOnceAndDropsWhatTheBrowserTakes() throws Exception {
        TransferModel q = new TransferModel(TestApp.server);
        q.running = TransferModel.MAX_LOADERS; // no worker starts
        Vector v = new Vector();
        v.add("http://h.example/a.html");
        v.add("http://h.example/a.html");
        v.add("http://h.example/b.gif");
        q.addLinks(v, "http://h.example/", 1);
        q.addGroupedLinks(links("http://h.example/b.gif", "http://h.example/c.html"), "http://h.example/", 1);
        assertEquals(3, q.items.size());
        q.reserve("http://h.example/a.html");
        assertEquals(2, q.items.size());
        q.addLinks(v, null, 0); // the browser's page may be queued again later
        assertEquals(3, q.items.size());
        q.resetUptime();
        assertEquals(0, q.items.size());
    }
}
