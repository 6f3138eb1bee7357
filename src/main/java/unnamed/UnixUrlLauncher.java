/*
 * Opens URLs on Unix by running the browser chosen by a BrowserProbe thread, which the static
 * initializer starts when the class loads.
 */
package unnamed;

/**
 * Handles <em>execute()</em> calls to the Unix environment.
 */
public class UnixUrlLauncher extends UrlLauncher {
    public static int browserKind = -1; // 1: mozilla, 2: netscape, 3: konqueror

    static {
        new BrowserProbe().start();
        if (Log.enabled) Log.write("OS: Unix");
    }


    public final void openUrl(String uri) {
        if (Log.enabled) Log.write("Unix startUrl: " + browserKind);
        // Until the probe thread finishes, browserKind is still -1, so early calls take the
        // netscape -remote branch.
        if (browserKind == 1) {
            super.execute(new String[]{"mozilla", uri});
        } else if (browserKind == 3) {
            super.execute(new String[]{"konqueror", uri});
        } else {
            super.execute(new String[]{"netscape", "-remote", (new StringBuffer(200)).append("'openURL(").append(uri).append(")'").toString()});
        }
    }
}
