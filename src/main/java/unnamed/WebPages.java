/*
 * Mixes two jobs: an instance wraps an input stream in a 32 KB buffer for chunked, exact-length
 * and line reads, with optional gzip decompression; static helpers print to the console, read
 * length-prefixed GIF frames, and build HTML pages and CSS or JavaScript fragments into
 * StringBuffers. Most pages share one shape: appendPageStart, or appendJump plus appendHead,
 * writes the head and title bar and opens div.body, then the caller adds content and closes the
 * div (appendNavRows closes it itself), and a footer helper ends the document. Labels come from
 * TextTable by numeric index, and font size, product name and date stamp come from
 * WebAssistantSettings.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class WebPages {
	/**
	 * Starts as the buffered stream from the constructor, and wrapStream may replace it with a
	 * gzip and/or buffering wrapper, so every read goes through this field.
	 */
	public InputStream stream;

	public WebPages(InputStream stream) {
		// The 32768-byte buffer matches the fixed read length that readChunk asks for.
		this.stream = new BufferedInputStream(stream, 32768);
	}

	public final void close() throws IOException {
		stream.close();
	}

	/**
	 * Asks for up to 32768 bytes at offset 0, so buffer must be at least that long or the read
	 * throws IndexOutOfBoundsException; returns the count actually read, possibly fewer, or -1 at
	 * end of stream.
	 */
	public final int readChunk(byte buffer[]) throws IOException {
		return stream.read(buffer, 0, 32768);
	}

	/**
	 * A single read that may return fewer than count bytes; readFully is the variant that insists
	 * on the exact count.
	 */
	public final int readRange(byte buffer[], int pos , int count) throws IOException {
		return stream.read(buffer, pos, count);
	}

	/**
	 * Loops because one read may return fewer bytes than asked: count 10 served by reads of 6 and
	 * then 4 fills positions 0-5 and then 6-9. If the stream ends first it throws EOFException,
	 * and the bytes read so far stay in buffer.
	 */
	public final void readFully(byte buffer[], int count) throws IOException {
		int pos = 0, i=0;
		do {
			 i = stream.read(buffer, pos, count);
			 if (i < 0) throw new EOFException();
			 pos += i;
			 count -= i;
		} while (count > 0);
	}

	/**
	 * Reads one byte at a time up to '\n', drops every '\r' wherever it appears in the line, and
	 * decodes the bytes with the platform default charset. An empty line and end of stream both
	 * return null.
	 */
	public final String readLine() throws IOException {
		int size = 100, pos = 0, i;
		byte[] buffer = new byte[size];
		while((i = stream.read()) != -1) {
			if (i == '\r') continue;
			if (i == '\n') break;
			// Grows the buffer by 100 bytes each time it fills, so a 250-byte line passes through
			// sizes 100, 200 and 300.
			if (pos == size) {
				size += 100;
				byte[] b2 = new byte[size];
				System.arraycopy(buffer, 0, b2, 0, pos);
				buffer = b2;
			}
			buffer[pos++] = (byte)i;
		}
		return  pos==0 ? null : new String(buffer, 0, pos);
	}

	/**
	 * With gzip the stream is decompressed first and then buffered again on top. GZIPInputStream
	 * reads the gzip header from the current position when constructed, so this belongs before
	 * other reads; if that throws, the exception is swallowed and stream stays as it was, without
	 * the extra buffer.
	 */
	public final void wrapStream(boolean gzip) {
		try {
			if (gzip) {
				stream = new GZIPInputStream(stream);
			}
			stream = new BufferedInputStream(stream);
		} catch (Exception e) { }
	}

	static final public void print(Object text) {
		System.out.println(text);
	}

	/**
	 * The dashed separator line makes errors stand out on standard error, and text is printed
	 * through its string form, such as a Throwable's class and message.
	 */
	static final public void printError(Object text) {
		System.err.println("------------------------------------------------\n"+text);
	}
