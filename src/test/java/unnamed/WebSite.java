package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

/** Test fixture: a web server on 127.0.0.1 serving a temporary folder and logging each path. */
class WebSite {
    File root = TestApp.tempDir();
    Vector hits = new Vector();
    int delay;
    HttpServer web;
    String base;

    WebSite() throws Exception {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", ex -> {
            hits.add(ex.getRequestURI().toString());
            try { Thread.sleep(delay); } catch (InterruptedException e) { }
            File f = new File(root, ex.getRequestURI().getPath());
            byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : "no".getBytes();
            String n = f.getName();
            ex.getResponseHeaders().set("Content-Type", n.endsWith(".html") ? "text/html; charset=" + (n.startsWith("l1") ? "iso-8859-1" : "utf-8")
                    : n.endsWith(".gif") ? "image/gif" : "application/zip");
            ex.getResponseHeaders().set("Last-Modified", HttpDownload.rfcDateFormat.format(new java.util.Date(f.lastModified())));
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        web.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        web.start();
        base = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
    }

    void put(String name, byte[] data) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
    }

    void put(String name, String html) throws Exception {
        put(name, html.getBytes("UTF-8"));
    }

    int count(String path) {
        int n = 0;
        for (Object h : hits.toArray()) if (h.equals("/" + path)) n++;
        return n;
    }

    /** The cached copy of a page, or null. */
    File cached(String path) throws Exception {
        DefaultPageResolver r = new DefaultPageResolver(base + path, WebAssistantServer.settings);
        r.reset();
        return r.isFound() ? r.getFile() : null;
    }

    /** Waits up to 15 s for the pre-load queue and its workers to be done. */
    static void idle() throws Exception {
        TransferModel q = TestApp.server.linkScheduler;
        for (int i = 0; i < 150 && (q.items.size() > 0 || q.running > 0); i++) Thread.sleep(100);
    }
}
