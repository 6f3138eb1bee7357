/*
 * Classifies the running platform once, when the class loads, into the static code osType, using
 * the os.name property and, for Mac systems, the leading three characters of mrj.version.
 */
package unnamed;

public class PlatformMetrics
{
	public static int osType= 16;

	static  {
		String s= System.getProperty("os.name", "").toLowerCase();
		
		if(Log.enabled)
			Log.write(new StringBuffer("os.name: ").append(s).toString());

		if(s.startsWith("windows")) {
			if(s.indexOf("9") != -1 || s.indexOf("me") != -1) {
				osType= 6;
			}
			else {
				osType= 10;
			}
		}
		else if(s.startsWith("mac os")) {
			try {
				s= System.getProperty("mrj.version");

				if(Log.enabled)
					Log.write(new StringBuffer("mrj.version: ").append(s).toString());

				// e.g. "3.2.1" gives 3.2 and osType 544; a missing property makes substring throw,
				// which is caught and leaves osType at 16.
				double version= Double.valueOf(s.substring(0, 3)).doubleValue();

				if(Log.enabled)
					Log.write(new StringBuffer("version: ").append(version).toString());

				// Versions from 3.0 up to below 3.1, or below 2.1 other than 2.0, match no branch
				// and keep 16.
				if(version >= 3.1) {
					osType= 544;
				}
				else
				if(version == 2.0) {
					osType= 96;
				}
				else
				if(version >= 2.1 && version < 3.0) {
					osType= 160;
				}
			}
			catch(Exception exc) {
				if(Log.enabled)
					Log.logError("mac", exc);
			}
		}
		else {
			osType= 16;
		}

		if(Log.enabled)
			Log.write(new StringBuffer("JVM: ").append(osType).toString());
	}
}
