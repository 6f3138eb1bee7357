package unnamed;

import java.net.HttpURLConnection;

/**
 * The pre-load ("Frett") worker: fetches one link from the TransferModel queue into the cache,
 * hands on the links of an HTML page, logs the transfer and releases its slot. MirrorCrawler
 * extends it.
 */
public class PageLoader extends FetchWorker
{
  public String referer;

  public PageLoader(WebAssistantServer server, int depth, int mode)
  {
    super(server, depth, mode);
  }

  /**
   * Request headers of its own, since there is no browser request to pass on.
   */
  public final HttpResponse createRequestHeaders()
  {
    HttpResponse headers = new HttpResponse();
    headers.addHeader("host", resource.getAuthority());
    if (config.userAgent != 1)
      headers.addHeader("user-agent", config.userAgentManual);
    if (referer != null && config.referer != 1)
      headers.addHeader("referer", referer);
    headers.addHeader("connection", "close");
    headers.addHeader("proxy-connection", "close");
    return headers;
  }

  /**
   * Asks the server unless the cached copy is within its reload time. Returns true when the
   * response is in responseHeaders and handler and the page must be read anew, false when the
   * cached copy (if any) stands: offline, still fresh, not newer on the server, or the server
   * could not be reached.
   */
  public final boolean refreshIfStale(long reloadTime)
  {
    if (!config.online)
      return false;
    long lastModified = 0;
    boolean check = reloadTime != 0 && resource.isFound();
    // a cached copy within its reload time is used without asking the server
    if (check && (lastModified = resource.getFile().lastModified()) + reloadTime >= System.currentTimeMillis())
      return false;
    try
    {
      requestHeaders = createRequestHeaders();
      handler = super.createHandler(resource, requestHeaders);
      responseHeaders = handler.getResponse();
      if (check && (lastModified > handler.getTimestamp() || responseHeaders.hasStatus(HttpURLConnection.HTTP_NOT_MODIFIED)))
      {
        handler.disconnect();
        super.touchFile();
        return false;
      }
      resource.setFound(false); // redownload or download
      return true;
    }
    catch (Exception e)
    {
      if (handler != null)
        handler.disconnect();
      super.logError(TextTable.getString(305), e);
      return false;
    }
  }

  public void run()
  {
    String key = resource.getKey();
    // a page the browser or another worker is fetching right now is left to it
    boolean claimed = statistics.tryClaim(key);
    try
    {
      if (claimed)
      {
        resource.reset();
        if (resource.isFound() && !resource.hasMimeType())
          super.detectContentType();
        if (refreshIfStale(super.reloadTime()))
        {
          String location;
          if ((location = responseHeaders.getHeader("location")) != null)
          {
            handler.disconnect();
            super.handleRedirect(location);
          }
          else if (responseHeaders.isOk())
          {
            status = new StringBuffer(100).append("www ");
            super.prepareDirectory();
            handler.list(resource.getFile());
            bytesCopied = handler.getByteCount();
            if (resource.mimeTypeEquals("text/html"))
            {
              content = handler.getBuffer();
              super.processLinks();
            }
            status.append(resource.getSpec());
            if (pageTree != null)
              status.append(' ').append(pageTree.getTitle());
            status.append(' ').append(bytesCopied);
            super.logTransferLine(status);
          }
          else
          {
            handler.disconnect();
            super.logMessage("", " (" + responseHeaders.getStatusLine() + ")");
          }
        }
        else if (resource.isFound() && depth > 0 && resource.mimeTypeEquals("text/html"))
        {
          // a cached page still hands on its links while depth remains
          super.readFile(resource.getFile());
          super.processLinks();
        }
      }
    }
    catch (Exception e)
    {
      super.logError("", e);
    }
    super.dumpDebug();
    statistics.release(claimed ? key : null, bytesCopied);
    linkScheduler.keys.remove(key);
    linkScheduler.finish(1);
  }
}
