/*
 * Builds HTML pages that list cached files and hosts from the directories named in
 * `settings.cacheActive`. `render` is the entry point: it creates the `html`, `script` and `links`
 * buffers, picks the root page or the tree page, and then wraps the collected body in a head
 * holding the title, CSS and an optional script block. Directory pages walk every cache root for
 * the request path, with directories first and files after, and emit rows in one of three styles
 * depending on script support and target. The `links` buffer becomes a JavaScript array, and each
 * row's counter is its index in that array, so rows and links must be appended in the same order.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Renders cached directory listings and host lists as HTML pages,
 * with navigation bars and optional JavaScript link handling.
 */
public class ListingRenderer
{
    /**
     * Supplies the browser detection and the transfer log line, and its `resource` becomes
     * `request`.
     */
    public ConnectionHandler session;
    /**
     * True when the page lists cached hosts instead of one directory.
     */
    public boolean treeMode;
    public DefaultPageResolver request;
    /**
     * Page body; `render` creates it anew on each call, and every write method appends to it.
     */
    public StringBuffer html;
    /**
     * Body of the JavaScript `links` array; `render` puts it between `new Array('` and `')`.
     */
    public StringBuffer links;
    /**
     * JavaScript functions that the root or tree writer adds before `render` closes the head.
     */
    public StringBuffer script;
    public WebAssistantSettings settings;
    public String title;
    /**
     * Row class for host rows, switching between "w" and "g" per domain; it is a field, so the
     * last colour carries over into later calls.
     */
    public String rowColor = "w";

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EE  yy.MM.dd HH:mm");

    /**
     * Base for the icon images `<n>.gif`, where n is an icon type, and for the favicon.
     */
    private static final String TOOLS_URL = "http://tools.example/";

    /**
     * No buffers are created here, so `render` must run before any write method.
     */
    public ListingRenderer(ConnectionHandler session, boolean treeMode) {
        this.session = session;
        this.settings = WebAssistantServer.settings;
        this.request = session.resource;
        this.treeMode = treeMode;
    }

    /**
     * Closes the previous array element and opens a new one. The first element is whatever the
     * page writer appended before, so the nth call becomes `links[n]`, which matches the counter
     * that starts at 1.
     */
    private void appendLink(String path) {
        links.append("',\n'").append(escapeJs(path));
    }

    /**
     * Escapes a text for a single-quoted JavaScript string inside a script block.
     */
    private String escapeJs(String text) {
        // Backslashes are doubled first so the later escapes are not doubled again. `<` becomes
        // `\x3c` so a name holding `</script>` cannot end the script block.
        return replaceChar(replaceChar(replaceChar(text, '\\', "\\\\"), '\'', "\\'"), '<', "\\x3c");
    }

    /**
     * Maps a file name to an icon number through its last suffix. For example, "photo.JPEG?x=1"
     * loses the query, gets the suffix "jpeg", contains "jp" and gives 2. Checks run in order, and
     * the first match wins.
     */
    public final int iconType(String filename) {
        int position;
        // Drops the query part, so the suffix comes from the path alone.
        if ((position = filename.indexOf('?')) != -1)  {
            filename = filename.substring(0, position);
        }

        int dot;
        if ((dot = filename.lastIndexOf('.')) != -1)  {
            String suffix = filename.substring(dot + 1).toLowerCase();
            // `indexOf` catches variants, so "jpg", "jpeg" and "jpe" all match.
            if (suffix.equals("gif") || suffix.indexOf("jp") != -1 || suffix.equals("bmp"))
                return 2;
            // This also matches "shtml" and "html".
            if (suffix.indexOf("htm") != -1)
                return 1; // HTML
            if (suffix.equals("js") || suffix.equals("css"))
                return 11;
            if (suffix.equals("pl"))
                return 4;
            if (suffix.equals("exe") || suffix.equals("bin") || suffix.equals("bat"))
                return 3;
            if (suffix.equals("zip") || suffix.equals("gz") || suffix.equals("tar"))
                return 7;
            if (suffix.equals("pdf") || suffix.equals("ps"))
                return 9;
            if (suffix.equals("java") || suffix.equals("class") || suffix.equals("jar"))
                return 8;
            if (suffix.equals("wav") || suffix.equals("au") || suffix.equals("snd") || suffix.indexOf("aif") != -1)
                return 10;
            if (suffix.equals("mid") || suffix.equals("rmi"))
                return 5;
            if (suffix.equals("ra") || suffix.equals("ram") || suffix.equals("rm"))
                return 12;
            // `startsWith("mp")` takes "mpg", "mpeg", "mp3" and "mp4" alike.
            if (suffix.equals("qt") || suffix.equals("mov") || suffix.equals("avi") || suffix.startsWith("mp"))
                return 6;
        }

        return 0; // unknown type
    }