// -----------------------------------------------------------------------------
// read frames
// -----------------------------------------------------------------------------
 // skips a header line, then reads each frame as a 4-byte length followed by its bytes
 // stored back to front, and puts the GIF89a signature in front of them
 static final public void readGifFrames(InputStream stream, byte frame[][], int off, int count) throws Exception {
  int i;
	int       length;
  byte[]    data;
  StringBuffer  fileStamp = new StringBuffer();
	while ((i = stream.read()) != '\n' && i != -1) fileStamp.append((char)i);
  // Counts down, so the first frame read lands at frame[off+count-1] and the last at frame[off];
  // off 2 and count 3 fill indices 4, 3 and 2 in that order, and frame needs at least off+count
  // slots.
  while (count-->0) {
    // Big-endian length: the bytes 0, 0, 1, 2 give 256+2 = 258, so data gets 264 bytes, 6 for the
    // signature and 258 for the frame.
    length = (stream.read()<<24)+(stream.read()<<16)+(stream.read()<<8)+stream.read();
    data   = new byte[6+length];
    data[0]='G'; data[1]='I';data[2]='F';data[3]='8';data[4]='9';data[5]='a';
		// i walks from 5+length down to 6, so for length 3 the three bytes go to data[8], data[7]
		// and data[6], and the signature in slots 0-5 is never overwritten.
		for(i=6+length; 6<=--i;) data[i] = (byte)stream.read();
    frame[off+count] = data;
  }
	// Closes the passed stream once every frame has been read.
	stream.close();
  }
