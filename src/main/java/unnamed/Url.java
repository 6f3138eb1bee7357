/*
 * Splits a URL string into scheme, credentials, authority, host labels, port, directory, file
 * name, extension, query and MIME type, and carries the HTTP method and POST body of a request.
 * The constructor runs parse once; parse cuts off fragment and query, picks the scheme and its
 * default port, then hands the rest to parseFileUrl, parseMailto or parseHostAndPort and finally
 * looks up the MIME type from the extension. Getters, predicates and the URL rebuilding methods
 * then read the parsed fields. Equality and hash code rest on spec alone.
 */
package unnamed;

/**
 * Parses and stores the different parts of a delivered URL and the
 * used HTTP method (GET or POST).
 */
public class Url {
    /**
     * Input with its '#' fragment cut off but the query kept; when a '?' is present only a '#'
     * after it is cut.
     */
    public String spec;
    public String user;
    public String password;
    /**
     * Text between the scheme and the first '/', with any user:password@ prefix removed for http
     * and ftp; null for file URLs.
     */
    public String authority;
    public String host;
    /**
     * Null for hosts without a dot and for numeric addresses; keeps a ':port' suffix when the port
     * differs from the scheme default.
     */
    public String tld; // top level domain
    public String domain;
    public String directory;
    public String fileName;
    public String extension;
    public String scheme;
    /**
     * 0 http, 1 ftp, 2 file, 3 https, 4 news, 5 mailto, -1 any other scheme written with '://'.
     */
    public int schemeId;
    public String fullHost;
    /**
     * Set to 80, 21 or 443 by scheme and replaced by an explicit port; -1 for news, mailto and
     * unknown schemes.
     */
    public int port;
    public String typeKey;
    public int method; // HTTP method 1:get 2:post 3:head
    public byte[] postData;
    /**
     * Looked up from the file extension during parse; stays null without an extension or without a
     * matching entry.
     */
    public String mimeType;
    public String query; // String behind '?' in the URL


    /**
     * Starts as a GET request with no credentials, body, query or MIME type; parse fills in
     * everything else.
     */
    public Url(String url) throws Exception {
        extension = null;
        user = null;
        password = null;
        method = 1;
        postData = null;
        query = null;
        mimeType = null;
        parse(url);
    }


    /**
     * Only spec is compared, so method, POST data and MIME type are ignored, and URLs differing
     * only in a removed fragment are equal.
     */
    public boolean equals(Object o) {
        if (o instanceof Url) {
            return (spec.equals(((Url) o).getSpec()));
        }
        return false;
    }


    /**
     * Base URL plus file name, without the query.
     */
    public final String getUrlWithFile() {
        String url = getBaseUrl();
        if (fileName != null) {
            return url + fileName;
        } else {
            return url;
        }
    }


    public final String getBaseUrl() {
        switch (schemeId) {
            case 0:
                return "http://" + authority + directory;
            case 3:
                return "https://" + authority + directory;
            case 1:
                return "ftp://" + authority + directory;
            case 2:
                return "file://" + authority + directory;
            default:
                return spec;
        }
    }


    /**
     * Merges the URL query and the POST body into one parameter string, e.g. query "a=1" and body
     * "b=2" give "a=1&b=2"; the body is decoded with the platform default charset, and null means
     * neither exists.
     */
    public final String getQueryData() {
        if (query == null) {
            if (postData != null) {
                return new String(postData);
            }
            return null;
        } else if (postData == null) {
            return query;
        } else {
            return query + '&' + new String(postData);
        }
    }

    public final String getQuery() {
        return query;
    }


    public final byte[] getPostData() {
        return postData;
    }


    public final String getFileName() {
        return fileName;
    }


    public final String getAuthority() {
        return authority;
    }


    public final String getHost() {
        return host;
    }


    /**
     * Maps the numeric method back to its name; 0, stored for an unrecognized method string,
     * yields "ERROR".
     */
    public final String getMethodName() {
        switch (method) {
            case 1:
                return "GET";
            case 3:
                return "HEAD";
            case 2:
                return "POST";
            default:
                return "ERROR";
        }
    }


    public final String getMimeType() {
        return mimeType;
    }


    public final String getPassword() {
        return password;
    }


    public final String getDirectory() {
        return directory;
    }


