package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.io.IOException;

/**
 * Passive FTP data connection. The constructor connects to the host and port of the 227 reply;
 * notifyPreliminary, called on the 125/150 reply, copies the data into the text buffer, the
 * browser stream and the cache file, whichever were given.
 */
public class DataConnection
{
  public Socket socket;
  public StringBuffer buffer = null;
  public OutputStream consumer = null;
  public OutputStream file = null;
  public int byteCount = 0;

  public DataConnection(String host, int port, OutputStream target)
    throws IOException
  {
    this(host, port, (StringBuffer) null, target);
  }

  public DataConnection(String host, int port, OutputStream consumer, OutputStream file)
    throws IOException
  {
    this(host, port, null, consumer, file);
  }

  public DataConnection(String host, int port, StringBuffer buffer)
    throws IOException
  {
    this(host, port, buffer, null, null);
  }

  // The one stream is the cache file when it is a file stream, else the browser stream.
  public DataConnection(String host, int port, StringBuffer buffer, OutputStream target)
    throws IOException
  {
    this(host, port, buffer, (target instanceof FileOutputStream) ? null : target,
         (target instanceof FileOutputStream) ? target : null);
  }

  public DataConnection(String host, int port, StringBuffer buffer, OutputStream consumer, OutputStream file)
    throws IOException
  {
    this.buffer = buffer;
    this.consumer = consumer;
    this.file = file;
    socket = new Socket(host, port);
  }

  /**
   * Copies the data stream to its end, then closes the socket and the file stream; the browser
   * stream is only flushed. The text buffer gets the data in the platform's charset.
   */
  public final void notifyPreliminary()
    throws IOException
  {
    ByteArrayOutputStream text = (buffer != null) ? new ByteArrayOutputStream() : null;
    byte[] buf = new byte[32768];
    int len;
    try {
      InputStream in = socket.getInputStream();
      while((len = in.read(buf)) != -1)
      {
        if(text != null) text.write(buf, 0, len);
        if(consumer != null) consumer.write(buf, 0, len);
        if(file != null) file.write(buf, 0, len);
        byteCount += len;
      }
      if(consumer != null) consumer.flush();
    } finally {
      socket.close();
      if(file != null) file.close();
      if(text != null) buffer.append(new String(text.toByteArray(), HttpDownload.defaultCharset));
    }
  }
}
