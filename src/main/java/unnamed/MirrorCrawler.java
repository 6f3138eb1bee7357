/*
 * Crawls a site breadth-first from one start page in its own thread, mirroring each page and
 * logging progress in a small window. run walks the levels: crawlLevel fetches every page queued
 * for the current level and returns the pages and embedded objects found on them, which become the
 * next level. The seen table, shared by all levels, keeps any page or object from being queued
 * twice. The Stop button sets a volatile flag that crawlLevel checks before each page, and Clear
 * empties the log.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Crawls pages level by level from a start link and mirrors them,
 * showing progress in its own window.
 */
public class MirrorCrawler
        extends PageLoader
        implements ActionListener {
    /**
     * Created in the constructor; crawlLevel rewrites its title with progress for every page.
     */
    public Frame frame;
    public Button stopButton;
    public Button clearButton;
    public TextArea logArea;
    /**
     * Written by the AWT event thread in actionPerformed and read by the crawl thread, hence
     * volatile; once set, it is never cleared.
     */
    public volatile boolean stopRequested = false;

    /**
     * Keeps the start page, because resource is overwritten with every fetched page; it is used
     * for the window title and for scope filtering.
     */
    public Url startLink;
    /**
     * Keys of every page and object ever queued; it exists only while run is active.
     */
    public Hashtable seen;
    /**
     * Pages taken from an existing local copy; the final summary reports fetched plus updated, and
     * updated alone.
     */
    public int fetchedCount = 0;
    public int updatedCount = 0;

    public final void actionPerformed(ActionEvent e) {
        Object button = e.getSource();

        // Sources are compared by identity, so events from any other component are ignored.
        if (stopButton == button) {
            stopRequested = true;
        } else if (clearButton == button) {
            logArea.setText("");
        }
    } // actionPerformed(ActionEvent)

    /**
     * Takes a local copy if one exists, otherwise handles the
     * response of the download.
     */
    public final void handleHtmlResponse() {
        // Reset for each page; crawlLevel appends the page details and logs it. A local copy that
        // is read sets it anew.
        status = new StringBuffer(100).append("Mirror ");

        // When a local copy exists, it is read instead of the download and counted as fetched.
        if (resource.isFound()) {
            fetchedCount++;
            super.readFile(resource.getFile());

            return;
        } else {
            String redir;

            // A location header means a redirect; it is passed to handleRedirect, and the page
            // counts as neither fetched nor updated.
            if ((redir = responseHeaders.getHeader("location")) != null) {
                super.handleRedirect(redir);

                return;
            } else if (responseHeaders.isSuccess()) {
                updatedCount++;
                super.prepareDirectory();
                handler.list(resource.getFile());
                content = handler.getBuffer();
                bytesCopied = handler.getByteCount();

                return;
            }

            // Reached only for a failed response without a redirect; content stays null, so
            // crawlLevel logs the page as failed.
            super.logMessage("",
                             new StringBuffer(100).append(" (").append(responseHeaders.
                                     getStatusLine()).append(')').toString());
        }
    } // handleHtmlResponse()

    /**
     * Managed working thread, call <code>start</code> to start crawling
     * when an object has been created.
     */
    public final void run() {
        // The start page is marked as seen so that links back to it are never queued again.
        seen = new Hashtable();
        seen.put(resource.getKey(), "");
        pageTree = new HtmlParser(0);
        pageTree.setSession(config);

        Hashtable oldLinks = new Hashtable();

        // The first level holds only the start page, with no referer.
        oldLinks.put(resource.getSpec(),
                     new TaskSpec(resource, null));
        // With depth d on entry, the increment and the pre-decrement test run the loop d + 1
        // times, at depths d + 1 down to 1; for example, d = 2 crawls three levels. Links returned
        // by the last level are not crawled.
        depth++;

        do {
            // Logs the level number and the number of pages it holds before crawling it.
            logArea.append(TextTable.getFormatted(366,
                                               new String[]
                                                       {
                                                               String.valueOf(depth),
                                                               String.valueOf(oldLinks.
                                                                                      size())
                                               }));
            // After a stop request, each remaining level returns at once with no new links, so the
            // loop runs out quickly.
            oldLinks = crawlLevel(oldLinks);
        } while (--depth != 0);

        // The summary shows total pages (fetched plus updated) and updated pages.
        logArea.append(TextTable.getFormatted(450,
                                           new String[]
                                                   {
                                                           Integer.toString(fetchedCount +
                                                                                    updatedCount),
                                                           Integer.toString(updatedCount)
                                           }));
        // Drops the table so its keys are freed once the crawl is over.
        seen.clear();
        seen = null;
    } // run()

    /**
     * Crawls one level and returns the next. Each page goes through the same steps: reset per-page
     * state, refresh or fetch, parse, queue new links, then release its statistics entry.
     */
    public final Hashtable crawlLevel(Hashtable oldLinks) {
        Hashtable newLinks = new Hashtable();
        // Counts down in the title; for example, 5 pages show 5, 4, 3, 2, 1.
        int scheduled = oldLinks.size();

        // Hashtable enumeration does not follow insertion order, so the pages of a level are
        // fetched in hash order; the stop flag is checked before each page.
        for (Enumeration specs = oldLinks.elements();
             specs.hasMoreElements() && !stopRequested;) {
            TaskSpec spec = (TaskSpec) specs.nextElement();

            // Loaded into the inherited fields that handleHtmlResponse and the other inherited
            // calls below read.
            resource = spec.getLink();
            referer = spec.getReferer();

            // update task title
            frame.setTitle(startLink + " " +
                                   TextTable.getString(373) + ": " + depth +
                                   " Links: " + scheduled--);

            // reset fetcher specific data
            threadId = statistics.next_request_id();
            // Cleared so that a failed page cannot report the previous page's bytes or content.
            bytesCopied = 0;
            content = null;

            try {
                // if web page is expired, get a fresh copy
                if (!super.refreshIfStale(config.htmlReloadTime) &&
                    !resource.isFound()) {
                    // A false refreshIfStale with no local copy leaves nothing usable, so the page
                    // is logged as failed.
                    logArea.append(threadId + " " + resource.getSpec() +
                                        TextTable.getString(142) + "\n");
                } else {
                    handleHtmlResponse();

                    super.dumpDebug();

                    // process received web page, finally
                    if (content != null) {
                        try {
                            // Parsing and link resolution come before the log line, because that
                            // line includes the page title.
                            pageTree.load(content.toString(), resource);

                            pageTree.resolveLinks();

                            status.append(resource.getSpec()).append(' ').append(pageTree.
                                                                                         getTitle()).append(' ').append(bytesCopied);
                            super.logTransferLine(status);
                            logArea.append(threadId + " " + resource.getSpec() +
                                                (resource.isFound() ? " old" :
                                                        " new") + "\n");

                            // seek for further links in web page
                            if (depth > 0) {
                                // Group 0 holds page links; before queuing, they are narrowed to
                                // those in the start link's scope with an accepted content type.
                                Vector foundHtmlLinks = pageTree.
                                        getLinkGroup(0);

                                super.filterByScope(foundHtmlLinks, startLink);
                                super.filterByContentType(foundHtmlLinks);

                                for (int li = 0, linkCount = foundHtmlLinks.size();
                                     li < linkCount; li++) {
                                    DefaultPageResolver foundHtml = (DefaultPageResolver) foundHtmlLinks.
                                            elementAt(li);
                                    String rl = foundHtml.getKey();

                                    // Keyed by getKey, so a page reached from several pages is
                                    // queued once, with the first referer found.
                                    if (!seen.containsKey(rl)) {
                                        seen.put(rl, "");
                                        newLinks.put(rl,
                                                     new TaskSpec(foundHtml,
                                                                  resource.
                                                                          getSpec()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is logged but is not fatal; embedded links are still
                            // gathered from whatever pageTree holds at that point.
                            logArea.append(threadId + " " + resource.getSpec() +
                                                (resource.isFound() ? " old" :
                                                        " new") + " html is not validate" +
                                                "\n");
                        }

                        // Collect embedded resources
                        Vector embeddedLinks = pageTree.getLinkGroup(2);

                        for (int ei = 0, linkCount = embeddedLinks.size();
                             ei < linkCount; ei++) {
                            // Group 2 holds plain strings, each turned into a resolver; excluded
                            // objects are dropped.
                            String embeddedLink = (String) embeddedLinks.elementAt(ei);
                            DefaultPageResolver foundObject = new DefaultPageResolver(embeddedLink,
                                                                                      config);
                            if (!foundObject.isExcluded()) {
                                foundObject.reset();

                                String foundObjectKey = foundObject.getKey();

                                // Objects share the seen table with pages, so each one is queued
                                // once across all levels.
                                if (!seen.containsKey(foundObjectKey)) {
                                    seen.put(foundObjectKey, "");
                                    newLinks.put(foundObjectKey,
                                                 new TaskSpec(foundObject,
                                                              resource.
                                                                      getSpec()));
                                }
                            }
                        }

                        // Hand link group 1 over to the transfer list
                        linkScheduler.addLinks(pageTree.getLinkGroup(1),
                                               resource.getSpec(),
                                               1);
                        // Group 1 goes to the transfer model instead of the next level; addLinks
                        // and finish run once per parsed page.
                        linkScheduler.
                                finish(0);
                    } else {
                        // A null content means the fetch produced no page, such as after a
                        // redirect or an error status.
                        logArea.append(threadId + " " + resource.getSpec() +
                                            TextTable.getString(142) + "\n");
                    }
                }
            } catch (Exception e) {
                // Any exception from fetching or processing marks only this page as failed, and
                // the loop goes on.
                logArea.append(threadId + " " + resource.getSpec() +
                                    TextTable.getString(142) + "\n");
            }

            // statistics
            statistics.release(resource.getKey(), bytesCopied);
        }

        // Holds only links not seen before, and may be cut short by a stop request.
        return newLinks;
    } // crawlLevel(Hashtable)

    /**
     * Constructs the mirror crawler and starts it.
     */
    public MirrorCrawler(WebAssistantServer parent, int startLevel,
                         String startUrl) {
        super(parent, startLevel, 2);

        try {
            // Errors anywhere in the constructor are swallowed; since start() comes last, any
            // failure before it means the crawl never starts.
            setName("");

            // The resolver for the start URL becomes both the first resource and startLink.
            resource = new DefaultPageResolver(startUrl, config);
            resource.isExcluded();
            resource.reset();

            startLink = resource;

            // Define UI
            frame = new Frame(startUrl);

            // Closing the window only hides and disposes it; the crawl thread keeps running unless
            // Stop was pressed.
            frame.addWindowListener(new DisposeOnCloseListener(this));
            frame.setIconImage(ImageResources.bannerImage);

            stopButton = new Button(TextTable.getString(12));
            stopButton.addActionListener(this);
            clearButton = new Button(TextTable.getString(310));
            clearButton.addActionListener(this);

            logArea = new TextArea(10, 10);

            GridPanel buttons = new GridPanel();

            // Weights apply to the placeAt calls that follow them: 1.0, 0.0 for the two buttons
            // and 1.0, 1.0 for the log area.
            buttons.setWeights(1.0, 0.0);
            buttons.placeAt(stopButton, 0, 0);
            buttons.placeAt(clearButton, 1, 0);
            buttons.setWeights(1.0, 1.0);
            buttons.placeAt(logArea, 0, 1, 2, 1);
            frame.setLayout(new BorderLayout());
            frame.setSize(200, 200);
            frame.setVisible(true);
            frame.add(buttons, BorderLayout.CENTER);
            frame.setVisible(true);
            buttons.setVisible(true);

            // Start Thread
            start();
        } catch (Exception e) {
        }
    }
}
