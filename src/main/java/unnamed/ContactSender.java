/*
 * Serves two pages of the local web server. showPage reads a url parameter from the query,
 * resolves it to a file through DefaultPageResolver, parses that file with HtmlParser, and appends
 * the parser's report under a validator form. sendContactMessage forwards the posted form fields
 * to a remote mail script over HTTP POST and shows a success or failure page. A static initializer
 * builds the system-info and user-agent strings once, when the class loads, and every outgoing
 * request uses that same user agent.
 */
package unnamed;

import java.util.Hashtable;

public final class ContactSender
{
  public ConnectionHandler connection;
  public WebAssistantServer server;
  public WebAssistantSettings settings;
  /**
   * Holds four semicolon-terminated fields: OS, VM name, vendor and Java version. It is set once
   * in the static block.
   */
  public static String osInfo;
  public static String userAgent;
  
  public ContactSender(final ConnectionHandler connection) {
    this.connection = connection;
    this.server = connection.server;
    // The settings come from the static field on the server class, not from the connection's
    // server instance.
    this.settings = WebAssistantServer.settings;
    connection.setName("");
  }
  
  /**
   * Each property is trimmed and followed by "; ". A missing property leaves only the separator. A
   * blank os.name falls back to os.arch, and a blank java.vm.vendor falls back to java.vendor. For
   * example, if os.name is blank and os.arch is "x86", the result starts "x86; ". When
   * System.getProperties() returns null, the result is the empty string.
   */
  private static String buildSystemInfo() {
    final StringBuffer sb = new StringBuffer(100);
    Hashtable properties = null;
    String value = null;
    if ((properties = System.getProperties()) != null) {
      value = (String)properties.get("os.name");
      if (value == null || value.trim().length() == 0) {
        value = (String)properties.get("os.arch");
      }
      if (value != null) {
        sb.append(value.trim());
      }
      sb.append("; ");
      value = (String)properties.get("java.vm.name");
      if (value != null) {
        sb.append(value.trim());
      }
      sb.append("; ");
      value = (String)properties.get("java.vm.vendor");
      if (value == null || value.trim().length() == 0) {
        value = (String)properties.get("java.vendor");
      }
      if (value != null) {
        sb.append(value.trim());
      }
      sb.append("; ");
      value = (String)properties.get("java.version");
      if (value != null) {
        sb.append(value.trim());
      }
      sb.append("; ");
    }
    return sb.toString();
  }
  
