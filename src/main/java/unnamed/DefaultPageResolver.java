package unnamed;

import java.io.File;

/**
 * Analyzes and resolves the called URLs.
 */
public class DefaultPageResolver extends ResourceBase {
    public String[] roots;
    public File file; // local counterpart of URL
    public boolean directory = false;
    public boolean found;
    public static final String[] DEFAULT_PAGES = {"index.MM3.html", "index.shtml", "default.html",
            "default.htm", "start.html", "start.htm", "welcome.html", "welcome.htm", "home.htm",
            "home.html", "index.htm", "index.html"};
    public static final int DEFAULT_PAGE_COUNT = DEFAULT_PAGES.length;


    /**
     * Constructor
     *
     * @param url       URL to analyze
     * @param settings  the latest WebAssitantSettings values
     */
    public DefaultPageResolver(String url, WebAssistantSettings settings) throws Exception {
        super(url, settings.filters);
        roots = settings.cacheActive;
    }

    /**
     * Sets the analyzer on a new URL
     *
     */
    public final void reset() {
        super.reset();
        found = false;
        directory = false;
        if (pageName == null) {
            findDefaultPage();
        } else {
            resolveFile();
        }
    }

    /**
     * Returns the local file related to the URL.
     *
     */
    public final File getFile() {
        return file;
    }


    /**
     * Returns 'true' if the directory does not contain a valid default file
     *
     */
    public final boolean isDirectory() {
        return directory;
    }

    /**
     * Returns 'true' if the URL emanates for the WA user interface
     *
     */
    public final boolean isMm3Tools() {
        return ("tools".equals(host) && "example".equals(tld));
    }
    

    /**
     * Returns 'true' if the related file has been found
     *
     */
    public final boolean isFound() {
        return found;
    }


    /**
     * Tries to find a file and directory that correspond to the
     * current URL. Sets the corresponding 'directory' and 'file'
     * variables.
     */
    private final void resolveFile() {
        int cnt = roots.length;
        for (int i = 0; i < cnt; i++) {
            file = new File(roots[i] + relativePath);
            if (file.isDirectory()) {
                //  test the existence of a page called like the directory
                File alt = new File(new StringBuffer(100).append(roots[i]).append(hostDir).append(subDirName).append("- ").append(pageName).toString());
                if (alt.isFile()) {
                    directory = false;
                    found = true;
                    file = alt;
                    return;
                } else {
                    //  here, the URL calls a directory
                    directory = true;
                    found = true;
                    return;
                }
            } else if (file.isFile()) {
                directory = false;
                found = true;
                return;
            }
        }
    }

    /**
     * Tries to find a default file for the current directory
     */
    private final void findDefaultPage() {
        int cnt = roots.length;
        String path;
        for (int i = 0; i < cnt; i++) {
            path = roots[i] + hostDir + subDirName;
            file = new File(path);
            if (file.isDirectory()) {
                // the directory exists,
                // now tries to find a default file
                int j = DEFAULT_PAGE_COUNT;
                while (j-- > 0) {
                    pageName = DEFAULT_PAGES[j];
                    file = new File(path + pageName);
                    if (file.isFile()) {
                        found = true;
                        return;
                    }
                }
            }
        }
        pageName = DEFAULT_PAGES[0];
    }


    /**
     * Stores the file for later use.
     *
     * @param file  the delivered file instance
     */
    public final void setFile(File file) {
        this.file = file;
    }


    /**
     * Stores the flag 'file found' for later use.
     *
     * @param found  the delivered condition
     */
    public final void setFound(boolean found) {
        this.found = found;
    }

}
