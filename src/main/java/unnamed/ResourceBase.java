package unnamed;

import java.io.File;

/**
 * A URL with its place in the cache and the result of the URL filter.
 * The cache holds a host under "<second-level name>/<sub>.<tld>/"
 * (www.example.com: example/www.com/), an address without a top level
 * domain under "<host>/<port>/"; below that the URL's directories and
 * the page's file name.
 */
public class ResourceBase extends Url {
    public FilterSettings filters;
    public String hostDir;       // host folder, ends in '/'
    public String subDirName;    // directory below the host folder, "" for the root
    public String pageName;      // local file name, null for a directory URL
    public String relativePath;  // hostDir + subDirName + pageName
    public int errorType = -1;   // -1 passed, else the matching pattern list 0-3
    public int errorIndex;       // index of the matching pattern in its list

    public ResourceBase(String url, FilterSettings filters) throws Exception {
        super(url);
        this.filters = filters;
        isExcluded();
    }

    /**
     * Sets the cache names of the URL.
     */
    public void reset() {
        hostDir = host + '/' + typeKey + '/';
        subDirName = (directory.length() > 1) ? directory.substring(1).replace('/', File.separatorChar) : "";
        pageName = ((fileName != null) && (query != null)) ? fileName + '?' + query : fileName;
        relativePath = hostDir + subDirName + pageName;
    }

    /**
     * Checks the URL against the filter lists while the filter is on:
     * 0 a directory of the path, 1 the domain (name or name.tld),
     * 2 the subdomain (its part before the domain, or the whole host
     * name), 3 the file name. Returns 'true' if the URL is filtered.
     */
    public final boolean isExcluded() {
        errorType = -1;
        if ((filters == null) || !filters.filterEnabled) {
            return false;
        }
        String[][] lists = filters.patterns;
        for (int type = 0; type < lists.length; type++) {
            for (int i = 0; i < lists[type].length; i++) {
                String p = lists[type][i];
                boolean hit;
                switch (type) {
                    case 0:
                        hit = (directory != null) && (directory.toLowerCase().indexOf('/' + p + '/') != -1);
                        break;
                    case 1:
                        hit = p.equals(host) || p.equals(host + '.' + tld);
                        break;
                    case 2:
                        hit = p.equals(domain) || p.equals(fullHost);
                        break;
                    default:
                        hit = (fileName != null) && p.equals(fileName.toLowerCase());
                }
                if (hit) {
                    errorType = type;
                    errorIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasError() {
        return (errorType != -1);
    }

    /**
     * Key of the URL in the queue and the transfer table.
     */
    public final String getKey() {
        return spec;
    }

    public final String getBaseDirectory() {
        return hostDir;
    }

    public final String getPathPart() {
        return subDirName;
    }

    public final String getPageName() {
        return pageName;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
