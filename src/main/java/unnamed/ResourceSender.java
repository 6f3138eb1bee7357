/*
 * Sends a bundled resource as a complete HTTP response on the parent's connection. The constructor
 * does all the work. It installs a 200 response carrying the resource's mime type when known and
 * the current time as last-modified, and sends those headers through the parent. It then copies
 * the resource to the output in 32 KB blocks and closes both streams.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.Date;

/**
 * Sends a resource bundled with the program as an HTTP response.
 */
public class ResourceSender {
    public ResourceSender(ConnectionHandler parent, BufferedOutputStream out,
                          String pageName) {
        BufferedInputStream in = null;
        try {
            parent.responseHeaders = new HttpResponse();
            parent.responseHeaders.setStatus(200);

            if (parent.resource.hasMimeType()) {
                parent.responseHeaders.addHeader("content-type",
                                                 parent.resource.getMimeType());
            }

            parent.responseHeaders.addHeader("last-modified",
                                             HttpDownload.rfcDateFormat.
                                                     format(new Date()));

            parent.sendHeaders();

            byte[] buf = new byte[32768];
            in = new BufferedInputStream(this.getClass().
                                                                     getResourceAsStream(pageName),
                                                             32768);

            // read returns -1 at the end; each block writes only the len bytes actually read.
            for (int len = 0; (len = in.read(buf, 0, 32768)) != -1;) {
                out.write(buf, 0, len);
            }

            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            // The output is closed by the parent, which closes its socket on an error.
            try {
                in.close();
            } catch (Exception e2) {
            }
        }
    }
}
