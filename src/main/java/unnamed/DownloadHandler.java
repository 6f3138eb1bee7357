/*
 * Abstract base for a transfer. A subclass opens it with connect, runs it with one of the download
 * or list overloads and closes it with disconnect. The constructor keeps the requested Url and the
 * shared settings, and the public fields hold the socket and the results that the getters expose.
 */
package unnamed;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Base for HTTP and FTP downloads. Subclasses fill response, buffer, byteCount and timestamp, which
 * callers read through the getters.
 */
public abstract class DownloadHandler
{
  public Socket socket = null;
  public Url request;

  public WebAssistantSettings settings;
  public StringBuffer buffer = null;
  public HttpResponse response;
  public File localFile;
  public long contentLength;
  public long timestamp;
  public int byteCount = 0;

  public DownloadHandler(WebAssistantServer server, Url url)
  {
    this.request = url;
    // Settings come from WebAssistantServer's static field; the server argument itself is not
    // kept.
    this.settings = WebAssistantServer.settings;
  }

  public abstract void connect()
    throws Exception;

  public abstract void disconnect();

  public final StringBuffer getBuffer() { return buffer; }
  public final HttpResponse getResponse() { return response; }
  public final int getByteCount() { return byteCount; }
  public final long getTimestamp() { return timestamp; }

  public abstract void download(OutputStream consumer);
  public abstract void download(File target);
  public abstract void download(File target, OutputStream consumer);

  public abstract void list(OutputStream consumer);
  public abstract void list(File target);
  public abstract void list(File target, OutputStream consumer);
  public abstract void list();
}
