/*
 * Holds the user's application options as fields, reads them from a settings file and writes them
 * back, and prints a help listing of every option with its default. resetDefaults sets the
 * defaults first. loadFile then chooses a reader by the version in the file head: readOptions
 * sends key=value lines to applyOption, while readLegacyOptions and parseLegacyConfig assign
 * numbered keys in a switch. After any load, applyDerivedSettings cleans the active cache list and
 * recomputes minReloadTime, localLinkEnabled and the two style strings. saveOptions writes the
 * current format, with formatList and splitList as a matching encode and decode pair. Many fields
 * are static, so language, locale, date formats, font size, the script flag, startHost and
 * browserProgram are shared by all instances.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Application control with options changeable by user and stored.
*/
public class WebAssistantSettings {
	/**
	 * Its enabled flag holds the isJavaScript option, and legacy key 78 stores the inverse of its
	 * value there.
	 */
	public static FlagHolder scriptOptions = new FlagHolder();
/**
* Program directory, prefix of the settings file path.
*/
	public static String appDir;
/**
* Default cache entry, stored as updateHtmlArchiv.
*/
	public static String startHost;
/**
* Date format used for time stamps.
*/
	public static java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat( "yyyy MMMMMM dd" );
	/**
	 * setLanguage replaces this together with dateFormat, using the new locale.
	 */
	public static java.text.SimpleDateFormat timeFormat = new java.text.SimpleDateFormat( "HH:mm" );
	public static Registration owner;
	public static boolean ready = true;
	/**
	 * Union of the active and inactive cache entries, rebuilt by buildCacheKeys and shared by all
	 * instances.
	 */
	public static String[] cacheKeys;
	/**
	 * Chooses between localLinkOnline and localLinkOffline in updateLocalLinkEnabled.
	 */
	public boolean online;
	/**
	 * Reload periods in milliseconds, parallel to reloadTimeNames by index. The last two products
	 * start with 1000L so they are computed in long: 1000*60*60*24*28 is 2,419,200,000, which is
	 * above the int maximum of 2,147,483,647.
	 */
	public static final long[] reloadTimes =
		{0, 1000*60, 1000*60*5, 1000*60*10, 1000*60*30, 1000*60*60, 1000*60*360,
		1000*60*725, 1000*60*60*24, 1000*60*60*24*7, 1000L*60*60*24*28,
		1000L*60*60*24*28*12};
	/**
	 * These are the names written to and read from the file for each period. parseTime and
	 * formatTime map between this array and reloadTimes, so both arrays must keep the same length
	 * and order.
	 */
	public static final String[] reloadTimeNames =
		{"always", "1min", "5min", "10min", "30min", "1h", "6h", "12h", "1day",
		"1week", "1month", "never"};
	/**
	 * In milliseconds, and one of reloadTimes when read from a current-format file. The legacy
	 * import accepts any long.
	 */
	public long htmlReloadTime;
	public long gifReloadTime;
	/**
	 * The smaller of the two reload times, recomputed by updateMinReloadTime.
	 */
	public long minReloadTime;
	public boolean reload;
	public boolean displayProtocol;
	public boolean displayStatistic;
	public boolean protocolBrowser;
	public boolean protocolFrett;
	public boolean protocolErr;
	/**
	 * Index into languages. Index 1 selects the German texts and URLs, and any other index selects
	 * the English ones.
	 */
	public static int languageIndex = 0;
	public static final String[] languages =
		{"en", "de"};
	/**
	 * setLanguage sets this and also installs it as the JVM default locale.
	 */
	public static java.util.Locale locale = java.util.Locale.ENGLISH;
	public static int fontSize;
	/**
	 * Only these sizes are accepted from a current-format file; parseIntInList turns any other
	 * value into 12.
	 */
	public static final int[] fontSizes =
		{7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	public boolean ieSidebar;
	public String ieSidebarUrl;
	public boolean clientServerFrame;
	public int port;
	/**
	 * Index into viewNames, default 1.
	 */
	public int view;
	public static final String[] viewNames =
		{"AWT", "SWING"};
	public int toolTipInitialDelay;
	public int toolTipDismissDelay;
	public int toolTipReshowsDelay;
	public boolean proxyHttp;
	public String proxyHttpUrl;
	public int proxyHttpPort;
	/**
	 * Index into httpVersionNames. The current format reads it by name, the legacy import as a raw
	 * number.
	 */
	public int httpVersion;
	public static final String[] httpVersionNames =
		{"HTTP/0.9", "HTTP/1.0", "HTTP/1.1"};
	/**
	 * Index into refererNames; the legacy import maps values of 3 or more to 0.
	 */
	public int referer;
	public static final String[] refererNames =
		{"yes", "no", "inDomain"};
	/**
	 * Index into userAgentNames; the legacy import maps values of 3 or more to 2.
	 */
	public int userAgent;
	public static final String[] userAgentNames =
		{"yes", "no", "manual"};
	public boolean userAgentAdd;
	public String userAgentManual;
	/**
	 * Computed once when the class is loaded, and used as the default whenever userAgentManual is
	 * empty.
	 */
	public static final String defaultUserAgent =
	BrowserLauncher.getAgentName();
	public boolean cookieToServer;
	public boolean cookieFromServer;
	public boolean proxyFtp;
	public String proxyFtpUrl;
	public int proxyFtpPort;
	public int ftpPassword;
	public static final String[] ftpPasswordNames =
		{"WebAssistant", "email", "manual"};
	public String ftpPasswordManual;
	/**
	 * Derived from online and the two flags below by updateLocalLinkEnabled, and not stored in the
	 * file.
	 */
	public boolean localLinkEnabled;
	public boolean localLinkOffline;
	public boolean localLinkOnline;
	public int localLinkMark;
	public static final String[] localLinkMarkNames =
		{"standard", "manual"};
	/**
	 * Derived: the built-in style when localLinkMark is 0, else localLinkManual.
	 */
	public String localLinkStyle;
	public String localLinkManual;
	public boolean changeText;
	public int changeTextMark;
	public static final String[] changeTextMarkNames =
		{"standard", "manual"};
	public String changeTextManual;
	/**
	 * Derived opening span tag, built by updateChangeTextStyle.
	 */
	public String changeTextStyle;
	/**
	 * The current format checks this against frettDepths, so only 0 to 10 are kept; the legacy
	 * import takes any number.
	 */
	public int frettDepth;
	public static final int[] frettDepths =
		{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	public int frettFollow;
	public static final String[] frettFollowNames =
		{"directory", "subdomain", "domain", "all"};
	public int frettType;
	public static final String[] frettTypeNames =
		{"html", "htmlImg", "all"};
	/**
	 * After applyDerivedSettings each entry is trimmed, non-empty, not '.', and ends with a path
	 * separator. startHost is used when no entry remains.
	 */
	public String[] cacheActive;
	public String[] cacheDeactive;
	/**
	 * Upper bound on the combined active and inactive entries. In this class only the legacy
	 * import reads it.
	 */
	public int maxCacheSize;
	public boolean store;
	/**
	 * Created by resetDefaults. applyOption and parseLegacyConfig write into it and into its four
	 * pattern slots, so resetDefaults must run before any load.
	 */
	public FilterSettings filters;
	public int filterIndex;
	public static final String[] filterNames =
		{"emptyPage", "infoPage"};
	public int noFoundIndex;
	public static final String[] noFoundNames =
		{"alertBox", "html", "dir"};
	public int accessIndex;
	public static final String[] accessNames =
		{"local", "public", "ip"};
	/**
	 * Four address parts, with -1 for a part that could not be read, or null when never set.
	 * saveOptions writes no line for a null array.
	 */
	public int[] accessIpFrom = null;
	public int[] accessIpTo = null;
	/**
	 * Static, so shared by all instances. The key browserPath is read as an alias.
	 */
	public static String browserProgram;
	public boolean browserStart;
	public String startPage;
/**
* Window position and size, stored in the settings file.
*/
	public int windowX;
	public int windowY;
	public int windowWidth;
	public int windowHeight;
	/**
	 * resetDefaults sets this to 0, and applyDisplayMode switches on it.
	 */
	public int displayMode;
	/**
	 * Set by legacy key 71 and by resetDefaults; saveOptions does not write it.
	 */
	public String highlightStyle;

/**
* Collect all active and inactive cache entries without duplicates.
*/
	public final void buildCacheKeys() {
		java.util.Hashtable cache = new java.util.Hashtable();
		if (cacheActive != null) {
			for (int i = (cacheActive.length); i-- > 0; ) {
				cache.put(cacheActive[i], "");
			}
		}
		if (cacheDeactive != null) {
			for (int i = (cacheDeactive.length); i-- > 0; ) {
				cache.put(cacheDeactive[i], "");
			}
		}
		// Sized after all inserts, so every distinct key fits exactly.
		cacheKeys = new String[(cache.size())];
		int index = 0;
		for (java.util.Enumeration e = cache.keys();
			e.hasMoreElements(); ) {
			cacheKeys[index++] = (String)e.nextElement();
		}
	}

/**
* Print one option without values.
*/
	private final static void writeKey(String format) {
		writeOption(format, "");
	}

/**
* Print one option with its default number in brackets.
*
* @format     option name
* @i          default value
*/
	private final static void writeIntOption(String format, int i) {
		// Example: writeIntOption("port", 8080) prints port, a tab and a space, then [8080].
		writeOption(format, "[" + i + "]");
	}

/**
* Print one option with its default text in brackets.
*
* @format     option name
* @s          default value
*/
	private final static void writeStringOption(String format, String s) {
		writeOption(format, "[" + s + "]");
	}

/**
* Print one yes/no option, the default in brackets.
*
* @format     option name
* @b          default value
*/
	private final static void writeBooleanOption(String format, boolean b) {
		// The bracketed word is the default, so false gives yes [no].
		writeOption(format, b ? "[yes] no" : "yes [no]");
	}

/**
* Print one option with all time names, the default in brackets.
*
* @format     option name
* @times      possible time periods
* @time       default value
*/
	private final static void writeTimeOption
	(String format, long[] times, long time, String[] formats) {
		// Brackets every table entry equal to the given time rather than one index, so
		// reloadTimes[6] shows [6h] among the other names. times and formats are read with the
		// same index and must be parallel.
		String s = "";
		for (int i = 0; i < times.length; i++) {
			if (times[i] == time) {
				s += "[" + formats[i] + "] ";
			} else {
				s += formats[i] + " ";
			}
		}
		writeOption(format, s);
	}

/**
* Print one option with all choices, the default index in brackets.
*
* @format     option name
* @formats    possible values
* @i          default index
*/
	private final static void writeChoiceOption
	(String format, String[] formats, int i) {
		// The default is a position, so writeChoiceOption("view", viewNames, 1) prints AWT
		// [SWING].
		String s = "";
		for (int j = 0; j < formats.length; j++) {
			if (j == i) {
				s += "[" + formats[j] + "] ";
			} else {
				s += formats[j] + " ";
			}
		}
		writeOption(format, s);
	}

/**
* Print one option with all numbers, the default in brackets.
*
* @format     option name
* @formats    possible values
* @i          default value
*/
	private final static void writeIntChoiceOption
	(String format, int[] formats, int i) {
		// Unlike writeChoiceOption, the default is compared as a value, so fontSize with 12
		// brackets the entry 12, not the entry at position 12.
		String s = "";
		for (int j = 0; j < formats.length; j++) {
			if (i == formats[j]) {
				s += "[" + formats[j] + "] ";
			} else {
				s += formats[j] + " ";
			}
		}
		writeOption(format, s);
	}

/**
* Write help about arguments and list of options.
*/
	public final static void printOptionDescriptions() {
		// The first three lines use logOption to add a description column; the rest go through
		// writeOption with an empty description. The defaults printed here are literals, so
		// changing a default in resetDefaults or applyOption does not change this listing.
		logOption("help", "", "print this help message");
		logOption("version", "", "print product version");
		logOption("resource", "", "");
		writeKey("");
		writeBooleanOption("isOnline", false);
		writeTimeOption("htmlReloadTime", reloadTimes,
			reloadTimes[6], reloadTimeNames);
		writeTimeOption("gifReloadTime", reloadTimes,
			reloadTimes[7], reloadTimeNames);
		writeKey("");
		writeBooleanOption("isRelaod", true);
		writeKey("");
		writeBooleanOption("isDisplayProtocol", false);
		writeBooleanOption("isDisplayStatistic", false);
		writeKey("");
		writeBooleanOption("isProtocolBrowser", true);
		writeBooleanOption("isProtocolFrett", true);
		writeBooleanOption("isProtocolErr", true);
		// A name that starts with a line break and // prints a blank line and a section heading,
		// the same heading style saveOptions writes into the file.
		writeKey("\r\n//general");
		writeChoiceOption("language", languages, 0);
		writeBooleanOption("isJavaScript", false);
		// 12 is a value from fontSizes, not an index.
		writeIntChoiceOption("fontSize", fontSizes, 12);
		writeBooleanOption("isIeSidebar", false);
		writeStringOption("ieSidebarURL", "http://ie.search.msn.com/de/srchasst/srchasst.htm");
		writeBooleanOption("isClientServerFrame", false);
		writeKey("\r\n//program start");
		writeIntOption("port", 8080);
		writeChoiceOption("view", viewNames, 1);
		writeIntOption("toolTipInitialDelay", 750);
		writeIntOption("toolTipDismissDelay", 300000);
		writeIntOption("toolTipReshowsDelay", 750);
		writeKey("\r\n//HTTP protocol"); // HTTP
		writeBooleanOption("isProxyHttp", false);
		writeKey("proxyHttpUrl");
		writeIntOption("proxyHttpPort", 80);
		writeChoiceOption("httpVersion", httpVersionNames, 1);
		writeChoiceOption("referer", refererNames, 0);
		writeChoiceOption("userAgent", userAgentNames, 2);
		writeBooleanOption("isUserAgentAdd", true);
		writeStringOption("userAgentManual", defaultUserAgent);
		writeBooleanOption("isCookieToServer", true);
		writeBooleanOption("isCookieFromServer", true);
		writeKey("\r\n//FTP protocol"); // FTP
		writeBooleanOption("isProxyFtp", false);
		writeKey("proxyFtpUrl");
		writeIntOption("proxyFtpPort", 21);
		writeChoiceOption("ftpPassword", ftpPasswordNames, 0);
		writeKey("ftpPasswordManual");
		writeKey("\r\n//marks");
		writeBooleanOption("isLocalLinkOffline", true);
		writeBooleanOption("isLocalLinkOnline", false);
		writeChoiceOption("localLinkMark", localLinkMarkNames, 0);
		writeKey("localLinkManual");
		writeBooleanOption("isChangeText", false);
		writeChoiceOption("changeTextMark", changeTextMarkNames, 0);
		writeKey("changeTextManual");
		writeKey("\r\n//frett");
		writeIntChoiceOption("frettDepth", frettDepths, 1);
		writeChoiceOption("frettFollow", frettFollowNames, 0);
		// The key is frettTyp, the same name that applyOption and saveOptions use.
		writeChoiceOption("frettTyp", frettTypeNames, 0);
		writeKey("\r\n//cache"); // Cache
		writeKey("cacheActive");
		writeKey("cacheDeactive");
		writeBooleanOption("isStore", true);
		writeKey("\r\n//local"); // noFound
		writeChoiceOption("noFound", noFoundNames, 1);
		writeKey("\r\n//filter"); // Filter
		writeBooleanOption("isSession", true);
		writeBooleanOption("isFilter", false);
		writeChoiceOption("filter", filterNames, 1);
		writeKey("filterDomain");
		writeKey("filterSubDomain");
		writeKey("filterDir");
		writeKey("filterFile");
		writeKey("\r\n//update"); // Update
		writeKey("updateHtmlArchiv");
		writeKey("\r\n//client"); // Client
		writeChoiceOption("access", accessNames, 0);
		writeKey("accessIpFrom");
		writeKey("accessIpTo");
		writeKey("\r\n//MM3WebAssistant");
		writeStringOption("browserProgram", "");
		writeBooleanOption("isBrowserStart", false);
		writeStringOption("startPage", "http://ls");
		return;
	}

/**
* Print one option with its values.
*/
	private final static void writeOption(String format, String value) {
		// Passes an empty description, so the listed line ends with a tab and a space.
		logOption(format, value, "");
	}

/**
* Print one line of name, values and description.
*/
	private final static void logOption
	(String format, String value, String longFormat) {
		// Name, values and description are separated by a tab and a space each, and the line goes
		// to WebPages.print.
		WebPages.print(format + "\t " + value + "\t " + longFormat);
	}

/**
* Decode one option, storing result under its name.
*/
	private final void applyOption(String key, String value) {
		// Unknown keys fall through every branch and are ignored. Each branch passes its own
		// fallback, so a value that cannot be read sets the field to that default and does not
		// keep the earlier value.
		if ("isOnline".equals(key)) {
			online = parseBooleanOr(value, false);
		} else if ("htmlReloadTime".equals(key)) {
			// The fallback 1000*60*60*6 equals reloadTimes[6], the 6h entry.
			htmlReloadTime =
				parseTime(value, reloadTimeNames, reloadTimes, 1000*60*60*6);
		} else if ("gifReloadTime".equals(key)) {
			// The fallback is the same product as reloadTimes[7].
			gifReloadTime =
				parseTime(value, reloadTimeNames, reloadTimes, 1000*60*725);
		} else if ("isRelaod".equals(key)) {
			reload = parseBooleanOr(value, true);
		} else if ("isDisplayProtocol".equals(key)) {
			displayProtocol = parseBooleanOr(value, false);
		} else if ("isDisplayStatistic".equals(key)) {
			displayStatistic = parseBooleanOr(value, false);
		} else if ("isProtocolBrowser".equals(key)) {
			protocolBrowser = parseBooleanOr(value, true);
		} else if ("isProtocolFrett".equals(key)) {
			protocolFrett = parseBooleanOr(value, true);
		} else if ("isProtocolErr".equals(key)) {
			protocolErr = parseBooleanOr(value, true);
		} else if ("language".equals(key)) {
			// setLanguage changes the locale and date formats and may refresh the engine, so
			// reading this key has effects beyond one field.
			setLanguage(parseIndex(value, languages, 0));
		} else if ("isJavaScript".equals(key)) {
			// Writes static state shared by all instances.
			scriptOptions.enabled = parseBooleanOr(value, false);
		} else if ("fontSize".equals(key)) {
			fontSize = parseIntInList(value, fontSizes, 12);
		} else if ("isIeSidebar".equals(key)) {
			ieSidebar = parseBooleanOr(value, false);
		} else if ("ieSidebarURL".equals(key)) {
			ieSidebarUrl = value;
		} else if ("isClientServerFrame".equals(key)) {
			clientServerFrame = parseBooleanOr(value, false);
		} else if ("port".equals(key)) {
			port = parseIntOr(value, 8080);
		} else if ("view".equals(key)) {
			view = parseIndex(value, viewNames, 1);
		} else if ("toolTipInitialDelay".equals(key)) {
			toolTipInitialDelay = parseIntOr(value, 750);
		} else if ("toolTipDismissDelay".equals(key)) {
			toolTipDismissDelay = parseIntOr(value, 300000);
		} else if ("toolTipReshowsDelay".equals(key)) {
			toolTipReshowsDelay = parseIntOr(value, 750);
		} else if ("isProxyHttp".equals(key)) {
			proxyHttp = parseBooleanOr(value, false);
		} else if ("proxyHttpUrl".equals(key)) {
			proxyHttpUrl = value;
		} else if ("proxyHttpPort".equals(key)) {
			proxyHttpPort = parseIntOr(value, 80);
		} else if ("httpVersion".equals(key)) {
			httpVersion = parseIndex(value, httpVersionNames, 1);
		} else if ("referer".equals(key)) {
			referer = parseIndex(value, refererNames, 0);
		} else if ("userAgent".equals(key)) {
			userAgent = parseIndex(value, userAgentNames, 2);
		} else if ("isUserAgentAdd".equals(key)) {
			userAgentAdd = parseBooleanOr(value, true);
		} else if ("userAgentManual".equals(key)) {
			// An empty value sets the manual agent to defaultUserAgent, not to blank.
			userAgentManual = defaultIfEmpty(value, defaultUserAgent);
		} else if (("isCookieFromServer".equals(key))
			|| ("isCookFromServer".equals(key))) {
			// The short names isCookFromServer and isCookToServer are accepted as aliases.
			cookieFromServer = parseBooleanOr(value, true);
		} else if (("isCookieToServer".equals(key))
			|| ("isCookToServer".equals(key))) {
			cookieToServer = parseBooleanOr(value, true);
		} else if ("isProxyFtp".equals(key)) {
			proxyFtp = parseBooleanOr(value, false);
		} else if ("proxyFtpUrl".equals(key)) {
			proxyFtpUrl = value;
		} else if ("proxyFtpPort".equals(key)) {
			proxyFtpPort = parseIntOr(value, 21);
		} else if ("ftpPassword".equals(key)) {
			ftpPassword = parseIndex(value, ftpPasswordNames, 0);
		} else if ("ftpPasswordManual".equals(key)) {
			ftpPasswordManual = value;
		} else if ("isLocalLinkOffline".equals(key)) {
			localLinkOffline = parseBooleanOr(value, true);
		} else if ("isLocalLinkOnline".equals(key)) {
			localLinkOnline = parseBooleanOr(value, false);
		} else if ("localLinkMark".equals(key)) {
			localLinkMark = parseIndex(value, localLinkMarkNames, 0);
		} else if ("localLinkManual".equals(key)) {
			// A null or blank value leaves the field unchanged. Otherwise a ';' is appended unless
			// one is already there, so "color:red" becomes "color:red;" and more declarations can
			// follow it.
			if ((value != null) && ((value = value.trim()).length() > 0)) {
				if (value.lastIndexOf(';') != value.length() -1) {
					value += ';';
				}
				localLinkManual = value;
			}
		} else if ("isChangeText".equals(key)) {
			changeText = parseBooleanOr(value, false);
		} else if ("changeTextMark".equals(key)) {
			changeTextMark = parseIndex(value, changeTextMarkNames, 0);
		} else if ("changeTextManual".equals(key)) {
			changeTextManual = value;
		} else if ("frettDepth".equals(key)) {
			frettDepth = parseIntInList(value, frettDepths, 1);
		} else if ("frettFollow".equals(key)) {
			frettFollow = parseIndex(value, frettFollowNames, 0);
		} else if ("frettTyp".equals(key)) {
			frettType = parseIndex(value, frettTypeNames, 0);
		} else if (("cacheActive".equals(key))
			|| ("cacheActiv".equals(key))) {
			// splitList decodes the ';_' list written by formatList. The spellings without the
			// final e are read as aliases.
			cacheActive = splitList(value);
		} else if (("cacheDeactive".equals(key))
			|| ("cacheDeactiv".equals(key))) {
			cacheDeactive = splitList(value);
		} else if ("isStore".equals(key)) {
			store = parseBooleanOr(value, true);
		} else if ("isFilter".equals(key)) {
			// The filter keys write into filters, which must already exist.
			filters.filterEnabled = parseBooleanOr(value, false);
		} else if ("isSession".equals(key)) {
			filters.sessionEnabled = parseBooleanOr(value, true);
		} else if ("filter".equals(key)) {
			filterIndex = parseIndex(value, filterNames, 1);
		} else if ("filterDomain".equals(key)) {
			// This slot mapping is shared with saveOptions and the legacy import: 0 directory, 1
			// domain, 2 subdomain, 3 file.
			filters.patterns[1] = splitList(value);
		} else if ("filterSubDomain".equals(key)) {
			filters.patterns[2] = splitList(value);
		} else if ("filterDir".equals(key)) {
			filters.patterns[0] = splitList(value);
		} else if ("filterFile".equals(key)) {
			filters.patterns[3] = splitList(value);
		} else if ("updateHtmlArchiv".equals(key)) {
			// updateHtmlArchiv is the file key for startHost.
			startHost = value;
		} else if ("noFound".equals(key)) {
			noFoundIndex = parseIndex(value, noFoundNames, 1);
		} else if ("access".equals(key)) {
			accessIndex = parseIndex(value, accessNames, 0);
		} else if ("accessIpFrom".equals(key)) {
			// Reads up to four dot-separated parts and ignores any extra ones. A missing or
			// non-numeric part becomes -1 and resets accessIndex to 0, so "10.0" gives
			// {10,0,-1,-1}. Keys are applied in file order and saveOptions writes access before
			// the addresses, so such a reset overrides the stored access choice.
			StringTokenizer tokenizer = new StringTokenizer(value, ".");
			accessIpFrom = new int[4];
			for (int i = 0; i < 4; i++) {
				try {
					accessIpFrom[i] = Integer.parseInt(tokenizer.nextToken());
				} catch (Exception ex) {
					accessIndex = 0;
					accessIpFrom[i] = -1;
				}
			}
		} else if ("accessIpTo".equals(key)) {
			// Follows the same rules as accessIpFrom.
			StringTokenizer tokenizer = new StringTokenizer(value, ".");
			accessIpTo = new int[4];
			for (int i = 0; i < 4; i++) {
				try {
					accessIpTo[i] = Integer.parseInt(tokenizer.nextToken());
				} catch (Exception ex) {
					accessIndex = 0;
					accessIpTo[i] = -1;
				}
			}
		} else if (("browserProgram".equals(key))
			|| ("browserPath".equals(key))) {
			// Static field, so the value is shared; an empty value stays empty.
			browserProgram = defaultIfEmpty(value, "");
		} else if ("isBrowserStart".equals(key)) {
			browserStart = parseBooleanOr(value, false);
		} else if ("startPage".equals(key)) {
			// An empty start page falls back to the built-in default.
			startPage = defaultIfEmpty(value, "http://ls");
		} else if ("x".equals(key)) {
			// x, y, w and h are the window geometry keys written at the end of the file.
			windowX = parseIntOr(value, 0);
		} else if ("y".equals(key)) {
			windowY = parseIntOr(value, 0);
		} else if ("w".equals(key)) {
			windowWidth = parseIntOr(value, 70);
		} else if ("h".equals(key)) {
			windowHeight = parseIntOr(value, 10);
		}
		return;
	}

/**
* Decode options of files before version 3, given as numbered keys.
*/
	private final void parseLegacyConfig(String text) {
		// Comma-joined pattern lists, split into the filter slots after the loop.
		String dirPatterns = "";
		String ignoredList41 = "";
		String domainPatterns = "";
		String ignoredList17 = "";
		String subDomainPatterns = "";
		String ignoredList52 = "";
		String filePatterns = "";
		String ignoredList54 = "";
		int key;
		// Set by key 1 and consumed by the next key 2, deciding whether that cache entry is
		// active.
		boolean expressionPending = false;
		Vector v = new Vector(); // active
		Vector v2 = new Vector(); // deactive
		StringTokenizer tokenizer = new StringTokenizer(text, "\n&=");
		while (tokenizer.hasMoreTokens()) {
			String name = tokenizer.nextToken().trim();
			try {
				key = Integer.parseInt(name);
			} catch (Exception ex) {
				key = -1;
			}
			// The value is read outside the inner try, so a name with no following token throws
			// out of this method, to the catch in loadFile.
			String value = tokenizer.nextToken().trim();
			// A bad number skips only its own key.
			try {
			switch(key) {
				// Example: "1=yes&2=a&2=b" puts a in the active list and b in the inactive one,
				// because each key 2 clears the pending flag.
				case (1): expressionPending = parseBoolean(value); break;
				case (2):
				{
					if (expressionPending) {
						v.addElement(value);
					} else {
						v2.addElement(value);
					}
					expressionPending = false;
					break;
				}
				case (3): online = parseBoolean(value); break;
				case (5):
				{
					// Keys 26 and 84 set a default for a bad number. Any other parseInt or
					// parseLong failure skips its key, which keeps the value it had.
					int displayFlags = Integer.parseInt(value);
					// Bit 1 selects the protocol display and bit 2 the statistics, so 3 sets both
					// and 2 sets only statistics.
					displayProtocol = (displayFlags & 1) > 0;
					displayStatistic = (displayFlags & 2) > 0;
					break;
				}
				case (7): proxyHttp = parseBoolean(value); break;
				case (8): proxyHttpUrl = value; break;
				case (9): httpVersion = Integer.parseInt(value); break;
				case (10): referer = Integer.parseInt(value);
					if (referer >= 3) {
						referer = 0;
					}
					break;
				case (11): userAgentManual = value; break;
				case (12): filters.sessionEnabled = parseBoolean(value); break;
				case (13): filters.filterEnabled = parseBoolean(value); break;
				case (14): filterIndex = Integer.parseInt(value); break;
				case (15): dirPatterns += value + ','; break;
				case (16): domainPatterns += value + ','; break;
				case (17): ignoredList17 += value + ','; break;
				case (18): clientServerFrame = parseBoolean(value); break;
				case (21): store = parseBoolean(value); break;
				case (24): frettDepth = Integer.parseInt(value); break;
				case (25): frettFollow = Integer.parseInt(value); break;
				case (26): try {
						frettType = Integer.parseInt(value);
					} catch (Exception ex) {
						frettType = 0;
					}
					break;
				case (27): protocolBrowser = parseBoolean(value); break;
				case (28): protocolFrett = parseBoolean(value); break;
				case (29): protocolErr = parseBoolean(value); break;
				case (30): userAgent = Integer.parseInt(value);
					if (userAgent >= 3) {
						userAgent = 2;
					}
					break;
				case (31): noFoundIndex = Integer.parseInt(value); break;
				// Passes the raw number, not a name, so any integer reaches setLanguage.
				case (32): setLanguage(Integer.parseInt(value)); break;
				case (33): browserStart = parseBoolean(value); break;
				case (34): browserProgram = value; break;
				case (37): cookieToServer = parseBoolean(value); break;
				case (41): ignoredList41 += value + ','; break;
				case (43): ieSidebar = parseBoolean(value); break;
				case (44): ieSidebarUrl = value; break;
				case (48): cookieFromServer = parseBoolean(value); break;
				case (50): reload = parseBoolean(value); break;
				case (51): subDomainPatterns += value + ','; break;
				case (52): ignoredList52 += value + ','; break;
				case (53): filePatterns += value + ','; break;
				case (54): ignoredList54 += value + ','; break;
				case (55): htmlReloadTime = Long.parseLong(value); break;
				case (56): gifReloadTime = Long.parseLong(value); break;
				case (57): proxyHttpPort = Integer.parseInt(value); break;
				case (58): accessIndex = Integer.parseInt(value); break;
				case (59):
				{
					StringTokenizer t = new StringTokenizer(value, ".");
					accessIpFrom = new int[4];
					for (int i = 0; i < 4; i++) {
						try {
							accessIpFrom[i] = Integer.parseInt(t.nextToken());
						} catch (Exception ex) {
							accessIndex = 0;
							accessIpFrom[i] = -1;
						}
					}
					break;
				}
				case (60):
				{
					StringTokenizer t = new StringTokenizer(value, ".");
					accessIpTo = new int[4];
					for (int i = 0; i < 4; i++) {
						try {
							accessIpTo[i] = Integer.parseInt(t.nextToken());
						} catch (Exception ex) {
							accessIndex = 0;
							accessIpTo[i] = -1;
						}
					}
					break;
				}
				case (62): proxyFtp = parseBoolean(value); break;
				case (63): proxyFtpUrl = value; break;
				case (64): proxyFtpPort = Integer.parseInt(value); break;
				case (65): ftpPassword = Integer.parseInt(value); break;
				case (66): ftpPasswordManual = value; break;
				case (68): localLinkMark = Integer.parseInt(value); break;
				case (69): localLinkManual = value; break;
				case (71): highlightStyle = value; break;
				// values of 72 to 74 are read but not used
				case (72): parseBoolean(value); break;
				case (73): parseBoolean(value); break;
				case (74): parseBoolean(value); break;
				case (76): changeTextMark = Integer.parseInt(value); break;
				case (77): changeTextManual = value; break;
				// Stored inverted: yes disables the script option.
				case (78): scriptOptions.enabled = !parseBoolean(value); break;
				case (79): userAgentAdd = parseBoolean(value); break;
				case (82): startPage = value; break;
				case (84): try {
						fontSize = Integer.parseInt(value);
					} catch (Exception ex) {
						fontSize = 12;
					}
					break;
				default:
					break;
			}
			} catch (Exception ex) {}
		}
		// The active size is the list size capped at maxCacheSize but never below 1, so a slot for
		// startHost exists even with no entries.
		int size = v.size();
		if (size > maxCacheSize) {
			size = maxCacheSize;
		}
		if (size == 0) {
			size = 1;
		}
		cacheActive = new String[size];
		int i = 0;
		boolean startHostFound = false;
		Enumeration e = v.elements();
		// An entry equal to startHost or to '.' marks the start host as present, and a '.' entry
		// is replaced by startHost.
		for (; e.hasMoreElements() && i < size; i++) {
			cacheActive[i] = (String)e.nextElement();
			if (cacheActive[i].equals(startHost)) {
				startHostFound = true;
			} else if (cacheActive[i].equals(".")) {
				cacheActive[i] = startHost;
				startHostFound = true;
			}
		}
		// Without a match, slot 0 is overwritten, so active {a,b} with start host h becomes {h,b}.
		if (!startHostFound || i == 0) {
			cacheActive[0] = startHost;
		}
		int deactiveSize = v2.size();
		// Inactive entries share the cap. With maxCacheSize 20, 15 active and 8 inactive entries,
		// only the first 5 inactive ones are kept; a result of 0 or less gives an empty array.
		if (size + deactiveSize > maxCacheSize) {
			deactiveSize = maxCacheSize - size;
		}
		if (deactiveSize > 0) {
			cacheDeactive = new String[deactiveSize];
			Enumeration e2 = v2.elements();
			for (int j = 0; j < deactiveSize; j++) {
				cacheDeactive[j] = (String)e2.nextElement();
			}
		} else {
			cacheDeactive = new String[0];
		}
		// The slots match applyOption: 0 directory, 1 domain, 2 subdomain, 3 file.
		filters.patterns[0] = splitPatterns(dirPatterns);
		filters.patterns[1] = splitPatterns(domainPatterns);
		filters.patterns[2] = splitPatterns(subDomainPatterns);
		filters.patterns[3] = splitPatterns(filePatterns);
		// This path does not go through applyProperties, so this call is what cleans the cache
		// list and recomputes the derived fields.
		applyDerivedSettings();
	}

/**
* Select value or default if empty.
*/
	private final static String defaultIfEmpty(String value, String defaultValue) {
		// Only null and the empty string count as empty; a value of spaces is returned unchanged.
		if ((value == null) || (value.length() == 0)) {
			return defaultValue;
		}
		return value;
	}

	/**
	 * Reads an int, or base when the value is not a number, and keeps it only if it occurs in
	 * list. Example with fontSizes: "13" gives 13, while "30" and "abc" give the base 12.
	 */
	private final static int parseIntInList
		(String value, int[] list, int base) {
		int number = parseIntOr(value, base);
		for (int i = (list.length); --i >= 0; ) {
			if (number == list[i]) {
				return number;
			}
		}
		return base;
	}

/**
* Decode activation state, only "yes" is true.
*/
	private final static boolean parseBoolean(String value) {
		// Case-sensitive, so "Yes" and "true" give false. The legacy import is the only caller,
		// and its values come from tokens.
		if (value.equals("yes")) {
			return true;
		}
		return false;
	}

/**
* Decode concrete value to index of available elements.
*
* @value     read
* @names     possible
* @base      default
*/
	private final static int parseIndex
	(String value, String[] names, int base) {
		// Exact, case-sensitive match, scanning from the end and returning the position found.
		// Example: "SWING" in viewNames gives 1, while "swing" gives base.
		if ((value == null) || (names == null)) {
			return base;
		}
		for (int i = (names.length); --i >= 0; ) {
			if (value.equals(names[i])) {
				return i;
			}
		}
		return base;
	}

/**
* Current date and time as formatted text.
*/
	public static String getDateStamp() {
		// Date and time are formatted separately and passed as two parameters to
		// TextTable.getFormatted with key 175.
		java.util.Date d = new java.util.Date(); // formatted
		String[] params = {
			dateFormat.format(d), timeFormat.format(d)};
		return TextTable.getFormatted(175, params);
	}

/**
* Check language.
*/
	public static boolean isGerman() {
		// True only for index 1, the "de" entry of languages.
		if (languageIndex != 1) {
			return false;
		}
		return true;
	}

/**
* Decode name to its time value.
*
* @value     read
* @names     possible
* @base      default
*/
	private final static long parseTime(String value,
		String[] names, long[] times, long base) {
		// names and times are read with the same index, so "1h" gives times[5]; an unknown name
		// gives base.
		if ((value == null) || (names == null) || (times == null)) {
			return base;
		}
		for (int i = (names.length); --i >= 0; ) {
			if (value.equals(names[i])) {
				return times[i];
			}
		}
		return base;
	}

/**
* Decode concrete number, catching exceptions.
*
* @base      default for not strict numbers
*/
	private final static int parseIntOr(String value, int base) {
		// Any parse failure, including null or surrounding spaces, gives base.
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return base;
		}
	}

/**
* Split text into values separated by ';'.
*
* @source    values, each ended by ';' and one more character, ';;' stands for ';'
* @return    null for null source, else the values (none for an empty one)
*/
	private final static String[] splitList(String source) {
		// Each value must end with ';' plus one more character, which is skipped, and ";;" stands
		// for a single ';'. For example "a;;b;_c;_" gives "a;b" and "c". A ';' at the very end
		// also ends a value. Characters after the last ending are not returned, and an empty
		// source gives an empty array, which the dialogs read.
		if (source == null) {
			return null;
		}
		int length = source.length();
		if (length == 0) {
			return new String[0];
		}
		Vector v = new Vector();
		boolean flushNeeded = false;
		StringBuffer current = new StringBuffer();
		for (int i = 0; i < length; ++i) { // retrieve all elements
			char next = source.charAt(i);
			if (next == ';') {
				// A ';' followed by another ';' is an escaped semicolon. Otherwise the next
				// character is consumed as part of the terminator and the value is stored.
				if (i < length -1) {
					if (source.charAt(++i) == ';') {
						current.append(';');
						continue;
					}
					flushNeeded = true;
				} else {
					flushNeeded = true;
				}
				if (flushNeeded) {
					flushNeeded = false;
					v.addElement(current.toString());
					current = new StringBuffer();
				}
			} else {
				current.append(next);
			}
		}
		String result[] = new String[(v.size())];
		v.copyInto(result);
		return result;
	}

/**
* Decode yes/true or no/false, else the default.
*/
	private final static boolean parseBooleanOr(String value, boolean base) {
		// The empty first branch sends null to the default. The match is case-sensitive, so "Yes"
		// also gives the default.
		if (value == null) {
		} else if ("yes".equals(value) || "true".equals(value)) {
			return true;
		} else if ("no".equals(value) || "false".equals(value)) {
			return false;
		}
		return base;
	}

/**
* Apply all given options, then derive dependent settings.
*/
	public final void applyProperties(Options options) {
		// Each key goes through applyOption in the enumeration order of Options, so dependent keys
		// such as access and accessIpFrom are applied in that order.
		for (java.util.Enumeration e = options.keys();
			e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			applyOption(key, options.getString(key));
		}
		// Runs once after all keys, so the derived fields see the final values.
		applyDerivedSettings();
	}

/**
* Decode key=value lines of files version 3 and later.
*/
	private final void readOptions
	(BufferedReader reader) throws Exception {
		// Reads to the end of the stream. Each line is trimmed, and lines of three characters or
		// fewer, lines starting with '/' and lines without '=' are skipped. The head line has no
		// '=', so it is skipped here when loadFile did not consume it.
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				return;
			}
			line = line.trim();
			if ((line.length() <= 3) || (line.charAt(0) == '/')) {
				continue;
			}
			int assignIndex = line.indexOf('=');
			if (assignIndex == -1) {
				continue;
			}
			// Splits at the first '=', so a value may itself contain '='. The key is not trimmed,
			// so spaces before '=' make it unknown.
			applyOption(line.substring(0, assignIndex),
				line.substring(1 + assignIndex));
		}
	}

