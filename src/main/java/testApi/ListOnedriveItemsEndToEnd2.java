/*
 * Builds a Swing tree of a OneDrive account's items through Microsoft Graph, for the source or the
 * destination account as chosen by MicrosoftApiTestOneDriveEndToEnd.itsSource. listItems creates
 * the root node, reads root pages on the calling thread, and hands each page to
 * processPageWithBatches, which adds nodes and groups folders into batches of ten. submitBatchTask
 * runs each batch on a fixed thread pool, at most five at once, fetching children with retry and
 * submitting any subfolders it finds as further batches. activeTasks counts queued or running
 * batches, and waitForCompletion polls it before shutting the pool down. Tree and label changes
 * from the batch tasks are posted to the Swing event thread.
 */
package testApi;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.MainFrame;
import cloud.Scanning4;
import cloud.ShowFilesPropertiesOneDrive;
import cloud.ShowFolderPanel;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.Drive;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.Quota;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.awt.CardLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Lists the OneDrive items of the source or destination account into the tree,
 * fetching subfolders in parallel batches on a thread pool.
 */
public class ListOnedriveItemsEndToEnd2 implements ListItem {

    Logger logger;
    DefaultTreeModel treemodel;
    Scanning4 showList;
    /**
     * Must be assigned before listItems runs, because the failure path reads its Next button and
     * card layout.
     */
    public static MainFrame mfObj;

    // Thread pool for parallel processing
    private final ExecutorService executor;
    /**
     * Incremented on the submitting thread before a batch is queued and decremented in the task's
     * finally block; since a task submits its subfolder batches before its own decrement, the
     * count stays above zero until the whole folder tree has been walked.
     */
    private final AtomicInteger activeTasks = new AtomicInteger(0);

    // Application-level batching: group requests to reduce per-request overhead
    private static final int APP_BATCH_SIZE = 10; // number of parentFolderIds per batch request

    // Concurrency control for batch processing
    private final Semaphore semaphore = new Semaphore(5);

    // For exponential backoff with jitter
    private final Random random = new Random();

