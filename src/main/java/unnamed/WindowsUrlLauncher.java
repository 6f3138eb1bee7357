package unnamed;

/**
 * Handles <em>execute()</em> calls to the Windows installation.
 */
public class WindowsUrlLauncher extends UrlLauncher {

    static {
        if (Log.enabled) Log.write("OS: Win");
    }


    public final void openUrl(String url) {
        switch (PlatformMetrics.osType) {
            case 6:
                if (Log.enabled) Log.write("win98 startUrl");
                super.execute(new String[]{"command.com", "/c", "start", quoteUrl(url)});
                break;
            case 10:
                if (Log.enabled) Log.write("winXP startUrl");
                super.execute(new String[]{"cmd.exe", "/c", "start", "/i", "\"\"", quoteUrl(url)});
                break;
        }
    }


    /**
     * Wraps the URL in quotes for the command interpreter. Quote and
     * control characters inside the URL are percent-encoded so that the
     * URL always stays one quoted argument.
     *
     * @param url   URL to quote
     * @return quoted URL
     */
    private static String quoteUrl(String url) {
        StringBuffer sb = new StringBuffer(url.length() + 10);
        sb.append('"');
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            if ((ch == '"') || (ch < 0x20)) {
                String hex = Integer.toHexString(ch).toUpperCase();
                sb.append('%');
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(ch);
            }
        }
        sb.append('"');
        return sb.toString();
    }

}
