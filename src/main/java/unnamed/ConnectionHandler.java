package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;

/**
 * This is the main worker thread for handling HTTP client requests.<br>
 * This means this class executes the HTTP protocoll and
 * sends the HTTP response data from the cache or the Internet
 * back to the client.<br>
 * Please note that every connection runs in a separated and own
 * <code>Thread</code>, so there are (up to) as many instances
 * of this <code>Thread</code> as there are simultaneous connections
 * to handle at a time.
 */
public final class ConnectionHandler
extends FetchWorker {

  //* Buffered access to Socket InputStream */
  public WebPages          reader;

  //* Socket streaming access */
  public BufferedOutputStream output;

  //* Hint whether to use text compare or always reload text */
  public boolean           compareText=false;

  //* I/O Client TCP/IP socket to browser */
  public Socket            socket;

  public ConnectionHandler(Socket socket, WebAssistantServer server, int depth) {
    super(server, depth, 1);
    this.socket=socket;
    setName("");
    try {
      reader=new WebPages(socket.getInputStream());
      output=new BufferedOutputStream(socket.getOutputStream());
      start();
    }
    catch(Exception e) {
      try {
        socket.close();
      }
      catch(IOException e2) {
      }
    }
  }

  //** Build default response headers if none are present and send them */
  private final void prepareHeaders() {
    long lastFileTime;
    if(responseHeaders==null) {
      responseHeaders=new HttpResponse();
      responseHeaders.parseStatusLine("HTTP/1.0 200 ok");
      if(resource.hasMimeType())
        responseHeaders.addHeader("content-type",resource.getMimeType());
      if(resource.isFound()) {
        lastFileTime=resource.getFile().lastModified();
        responseHeaders.addHeader("content-length",(int)resource.getFile().length());
      }
      else
        lastFileTime=System.currentTimeMillis();
      String ds=HttpDownload.rfcDateFormat.format(new Date(lastFileTime));
      responseHeaders.addHeader("last-modified",ds);
      responseHeaders.addHeader("expires",ds);
      responseHeaders.addHeader("pragma","no-cache");
      responseHeaders.addHeader("cache-control","no-cache");
    }
    sendHeaders();
  }

  private final void sendClientHelp() {
    try {
      try {
        //resolve the host name, the result is not used
        socket.getInetAddress().getHostName();
      }
      catch(Exception e) {
      }
      String clientAdress=socket.getInetAddress().toString();
      StringBuffer log=new StringBuffer(100);
      log.append(TextTable.getString(154));
      log.append(' ');
      log.append(clientAdress);
      super.logTransferLine(log);
      sendPage(200,WebPages.clientHelpPage(clientAdress));
    }
    catch(Exception e) {
    }
  }

  private final void handleUnknownPath() {
    super.logMessage(TextTable.getString(221)," > "+resource.getKey());
    switch(config.noFoundIndex) {
    case 0:
      break;  //send no answer
    case 1:
      //error not found page
      String heading=TextTable.getString(257);
      String comment=(config.online) ?
                     TextTable.getString(16) : TextTable.getFormatted(128,new String[] {"private","mainMenu","option"});
      sendPage(404,WebPages.notFoundPage(heading,resource,comment,false));
      break;
    case 2:
      //redirect to list files of directory
      redirect(resource.getScheme()+"://"+resource.getAuthority()+resource.getDirectory()+"ls");
      break;
    }
  }

  private final void sendListing() {
    StringBuffer html=new StringBuffer(1000)
                        .append("<html><body><h1>")
                        .append(resource.getHost())
                        .append("</h1><table>");
    try {
      NamedItem[] items=((FtpClient)handler).listEntries();
      //list first checked directories
      for(int i=0;i<items.length;i++) {
        NamedItem item=items[i];
        if(item.isDirectory) {
          html.append("<tr><td><a href='").append(item.getKey()).append("/'>")
              .append(item.toString()).append("/</a></td><td align='right'>")
              .append("0</td><td align='right'>");
          if(item.date!=null)
            html.append(item.date);
          html.append("</td></tr>");
        }
      }
      
      //list the remaining entries
      for(int i=0;i<items.length;i++) {
        NamedItem item=items[i];
        if(!item.isDirectory) {
          html.append("<tr><td><a href='").append(item.getKey()).append("'>")
              .append(item.toString()).append("</a></td><td align='right'>");
          if(item.size>0)
            html.append(item.size);
          html.append("</td><td align='right'>");
          if(item.date!=null)
            html.append(item.date);
          html.append("</td></tr>");
        }
      }
      bytesCopied=handler.getByteCount();
      super.logTransfer();
    }
    catch(Exception e) {
      super.logError(null,e);
    }
    html.append("</table></body></html>");
    sendPage(200,html.toString());
  }

  /** Return an HTTP "501 Not Implemented" request status
   *  because of the HTTP method used. */
  private final void sendNotImplemented() {
    StringBuffer s=new StringBuffer(100);
    s.append(TextTable.getString(468))
        .append(TextTable.getString(79))
        .append(requestHeaders.getStatusLine());
    super.logTransferLine(s);
    sendPage(501,WebPages.notImplementedPage(requestHeaders.getStatusLine()));
  }

  private final void sendError(Exception e) {
    String heading=TextTable.getString(367);
    super.logError(heading,e);
    String comment=(config.online) ?
                   TextTable.getString(16) : TextTable.getFormatted(128,new String[] {"private","mainMenu","option"});
    sendPage(404,WebPages.notFoundPage(heading,resource,comment,
                                       false));
  }

  /** Send HTTP redirection to client */
  public final void redirect(String target) {
    responseHeaders=new HttpResponse();
    responseHeaders.setStatus(302);
    responseHeaders.addHeader("location",target);
    responseHeaders.addHeader("content-length","0");
    sendHeaders();
  }

  //** Send HTTP error page for denied or invalid request */
  private final void sendFilterError() {
    int errorKey;
    switch(resource.errorType) {
    case 0:
      errorKey=72;
      break;
    case 1:
      errorKey=444;
      break;
    case 2:
      errorKey=414;
      break;
    case 3:
      errorKey=419;
      break;
    default:
      errorKey=-1;
    }
    StringBuffer s=new StringBuffer(50);
    if(errorKey!=-1)
      s.append(TextTable.getString(errorKey)).append(": ");
    s.append(config.filters.patterns[resource.errorType][resource.errorIndex]);
    super.logTransferLine(new StringBuffer(100).append(TextTable.getString(228))
                          .append(resource.getHost()).append(" > ").append(s.toString()));
    sendPage(404,(config.filterIndex==1)
             ? WebPages.filterPage(resource,s.toString())
             : "<html><head><title>Filter</title></head><body></body></html>");
  }

  //** Detect used OS or GUI of client browser from UserAgent String in received HTTP headers */
  public final int detectBrowser() {
    //fetch UserAgent string from headers
    String userAgent=requestHeaders.getHeader("user-agent");
    if(userAgent==null)
      return 2;  //no userAgent string returned by the broswer
    //convert the UserAgent string of the browser into lower case
    userAgent=userAgent.toLowerCase();
    if(userAgent.indexOf("msie")!=-1)
      return 0;  //Internet Explorer
    if(userAgent.indexOf("netscape6")!=-1)
      return 2;  //Netscape 6
    if(userAgent.indexOf("mozilla/4")!=-1)
      return 1;  //Mozilla 4
    return 2;   //unknown client browser
  }

  /** Return a boolean whether the client of this server request is
   *  allowed to acces or not. */
  private final boolean isAllowedClient() {
    byte[] ip=socket.getInetAddress().getAddress();
    switch(config.accessIndex) {
    case 0:  //localhost only
      if(ip[0]==127&&ip[1]==0&&ip[2]==0&&ip[3]==1)
        return true;
      try {
        byte[] local=InetAddress.getLocalHost().getAddress();
        if(ip[0]==local[0]&&
            ip[1]==local[1]&&
            ip[2]==local[2]&&
            ip[3]==local[3])
          return true;
      }
      catch(Exception e1) {
      }
      try {
        byte[] local=socket.getLocalAddress().getAddress();
        if(ip[0]==local[0]&&
            ip[1]==local[1]&&
            ip[2]==local[2]&&
            ip[3]==local[3])
          return true;
      }
      catch(Exception e2) {
      }
      return false;
    case 1:  //all
      return true;
    case 2:
      //check for allowed range of IP address
      return ((ip[0]&255)>=config.accessIpFrom[0]&&
              (ip[1]&255)>=config.accessIpFrom[1]&&
              (ip[2]&255)>=config.accessIpFrom[2]&&
              (ip[3]&255)>=config.accessIpFrom[3]&&
              (ip[0]&255)<=config.accessIpTo[0]&&
              (ip[1]&255)<=config.accessIpTo[1]&&
              (ip[2]&255)<=config.accessIpTo[2]&&
              (ip[3]&255)<=config.accessIpTo[3]);
    default:
      return false;  //none (all closed for safety)
    }
  }

  /** Handle HTTP request of the built-in generated resources,
   *  like gif logos, style sheets or html pages of the contact form.
   *  Return boolean whether request got answered */
  private final boolean serveGeneratedResource() {
    //check for generated gif resource
    String resourceName=resource.getFileName();
    if(resourceName!=null&&(resource.hasMimeType())) {
      int index=resourceName.indexOf('.');
      if(index>0) {
        resourceName=resourceName.substring(0,index);
        if(resource.mimeTypeEquals("image/gif")) {
          char c=resourceName.charAt(0);
          if(c<=57&&c>=48) {
            try {
              index=Integer.parseInt(resourceName);
              if(index>=0&&index<60) {
                sendGif(ImageResources.imageData[index]);
                return true;
              }
            }
            catch(NumberFormatException e1) {
            }
          }
          return false;
        }
        else if(resource.mimeTypeEquals("text/html")) {
          //contact form page
          if("contact".equals(resourceName)||"message".equals(resourceName)) {
            Registration r=WebAssistantSettings.owner;
            sendPage(200,WebPages.contactFormPage((r.company!=null) ? r.company : "",
                     (r.firstName!=null) ? (TextTable.getString((r.salutationIndex==0) ? 425 : 285)+" "
                     +r.firstName+" "+r.lastName) : "",(r.email!=null) ? r.email : ""));
            return true;
          }
          //submitted contact form
          else if("contactAnswer".equals(resourceName)||"messageAnswer".equals(resourceName)) {
            new ContactSender(this).sendContactMessage();
            return true;
          }
          else if("htmlValidator".equals(resourceName)) {
            new ContactSender(this).showPage(resource.getQueryData());
            return true;
          }
        }
        else if(resource.mimeTypeEquals("application/zip")
                ||resource.mimeTypeEquals("application/java")
                ||resource.mimeTypeEquals("application/java-archive")) {
          if("browser".equals(resourceName.toLowerCase())) {
            new ResourceSender(this,output,"/browser.jar");
            return true;
          }
        }
        else if(resource.mimeTypeEquals("text/css")) {
          int cssIndex=0;
          if("1".equals(resourceName))
            cssIndex=1;
          else if("2".equals(resourceName))
            cssIndex=2;
          if(cssIndex!=0) {
            String css;
            switch(cssIndex) {
            case 1:
              css=WebPages.pageCss();
              break;
            case 2:  //print layout
              css="#navigation {display:none;}\n"
                  +"#screen     {display:none;}\n"
                  +"#print      {display:inline;}\n"
                  +"h1.title{font-weight:bold;padding-left:20px;}\n"
                  +"td.title,h1.title,td.logo,a.logo{"
                  +"color:#000000;"+"background-color:#ffffff;}\n"
                  +"a.logo{font-size:18px;}\n"
                  +"a.title:link    {color:#000000;}"
                  +"a.title:visited {color:#000000;}"
                  +"a.title:active  {color:#000000;}"
                  +"a.title:hover   {color:#000000;}"
                  +"a.logo:link    {color:#000000;}"
                  +"a.logo:visited {color:#000000;}"
                  +"a.logo:active  {color:#000000;}"
                  +"a.logo:hover   {color:#000000;}";
              break;
            default:
              css=null;
            }
            //default headers, with the style sheet's content type text/css
            prepareHeaders();
            try {
              output.write(css.getBytes());
              output.flush();
            }
            catch(Exception e) {
            }
            return true;
          }
        }
        else if(resource.mimeTypeEquals("image/x-icon")) {
          if("favicon".equals(resourceName)) {
            if(ImageResources.faviconBytes!=null) {
              try {
                responseHeaders=new HttpResponse();
                responseHeaders.setStatus(HttpURLConnection.HTTP_OK);
                responseHeaders.addHeader("connection","close");
                output.write(responseHeaders.serialize().getBytes());
                output.write(ImageResources.faviconBytes);
                output.flush();
                return true;
              }
              catch(Exception e) {
              }
            }
          }
        }
      }
    }
    return false;
  }

  //** Handle directory listing my request */
  private final boolean serveListing() {
    //check for built-in directory/file listings
    int listingMode=resource.getListingType();
    if(listingMode!=-1) { //frames page or directory/file list to display
      resource.reset();
      //parse parameter from query part of request
      String request=resource.getQuery();
      Options options=new Options();
      options.addTokens(request,"&");
      String frame=options.getString("target");
      if(frame!=null&&(frame=frame.trim()).length()==0)
        frame=null;
      sendPage(200,new ListingRenderer(this,(listingMode==1)).render(frame));
      return true;
    }
    else if(config.ieSidebar&&resource.getSpec().equals(config.ieSidebarUrl)) {
      redirect("http://ls?target=_main");
      return true;
    }
    return false;
  }

  private final boolean serveResource() {
    //check first for an already present resource in the cache file
    if(resource.isFound()) {
      responseHeaders=new HttpResponse();
      responseHeaders.setStatus(HttpURLConnection.HTTP_OK);
      if(resource.hasMimeType())
        responseHeaders.addHeader("content-type",resource.getMimeType());
      responseHeaders.addHeader("last-modified",HttpDownload.rfcDateFormat.format(new Date()));
      responseHeaders.addHeader("content-length",resource.getFile().length());
      
      //send headers to client and found file from cache as binary data
      sendHeaders();  //send 200 OK response and headers
      super.copyFile(resource.getFile(),output);  //send cache file without conversion and analyzing to client
      return false;
    }
    //file to fetch from remote server
    switch(resource.getSchemeId()) {
    case 0:  //http
      String location=responseHeaders.getHeader("location");
      if(location!=null) {
        if(super.handleRedirect(location))
          sendHeaders();
        else
          sendFilterError();
        bytesCopied=0;
        return false;
      }
      sendHeaders();  //send 200 or error response and headers
      if(responseHeaders.isSuccess()) {
        //copy file or directory listing from server
        status=new StringBuffer(100).append("www ");
        if(config.store) {
          super.prepareDirectory();
          handler.download(resource.getFile(),output);  //send file from server to client in ftp
        } else
          handler.download(output);
        bytesCopied=handler.getByteCount(); //number of bytes copied from server to client for the current request
        return true;
      } else {
        //requested page not found
        handler.download(output);  //send ftp error page to client
        super.logMessage(""," ("+responseHeaders.getStatusLine()+")");
        bytesCopied=0;
        return false;
      }
    case 1:  //ftp
      if(responseHeaders.hasStatus(HttpURLConnection.HTTP_OK)) {
        status=new StringBuffer(100).append("www ");
        sendHeaders();
        if(config.store) {
          super.prepareDirectory();
          handler.download(resource.getFile(),output);  //copy requested file from server to client
        } else
          handler.download(output);
        bytesCopied=handler.getByteCount();
        return true;
      } else if(responseHeaders.hasStatus(HttpURLConnection.HTTP_SEE_OTHER)) {
        //send directory listing
        sendListing();
        return true;
      } else {
        //requested page not found
        handleUnknownPath();
        super.logMessage(""," ("+responseHeaders.getStatusLine()+")");
        bytesCopied=0;
        return false;
      }
    case 2:
    case 3:
    default:
      //unsupported protocolls
      super.logMessage(""," "+TextTable.getString(468)+TextTable.getString(79));
      bytesCopied=0;
      return false;
    }
  }

  //* Handle and send HTML files from remote server or local cache */
  private final boolean serveHtml() {
    if(config.localLinkEnabled||compareText) {
      if(compareText) {
        //load old HTML file content only if string comparison is used
        try {
          String oldContent=super.readFile(resource.getFile());
          pageTree=new HtmlParser(0);
          pageTree.computeTextHashes(oldContent);
        }
        catch(Exception e2) {
          compareText=false;
        }
      }
      //fetch from Internet or local cache
      fetchContent();
      if(content!=null) {
        //create the Tree-representation of the site
        if(pageTree==null)
          pageTree=new HtmlParser(0);
        //parse the received HTML source into HTML structure tree
        try {
          pageTree.load(content.toString(),resource);
          pageTree.setSession(config);

          //resolve all links in the HTML tree to their corresponding local or remote source
          pageTree.resolveLinks();
          if(compareText) {
            if(config.localLinkEnabled)
              content=new StringBuffer(pageTree.renderSpanned());
            else
              content=new StringBuffer(pageTree.renderSpannedAlt());
          } else {
            if(config.localLinkEnabled)
              content=new StringBuffer(pageTree.renderStyled());
            else
              content=new StringBuffer(pageTree.render());
          }
        }
        catch(Exception e) {
          //no HTML representation of data here (might be XML, ...)
        }
        //send headers and content
        try {
          byte[] bytes=content.toString().getBytes("ISO-8859-1");
          responseHeaders.setHeader("content-length",String.valueOf(bytes.length));
          output.write(responseHeaders.serialize().getBytes());
          output.write(bytes);
          output.flush();
        }
        catch(Exception e6) {
        }
        return true;
      }
    }
    else
      return serveRaw();
    return false;
  }

  //** Send resources from local cache or remote server without HTML processing */
  private final boolean serveRaw() {
    if(resource.isFound()) {
      //found file is sent immediately
      responseHeaders=new HttpResponse();
      responseHeaders.setStatus(HttpURLConnection.HTTP_OK);
      if(resource.hasMimeType())
        responseHeaders.addHeader("content-type",resource.getMimeType());
      responseHeaders.addHeader("content-length",resource.getFile().length());
      responseHeaders.addHeader("last-modified",HttpDownload.rfcDateFormat.format(new Date()));
      sendHeaders();  //send 200 OK response and headers
      super.copyAndReadFile(resource.getFile(),output);
      return false;
    }
    else {
      //file to fetch from remote server
      switch(resource.getSchemeId()) {
      case 0:  //http
        String location=responseHeaders.getHeader("location");
        if(location!=null) {
          if(super.handleRedirect(location)) {
            sendHeaders();
            handler.list(output);
          } else
            sendFilterError();
          return false;
        } else {
          sendHeaders();
          if(responseHeaders.isSuccess()) {
            //file or directory data fetched
            status=new StringBuffer(100).append("www ");
            if(config.store) {
              super.prepareDirectory();
              handler.list(resource.getFile(),output);
            } else
              handler.list(output);
            content=handler.getBuffer();
            bytesCopied=handler.getByteCount();
            return true;
          } else {
            //requested file not found, error was returned
            handler.list(output);
            super.logMessage(""," ("+responseHeaders.getStatusLine()+")");
            return false;
          }
        }
      case 1:  //ftp
        //check status code from remote server
        if(responseHeaders.hasStatus(HttpURLConnection.HTTP_OK)) {
          status=new StringBuffer(100).append("www ");
          sendHeaders();
          if(config.store) {
            super.prepareDirectory();
            handler.download(resource.getFile(),output);
          } else
            handler.download(output);
          content=handler.getBuffer();
          bytesCopied=handler.getByteCount();
          return true;
        } else {
          //requested page not found
          handleUnknownPath();
          return false;
        }
      case 2:
      case 3:
      default:
        //unsupported protocolls
        super.logMessage(""," "+TextTable.getString(468)+TextTable.getString(79));
        return false;
      }
    }
  }

  /** Read and/or fetch requested resource into the local content buffer
      and prepare the response headers. */
  private final void fetchContent() {
    content=null;
    if(resource.isFound()) {
      //read cache file without updates or conversion
      super.readFile(resource.getFile());
      //store status headers
      responseHeaders=new HttpResponse();
      responseHeaders.setStatus(HttpURLConnection.HTTP_OK);
      if(resource.hasMimeType())
        responseHeaders.addHeader("content-type",resource.getMimeType());
      responseHeaders.addHeader("last-modified",HttpDownload.rfcDateFormat.format(new Date()));
      responseHeaders.addHeader("connection","close");
      return;
    }
    else {
      //file to fetch from remote server
      switch(resource.getSchemeId()) {
      case 0:  //http
        String location=responseHeaders.getHeader("location");
        if(location!=null) {
          if(super.handleRedirect(location)) {
            sendHeaders();
            handler.list(output);
          } else
            sendFilterError();
          return;
        } else {
          if(responseHeaders.isOk()) {
            //file or directory listing fetched
            status=new StringBuffer(100).append("www ");
            if(config.store) {
              super.prepareDirectory();
              handler.list(resource.getFile());  //get page on server and save to client cache
            } else
              handler.list();
            content=handler.getBuffer();
          } else {
            sendHeaders();
            handler.list(output);
            super.logMessage(""," ("+responseHeaders.getStatusLine()+")");
          }
          bytesCopied=handler.getByteCount();
          return;
        }
      case 1:  //ftp
        //check status code from remote server
        if(responseHeaders.hasStatus(HttpURLConnection.HTTP_OK)) {
          status=new StringBuffer(100).append("www ");
          if(config.store) {
            super.prepareDirectory();
            handler.list(resource.getFile());
          } else
            handler.list();
          content=handler.getBuffer();
        } else {
          //requested page not found
          handleUnknownPath();
        }
        bytesCopied=handler.getByteCount();
        return;
      case 2:
      case 3:
      default:
        //unsupported protocolls
        super.logMessage(""," "+TextTable.getString(468)+TextTable.getString(79));
        return;
      }
    }
  }

  /** Read HTTP headers from connected client, parse the request string
      without any modifications or special handling according to URLs.
      Read and store also the content body if its length is set in headers. */
  private final void parseRequest() throws Exception {
    String line=reader.readLine();
    if(line==null)
      throw new Exception("");
    
    //read HTTP status line from request (maybe GET or POST)
    requestHeaders=new HttpResponse();
    line=line.trim();
    requestHeaders.setStatusLine(line);
    int firstSpace=line.indexOf(' ');
    if(firstSpace==-1)
      throw new Exception("");
    int lastSpace=line.lastIndexOf(' ');
    //remove also the HTTP version at the end of the request line
    String url=(firstSpace==lastSpace) ? line.substring(firstSpace+1) : line.substring(firstSpace+1,lastSpace);
    //parse requested URI into its parts for easier error checking
    resource=new DefaultPageResolver(url,config);
    resource.setMethod(line.substring(0,firstSpace));
    //read following HTTP headers from the request
    while((line=reader.readLine())!=null)
      requestHeaders.addHeader(line);
    int length=requestHeaders.getIntHeader("content-length",-1);
    if(length!=-1) {
      try {
        //read request body in pieces as its data arrives
        if(length<0)
          throw new Exception("");
        ByteArrayOutputStream body=new ByteArrayOutputStream(Math.min(length,8192));
        byte[] chunk=new byte[Math.min(length,8192)];
        int remaining=length;
        while(remaining>0) {
          int n=Math.min(remaining,chunk.length);
          reader.readFully(chunk,n);
          body.write(chunk,0,n);
          remaining-=n;
        }
        byte[] requestBody=body.toByteArray();
        resource.setPostData(requestBody);
        requestHeaders.setBody(new String(requestBody,"ISO-8859-1"));
      }
      catch(Exception e) {
        requestHeaders.removeHeader("content-length");
      }
    }
  }

  /** Read HTTP request, parse protocoll, check filtering,
      load and send requested data from cache or download from Internet,
      convert HTML code to local code or update links, close HTTP connection. */
  public final void run() {
    boolean pending=true;
    //try to catch anything which may occur to avoid hanging connections
    try {
      //parse following HTTP request
      parseRequest();
      if(resource.hasMethod(0)) {
        sendNotImplemented();  //send "HTTP 501 not implemented"
      } else {
        //check first for denied client ip
        if(!isAllowedClient())
          sendClientHelp();
        else {
          //check first for special built-in resources
          if(resource.isMm3Tools()) {
            if(serveGeneratedResource())
              pending=false;
          }
          //check for built-in directory/file listings
          if(pending) {
            if(serveListing())
              pending=false;
          }
          //file or directory to fetch from remote location or local cache
          if(pending) {
            if(resource.hasError()) {
              pending=false;
              //filter error page or invalid http uri error page
              sendFilterError();
            }
            else {
              resource.reset();
              //determine MIME content-type
              if(resource.isFound()&&!resource.hasMimeType())
                super.detectContentType();
              pending=fetchResource();  //false if nothing more is to be sent
              if(resource.hasMethod(3)) {
                //http head without body
                prepareHeaders();
              }
              else if(pending) {
                //handle and send redirection if necessary
                String location;
                if(resource.isFound()&&(location=super.readLocation())!=null)
                  redirect(location);
                //HTML file (either local or remote)
                else if(resource.mimeTypeEquals("text/html")
                        &&(!resource.hasExtension("js"))
                        &&(!resource.hasExtension("css"))) {
                  serveHtml();
                  super.processLinks();
                }
                //other file to send (not HTML, JS code or CSS)
                else
                  serveResource();
              }
              //write statistics entry to log file
              if(status!=null) {
                status.append(resource.getSpec());
                if(pageTree!=null)
                  status.append(' ').append(pageTree.getTitle());
                status.append(' ').append(bytesCopied);
                super.logTransferLine(status);
              }
            }
          }
        }
      }
      //free used network streams
      reader.close();
      output.close();
    }
    catch(Exception catch_all) {
      super.logError("",catch_all);
      try {
        socket.close();
      }
      catch(Exception e_close) {
      }
    }
    super.dumpDebug();
    try {
      if(resource!=null)
        statistics.release(resource.getKey(),bytesCopied);
      else
        statistics.release(null,bytesCopied);
    }
    catch(Exception e_statistics) {
    }
    linkScheduler.finish(0);  //signal download of file in Connection is done here
  }


  //*********************************************************

  /** Prepare all outgoing HTTP request headers for server page request
  * after adding or updating headers as necessary. */
  private final void prepareRequestHeaders() {
    String agent=requestHeaders.getHeader("user-agent");
    switch(config.userAgent) {
    case 1:
      requestHeaders.removeHeader("user-agent"); //off
      break;
    case 2:
      requestHeaders.setHeader("user-agent",
                               (config.userAgentAdd&&agent!=null) ? agent+" "+config.userAgentManual : config.userAgentManual); //change
      break;
    }
    //referer handling
    String referer=requestHeaders.getHeader("referer");
    if(referer!=null) {
      switch(config.referer) {
      case 1:
        requestHeaders.removeHeader("referer"); //off
        break;
      case 2:
        //keep referer only from the same host
        if(referer.indexOf(resource.getHost()+'.')==-1)
          requestHeaders.removeHeader("referer"); //foreign
        break;
      }
    }
    //check on sending cookies to server
    if(!config.cookieToServer)
      requestHeaders.removeHeader("cookie");
    requestHeaders.removeHeader("if-modified-since");
    //no caching hints
    requestHeaders.removeHeader("pragma");
    requestHeaders.removeHeader("cache-control");
    //close HTTP request after reading page
    requestHeaders.setHeader("connection","close");
    //send header also to proxy server to be sure
    requestHeaders.setHeader("proxy-connection","close");
    //remove keep alive
    requestHeaders.removeHeader("keep-alive");
  }

  //** Fetch resource according to reload options. */
  private final boolean fetchResource() {
    long lastModified;

    //offline: serve only from local cache
    if(!config.online) {
      if(resource.isDirectory()) {
        redirect(resource.getSpec()+'/');
        return false;
      }
      if(!resource.isFound()) {
        handleUnknownPath();
        return false;
      }
      return true;
    }

    waitForSlot(); //wait for a previous request for the same path to be done first

    long reloadTime=super.reloadTime();

    //text compare only with an existing cache file
    compareText=config.changeText&&resource.isFound();
    //check on old cache file
    if(reloadTime!=0&&resource.isFound()) {
      //user selected explicitely reloading original page
      if(!(config.reload&&(requestHeaders.headerEquals("pragma","no-cache")
                           ||requestHeaders.headerEquals("cache-control","max-age=0")))) {
        //check only too old files
        lastModified=resource.getFile().lastModified();
        if(lastModified+reloadTime<System.currentTimeMillis()) {
          try {
            prepareRequestHeaders();
            handler=super.createHandler(resource,requestHeaders);
            responseHeaders=handler.getResponse();
            if(lastModified<=handler.getTimestamp()&&!responseHeaders.hasStatus(HttpURLConnection.HTTP_NOT_MODIFIED)) {
              //fetch resource from server instead of cache
              resource.setFound(false);
            }
            else {
              if(resource.isDirectory()) {
                redirect(resource.getSpec()+'/');
                return false;
              }
              super.touchFile();
              compareText=false;
              handler.disconnect();
            }
          }
          catch(Exception e) {
            compareText=false;
            try {
              if(handler!=null)
                handler.disconnect();
            }
            catch(Exception disconnect_e) {
            }
            super.logError(TextTable.getString(305),e);
            if(resource.isDirectory()) {
              redirect(resource.getSpec()+'/');
              return false;
            }
            //use only local cache file if remote server request failed
          }
        }
        else { //serve old cache file without request at server
          compareText=false;
          if(resource.isDirectory()) {
            redirect(resource.getSpec()+'/');
            return false;
          }
        }
        return true;
      }
    }

    try {
      prepareRequestHeaders();
      handler=super.createHandler(resource,requestHeaders);
      responseHeaders=handler.getResponse();
      resource.setFound(false); //redownload or download
      return true;
    }
    catch(Exception e) {
      try {
        if(handler!=null)
          handler.disconnect();
      }
      catch(Exception disconnect_e) {
      }
      compareText=false;
      if(resource.isFound()) {
        //internet page presently not available, use old cache file instead
        super.logError(TextTable.getString(305),e);
        if(resource.isDirectory()) {
          redirect(resource.getSpec()+'/');
          return false;
        }
        return true;
      }
      sendError(e);
      return false;
    }
  }

  //*********************************************************

  private final void waitForSlot() {
    String key=resource.getKey();
    linkScheduler.reserve(key);
    //wait while another connection is fetching the same page
    if(!statistics.tryClaim(key)) {
      do {
        try {
          sleep(1000);
        }
        catch(Exception sleep_e) {
        }
      }
      while(!statistics.tryClaim(key));
    }
  }

  /** Send pair of gif picture begin HTTP header and the content of the
      already read GIF file to the connected client. */
  private final void sendGif(byte[] bytes) {
    responseHeaders=new HttpResponse();
    responseHeaders.setStatus(HttpURLConnection.HTTP_OK);
    responseHeaders.addHeader("connection","close");
    responseHeaders.addHeader("content-type","image/gif");
    responseHeaders.addHeader("content-length",bytes.length);
    responseHeaders.addHeader("last-modified",HttpDownload.rfcDateFormat.format(new Date()));
    try {
      output.write(responseHeaders.serialize().getBytes());
      output.write(bytes);
      output.flush();
    }
    catch(Exception e) {
    }
  }

  /** Send HTTP response headers to client. */
  public final void sendHeaders() {
    responseHeaders.setHeader("connection","close");
    try {
      output.write(responseHeaders.serialize().getBytes());
      output.flush();
    }
    catch(Exception e) {
    }
  }

  /** Send pair of HTTP response header and simple HTML response body
      containing the content string argument to the connected client. */
  public final void sendPage(int responseCode,String content) {
    byte[] bytes=content.getBytes();
    String ds=HttpDownload.rfcDateFormat.format(new Date());

    responseHeaders=new HttpResponse();
    responseHeaders.setStatus(responseCode);
    responseHeaders.addHeader("connection","close");
    responseHeaders.addHeader("content-type","text/html");
    responseHeaders.addHeader("content-length",bytes.length);
    responseHeaders.addHeader("last-modified",ds);
    responseHeaders.addHeader("expires",ds);
    responseHeaders.addHeader("pragma","no-cache");
    responseHeaders.addHeader("cache-control","no-cache");
    try {
      output.write(responseHeaders.serialize().getBytes());
      output.write(bytes);
      output.flush();
    }
    catch(Exception e2) {
    }
  }

}