// -----------------------------------------------------------------------------
// html style pages
// -----------------------------------------------------------------------------
	final static private void appendLink(StringBuffer b, String page, String target) {
		// The link text is TextTable entry 516, and the href is page resolved through
		// WebAssistantSettings.getPrivateUrl.
		b.append("<a href='").append(WebAssistantSettings.getPrivateUrl(page)).append("' target='").append(target).append("'>").append(TextTable.getString(516)).append("</a>");
	}
	/**
	 * Builds a complete page: appendPageStart writes the head and title bar and opens div.body,
	 * the caller's text is shown in italics as given, without escaping, and the div is closed
	 * before appendFooter ends the document.
	 */
	final static public String clientHelpPage(String text) {
		StringBuffer b = new StringBuffer(1000);
		appendPageStart(b.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), TextTable.getString(271), "<link rel='stylesheet' type='text/css' href='http://tools.example/1.css'><link rel='stylesheet' type='text/css' media='print' href='http://tools.example/2.css'>", "option.html#client");
		b.append("<p>").append(TextTable.getString( 476)).append("<p><i>").append(text).append("</i><br><br>");
		appendLink(b, "option.html#client", "MM3.option#client");
		b.append("<br><br><br><br></div>");
		appendFooter(b);
		return b.toString();
	}

	/**
	 * Returns an HTML fragment holding a label and value table; it has no head and no closing html
	 * tag.
	 */
	final static public String fileInfoPage(int textIndex, String file, int fileSize, String lastModified) {
		StringBuffer b = new StringBuffer(1000);
	  // Each row ends with '</tr><tr>', so the next append starts inside an already open row; the
	  // last-modified row closes the final row and the table.
	  b.append("<html>"+TextTable.getString(textIndex)+"<br>"+
	  "<table border='0' cellpadding='0' cellspacing='0'>"+
		  "<tr><td nowrap>")
		  .append(TextTable.getString(272)).append("</td>")
		  .append("<td>").append(file).append("</td></tr><tr>");
		// A size of zero or less leaves out the size row, so fileSize 0 shows only the file name,
		// a spacer row and the date.
		if (fileSize > 0) {
			b.append("<td nowrap>")
			 .append(TextTable.getString(484)).append("</td>")
			 .append("<td>").append(fileSize).append(" Bytes</td></tr><tr>");
		}
		b.append("<td>&nbsp;</td><td>&nbsp;</td></tr><tr>")
		 .append("<td nowrap>")
		 .append(TextTable.getString(206)).append("</td>")
			.append("<td>").append(lastModified).append("</td></tr>"+
		"</table>");
		return b.toString();
	 }

	/**
	 * Returns bare CSS text without a style element: the base rules from appendBaseCss followed by
	 * the rules for the title bar, logo, footer and notes.
	 */
	final static public String pageCss() {
		StringBuffer b = new StringBuffer(1000);
		appendBaseCss(b);
		b.append("td.top {vertical-align:top;}");
// Of the two logo images that appendHtmlHead writes with the ids screen and print, these rules
// show the screen one and hide the print one.
b.append(
"body {color:#000000;background-color:#ffffff;padding:0px;margin:0px;}"+
"td.title{margin:0px;padding:0px;}"+
"h1.title {font-size:18px;font-weight:normal;color:#FFFFFF;background-color:#990000;vertical-align:baseline;margin:0px;padding-top:25px;padding-bottom:18px;padding-left:50px;}"+
"a.title {font-size:18px;color:#FFFFFF;vertical-align:baseline;text-decoration:none;}"+
"a.title:link    {color:#FFFFFF;}"+
"a.title:visited {color:#FFFFFF;}"+
"a.title:active  {color:#FFFFFF;}"+
"a.title:hover   {color:#FFFFFF;text-decoration:none;}"+
"td {vertical-align:middle;}"+
"td.logo {font-size:15px;color:#FFFFFF;vertical-align:baseline;margin:0px;padding-top:23px;padding-bottom:18px;padding-right:10px;}"+
"a.logo {font-weight:bold;font-size:13px;color:#FFFFFF;background-color:#990000;vertical-align:baseline;text-decoration:none;margin:0px;padding:0px;}"+
"a.logo:link    {color:#FFFFFF;}"+
"a.logo:visited {color:#FFFFFF;}"+
"a.logo:active  {color:#FFFFFF;}"+
"a.logo:hover   {color:#FFFFFF;text-decoration:none;}\n"+
"#screen {display:inline;}\n"+
"#print  {display:none;}"+
"a.foot{font-size:10px;background-color:#FFFFFF;vertical-align:bottom;text-decoration:none;}"+
"a.foot:link    {color:#990000;}"+
"a.foot:visited {color:#990000;}"+
"a.foot:active  {color:#990000;}"+
"a.foot:hover   {color:#000000;text-decoration:none;}"+
"p.note {color:#ff0000;}");
		return b.toString();
	}

	final static public void appendBaseCss(StringBuffer b) {
		// The font size from WebAssistantSettings becomes the px value for every listed text
		// element, so a changed setting applies the next time the CSS is built.
		b.append("body,h1,h2,h3,h4,p,ul,ol,li,div,td,nobr,font,b,i,center,a,table {font-family:\"Verdana\",\"Hevetica\",\"Lucidasans\",\"Gothic L\",\"Nimbus sans L\",\"Helmet\",\"sans-serif\";font-size:").append(WebAssistantSettings.getFontSizeText()).append("px;margin:0px;padding:0px;vertical-align:baseline;}div,li,td,center {line-height:24px;}div.body {color:#000000;background-color:#ffffff;margin-top:50px;margin-left:50px;margin-right:50px;}a:link    {color:#990000;}a:visited {color:#990000;}a:active  {color:#990000;}a:hover   {color:#000000;}");
	}
// -----------------------------------------------------------------------------
  // append css