/**
* Decode settings file, reading its version from the head if requested.
* Files older than version 5 are written again.
*
* @fileName  path of the settings file
*/
	public final void loadFile(String fileName, boolean checkHead) {
		// Without checkHead, or with a head that cannot be read, the version stays 5 and the file
		// is read as key=value lines.
		int version = 5; // fallback
		BufferedReader reader = null;
		try {
			// ISO-8859-1 is the same encoding that saveOptions writes.
			reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(fileName), "ISO-8859-1"));
			if (checkHead) {
				// An empty file returns null here, and the resulting NullPointerException is taken
				// by the outer catch.
				String line = reader.readLine().trim();
				if (line.startsWith("MM3-WebAssistant Dat ")) {
					try {
						// The head prefix is 21 characters long. The number runs from position 21
						// to the next space or to the end, so a head made of the prefix followed
						// by 3 gives version 3.
						int delimiter = line.indexOf(' ', 22);
						line = (delimiter != -1)
							? line.substring(21, delimiter)
							: line.substring(21);
						version = Integer.parseInt(line.trim());
					} catch (Exception ignore) {
					}
				}
			}
			// Versions 1 and 2 use numbered keys; version 3 and later use key=value lines.
			if (version < 3) {
				readLegacyOptions(reader);
			} else {
				readOptions(reader);
			}
			reader.close();
		} catch (Exception ignore) {
			// A file read only in part is not written again over itself.
			version = 5;
			try {
				// reader is null when opening failed, and the exception that follows is swallowed
				// by the inner catch.
				reader.close();
			} catch (Exception e) {}
		}
		// Runs even after a failed read, so the cache list and derived fields are recomputed in
		// every case.
		applyDerivedSettings();
		// Older files are written again in the current format. A file that could not be opened
		// or read to its end is treated as version 5 and is therefore not saved.
		if (version < 5) {
			saveOptions();
		}
	}

