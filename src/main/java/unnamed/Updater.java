/*
 * Checks a fixed update server for a newer release, downloads the release archive into the update
 * folder and unpacks it into the program directory and a caller-chosen root. isUpdateAvailable
 * fetches update.txt, parses its key=value lines into the static updateInfo and compares the
 * version to the built-in 2003/400. For type 1 lists it also confirms the archive size with a HEAD
 * request. Every network step goes through openRequest, which leaves the parsed reply in the
 * headers field for the caller to inspect. reportTotal, reportProgress and tick are empty hooks
 * called along the way; the intended order is isUpdateAvailable, downloadArchive, unpackArchive.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Controls actual update.
 *
 */
public class Updater {
    /**
     * Settings captured at construction; openRequest reads its proxy fields.
     */
    public WebAssistantSettings config;
    /**
     * Static and replaced on every isUpdateAvailable call; besides the parsed pairs it receives
     * "date", "version" and "length".
     */
    public static Options updateInfo;
    /**
     * Headers of the most recent openRequest reply.
     */
    public HttpResponse headers;

    /**
     * Reads the size of the update archive.
     *
     */
    private final boolean readLength() throws Exception {
        // HEAD request whose stream is closed at once; a length is stored only for status 200 with
        // a content-length header.
        openRequest("HEAD ", WebAssistantSettings.getLanguage() + "/MM3-WebAssistant.zip", -1).close();
        int len;
        if (headers.hasStatus(200) && (len = headers.getIntHeader("content-length", -1)) != -1) {
            updateInfo.putInt("length", len);
            return true;
        }
        return false;
    }

    public Updater() {
        config = WebAssistantServer.settings;
    }

    /**
     * Checks the version and initializes the update config.
     *
     */
    public final boolean isUpdateAvailable(long count) throws Exception {
        updateInfo = new Options();
        // Stays 1 when the first line lacks the expected marker.
        int type = 1;

        // Network or parse failures are swallowed here and detected just below by the missing
        // major value.
        try {
            String list = fetchUpdateList(count);

            StringTokenizer st = new StringTokenizer(list, "\n\r");
            String line = st.nextToken().trim();
            if (line.startsWith("MM3-WebAssistant Update")) {
                // Type is the last word of the marker line, e.g. "MM3-WebAssistant Update 2" gives
                // 2; later blank lines and lines starting with '#' are skipped.
                type = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
                while (st.hasMoreTokens()) {
                    if ((line = st.nextToken().trim()).length() > 0 && line.charAt(0) != '#') {
                        updateInfo.putPair(line, '=');
                    }
                }
            }
        } catch (Exception exc) {}

        // No valid update info received
        int major = updateInfo.getInt("major", 0);
        if (major == 0) {
            throw new Exception("");
        }
        int minor = updateInfo.getInt("minor", 0);

        // Check remote version against built-in version
        if ((major == 2003 && minor > 400) || major > 2003) {
            updateInfo.put("date", major + "/" + minor);
            // Type above 1 reports an update without checking the archive.
            if (type > 1) {
                updateInfo.put("version", Boolean.TRUE);
                return true;
            }
            // Check that the full archive is available
            return readLength();
        }
        return false;
    }

    /**
     * Replaces each '/' with the platform separator, e.g. "img/a.gif" becomes "img\a.gif" on
     * Windows.
     */
    private final String toNativePath(String path) {
        int len = path.length();
        StringBuffer buf = new StringBuffer(len);
        for (int i = 0; i < len; ++i) {
            char ch;
            if ((ch = path.charAt(i)) == '/') {
                buf.append(File.separatorChar);
            } else {
                buf.append(ch);
            }
        }
        return buf.toString();
    }

    /**
     * Canonical paths resolve "..", so an entry like "../x" falls outside base; the separator
     * appended to root stops "/app" from matching "/app2/x".
     */
    private final boolean isInside(String base, String path) throws IOException {
        String root = new File(base).getCanonicalPath();
        String target = new File(base + path).getCanonicalPath();
        if (target.equals(root)) {
            return true;
        }
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        return target.startsWith(root);
    }

