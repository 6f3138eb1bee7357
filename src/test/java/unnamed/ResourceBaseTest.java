package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cache names of a URL and the filter rules the proxy rests on. */
class ResourceBaseTest {

    @BeforeAll
    static void loadMimeTypes() throws Exception {
        new MimeTypes();
    }

    static String cacheName(String url) throws Exception {
        ResourceBase r = new ResourceBase(url, null);
        r.reset();
        return r.hostDir + r.subDirName + r.pageName;
    }

    @Test
    void cacheNamesFollowTheListingLayout() throws Exception {
        assertEquals("example/www.com/a/b/page.html", cacheName("http://www.example.com/a/b/page.html"));
        assertEquals("example/com/null", cacheName("http://example.com/"));
        assertEquals("example/ads.www.com:8080/x.gif", cacheName("http://ads.www.example.com:8080/x.gif"));
        assertEquals("example/www.com/p.php?id=1", cacheName("http://www.example.com/p.php?id=1"));
        assertEquals("10.0.0.1/8000/my%20file.html", cacheName("http://10.0.0.1:8000/my%20file.html"));
        assertEquals("localhost/80/", cacheName("http://localhost/").substring(0, 13));
        assertEquals("example/ftp,ftp.com/pub/f.zip", cacheName("ftp://ftp.example.com/pub/f.zip"));
    }

    @Test
    void filterMatchesEachListOnlyWhileOn() throws Exception {
        FilterSettings f = new FilterSettings();
        f.patterns = new String[][] {{"banner"}, {"other.org", "tracker"}, {"ads"}, {"x", "pixel.gif"}};
        String[] urls = {"http://www.example.com/img/banner/a.gif", "http://tracker.net/",
                "http://ads.example.com/", "http://www.example.com/Pixel.gif"};
        for (int type = 0; type < 4; type++) {
            ResourceBase off = new ResourceBase(urls[type], f);
            assertFalse(off.hasError());
            f.filterEnabled = true;
            ResourceBase on = new ResourceBase(urls[type], f);
            f.filterEnabled = false;
            assertEquals(type, on.errorType);
            assertEquals(type == 0 || type == 2 ? 0 : 1, on.errorIndex);
        }
        f.filterEnabled = true;
        assertFalse(new ResourceBase("http://www.example.com/bannerx/adsl.html", f).isExcluded());
    }
}