/**
* Collect the lines of files before version 3, skipping short and comment lines.
*/
	private final void readLegacyOptions
	(BufferedReader reader) throws Exception {
		// Joins the kept lines with newlines for parseLegacyConfig; the trimming and skip rules
		// are the same as in readOptions.
		String s = "";
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			line = line.trim();
			if ((line.length() <= 3) || (line.charAt(0) == '/')) {
				continue;
			} else {
				s += (line + '\n');
			}
		}
		// Closes the reader before parsing, and loadFile closes it again afterwards.
		reader.close();
		parseLegacyConfig(s);
	}

/**
* Evaluate all dependencies.
*/
	private final void applyDerivedSettings() {
		// Rebuilds cacheActive without nulls, blanks or '.', trimming each entry, then calls the
		// update methods. ensureTrailingSeparators is called after this cleaning.
		Vector v = new Vector(); // clean
		if (cacheActive != null) {
			for (int i = 0; i < cacheActive.length; i++) {
				String candidate = cacheActive[i];
				if (candidate == null) {
					continue;
				}
				candidate = candidate.trim();
				if ((candidate.length() > 0) && (!".".equals(candidate))) {
					v.addElement(candidate);
				}
			}
		}
		// An empty result falls back to the single entry startHost.
		if (v.isEmpty()) {
			v.addElement(startHost);
		}
		cacheActive = new String[(v.size())];
		v.copyInto(cacheActive);
		ensureTrailingSeparators();
		updateMinReloadTime();
		updateLocalLinkEnabled();
		updateLocalLinkStyle();
		updateChangeTextStyle();
		applyDisplayMode();
	}

	public final void updateLocalLinkEnabled() {
		// Enabled when offline with localLinkOffline set, or when online with localLinkOnline set.
		// With the defaults (offline true, online false), local links are enabled only while
		// offline, and a change to online needs this method called again.
		if ((!online && localLinkOffline)
		|| (online && localLinkOnline)) {
			localLinkEnabled = true;
		} else {
			localLinkEnabled = false;
		}
	}

