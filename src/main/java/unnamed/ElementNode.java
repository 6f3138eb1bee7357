/*
 * Represents one element with a name, optional attributes, an empty-tag flag and a link to its
 * parent, and writes it out either as coloured, escaped HTML or as plain tag source. The path
 * buffer holds the parent's path plus a space, so the HTML form places each element after text
 * built from its ancestors. Attributes live in a Hashtable created on first write, so getAttribute
 * and both render methods treat a null table as no attributes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ElementNode implements Node
{
	public String name= null;
	/**
	 * Created lazily by the two setters; null means the element has no attributes.
	 */
	public Hashtable attributes= null;
	public ElementNode parent= null;
	public boolean empty= false;
	/**
	 * Filled only by setParent, so it stays empty for an element that never gets a parent.
	 */
	public StringBuffer path= new StringBuffer();
	public boolean visible= false;

	public ElementNode(final String name) {
		this.name= name;
	}

	/**
	 * Unlike setAttribute, keeps the first value given for a key, so a later value for the same
	 * key cannot replace it.
	 */
	public final void addAttributeIfAbsent(final String key, final String value) {
		if(this.attributes == null)
			this.attributes= new Hashtable();
	
		if(!this.attributes.containsKey(key))
			this.attributes.put(key, value);
	}

	public final int getKind() {
		return NODE_ELEMENT;
	}
	
	public final String getAttribute(final String key) {
		if(this.attributes != null)
			return (String)this.attributes.get(key);
		
		return null;
	}

	public final String getName() {
		return name;
	}

	public final ElementNode getParent() {
		return this.parent;
	}

	public final String getPath() {
		return this.path.toString();
	}

	public final boolean matchesKind(final int kind) {
		if(kind != NODE_ELEMENT) {
			return false;
		}
		return true;
	}
  
	public final boolean isVisible() {
		return this.visible;
	}

	public final boolean matchesName(final String name) {
		// Called on this.name, so a null element name throws here.
		return ((this.name).equals(name));
	}

	public final boolean isEmpty() {
		return this.empty;
	}

	public final void setAttribute(final String key, final String value) {
		if(this.attributes == null)
			this.attributes= new Hashtable();
	
		this.attributes.put(key, value);
	}

	public final void setVisible(final boolean visible) {
		this.visible= visible;
	}

	public final void setParent(final ElementNode parent) {
		this.parent= parent;
		// Appends rather than replaces, so the parent's own path must be set first; e.g. a parent
		// path "" gives " " here, and a child of this element then gets "  ".
		this.path.append(this.parent.getPath()).append(' ');
	}

	public final void setEmpty(final boolean empty) {
		this.empty= empty;
	}

	public final void appendHtml(final StringBuffer buffer) {
		buffer.append(this.path)
		.append("&lt;<font color='#0000ff'>")
		.append(this.name)
		.append("</font>");

		if(this.attributes != null) {
			// Hashtable key order is unspecified, so attribute order in the output can differ from
			// the order they were set.
			Enumeration enu= this.attributes.keys();

			while(enu.hasMoreElements()) {
				String key= (String)enu.nextElement();
				String value= (String)this.attributes.get(key);
	
				buffer.append(" <font color='#ff0000'>")
					.append(key)
					.append("</font>");
	
				// An empty value prints only the key, as a bare attribute with no '=' part.
				if(value.length() > 0) {
					int quoteChar;

					// Picks the quote that does not occur in the value: a value containing '"' is
					// wrapped in single quotes, any other in double quotes.
					if(value.indexOf('"') != -1)
						quoteChar= '\'';
					else
						quoteChar= '"';

					buffer.append('=')
						.append((char)quoteChar)
						.append("<font color='#00ff00'>");

					// Escapes angle brackets inside the value token by token so they display
					// instead of acting as markup.
					StringTokenizer tok= new StringTokenizer(value, "<>", true);

					while(tok.hasMoreElements()) {
						String token= tok.nextToken();

						if("<".equals(token))
							buffer.append("&lt;");
						else
						if(">".equals(token))
							buffer.append("&gt;");
						else
							buffer.append(token);
					}

					buffer.append("</font>")
						.append((char)quoteChar);
				}
			}
		}

		buffer.append("&gt;\n");
	}

	public final String toString() {
		return null;
	}

	public final void appendSource(final StringBuffer buffer) {
		buffer.append('<').append(this.name);

		if(this.attributes != null) {
			Enumeration enu= this.attributes.keys();

			while(enu.hasMoreElements()) {
				String key= (String)enu.nextElement();
				String value= (String)this.attributes.get(key);
	
				buffer.append(' ').append(key);
	
				if(value.length() > 0) {
					int quoteChar;

					if(value.indexOf('"') != -1)
						quoteChar= '\'';
					else
						quoteChar= '"';

					buffer.append('=')
						.append((char)quoteChar)
						.append(value)
						.append((char)quoteChar);
				}
			}
		}

		// An empty element is written as "<name .../>" with the slash just before the closing
		// bracket.
		if(this.empty)
			buffer.append('/');

		buffer.append('>');
	}
}
