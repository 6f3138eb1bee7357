/*
 * Sends a prepared HTTP request straight to the target host or through a proxy, parses the status
 * line and headers, then copies the response body into a local file, a mirror stream, an in-memory
 * text buffer, or a mix of these. A constructor fixes the request line and the endpoint, and
 * connect must then run before any download or list method, because those read through reader,
 * which connect opens. The copy methods share the inherited byteCount, contentLength, localFile,
 * response and socket state with writeOk. Each copy ends with disconnect, and the file-writing
 * variants also call discardPartial. That call deletes a local copy that failed, is empty, or is
 * shorter or longer than a known content length.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Manages the download of a file
 * from an HTTP server.
 *
 */
public class HttpDownload
        extends DownloadHandler {
    /**
     * Request headers whose status line the constructor sets and which sendRequest serializes onto
     * the socket.
     */
    public HttpResponse headers;

    public OutputStream output;
    public WebPages reader;
    /**
     * Cleared when any write to the local file fails, so that discardPartial deletes the file
     * afterwards.
     */
    public boolean writeOk = true;
    /**
     * Endpoint the socket really connects to: the proxy when one is used, otherwise the URL's own
     * host and port.
     */
    public String host;
    public int port;

    /**
     * The character set the text buffer is read in: one char per
     * byte, so a page keeps its own charset through the parser, the
     * cache and back to the browser.
     *
     */
    public String charset = "ISO-8859-1";
    /**
     * Taken from the file.encoding system property; the static block below substitutes ISO-8859-1
     * when the property is absent.
     */
    public static String defaultCharset =
            System.getProperty("file.encoding");

    static {
        if (defaultCharset == null) {
            defaultCharset = "ISO-8859-1";
        }
    }

    /**
     * Closes all connections and aborts the download.
     *
     */
    public final void disconnect() {
        // Each stream is closed in its own try, so a failure on one still lets the others close;
        // nulling the fields afterwards makes a second call a no-op.
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception exc) {}
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception exc) {}
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception exc) {}
        reader = null;
        output = null;
        socket = null;
    }

    /**
     * Opens a HTTP connection.
     *
     */
    public final void connect() throws Exception {
        try {
            InetAddress addr;

            // Resolved addresses are cached per host name in IdTracker.hostAddresses, so only the
            // first connection to a host does a name lookup and later sockets reuse the stored
            // address.
            if ((addr = (InetAddress) IdTracker.hostAddresses.get(host)) == null) {
                socket = new Socket(host, port);
                addr = socket.getInetAddress();
                IdTracker.hostAddresses.put(host, addr);
            } else {
                socket = new Socket(addr, port);
            }

            output = socket.getOutputStream();
            reader = new WebPages(socket.getInputStream());

            // The request has to be written before any reply can be read, and headers must be
            // parsed before the body stream is wrapped.
            sendRequest();
            readHeaders();

            boolean gzip;
            // For a gzip body the encoding and length headers are dropped and contentLength set to
            // -1, so discardPartial skips its length comparison for this download.
            if (gzip = response.headerEquals("content-encoding", "gzip")) {
                response.removeHeader("content-encoding");
                response.removeHeader("content-length");
                contentLength = -1;
            }

            reader.wrapStream(gzip);
        } catch (Exception exc) {
            // Any failure closes everything and is rethrown as a new exception carrying text entry
            // 222 plus the URL spec; the original cause is not kept.
            disconnect();
            throw new Exception(TextTable.getString(222) + request.getSpec());
        }
    }

    /**
     * Prepares the HTTP request line for the given URL.
     *
     * @param server             Server configuration.
     * @param url                URL with the file name for the request.
     * @param requestHeaders     Headers list.
     */
    public HttpDownload(WebAssistantServer server, Url url, HttpResponse requestHeaders) {
        super(server, url);

        // Preset protocol settings
        headers = requestHeaders;
        // Request line is METHOD, target and HTTP version separated by spaces; via a proxy the
        // target is the full URL spec, directly it is only path and query, e.g. "GET
        // /index.html?x=1" followed by the configured version.
        StringBuffer req = new StringBuffer(100).append(url.getMethodName()).append(' ');

        // Use proxy
        if (this.settings.proxyHttp) {
            req.append(url.getSpec());
            host = this.settings.proxyHttpUrl;
            port = this.settings.proxyHttpPort;
        } else {
            req.append(url.getPathAndQuery());
            host = url.getFullHost();
            port = url.getPort();
        }
        requestHeaders.setStatusLine(req.append(' ').append(this.settings.getHttpVersion()).toString());
    }

    /**
     * Always builds the proxy form of the request line, with the full URL as target, and connects
     * to the given proxy regardless of the proxy settings.
     */
    public HttpDownload(WebAssistantServer server, Url url, HttpResponse requestHeaders, String proxyHost, int proxyPort) {
        super(server, url);

        // Protocol settings
        headers = requestHeaders;
        host = proxyHost;
        port = proxyPort;

        // Proxy
        StringBuffer req = new StringBuffer(100).append(url.getMethodName()).append(' ').append(url.getSpec()).append(' ').append(this.settings.getHttpVersion());
        requestHeaders.setStatusLine(req.toString());
    }

    /**
     * Deletes localFile when a write failed, no bytes arrived, or a positive contentLength differs
     * from byteCount; e.g. contentLength 1000 with byteCount 600 deletes the file, while
     * contentLength -1 never triggers the length test.
     */
    private final void discardPartial() {
        try {
            if (!writeOk || byteCount == 0 || (contentLength > 0 && byteCount != contentLength)) {
                if (localFile != null) {
                    localFile.delete();
                }
            }
        } catch (Exception exc) {}
    }

    public final void download(File outputFile) {
        // localFile is set before reading, but the file itself is only created once a first chunk
        // arrives, so an empty body leaves no file on disk.
        localFile = outputFile;
        byte[] buf = new byte[32768];
        int pos;
        OutputStream out = null;

        try {
            if ((pos = reader.readChunk(buf)) != -1) {
                out = new FileOutputStream(outputFile);
                out.write(buf, 0, pos);
                byteCount += pos;
                while ((pos = reader.readChunk(buf)) != -1) {
                    out.write(buf, 0, pos);
                    byteCount += pos;

                }
                out.flush();
                out.close();
            }
        } catch (Exception exc) {
            // out may still be null if the failure came before the file was opened; the resulting
            // exception from close is swallowed.
            writeOk = false;
            try {
                out.close();
            } catch (Exception exc2) {}
        }
        // Connections are released first; the partial-file check runs only after the copy has
        // fully stopped.
        disconnect();
        discardPartial();
    }

    public final void download(File outputFile, OutputStream mirror) {
        byte[] buf = new byte[32768];
        int pos;
        OutputStream out = null;

        try {
            if ((pos = reader.readChunk(buf)) != -1) {
                // Unlike download(File), localFile is only recorded once at least one chunk has
                // arrived.
                localFile = outputFile;
                try {
                    // Mirror failures are ignored so the file copy continues, and file failures
                    // only clear writeOk, so the mirror still gets the whole body.
                    mirror.write(buf, 0, pos);
                } catch (Exception exc) {}
                try {
                    out = new FileOutputStream(outputFile);
                    out.write(buf, 0, pos);
                } catch (Exception exc) {
                    writeOk = false;
                }
                byteCount += pos;
                while ((pos = reader.readChunk(buf)) != -1) {
                    try {
                        mirror.write(buf, 0, pos);
                    } catch (Exception exc) {}
                    try {
                        out.write(buf, 0, pos);
                    } catch (Exception exc) {
                        writeOk = false;
                    }
                    byteCount += pos;
                }
                try {
                    mirror.flush();
                } catch (Exception exc) {}
                out.flush();
                out.close();
            }
        } catch (Exception exc) {
            writeOk = false;
            try {
                out.close();
            } catch (Exception exc2) {}
        }
        disconnect();
        discardPartial();
    }

    /**
     * Mirror-only copy: no local file and no partial check; any read or write error just ends the
     * loop and the connection is closed.
     */
    public final void download(OutputStream mirror) {
        byte[] buf = new byte[32768];

        int pos;
        try {
            while ((pos = reader.readChunk(buf)) != -1) {
                mirror.write(buf, 0, pos);
                byteCount += pos;
            }
            mirror.flush();
        } catch (Exception exc) {
        }

        this.disconnect();
    }

    /**
     * Reads the response body into the text buffer.
     *
     */
    public final void list() {
        // A fresh buffer each call; the raw bytes are collected first and decoded once at the end,
        // so characters never get split across chunk boundaries.
        buffer = new StringBuffer();
        byte[] buf = new byte[32768];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int pos;

        try {
            while ((pos = reader.readChunk(buf)) != -1) {
                text.write(buf, 0, pos);
                byteCount += pos;
            }
        } catch (Exception exc) {}
        try {
            // An unsupported charset name leaves the buffer empty, as the exception is swallowed.
            buffer.append(text.toString(charset));
        } catch (Exception exc) {}
        disconnect();
    }

    /**
     * Same flow as download(File, OutputStream), but the in-memory text copy takes the place of
     * the mirror and the file gets a 32 KB buffered stream.
     */
    public final void list(File outputFile) {
        buffer = new StringBuffer();
        byte[] buf = new byte[32768];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int pos;
        BufferedOutputStream out = null;

        try {
            if ((pos = reader.readChunk(buf)) != -1) {
                localFile = outputFile;
                try {
                    text.write(buf, 0, pos);
                } catch (Exception exc) {}
                try {
                    out = new BufferedOutputStream(new FileOutputStream(outputFile), 32768);
                    out.write(buf, 0, pos);
                } catch (Exception exc) {
                    writeOk = false;
                }
                byteCount += pos;
                while ((pos = reader.readChunk(buf)) != -1) {
                    try {
                        text.write(buf, 0, pos);
                    } catch (Exception exc) {}
                    try {
                        out.write(buf, 0, pos);
                    } catch (Exception exc) {
                        writeOk = false;
                    }
                    byteCount += pos;
                }
                out.flush();
                out.close();
            }
        } catch (Exception exc) {
            writeOk = false;
            try {
                out.close();
            } catch (Exception exc2) {}
        }
        try {
            buffer.append(text.toString(charset));
        } catch (Exception exc) {}
        disconnect();
        discardPartial();
    }

    /**
     * Three sinks per chunk: the text copy and the mirror ignore their own failures, and only the
     * file copy affects writeOk and thus discardPartial.
     */
    public final void list(File outputFile, OutputStream mirror) {
        buffer = new StringBuffer();
        byte[] buf = new byte[32768];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int pos;
        OutputStream out = null;

        try {
            if ((pos = reader.readChunk(buf)) != -1) {
                localFile = outputFile;
                try {
                    text.write(buf, 0, pos);
                } catch (Exception exc) {}
                try {
                    mirror.write(buf, 0, pos);
                } catch (Exception exc) {}
                try {
                    out = new FileOutputStream(outputFile);
                    out.write(buf, 0, pos);
                } catch (Exception exc) {
                    writeOk = false;
                }
                byteCount += pos;
                while ((pos = reader.readChunk(buf)) != -1) {
                    try {
                        text.write(buf, 0, pos);
                    } catch (Exception exc) {}
                    try {
                        mirror.write(buf, 0, pos);
                    } catch (Exception exc) {}
                    try {
                        out.write(buf, 0, pos);
                    } catch (Exception exc) {
                        writeOk = false;
                    }
                    byteCount += pos;
                }
                try {
                    mirror.flush();
                } catch (Exception exc) {}
                out.flush();
                out.close();
            }
        } catch (Exception exc) {
            writeOk = false;
            try {
                out.close();
            } catch (Exception exc2) {}
        }
        try {
            buffer.append(text.toString(charset));
        } catch (Exception exc) {}
        disconnect();
        discardPartial();
    }

    /**
     * Mirror plus text buffer with no local file, so discardPartial is not called.
     */
    public final void list(OutputStream mirror) {
        this.buffer = new StringBuffer();
        byte[] buf = new byte[32768];
        ByteArrayOutputStream text = new ByteArrayOutputStream();

        try {
            int pos;
            while ((pos = this.reader.readChunk(buf)) != -1) {
                try {
                    mirror.write(buf, 0, pos);
                } catch (Exception exc) {
                }
                try {
                    text.write(buf, 0, pos);
                } catch (Exception exc) {
                }
                byteCount += pos;
            }
            mirror.flush();
        } catch (Exception exc) {
        }
        try {
            buffer.append(text.toString(charset));
        } catch (Exception exc) {}
        disconnect();
    }

    /**
     * Parses Last-Modified values such as "Sun, 06 Nov ... 08:49:37 GMT"; the legacy pattern below
     * differs only in a colon instead of a space between year and time.
     */
    public static final SimpleDateFormat rfcDateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);
    public static final SimpleDateFormat legacyDateFormat = new SimpleDateFormat("E, dd MMM yyyy:HH:mm:ss zzzz", Locale.ENGLISH);

    /**
     * Reads in the HTTP headers.
     *
     */
    private final void readHeaders() throws Exception {
        String line;

        // A missing status line makes connect fail with its generic download error.
        if ((line = reader.readLine()) == null) {
            throw new Exception("");
        }
        response = new HttpResponse();
        response.parseStatusLine(line);

        while ((line = reader.readLine()) != null) {
            response.addHeader(line);
        }

        // contentLength is -1 when the header is missing, and a "connection: close" reply also
        // forces -1, which disables the length check in discardPartial.
        contentLength = response.getIntHeader("content-length", -1);
        String conn;
        if ((conn = response.getHeader("connection")) != null && conn.equals("close")) {
            contentLength = -1;
        }

        // Timestamp falls back from the RFC pattern to the legacy pattern to the current time, so
        // an unparsable date never aborts the download.
        if ((line = response.getHeader("last-modified")) == null) {
            timestamp = System.currentTimeMillis();
        } else {
            try {
                timestamp = rfcDateFormat.parse(line).getTime();
            } catch (Exception exc) {
                try {
                    timestamp = legacyDateFormat.parse(line).getTime();
                } catch (Exception exc2) {
                    timestamp = System.currentTimeMillis();
                }
            }
        }

        // Filter cookie
        if (!settings.cookieFromServer) {
            if (response.getHeader("set-cookie") != null) {
                response.removeHeader("set-cookie");
            }
        }

        // Content type
        if ((line = response.getHeader("content-type")) != null) {
            String mime;
            int pos;

            // The MIME type is lowercased and cut at the first ';', e.g. "Text/HTML;
            // charset=UTF-8" gives "text/html"; the charset field is not changed here.
            if ((pos = (mime = line.toLowerCase()).indexOf(';')) != -1) {
                mime = mime.substring(0, pos);
            }
            this.request.setMimeType(mime);
        }
    }

    /**
     * Sends the HTTP request with all headers.
     *
     */
    private final void sendRequest() throws Exception {
        // Uses the platform default encoding; the writer is flushed but not closed, since closing
        // it would also close the socket's output stream.
        BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(output));
        wr.write(headers.serialize());
        wr.flush();
    }
}