    /**
     * Lists the request directory under every cache root that holds it, as one table per root.
     * `linkSuffix` is added to directory "ls" links, and `targetAttr` goes into the anchors.
     */
    private void writeDirectoryListing(String linkSuffix, String targetAttr) {
        String pathLocal = new StringBuffer(String.valueOf(this.request.getBaseDirectory())).append(this.request.getPathPart()).toString();
        // Shared across all roots, so link indexes stay unique for the whole page.
        int linkCounter = 1;
        int mode;
        // Scripted rows are only used when no target attribute is given. Mode 2 (javascript:
        // anchors) is used when `detectBrowser()` returns 1, and otherwise mode 1 (click handlers
        // on cells).
        if (WebAssistantSettings.scriptOptions.enabled && (targetAttr == null || "".equals(targetAttr))) {
            mode = (this.session.detectBrowser() == 1) ? 2 : 1;
        } else {
            mode = 0; // simple mode, no script
        }
        this.html.append("<div class='uri'>").append(this.escapeHtml(String.valueOf(this.request.getScheme()))).append("://").append(this.escapeHtml(String.valueOf(this.request.getAuthority()))).append("<br>").append(this.escapeHtml(String.valueOf(this.request.getDirectory()))).append("</div><div class='body'>");
        for (int a = 0; a < this.settings.cacheActive.length; a++) {
            String root = this.settings.cacheActive[a];
            String pathFull = new StringBuffer(String.valueOf(root)).append(pathLocal).toString();
            File rootTmp;
            // Roots that lack this directory are skipped with no output.
            if ((rootTmp = new File(pathFull)).exists() && rootTmp.isDirectory()) {
                this.html.append("<div class='dir' nowrap>").append(root).append("</div><table border='0' cellpadding='0' cellspacing='0'>");
                String[] contents;
                // Names from `list()` are raw; they are decoded only for display and sorting,
                // while the `File` uses the raw name.
                int count = (contents = rootTmp.list()).length;
                // Directories fill the array from the front and files from the back. For example,
                // [a/, b.txt, c/] gives [a, c, b.txt] with directories = 2.
                int directories = 0;
                int offset = count - 1;
                NamedItem[] entryDatas = new NamedItem[count];
                for (int b = 0; b < count; b++) {
                    NamedItem next = new NamedItem(this.urlDecode(contents[b]), new File(new StringBuffer(String.valueOf(pathFull)).append(contents[b]).toString()));
                    if (next.isDirectory) {
                        entryDatas[directories++] = next;
                    } else {
                        entryDatas[offset--] = next;
                    }
                }
                // Sorts the two groups separately, so directories always come before files.
                this.sortEntries(entryDatas, directories);
                // The first switch writes directories, always with type 13.
                switch (mode) {
                    case 0:
                        for (int i = 0; i < directories; i++) {
                            this.writeEntryWithLs(entryDatas[i], 13, linkSuffix, targetAttr);
                        }
                        break;
                    case 1:
                        if (directories > 0) {
                            // Only the first row of each group gets `first`, which pads its cells
                            // with a non-breaking space.
                            this.writeCompactEntry(entryDatas[0], 13, linkCounter++, true);
                            for (int i = 1; i < directories; i++) {
                                this.writeCompactEntry(entryDatas[i], 13, linkCounter++, false);
                            }
                        }
                        break;
                    case 2:
                        for (int i = 0; i < directories; i++) {
                            this.writeLinkEntry(entryDatas[i], 13, linkCounter++);
                        }
                        break;
                }
                // The second switch writes files from index `directories` up to `count`, with
                // icons from `iconType`.
                switch (mode) {
                    case 0:
                        for (int i = directories; i < count; i++) {
                            NamedItem entry = entryDatas[i];
                            this.writeEntryWithLs(entry, this.iconType(entry.key), linkSuffix, targetAttr);
                        }
                        break;
                    case 1:
                        if (directories < count) {
                            NamedItem entry = entryDatas[directories];
                            this.writeCompactEntry(entry, this.iconType(entry.key), linkCounter++, true);
                            for (int i = directories + 1; i < count; i++) {
                                NamedItem entry2 = entryDatas[i];
                                this.writeCompactEntry(entry2, this.iconType(entry2.key), linkCounter++, false);
                            }
                        }
                        break;
                    case 2:
                        for (int i = directories; i < count; i++) {
                            NamedItem entry = entryDatas[i];
                            this.writeLinkEntry(entry, this.iconType(entry.key), linkCounter++);
                        }
                        break;
                }
                this.html.append("</table>");
            }
        }
        this.html.append("</div>");
    }