/**
* Use template or option.
*/
	public final void updateLocalLinkStyle() {
		// localLinkManual is used as it is. applyOption has already made it end with ';' when it
		// came from a current-format file.
		localLinkStyle = (localLinkMark == 0)
			? "cursor:crosshair;color:#1fb53b;text-decoration:underline;"
			: localLinkManual;
	}

/**
* Cache reference time for later adding and comparison.
*/
	public final void updateMinReloadTime() {
		// Example with the defaults: html reloadTimes[6] and gif reloadTimes[7] give
		// reloadTimes[6].
		minReloadTime = (htmlReloadTime < gifReloadTime)
			? htmlReloadTime : gifReloadTime;
	}

/**
* Use template or option.
*/
	public final void updateChangeTextStyle() {
		// Only the opening tag is built, and the manual text goes unchanged into the style
		// attribute.
		changeTextStyle = new StringBuffer(50)
			.append("<span style=\"")
			.append((changeTextMark == 0)
			? "background-color:#99ccee;"
			: changeTextManual)
			.append("\">").toString();
	}

/**
* Display mode dependent settings; no mode has an effect.
*/
	public final void applyDisplayMode() {
		switch (displayMode) {
			default:
				break;
		}
	}

/**
* Switch language, locale and date formats, then refresh the application.
*
* @index     language
*/
	public final static void setLanguage(int index) {
		// Returns at once when the index is unchanged, so a first call with 0 keeps the date
		// pattern from the field declaration.
		if (index == languageIndex) {
			return;
		}
		languageIndex = index;
		// An index other than 0 or 1 is stored but leaves the locale as it was.
		if (languageIndex == 1) {
			locale = java.util.Locale.GERMAN;
		} else if (languageIndex == 0) {
			locale = java.util.Locale.ENGLISH;
		}
		// Changes the JVM-wide default locale, which affects every later default-locale operation,
		// such as the lowercasing in splitPatterns.
		java.util.Locale.setDefault(locale);
		dateFormat
			= new java.text.SimpleDateFormat("yyyy MMM dd", locale);
		timeFormat = new java.text.SimpleDateFormat("HH:mm", locale);
		// Any exception from the refresh is ignored, so a language change always completes.
		try {
			if (WebAssistantServer.engine != null) {
				WebAssistantServer.engine.onResume();
			}
		} catch (Exception e) {
		}
	}