// -----------------------------------------------------------------------------
	static final public void appendFullCss(StringBuffer b, boolean treeMode, boolean w, boolean x) {
  // Later rules override earlier ones in the same sheet, and the branches below rely on that: tree
  // mode redefines tr.g, and the non-tree block resets fonts to 10pt Arial.
  b.append("<style type='text/css'><!--\n"+
    "body, p, a ,tr, td, i, span, font, nobr, div, b {font-family:\"Verdana\",\"Hevetica\",\"Lucidasans\",\"Gothic L\",\"Nimbus sans L\",\"Helmet\",\"sans-serif\";font-size:")
    .append(WebAssistantSettings.getFontSizeText()).append(
    "px;}"+
    "a{text-decoration:none;}a:link    {color:#0000ff;}a:visited {color:#800080;}a:active  {color:#000000;}a:hover   {color:#ff0000;}"+
    "table.s,td.s{font-size:15px;color:#FFFFFF;background-color:#990000;align:center;vertical-align:middle;margin:0px;padding:0px;}"+
    "a.s{font-size:15px;text-decoration:none;}"+
    "a.s:link    { color:#ffffff; }"+
    "a.s:visited { color:#ffffff; }"+
    "a.s:active  { color:#ffffff; }"+
    "a.s:hover   { color:#000000; }"+
    "img.s{align:center;  }"+
    "a.ls         {");
		// treeMode makes a.ls bold and w picks its padding, so treeMode true with w false gives
		// a.ls {font-weight:bold;padding:0px;}.
		if (treeMode)
			b.append("font-weight:bold;");
		// x selects tight div.body margins, 5px at the top and left and none elsewhere, instead of
		// 5, 15, 15 and 30px.
		b.append(
			(w? "padding-left:0px;padding-right:10px;padding-top:0px;padding-bottom:0px;"  :
						 "padding:0px;")+
			"}"+
			"a.ls         {margin:0px;}"+
			"a.ls:link    {color:#5A7394;}"+
			"a.ls:visited {color:#5A7394;}"+
			"a.ls:active  {color:#000000;}"+
			"a.ls:hover   {color:#990000;}"+
			"a.d {font-family:monospace;"+
			"text-align:right;white-space:nowrap;"+
			"padding-left:5px; }"+
			"a.d:link    {color:black;}"+
			"a.d:visited {color:black;}"+
			"a.d:active  {color:black;}"+
			"a.d:hover   {color:black;}"+
			"a.foot{font-size:10px;background-color:#FFFFFF;vertical-align:bottom;text-decoration:none;}"+
			"a.foot:link    {color:#990000;}"+
			"a.foot:visited {color:#990000;}"+
			"a.foot:active  {color:#990000;}"+
			"a.foot:hover   {color:#000000;text-decoration:none;}"+
			"body { padding:0px;margin:0px; color:#000000; background-color:#ffffff;}"+
			"div.uri { color:#000000; background-color:#ffffff; margin-top:2px;"+
			"margin-left:15px;margin-right:0px;margin-bottom:0px;}"+
			"div.body {color:#000000;background-color:#ffffff;" +
				(x ? "margin-top:5px;margin-left:5px;margin-right:0px;margin-bottom:0px;"
						: "margin-top:5px;margin-left:15px;margin-right:15px;margin-bottom:30px;")+
			"}"+
			"td{white-space:nowrap;}"+
			"div.dir{color:#990000;text-align:right;}"+
			"tr.g {background-color:#feffd2}"+
			"tr.w {background-color:#ffffff}"+
			"td.ls  {color:green;}"+
			"td.sub {text-align:right;}"+
			"td.l   {color:blue;}"+
			"td.d   {color:black; text-align:right;white-space:nowrap;padding-left:5px; }"+
			"font   {color:#ff0000;}"+
			"img{ border:0px;}");
		// In tree mode tr.g is repainted grey over the earlier yellow rule, and w also trims td
		// padding to 3px at the bottom only.
		if (treeMode) {
			 b.append(
				 "b.s{font-weight:normal;color:#000000;}"+
				 "tr.g {background-color:#f0f0f0}");
			if (w) {
				b.append(
				"td{padding-left:0px;padding-right:0px;padding-top:0px;padding-bottom:3px;}"+
				"td.q{margin:0px;padding:0px}");
			}
		} else {
		 // Outside tree mode these rules replace the Verdana font and sizes set above and
		 // underline plain links again.
		 b.append(
     "body,span,p,a"   +"{font-family:arial,sans-serif;font-size:10pt;}"+
     "div.a"           +"{}"+
     "div.b"           +"{margin-left:20px}"+
     "div"             +"{font-size:8pt;margin-bottom:10px}"+
     "span"            +"{font-size:8pt;color:#008000}"+
     "span.descrLabel" +"{color:#f06000;}"+
     "a"               +"{text-decoration:underline;}"+
     "a.ls"            +"{text-decoration:none;}"+
     "a.icon"          +"{text-decoration:none;}"+
     "input,select"    +"{margin:0px;vertical-align:top;}");
		}
   // Closes the HTML comment and the style element opened at the start, so the result can go
   // straight into a page head.
   b.append("\n--></style>");
  }