    /**
     * Directory, optional file name and optional "?query", e.g. "/x/y.html?q=1".
     */
    public final String getPathAndQuery() {
        if (query != null) {
            if (fileName == null) {
                return directory + '?' + query;
            } else {
                return directory + fileName + '?' + query;
            }
        } else if (fileName == null) {
            return directory;
        } else {
            return directory + fileName;
        }
    }


    public final int getPort() {
        return port;
    }


    public final String getScheme() {
        return scheme;
    }


    public final int getSchemeId() {
        return schemeId;
    }


    public final String getFullHost() {
        return fullHost;
    }


    public final String getTld() {
        return tld;
    }


    public final String getSpec() {
        return spec;
    }


    public final String getUser() {
        return user;
    }


    public final boolean hasMimeType() {
        return (mimeType != null);
    }


    public int hashCode() {
        return spec.hashCode();
    }


    /**
     * The stored extension is lower-cased and has no dot, so callers pass e.g. "html"; the
     * argument must not be null.
     */
    public final boolean hasExtension(String extension) {
        return extension.equals(this.extension);
    }


    public final boolean hasAuthority(String authority) {
        return ((this.authority != null) && this.authority.equals(authority));
    }


    public final boolean matchesHostAndTld(String host, String tld) {
        return (host.equals(this.host) && (((this.tld != null) && this.tld.equals(tld)) || ((this.tld == null) && (tld == null))));
    }


    /**
     * A file name of "ls" or "tree" gives 2 and takes precedence over a host label "ls", which
     * gives 1; anything else gives -1.
     */
    public final int getListingType() {
        if ("ls".equals(fileName) || "tree".equals(fileName)) { // "tree": the side frame's folder links
            return 2;
        } else if ("ls".equals(host)) {
            return 1;
        }
        return -1;
    }


    public final boolean hasMethod(int method) {
        return (this.method == method);
    }


    public final boolean mimeTypeEquals(String value) {
        return value.equals(mimeType);
    }


    public final boolean mimeTypeStartsWith(String value) {
        return ((mimeType != null) && mimeType.startsWith(value));
    }


    public final boolean hasDirectory(String directory) {
        return ((this.directory != null) && this.directory.equals(directory));
    }


    /**
     * Analyzes the supplied 'urlHost' (which was extracted from
     * the URL). Sets the 'host', 'tld', 'port', 'fullHost' and
     * 'typeKey' fields.
     *
     * @param urlHost       the extracted hostname:portnumber String
     * @param port          default portnumber to use
     */
    private final void parseHostAndPort(String urlHost, int port) {
        // Scheme default, kept when no port is given or the given one does not parse as a number.
        this.port = port;
        // Lower-casing makes host, domain, tld and typeKey case-insensitive.
        String host = urlHost.toLowerCase();
        int end = host.lastIndexOf('.');
        // No dot, e.g. "localhost:8080": host "localhost", port 8080, fullHost "localhost",
        // typeKey "8080".
        if (end == -1) {
            // no dot, no top level domain
            domain = null;
            tld = null;
            end = host.indexOf(':');
            if (end == -1) {
                this.host = host;
            } else {
                this.host = host.substring(0, end);
                try {
                    this.port = Integer.parseInt(host.substring(end + 1));
                } catch (Exception e) {
                }
            }
            fullHost = this.host;
            typeKey = String.valueOf(this.port);
        } else {
            // if the extracted TLD starts with a digit,
            // the host is a numeric address without TLD
            tld = host.substring(end + 1);
            char ch;
            if ((tld.length() > 0) && ((ch = tld.charAt(0)) >= '0') && (ch <= '9')) {
                tld = null;
                // in this case we can store the fullHost
                end = host.indexOf(':', end + 2);
                if (end != -1) {
                    this.host = host.substring(0, end);
                    try {
                        this.port = Integer.parseInt(host.substring(end + 1));
                    } catch (Exception e) {
                    }
                } else {
                    this.host = host;
                }
                this.fullHost = this.host;
                domain = null;
                typeKey = String.valueOf(this.port);
            } else {
                host = host.substring(0, end);
                this.host = host;
                end = host.lastIndexOf('.');
                if (end != -1) {
                    domain = host.substring(0, end);
                    host = host.substring(end + 1);
                    this.host = host;
                    if ((end = tld.indexOf(':')) != -1) {
                        fullHost = domain + '.' + host + '.' + tld.substring(0, end);
                        try {
                            this.port = Integer.parseInt(tld.substring(end + 1));
                        } catch (Exception e) {
                        }
                        if (this.port == port) { // remove standard port numbers
                            tld = tld.substring(0, end);
                        }
                    } else {
                        fullHost = domain + '.' + host + '.' + tld;
                    }
                    typeKey = domain + '.' + tld;
                } else {
                    // Single dot, e.g. "example.com": domain empty, host "example", fullHost
                    // "example.com", typeKey "com".
                    domain = "";
                    if ((end = tld.indexOf(':')) != -1) {
                        fullHost = host + '.' + tld.substring(0, end);
                        try {
                            this.port = Integer.parseInt(tld.substring(end + 1));
                        } catch (Exception e) {
                        }
                        if (this.port == port) { // remove standard port numbers
                            tld = tld.substring(0, end);
                        }
                    } else {
                        fullHost = host + '.' + tld;
                    }
                    typeKey = tld;
                }
            }
        }
        if (schemeId != 0) {
            typeKey = scheme + ',' + typeKey;
        }
    }