/**
* Reset all options to their defaults; the language follows the system.
*/
	public final void resetDefaults() {
		// Fields not assigned here keep their current values, for example cacheDeactive,
		// startHost, accessIpFrom, accessIpTo and the window geometry. Each derived field is
		// recomputed right after its inputs are set.
		port = 8080;
		view = 1;
		online = false;
		htmlReloadTime = reloadTimes[6];
		gifReloadTime = reloadTimes[7];
		updateMinReloadTime();
		reload = true;
		displayProtocol = false;
		displayStatistic = false;
		protocolBrowser = true;
		protocolFrett = true;
		protocolErr = true;
		// System properties form a Hashtable; a user.language of de in any letter case selects
		// German.
		java.util.Hashtable properties =
			(java.util.Hashtable)java.lang.System.getProperties();
		if (properties != null) {
			setLanguage("de".equalsIgnoreCase((String)properties.
				get("user.language")) ? 1 : 0);
		}
		scriptOptions.enabled = false;
		fontSize = 12;
		ieSidebar = false;
		ieSidebarUrl =
			"http://ie.search.msn.com/de/srchasst/srchasst.htm";
		clientServerFrame = false;
		toolTipInitialDelay = 750;
		toolTipDismissDelay = 300000;
		toolTipReshowsDelay = 750;
		proxyHttp = false;
		proxyHttpUrl = "";
		proxyHttpPort = 80;
		httpVersion = 1;
		referer = 0;
		userAgent = 2;
		userAgentAdd = true;
		userAgentManual = defaultUserAgent;
		cookieFromServer = true;
		cookieToServer = true;
		proxyFtp = false;
		proxyFtpUrl = "";
		proxyFtpPort = 21;
		ftpPassword = 0;
		ftpPasswordManual = "";
		frettDepth = 1;
		frettFollow = 0;
		frettType = 0;
		cacheActive = new String[0];
		maxCacheSize = 20;
		store = true;
		// A new FilterSettings is created here, and the loaders then fill it.
		filters = new FilterSettings();
		filters.filterEnabled = false;
		filters.sessionEnabled = true;
		filterIndex = 1;
		noFoundIndex = 1;
		localLinkOffline = true;
		localLinkOnline = false;
		localLinkMark = 0;
		localLinkManual = "cursor:crosshair;background-color:#99cc66;";
		updateLocalLinkEnabled();
		updateLocalLinkStyle();
		changeText = false;
		changeTextMark = 0;
		changeTextManual = "background-color:#99ccee;";
		updateChangeTextStyle();
		accessIndex = 0; // local
		browserProgram = null;
		browserStart = false;
		startPage = "http://ls";
		displayMode = 0;
		highlightStyle = "background-color:#FFFF99;";
		applyDisplayMode();
	}