// -----------------------------------------------------------------------------
// append js
// -----------------------------------------------------------------------------
	static final public void appendLsScript(StringBuffer js, String target) {
		// Defines the JavaScript functions ls and or, which both index a links array the page has
		// to define; target goes into a single-quoted string literal as given. ls moves this
		// window to links[pos]+'ls?target=...', and or does the same and also points the opener
		// window at links[pos].
		js.append("function ls(pos) {document.location.href=links[pos]+'ls?target=").append(target).append("';}");
		js.append(" function or(pos) {document.location.href=links[pos]+'ls?target=").append(target).append("';self.opener.location.href=links[pos];} ");
	}

	static final public void appendTreeScript(StringBuffer js, String target) {
		// Same two functions as appendLsScript but calling the tree handler; since the names are
		// the same, a page takes only one of the two.
		js.append("function ls(pos) {document.location.href=links[pos]+'tree?target=").append(target).append("';}");
		js.append("function or(pos) {document.location.href=links[pos]+'tree?target=").append(target).append("';self.opener.location.href=links[pos];}");
	 }
// -----------------------------------------------------------------------------
// error pages
// -----------------------------------------------------------------------------
	final static private String escapeHtml(Object value) {
		// Null stays null, which StringBuffer.append then writes as the text null.
		if (value == null) return null;
		String s = value.toString();
		StringBuffer b = new StringBuffer(s.length() + 16);
		// Replaces the five characters that matter in HTML text and quoted attributes, so a<b &
		// 'c' becomes a&lt;b &amp; &#39;c&#39;; the single-quote case matters because these pages
		// quote attributes with '.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&':  b.append("&amp;");  break;
				case '<':  b.append("&lt;");   break;
				case '>':  b.append("&gt;");   break;
				case '"':  b.append("&quot;"); break;
				case '\'': b.append("&#39;");  break;
				default:   b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Builds a full 404 page: the URL, any POST data and the file go in a table, all escaped, text
	 * is added unescaped as a note, and appendNavRows finishes the table, closes div.body and adds
	 * the footer.
	 */
	final static public String notFoundPage(String pageTitle, DefaultPageResolver url, String text, boolean reload) {
		StringBuffer a = new StringBuffer(1000);
		appendPageStart(a.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), "404 "+pageTitle, "<link rel='stylesheet' type='text/css' href='http://tools.example/1.css'><link rel='stylesheet' type='text/css' media='print' href='http://tools.example/2.css'>", "mainMenu.html");
		a.append("The requested resource ").append(
		"<table><tr><td class=top>URL: </td><td class=top><a href='").append(escapeHtml(url.getSpec())).append("'>").append(escapeHtml(url.getSpec())).append("</a>");
		// POST bytes are decoded with the platform default charset before escaping, and null means
		// there is no POST data to show.
		byte[] params = url.getPostData();
		if (params != null) {
			a.append("<br>POST<br>").append(escapeHtml(new String(params)));
		}
		a.append("</td></tr>");
		File file = url.getFile();
		if (file != null) {
			a.append("<tr><td class=top>File:</td><td class=top>").append(escapeHtml(file.getPath())).append("</td></tr>");
		 }
		a.append("</table>");
		a.append("<br><p class='note'>").append(text).append("</p>");

		// append link
		a.append("<br><b>").append(TextTable.getString( 509)).append("</b>"+
		"<table cellspacing='10px'><tr style='vertical-align:top;'><td align='right' nowrap style='vertical-align:top;'>");
		// url is passed on as a Url, so DefaultPageResolver has to be a Url type.
		appendNavRows(a, url);
		return a.toString();
	}

	final static private void appendFooterNav(StringBuffer b, String back, int id1, String next, int id2) {
		b.append("<table width='100%' border='0' cellpadding='0' cellspacing='0'>"+
	    "<colgroup><col width='12px'><col width='0%'><col width='100%'><col width='0%'><col width='12px'></colgroup><tr>"+
	    "<td class='footBackImg' nowrap><a href='").append(back).append(".html' class='n'><img border='0' alt='back' src='http://tools.example/30.gif'></a></td>"+
	    "<td class='footBack' nowrap ><a href='").append(back).append(".html' class='nav'>").append(TextTable.getString(id1)).append("</a></td>"+
	    "<td></td>"+
	    "<td class='footNext' nowrap><a href='").append(next).append(".html' class='nav'>").append(TextTable.getString(id2)).append("</a></td>"+
	    "<td class='footNextImg' nowrap><a href='").append(next).append(".html'><img border='0' alt='next' src='http://tools.example/29.gif'></a></td>"+
	    "</tr><tr><td></td>");
		appendCopyrightCell(b);
		  b.append(
			"<td width='100%' nowrap align='center'>"+
			"<a href='legal.html' class='foot'>").append(TextTable.getString(423)).append(
			"</a>"+
			"</td>");
		appendMailCell(b);
		b.append(
		"<td></td>"+
		"</tr>"+
		"</table>"+
		"</body></html>");
	 }

	/**
	 * The same text serves as the window title and as the heading link text, and url is resolved
	 * through getPrivateUrl.
	 */
	final static public void appendPageStart(StringBuffer b, String text, String sheet, String url) {
		appendTitledStart(b, text, sheet, WebAssistantSettings.getPrivateUrl(url), text);
	}

	/**
	 * Wraps link2 in an anchor to link that opens a new window and hands it to appendHtmlHead as
	 * the heading; text is used only as the window title.
	 */
	final static public void appendTitledStart(StringBuffer b, String text, String sheet, String link, String link2) {
		appendHtmlHead(b, text, sheet, new StringBuffer("<a href='").append(link).append("' target='_new' class='title'>").append(link2).append("</a>").toString());
	}


	/**
	 * The heading is plain text with no link.
	 */
	final static private void appendHead(StringBuffer b, String text, String sheet) {
		appendHtmlHead(b, text, sheet, text);
	}