    /**
     * Expands a zip archive.
     *
     */
    public final boolean unpackArchive(String outputRoot) throws Exception {
        // Expects the archive fetched by downloadArchive; returns false when it is absent.
        File update = new File(WebAssistantSettings.appDir + PathConstants.UPDATE_DIR + "MM3-WebAssistant.zip");

        if (!update.isFile()) {
            return false;
        }

        ZipFile zip = new ZipFile(update);

        byte[] buf = new byte[32768];

        // Ignore any failure of the progress callback
        try {
            // Progress hooks are optional, so any failure in reportTotal is ignored.
            reportTotal(zip.size());
        } catch (Throwable e) {}

        // A failed jar or file, thrown after all entries are unpacked
        Exception jarFailed = null;

        Enumeration entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String name = entry.toString();
            // Matching uses the lowercased name while paths keep the original case, e.g.
            // "Program/lib/x.txt" goes to appDir plus "lib/x.txt" (prefix lengths 8 and 6).
            String test = name.toLowerCase();

            tick();

            String outPath = null;
            if (test.startsWith("program/")) {
                outPath = WebAssistantSettings.appDir;
                name = name.substring(8);
            } else if (test.startsWith("cache/")) {
                outPath = outputRoot;
                name = name.substring(6);
            }
            // Entries outside the two known trees, or resolving outside their target directory,
            // are skipped.
            if (outPath == null) {
                continue;
            }
            if (!isInside(outPath, toNativePath(name))) {
                continue;
            }

            // Directories: create
            if (entry.isDirectory()) {
                new File(outPath + toNativePath(name)).mkdirs();
                continue;
            }

            // Any entry ending in the program jar name, in any case, is rebuilt by extractJar
            // instead of being copied under its own path.
            if (test.endsWith("mm3-webassistant.jar")) {
                try {
                    extractJar(zip.getInputStream(entry));
                } catch (Exception jx) {
                    jarFailed = jx;
                }
                continue;
            }

            // Normal files: make directory
            int pos;
            // pos is -1 without a slash, so pos + 1 is 0; e.g. "img/a.gif" gives pos 3, creates
            // "img/", and 4 != 9 lets the file be written.
            if ((pos = name.lastIndexOf('/')) != -1) {
                String dir = toNativePath(name.substring(0, pos + 1));
                new File(outPath + dir).mkdirs();
            }

            // Unpack
            if (pos + 1 != name.length()) {
                try {
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(outPath + name);
                    try {
                        // pos is reused as the byte count of each read.
                        while ((pos = in.read(buf)) != -1) {
                            out.write(buf, 0, pos);
                        }
                    } catch (Exception exc) {
                        // A read failure is recorded, yet the streams are still flushed and
                        // closed.
                        jarFailed = exc;
                    }
                    out.flush();
                    out.close();
                    in.close();
                } catch (Exception exc) {
                    jarFailed = exc;
                }
            }
        }

        zip.close();

        if (jarFailed != null) {
            throw jarFailed;
        }