    /**
     * A leading '/' means host "localhost" and no '/' makes the whole body the host with directory
     * "/"; e.g. "/C:/dir/a.txt" gives directory "/C:/dir/" and fileName "a.txt", and a trailing
     * '/' leaves fileName null.
     */
    private final void parseFileUrl(String urlBody) {
        domain = null;
        authority = null;
        tld = null;
        typeKey = "file,";
        int pos = urlBody.indexOf('/');
        if (pos == 0) {
            host = "localhost";
        } else if (pos == -1) {
            host = urlBody.toLowerCase();
            urlBody = "/";
        } else {
            host = urlBody.substring(0, pos).toLowerCase();
            urlBody = urlBody.substring(pos);
        }
        pos = urlBody.lastIndexOf('/');
        pos++;
        if (pos > 0) {
            fileName = urlBody.substring(pos).trim();
            if (fileName.length() == 0) {
                fileName = null;
            }
            directory = urlBody.substring(0, pos);
        } else {
            fileName = null;
            directory = urlBody;
        }
    }


    private final void parseMailto(String mailTo) {
        int at = mailTo.indexOf('@');
        if (at != -1) {
            directory = mailTo.substring(0, at);
            parseHostAndPort(mailTo.substring(at + 1), -1);
        } else {
            directory = "";
            parseHostAndPort(mailTo, -1);
        }
    }


    /**
     * Sets the HTTP method to the supplied
     * input value.
     *
     * @param method    HTTP method
     */
    public final void setMethod(int method) {
        this.method = method;
    }


    /**
     * Converts an HTTP method String to an
     * internal type index.
     *
     * @param method    HTTP method
     */
    public final void setMethod(String method) {
        // Case-insensitive, so "Post" and "POST" both give 2; any other name gives 0.
        method = method.toLowerCase();
        if (method.equals("get")) {
            this.method = 1;
        } else if (method.equals("post")) {
            this.method = 2;
        } else if (method.equals("head")) {
            this.method = 3;
        } else {
            this.method = 0;
        }

    }


    /**
     * Stores the currently estimated MIME type of this URL content.
     *
     * @param mimeType  internal MIME type
     */
    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    /**
     * Stores the necessary password of this URL's source
     *
     * @param password  password found in the URL
     */
    public final void setPassword(String password) {
        this.password = password;
    }


    /**
     * Sets the POST data array. This implicitely sets the internal HTTP method
     * to 'POST'.
     *
     * @param data      the POST data array
     */
    public final void setPostData(byte[] data) {
        // A body always switches the method to POST, overriding an earlier setMethod; a later
        // setMethod can still change it.
        method = 2;
        postData = data;
    }


