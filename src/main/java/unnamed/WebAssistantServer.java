/*
 * Starts the application and runs its local HTTP server. startApp shows a splash window, loads
 * texts, images and mime types, and works out the program and cache directories. It then loads
 * settings and options and either opens an install wizard or goes straight to onValue. onValue
 * builds the window engine and transfer model, checks the port, opens the server socket and starts
 * this thread. This thread's run loop accepts connections and passes each one to a
 * ConnectionHandler. The settings, engine and server socket are static and shared by all code that
 * uses this class.
 */
package unnamed;

import java.awt.Frame;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WebAssistantServer
extends Thread
implements Callback {
    /**
     * Created at the start of startApp; the later startup steps fill and read it.
     */
    public static WebAssistantSettings settings;
    /**
     * The window engine chosen in onValue; it is null until then.
     */
    public static WizardPage engine = null;

    /**
     * Static, so closeServerSocket, run and finalize all act on the one socket; it stays null when
     * the first bind fails.
     */
    public static ServerSocket serverSocket;
    /**
     * Created in onValue, after the engine is built and before engine.attach(this).
     */
    public TransferModel linkScheduler;
    public IdTracker statistics;
    /** Cached java.net.URLDecoder class for the reflective decode call. */
    public static Class urlDecoderClass;
    /** Cached java.lang.String class for the reflective decode call. */
    public static Class stringClass;

    /**
     * Loads a class by name; a missing class becomes a
     * <code>NoClassDefFoundError</code>.
     */
    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an error lets callers skip a throws clause;
            // initProgramPath catches Throwable around its use.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Closes the server socket, ignoring any error.
     */
    public final void closeServerSocket() {
        // Called from run when accept fails and from finalize; a null socket raises an exception
        // that is ignored here.
        try {
            serverSocket.close();
        } catch (Exception e) {
        }
    }

    public WebAssistantServer() {
        // The thread gets an empty name; it starts only in openServerSocket.
        super("");
    }

    public static final Frame createFrame() {
        // Builds a titled frame with the banner icon but leaves it hidden.
        Frame frame = new Frame("MM3-WebAssistant Private");

        frame.setIconImage(ImageResources.bannerImage);

        return frame;
    }

    public void finalize()
    throws Throwable {
        // Closes the server socket when this object is garbage collected.
        closeServerSocket();
    }

    /**
     * Starts up the application.
     */
    public final void startApp(Options options) {
        // 26 equals the incrementProgress calls in startApp (11), loadResources (3) and onValue (12)
        // when nothing fails; keep them in step when adding steps.
        SplashWindow scrStartup = new SplashWindow(26);

        // Each incrementProgress below advances this bar by one of its 26 steps.
        scrStartup.setVisible(true);

        scrStartup.incrementProgress();

        settings = new WebAssistantSettings();

        scrStartup.incrementProgress();

        // loadResources handles its own failures, so the steps below run even when resources are
        // missing.
        loadResources(scrStartup);

        try {
            // The order matters: initCachePath and checkCaseInsensitiveFs build on appDir, which
            // initProgramPath sets.
            initProgramPath(options);

            scrStartup.incrementProgress();

            initCachePath();
            checkCaseInsensitiveFs();

            scrStartup.incrementProgress();

            // set default values
            settings.resetDefaults();

            scrStartup.incrementProgress();

            // The main settings file sits in the config directory below appDir, for example
            // /opt/app/config/MM3-WebAssistant.dat on a Unix-like system.
            settings.loadFile(WebAssistantSettings.appDir +
                                      PathConstants.CONFIG_DIR + "MM3-WebAssistant.dat",
                              true);

            scrStartup.incrementProgress();

            // optional extra resource file
            String resource;

            // The resource option names an extra settings file; it is removed so that
            // applyProperties does not receive it as a property.
            if ((resource = options.getString("resource")) != null) {
                options.remove("resource");
                settings.loadFile(resource, false);
            }

            scrStartup.incrementProgress();

            // Runs after both loadFile calls, so option values are set last.
            settings.applyProperties(options);

            scrStartup.incrementProgress();

            // Runs before the server socket and any connection handler exist.
            disableDnsCache();

            statistics = new IdTracker();

            scrStartup.incrementProgress();

            WebAssistantSettings.owner = new Registration();
            WebAssistantSettings.owner.load();

            scrStartup.incrementProgress();

            // True only for view SWING (1) with Swing available. It selects the window class in
            // onValue.
            boolean useSwing = (settings.view == 1) &&
                               classExists("javax.swing.JComponent");

            scrStartup.incrementProgress();

            // Carries the splash window and the Swing choice to onValue or to the wizard.
            ConnectionState state = new ConnectionState();

            state.splash = scrStartup;
            state.useSwing = useSwing;

            // With registration flag 1 set, an install wizard is shown first; otherwise startup
            // continues directly in onValue.
            if (Registration.hasFlag(1)) {
                // 1: older Java, 2: Java 1.3, 3: Java 1.4 or newer
                int version = 1;

                // The Java version is probed only when Swing is in use and java.awt.BasicStroke
                // exists; otherwise version stays 1 and the AWT wizard is used.
                if (useSwing && classExists("java.awt.BasicStroke")) {
                    try {
                        String specVersion =
                                System.getProperty("java.specification.version");

                        if (specVersion != null) {
                            // For "1.4", major 1 and minor 4 give 3; "1.3" gives 2; "11" has no
                            // dot, so major 11 and minor 0 give 3. A value such as "1.3.1" makes
                            // parseInt fail on "3.1", and the catch leaves version at 1.
                            int dotIndex = specVersion.indexOf('.');
                            int majorVersion;
                            int minorVersion;

                            if (dotIndex != -1) {
                                majorVersion = Integer.parseInt(
                                                       specVersion.substring(0,
                                                                             dotIndex));
                                minorVersion = Integer.parseInt(specVersion.substring(dotIndex +
                                                                                              1));
                            } else {
                                majorVersion = Integer.parseInt(specVersion);
                                minorVersion = 0;
                            }

                            if ((majorVersion == 1) && (minorVersion == 3)) {
                                version = 2;
                            } else if ((majorVersion > 1) ||
                                       ((majorVersion == 1) &&
                                       (minorVersion >= 4))) {
                                version = 3;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                switch (version) {
                    case 1: {
                        new InstallWizard(this, state);

                        break;
                    }
                    case 2:
                    case 3: {
                        // Version 3 passes true and version 2 passes false.
                        new SwingInstallWizard(this, state, (version == 3));

                        break;
                    }
                    default: {
                        break;
                    }

                }
            } else {
                onValue(state);
            }
        } catch (Exception e) {
            // Failures here and in onValue when called from line 195 end startup; they are
            // printed, and logged when logging is on.
            if (Log.enabled) {
                Log.logError("Err Ende", e);
                Log.close();
            }
            WebPages.printError(e);
        }
    }

    /**
     * Checks whether the file system distinguishes upper and lower case.
     */
    private final void checkCaseInsensitiveFs() {
        boolean caseOK;

        try {
            if (Log.enabled) {
                Log.write("test lowUp: " +
                                  WebAssistantSettings.appDir + PathConstants.CONFIG_DIR);
            }

            // create config directory
            File fileOrginal = new File(WebAssistantSettings.appDir +
                                                PathConstants.CONFIG_DIR);

            // Creates the real config directory first, so its canonical path refers to an existing
            // entry.
            fileOrginal.mkdirs();

            if (Log.enabled) {
                Log.write("orginal: " + fileOrginal);
            }

            // The same path with the config part in upper case, for example appDir + "CONFIG" +
            // separator.
            File fileTest = new File(WebAssistantSettings.appDir +
                                             PathConstants.CONFIG_DIR.toUpperCase());

            if (Log.enabled) {
                Log.write("test:    " + fileTest);
            }

            if (Log.enabled) {
                Log.write("fileOrginal: " + fileOrginal.getCanonicalPath());
            }

            if (Log.enabled) {
                Log.write("fileTest:    " + fileTest.getCanonicalPath());
            }

            // If the file system maps CONFIG onto config, both canonical paths name the same
            // directory and are equal, so caseOK becomes false; distinct paths make it true.
            caseOK = !fileOrginal.getCanonicalPath().equals(fileTest.
                                                                    getCanonicalPath());

            if (Log.enabled) {
                Log.write("isCase:      " + caseOK);
            }

            // As a further check, creates and then deletes the upper-case directory; an exception
            // from mkdirs clears caseOK, while mkdirs returning false leaves it set.
            if (caseOK && !fileTest.exists()) {
                try {
                    if (fileTest.mkdirs()) {
                        // delete test config dir that was just created,
                        // failure is not a problem in this case
                        try {
                            fileTest.delete();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    caseOK = false;
                }
            }
        } catch (Exception e) {
            // Any failure, such as getCanonicalPath throwing IOException, counts as not case
            // sensitive.
            caseOK = false;
        }

        // Every path through this method reaches this assignment, so the shared ready flag always
        // holds the outcome.
        WebAssistantSettings.ready = caseOK;

        if (Log.enabled) {
            Log.write("isCaseOK: " + caseOK);
        }
    }

    /**
     * Loads texts, images and mime types; shows a message if they are missing.
     */
    private final void loadResources(SplashWindow scrIndicator) {
        try {
            // Loads texts, then images, then mime types; each success advances the splash by one
            // step.
            new TextTable().load();

            scrIndicator.incrementProgress();

            new ImageResources();

            scrIndicator.incrementProgress();

            new MimeTypes();

            scrIndicator.incrementProgress();
        } catch (Exception e) {
            // A failure skips the remaining loads and their progress steps and shows the message
            // as an English and a German entry.
            new AboutDialog(new String[]
                                    {
                                            "HTML-Pages of the MM3-WebAssistant aren't available.\n" +
                                            "Please download the MM3-WebAssistant from the Internet.\n\n" +
                                            "http://www.tools-vendor.example/WebAssistant\n\n\n" +
                                            "System time: ",
                                            "Die Texte fuer den MM3-WebAssistant sind nicht mehr benutzbar.\n" +
                                            "Bitte laden Sie den MM3-WebAssistant erneut vom Internet (Download).\n\n" +
                                            "http://de.tools-vendor.example/WebAssistant\n\n\n" +
                                            "Systemzeit: "
                            },
                            true);
        }
    }

    public final void onValue(Object value) {
        // value must be the ConnectionState built in startApp; any other type throws
        // ClassCastException.
        ConnectionState state = (ConnectionState) value;
        SplashWindow splash = state.splash;
        boolean useSwing = state.useSwing;

        // With registration flag 4, a RegistrationSender is started and runs alongside the rest of
        // startup.
        if (Registration.hasFlag(4)) {
            (new RegistrationSender(this)).start();
        }

        splash.incrementProgress();

        settings.buildCacheKeys();

        splash.incrementProgress();

        // construct UI
        engine = useSwing ? new SwingEngine()
                 : new AwtAssistantWindow();

        splash.incrementProgress();

        linkScheduler = new TransferModel(this);

        splash.incrementProgress();

        engine.attach(this);

        splash.incrementProgress();

        engine.onPause();

        splash.incrementProgress();

        engine.onResume();

        splash.incrementProgress();

        engine.refresh();

        splash.incrementProgress();

        // The probe comes before openServerSocket, so a port already held by another program is
        // reported before the bind is tried.
        probeServerSocket();

        splash.incrementProgress();

        openServerSocket();

        splash.incrementProgress();

        engine.onFinish();

        splash.incrementProgress();

        // The browser is opened only after the server socket has been opened.
        if (settings.browserStart) {
            String browserStartPage;

            if ((browserStartPage = settings.startPage) != null) {
                openBrowser(browserStartPage);
            } else {
                openBrowser("about:blank");
            }
        }

        splash.incrementProgress();

        // Closed once all 12 steps of onValue have advanced it.
        splash.close();

        long currentMillis = System.currentTimeMillis();

        try {
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);

            cal.setLenient(true);
            cal.setTime(new Date(currentMillis));
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);

            cal.get(Calendar.YEAR);

            cal.getTime().getTime();
        } catch (Throwable e) {
        }

        (new UpdateScheduler()).start();
    }

    /**
     * Disables caching of DNS lookups.
     */
    private final void disableDnsCache() {
        // Try to force DNS expire times.
        //
        try {
            // A TTL of 0 seconds tells the JDK not to keep successful lookups; an exception, such
            // as a SecurityException under a restricted security manager, is ignored.
            System.getProperties().put("sun.net.inetaddr.ttl", "0");
        } catch (Exception e) {
        }
    }

    /**
     * Sets the cache path below the program directory. Call after {@link #initProgramPath}.
     */
    private final void initCachePath() {
        // For example, an appDir of /opt/app/ gives /opt/app/cache/; appDir already ends in a
        // separator, so none is added in between.
        WebAssistantSettings.startHost = WebAssistantSettings.appDir + "cache" +
                                         File.separatorChar;

        if (Log.enabled) {
            Log.write("pathCacheOK: " + WebAssistantSettings.startHost);
        }
    }

    /**
     * Determines current path and sets {@link WebAssistantSettings#appDir}.
     */
    private final void initProgramPath(Options options) {
        // A path option takes precedence; it is removed so that applyProperties later does not
        // receive it.
        String dir = options.getString("path");

        if (Log.enabled) {
            Log.write("pathProgram: " + dir);
        }

        if (dir != null) {
            options.remove("path");
        } else {
            // Without that option, the location of the bundled text.dat resource shows where the
            // program lives.
            URL url = getClass().getResource("/text.dat");

            if (Log.enabled) {
                Log.write("Url: " + url);
            }

            if (url != null) {
                dir = url.toString();

                if (Log.enabled) {
                    Log.write("pathUrl: " + dir);
                }

                if ("jar".equals(url.getProtocol())) {
                    if (Log.enabled) {
                        Log.write("jar");
                    }

                    // For a jar URL such as jar:file:/opt/app/wa.jar!/text.dat, dropping the 4
                    // characters of "jar:" leaves file:/opt/app/wa.jar!/text.dat.
                    dir = dir.substring(4);

                    if (dir.endsWith("!/text.dat")) {
                        // sIndex is where "!/text.dat" starts; searching back from there for '/'
                        // finds the slash before wa.jar, and cutting after it leaves
                        // file:/opt/app/.
                        int sIndex = dir.length() - "!/text.dat".length();

                        if (sIndex > 0) {
                            sIndex = dir.lastIndexOf('/', sIndex);

                            if (sIndex > 0) {
                                dir = dir.substring(0, sIndex + 1);
                            }
                        }
                    }

                    if (Log.enabled) {
                        Log.write("jarPath: " + dir);
                    }

                    // Re-parsing lets the file check below see the inner file protocol; if parsing
                    // fails, url stays a jar URL and dir keeps its "file:" prefix.
                    try {
                        url = new URL(dir);

                        if (Log.enabled) {
                            Log.write("newUrl: " + url);
                        }
                    } catch (Exception e) {
                        if (Log.enabled) {
                            Log.logError("newUrl", e);
                        }
                    }
                }

                if ("file".equals(url.getProtocol())) {
                    if (Log.enabled) {
                        Log.write("file");
                    }

                    // For file:/opt/app/, or file:/opt/app/text.dat outside a jar, dropping the 5
                    // characters of "file:" leaves /opt/app/, and any trailing text.dat is cut
                    // off.
                    dir = dir.substring(5);

                    if (dir.endsWith("text.dat")) {
                        dir = dir.substring(0, dir.length() -
                                                       "text.dat".length());
                    }

                    if (Log.enabled) {
                        Log.write("filePath: " + dir);
                    }
                }
            }
        }

        if (Log.enabled) {
            Log.write("pathProgam2: " + dir);
        }

        try {
            File file = new File(dir);

            if (Log.enabled) {
                Log.write("file: " + file);
            }

            if (Log.enabled) {
                Log.write("exists: " + file.exists());
            }

            if (Log.enabled) {
                Log.write("isFile: " + file.isFile());
            }

            if (Log.enabled) {
                Log.write("isDirectory: " + file.isDirectory());
            }

            // A path that does not exist may still be URL-encoded, such as %20 for a space; the
            // decoded form is used only if it exists.
            if (!(new File(dir)).exists()) {
                String decodeString;
                Class decoderClass;

                // decode the path via URLDecoder.decode(String, String) if available
                try {
                    // The decoder and String classes are looked up once and kept in the static
                    // fields for later calls.
                    if ((decoderClass = WebAssistantServer.urlDecoderClass) == null) {
                        decoderClass = classForName("java.net.URLDecoder");
                        WebAssistantServer.urlDecoderClass = decoderClass;
                    }

                    Class stringCls;

                    if ((stringCls = WebAssistantServer.stringClass) == null) {
                        stringCls = classForName("java.lang.String");
                        WebAssistantServer.stringClass = stringCls;
                    }

                    // Reflection calls the two-argument decode with UTF-8; any Throwable falls
                    // back to the one-argument decode, which uses the platform default charset.
                    decodeString = (String)
                                           decoderClass.
                                                   getMethod("decode",
                                                             new Class[]{
                                                                     stringCls,
                                                                     stringCls
                                                   }).invoke(decoderClass,
                                                             new Object[]{
                                                                     dir,
                                                                     "UTF-8"
                                                   });
                } catch (Throwable e) {
                    decodeString = URLDecoder.decode(dir);
                }

                if (Log.enabled) {
                    Log.write("UTF-8: " + decodeString);
                }

                File file2 = new File(decodeString);

                if (Log.enabled) {
                    Log.write("file: " + file2);
                }

                if (Log.enabled) {
                    Log.write("exists: " + file2.exists());
                }

                if (Log.enabled) {
                    Log.write("isFile: " + file2.isFile());
                }

                if (Log.enabled) {
                    Log.write("isDirectory: " + file2.isDirectory());
                }

                if (file2.exists()) {
                    dir = decodeString;
                }
            }
        } catch (Exception e) {
            // An error while checking or decoding leaves dir as it was.
            if (Log.enabled) {
                Log.logError("file UTF-8", e);
            }
        }

        // Adds a trailing separator when none is present, so names can be appended directly; for
        // example, /opt/app becomes /opt/app/.
        if (!dir.endsWith("/") && !dir.endsWith("\\") &&
            !dir.endsWith(String.valueOf(File.separatorChar))) {
            dir += File.separatorChar;
        }

        // Read afterwards by initCachePath, checkCaseInsensitiveFs and the settings file path in
        // startApp.
        WebAssistantSettings.appDir = dir;

        if (Log.enabled) {
            Log.write("pathProgramOK: " + WebAssistantSettings.appDir);
        }
    }

    /**
     * Opens the server socket and starts the accepting thread.
     */
    private final void openServerSocket() {
        try {
            // Binds on 127.0.0.1 alone while only the local user may connect (access "local");
            // the other access choices bind on all local addresses.
            serverSocket = (settings.accessIndex == 0) ? new ServerSocket(settings.port, 50, InetAddress.getByName("127.0.0.1")) : new ServerSocket(settings.port);
        } catch (Exception e) {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e2) {
                }
            }

            String errorType;

            // errorType becomes the simple class name plus the message; for example, class
            // java.net.BindException with "Address already in use" gives "BindException: Address
            // already in use".
            if (e != null) {
                errorType = e.getClass().toString();

                int dotIndex = errorType.lastIndexOf('.') + 1;

                if (dotIndex > 0) {
                    errorType = errorType.substring(dotIndex);
                }

                errorType += ": " + e.getMessage();
            } else {
                errorType = "";
            }

            // Both entries use the same text numbers, differing only in the last formatString
            // argument, 0 or 1, like the two-entry message in loadResources.
            new AboutDialog(new String[]
                                    {
                                            TextTable.formatString(274,
                                                                   new String[]
                                                                           {
                                                                                   errorType,
                                                                                   String.valueOf(settings.
                                                                                                          port)
                                                                   },
                                                                   0) +
                                            "\n\n\n" +
                                            TextTable.formatString(230,
                                                                   null,
                                                                   0) +
                                            ": ",
                                            TextTable.formatString(274,
                                                                   new String[]
                                                                           {
                                                                                   errorType,
                                                                                   String.valueOf(settings.
                                                                                                          port)
                                                                   },
                                                                   1) +
                                            "\n\n\n" +
                                            TextTable.formatString(230,
                                                                   null,
                                                                   1) +
                                            ": "
                            },
                            true);
        }

        // Reached whether or not binding succeeded, so the accept thread starts either way; this
        // method must run only once, because a thread can be started only once.
        WebPages.print(TextTable.getStringWithArg(413,
                                                  Integer.toString(settings.
                                                                           port)));

        // Start server thread
        start();
    }

    /**
     * Accepts incoming connections and hands each one to a handler;
     * closes the server socket when accepting fails.
     */
    public final void run() {
        try {
            for (;;) {
                // Stops on an exception, such as the IOException accept throws after
                // closeServerSocket, or the NullPointerException when the port could not be bound.
                new ConnectionHandler(serverSocket.accept(), this, settings.frettDepth);
            }
        } catch (Exception e) {
            // Any exception ends the accept loop for good; the socket is closed and the server
            // thread exits.
            closeServerSocket();
        }
    }

    public static void openBrowser(String browserLink) {
        // Uses the configured browser program; browserLink may be a page address or about:blank.
        BrowserLauncher.openUrlTarget(WebAssistantSettings.browserProgram,
                                      browserLink);
    }

    /**
     * Catching Throwable makes linkage errors count as absent, as well as ClassNotFoundException;
     * a class that is found is also initialized by Class.forName.
     */
    public final boolean classExists(String name) {
        try {
            Class.forName(name);
        } catch (Throwable e) {
            return false;
        }

        return true;
    }

    /**
     * Shows a message if the server port is already in use.
     */
    private final void probeServerSocket() {
        try {
            // Boolean.getBoolean reads the system property noSocketTest; when it is true, the
            // probe is skipped.
            if (Boolean.getBoolean("noSocketTest")) {
                return;
            }

            // A successful connection means something already listens on the port; a refused
            // connection throws, the exception is ignored, and no message appears.
            Socket serverBusyTest = new Socket("127.0.0.1", settings.port);

            if (serverBusyTest != null) {
                try {
                    serverBusyTest.close();
                } catch (Exception e) {
                }

                // Shows the same message as a failed bind in openServerSocket, with an empty error
                // type.
                new AboutDialog(new String[]
                                        {
                                                TextTable.formatString(274,
                                                                       new String[]
                                                                               {
                                                                                       "",
                                                                                       Integer.toString(settings.
                                                                                                                port)
                                                                       },
                                                                       0) +
                                                "\n\n\n" +
                                                TextTable.formatString(230,
                                                                       null,
                                                                       0) +
                                                ": ",
                                                TextTable.formatString(274,
                                                                       new String[]
                                                                               {
                                                                                       "",
                                                                                       Integer.toString(settings.
                                                                                                                port)
                                                                       },
                                                                       1) +
                                                "\n\n\n" +
                                                TextTable.formatString(230,
                                                                       null,
                                                                       1) +
                                                ": "
                                },
                                true);
            }
        } catch (Exception e) {
        }
    }
}