    /**
     * Writes a plain link row, used when scripts are off or a target is set.
     */
    private void writeEntryWithLs(NamedItem entry, int iconType, String linkSuffix, String targetAttr) {
        String originalString;
        // `#` becomes %23 so the name is not cut at a fragment, and `'` becomes %27 because the
        // href is single-quoted. Only `<` is escaped in the shown text.
        String escapedString = this.replaceChar(this.replaceChar(originalString = entry.key, '#', "%23"), '\'', "%27");
        String displayedString = this.replaceChar(originalString, '<', "&lt;");
        this.html.append("<tr>");
        if (iconType == 13) { // for dirs
            // Directories get an extra "ls" link, the directory path plus `linkSuffix`, e.g.
            // "./docs/ls", and their other links end in "/".
            this.html.append("<td nowrap><a class=ls href='./").append(escapedString).append('/').append(linkSuffix).append("'>ls&nbsp;</a></td><td><a href='./").append(escapedString).append("/'").append(targetAttr).append("><img src=").append(TOOLS_URL).append(iconType).append(".gif border=0 alt=''></a></td><td nowrap><a class=icon href='./").append(escapedString).append("/'").append(targetAttr).append(">&nbsp;").append(displayedString).append("</a></td>");
        } else {
            this.html.append("<td></td><td><a href='").append(escapedString).append("'").append(targetAttr).append("><img src=").append(TOOLS_URL).append(iconType).append(".gif border=0 alt=''></a></td><td nowrap><a class=icon href='").append(escapedString).append("'").append(targetAttr).append(">&nbsp;").append(displayedString).append("</a></td>");
        }
        this.html.append("<td nowrap align=right>&nbsp;<code>");
        // A size of zero or less is left out, so only the date shows.
        if (entry.size > 0) {
            this.html.append(entry.size);
        }
        this.html.append("  ").append(entry.date).append("</code></td></tr>");
    }

    /**
     * Writes a row whose cells call `ls`, `or` or `url` with the row's index and adds the entry's
     * path to `links`. The order of the `appendLink` calls must follow `linkCounter`.
     */
    private void writeCompactEntry(NamedItem entry, int iconType, int linkCounter, boolean first) {
        String originalString = entry.key;
        this.appendLink(this.replaceChar(originalString, '#', "%23"));
        String displayedString = this.replaceChar(originalString, '<', "&lt;");
        this.html.append("<tr onMouseOver=over(this,").append(linkCounter).append("); onMouseOut=out(this)>");
        if (entry.isDirectory) {
            // Directory paths in `links` end in "/", so `ls(i)` in the root script opens e.g.
            // "./docs/ls".
            this.links.append('/');
            this.html.append("<td class=ls onClick=ls(").append(linkCounter).append(")>ls");
            if (first) {
                this.html.append("&nbsp;");
            }
        } else {
            this.html.append("<td>");
        }
        this.html.append("</td><td onClick=").append(entry.isDirectory ? "or" : "url").append('(').append(linkCounter).append(")><img src=").append(TOOLS_URL).append(iconType).append(".gif alt=''>");
        if (first) {
            this.html.append("&nbsp;");
        }
        this.html.append("</td><td class=l nowrap onClick=url(").append(linkCounter).append(")>").append(displayedString).append("</td><td class=d nowrap onClick=url(").append(linkCounter).append(")>");
        if (entry.size > 0) {
            this.html.append(entry.size);
        }
        this.html.append(' ').append(entry.date).append("</td></tr>");
    }