        return true;
    }

    /**
     * Downloads a zip archive.
     *
     */
    public final void downloadArchive() throws Exception {
        // openRequest already throws on a non-success reply; any reply other than 200 still lands
        // on the failure path below.
        WebPages response = openRequest("GET ", WebAssistantSettings.getLanguage() + "/MM3-WebAssistant.zip", -1);

        if (headers.hasStatus(200)) {
            byte[] buf = new byte[32768];

            String outputFolder = WebAssistantSettings.appDir + PathConstants.UPDATE_DIR;
            new File(outputFolder).mkdirs();
            // The old archive is removed first, and a broken transfer deletes its partial file, so
            // unpackArchive never sees an incomplete zip.
            new File(outputFolder + "MM3-WebAssistant.zip").delete();

            // Download zip
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(outputFolder + "MM3-WebAssistant.zip"));

                int pos;
                int read = 0;
                while ((pos = response.readRange(buf, 0, 32768)) != -1) {
                    out.write(buf, 0, pos);
                    read += pos;
                    // Reports the cumulative byte count after each chunk.
                    reportProgress(read);
                }
                out.flush();
                out.close();
                response.close();
                // Success leaves here; every other path ends in the exception below.
                return;
            } catch (Exception exc) {
                try {
                    out.close();
                } catch (Exception exc2) {}
            }

            new File(outputFolder + "MM3-WebAssistant.zip").delete();
        }

        try {
            response.close();
        } catch (Exception exc) {}
        throw new Exception("broken Download");
    }

    private final void extractJar(InputStream jar) throws Exception {
        String jarName = "MM3-WebAssistant.jar";

        try {
            // Recovers the running jar's file name from a URL like
            // "jar:file:/dir/Name.jar!/text.dat": the last 10 characters are "!/text.dat", and the
            // slash before them marks the name start, giving "Name.jar"; otherwise the default
            // name stays.
            String url = getClass().getResource("/text.dat").toString();
            if (url != null && url.endsWith("!/text.dat")) {
                int pos;
                if ((pos = url.length() - 10) > 0 && (pos = url.lastIndexOf('/', pos)) > 0) {
                    jarName = url.substring(pos + 1, url.length() - 10);
                }
            }
        } catch (Exception exc) {
        }

        ZipInputStream zin = new ZipInputStream(jar);
        // Overwrites the jar in appDir, copying every entry with its original ZipEntry metadata.
        ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(WebAssistantSettings.appDir + jarName));
        byte[] buf = new byte[32768];
        ZipEntry entry;

        while ((entry = zin.getNextEntry()) != null) {
            zout.putNextEntry(entry);

            try {
                int pos;
                while ((pos = zin.read(buf)) != -1) {
                    zout.write(buf, 0, pos);
                }
            } catch (Exception exc) {
                throw exc;
            }

            try {
                zout.flush();
                zout.closeEntry();
            } catch (Exception exc) {
                throw exc;
            }
            zin.closeEntry();
        }

        zin.close();
        zout.close();
    }

    /**
     * reportTotal, reportProgress and tick do nothing here; subclasses may override them to show
     * progress.
     */
    public void reportTotal(int total) {}

    public void reportProgress(int read) {}

    public void tick() {}

    private final WebPages openRequest(String method, String path, long count) throws Exception {
        tick();

        // When proxied, the request target is absolute and the socket goes to the proxy; HTTP/1.0
        // with "connection: close" makes the body end when the server closes the socket.
        StringBuffer req = new StringBuffer(500).append(method);
        Socket sock;

        if (config.proxyHttp) {
            sock = new Socket(config.proxyHttpUrl, config.proxyHttpPort);
            req.append("http://www.updates.example");
        } else {
            sock = new Socket("www.updates.example", 80);
        }
        req.append("/WebAssistant/private/update/").append(path).append(" HTTP/1.0\r\n" + "accept: */*\r\n" + "accept-language: ").append(WebAssistantSettings.getLanguage()).append("\r\n" + "user-agent: ").append(ContactSender.userAgent);
        // A count other than -1 is appended to the user-agent value as "4; <count>; ", e.g. count
        // 12 gives "4; 12; ".
        if (count != -1) {
            req.append("4; ").append(count).append("; ");
        }
        req.append("\r\n" + "host: www.updates.example\r\n" + "connection: close\r\n" + "proxy-connection: close\r\n\r\n");
        OutputStream out = sock.getOutputStream();
        // Request bytes use the platform default charset.
        out.write(req.toString().getBytes());
        out.flush();

        // Headers
        String line;
        WebPages response = new WebPages(sock.getInputStream());
        if ((line = response.readLine()) == null) {
            sock.close();
            throw new Exception("");
        }
        headers = new HttpResponse();
        headers.parseStatusLine(line);
        while ((line = response.readLine()) != null) {
            headers.addHeader(line);
        }
        // Non-success replies close the socket and throw, so callers only get a stream for
        // accepted requests.
        if (!headers.isSuccess()) {
            sock.close();
            throw new Exception("");
        }

        // The body stream is wrapped according to the reply's gzip content-encoding.
        response.wrapStream(headers.headerEquals("content-encoding", "gzip"));
        return response;
    }

    private final String fetchUpdateList(long count) throws Exception {
        WebPages response = openRequest("GET ", "update.txt", count);

        tick();

        byte[] buf = new byte[32768];
        int pos;
        StringBuffer textBuf = new StringBuffer();

        while ((pos = response.readRange(buf, 0, 32768)) != -1) {
            // ISO-8859-1 maps one byte to one char, so decoding chunk by chunk loses nothing at
            // chunk boundaries.
            textBuf.append(new String(buf, 0, pos, "ISO-8859-1"));
        }

        response.close();

        return textBuf.toString();
    }
}
