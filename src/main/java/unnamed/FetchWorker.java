/*
 * Handles one fetched resource on its own thread. It opens a download handler for the resource's
 * scheme and copies or reads the cached file while counting bytes. It guesses a MIME type from the
 * file's first bytes and follows or records redirects through small marker files in the cache. The
 * constructor fills the shared server objects, and callers set resource, headers and content
 * before the other methods run, since most of them read resource. processLinks parses content and
 * passes filtered link groups to the shared link scheduler, and mode picks the log label and
 * channel.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Vector;

public class FetchWorker extends Thread
{
  /**
   * Values 1, 2 and 3 give the labels "Browser", "Frett" and "Mirror"; any other value gets no
   * label, and logTransfer and logTransferLine then write nothing.
   */
  public int mode;

  public WebAssistantSettings config;
  public WebAssistantServer server;
  public WizardPage log;
  public TransferModel linkScheduler;
  public IdTracker statistics;

  public DefaultPageResolver resource;
  public HtmlParser pageTree = null;
  public HttpResponse requestHeaders = null;
  public HttpResponse responseHeaders = null;
  public DownloadHandler handler = null;
  public StringBuffer content = null;
  /**
   * Remaining link depth; processLinks queues link group 0 only while this is above zero.
   */
  public int depth;

  /**
   * Taken from statistics.next_request_id() and put at the start of every log line.
   */
  public int threadId;
  /**
   * Adds up across copyFile, readFile and copyAndReadFile and is never reset here; logTransfer
   * reports it.
   */
  public int bytesCopied = 0;
  public StringBuffer status;

  /**
   * Byte signatures matched against the start of the lowercased file text in detectContentType.
   */
  public static final String headerJava = new String(new byte[]{(byte) 0xca, (byte) 0xfe, (byte) 0xba, (byte) 0xbe});
  public static final String headerGzip = new String(new byte[]{(byte) 31, (byte) 139, (byte) 8});
  public static final String headerPng = new String(new byte[]{(byte) 137, (byte) 112, (byte) 110, (byte) 103});

  public FetchWorker (WebAssistantServer server, int depth, int operation)
  {
    this.mode = operation;
    this.server = server;
    this.config = WebAssistantServer.settings;
    this.linkScheduler = server.linkScheduler;
    this.statistics = server.statistics;
    this.log = WebAssistantServer.engine;

    // Stores one less than the caller's value: passing 2 leaves 1, so processLinks queues group 0
    // once more and the links it queues carry depth 1.
    this.depth = depth - 1;

    // set thread id
    threadId = statistics.next_request_id();
  }

  /**
   * Removes, in place, every link outside the scope picked by config.frettFollow; other values
   * leave the list unchanged. Each loop walks backwards so removeElementAt never shifts an index
   * it has yet to visit.
   */
  public final void filterByScope (Vector links, Url current)
  {
    DefaultPageResolver element;
    int count;
    switch (config.frettFollow)
    {
      case 0: // same authority and directory below the current one
        count = links.size();
        while (count-- > 0)
        {
          element = (DefaultPageResolver) links.elementAt(count);
          // Keeps a link only when it has the worker's authority and its directory begins with the
          // current directory: with /a/ current, /a/b/x stays and /c/x goes.
          if (!(element.hasAuthority(this.resource.getAuthority()) && element.getDirectory().startsWith(current.getDirectory())))
            links.removeElementAt(count);
        }
        break;
      case 1: // same authority
        count = links.size();
        while (count-- > 0)
          if (!((DefaultPageResolver) links.elementAt(count)).hasAuthority(current.getAuthority()))
            links.removeElementAt(count);
        break;
      case 2: // same host and top-level domain
        count = links.size();
        while (count-- > 0)
          if (!((DefaultPageResolver) links.elementAt(count)).matchesHostAndTld(current.getHost(), current.getTld()))
            links.removeElementAt(count);
        break;
    }
  }

  /**
   * config.frettType 0 keeps only text/ links and 1 keeps text/ and image/ links; any other value
   * keeps every link.
   */
  public final void filterByContentType (Vector links)
  {
    DefaultPageResolver element;
    int count;
    switch (config.frettType)
    {
      case 0: // text links only
        count = links.size();
        while (count-- > 0)
          if (!((DefaultPageResolver) links.elementAt(count)).mimeTypeStartsWith("text/"))
            links.removeElementAt(count);
        break;
      case 1: // text and image links
        count = links.size();
        while (count-- > 0)
        {
          element = (DefaultPageResolver) links.elementAt(count);
          if (element.mimeTypeStartsWith("text/") || element.mimeTypeStartsWith("image/"))
            continue;
          links.removeElementAt(count);
        }
        break;
    }
  }

  /**
   * Scheme id 0 gets an HttpDownload, and 1 gets either an HttpDownload through the FTP proxy or
   * an FtpClient; other ids throw. connect() runs before the return, so callers get a connected
   * handler, and a connect failure propagates.
   */
  public final DownloadHandler createHandler(Url location, HttpResponse headers) throws Exception
  {
    DownloadHandler client;
    switch (location.getSchemeId())
    {
      case 0:
        client = new HttpDownload(server, location, headers);
        break;
      case 1:
        if (config.proxyFtp)
          client = new HttpDownload(server, location, headers, config.proxyFtpUrl, config.proxyFtpPort);
        else
        {
          // Fills in a missing user and password on the Url passed in, so the caller's object is
          // changed.
          if (location.getUser() == null)
            location.setUser("anonymous");
          if (location.getPassword() == null)
          {
            String mail;
            // 1 uses the owner's email, 2 the manual setting, and any other value a fixed default.
            switch (config.ftpPassword)
            {
              case 1:
                mail = WebAssistantSettings.owner.email;
                break;
              case 2:
                mail = config.ftpPasswordManual;
                break;
              default:
                mail = "Mirror-Agent@";
                break;
            }
            location.setPassword(mail);
          }
          client = new FtpClient(server, location);
        }
        break;
      default:
        throw new Exception(TextTable.getString(468) + TextTable.getString(79));
    }
    client.connect();
    return client;
  }

  /**
   * Shortens the exception class name to the text between its last '.' and its last "Exception":
   * "class java.io.IOException" yields "IO". If resource or ex is null, or no such text exists, it
   * falls back to logMessage with an empty url. That logs nothing when resource is null.
   */
  public final void logError(String prefix, Exception ex)
  {
    if (resource != null && ex != null)
    {
      String error = ex.getClass().toString();
      int offset = error.lastIndexOf('.') + 1;
      if (offset > 0)
      {
        int end = error.lastIndexOf("Exception");
        if (offset < end)
        {
          StringBuffer logtext = new StringBuffer();
          logtext.append(this.threadId).append(' ');
          switch (mode)
          {
            case 3:
              logtext.append(" Mirror: ");
              break;
            case 2:
              logtext.append(" Frett: ");
              break;
            case 1:
              logtext.append(" Browser: ");
              break;
          }
          logtext.append(prefix).append(this.resource).append(" (").append(error.substring(offset, end)).append(": ").append(ex.getMessage()).append(")");
          this.log.showStatus(logtext.toString());
          return;
        }
      }
    }
    logMessage(prefix, "");
  }

  /**
   * Logs only when prefix, resource and url are all non-null; otherwise it silently does nothing.
   */
  public final void logMessage(String prefix, String url)
  {
    if (prefix != null && this.resource != null && url != null)
    {
      StringBuffer logtext = new StringBuffer(60);
      logtext.append(this.threadId);
      switch (mode)
      {
        case 3:
          logtext.append(" Mirror: ");
          break;
        case 2:
          logtext.append(" Frett: ");
          break;
        case 1:
          logtext.append(" Browser: ");
          break;
      }
      logtext.append(prefix).append(this.resource).append(url);
      this.log.showStatus(logtext.toString());
    }
  }

  /**
   * Returns the redirect target stored in the resource's cache file by handleRedirect, or null for
   * any other content, a short file or a read error.
   */
  public final String readLocation ()
  {
    String urlname;
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(this.resource.getFile()));

      char[] buffer = new char[200];
      int size = 0, count;
      StringBuffer header = new StringBuffer();
      // Reads at most 20 chars per call and stops once 20 or more are in, so the marker test below
      // always has enough text.
      while ((count = reader.read(buffer, 0, 20)) != -1)
      {
        header.append(buffer, 0, count);
        size += count;
        if (size >= 20)
          break;
      }

      // redirect files start with a 20-character header line
      if (size >= 20 && "org.example.Mirrors\n".equals(header.toString().substring(0, 20)))
      {
        // When the stream has already ended, there is nothing left to read.
        if (count != -1)
        {
          while ((count = reader.read(buffer, 0, 200)) != -1)
            header.append(buffer, 0, count);
        }

        String data = header.toString();
        int equ = data.indexOf('=', 21);
        if (equ != -1)
        {
          String key = data.substring(20, equ);
          if ("location".equals(key))
          {
            urlname = data.substring(equ + 1);
            reader.close();
            logTransferLine(new StringBuffer(100).append("location ").append(this.resource.getSpec()).append(" > ").append(urlname));
            return urlname;
          }
        }

      }
      reader.close();
    }
    catch (Exception fh)
    {
    }
    return null;
  }

  public final boolean handleRedirect (String urlname)
  {
    if (urlname.equals(this.resource.getSpec() + "/"))
      return true;

    try
    {
      // Resolves a relative target against the current spec; if parsing fails, urlname stays as
      // given.
      URL current = new URL(this.resource.getSpec());
      URL newurl = new URL(current, urlname);
      urlname = newurl.toString();
    }
    catch (Exception httpe)
    {
    }

    try
    {
      DefaultPageResolver location = new DefaultPageResolver(urlname, config);
      if (location.isExcluded())
        return false;
      if (config.store)
      {
        location.reset();
        String referrer = this.requestHeaders.getHeader("referer");

        // skip redirects back to the referrer and most redirects within the same host
        boolean sameHost = resource.getAuthority().equalsIgnoreCase(location.getAuthority());
        // && binds before ||, so this skips when the authorities match ignoring case and the
        // settings are not ready, when they match exactly, or when the target equals the referer.
        if (!WebAssistantSettings.ready && sameHost || sameHost && resource.getAuthority().equals(location.getAuthority()) || urlname.equals(referrer))
          return true;

        // store the redirect target in the local file
        OutputStreamWriter writer = null;
        try
        {
          // Sets resource's file, which the writer below opens.
          prepareDirectory();
          writer = new FileWriter(this.resource.getFile());
          // Writes the same marker line and "location=" key that readLocation parses.
          writer.write(new StringBuffer("org.example.Mirrors\nlocation=").append(urlname).toString());
          writer.flush();
          writer.close();
          logTransferLine(new StringBuffer("location ").append(resource.getSpec()).append(" > ").append(urlname));
        }
        catch (Exception e)
        {
          try
          {
            writer.close();
          }
          catch (Exception close_e)
          {
          }
        }
      }
    }
    catch (Exception e)
    {
    }
    return true;
  }

  /**
   * The reload time of the resource: HTML pages, other typed files, or files of unknown type.
   */
  public final long reloadTime ()
  {
    long reloadTime;
    if(resource.hasMimeType()) {
      if(resource.mimeTypeEquals("text/html"))
        reloadTime=config.htmlReloadTime;
      else
        reloadTime=config.gifReloadTime;
    }
    else
        reloadTime=config.minReloadTime;
    return reloadTime;
  }

  /**
   * Rewrites the first byte of the cache file to update its modification time.
   */
  public final void touchFile ()
  {
    //touch file to update its modification time
    try {
      // Mode "rw" creates a missing file, so touching a missing file leaves an empty one.
      RandomAccessFile raf=new RandomAccessFile(resource.getFile(),"rw");
      int firstByte=raf.read();
      raf.seek(0);
      //an empty file gets no byte
      if(firstByte!=-1)
        raf.write(firstByte);
      raf.close();
    }
    catch(Exception touch_e) {
    }
  }

  /**
   * Builds the directory path from the first cacheActive root, the base directory and the path
   * part, then sets resource's file. Where a plain file blocks mkdirs, the nearest such file above
   * the target is renamed with a "- " prefix and mkdirs runs again.
   */
  public final void prepareDirectory ()
  {
    // create directories
    String cacheroot = new StringBuffer(String.valueOf(config.cacheActive[0])).append(resource.getBaseDirectory()).toString();
    String dirname = resource.getPathPart();
    String dirpath = new StringBuffer(200).append(cacheroot).append(dirname).toString();
loop:
    try
    {
      File outdir = new File(dirpath);
      outdir.mkdirs();
      if (!outdir.isDirectory())
      {
        // a plain file blocks the path: rename the first one found walking upwards and retry
        String parent = dirname;
        int cut = dirname.length() - 1;
        File solidFile;
        do
        {
          // No blocking file was found up to the start of the path, so the labelled try is left
          // and directories stay as mkdirs left them.
          if (cut == -1)
            break loop;
          // Trims parent to the part before the separator at cut: with dirname "/a/b/", parent
          // goes "/a/b" then "/a". If cacheroot plus "/a" is a file, it is renamed to cacheroot
          // plus "/- a".
          cut = (parent = parent.substring(0, cut)).lastIndexOf(File.separatorChar, cut);
        }
        while (!(solidFile = new File(new StringBuffer(200).append(cacheroot).append(parent).toString())).isFile());
        solidFile.renameTo(new File(new StringBuffer(200).append(cacheroot).append(parent.substring(0, cut + 1)).append("- ").append(parent.substring(cut + 1)).toString()));
        outdir.mkdirs();
      }
    }
    catch (Exception e)
    {
    }
    String filename = resource.getPageName();
    File file = new File(new StringBuffer(200).append(dirpath).append(filename).toString());
    // A directory holding the page name, e.g. "index", moves the page to "- index", and resource
    // keeps the new name.
    if (file.isDirectory())
    {
      String filename2 = new StringBuffer(200).append("- ").append(filename).toString();
      resource.setPageName(filename2);
      file = new File(new StringBuffer(200).append(dirpath).append(filename2).toString());
    }
    resource.setFile(file);
  }

  /**
   * Needs content and config.store. It parses content once, reusing pageTree if it is already set,
   * then queues group 0 (filtered) at depth, group 2 at depth + 1 and group 1 at depth. Any
   * exception is logged through logError with an empty prefix.
   */
  public final void processLinks ()
  {
    if (content == null || !config.store)
      return;

    try
    {
      // HTML PARSER
      if (pageTree == null)
      {
        pageTree = new HtmlParser(0);
        pageTree.setSession(this.config);
        pageTree.load(content.toString(), resource);
      }

      // With depth 0 and a resource not found, this goes on: groups 1 and 2 are queued but group 0
      // is not.
      if (!config.online || (resource.isFound() && depth <= 0) || depth < 0)
        return;

      pageTree.resolveLinks();

      if (depth > 0)
      {
        Vector links = this.pageTree.getLinkGroup(0);

        // filter
        this.filterByScope(links, resource);
        this.filterByContentType(links);

        this.linkScheduler.addGroupedLinks(links, resource.getSpec(), depth);
      }
      this.linkScheduler.addLinks(this.pageTree.getLinkGroup(2), resource.getSpec(), depth + 1);
      this.linkScheduler.addLinks(this.pageTree.getLinkGroup(1), resource.getSpec(), depth);
    }
    catch (Exception e)
    {
      logError("", e);
    }
  }

  /**
   * Copies in 32 KB chunks and adds each chunk to bytesCopied. target is flushed but left open for
   * the caller. On failure the error is logged with text 384 and input is closed.
   */
  public final void copyFile (File source, BufferedOutputStream target)
  {
    byte[] buffer = new byte[32768];
    BufferedInputStream input = null;
    try
    {
      input = new BufferedInputStream(new FileInputStream(source), 32768);
      this.status = new StringBuffer(100).append(TextTable.getString(515));
      for (int count = 0; (count = input.read(buffer, 0, 32768)) != -1;)
      {
        target.write(buffer, 0, count);
        bytesCopied += count;
      }
      target.flush();
      input.close();
    }
    catch (Exception e)
    {
      logError(TextTable.getString(384), e);
      try
      {
        input.close();
      }
      catch (Exception close_e)
      {
      }
    }
  }

  /**
   * Replaces content with the file decoded as ISO-8859-1 and returns it; after an error it returns
   * whatever was read before the failure.
   */
  public final String readFile (File source)
  {
    this.content = new StringBuffer();
    char[] buffer = new char[32768];
    try
    {
      BufferedReader input = new BufferedReader(new InputStreamReader(new FileInputStream(source), "ISO-8859-1"), 32768);
      this.status = new StringBuffer(100).append(TextTable.getString(515));
      for (int count = 0; (count = input.read(buffer, 0, 32768)) != -1;)
      {
        this.content.append(buffer, 0, count);
        // ISO-8859-1 reads one char per byte, so this counts bytes.
        bytesCopied += count;
      }
      input.close();
    }
    catch (Exception e)
    {
      logError(TextTable.getString(384), e);
    }
    return this.content.toString();
  }

  /**
   * Copies like copyFile and also keeps the text like readFile. Each chunk is decoded separately;
   * ISO-8859-1 maps one byte to one char, so a chunk boundary cannot split a character.
   */
  public final String copyAndReadFile (File source, BufferedOutputStream target)
  {
    this.content = new StringBuffer();
    byte[] buffer = new byte[32768];
    BufferedInputStream input = null;
    try
    {
      input = new BufferedInputStream(new FileInputStream(source), 32768);
      this.status = new StringBuffer(100).append(TextTable.getString(515));
      for (int count = 0; (count = input.read(buffer, 0, 32768)) != -1;)
      {
        this.content.append(new String(buffer, 0, count, "ISO-8859-1"));
        target.write(buffer, 0, count);
        bytesCopied += count;
      }
      target.flush();
      input.close();
    }
    catch (Exception e)
    {
      logError(TextTable.getString(384), e);
      try
      {
        input.close();
      }
      catch (Exception close_e)
      {
      }
    }
    return this.content.toString();
  }

  /**
   * Reads until more than 100 chars are in; one read may take up to 32768. The text is lowercased,
   * so the tests ignore case. The first match wins, so a file starting "gif8" stays image/gif even
   * if it holds "<html". If nothing matches, including an empty or unreadable file, the MIME type
   * is left unchanged.
   */
  public final void detectContentType ()
  {
    StringBuffer magicLine = new StringBuffer(32768);
    try
    {
      char[] charbuffer = new char[32768];
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.resource.getFile()), "ISO-8859-1"), 32768);
      int size = 0, count;
      while ((count = reader.read(charbuffer, 0, 32768)) != -1)
      {
        magicLine.append(charbuffer, 0, count);
        size += count;
        if (size > 100)
          break;
      }
      reader.close();
    }
    catch (Exception e)
    {
    }
    String magic;
    if ((magic = magicLine.toString().toLowerCase()).startsWith("gif8"))
    {
      this.resource.setMimeType("image/gif");
    }
    else if (magic.startsWith("pk") || magic.startsWith(headerGzip))
    {
      this.resource.setMimeType("application/zip");
    }
    else if (magic.startsWith("fws"))
    {
      this.resource.setMimeType("application/futuresplash");
    }
    else if (magic.startsWith("mscf"))
    {
      this.resource.setMimeType("application/x-tar");
    }
    else if (magic.startsWith(headerPng))
    {
      this.resource.setMimeType("image/png");
    }
    else if (magic.indexOf("<html") != -1 || magic.indexOf("<head") != -1 || magic.indexOf("<body") != -1 || magic.indexOf("<title") != -1 || magic.indexOf("<frameset") != -1)
    {
      this.resource.setMimeType("text/html");
    }
    else if (magic.indexOf("jfif") != -1)
    {
      this.resource.setMimeType("image/jpeg");
    }
    else if (magic.startsWith(headerJava))
    {
      this.resource.setMimeType("application/java");
    }
    else if (magic.indexOf("!adobe") != -1)
    {
      this.resource.setMimeType("image/gif");
    }
  }

  /**
   * Runs only when config.clientServerFrame is set. It sends the request headers, a "SERVER" line,
   * then the response headers, or text 222 when there are none, to appendLog with a dashed
   * separator.
   */
  public final void dumpDebug()
  {
    if (!config.clientServerFrame)
      return;
    try
    {
      StringBuffer ht = new StringBuffer(1000);
      switch (mode)
      {
        case 1:
          ht.append("Browser ");
          break;
        case 2:
          ht.append("Frett ");
          break;
        case 3:
          ht.append("Mirror ");
          break;
      }
      ht.append(threadId);
      if (this.resource != null)
        ht.append(' ').append(this.resource.getSpec());
      ht.append('\n');
      if (requestHeaders != null)
        ht.append(requestHeaders.toString());
      ht.append("\nSERVER\n");
      if (responseHeaders != null)
        ht.append(responseHeaders.toString());
      else
        ht.append(TextTable.getString(222)).append('\n');
      this.log.appendLog(ht.append("-------\n\n").toString());
    }
    catch (Exception e)
    {
    }
  }

  public final void logTransfer()
  {
    // Gives "id label resource bytes"; the label is text 515 when the resource is found and "www "
    // otherwise.
    StringBuffer logtext = new StringBuffer().append(threadId).append(' ')
                           .append(resource.isFound() ? TextTable.getString(515) : "www ").append(this.resource)
                           .append(' ').append(this.bytesCopied);

    switch (mode)
    {
      case 3:
      case 2:
        this.log.showError(logtext.toString());
        break;
      case 1:
        this.log.showNotice(logtext.toString());
        break;
    }
  }

  /**
   * Puts threadId and a space at the front of the caller's own buffer, so the caller sees the
   * change. Modes 2 and 3 go to showError and mode 1 to showNotice.
   */
  public final void logTransferLine(StringBuffer line)
  {
    // Build the log message string.
    line = line.insert(0, ' ');
    line = line.insert(0, threadId);

    switch (mode)
    {
      case 3:
      case 2:
        this.log.showError(line.toString());
        break;
      case 1:
        this.log.showNotice(line.toString());
        break;
    }
  }
}