/**
* Write all options to the settings file in the program directory.
*/
	public final void saveOptions() {
		// Header version 5 makes loadFile read the file as key=value lines and not write it back.
		// A value that is null or blank produces no line, so on the next load that field keeps
		// what resetDefaults set.
		String text =
			new StringBuffer("MM3-WebAssistant Dat 5\r\n")
			.append(formatBoolean("isOnline", online))
			.append(formatTime("htmlReloadTime",
				htmlReloadTime, reloadTimes, reloadTimeNames))
			.append(formatTime("gifReloadTime",
				gifReloadTime, reloadTimes, reloadTimeNames))
			.append("\r\n")
			.append(formatBoolean("isRelaod", reload))
			.append("\r\n")
			.append(formatBoolean("isDisplayProtocol", displayProtocol))
			.append(formatBoolean("isDisplayStatistic", displayStatistic))
			.append("\r\n")
			.append(formatBoolean("isProtocolBrowser", protocolBrowser))
			.append(formatBoolean("isProtocolFrett", protocolFrett))
			.append(formatBoolean("isProtocolErr", protocolErr))
			.append("\r\n")
			.append("//general").append("\r\n")
			.append(formatChoice("language", languageIndex, languages))
			.append("\r\n")
			.append(formatLine("browserProgram", browserProgram))
			.append(formatBoolean("isBrowserStart", browserStart))
			.append(formatLine("startPage", startPage))
			.append(formatBoolean("isClientServerFrame", clientServerFrame))
			.append("\r\n")
			.append("//Command ls").append("\r\n")
			.append(formatBoolean("isJavaScript", scriptOptions.enabled))
			.append(formatLong("fontSize", fontSize))
			.append("\r\n")
			.append(formatBoolean("isIeSidebar", ieSidebar))
			.append(formatLine("ieSidebarURL", ieSidebarUrl))
			.append("\r\n").append("\r\n").append("//program start")
			.append("\r\n").append(formatLong("port", port))
			.append(formatChoice("view", view, viewNames))
			.append(formatLong("toolTipInitialDelay", toolTipInitialDelay))
			.append(formatLong("toolTipDismissDelay", toolTipDismissDelay))
			.append(formatLong("toolTipReshowsDelay", toolTipReshowsDelay))
			.append("\r\n").append("//HTTP protocol").append("\r\n")
			.append(formatBoolean("isProxyHttp", proxyHttp))
			.append(formatLine("proxyHttpUrl", proxyHttpUrl))
			.append(formatLong("proxyHttpPort", proxyHttpPort))
			.append("\r\n")
			.append(formatChoice("httpVersion", httpVersion, httpVersionNames))
			.append(formatChoice("referer", referer, refererNames))
			.append(formatChoice("userAgent", userAgent, userAgentNames))
			.append(formatBoolean("isUserAgentAdd", userAgentAdd))
			.append(formatLine("userAgentManual", userAgentManual))
			.append("\r\n")
			.append(formatBoolean("isCookieToServer", cookieToServer))
			.append(formatBoolean("isCookieFromServer", cookieFromServer))
			.append("\r\n").append("//FTP protocol").append("\r\n")
			.append(formatBoolean("isProxyFtp", proxyFtp))
			.append(formatLine("proxyFtpUrl", proxyFtpUrl))
			.append(formatLong("proxyFtpPort", proxyFtpPort))
			.append("\r\n")
			.append(formatChoice("ftpPassword", ftpPassword, ftpPasswordNames))
			.append(formatLine("ftpPasswordManual", ftpPasswordManual))
			.append("\r\n").append("//marks").append("\r\n")
			.append(formatBoolean("isLocalLinkOffline", localLinkOffline))
			.append(formatBoolean("isLocalLinkOnline", localLinkOnline))
			.append(formatChoice("localLinkMark", localLinkMark,
				localLinkMarkNames))
			.append(formatLine("localLinkManual", localLinkManual))
			.append("\r\n")
			.append(formatBoolean("isChangeText", changeText))
			.append(formatChoice("changeTextMark", changeTextMark,
				changeTextMarkNames))
			.append(formatLine("changeTextManual", changeTextManual))
			.append("\r\n").append("//frett").append("\r\n")
			.append(formatLong("frettDepth", frettDepth))
			.append(formatChoice("frettFollow", frettFollow, frettFollowNames))
			.append(formatChoice("frettTyp", frettType, frettTypeNames))
			.append("\r\n").append("//cache").append("\r\n").toString();
		int length;
		// The active list is copied into a separate array before it is encoded.
		String strings[] = new String[(length = cacheActive.length)];
		for (int i = 0; i < length; i++) {
			strings[i] = cacheActive[i];
		}
		text = text
			.concat(formatList("cacheActive", strings))
			.concat(formatList("cacheDeactive", cacheDeactive))
			.concat(formatBoolean("isStore", store))
			.concat("\r\n")
			.concat("//filter").concat("\r\n")
			.concat(formatBoolean("isFilter", filters.filterEnabled))
			.concat(formatBoolean("isSession", filters.sessionEnabled))
			.concat(formatChoice("filter", filterIndex, filterNames))
			.concat("\r\n")
			.concat(formatList("filterDomain", filters.patterns[1]))
			.concat("\r\n")
			.concat(formatList("filterSubDomain", filters.patterns[2]))
			.concat("\r\n")
			.concat(formatList("filterDir", filters.patterns[0]))
			.concat("\r\n")
			.concat(formatList("filterFile", filters.patterns[3]))
			.concat("\r\n").concat("//update").concat("\r\n")
			.concat(formatLine("updateHtmlArchiv", startHost)).concat("\r\n")
			.concat("//local").concat("\r\n")
			.concat(formatChoice("noFound", noFoundIndex, noFoundNames))
			.concat("\r\n").concat("//client").concat("\r\n")
			.concat(formatChoice("access", accessIndex, accessNames));
		// Each part is written as a number, so a part that could not be read is saved as -1.
		if (accessIpFrom != null) {
			text += formatLine("accessIpFrom",
				new StringBuffer().append(accessIpFrom[0]).append(".")
				.append(accessIpFrom[1]).append(".")
				.append(accessIpFrom[2]).append(".")
				.append(accessIpFrom[3]).toString());
		}
		if (accessIpTo != null) {
			text += formatLine("accessIpTo",
				new StringBuffer().append(accessIpTo[0]).append(".")
				.append(accessIpTo[1]).append(".")
				.append(accessIpTo[2]).append(".")
				.append(accessIpTo[3]).toString());
		}
		// The window geometry ends the file.
		text += "\r\n//MM3WebAssistant\r\n\r\n" +
			formatLong("x", windowX) +
			formatLong("y", windowY) +
			formatLong("w", windowWidth) +
			formatLong("h", windowHeight);
		Writer writer = null;
		try {
			// The encoding matches loadFile. Write errors are ignored, so a failed save leaves no
			// trace but the writer is closed.
			writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(
				new StringBuffer(String.valueOf(appDir))
				.append(PathConstants.CONFIG_DIR)
				.append("MM3-WebAssistant.dat").toString()),
				"ISO-8859-1"));
			writer.write(text);
			writer.flush();
			writer.close();
		} catch (Exception ignore) {
			try {
				writer.close();
			} catch (Exception e) {}
		}
	}

	private final String formatChoice
		(String key, int value, String[] choice) {
		// An index out of range is written as the first name, so httpVersion 5 saves HTTP/0.9.
		if ((value < 0)
		|| (value >= choice.length)) {
			value = 0;
		}
		return formatLine(key, choice[value]);
	}

	private final String formatLong(String key, long value) {
		// int fields widen to long here and are written in decimal.
		return formatLine(key, String.valueOf(value));
	}

	private final String formatLine(String key, String value) {
		// Trims the value; null or blank returns an empty string, so the key is left out entirely.
		if ((value != null) && ((value = value.trim()).length() > 0)) {
			return new StringBuffer(key).append("=").append(value)
				.append("\r\n").toString();
		}
		return "";
	}

	private final String formatBoolean(String key, boolean value) {
		// Written as yes or no, which parseBooleanOr reads back.
		return formatLine(key, value ? "yes" : "no");
	}