    /**
     * Writes a row of `javascript:` anchors and adds the path to `links` in the same order as
     * `linkCounter`. Unlike the other row styles, it prints the size even when it is zero.
     */
    private void writeLinkEntry(NamedItem entry, int iconType, int linkCounter) {
        String originalString = entry.key;
        this.appendLink(this.replaceChar(originalString, '#', "%23"));
        if (iconType == 13) { // for directories
            this.links.append('/');
        }
        String displayString = this.replaceChar(originalString, '<', "&lt;");
        this.html.append("<tr>");
        // The status text is escaped for JavaScript and then for HTML, since it is a JS string
        // inside a double-quoted attribute.
        String optional = new StringBuffer(" onMouseOver=\"status='").append(this.escapeHtml(this.escapeJs(originalString))).append("/'; return true;\"").toString();
        if (iconType == 13) { // directory
            this.html.append("<td nowrap><a class=ls href=javaScript:ls(").append(linkCounter).append(')').append(optional).append(">ls&nbsp;</a></td><td><a href=javaScript:or(").append(linkCounter).append(')').append(optional).append("><img src=").append(TOOLS_URL).append(iconType).append(".gif border=0 alt=''></a></td>");
        } else {
            this.html.append("<td></td><td><a href=javaScript:url(").append(linkCounter).append(')').append(optional).append("><img src=").append(TOOLS_URL).append(iconType).append(".gif border=0 alt=''></a></td>");
        }
        this.html.append("<td nowrap><a class=icon href=javaScript:url(").append(linkCounter).append(')').append(optional).append(">&nbsp;").append(displayString).append("</a></td><td nowrap align=right>&nbsp;<code>").append(entry.size).append(' ').append(entry.date).append("</code></td></tr>");
    }

    /**
     * Writes one host row: an "ls" link, an icon link, and links showing the protocol part and
     * then the domain with the port. All of them point to `fullUrl`.
     */
    private void writeHostRow(String fullUrl, String protocolPart, String domainPart, String portPart, int linkCounter, boolean firstInDomain, String linkSuffix, String targetAttr) {
        this.html.append("<tr class=").append(this.rowColor).append('>');
        // An empty protocol cell gets a non-breaking space so the column keeps its content.
        if ("".equals(protocolPart)) {
            protocolPart = "&nbsp;";
        }
        if (targetAttr == null) {
            targetAttr = "";
        }
        this.html.append("<td nowrap><a class=ls href='").append(fullUrl).append('/').append(linkSuffix).append("'>ls&nbsp;</a><a href='").append(fullUrl).append("'").append(targetAttr).append("><img src=").append(TOOLS_URL).append("13.gif border=0 alt=''>&nbsp;</a></td><td nowrap align=right><a href='").append(fullUrl).append("'").append(targetAttr).append("><b class=s>").append(protocolPart).append("</b></a></td><td nowrap><a href='").append(fullUrl).append("'").append(targetAttr).append(">").append(domainPart).append("<b class=s>").append(portPart).append("</b></a></td></tr>");
    }