  /**
   * Escapes the five HTML-special characters, so a&"b becomes a&amp;&quot;b. text must not be
   * null.
   */
  private static String escapeHtml(final String text) {
    final StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); ++i) {
      final char ch = text.charAt(i);
      switch (ch) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(ch);
      }
    }
    return sb.toString();
  }
  
  public final void showPage(final String queryData) {
    String report = "";
    String info = "";
    String search = null;
    if (queryData == null) {
      info = TextTable.getString(443);
      search = "http://";
    }
    else {
      final Options requestOpt = new Options();
      // Split before decoding, so encoded ampersands stay inside the url value.
      requestOpt.addTokens(queryData, "&");
      final String query = requestOpt.getString("url");
      // urlDecode is called only when the value is present. An absent value leaves search null and
      // falls into the prompt branch below.
      search = (query == null) ? null : requestOpt.urlDecode(query);
      if (search == null) {
        info = TextTable.getString(443);
        search = "http://";
      }
      else {
        try {
          final DefaultPageResolver resolver = new DefaultPageResolver(search, this.settings);
          resolver.reset();
          resolver.isExcluded();
          if (resolver.isFound()) {
            info = "";
            // readFile fills connection.content, which the parser reads on the next lines. The
            // read must therefore happen before load.
            this.connection.readFile(resolver.getFile());
            try {
              final HtmlParser scanner = new HtmlParser(0);
              scanner.setSession(this.settings);
              scanner.load(this.connection.content.toString(), resolver);
              scanner.resolveLinks();
              report = scanner.getReport();
            }
            catch (Exception e) {
              report = "html is not validate";
            }
          }
          else {
            // The url is written both inside an href attribute and as link text, so it is escaped
            // once and the result is reused for both.
            final String link = escapeHtml(search);
            info = String.valueOf(TextTable.getString(536)) + "<br><a href=\"" + link + "\">" + link + "</a>";
          }
        }
        catch (Exception e2) {
          info = TextTable.getString(443);
        }
      }
    }
    // The page is the validator form, then the report (empty unless parsing succeeded), then the
    // footer. It is always sent with status 200.
    final StringBuffer sb = new StringBuffer(10000);
    WebPages.urlValidatorPage(sb, "ISO-8859-1", info, search);
    sb.append(report);
    WebPages.appendFooter(sb);
    this.connection.sendPage(200, sb.toString());
  }
  
  /**
   * Post data of 8 characters or fewer counts as empty and redirects to the contact form.
   * Otherwise the body is a fixed subject, the owner's query string, the raw posted fields and a
   * trailing ampersand. The submit result selects message 322 or 428, and the image tag is
   * substituted into it.
   */
  public final void sendContactMessage() {
    final String data = new String(this.connection.resource.getPostData());
    this.connection.resource.setPostData(this.connection.resource.getPostData());
    if (data.length() > 8) {
      final StringBuffer sb = new StringBuffer();
      sb.append("subject=MM3-WebAssistant+Private+message&");
      sb.append(WebAssistantSettings.owner.buildQueryString());
      sb.append(data);
      sb.append('&');
      final String link = "/WebAssistant/contactAnswer.html";
      final boolean sent = this.submitMailForm(sb.toString(), link);
      final int message = sent ? 322 : 428;
      this.connection.sendPage(200, WebPages.contactPage(TextTable.getStringWithArg(message, "<img class='MM3' alt='MM3' src='26.gif' >")));
    }
    else {
      this.connection.redirect(WebAssistantSettings.getPrivateUrl("contact.html"));
    }
  }
  
  /**
   * Appends the mail script's own fields after the caller's data and POSTs the whole body with
   * browser-style headers. Success means the response's location header equals the location passed
   * in. A missing or different header returns false. Any exception logs entry 13 and returns
   * false.
   */
  private final boolean submitMailForm(final String data, final String location) {
    try {
      final String recipient = "http://" + "www.vendor.example" + "/cgi-bin/mailmanager.pl";
      final Url url = new Url(recipient);
      final StringBuffer sb = new StringBuffer(data);
      sb.append("print_config=email&recipient=");
      sb.append("contact@vendor.example");
      sb.append("&redirect=");
      sb.append(location);
      final String request = sb.toString();
      url.setPostData(request.getBytes());
      final HttpResponse requestHeaders = new HttpResponse();
      url.setMethod(2);
      final String referer = "http://" + "www.vendor.example" + "/WebAssistant/message.html";
      requestHeaders.addHeader("accept", "image/gif, image/x-xbitmap, image/jpeg, */*");
      requestHeaders.addHeader("referer", referer);
      requestHeaders.addHeader("host", "www.vendor.example");
      requestHeaders.addHeader("pragma", "no-cache");
      requestHeaders.addHeader("accept-language", WebAssistantSettings.getLanguage());
      requestHeaders.addHeader("user-agent", ContactSender.userAgent);
      requestHeaders.addHeader("connection", "close");
      requestHeaders.addHeader("proxy-connection", "close");
      requestHeaders.addHeader("content-type", "application/x-www-form-urlencoded");
      requestHeaders.addHeader("content-length", request.length());
      requestHeaders.setBody(request);
      final DownloadHandler agent = new HttpDownload(this.server, url, requestHeaders);
      agent.connect();
      // the mail script redirects to the given location on success
      final String sent = agent.getResponse().getHeader("location");
      if (sent != null && sent.equals(location)) {
        return true;
      }
      return false;
    }
    catch (Exception e) {
      this.connection.logMessage("", String.valueOf(' ') + TextTable.getString(13));
      return false;
    }
  }
  
  static {
    // osInfo must be assigned before userAgent, because the user-agent string embeds it.
    ContactSender.osInfo = buildSystemInfo();
    ContactSender.userAgent = 
      new StringBuffer(100).append(WebAssistantSettings.defaultUserAgent).append(" Private; 2003/400; ").append(WebAssistantSettings.getLanguage()).append("; ").append(ContactSender.osInfo).toString();
  }
}
