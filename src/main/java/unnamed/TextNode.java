/*
 * Plain text node whose HTML, string and source forms are all the stored text, appended as given
 * with no escaping.
 */
package unnamed;

public class TextNode implements Node
{
	public String text;

	public TextNode(final String value) {
		this.text= value;
	}

	public final int getKind() {
		return NODE_TEXT;
	}

	public final boolean matchesKind(final int kind) {
		if(kind != NODE_TEXT) {
			return false;
		}
		return true;
	}

	public final void appendHtml(final StringBuffer buffer) {
		buffer.append(this.text);
	}

	public final String toString() {
		return this.text;
	}
  
	public final void appendSource(final StringBuffer buffer) {
		buffer.append(this.text);
	}
}