    /**
     * Fills the body for a page without a target. In tree mode it lists the cached hosts;
     * otherwise it lists the request directory with scripts that resolve links relative to "./".
     */
    private void writeRootPage() {
        this.session.logTransferLine(new StringBuffer(100).append("ls: ").append(this.request.getSpec()));
        this.title = "ls: ";
        if (this.treeMode) {
            this.title = new StringBuffer(String.valueOf(this.title)).append(TextTable.getString(527)).toString();
            // In tree mode, `links` holds full host paths, so the functions use them unchanged.
            this.script.append("function tree() {var tree= window.open('http://ls?target=','tree',\"scrollbars=yes,resizable=yes,menubar=no,toolbar=no,location=no,directories=no,status=no\"); } function ls(pos) {document.location.href=links[pos]+'ls';}function or(pos) {document.location.href=links[pos];}function url(pos) {document.location.href=links[pos];}");
            // Appending an empty string makes `links[0]` an empty placeholder, and the host rows
            // do not call `appendLink`.
            this.links.append("");
            this.writeNavBar("");
            this.writeHostList("ls", null);
        } else {
            this.title = new StringBuffer(String.valueOf(this.title)).append(this.escapeHtml(String.valueOf(this.request.getScheme()))).append("://").append(this.escapeHtml(String.valueOf(this.request.getAuthority()))).append(this.escapeHtml(String.valueOf(this.request.getDirectory()))).toString();
            this.script.append("function tree(url) {var tree= window.open(url+'ls?target=','tree','scrollbars=yes,resizable=yes,menubar=no,toolbar=no,location=no,directories=no,status=no');}function ls(pos) {document.location.href='./'+links[pos]+'ls';}function or(pos) {document.location.href='./'+links[pos];}function url(pos) {document.location.href='./'+links[pos];}");
            // `links[0]` is the current directory, so entry indexes start at 1.
            this.links.append(this.escapeJs(String.valueOf(this.request.getDirectory())));
            this.writeNavBar((this.request.hasDirectory("/")) ? "http://" : "../");
            this.writeDirectoryListing("ls", "");
        }
        WebPages.appendFooter(this.html);
    }

    /**
     * Like `writeRootPage`, but every link carries `ls?target=` and a `target` attribute, so pages
     * open in the named window. It is chosen when `render` gets a non-null target.
     */
    private void writeTreePage(String target) {
        this.session.logTransferLine(new StringBuffer(100).append("tree: ").append(this.request.getSpec()));
        // Escaped once here and reused in hrefs and attributes. The raw value goes only to the
        // `WebPages` script helpers.
        String targetHtml = this.escapeHtml(target);
        if (this.treeMode) {
            this.title = TextTable.getString(527);
            WebPages.appendLsScript(this.script, target);
            this.links.append("");
            this.writeTreeNavBar("", targetHtml);
            // A non-empty `targetAttr` also makes `writeDirectoryListing` use mode 0.
            this.writeHostList(new StringBuffer("ls?target=").append(targetHtml).toString(), new StringBuffer(" target='").append(targetHtml).append("'").toString());
        } else {
            this.title = new StringBuffer("Directory: ").append(this.escapeHtml(String.valueOf(this.request.getScheme()))).append("://").append(this.escapeHtml(String.valueOf(this.request.getAuthority()))).append(this.escapeHtml(String.valueOf(this.request.getDirectory()))).toString();
            WebPages.appendTreeScript(this.script, target);
            this.links.append(this.escapeJs(String.valueOf(this.request.getDirectory())));
            this.writeTreeNavBar((this.request.hasDirectory("/")) ? "http://" : "../", targetHtml);
            this.writeDirectoryListing(new StringBuffer("ls?target=").append(targetHtml).toString(), new StringBuffer(" target='").append(targetHtml).append("'").toString());
        }
        WebPages.appendSiteFooter(this.html);
    }

