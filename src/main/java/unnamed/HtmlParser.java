/*
 * Turns an HTML string into a flat, document-order array of nodes, writes it back out with marks
 * added, and collects the URLs it refers to. load stores the resource and calls parse, which fills
 * nodes; resolveLinks resolves href, src and script URL assignments against the page URL into
 * three link groups and marks anchors visible from their resolvers. computeTextHashes hashes the
 * text of an earlier copy, which renderSpanned and renderSpannedAlt use to wrap new text.
 * computeTextHashes also overwrites nodes, so it must run before load; setSession comes before
 * rendering, and resolveLinks before getReport and getLinkGroup.
 */
package unnamed;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HtmlParser {
    
    /**
     * Length of the most recently parsed source; used only as the starting capacity of the render
     * buffers.
     */
    public int sourceLength;
    
    /**
     * Nodes of the last parse in document order; the render methods, getReport and resolveLinks
     * change element nodes in place (style, parent, empty, visible), so those changes carry across
     * calls until the next parse.
     */
    public Node[] nodes;
    
    /**
     * Maps each resolved absolute URL of group 0 to its DefaultPageResolver, so a page linked many
     * times gets one resolver; a fresh table is made each time resolveLinks rebuilds the groups.
     */
    public Hashtable linkCache;
    /**
     * Page URL taken from the source, replaced when a base element's href resolves; every relative
     * href, src and script URL is resolved against its current value.
     */
    public URL baseUrl;
    /**
     * Title text cached by getTitle and the render methods; an empty string means a title was
     * looked for and not found.
     */
    public String title;
    /**
     * Supplies localLinkStyle and changeTextStyle to the renderers and is handed to each
     * DefaultPageResolver; nothing in this class creates it.
     */
    public WebAssistantSettings session;
    public ResourceBase source;
    /**
     * Index 0 holds DefaultPageResolver objects for a and area elements and location.href
     * assignments; index 1 holds URL strings for img, script, embed and link elements and .src
     * assignments; index 2 holds URL strings for frame, iframe and layer. Null until resolveLinks
     * runs.
     */
    public Vector[] linkGroups;
    
    /**
     * Hashes of the whitespace-stripped text nodes of a reference source; only the first
     * textHashCount entries are meaningful, and a null array goes with a count of zero.
     */
    public int[] textHashes;
    public int textHashCount;
    
    /**
     * Element names that getReport treats as having no content, so they never become the parent of
     * the nodes that follow them.
     */
    public static final String[] VOID_TAGS = {
    "link",
    "br",
    "img",
    "hr",
    "frame",
    "input",
    "meta",
    "param",
    "area",
    "!--",
    "base",
    "col",
    };
    public static final int VOID_TAG_COUNT = VOID_TAGS.length;
    
    /**
     * Set only by the int constructor; createLink depends on it.
     */
    public HtmlEntityDecoder entityDecoder;
    
    /** Creates new HtmlParser */
    public HtmlParser() {
    };
    
    /**
     * Splits the source into text, tag, end tag, comment, directive and raw script/style nodes.
     */
    public final Node[] parse( final String thesource )
    throws Exception {
        
        // The length is kept so later renders can size their buffers to about the original page.
        final int slen = thesource.length();
        sourceLength = slen;
        
        final Vector vctElems = new Vector( 1000 );
        
        char ch;
        int j;
        int ptr = 0;
        
        // Each pass reads at most one run of text and one markup construct; every branch leaves
        // ptr on the first character it has not consumed.
        while( ptr < slen ) {
            // When the character at ptr is '<' the condition steps past it and is true, so only
            // the markup code below runs; any other character starts a text run.
            if( (
                    (
                    ( ptr >= slen )||
                    ( thesource.charAt( ptr ) == '<' )
                    )?
                        ptr++<slen:
                false
                ) ) {
                // we have a left angular bracket
            } else {
                // we have a text node
                final StringBuffer sb = new StringBuffer(500);
                // The text loop also consumes the '<' that ends it, so both branches reach the
                // markup code with ptr just past the '<'. For "ab<p>" the text node is "ab" and
                // ptr then points at 'p'.
                while( ( ptr<slen )&&
                        ( ( ch=thesource.charAt( ptr++ ) ) != '<' ) ) {
                    sb.append( ch );
                }
                
                // Adjacent tags leave the buffer empty, and no text node is added for it.
                if( sb.length() > 0 ) {
                    vctElems.addElement(
                            new TextNode( sb.toString() )
                            );
                }
            }
            
            // A source ending in text, or in a bare '<', stops here; that trailing '<' is dropped
            // rather than stored as text.
            if( ptr >= slen ) {
                break; // while
            }
            
            final StringBuffer sb = new StringBuffer();
            // ch now holds the first character after '<', which picks the branch: '/' end tag, '?'
            // processing instruction, '!' comment or directive, '<' a stray bracket, anything else
            // an element.
            if( ( ch=thesource.charAt( ptr++ ) ) == '/' ) {
                // The end-tag name runs to the first whitespace or '>' and is lowercased, so "</TD
                // >" gives an HtmlTag named "td".
                while( ( ptr<slen )&&
                        ( ( ch=thesource.charAt( ptr++ ) )> 0x20 )&&
                        ( ch!='>' ) ) {
                    sb.append( ch );
                }

                vctElems.addElement(
                        new HtmlTag( sb.toString().toLowerCase() )
                        );
                
                // Stopping on whitespace means more text may follow; it is skipped up to the '>'
                // and not kept, so "</a junk>" yields just "a".
                if( ch <= 0x20 ) {
                    while (ptr < slen && thesource.charAt(ptr++) != '>');
                }
            } else if( ( ptr < slen )&&( ch == '?' ) ) {
                // The search starts one past ptr. For "<?xml v?>", '?' is at 1 and ptr is 2, "?>"
                // is found at 7, so the node text is substring(1, 8), "?xml v?", and ptr moves to
                // 9, just past the '>'.
                if( ( j=thesource.indexOf( "?>", ptr+1 ) )!=-1 ) {
                    sb.append( thesource.substring( ptr-1, j+1 ) );
                    ptr=j+2;
                } else {
                    // Without a closing "?>" the text up to the next '?' is kept and everything up
                    // to the next '>' is skipped.
                    sb.append( ch );
                    
                    while((ptr<slen)&&((ch=thesource.charAt( ptr++ ))!='?')) {
                        sb.append(ch);
                    }
                    sb.append( ch );
                    
                    while (ptr<slen && thesource.charAt(ptr++)!='>');
                }
                
                // The stored text keeps the leading '?' but not the angle brackets.
                vctElems.addElement( new TagNode( sb.toString() ) );
            } else if( ((ptr<slen)&&(ch=='!') ) ) {
                // A comment needs at least five characters from ptr on; when fewer remain, ch
                // stays '!' and a short "<!-->" at the very end of the source falls through to the
                // directive branch, becoming a TagNode "!--".
                if( (ptr+4<slen)&&((ch=thesource.charAt(ptr))=='-')&&(thesource.charAt(ptr+1)=='-') ) {
                    // a comment
                    if ((j=thesource.indexOf("-->",ptr+2))!=-1) {
                        // The end search began after the two opening dashes. For "<!--x-->", ptr
                        // is 2, "-->" is found at 5, the comment text is substring(4, 5), "x", and
                        // ptr becomes 8; "<!---->" gives an empty comment.
                        vctElems.addElement(
                                new CommentNode( thesource.substring(ptr+2, j) )
                                );
                        ptr = j + 3;
                    } else {
                        vctElems.addElement(
                                new CommentNode( thesource.substring(ptr+2) )
                                );
                        // An unterminated comment takes the rest of the source and ends the parse.
                        ptr = slen;
                    }

                } else if( ch<=0x20 && ch=='-' ) {	// not really conform html
                    // an empty comment
                    while( ( ptr < slen )&&( thesource.charAt( ptr++ ) == '-' ) );

                    while( ( ptr<slen )&&
                            ( ( ch=thesource.charAt( ptr++ ) )!= '>' ) ) {
                        sb.append( ch );
                    }
                    
                    vctElems.addElement(
                            new CommentNode( sb.toString() )
                            );
                } else {
                    // Directives such as "<!DOCTYPE html>" are kept as a TagNode "!DOCTYPE html",
                    // with their original case and without the brackets.
                    sb.append( '!' );
                    
                    while( ( ptr<slen )&&( ( ch=thesource.charAt( ptr++ ) )!= '>' ) ) {
                        sb.append( ch );
                    }
                    
                    vctElems.addElement(
                            new TagNode( sb.toString() )
                            );
                }
            } else if( ch == '<' ) {
                // two openings, no closing... add and go on
                vctElems.addElement( new TextNode("<") );
                // Stepping back leaves ptr on the second '<' so the next pass parses it as the
                // start of markup; "<<b>" gives the text "<" and then element b.
                ptr--;
            } else {
                // The element name starts with ch and runs to whitespace, '/', '>' or '<', then is
                // lowercased; "<IMG/>" gives "img" with ch left on '/'.
                do {
                    sb.append( ch );
                } while((ptr<slen)&&((( ch=thesource.charAt( ptr++ ))>0x20)&&( ch!='/' )&&(ch!='>')&&(ch!='<')));
                
                final ElementNode   tn = new ElementNode( sb.toString().toLowerCase() );
                vctElems.addElement( tn );
                
                // After this skip, ch is the first character of an attribute name or one of '/',
                // '>' and '<'.
                if( ch <= 0x20 ) {
                    while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))<=0x20)) );
                }
                
                // Each pass reads one attribute and must end with ch on the first character of the
                // next attribute name or on the character that closes the tag; a '<' also closes
                // it, so "<b<i>" gives two elements.
                while( (ptr<slen)&&(ch!='/')&&(ch!='>')&&(ch!='<') ) {
                    final StringBuffer sbAttname = new StringBuffer();
                    
                    // Attribute names stop at whitespace, '=', '/' or '>', and are lowercased
                    // below while values keep their case.
                    do {
                        sbAttname.append(ch );
                    } while((ptr<slen)&&((( ch=thesource.charAt( ptr++ ))>0x20 )&&(ch!='=')&&(ch!='/')&&(ch!='>')));
                    
                    if( ch <= 0x20 ) {
                        while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))<=0x20)) );
                    }

                    // Whitespace is allowed on both sides of '=', so "href = x" reads the same as
                    // "href=x".
                    if( ch == '=' ) {
                        while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))<=0x20)) );
                        
                        // we _could_ have missed the closing brace if someone wrote ">>" or "<>"
                        if (ch == '>') {
                            // "<x a= >" gives a an empty value; the continue retests the loop with
                            // ch on '>', which ends the attribute loop.
                            tn.addAttributeIfAbsent(sbAttname.toString().toLowerCase(), "");
                            continue; // while
                        }                            
                        
                        final StringBuffer sbAttvalue = new StringBuffer();
                        
                        // A quoted value runs to the next quote of the same kind, so the other
                        // quote character may appear inside it; the closing quote is not stored,
                        // and an unclosed quote takes the rest of the source.
                        if( (ch == '\'') || (ch == '\"') ) {
                            final char att_delima = ch;
                            
                            while( (ptr<slen)&&((( ch=thesource.charAt( ptr++ ))!= att_delima )) ) {
                                sbAttvalue.append( ch );
                            }

                            // still some nodes ending: <a href=a'>a</a>

                            while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))<=0x20)) );
                        } else {
                            // An unquoted value ends only at whitespace or '>', so a '/' stays in
                            // it: "<a href=x/>" stores "x/" and the element is not marked
                            // self-closing.
                            sbAttvalue.append( ch );
                            
                            while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))>0x20)&&(ch!='>')) ) {
                                sbAttvalue.append(ch);
                            }
                            
                            // again, there could be one '<>'
                            if( ch <= 0x20 ) {
                                while( (ptr<slen)&&(((ch=thesource.charAt( ptr++ ))<=0x20)) );
                            }
                        }
                        
                        tn.addAttributeIfAbsent(
                                sbAttname.toString().toLowerCase(),
                                sbAttvalue.toString()
                                );
                    } else {
                        // A name with no '=' gets an empty value; ch already holds the next
                        // attribute's first character, as in "<input checked name=x>", where ch is
                        // 'n' here.
                        tn.addAttributeIfAbsent( sbAttname.toString().toLowerCase(),"");
                    }
                }
                
                final boolean push_tn;
                // A '/' in tag position marks the element empty and the rest up to '>' is skipped;
                // push_tn false keeps a self-closed script or style from taking the text after it
                // as its body.
                if( ch == '/' ) {
                    push_tn = false;
                    tn.setEmpty( true );
                    
                    while( ( ptr<slen )&&( thesource.charAt( ptr++ )!='>' ) );
                } else {
                    // Stepping back onto '<' lets the next pass read it as a new tag.
                    if (ch=='<') ptr--;
                    push_tn = true;
                }
                
                if( !tn.matchesName( "pre" ) ) { // don't parse pre-Text
                    // Script and style bodies are not split into nodes: everything up to the
                    // matching end tag becomes one HighlightNode, so '<' inside them stays text.
                    if( push_tn && ( tn.matchesName( "script" ) || tn.matchesName( "style" ) ) ) {
                        final StringBuffer sb_content = new StringBuffer(500);
                        
                        do {
                            while ( ( ptr < slen )&&
                                    ( ( ch = thesource.charAt( ptr++ ) ) != '<' ) ) {
                                sb_content.append( ch );
                            }
                            
                            // Without another '<' the body runs to the end of the source and is
                            // still added below.
                            if( ptr == slen ) {
                                break;
                            }
                            
                            // The end tag is accepted when '/' follows the '<', a '>' lies at most
                            // 12 characters past ptr, and the trimmed, lowercased text between
                            // starts with the element name. For "</SCRIPT >" the text "SCRIPT "
                            // becomes "script" and matches.
                            if (
                                    (thesource.charAt(ptr) == '/')&& // could be another tag here -- should we verify that?
                                    ((j=thesource.indexOf('>', ptr)) != -1)&&
                                    (j <= (ptr + 12))&&
                                    (thesource.substring(ptr + 1, j).toLowerCase().trim().startsWith(tn.getName()))
                                    ) {
                                // Steps back onto '<' so the end tag is parsed as a normal
                                // HtmlTag on the next pass.
                                ptr--;
                                break;
                            } else {
                                // A '<' that does not start the closing tag, as in "if(a<b)", is
                                // put back into the body and the scan goes on.
                                sb_content.append('<'); // well, keep on going...
                            }
                        } while (true);
                        
                        // An empty body, as in "<script src=x></script>", adds no node.
                        if (sb_content.length() > 0) {
                            vctElems.addElement(
                                    new HighlightNode( sb_content.toString() )
                                    );
                        }
                    }
                }
            }
        }
        
        nodes = new Node[ vctElems.size() ];
        vctElems.copyInto( nodes );
        
        return nodes;
    }
    
    public final String toString() {
        return null;
    }
    
    /**
     * Concatenates each node's source form in order; with nodes null, as after a failed load, it
     * returns an empty string.
     */
    public final String render() {
        final StringBuffer sb = new StringBuffer( sourceLength );
        
        if( nodes != null ) {
            final int nsize = nodes.length;
            int i = 0;
            while( i < nsize ) {
                nodes[ i ].appendSource( sb );
                ++i;
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Elements marked visible by resolveLinks get the link style; text outside textarea elements
     * whose reduced hash is not among textHashes is wrapped; the first title is recorded. With no
     * hashes computed, every non-blank text counts as new and is wrapped.
     */
    public final String renderSpanned() {
        final StringBuffer sb = new StringBuffer( sourceLength );
        
        String pbuffer;
        
        Node node;
        ElementNode tn;
        HtmlTag endtagn;
        
        boolean textarea = false;
        // 0: no title seen yet, 1: title text comes next, 2: title already handled
        int titleState = 0;
        final int nsize = nodes.length;
        int i = 0;
        
        while( i<nsize ) {
            node = nodes[i];
            // Kind 1 nodes are cast to ElementNode and kind 2 to HtmlTag; kind 3 is the text that
            // may get highlighted.
            switch( node.getKind() ) {
                case Node.NODE_ELEMENT:
                    tn = (ElementNode)(node);
                    if( tn.isVisible() ) {
                        pbuffer = tn.getAttribute( "style" );
                        // The highlight style goes before any existing style. This changes the
                        // parsed ElementNode itself, so the change stays for later renders.
                        tn.setAttribute(
                                "style",
                                ( pbuffer==null )?
                                    session.localLinkStyle:
                                new StringBuffer( String.valueOf( session.localLinkStyle ) )
                                                    .append( pbuffer )
                                                    .toString()
                                );
                    } else if ((titleState == 0)&&(tn.matchesName("title"))) {
                        titleState = 1;
                        try {
                            // The title is the node right after the title element; when that node
                            // is not a TextNode, or the title element is the last node, the cast
                            // or index throws and the title becomes empty. titleState is already 1
                            // then, so the next text node anywhere is written without a span.
                            title = ((TextNode)nodes[i+1]).toString();
                        } catch (Exception e) {
                            title = "";
                        }
                    } else if (tn.matchesName("textarea")) {
                        // While set, text is written unchanged; the flag clears on the matching
                        // textarea end tag.
                        textarea = true;
                    }
                    tn.appendSource( sb );
                    break;
                    
                case 2:
                    endtagn = (HtmlTag)(node);
                    if( endtagn.nameEquals( "textarea" ) ) {
                        textarea = false;
                    }
                    endtagn.appendSource( sb );
                    break;
                    
                case Node.NODE_TEXT:
                    pbuffer = node.toString();
                    if( titleState == 1 ) {
                        titleState = 2;
                        // The title text is written unchanged, whatever its hash.
                        sb.append( pbuffer );
                    } else if( (textarea == false)&&(isUniqueText(pbuffer)) ) {
                        // Only the closing "</span>" is fixed here, so changeTextStyle has to
                        // carry the opening span markup.
                        sb.append( session.changeTextStyle ).append(pbuffer).append( "</span>" );
                    } else {
                        sb.append( pbuffer );
                    }
                    break;
                default:
                    // Any other node kind is copied as its source form.
                    node.appendSource( sb );
            }
            
            ++i;
        }
        
        return sb.toString();
    }
    
    /**
     * Adds the link style to visible elements without wrapping any text, and looks for the title
     * afresh since title is cleared first; the first title element wins, and the node after it
     * must be a TextNode or the title is empty.
     */
    public final String renderStyled() {
        final StringBuffer sb = new StringBuffer( sourceLength );
        
        String pbuffer;
        
        Node node;
        ElementNode tn;
        
        title = null;
        final int nsize = nodes.length;
        int i = 0;
        
        while( i<nsize ) {
            node = nodes[i]; 
            if (node.matchesKind(Node.NODE_ELEMENT)) {
                tn = (ElementNode)node;
                if (title == null) {
                    if (tn.matchesName("title")) {
                        try {
                            title = ((TextNode)nodes[i+1]).toString();
                        } catch (Exception e) {
                            title = "";
                        }
                    }
                }
                if( tn.isVisible() ) {
                    pbuffer = tn.getAttribute( "style" );
                    tn.setAttribute(
                            "style",
                            ( pbuffer==null )?
                                session.localLinkStyle:
                            new StringBuffer( String.valueOf( session.localLinkStyle ) )
                                                .append( pbuffer )
                                                .toString()
                            );
                }
            }
            node.appendSource( sb );
            
            ++i;
        }
        
        return sb.toString();
    }
    
    /**
     * Same text marking and title handling as renderSpanned, but every element's attributes are
     * left as they are; a title element here sets the title whether or not it is visible.
     */
    public final String renderSpannedAlt() {
        final StringBuffer sb = new StringBuffer( sourceLength );
        
        Node node;
        ElementNode tn;
        HtmlTag endtagn;
        String pbuffer;
        
        boolean textarea = false;
        // 0: no title seen yet, 1: title text comes next, 2: title already handled
        int titleState = 0;
        final int nsize = nodes.length;
        int i = 0;
        while( i<nsize ) {
            node = nodes[i];
            
            switch( node.getKind() ) {
                case Node.NODE_ELEMENT:
                    tn = (ElementNode)(node);
                    if ((titleState == 0)&&(tn.matchesName("title"))) {
                        titleState = 1;
                        try {
                            title = ((TextNode)nodes[i+1]).toString();
                        } catch (Exception e) {
                            title = "";
                        }
                    } else if (tn.matchesName("textarea")) {
                        textarea = true;
                    }
                    tn.appendSource( sb );
                    break;
                case 2:
                    endtagn = (HtmlTag)(node);
                    if( endtagn.nameEquals( "textarea" ) ) {
                        textarea = false;
                    }
                    endtagn.appendSource( sb );
                    break;
                case Node.NODE_TEXT:
                    // The text right after the title element goes out unchanged and moves
                    // titleState on, so only that one node is exempt.
                    if( titleState == 1 ) {
                        titleState = 2;
                        node.appendSource(sb);
                    } else {
                        pbuffer = node.toString();
                        if (textarea == false) {
                            if ( isUniqueText(pbuffer) ) {
                                sb.append( session.changeTextStyle ).append(pbuffer).append( "</span>" );
                            } else {
                                sb.append( pbuffer );
                            }
                        } else {
                            sb.append( pbuffer );
                        }
                    }
                    break;
                default:
                    node.appendSource( sb );
            }
            
            ++i;
        }
        
        return sb.toString();
    }
    
    /**
     * Reads linkGroups, so resolveLinks must have run first; with nodes null it returns the fixed
     * message instead.
     */
    public final String getReport() {
        if( nodes == null ) {
            return "empty Html page";
        }
        
        final StringBuffer sb = new StringBuffer(2000);
        
        // Sections come in the order group 0, group 2, group 1, each only when its group has
        // entries, with one entry per line.
        if( ( linkGroups[ 0 ] != null )&&( linkGroups[ 0 ].isEmpty() == false ) ) {
            sb.append( "<H1>Links&nbsp;&nbsp;</h1><pre>" );
            final Enumeration links = linkGroups[ 0 ].elements();
            while( links.hasMoreElements() ) {
                // Group 0 holds DefaultPageResolver objects, so their string form is what is
                // listed.
                sb.append( links.nextElement() + "\n" );
            }
            sb.append( "</pre>" );
        }
        
        if( ( linkGroups[ 2 ] != null )&&( linkGroups[ 2 ].isEmpty() == false ) ) {
            sb.append( "<H1>Links and Includes&nbsp;&nbsp;</H1><pre>" );
            final Enumeration links = linkGroups[ 2 ].elements();
            while( links.hasMoreElements() ) {
                sb.append( links.nextElement() + "\n" );
            }
            sb.append( "</pre>" );
        }
        
        if( ( linkGroups[ 1 ] != null )&&( linkGroups[ 1 ].isEmpty() == false ) ) {
            sb.append( "<H1>Includes&nbsp;&nbsp;</H1><pre>" );
            final Enumeration links = linkGroups[ 1 ].elements();
            while( links.hasMoreElements() ) {
                sb.append( links.nextElement() + "\n" );
            }
            sb.append( "</pre>" );
        }
        
        sb.append( "<H1>Tags&nbsp;&nbsp;</H1><pre><p>" );
        
        int i = 0;
        
        Node node;
        ElementNode tn;
        // ctn is the currently open element and starts as a new unnamed element that acts as the
        // root.
        ElementNode ctn = new ElementNode( "" );
        
        final int nsize = nodes.length;
        
        while( i<nsize ) {
            node = nodes[i];
            switch( node.getKind() ) {
                case Node.NODE_ELEMENT:
                    // ::TODO:: attach it to the appropriate parent, check it for similar tags
                    tn = (ElementNode)(node);
                    // Each element is linked to the open element and, unless empty (self-closed in
                    // the source or named in VOID_TAGS), becomes the open one; the parsed nodes
                    // themselves change. For "<p><br>x</p>", br gets parent p but p stays open, so
                    // "x" is listed under p's path and "</p>" closes p.
                    tn.setParent( ctn );
                    closeIfVoid( tn );
                    if( tn.isEmpty() == false ) {
                        ctn = tn;
                    }
                    
                    tn.appendHtml(sb);
                    break;
                    
                case 2:
                    final HtmlTag etn = (HtmlTag)(node);
                    
                    // ::TODO:: check it for similar tags, eventually auto-close them
                    sb.append( ctn.getPath() );
                    etn.appendHtml(sb);
                    
                    // An end tag met while the open element has no parent gets a bare error line.
                    // A mismatched name is reported but still closes one level, so "<b><i></b>"
                    // reports expected i, found b, and leaves b open.
                    if( ctn.getParent() == null ) {
                        sb.append( "\n<font color=#ff0000>#ERROR -----------------------------</font>\n" );
                    } else {
                        if (etn.nameEquals( ctn.getName() ) == false) {
                            sb.append( "<font color=#ff0000>#ERROR expected: </font>" +
                                    "<font color=#000000>" + ctn.getName() + "</font>" +
                                    "<font color=#ff0000>" +
                                    " found: </font>" +
                                    "<font color=#000000>" + etn.getName() + "</font>" +
                                    "<font color=#ff0000>  -----------------------------</font>\n\n" );
                            // ::TODO:: search for similar name in parents, auto-close them eventually
                        }
                        ctn = ctn.getParent();
                    }
                    break;
                    
                case Node.NODE_TEXT:
                    String s_content;
                    // Whitespace-only text is left out; other text is listed trimmed under the
                    // open element's path.
                    if( ( s_content=node.toString().trim() ).length() > 0 ) {
                        // ::TODO:: check white spaces
                        sb.append( ctn.getPath() ).append( ' ' ).append( s_content ).append( '\n' );
                    }
                    
                    // ::TODO:: && close parent if deemed necessary
                    break;
                    
                case Node.NODE_COMMENT:
                    sb.append( ctn.getPath() ).append( ' ' );
                    node.appendHtml( sb );
                    
                    // ::TODO:: && close parent if necessary
                    break;
                    
                case Node.NODE_CODE:
                    sb.append( ctn.getPath() ).append( ' ' );
                    node.appendHtml( sb );
                    
                    // ::TODO:: && close parent if necessary
                    break;
                    
                case Node.NODE_TAG:
                    sb.append( ctn.getPath() ).append( ' ' );
                    node.appendHtml( sb );
                    break;
            }
            ++i;
        }
        
        sb.append( "</p></pre>" );
        
        return sb.toString();
    }
    
    /**
     * Must be called before any render or link resolution, which read its style fields or pass it
     * to each resolver.
     */
    public final void setSession(WebAssistantSettings session) {
        this.session = session;
    }
    
    /**
     * Runs only while linkGroups is null, that is once after each load; a second call returns at
     * once with the groups already built.
     */
    public final void resolveLinks() {
        if (linkGroups == null) {
            // The groups and cache exist before the base URL is read, so even if that fails the
            // getters see three empty groups.
            linkGroups = new Vector[3];
            linkGroups[0] = new Vector();
            linkGroups[1] = new Vector();
            linkGroups[2] = new Vector();
            linkCache = new Hashtable();
            
            ElementNode tn;
            String name;
            int i;
            
            try {
                try {
                    // If the source's URL cannot be read or parsed, nothing is collected and no
                    // element is marked visible.
                    baseUrl = new URL( source.getUrlWithFile() );
                } catch (Exception e) {
                    return;
                }
                
                i = nodes.length;
                // Nodes are visited from last to first, so a base href changes baseUrl only for
                // nodes visited after it, which are those earlier in the document. A relative base
                // href resolves against the current baseUrl; one that fails to parse is ignored.
                while (i-- > 0) {
                    switch(nodes[i].getKind()) {
                        case Node.NODE_ELEMENT:
                            tn = (ElementNode)nodes[i];
                            name = tn.getName();
                            
                            if (name.equals("base")) {
                                name = tn.getAttribute("href");
                                if (name != null) {
                                    try {
                                        baseUrl = new URL(baseUrl, name);
                                    } catch (Exception e) {
                                    }
                                }
                                continue;
                            }
                            
                            if (     name.equals("a")|| name.equals("area")) {    
                                registerUrl(tn, "href", 0);
                            } else if (  name.equals("frame")|| name.equals("iframe")|| name.equals("layer")) {
                                registerUrl(tn, "src", 2);
                            } else if (  name.equals("img")|| name.equals("script")|| name.equals("embed")) {
                                registerUrl(tn, "src", 1);
                            } else if (  name.equals("link")) {
                                registerUrl(tn, "href", 1);
                            }
                            
                            break;
                            
                        case Node.NODE_CODE:
                            // Code-kind nodes are searched for location.href and .src assignments,
                            // whose quoted URLs join groups 0 and 1.
                            scanScriptUrls ( nodes[i].toString() );
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception during the walk ends it, keeping what the groups gathered so far.
                return;
            }
        }
    }
    
    /**
     * Group 0 stores DefaultPageResolver objects, deduplicated through linkCache by resolved URL; links
     * already visited are cached but left out of the group. Groups 1 and 2 store URL strings,
     * deduplicated with a linear contains. Only http and ftp URLs are kept. Any exception, such as
     * a malformed URL, skips the attribute silently.
     */
    private final void registerUrl( final ElementNode tn, final String attName, final int gid ) {
        String httpRef = tn.getAttribute(attName);
        if (httpRef != null) {
            try {
                
                URL url = null;
                String proto;
                
                // The value is resolved against baseUrl and made absolute: with a base ending in
                // /d/a.html, "b.html" becomes the same path ending /d/b.html. A mailto: link fails
                // the protocol test, while a protocol java.net.URL does not know, such as
                // javascript:, throws and is skipped.
                proto = (url=new URL(baseUrl, httpRef)).getProtocol();
                if ((proto.equals("http")||proto.equals("ftp")) == false) {
                    return;
                }
                
                httpRef = url.toString();
                
                DefaultPageResolver l = null;
                if (gid == 0) {
                    if ((l=(DefaultPageResolver)linkCache.get(httpRef)) == null) {
                        l = createLink(httpRef);
                        
                        linkCache.put(httpRef, l);
                        
                        if (l.isExcluded() == false) {
                            l.reset();
                            
                            linkGroups[ gid ].addElement(l);
                        }
                    }
                    // Visibility is set for every anchor from its resolver, cached or new, and is
                    // what renderSpanned and renderStyled check before adding the link style.
                    tn.setVisible(l.isFound());
                } else {
                    if (linkGroups[gid].contains(httpRef)==false) {
                        linkGroups[gid].addElement(httpRef);
                    }
                }
                
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Parses src only to hash its text, but parse also replaces nodes and sourceLength, so this
     * must be called before load of the page to be rendered. Each text node is reduced to its
     * characters above space, in reverse order, then hashed; isUniqueText reduces the same way, so
     * "Hello World" and "HelloWorld" hash alike.
     */
    public final void computeTextHashes(final String src) {
        try {
            final Node[] parsed_nodes = parse(src);
            
            final int iMax = parsed_nodes.length;
            // Room for half the nodes plus one. Any exception leaves textHashes null and the count
            // zero, so every non-blank text later counts as new.
            final int[] hashes = new int[ (iMax>>1) + 1 ]; 
            int hcount = 0;
            
            char[] array;
            StringBuffer sb;
            Node node;
            char ch;
            
            int j;
            int i = iMax;
            while (i-->0) {
                if ((node=parsed_nodes[i]).matchesKind(Node.NODE_TEXT)) {
                    array = node.toString().toCharArray();
                    j = array.length;
                    
                    sb = new StringBuffer(j);
                    while (j-->0) {
                        if ((ch = array[j]) > 0x20) {
                            sb.append(ch);
                        }
                    }
                    
                    if (sb.length() > 0) {
                        hashes[hcount++] = sb.toString().hashCode();
                    }
                }
            }
            
            textHashes = hashes;
            textHashCount = hcount;
        } catch (Exception e) {
            textHashes = null;
            textHashCount = 0;
        }
    }
    
    /**
     * Keeps the resource for resolveLinks and clears linkGroups so the next resolveLinks rebuilds
     * them; a failed parse leaves nodes null, so render gives an empty string and getReport its
     * fixed message, and the exception is still passed on.
     */
    public final void load(final String source, final ResourceBase base)
    throws Exception {
        this.source = base;
        linkGroups = null;
        try {
            parse( source );            
        } catch (Exception e) {
            nodes = null;
            throw e;
        }
    }
    
    /**
     * Each round finds the nearer of "location.href" and ".src" from idx and steps past it. A URL
     * is taken only from keyword, '=', a quoted string and then ';', with whitespace allowed
     * between: location.href = "p.html"; adds a resolver to group 0 and img.src='a.gif'; a string
     * to group 1, while "x"+y; fails the ';' test.
     */
    private final void scanScriptUrls(final String source){
        int sl;
        int idx = 0;
        do {
            int onClickRecogID = -1;
            int iHref = source.indexOf( "location.href", idx );
            int iSrc  = source.indexOf( ".src", idx );
            
            // When both occur, the earlier one is handled now; the later one is found again on a
            // following round.
            if( (iHref != -1) && (iSrc != -1) ) {
                if( iHref < iSrc ) {
                    idx = iHref;
                    onClickRecogID = 0;
                } else {
                    idx = iSrc;
                    onClickRecogID = 1;
                }
            } else if (iHref != -1) {
                idx = iHref;
                onClickRecogID = 0;
            } else if (iSrc != -1) {
                idx = iSrc;
                onClickRecogID = 1;
            }
            
            switch( onClickRecogID ) {
                case -1:
                    return;
                case 1:
                    // 4 and 13 are the lengths of ".src" and "location.href", so idx lands just
                    // past the keyword.
                    idx += 4;
                    break;
                case 0:
                    idx += 13;
                    break;
            }
            
            // Each scan stops at the end of the source, so a keyword, '=' or quote that ends a
            // script leaves ch or next without a match and the search goes on from idx.
            char ch = 0;
            while( (idx < source.length())&&((ch=source.charAt(idx)) <= 0x20) ) {
                idx++;
            }
            
            if (ch == '=') {
                while ( (++idx < source.length())&&((ch=source.charAt(idx)) <= 0x20) );
                // A second '=', as in a "==" comparison, is not a quote, so that occurrence is
                // skipped.
                if ((ch == '\"')||(ch == '\'')) {
                    sl = ++idx;		    // start of new Url
                    
                    int end = sl;
                    while ((end < source.length())&&(source.charAt(end) != ch)) {
                        end++;
                    }
                    
                    int after = end + 1;
                    char next = 0;
                    while( (after < source.length())&&((next=source.charAt(after))<=0x20) ) {
                        after++;
                    }
                    // Without a ';' after the closing quote, idx stays past the keyword or the
                    // opening quote, so the next round still searches further on.
                    if (next == ';')  {
                        try {
                            URL url;
                            String httpRef;
                            
                            if( 
                                    ( ((url=new URL(baseUrl, httpRef=source.substring(sl, end)))
                                    .getProtocol().equals("http"))||url.getProtocol().equals("ftp"))
                                    ) {
                                httpRef = url.toString();
                                
                                if( onClickRecogID == 0 ) {
                                    DefaultPageResolver l = null;
                                    // Resolvers made here bypass linkCache and mark no element
                                    // visible; duplicates are checked with contains on the
                                    // resolver objects.
                                    if( ( l=createLink( httpRef ) ).isExcluded() == false ) {
                                        l.reset();
                                        
                                        if (linkGroups[0].contains(l)==false) {
                                            linkGroups[0].addElement(l);
                                        }
                                    }
                                } else {
                                    if (linkGroups[1].contains(httpRef) == false) {
                                        linkGroups[1].addElement(httpRef);
                                    }
                                }
                            }
                            
                            // After a match the search resumes just past the ';'; a URL that fails
                            // to parse leaves idx at the start of its text.
                            idx = after + 1;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } while( idx != -1 );
    }
    
    /**
     * Applies the same reduction and hash as computeTextHashes; true only when the text has a
     * character above space and its hash is not stored. Equal hashes count as already seen, and
     * whitespace-only text is never reported, so it is never wrapped.
     */
    private final boolean isUniqueText(final String txt) {
        char[] array = txt.toCharArray();
        int j = array.length;
        
        char ch;
        
        StringBuffer sb = new StringBuffer(j);
        
        int i = j;
        while (i-->0) {
            if ((ch = array[i]) > 0x20) {
                sb.append(ch);
            }
        }
        
        if (       sb.length() > 0) {
            j = sb.toString().hashCode();
            
            i = textHashCount;
            while (i-->0) {
                if (textHashes[i] == j) {
                    return false;
                }
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Valid only after resolveLinks; gid is 0, 1 or 2 with the contents described for linkGroups.
     */
    public final Vector getLinkGroup(int gid) {
        return linkGroups[gid];
    }
    
    /**
     * With no cached title, only the first 100 nodes are searched for a title element, whose
     * following text node becomes the title. An empty string is stored when none is found, so
     * later calls skip the search.
     */
    public final String getTitle() {
        if (title == null) {
            int nsize = nodes.length;
            
            if (nsize > 100) {
                nsize = 100;
            }
            
            ElementNode tn;
            int i=0;
            
            while (i<nsize)
            {
                if (nodes[i].matchesKind(Node.NODE_ELEMENT)) {
                    tn = (ElementNode)nodes[i];
                    if (tn.matchesName("title")) {
                        try {
                            title = ((TextNode)nodes[i+1]).toString();
                        } catch (Exception e) {
                            title = "";
                        }
                        break;
                    }
                }
                ++i;
            }
            
            if (title == null) {
                title = "";
            }
        }
        
        return title;
    }
    
    /**
     * Needs entityDecoder, which only the int constructor sets; with the no-argument constructor
     * this throws and the caller's catch drops the link.
     */
    private final DefaultPageResolver createLink(final String httpRef)
    throws Exception
    {
        return new DefaultPageResolver(
                entityDecoder.unescapeHtml(httpRef),
                session
                );
    }
    
    /**
     * Names are compared exactly, which matches because parse lowercases element names; an empty
     * element is never made the open parent in getReport.
     */
    private final void closeIfVoid( final ElementNode tn ) {
        final String tagName = tn.getName();
        
        for( int i=VOID_TAG_COUNT; i-->0; ) {
            if( tagName.equals( VOID_TAGS[i] ) ) {
                tn.setEmpty( true );
                break;
            }
        }
    }
    /**
     * Sets up the HtmlEntityDecoder that createLink needs.
     */
    public HtmlParser(int i) {
        this();
        baseUrl = null;
        title   = null;
        entityDecoder = new HtmlEntityDecoder();
    }
}
