package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;


/** The cache listings (ls), offline, after pages were fetched through the proxy. */
class ListingTest {
    static String site, local, ftp;

    @BeforeAll
    static void fetchPages() throws Exception {
        FtpTest.set("isOnline=yes", "isStore=yes", "isJavaScript=no");
        WebSite web = new WebSite();
        String[] names = {"d/b.html", "d/a b.html", "d/x#y.html", "d/it's.html", "d/sub/c.html", "d/Asub/e.html"};
        for (String n : names) web.put(n, "<html><body>" + n + "</body></html>");
        int port = web.web.getAddress().getPort();
        site = "http://127.0.0.1:" + port;
        local = "http://localhost:" + port;
        String[] urls = {"/d/b.html", "/d/a%20b.html", "/d/x%23y.html", "/d/it%27s.html", "/d/sub/c.html", "/d/Asub/e.html"};
        for (String u : urls) assertTrue(TestApp.get(site + u).contains(" 200 "), u);
        assertTrue(TestApp.get(local + "/d/b.html").contains(" 200 "));
        FtpTest.Ftp server = new FtpTest.Ftp(FtpTest.folder("ftp"), "UNIX Type: L8");
        ftp = server.url("");
        assertTrue(TestApp.get(ftp + "/pub/a%20file.txt").startsWith("HTTP/1.0 200"));
        web.web.stop(0);
        server.control.close();
        FtpTest.set("isOnline=no");
    }

    @Test
    void rootListsEveryCachedHost() throws Exception {
        String page = TestApp.get("http://ls/");
        for (String host : new String[] {site, local, ftp})
            assertTrue(page.contains("<a class=ls href='" + host + "/ls'>"), host + ": " + page);
    }

    @Test
    void folderListsFoldersThenFilesByNameWithLinksThatOpenTheCachedPages() throws Exception {
        String page = TestApp.get(site + "/d/ls");
        String[] order = {"'./Asub/'", "'./sub/'", "'a b.html'", "'b.html'", "'it%27s.html'", "'x%23y.html'"};
        int last = 0;
        for (String href : order) {
            int at = page.indexOf("<a class=icon href=" + href + ">");
            assertTrue(at > last, href + " in " + page);
            last = at;
        }
        assertTrue(page.contains("&nbsp;x#y.html</a>") && page.contains("&nbsp;it's.html</a>"), page);
        assertTrue(page.contains("<a class=ls href='./sub/ls'>"), page);
        assertTrue(page.contains("<code>" + "<html><body>d/b.html</body></html>".length() + "  "), page);
        // the links, as a browser sends them, open the cached pages
        assertTrue(TestApp.get(site + "/d/a%20b.html").contains("d/a b.html"));
        assertTrue(TestApp.get(site + "/d/x%23y.html").contains("d/x#y.html"));
        assertTrue(TestApp.get(site + "/d/it%27s.html").contains("d/it's.html"));
    }

    @Test
    void sideFrameAndScriptVariants() throws Exception {
        FtpTest.set("isJavaScript=yes");
        try {
            String hosts = TestApp.get("http://ls/?target=main");
            assertTrue(hosts.contains("<a class=ls href='" + site + "/ls?target=main'>ls&nbsp;</a><a href='" + site + "' target='main'>"), hosts);
            String frame = TestApp.get(site + "/d/ls?target=main");
            assertTrue(frame.contains("<a class=ls href='./sub/ls?target=main'>") && frame.contains("href='b.html' target='main'"), frame);
            assertTrue(frame.contains("links[pos]+'tree?target=main'"), frame);
            String tree = TestApp.get(site + "/d/sub/tree?target=main");
            assertTrue(tree.startsWith("HTTP/1.0 200") && tree.contains("href='c.html' target='main'"), tree);

            String compact = TestApp.get(site + "/d/ls");
            assertTrue(compact.contains("new Array('/d/',\n'Asub/',\n'sub/',\n'a b.html'"), compact);
            assertTrue(compact.contains("<td class=ls onClick=ls(1)>") && compact.contains("onClick=url(3)>a b.html</td>"), compact);
            String links = TestApp.send("GET " + site + "/d/ls HTTP/1.0\r\nuser-agent: Mozilla/4.7 [en]\r\n\r\n");
            assertTrue(links.contains("<a class=ls href=javaScript:ls(1)") && links.contains("href=javaScript:url(3)"), links);
        } finally {
            FtpTest.set("isJavaScript=no");
        }
    }

    @Test
    void scriptListingsEscapeNamesForScriptAndAttribute() throws Exception {
        for (String n : new String[] {"a%22b.html", "c%5Cd.html", "e%3C%2Fscript%3E.html"})
            TestApp.write(new File(TestApp.dir, "cache/127.0.0.1/9/q/" + n), "<html></html>");
        FtpTest.set("isJavaScript=yes");
        try {
            String compact = TestApp.get("http://127.0.0.1:9/q/ls");
            assertTrue(compact.contains("'a\"b.html',\n'c\\\\d.html',\n'e\\x3c/script>.html'"), compact);
            String links = TestApp.send("GET http://127.0.0.1:9/q/ls HTTP/1.0\r\nuser-agent: Mozilla/4.7 [en]\r\n\r\n");
            assertTrue(links.contains("status='a&quot;b.html/'"), links);
        } finally {
            FtpTest.set("isJavaScript=no");
        }
    }

    @Test
    void ieSidebarIsRedirectedToTheSideFrameListing() throws Exception {
        FtpTest.set("isIeSidebar=yes", "ieSidebarURL=http://side.example/bar.htm");
        String answer = TestApp.get("http://side.example/bar.htm");
        assertTrue(answer.startsWith("HTTP/1.0 302") && answer.contains("location: http://ls?target=_main"), answer);
    }

    @Test
    void parserReadsEachListFormat() {
        ListingParser p = new ListingParser();
        NamedItem[] unix = p.parseEntries(2, "total 12\r\n"
                + "drwxr-xr-x   2 ftp  ftp      4096 Jan 12 10:30 a dir\r\n"
                + "-rw-r--r--   1 ftp  ftp      1234 Feb  3  2020 my file.txt\r\n"
                + "lrwxrwxrwx   1 ftp  ftp         7 Mar  1  2021 latest -> v1.2/\r\n");
        assertEquals(3, unix.length);
        assertTrue(unix[0].isDirectory && "a dir".equals(unix[0].key));
        assertFalse(unix[1].isDirectory);
        assertEquals("my file.txt", unix[1].key);
        assertEquals(1234, unix[1].size);
        assertTrue(unix[1].date.contains("20.02.03"), unix[1].date);
        assertTrue(unix[2] instanceof NamedValue);
        assertEquals("latest", unix[2].key);
        assertEquals("v1.2/", unix[2].getKey());

        NamedItem[] dos = p.parseEntries(3, "02-03-20  01:15PM       <DIR>          a dir\r\n"
                + "02-03-20  01:15PM                 1234 my file.txt\r\n");
        assertTrue(dos[0].isDirectory && "a dir".equals(dos[0].key));
        assertEquals(1234, dos[1].size);
        assertTrue(dos[1].date.contains("20.02.03 13:15"), dos[1].date);

        NamedItem[] names = p.parseEntries(1, "a b.txt\r\nc\r\n\r\n");
        assertEquals(2, names.length);
        assertEquals("a b.txt", names[0].key);
        assertNull(p.parseEntry(2, "total 0\r\n"));
    }
}