    /**
     * The progress panel is fetched once here, so the labels and the breakTheLoop flag read later
     * all belong to the panel current at construction.
     */
    public ListOnedriveItemsEndToEnd2(Logger logger) {
        this.logger = logger;
        this.showList = ShowFolderPanel.getPanel();

        // Use fixed thread pool with optimal size
        int poolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 8));
        // The processor count is clamped to the range 2..8: one core gives 2 threads, four cores
        // give 4, sixteen give 8.
        this.executor = Executors.newFixedThreadPool(poolSize);
    }

    /**
     * Requires setTreeModel to have been called first, since the root is set on treemodel at once;
     * any exception aborts the listing through the catch block at the end.
     */
    @Override
    public void listItems() {
        try {
            // The two branches differ in the account used, and only the source branch reads and
            // shows quota; the destination's folder-only filtering happens inside
            // fetchChildrenWithThrottle and the batch task.
            if (MicrosoftApiTestOneDriveEndToEnd.itsSource) {
                CustomTreeNodeOneDriveMS rootOfTree = new CustomTreeNodeOneDriveMS("<html><b>"
                        + MicrosoftApiTestOneDriveEndToEnd.userMailSource + "<b></html>");
                rootOfTree.rootOfTreeValue = true;
                treemodel.setRoot(rootOfTree);
                // reload makes the tree show the new, still empty root before any children are
                // added.
                treemodel.reload();

                // get root drive quota info
                Drive d = MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue
                        .users(MicrosoftApiTestOneDriveEndToEnd.sourceId).drive().buildRequest().get();

                // If quota is null, the field reads throw inside the inner try and are only
                // logged, so the listing still goes on.
                Quota qa = d.quota;
                try {
                    ShowFilesPropertiesOneDrive.idName = MicrosoftApiTestOneDriveEndToEnd.userMailSource;
                    ShowFilesPropertiesOneDrive.reaminingSize = qa.remaining;
                    ShowFilesPropertiesOneDrive.totalsize = qa.total;
                    ShowFilesPropertiesOneDrive.usedSize = qa.used;
                    ShowFilesPropertiesOneDrive.stateValue = qa.state;
                    new ShowFilesPropertiesOneDrive().showFilesOnJtableForRoot(mfObj, null, null, rootOfTree, treemodel, null, null);
                } catch (Exception ex) {
                    MainFrame.logger.warning(ex.getMessage());
                }

                // iterate root pages one at a time
                DriveItemCollectionPage children = fetchChildrenWithThrottle(
                        MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue,
                        MicrosoftApiTestOneDriveEndToEnd.sourceId, null);
                // A null page means fetchChildrenWithThrottle gave up; throwing sends control to
                // the outer catch, which restores the previous panel.
                if (children == null) {
                    throw new IllegalStateException("Could not list the drive root");
                }

                // Each root page is fully handed off before the next one is requested; the
                // next-page fetch has no retry, so a failure there ends the listing through the
                // outer catch.
                while (children != null && children.getCurrentPage() != null) {
                    // Process current page fully before requesting the next page
                    List<DriveItem> rootPageItems = children.getCurrentPage();
                    processPageWithBatches(rootPageItems, rootOfTree,
                            MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue,
                            MicrosoftApiTestOneDriveEndToEnd.sourceId);

                    if (children.getNextPage() != null) {
                        children = children.getNextPage().buildRequest().get();
                    } else {
                        break;
                    }
                }

                // Wait for all async tasks to complete
                waitForCompletion();
                // dispose runs only after waitForCompletion returns, so the progress panel stays
                // up while batch tasks are still adding nodes.
                showList.dispose();
                return;
            } else {
                // Destination drive logic
                CustomTreeNodeOneDriveMS rootOfTree = new CustomTreeNodeOneDriveMS("<html><b>"
                        + MicrosoftApiTestOneDriveEndToEnd.userMailDestination + "<b></html>");
                rootOfTree.rootOfTreeValue = true;
                treemodel.setRoot(rootOfTree);
                treemodel.reload();

                // The destination drive is requested and its result discarded; a failure here
                // still throws into the outer catch and stops the listing.
                MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue
                        .users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().buildRequest().get();

                DriveItemCollectionPage children = fetchChildrenWithThrottle(
                        MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
                        MicrosoftApiTestOneDriveEndToEnd.destinationId, null);
                if (children == null) {
                    throw new IllegalStateException("Could not list the drive root");
                }

                while (children != null && children.getCurrentPage() != null) {
                    List<DriveItem> rootPageItems = children.getCurrentPage();
                    processPageWithBatches(rootPageItems, rootOfTree,
                            MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
                            MicrosoftApiTestOneDriveEndToEnd.destinationId);

                    if (children.getNextPage() != null) {
                        children = children.getNextPage().buildRequest().get();
                    } else {
                        break;
                    }
                }

                // Wait for all async tasks to complete
                waitForCompletion();
                showList.dispose();
                return;
            }
        } catch (Exception e) {
            // Failure path: the progress panel is closed, the Next button re-enabled, and the card
            // shown depends on MainFrame.oneDrivesource, "p1" when it is true and
            // "DestinationPanel1" otherwise.
            showList.dispose();
            mfObj.destinstionPanelNext_btn.setEnabled(true);
            CardLayout cl = (CardLayout) (mfObj.cardLayout.getLayout());
            if (MainFrame.oneDrivesource) {
                cl.show(mfObj.cardLayout, "p1");
            } else {
                cl.show(mfObj.cardLayout, "DestinationPanel1");
            }
            logException(e);
        }
    }

    /**
     * Fetch children synchronously with retry/backoff. Returns the DriveItemCollectionPage,
     * or null on failure. For the destination only folders are requested.
     */
    private DriveItemCollectionPage fetchChildrenWithThrottle(
            GraphServiceClient client, String userId, String folderId) {
        int retryCount = 0;
        int maxRetries = 5;

        // At most 5 attempts are made. If all of them are throttled or get a 5xx response, the
        // method returns null and the caller abandons the listing.
        while (retryCount < maxRetries) {
            try {
                // With folderId null the drive root is listed, otherwise that item's children; 200
                // items per page are requested, and for the destination the server-side filter
                // keeps only folders.
                if (folderId == null) {
                    if (!MicrosoftApiTestOneDriveEndToEnd.itsSource) {
                        return client.users(userId).drive().root().children()
                                .buildRequest().filter("folder ne null").top(200).get();
                    } else {
                        return client.users(userId).drive().root().children()
                                .buildRequest().top(200).get();
                    }
                } else {
                    if (!MicrosoftApiTestOneDriveEndToEnd.itsSource) {
                        return client.users(userId).drive().items(folderId).children()
                                .buildRequest().filter("folder ne null").top(200).get();
                    } else {
                        return client.users(userId).drive().items(folderId).children()
                                .buildRequest().top(200).get();
                    }
                }

            } catch (GraphServiceException e) {
                if (e.getResponseCode() == 429 || e.getResponseCode() >= 500) {
                    retryCount++;
                    // Backoff doubles per retry: retry 1 waits 2 s plus up to 0.999 s of jitter,
                    // retry 3 waits 8 s plus jitter, and retry 5 waits 32 s plus jitter before the
                    // loop ends and null is returned.
                    long baseDelay = (long) Math.pow(2, retryCount) * 1000;
                    long jitter = random.nextInt(1000);
                    long waitTime = baseDelay + jitter;

                    // waitTime is captured when the task is posted, so a wait of 2000 ms plus 437
                    // ms of jitter shows as "retrying in 2.437s".
                    SwingUtilities.invokeLater(() ->
                            showList.setLabel2("Throttled, retrying in " + (waitTime / 1000.0) + "s")
                    );

                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException ie) {
                        // The interrupt flag is restored, and the loop then goes on to its next
                        // attempt.
                        Thread.currentThread().interrupt();
                    }
                } else {
                    // Other HTTP errors, such as 404 or 403, are not retried: they are logged and
                    // null is returned at once.
                    logException(e);
                    return null;
                }
            } catch (Exception e) {
                // Non-Graph failures, including network errors, are logged and not retried here,
                // unlike in the batch task.
                logException(e);
                return null;
            }
        }

        return null;
    }

    /**
     * Process a page of items: create tree nodes for folders (and allowed items),
     * collect subfolders into batches for async processing.
     */
    private void processPageWithBatches(List<DriveItem> pageItems,
                                        DefaultMutableTreeNode parentRoot,
                                        GraphServiceClient graphServiceClientValue,
                                        String id) {
        // Only folders need deeper processing
        List<IdParentPair> folderPairs = new ArrayList<>(pageItems.size());

        // Stops adding items as soon as the panel's breakTheLoop is set; folders gathered so far
        // are still batched below.
        for (DriveItem it : pageItems) {
            if (showList.breakTheLoop) break;

            boolean isDestination = !MicrosoftApiTestOneDriveEndToEnd.itsSource;
            // Folders get a node in both modes and files only for the source; items that are
            // neither folder nor file are skipped.
            if (it.folder != null) {
                // Create node for folder
                CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
                node.driveItem = it;
                // Node additions are posted to the Swing event thread; since invokeLater runs
                // tasks in order, the reload queued after this loop sees every node added here.
                SwingUtilities.invokeLater(() -> parentRoot.add(node));
                SwingUtilities.invokeLater(() -> {
                    showList.setLabel1("Folder");
                    showList.setLabel2(it.name);
                });
                // record id + reference to parent node
                folderPairs.add(new IdParentPair(it.id, node));
            } else {
                // files are only listed for the source
                if (!isDestination && it.file != null) {
                    CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
                    node.driveItem = it;
                    SwingUtilities.invokeLater(() -> parentRoot.add(node));
                    System.out.println(parentRoot + " -> " + it.name);
                }
            }
        }

        // Refresh the tree model for this parent once after adding nodes
        SwingUtilities.invokeLater(() -> {
            try {
                treemodel.reload(parentRoot);
            } catch (Exception e) {
                logException(e);
            }
        });

        // Group the folderPairs into application-level batches
        List<IdParentPair> currentBatch = new ArrayList<>(APP_BATCH_SIZE);
        // Example: 23 folders are submitted as batches of 10, 10 and 3, the last one by the
        // leftover check below.
        for (IdParentPair pair : folderPairs) {
            currentBatch.add(pair);
            if (currentBatch.size() >= APP_BATCH_SIZE) {
                // create a copy to avoid later mutation
                submitBatchTask(new ArrayList<>(currentBatch), graphServiceClientValue, id);
                currentBatch.clear();
            }
        }
        // submit leftover
        if (!currentBatch.isEmpty()) {
            submitBatchTask(new ArrayList<>(currentBatch), graphServiceClientValue, id);
        }
    }

    /**
     * Submit a batch task to the executor and process it.
     * Subfolders found by the task are submitted as new batches.
     */
    private void submitBatchTask(List<IdParentPair> batch, GraphServiceClient graphServiceClientValue, String id) {
        // Empty batches and any batch submitted after breakTheLoop is set are dropped without
        // touching activeTasks, so waitForCompletion is not held up by them.
        if (batch == null || batch.isEmpty() || showList.breakTheLoop) return;

        // The count is raised on the caller's thread before the task is queued, so
        // waitForCompletion cannot see zero between submission and the task starting.
        activeTasks.incrementAndGet();
        executor.submit(() -> {
            try {
                // At most five batch tasks hold a permit and call Graph at once, even though the
                // pool may have up to eight threads; the others block here while holding their
                // thread.
                semaphore.acquire();

                // For debugging - fetch items for each parentFolderId
                System.out.println("Fetching batch of " + batch.size() + " folders...");

                // Keep track of newly discovered subfolders to process in next batch
                List<IdParentPair> discoveredSubfolders = new ArrayList<>();

                // Folders in a batch are fetched one after another; a folder that still fails
                // after its retries is skipped, and the rest of the batch goes on.
                for (IdParentPair pair : batch) {
                    if (showList.breakTheLoop) break;
                    // update UI lightly
                    final IdParentPair currentPair = pair;
                    SwingUtilities.invokeLater(() -> {
                        showList.setLabel1("Folder");
                        showList.setLabel2(currentPair.parentNode.toString());
                    });

                    DriveItemCollectionPage dit = null;
                    int retryCount = 0;
                    int maxRetries = 5;
                    while (retryCount < maxRetries) {
                        try {
                            // Unlike the root fetch, this request has no folder filter, so
                            // destination files are dropped below instead of at the server.
                            dit = graphServiceClientValue.users(id).drive().items(currentPair.folderId)
                                    .children().buildRequest().top(200).get();
                            break; // success
                        } catch (GraphServiceException e) {
                            if (e.getResponseCode() == 429 || e.getResponseCode() >= 500) {
                                retryCount++;
                                // Same backoff as fetchChildrenWithThrottle, 2^retry seconds plus
                                // up to 999 ms of jitter; after five throttled attempts dit stays
                                // null and the folder is skipped.
                                long baseDelay = (long) Math.pow(2, retryCount) * 1000;
                                long jitter = random.nextInt(1000);
                                long waitTime = baseDelay + jitter;

                                SwingUtilities.invokeLater(() ->
                                        showList.setLabel2("Retry in " + (waitTime / 1000.0) + "s due to throttling")
                                );

                                // An interrupt during this sleep is thrown out of the catch
                                // clause, reaches the task's outer catch and ends the whole batch.
                                Thread.sleep(waitTime);
                            } else {
                                // unknown GraphServiceException -> log and continue to next folder
                                logException(e);
                                dit = null;
                                break;
                            }
                        } catch (ClientException e) {
                            // handleConnectivityIssue blocks this worker until the connection
                            // check passes; the wait then grows linearly, 2 s and then 4 s plus
                            // jitter, and the same folder is requested again, for up to five
                            // attempts.
                            handleConnectivityIssue();
                            retryCount++;
                            long waitTime = retryCount * 2000L + random.nextInt(1000);
                            Thread.sleep(waitTime);
                        } catch (Exception ex) {
                            logException(ex);
                            dit = null;
                            break;
                        }
                    }

                    if (dit == null) {
                        // nothing for this folder after retries - continue to next folder
                        continue;
                    }

                    // Iterate pages for this folder
                    DriveItemCollectionPage current = dit;
                    // Each page of the folder is processed before the next one is fetched; the
                    // next-page request is not retried, so a failure ends paging for this folder
                    // only.
                    while (current != null && current.getCurrentPage() != null) {
                        List<DriveItem> items = current.getCurrentPage();

                        // Process items quickly: create nodes for folders and collect pairs
                        List<IdParentPair> subPairsForThisPage = new ArrayList<>();
                        boolean isDestination = !MicrosoftApiTestOneDriveEndToEnd.itsSource;
                        for (DriveItem child : items) {
                            if (showList.breakTheLoop) break;
                            // In destination mode files are skipped; in source mode every child
                            // gets a node, including items that are neither file nor folder.
                            if (child.folder == null && isDestination) {
                                // skip only files for destination
                                continue;
                            }
                            CustomTreeNodeOneDriveMS childNode = new CustomTreeNodeOneDriveMS(child.name);
                            childNode.driveItem = child;

                            // Add node to tree (UI thread)
                            SwingUtilities.invokeLater(() -> currentPair.parentNode.add(childNode));
                            SwingUtilities.invokeLater(() -> { showList.setLabel1("Folder"); showList.setLabel2(child.name); });

                            // Only folders are queued for deeper listing, and the node just
                            // created becomes the parent for their children.
                            if (child.folder != null) {
                                subPairsForThisPage.add(new IdParentPair(child.id, childNode));
                            }
                        }

                        // Refresh the parent node UI once for this page
                        SwingUtilities.invokeLater(() -> {
                            try {
                                treemodel.reload(currentPair.parentNode);
                            } catch (Exception e) {
                                logException(e);
                            }
                        });

                        // Get next page synchronously if exists
                        if (current.getNextPage() != null) {
                            try {
                                current = current.getNextPage().buildRequest().get();
                            } catch (Exception e) {
                                // If fetching next page fails (throttle, network), log and break out of paging
                                logException(e);
                                current = null;
                            }
                        } else {
                            current = null;
                        }

                        // Add discovered subfolder pairs for deeper processing (will be grouped into batches later)
                        if (!subPairsForThisPage.isEmpty()) {
                            // Subfolders from all pages of all folders in this batch are collected
                            // and submitted only after the batch finishes, so each batch proceeds
                            // one level at a time.
                            discoveredSubfolders.addAll(subPairsForThisPage);
                        }
                    }
                }

                // If we found more subfolders, group them into new batches and submit them
                if (!discoveredSubfolders.isEmpty()) {
                    // Regrouped into batches of ten exactly as in processPageWithBatches; these
                    // submits run before this task's finally block, which keeps activeTasks above
                    // zero.
                    List<IdParentPair> temp = new ArrayList<>(APP_BATCH_SIZE);
                    for (IdParentPair sub : discoveredSubfolders) {
                        temp.add(sub);
                        if (temp.size() >= APP_BATCH_SIZE) {
                            submitBatchTask(new ArrayList<>(temp), graphServiceClientValue, id);
                            temp.clear();
                        }
                    }
                    if (!temp.isEmpty()) {
                        submitBatchTask(new ArrayList<>(temp), graphServiceClientValue, id);
                    }
                }

            } catch (Exception e) {
                logException(e);
            } finally {
                // The permit and the task count are released on every exit, including a break on
                // breakTheLoop or an exception.
                semaphore.release();
                activeTasks.decrementAndGet();
            }
        });
    }

    /**
     * Connectivity recovery shared handler
     */
    private void handleConnectivityIssue() {
        // Blocks the calling worker, rechecking every 3 s, until CheckInternetConnection.check
        // reports true; the label turns red only if the first check fails, and it is reset to
        // black on return.
        boolean b = CheckInternetConnection.check();
        if (!b) {
            SwingUtilities.invokeLater(() -> {
                showList.setLabel2Col(Color.RED);
                showList.setLabel2("connection is lost");
            });
        }
        while (!b) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                // An interrupt is logged and polling goes on, so this method returns only once the
                // check succeeds.
                logException(e1);
            }
            b = CheckInternetConnection.check();
        }
        SwingUtilities.invokeLater(() -> showList.setLabel2Col(Color.black));
    }

    /**
     * Logs the full stack trace as a single warning through the instance logger.
     */
    private void logException(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        logger.warning(sw.toString());
    }

    @Override
    public void setTreeModel(DefaultTreeModel treeModel) {
        try {
            // Must be called before listItems; batch tasks use the model only inside invokeLater
            // callbacks.
            this.treemodel = treeModel;
        } catch (Exception e) {
            logger.warning("Line Number : "
                    + new Throwable().getStackTrace()[0].getLineNumber()
                    + e.getMessage() + System.lineSeparator() + "ListOnedriveItemsEndToEnd");
        }
    }

    /**
     * Helper class to store folder ID and its parent tree node.
     */
    private static class IdParentPair {
        /**
         * folderId is the Graph item id whose children are fetched next, and parentNode is the
         * tree node made for that folder, to which those children are added.
         */
        final String folderId;
        final DefaultMutableTreeNode parentNode;

        IdParentPair(String folderId, DefaultMutableTreeNode parentNode) {
            this.folderId = folderId;
            this.parentNode = parentNode;
        }
    }

    /**
     * Wait for all concurrent tasks to complete before proceeding
     */
    private void waitForCompletion() {
        try {
            // Polls every 200 ms until no batch is queued or running; only then is the pool shut
            // down, after which it accepts no new tasks, so each instance completes a single
            // listing.
            while (activeTasks.get() > 0) {
                Thread.sleep(200);
            }
            executor.shutdown();
            // Once activeTasks is zero the queue is normally empty, so the ten-minute wait is an
            // upper bound; on timeout, running tasks are interrupted and given one more minute.
            if (!executor.awaitTermination(10, TimeUnit.MINUTES)) {
                executor.shutdownNow();
                executor.awaitTermination(1, TimeUnit.MINUTES);
            }
        } catch (InterruptedException e) {
            // If the interrupt comes during polling, the flag is restored and the method returns
            // without shutting the pool down.
            Thread.currentThread().interrupt();
        }
    }
}