/**
* Encode values, each ended by ";_", with ';' doubled.
*/
	private final String formatList(String key, String[] v) {
		char next;
		StringBuffer buffer = new StringBuffer();
		String s;
		// Example: {"a;b","c"} gives a;;b;_c;_, which splitList decodes back into the same two
		// values. An empty or null array yields no line.
		if ((v != null) && (v.length > 0)) {
			for (int i0 = 0; i0 < v.length; i0++) {
				s = v[i0];
				for (int i = 0; i < s.length(); i++) {
					if ((next = s.charAt(i)) == ';') {
						buffer.append(";;");
					} else {
						buffer.append(next);
					}
				}
				buffer.append(";_");
			}
		}
		return formatLine(key, buffer.toString());
	}

/**
* Build preferred string; a time not in the table gives no line, so the next load keeps the default
*/
	private final String formatTime
	(String key, long value, long[] times, String[] names) {
		int index = times.length;
		// Searches from the end, and index ends at -1 when nothing matches. Example:
		// reloadTimes[3] gives 10min.
		while (index-- > 0) {
			if (value == times[index]) {
				break;
			}
		}
		return formatLine(key, (index < 0) ? null : names[index]);
	}

/**
* Display text for a reload time.
*/
	public final String getReloadTimeText(long time) {
		int key;
		// Each table time maps to a text-table key. Zero, the first table entry, has no branch of
		// its own, so it takes the last key along with any time outside the table.
		if (time == (reloadTimes[11])) {
			key = 180;
		} else if (time == (reloadTimes[1])) {
			key = 62;
		} else if (time == (reloadTimes[2])) {
			key = 330;
		} else if (time == (reloadTimes[3])) {
			key = 339;
		} else if (time == (reloadTimes[4])) {
			key = 169;
		} else if (time == (reloadTimes[5])) {
			key = 98;
		} else if (time == (reloadTimes[6])) {
			key = 329;
		} else if (time == (reloadTimes[7])) {
			key = 47;
		} else if (time == (reloadTimes[8])) {
			key = 372;
		} else if (time == (reloadTimes[9])) {
			key = 437;
		} else if (time == (reloadTimes[10])) {
			key = 286;
		} else {
			key = 470;
		}
		return TextTable.getString(key);
	}

	public static String getFontSizeText() {
		return String.valueOf(fontSize);
	}