// -----------------------------------------------------------------------------
// additional pages
// -----------------------------------------------------------------------------
	static final public void urlValidatorPage(StringBuffer b, String encoding, String info, String url) {
		// The relative stylesheet paths resolve two directories up from the page.
		String sheet = "<link rel='stylesheet' type='text/css' href='../../img/WebAssistant.css'>"+
		"<style type='text/css'>@import url(../../img/WebAssistant2.css);</style>"+
		"<link href='../../img/print.css' type='text/css' rel='stylesheet' media='print'>";
		// The charset meta tag uses the caller's encoding, while the form submits as ISO-8859-1.
		b.append(
			"<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'><meta http-equiv='content-type' content='text/html; charset=").append(encoding).append("'>");
		appendHead(b, TextTable.getString(346), sheet);
		// The url goes into a single-quoted value attribute, where escapeHtml's &#39; keeps a
		// quote from ending it. Nothing is closed afterwards, so div.body and the document stay
		// open for the caller.
		b.append(info).append("<br><form action='htmlValidator.html' method='post' accept-charset='ISO-8859-1'> "+
		"URL: <input type='text' name='url' size='50' value='").append(escapeHtml(url)).append("'> <input type='submit' value='OK'></form>");
	}

	 static private void appendJump(StringBuffer b, String contact, String title) {
		 // Loads jump.js and calls jump with the language from settings and the two given strings;
		 // callers append it before appendHead writes the title, so the script sits in the head.
		 b.append("<script type='text/javascript' src='../../img/jump.js'></script><script language='JavaScript'><!--\njump('").append(WebAssistantSettings.getLanguage()).append("','").append(contact).append("','").append(title).append("'); //--></script>");
	 }

	/**
	 * Same layout as notFoundPage without POST data: escaped URL and file, a TextTable line, the
	 * caller's text as given, a link to the filter options, then appendNavRows closes the page.
	 */
	final static public String filterPage(DefaultPageResolver pr, String text) {
		StringBuffer a = new StringBuffer(1000);
		appendPageStart(a.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), TextTable.getString( 27), "<link rel='stylesheet' type='text/css' href='http://tools.example/1.css'><link rel='stylesheet' type='text/css' media='print' href='http://tools.example/2.css'>", "option.html#filter");
		a.append("<table><tr><td>URL: </td><td>").append(escapeHtml(pr.getSpec())).append("</td></tr>");
		File file = pr.getFile();
		if (file != null) {
			a.append("<tr><td>File:</td><td>").append(escapeHtml(file.getPath())).append("</td></tr>");
		}  a.append("</table>");
		a.append("<br>").append(TextTable.getString( 110)).append("<br>");
		a.append(text).append("<br><br>");
		appendLink(a, "option.html#filter", "MM3.option#filter");
		a.append("<br><br><table cellspacing='10px'>");
		appendNavRows(a, pr);
		return a.toString();
	 }
