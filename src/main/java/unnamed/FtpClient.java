/*
 * Fetches a file or listing over FTP. connect opens the control socket, logs in with the Url's
 * user and password, changes to its directory and builds an HttpResponse describing the result.
 * Each transfer overload then sets the transfer type and sends PASV. It opens a DataConnection to
 * the host and port that readResponse parsed from the 227 reply, then sends the transfer command.
 * So host and port are shared state that must be set before any DataConnection is made. disconnect
 * sends QUIT and closes the control streams and socket.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

// ftp client implementation

public class FtpClient extends DownloadHandler
{
  /**
   * Control-connection streams: replies are read as text lines and commands are written as bytes.
   */
  public BufferedReader reader;
  public OutputStream writer;
  public DataConnection dataConnection;
  /**
   * Address and port of the server's passive data endpoint, filled in by readResponse from the 227
   * reply to PASV.
   */
  public String host;
  public int port;

  public FtpClient(WebAssistantServer server, Url url)
  {
    super(server, url);
  }

  /**
   * Each step has its own try, so a failing QUIT or close does not skip the rest; the reply to
   * QUIT is not read.
   */
  public final void disconnect()
  {
    try {
      sendCommand("QUIT");
    } catch(Exception ex) { }

    try {
      if(reader != null) reader.close();
    } catch(Exception ex) { }

    try {
      if(writer != null) writer.close();
    } catch(Exception ex) { }
      
    try {
      // A connect that failed before the socket was made leaves socket null here.
      if(socket == null) return;
      socket.close();
    } catch(Exception ex) { }
  }

  public final void connect()
    throws Exception
  {
    try {
      InetAddress inetAddress = null;
      String hostName = request.getFullHost();
      int port = request.getPort();

      // Resolved addresses are cached by host name in IdTracker.hostAddresses, so only the first
      // connection to a host does a name lookup and later ones connect straight to the cached
      // address.
      if((inetAddress = (InetAddress)IdTracker.hostAddresses.get(hostName)) == null)
      {
        socket = new Socket(hostName, port);
        inetAddress = socket.getInetAddress(); // get address after resolve
        IdTracker.hostAddresses.put(hostName, inetAddress);
      } else {
        socket = new Socket(inetAddress, port);
      }

      reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      writer = socket.getOutputStream();

      // The greeting is read first, and every command's reply is read before the next command is
      // sent, so replies stay matched to their commands. A reply of 400 or more throws and ends
      // the login.
      readResponse();
      sendCommand("USER " + request.getUser());
      readResponse();
      sendCommand("PASS " + request.getPassword());
      readResponse();
      sendCommand("CWD " + ListingRenderer.urlDecode(request.getDirectory()));
      readResponse();

      buildResponse();
    } catch(Exception ex) {
      // On any failure the handler is marked with content length -1 and the current time, the
      // control connection is torn down, and the error is rethrown with a message prefix from
      // TextTable.
      contentLength = -1;
      timestamp = System.currentTimeMillis();
      disconnect();
      throw new IOException(TextTable.getString(222) + ": " + ex.getMessage());
    }
  }

  public final void buildResponse()
  {
    NamedItem item;
    response = new HttpResponse();

    // Without a file name the Url names a directory and gets status 303, whose status line reads
    // "ftp ls". A file gets 200, plus a content-length header when a LIST of it yields a positive
    // size.
    if(request.getFileName() == null)
    {
      response.setStatus(303);
    } else {
      response.setStatus(200);
      // try listing
      item = fetchFileInfo();
      if((item != null) && (item.size > 0))
        response.addHeader("content-length", item.size);
    }
    response.addHeader("connection", "close");
  }

  public final void download(File target)
  {
    OutputStream file = null;
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      // The data connection is opened before RETR is sent and writes the received bytes to the
      // target file.
      dataConnection = new DataConnection(host, port, file = new FileOutputStream(target));

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      // readResponse passes over 125 and 150 preliminary replies, telling the data connection
      // about them, and returns at the final reply. A reply of 400 or more throws and lands in the
      // catch below.
      readResponse();
      if(dataConnection == null) return;
      // The number of bytes received is copied into byteCount, and the reference to the finished
      // connection is dropped.
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) {
      // A failed transfer leaves no empty or partial file behind.
      try {
        file.close();
        target.delete();
      } catch(Exception ex2) { }
    }
  }

  public final void download(File target, OutputStream consumer)
  {
    OutputStream file = null;
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      // Received bytes go both to the consumer stream and to the target file.
      dataConnection = new DataConnection(host, port, consumer, file = new FileOutputStream(target));

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) {
      // A failed transfer leaves no empty or partial file behind.
      try {
        file.close();
        target.delete();
      } catch(Exception ex2) { }
    }
  }

  /**
   * Streams the file to consumer only; any failure is swallowed and byteCount keeps its previous
   * value.
   */
  public final void download(OutputStream consumer)
  {
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      dataConnection = new DataConnection(host, port, consumer);

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) { }
  }

  /**
   * Same exchange as the download overloads, with the data collected into a fresh buffer that
   * getBuffer returns.
   */
  public final void list()
  {
    buffer = new StringBuffer();
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      dataConnection = new DataConnection(host, port, buffer);

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) { }
  }

  public final void list(File target)
  {
    buffer = new StringBuffer();
    OutputStream file = null;
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      // Data is kept in buffer and also written to the target file.
      dataConnection = new DataConnection(host, port, buffer, file = new FileOutputStream(target));

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) {
      // A failed transfer leaves no empty or partial file behind.
      try {
        file.close();
        target.delete();
      } catch(Exception ex2) { }
    }
  }

  public final void list(File target, OutputStream consumer)
  {
    buffer = new StringBuffer();
    OutputStream file = null;
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      // Data goes to buffer, consumer and the target file at once.
      dataConnection = new DataConnection(host, port, buffer, consumer, file = new FileOutputStream(target));

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) {
      // A failed transfer leaves no empty or partial file behind.
      try {
        file.close();
        target.delete();
      } catch(Exception ex2) { }
    }
  }

  public final void list(OutputStream consumer)
  {
    buffer = new StringBuffer();
    try {
      sendCommand("TYPE I");
      readResponse();
      sendCommand("PASV");
      readResponse();

      dataConnection = new DataConnection(host, port, buffer, consumer);

      sendCommand("RETR " + ListingRenderer.urlDecode(request.getFileName()));
      readResponse();
      if(dataConnection == null) return;
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    } catch(Exception ex) { }
  }

  /**
   * Returns the parsed LIST entry for the Url's file. It returns null when SYST gives an unknown
   * system type, when the listing is empty or when any step throws, and buildResponse then adds no
   * content-length.
   */
  private final NamedItem fetchFileInfo()
  {
    try {
      int systemType;
      if((systemType = detectSystemType()) == 0)
        return null;

      // TYPE A switches to ASCII so the listing arrives as text lines.
      sendCommand("TYPE A");
      readResponse();
      sendCommand("PASV");
      readResponse();

        StringBuffer buffer = new StringBuffer();
        dataConnection = new DataConnection(host, port, buffer);
        sendCommand("LIST " + ListingRenderer.urlDecode(request.getFileName()));
        readResponse();
        dataConnection = null;
        String listing = buffer.toString();
        if((listing != null) && (listing.length() > 0))
          return new ListingParser().parseEntry(systemType, listing);
    } catch(Exception ex) { }
    return null;
  }

  /**
   * Lists the current directory and parses it into entries; unlike the other transfers, failures
   * here propagate to the caller.
   */
  public final NamedItem[] listEntries()
    throws Exception
  {
    int systemType;
    StringBuffer listing;

    systemType = detectSystemType();
    sendCommand("TYPE A");
    readResponse();
    sendCommand("PASV");
    readResponse();

    listing = new StringBuffer();
    dataConnection = new DataConnection(host, port, listing);
    // An unknown system type becomes 1, which sends a names-only NLST instead of LIST and tells
    // the parser to expect type 1.
    if(systemType == 0)
      systemType = 1;
    sendCommand(systemType == 1 ? "NLST" : "LIST");
    readResponse();
    if(dataConnection != null) {
      byteCount = dataConnection.byteCount;
      dataConnection = null;
    }
    return new ListingParser().parseEntries(systemType, listing.toString());
  }

  // 2: unix, 3: windows nt, 0: unknown
  private final int detectSystemType()
  {
    // Matches the text after the three-digit code. For "215 UNIX Type: L8", substring(4) gives
    // "UNIX Type: L8" and the result is 2. Any other text, a reply of four characters or fewer, or
    // an error gives 0.
    try {
      String systemType;
      sendCommand("SYST");
      systemType = readResponse();
      if((systemType != null) && (systemType.length() > 4))
      {
        systemType = systemType.substring(4);
        if(systemType.startsWith("UNIX Type: L8"))
          return 2;
        else if(systemType.startsWith("Windows_NT"))
          return 3;
      }
    } catch(Exception ex) { }
    return 0;
  }

  /**
   * Reads lines until a final reply and returns that line. A final reply has a space after its
   * three-digit code, so continuation lines such as "230-Welcome", lines shorter than four
   * characters and lines with a non-numeric code are all skipped. If the stream ends before any
   * numbered reply, rc stays 500 and "FTP-Error" is thrown.
   */
  private final String readResponse()
    throws IOException
  {
    String line;
    String token;
    StringTokenizer st;
    int rc, h1, h2, h3, h4, p1, p2;
    int posa, posb;
    rc = 500;

    while((line = reader.readLine()) != null)
    {
      if((line.length() < 4) || (line.charAt(3) != ' '))
        continue;

      token = line.substring(0, 3);
      try {
        rc = Integer.parseInt(token);
        switch(rc) {
          // 125 and 150 announce that the data transfer is starting; the loop keeps reading for
          // the final reply.
          case 125:
          case 150:
            dataConnection.notifyPreliminary();
            continue;
          case 227:
            // passive mode response
            // a(1, 2, 3, 4, 5, 6)
            // (h1.h2.h3.h4, p1, p2)
            //
            // human readable port
            // = (p1 << 8) | p2
            //
            // p1, p2, etc. are ascii-numbers between 
            // 0 and 255

            posa = line.indexOf('(') + 1;
            posb = line.indexOf(')');
            // Without parentheses the numbers follow the text to the line's end. Only digits and
            // commas are kept, as some servers put spaces after the commas.
            if(posa == 0)
            {
              posa = 4;
              posb = line.length();
            }

            st = new StringTokenizer(line.substring(posa, posb).replaceAll("[^0-9,]", ""), ",");
            h1 = Integer.parseInt(st.nextToken());
            h2 = Integer.parseInt(st.nextToken());
            h3 = Integer.parseInt(st.nextToken());
            h4 = Integer.parseInt(st.nextToken());
            p1 = Integer.parseInt(st.nextToken());
            p2 = Integer.parseInt(st.nextToken().trim());

            host = h1+"."+h2+"."+h3+"."+h4;
            port = (p1 << 8) | p2;
          break;

          case 226:
          case 221:
          case 200:
          break;

          default:
            // error's
            if(rc >= 400) {
              // An error reply drops the reference to the pending data connection before the
              // exception below is thrown.
              if(dataConnection != null)
                dataConnection = null;
            }
          break;
        }
        // Every numbered final reply ends the loop; only 125 and 150 continue it.
        break;
      } catch(NumberFormatException ex) { }
    }
    // The failing reply line itself becomes the exception message.
    if(rc >= 400)
      throw new IOException(((line != null) && (line.length() > 0)) ? line : "FTP-Error");
    return line;
  }

  private final void sendCommand(String command)
    throws IOException
  {
    // Each command ends with CRLF and is flushed at once, since the caller blocks reading the
    // reply right after.
    writer.write((command + "\r\n").getBytes());
    writer.flush();
  }
}