/**
* Name of the selected HTTP version.
*/
	public final String getHttpVersion() {
		return httpVersionNames[httpVersion];
	}

/**
* Code of the current language.
*
* @return    [languageIndex] if correct, en otherwise
*/
	public static String getLanguage() {
		// An index outside languages throws, and the catch answers with en.
		try {
			return languages[languageIndex];
		} catch (Exception e) {
			return "en";
		}
	}

/**
* Product site name, depending on the language.
*/
	public static String getProductName() {
		// Index 1 selects the German site name, and any other index the default one.
		if (languageIndex == 1) {
			return "sitetools-de.example";
		} else {
			return "sitetools.example";
		}
	}

/**
* URL of a private page in the current language.
*/
	public static String getPrivateUrl(String fileName) {
		// Only index 1 selects the de path; every other index uses en.
		return new StringBuffer(60).append("http://tools.example/")
			.append("WebAssistant/private/")
			.append((languageIndex == 1) ? "de" : "en")
			.append('/').append(fileName).toString();
	}

/**
* Split patterns separated by ',', tabs or line breaks into lower case
* values without duplicates.
*/
	private final String[] splitPatterns(String text) {
		// Tokens are trimmed and lowercased with the default locale that setLanguage sets, and
		// empty or repeated tokens are dropped, keeping first-seen order. Example: "A.com,
		// a.com,b" gives a.com and b.
		Vector v = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(text, ",\n\t\r");
		while (tokenizer.hasMoreTokens()) {
			String pattern = tokenizer.nextToken().trim().toLowerCase();
			if ((pattern.length() > 0) && (!v.contains(pattern))) {
				v.addElement(pattern);
			}
		}
		String result[] = new String[(v.size())];
		v.copyInto(result);
		return result;
	}

/**
* Make each active cache entry end with a path separator.
*/
	public final void ensureTrailingSeparators() {
		// Appends the platform separator to an entry that ends with neither '/' nor '\', so cache
		// becomes cache/ on a system whose separator is '/'.
		for (int i = (cacheActive.length); i-- > 0; ) {
			String entry = cacheActive[i];
			if (!entry.endsWith("/") && !entry.endsWith("\\")) {
				cacheActive[i] = entry + File.separatorChar;
			}
		}
	}

	/**
	 * Returns an empty string and no field values.
	 */
	public final String toString() {
		return "";
	}
}