    /**
     * Decodes %xx escapes; encoded line breaks (%0a, %0d) are kept encoded.
     */
    public static final String urlDecode(String rawString) {
        int length = rawString.length();
        StringBuffer result = new StringBuffer(length);
        int copy = 0;
        int pos = 0;
        // `pos + 3 <= length` makes sure two characters follow the `%`. For example, "a%20b%0ac"
        // becomes "a b%0ac", and a trailing "%4" is copied unchanged.
        while ((pos = rawString.indexOf('%', pos)) != -1 && pos + 3 <= length) {
            String hex = rawString.substring(pos + 1, pos + 3);
            try {
                // A pair that is not hex throws, and the catch moves one character on, so the `%`
                // is kept as text.
                int value = Integer.valueOf(hex, 16);
                switch (value) {
                    case 10:
                        result.append(rawString.substring(copy, pos)).append("%0a");
                        break;
                    case 13:
                        result.append(rawString.substring(copy, pos)).append("%0d");
                        break;
                    default:
                        result.append(rawString.substring(copy, pos)).append((char) value);
                        break;
                }
                // `copy` marks where the next unchanged run begins.
                copy = (pos = pos + 3);
            }
            catch (Exception e) {
                ++pos;
            }
        }
        // Copies the rest after the last decoded escape, or the whole text if none were found.
        result.append(rawString.substring(copy));
        return result.toString();
    }

    /**
     * Generate the complete HTML source of this directory listing's page
     */
    public final String render(String target) {
        // The buffers are rebuilt on every call, so one renderer can render more than once;
        // `title` is overwritten by the page writer.
        this.script = new StringBuffer(1000);
        this.links = new StringBuffer(1000);
        this.html = new StringBuffer(32000);
        // A null target picks the plain page, and any other value, even an empty one, picks the
        // tree page.
        if (target == null) {
            this.writeRootPage();
        } else {
            this.writeTreePage(target);
        }
        StringBuffer page = new StringBuffer(100).append("<html><head><title>").append(this.title).append("</title>");
        page.append("<link href='").append(TOOLS_URL).append("favicon.ico' rel='shortcut icon'>");
        if (WebAssistantSettings.scriptOptions.enabled) {
            // The `links` array and the helpers `over`, `out` and `s` go out only when scripts are
            // enabled, even though the rows may refer to them.
            page.append("<script language='JavaScript'><!--\n").append(this.script.toString()).append(" var links= new Array('").append(this.links.toString()).append("');function over(b,i){b.style.textDecoration='underline';window.status=links[i];}function out(b){b.style.textDecoration='none'}function s(i){window.status=links[i];}\n//--></script>");
        }
        // The last argument tells the CSS writer whether this is a tree (target) page.
        WebPages.appendFullCss(page, this.treeMode, false, (target != null));
        page.append("</head><body>").append(this.html.toString());
        return page.toString();
    }