// -----------------------------------------------------------------------------
// not implemented page
// -----------------------------------------------------------------------------
   public static final String notImplementedPage(String text) {
    StringBuffer a = new StringBuffer(1000);
		appendPageStart(a.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), TextTable.getString( 337), "<link rel='stylesheet' type='text/css' href='http://tools.example/1.css'><link rel='stylesheet' type='text/css' media='print' href='http://tools.example/2.css'>", "index.html");
    // Closes div.body itself before appendFooter, which only adds the footer table and ends the
    // document.
    a.append("<h3>").append(TextTable.getString( 468)).append("</h3>").append(
		TextTable.getString( 79)).append("<p><i>").append(text).append("</i><p></div>");
		appendFooter(a);
		return a.toString();
  }

	static final public void appendFooter(StringBuffer b) {
	 b.append("<table border='0' cellpadding='0' cellspacing='0' width='100%'><tr><td width='10'></td>");
	 appendCopyrightCell(b);
	 appendMailCell(b);
	 b.append("<td width='10'></td></tr></table></body></html>");
	}
// -----------------------------------------------------------------------------
// footer cells
// -----------------------------------------------------------------------------
   static final public void appendSiteFooter(StringBuffer b) {
		// Ends the document with a link to the product site, labelled with the settings date
		// stamp.
		b.append("<a href='http://www.").append(WebAssistantSettings.getProductName()).append("/WebAssistant' target='_blank' class='foot'>").append(WebAssistantSettings.getDateStamp()).append("</a></body></html>");
	}

  static final private void appendMailCell(StringBuffer b) {
    // The mailto address adds TextTable entry 4 after the product name, while the visible text
    // shows the address without it.
    b.append("<td nowrap align='right'><a href='mailto:WebAssistant@").append(WebAssistantSettings.getProductName()).append(
			TextTable.getString( 4)).append(
      "' class='foot'><img src='http://tools.example/31.gif' border='0' alt='mail'> WebAssistant@").append(WebAssistantSettings.getProductName()).append("</a></td>");
   }

  static final private void appendCopyrightCell(StringBuffer b) {
      b.append("<td nowrap align='left'><a href='http://www.").append(WebAssistantSettings.getProductName()).append("/WebAssistant/' class='foot' target='_top'>&copy; Example Tools, Sampletown, ").append(WebAssistantSettings.getDateStamp()).append("</a></td>");
    }