    private final void parse(String urlSpec) {
        int pos;
        int urlKeyLength;
        String remainder;
        if ((pos = urlSpec.indexOf('?')) != -1) {
            if (urlSpec.indexOf('#', pos) != -1) {
                urlSpec = urlSpec.substring(0, urlSpec.indexOf('#', pos));
            }
            spec = urlSpec;
            query = urlSpec.substring(pos + 1);
            urlSpec = urlSpec.substring(0, pos);
        } else {
            // pos is -1 here, and indexOf treats a negative start as 0, so the whole string is
            // searched.
            if ((pos = urlSpec.indexOf('#', pos)) != -1) {
                urlSpec = urlSpec.substring(0, pos);
            }
            spec = urlSpec;
        }
        // The search starts at index 3, so only schemes of three or more characters are found
        // through "://".
        if ((urlKeyLength = urlSpec.indexOf("://", 3)) != -1) {
            // scheme such as 'mailto:' is not yet analyzed
            scheme = urlSpec.substring(0, urlKeyLength).toLowerCase();
            // determine the default portnumber
            if (scheme.equals("http")) {
                port = 80;
                schemeId = 0;
            } else if (scheme.equals("ftp")) {
                port = 21;
                schemeId = 1;
            } else if (scheme.equals("https")) {
                port = 443;
                schemeId = 3;
            } else if (scheme.equals("file")) {
                // port is not assigned for file URLs and keeps its initial 0.
                schemeId = 2;
            } else {
                port = -1;
                schemeId = -1;
            }
            urlKeyLength += 3;
        } else if ((pos = urlSpec.indexOf(':')) != -1) {
            // Scheme without "//": mailto and news are recognized, anything else, e.g.
            // "localhost:8080/x", is a schemeless http URL, and pos = -1 makes parsing start at
            // index 0 with authority "localhost:8080".
            scheme = urlSpec.substring(0, pos).toLowerCase();
            if (scheme.equals("mailto")) {
                schemeId = 5;
                // substring(7) skips the seven characters of "mailto:"; mailto URLs get no path,
                // file name or MIME type because parsing stops here.
                parseMailto(urlSpec.substring(7));
                return;
            } else if (scheme.equals("news")) {
                port = -1;
                schemeId = 4;
            } else {
                port = 80;
                pos = -1;
                scheme = "http";
                schemeId = 0;
            }
            // For news this skips "news:", so "news:comp.lang" gets authority "comp.lang".
            urlKeyLength = pos + 1;
        } else if (urlSpec.startsWith("//")) { // treated as a file URL
            // A bare "//host/path" is parsed as a file URL starting after the two slashes.
            urlKeyLength = 2;
            scheme = "file";
            schemeId = 2;
        } else {
            // No scheme at all: the whole string is authority plus path under http.
            port = 80;
            urlKeyLength = 0;
            scheme = "http";
            schemeId = 0;
        }
        if (schemeId == 2) {
            parseFileUrl(urlSpec.substring(urlKeyLength));
            // extract the extension in order to recover the mime type (below)
        } else {
            // The path starts at the first '/' after the scheme; directory keeps the trailing '/',
            // the rest becomes fileName, and an empty rest leaves it null.
            if ((pos = urlSpec.indexOf('/', urlKeyLength)) != -1) {
                remainder = urlSpec.substring(pos);
                // can there be a filename?
                int last = remainder.lastIndexOf('/');
                // extract the filename
                last++;
                if (last > 0) {
                    fileName = remainder.substring(last).trim();
                    if (fileName.length() == 0) {
                        fileName = null;
                    }
                    directory = remainder.substring(0, last);
                } else {
                    fileName = null;
                    directory = remainder;
                }
                authority = urlSpec.substring(urlKeyLength, pos);
            } else {
                // No path: directory is "/" and everything after the scheme is authority.
                directory = "/";
                authority = urlSpec.substring(urlKeyLength);
                fileName = null;
            }
            // for ftp:// and http://, the authority may
            // be of type <user:password@whatever.url:port>
            if (((schemeId == 0) || (schemeId == 1)) &&
                    ((pos = authority.indexOf('@')) != -1)) {
                // search for the last ':' before the '@'
                if ((urlKeyLength = authority.lastIndexOf(':', pos)) != -1) {
                    user = authority.substring(0, urlKeyLength);
                    password = authority.substring(urlKeyLength + 1, pos);
                } else {
                    user = authority.substring(0, pos);
                }
                authority = authority.substring(pos + 1);
            }
            // The scheme default chosen above is passed in, so an explicit port in the authority
            // overrides it.
            parseHostAndPort(authority, port);
        }
        // The extension is the lower-cased text after the last dot of the file name, e.g. "Y.HTML"
        // gives "html", and is the key into MimeTypes.mimeTypes.
        if ((fileName != null) && ((pos = fileName.lastIndexOf('.')) != -1)) {
            // check for the MIME type of the extension
            extension = fileName.substring(pos + 1).toLowerCase();
            mimeType = (String) MimeTypes.mimeTypes.get(extension);
        }
    }


    /**
     * Stores the necessary user data of this URL's source
     *
     * @param user     username extracted from the URL
     */
    public final void setUser(String user) {
        this.user = user;
    }


    public String toString() {
        return spec;
    }

}