    /**
     * Escapes the five HTML-special characters, including both quote kinds, so the result fits in
     * text and in attributes with either quote.
     */
    private String escapeHtml(String text) {
        StringBuffer result = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append("&quot;"); break;
                case '\'': result.append("&#39;"); break;
                default: result.append(c); break;
            }
        }
        return result.toString();
    }

    /**
     * Replaces every occurrence of one character with a string and returns the input itself when
     * the character is absent. For example, ("a#b#", '#', "%23") gives "a%23b%23".
     */
    private String replaceChar(String input, char target, String replacing) {
        int index;
        if ((index = input.indexOf(target, 0)) == -1) {
            return input;
        }
        StringBuffer result = new StringBuffer(input.length() + 10);
        int copy = 0;
        do {
            result.append(input.substring(copy, index)).append(replacing);
            // The index moves past the matched character before the next search, so a replacement
            // that holds the target is not scanned again.
            copy = (++index);
        } while ((index = input.indexOf(target, index)) != -1);
        return result.append(input.substring(copy)).toString();
    }

    /**
     * Lists hosts found under each cache root as root/domain/host folders, with one row per host
     * folder. The row colour changes per domain folder.
     */
    private void writeHostList(String linkSuffix, String targetAttr) {
        this.html.append("<div class='body'>");
        int elementId = 1;
        for (int a = 0; a < this.settings.cacheActive.length; a++) {
            boolean firstInDomain = true;
            String root = this.settings.cacheActive[a];
            File rootTmp;
            if ((rootTmp = new File(root)).isDirectory()) {
                this.html.append("<div class='dir' nowrap>").append(root).append("</div><table border='0' cellpadding='0' cellspacing='0'>");
                String[] domains;
                // Only domain names are sorted; host folders keep the order given by `list()`.
                int domainCount = (domains = rootTmp.list()).length;
                this.sortStrings(domains);
                for (int b = 0; b < domainCount; b++) {
                    String domain = domains[b];
                    File domainFile;
                    if ((domainFile = new File(new StringBuffer(String.valueOf(root)).append(domain).toString())).isDirectory()) {
                        this.rowColor = this.rowColor.equals("w") ? "g" : "w"; // next color for every domain
                        String[] hosts;
                        int hostCount = (hosts = domainFile.list()).length;
                        for (int c = 0; c < hostCount; c++) {
                            String host = hosts[c];
                            File hostFile;
                            if ((hostFile = new File(new StringBuffer(String.valueOf(root)).append(domain).append('/').append(host).toString())).isDirectory()) {
                                int index;
                                String protocolPart;
                                int standardPort;
                                boolean isBasicProtocol;
                                // A folder named "scheme,host" gives its scheme; only "ftp" is
                                // kept (port 21), and other schemes are skipped. A folder without
                                // a comma is http on port 80.
                                if ((index = host.lastIndexOf(',')) == -1) {
                                    protocolPart = "http";
                                    standardPort = 80;
                                    isBasicProtocol = false;
                                } else {
                                    protocolPart = host.substring(0, index);
                                    host = host.substring(index + 1);
                                    if ("ftp".equals(protocolPart)) {
                                        standardPort = 21;
                                        isBasicProtocol = true;
                                    } else {
                                        continue; // unknown scheme
                                    }
                                }
                                String prefix;
                                int endPort;
                                String port;
                                if (domain.indexOf('.') != -1 || (host.indexOf('.') == -1 && Character.isDigit(host.charAt(0)))) { // an address or a host without a dot: the folder is the port
                                    prefix = "";
                                    try {
                                        endPort = Integer.parseInt(host);
                                    }
                                    catch (Exception e) {
                                        endPort = standardPort;
                                    }
                                    port = "";
                                } else {
                                    String prefix2;
                                    int position2;
                                    if ((position2 = host.lastIndexOf('.')) != -1) {
                                        prefix2 = host.substring(0, position2 + 1);
                                        host = host.substring(position2 + 1);
                                    } else {
                                        prefix2 = "";
                                    }
                                    if ((index = (port = new StringBuffer(".").append(this.urlDecode(host)).toString()).indexOf(':')) == -1) {
                                        endPort = standardPort;
                                    } else {
                                        try {
                                            // On success the port is removed from the suffix, and
                                            // it is added back below only if it differs from the
                                            // default.
                                            endPort = Integer.parseInt(port.substring(index + 1));
                                            port = port.substring(0, index);
                                        }
                                        catch (Exception e) {
                                            endPort = standardPort;
                                        }
                                    }
                                    prefix = prefix2;
                                }
                                if (standardPort != endPort) {
                                    port = new StringBuffer(String.valueOf(port)).append(":").append(endPort).toString();
                                }
                                String fullUrl = new StringBuffer(String.valueOf(protocolPart)).append("://").append(new StringBuffer(String.valueOf(prefix)).append(domain).append(port).toString().trim()).toString();
                                this.writeHostRow(fullUrl, isBasicProtocol ? new StringBuffer(String.valueOf(protocolPart)).append("://").append(prefix).toString() : prefix, domain, port, elementId++, firstInDomain, linkSuffix, targetAttr);
                                firstInDomain = false;
                            }
                        }
                    }
                }
                this.html.append("</table>");
            }
        }
        this.html.append("</div>");
    }

    // low level sort routines

    public final void sortStrings(String[] names) {
        // Sorts in place into ascending `compareTo` order with an exchange sort. `first` always
        // holds the current `names[i]`, so each swap keeps comparing the new smallest value.
        int n = names.length;
        int nm1 = n - 1;
        for (int i = 0; i < nm1; i++) {
            String first = names[i];
            for (int j = i + 1; j < n; j++) {
                String other = names[j];
                if (first.compareTo(other) > 0) {
                    names[i] = other;
                    names[j] = first;
                    first = other;
                }
            }
        }
    }

    /**
     * Sorts the first {@code directories} entries and the remaining entries separately.
     */
    public final void sortEntries(NamedItem[] array, int directories) {
        // Sorts the directory part, indexes below `directories`, with the same exchange sort.
        // Nothing moves across the boundary.
        for (int i = 0; i < directories - 1; i++) {
            NamedItem first = array[i];
            for (int j = i + 1; j < directories; j++) {
                NamedItem other = array[j];
                if (first.compareTo(other) > 0) {
                    array[i] = other;
                    array[j] = first;
                    first = other;
                }
            }
        }

        int n = array.length;
        int nm1 = n - 1;
        // Sorts the file part, from `directories` to the end.
        for (int i = directories; i < nm1; i++) {
            NamedItem first = array[i];
            for (int j = i + 1; j < n; j++) {
                NamedItem other = array[j];
                if (first.compareTo(other) > 0) {
                    array[i] = other;
                    array[j] = first;
                    first = other;
                }
            }
        }
    }

    /**
     * An empty prefix (tree mode) leaves out the "cd..", index and host-list links. The prefix
     * plus "ls" gives the "cd.." target.
     */
    private void writeNavBar(String prefix) {
        this.html.append("<table bgcolor='#990000' border='0' cellpadding='0' cellspacing='0' width='100%'><tr><td width='100%' nowrap><div class='head'>");
        if (!"".equals(prefix)) {
            this.html.append("<a class='s' href='").append(prefix).append("ls'><img src='").append(TOOLS_URL).append("16.gif' border='0' alt='cd..'></a>&nbsp;<a class='s' href='./'><img src='").append(TOOLS_URL).append("15.gif' border='0' alt='index.html'></a>&nbsp;<a class='s' href='http://ls'><img src=").append(TOOLS_URL).append("17.gif border='0' alt='").append(TextTable.getString(527)).append("'></a>&nbsp;");
        }
        // The reload link uses JavaScript, so it appears only when scripts are enabled.
        if (WebAssistantSettings.scriptOptions.enabled) {
            this.html.append("<a class='s' href=javaScript:location.reload() onmouseover=\"window.status='Reload'; return true;\"><img src='").append(TOOLS_URL).append("19.gif' border='0' alt='reload'></a>");
        }
        this.html.append("</div></td></tr></table>");
    }

    // write navbar

    private void writeTreeNavBar(String prefix, String targetHtml) {
        // Same layout as `writeNavBar`, but each link carries `ls?target=` or a `target` attribute
        // so navigation stays in the named window.
        this.html.append("<table bgcolor='#990000' border='0' cellpadding='0' cellspacing='0' width='100%'><tr><td width='100%' nowrap><div class='head'>");
        if (!"".equals(prefix)) {
            String value = TextTable.getString(527);
            this.html.append("<a class='s' href='").append(prefix).append("ls?target=").append(targetHtml).append("' onMouseOver=\"window.status='cd ..'; return true;\"><img src='").append(TOOLS_URL).append("16.gif' border='0' alt='cd..'></a>&nbsp;<a class='s' href='./' target='").append(targetHtml).append("' onMouseOver=\"window.status='index.html'; return true;\"><img src='").append(TOOLS_URL).append("1.gif' border='0' alt='index.html'></a>&nbsp;<a class='s' href='http://ls?target=").append(targetHtml).append("' onMouseOver=\"window.status='").append(value).append("'; return true;\"><img src=").append(TOOLS_URL).append("17.gif border='0' alt='").append(value).append("'></a>&nbsp;");
        }
        if (WebAssistantSettings.scriptOptions.enabled) {
            this.html.append("<a class='s' href=javaScript:location.reload() onMouseOver=\"window.status='reload'; return true;\"><img src='").append(TOOLS_URL).append("19.gif' border='0' alt='reload'></a>");
        }
        this.html.append("</div></td></tr></table>");
    }
}