// -----------------------------------------------------------------------------
// contact, feedback, faq
// -----------------------------------------------------------------------------
	static final public String contactPage(String text) {
	  StringBuffer a = new StringBuffer(1000);

		// appendJump goes first so its script lands in the head, before appendHead writes the
		// title and stylesheets and opens div.body; the caller's text is added as given, and the
		// div is closed before the faq and feedback footer.
		appendJump(a.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), "contact", "contact");
		appendHead(a, TextTable.getString( 313), "<link rel='stylesheet' type='text/css' href='../../img/WebAssistant.css'><style type='text/css'>"+
		"@import url(../../img/WebAssistant2.css);"+
		"</style><link href='../../img/print.css' type='text/css' rel='stylesheet' media='print'>");
	  a.append(text);
		a.append("</div>");
		appendFooterNav(a, "faq", 341, "feedback", 137);
		return a.toString();
	 }

	/**
	 * Company, name and email are shown escaped as plain table text, and a null one shows as the
	 * word null. The form's only named field is the message textarea, so those three values are
	 * not sent with it.
	 */
	static final public String contactFormPage(String company, String name, String email) {
	  StringBuffer a = new StringBuffer(2000);

		appendJump(a.append("<html><head><meta http-equiv='expires' content='now'><meta http-equiv='pragma'  content='no-cache'>"), "contact", "contact");
		appendHead(a, TextTable.getString( 313), "<link rel='stylesheet' type='text/css' href='../../img/WebAssistant.css'><style type='text/css'>"+
		"@import url(../../img/WebAssistant2.css);"+
		"</style><link href='../../img/print.css' type='text/css' rel='stylesheet' media='print'>");

	  a.append(
     "<form action='contactAnswer.html' method='post' accept-charset='ISO-8859-1'>"+
      "<table border='0' cellpadding='0px' cellspacing='10px'><tr><td nowrap align='right'>").
      append(TextTable.getString( 510)).append(":</td>            ").append(
		  "<td nowrap class='CONTENT'>").append(escapeHtml(company))
     .append("</td></tr><tr><td nowrap align='right'>").append(TextTable.getString(177)).append(
		 ":</td>   ").append(
		 "<td nowrap class='CONTENT'>").append(escapeHtml(name))
		 .append("</td></tr><tr><td nowrap align='right'>").append(TextTable.getString(2)).append(
		 ":</td>            ").append(
		 "<td nowrap class='CONTENT'>").append(escapeHtml(email))
		 .append("</td></tr><tr><td nowrap align='right' class='top'>").append(TextTable.getString(511)).append(
		 ":</td><td><textarea wrap='virtual' cols='65' rows='15' name='message'></textarea></td></tr><tr><td></td><td><input type='submit' value='").append(
		  TextTable.getString(54)).append("'><input type='reset'  value='").append(TextTable.getString(190)).append(
     "'></td></tr></table></form></div>");
		appendFooterNav(a, "faq", 341, "feedback", 137);
		return a.toString();
	 }

	 /**
	  * Always adds a row linking to ls, and adds the reload and back row only when script options
	  * are enabled. It then closes the table and div.body and calls appendFooter, so it ends the
	  * whole document and must be the last call.
	  */
	 final static public void appendNavRows(StringBuffer a, Url url) {
			a.append("<tr><td nowrap align='right'>");
			a.append(TextTable.getString( 89)).append(":</td><td><a href='ls'>").append(TextTable.getString( 213));
			a.append("</a></td></tr>");
		if (WebAssistantSettings.scriptOptions.enabled) {
			a.append("<tr><td align='right'>").append(TextTable.getString( 149)).append(": </td>"+
					"<td><a href='javascript:location.reload()' onmouseover= \"status='Reload';return true;\">").append(
				TextTable.getString( 166)).append("</a></td>"+
				"<td>"+
				"<a href='javascript:history.back()'>").append(TextTable.getString( 210)).append("</a></td>"+
				"</tr>");
		}
		a.append("</table>");
		a.append("<br></div>");
		appendFooter(a);
	}

	/**
	 * Writes the title, the caller's stylesheet markup and the favicon, closes head, and opens
	 * body with the dark red title bar whose heading holds link. Then it adds the logo link with a
	 * print and a screen image that the CSS ids toggle, and leaves div.body open for the page
	 * content.
	 */
	final static private void appendHtmlHead(StringBuffer a, String text, String sheet, String link) {
			a.append("<title>").append(text).append("</title>").append(sheet).append("<link href='http://tools.example/favicon.ico' rel='shortcut icon'>").append(
			"</head><body><table bgcolor='#990000' width='100%' border='0' cellpadding='0' cellspacing='0'>"+
			"<tr><td nowrap width='100%' class='title'><h1 class='title'>").append(link).append("</h1></td>"+
			"<td  nowrap class='logo'><a href='http://").append(WebAssistantSettings.getProductName()).append("/main.html' target='_new' class='logo'><img alt='MM3' border='0' id='print' src='http://tools.example/28.gif'><img alt='MM3' border='0' id='screen' src='http://tools.example/27.gif'> ").append(
			"WebAssistant").append("</a></td></tr></table>").append(
			"   <div class='body'>");
	 }
}
