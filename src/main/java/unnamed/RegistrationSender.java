package unnamed;

/**
 * Polls while flag 4 is set, waiting 600000 ms (10 minutes) between attempts, and stops after the
 * first confirmed registration.
 */
public class RegistrationSender extends Thread {
	
	public WebAssistantServer owner;
	public Registration session;
	
	public RegistrationSender( WebAssistantServer owner ) {
		super( "" );
		this.owner = owner;
		session = WebAssistantSettings.owner;
	}
	
	public final void run() {
		while ( Registration.hasFlag( 4 ) ) {
			try {
				if ( WebAssistantServer.settings.online
					&& checkRegistered() ) {
					// Records flag 8 and ends the thread, so a confirmed registration is posted
					// only once.
					session.save( 8 );
					return;
				}
			} catch (Exception e) {}
			try {
				Thread.sleep( 600000 );
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Posts the registration form. Success means the redirect location contains the register page
	 * path.
	 */
	private final boolean checkRegistered() {
		String host = "http://www.vendor.example";
		String path = "/WebAssistant/private/register.html";
		String query = "subject=Vendor-WebAssistant+Private+register&print_config=email"
			+ "&recipient=register@vendor.example&redirect=" + path
			+ '&' + session.buildQueryString();
		try {
			Url url = new Url( host
				+ "/cgi-bin/mailmanager.pl" );
			url.setPostData( query.getBytes() );
			HttpResponse response = new HttpResponse();
			response.addHeader( "accept", "image/gif, image/x-xbitmap, image/jpeg, */*" );
			response.addHeader( "referer", host + path ); 
			response.addHeader( "host", "www.vendor.example" );
			response.addHeader( "pragma", "no-cache" );
			response.addHeader( "user-agent", ContactSender.userAgent ); 
			response.addHeader( "connection", "close" );
			response.addHeader( "proxy-connection", "close" );
			response.addHeader( "content-typ", "application/x-www-form-urlencoded" );
			response.addHeader( "content-length", query.length() );
			response.setBody( query );
			DownloadHandler dl = new HttpDownload( owner, url, response );
			dl.connect();
			String loc = dl.getResponse().getHeader( "location" );
			dl.disconnect();
			if ( loc != null && loc.indexOf( path ) != -1 )
				return true;
		} catch (Exception e) {}
		return false;
	}
	
	public final String toString() {
		return "";
	}
	
}
