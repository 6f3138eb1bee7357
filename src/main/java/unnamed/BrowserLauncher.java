package unnamed;

/**
 * handles the call of the async browser
 * (synch.static-block tries to find the operating system
 * and the corresponding class and command ))
 */

public class BrowserLauncher {
    public static UrlLauncher launcher;

    static {
        if (Log.enabled) Log.write("urlStartClass");
        // Determine the OS type
        if ((PlatformMetrics.osType & 2) == 2) {
            launcher = new WindowsUrlLauncher();
            if (Log.enabled) Log.write("StartUrl: WIN");
        } else if ((PlatformMetrics.osType & 0x20) == 32) {
            launcher = new UrlLauncher(0);
            if (Log.enabled) Log.write("StartUrl: MAC");
        } else {
            launcher = new UnixUrlLauncher();
            if (Log.enabled) Log.write("StartUrl: UNIX");
        }
    }


    /**
     * Returns the agent name
     *
     * @return agent name
     */
    public static String getAgentName() {
        try {
            return Class.forName("de.mm3.WA_Agent").getField("WA_AGENT").get(new Object()).toString();
        } catch (Throwable e) {
        }
        return "MM3-WebAssistant";
    }


    public static void openUrlTarget(String target, String url) {
        if (Log.enabled) Log.write("url: " + url);
        if ((target != null) && (target.length() > 0)) {
            launcher.execute(new String[]{target, url});
        } else {
            launcher.openUrl(url);
        }
    }

}
