package unnamed;

public class NameValuePair {
	
	public String name;
	public String value;
	
	/**
	 * Creates a name/value pair.
	 * 
	 * @param name The name
	 * @param value The value
	 */
	public NameValuePair( HttpResponse owner, String name, String value ) {
		this.name = name;
		this.value = value;
	}
	
	public final void appendTo( StringBuffer sb ) {
		// Writes one header line ending in CRLF, e.g. "host: x\r\n". The owner argument is not
		// stored.
		sb.append( name ).append( ": " )
			.append( value ).append( "\r\n" );
	}
	
	public final boolean hasName( String name ) {
		// Case-sensitive match. this.name must not be null.
		return this.name.equals( name );
	}
	
	public final String toString() {
		return name + ": " + value;
	}
	
}
