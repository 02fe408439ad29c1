/*
 * Builds a lazily loaded Swing tree of a OneDrive account's files through the Microsoft Graph
 * client. listItems picks the client, user id, mail and JTree for either the source or the
 * destination account from static fields of MicrosoftApiTestOneDriveEndToEnd. setupRootNode then
 * fetches the root item, the quota and every page of root children on the calling thread. Each
 * folder gets a "Loading..." placeholder child, and a will-expand listener later fetches that
 * folder's children on a pooled daemon thread through loadChildren, which retries transient
 * errors. Tree changes are posted to the event dispatch thread in batches of APP_BATCH_SIZE, and
 * setTreeModel must be called before listItems.
 */
package testApi;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.GoogleDriveDownloadToOneDriveMS;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

public class ListOnedriveItemsEndToEnd implements ListItem {

    /**
     * Receives every stack trace that logException formats, each as a single warning.
     */
    private final Logger logger;
    /**
     * The model every node change goes through. It is set only by setTreeModel, and if it is still
     * null when listItems runs, setRoot throws and listItems takes its error path.
     */
    private DefaultTreeModel treemodel;
    /**
     * Progress panel taken from ShowFolderPanel. Its labels show status, its breakTheLoop flag
     * stops the item loops, and setupRootNode disposes it once the root level is queued.
     */
    private Scanning4 showList;
    /**
     * Static main frame used by the error path of listItems and passed to the root properties
     * table, so it has to be assigned from outside before listItems runs.
     */
    public static MainFrame mfObj;

    /**
     * Runs loadChildren for expanding folders. Its threads are daemons, so a pending load does not
     * keep the JVM alive.
     */
    private final ExecutorService executor;

    // number of running load tasks, used by waitForCompletion
    private final AtomicInteger activeTasks = new AtomicInteger(0);

    // flush size for batching tree additions to reduce EDT churn
    private static final int APP_BATCH_SIZE = 10;

    AtomicInteger loadedCount = new AtomicInteger(0);

    public ListOnedriveItemsEndToEnd(Logger logger) {
        this.logger = logger;
        this.showList = ShowFolderPanel.getPanel();

        // Processor count clamped to the range 2 to 8: one core gives 2 threads, 4 cores give 4,
        // and 16 cores give 8.
        int poolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 8));
        this.executor = Executors.newFixedThreadPool(poolSize, r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public void listItems() {
        try {

		
            // One flag chooses the account, and every value below is picked with it, so the
            // client, user, mail and tree always belong to the same side.
            boolean isSource = MicrosoftApiTestOneDriveEndToEnd.itsSource;

            GraphServiceClient<?> graphClient = isSource
                    ? MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue
                    : MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue;

            String userId = isSource
                    ? MicrosoftApiTestOneDriveEndToEnd.sourceId
                    : MicrosoftApiTestOneDriveEndToEnd.destinationId;

            String userMail = isSource
                    ? MicrosoftApiTestOneDriveEndToEnd.userMailSource
                    : MicrosoftApiTestOneDriveEndToEnd.userMailDestination;

            // The expand listener is attached to whichever tree is chosen here.
            JTree targetTree = isSource ? MainFrame.tree : MainFrame.tree_2;

            setupRootNode(graphClient, userId, userMail, isSource, targetTree);


		
        } catch (Exception e) {
            // clean up the UI and go back to the destination panel on error
            showList.dispose();
            // Any exception thrown by the Graph calls in setupRootNode lands here. The panel
            // closes, the next button is re-enabled and the card layout returns to
            // "DestinationPanel1", so the user can start again.
            mfObj.destinstionPanelNext_btn.setEnabled(true);
            CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
            cl.show(mfObj.cardLayout, "DestinationPanel1");
            logException(e);
        }
    }

    private void setupRootNode(GraphServiceClient<?> graphClient, String userId, String userMail,
                               boolean isSource, JTree targetTree) throws Exception {

        // The label is the account mail in bold HTML. Its isSource flag is what every child node
        // copies later.
        CustomTreeNodeOneDriveMS rootNode = new CustomTreeNodeOneDriveMS("<html><b>" + userMail + "<b></html>");
        rootNode.rootOfTreeValue = true;
        rootNode.setAllowsChildren(true);
        rootNode.isSource = isSource;

        // A synchronous Graph call on the calling thread; if it fails, the exception reaches
        // listItems before the tree is touched.
        DriveItem rootDriveItem = graphClient.users(userId).drive().root().buildRequest().get();
        rootNode.driveItem = rootDriveItem;

        // Add root node immediately to tree
        treemodel.setRoot(rootNode);
        treemodel.reload();

        // A second request fetches the drive itself, because the quota belongs to the drive rather
        // than to the root item. A null quota makes the reads below throw, and that is only logged
        // as a warning.
        Drive drive = graphClient.users(userId).drive().buildRequest().get();
        Quota qa = drive.quota;

        // Show drive properties
        try {
            // The quota figures are handed over through static fields of
            // ShowFilesPropertiesOneDrive before its root table method is called.
            ShowFilesPropertiesOneDrive.idName = userMail;
            ShowFilesPropertiesOneDrive.reaminingSize = qa.remaining;
            ShowFilesPropertiesOneDrive.totalsize = qa.total;
            ShowFilesPropertiesOneDrive.usedSize = qa.used;
            ShowFilesPropertiesOneDrive.stateValue = qa.state;
			
            (new ShowFilesPropertiesOneDrive()).showFilesOnJtableForRoot(mfObj, null, null, rootNode, treemodel, null, null);
        } catch (Exception ex) {
            MainFrame.logger.warning(ex.getMessage());
        }

        // remember the root URL as destination path
        GoogleDriveDownloadToOneDriveMS.destPath = rootDriveItem.webUrl;
        System.out.println("Root URL: " + GoogleDriveDownloadToOneDriveMS.destPath);

        // fetch all root children pages synchronously so user sees immediate content
        DriveItemCollectionPage children = graphClient.users(userId).drive().root().children().buildRequest().get();
        // A null first page skips root listing entirely; the expand listener is still attached
        // afterwards.
        if (children != null && children.getCurrentPage() != null) {
            List<DriveItem> rootItems = new ArrayList<>();
            DriveItemCollectionPage page = children;
            // Pages are followed until getNextPage returns null. A failed next-page request is
            // logged and ends the loop, so with three pages of 200 where the third fails, the root
            // shows 400 items.
            while (page != null && page.getCurrentPage() != null) {
                rootItems.addAll(page.getCurrentPage());
                if (page.getNextPage() == null) break;
                try {
                    page = page.getNextPage().buildRequest().get();
                } catch (Exception e) {
                    logException(e);
                    break;
                }
            }
            // All root pages are passed as one list, so batching and item counts cover the whole
            // root level rather than one page.
            processPageLazy(rootItems, rootNode, "Root");
        }

        // attach expand listener for lazy loading children on demand
        attachLazyExpandListener(targetTree);

        // Closed only after the root level is queued and the listener attached; later folder loads
        // still write to this panel's labels.
        showList.dispose();
    }

    /**
     * Adds the items of one page under the parent node, giving each folder a placeholder
     * child. This method batches inserts to reduce EDT pressure.
     */
    private void processPageLazy(List<DriveItem> pageItems, DefaultMutableTreeNode parentRoot, String folderName) {
        // A null list returns without touching the tree or the labels. An empty list goes on and
        // reaches the zero-count branch below.
        if (pageItems == null) return;
		
		// Counts only the nodes built by this call, so each call starts from zero.
		AtomicInteger loadedCount = new AtomicInteger(0);
		
		List<DefaultMutableTreeNode> batchNodes = new ArrayList<>(APP_BATCH_SIZE);
		
		// Ensures that only the first posted batch clears parentRoot, removing the placeholder or
		// old children, while later batches append. It is read and written only on the EDT, where
		// runnables run in the order they were posted.
		AtomicBoolean firstBatch = new AtomicBoolean(true);
			
			for (DriveItem it : pageItems){ 
				
				// stop if requested
                if (showList.breakTheLoop) break;
				
				CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
				node.driveItem = it;
                // Only items with a folder facet may hold children; files become leaves.
                node.setAllowsChildren(it.folder != null);
				
            // If folder -> add a placeholder child so JTree shows expand handle
				if (it.folder != null) {
					node.add(new CustomTreeNodeOneDriveMS("Loading..."));
				}
				
				// Inherit isSource from parent
				if (parentRoot instanceof CustomTreeNodeOneDriveMS) {
					CustomTreeNodeOneDriveMS parentNode = (CustomTreeNodeOneDriveMS) parentRoot;
					// Every child copies isSource, which later picks the Graph client when that
					// child folder is expanded.
					node.isSource = parentNode.isSource;
				}
				
				batchNodes.add(node);
				
				
				
				loadedCount.incrementAndGet();
				
				// For 25 items, batches of 10 and 10 are posted here with counts 10 and 20, and
				// the remaining 5 are posted after the loop with count 25.
				if (batchNodes.size() >= APP_BATCH_SIZE) {
					// copy for safe async insertion
					List<DefaultMutableTreeNode> toAdd = new ArrayList<>(batchNodes);
					// The runnable keeps its own copy, so the loop can refill the same list right
					// away.
					batchNodes.clear();
					
					// Captured now because the counter keeps rising before the runnable runs.
					final int countSoFar = loadedCount.get();
					SwingUtilities.invokeLater(() -> {
						
						if (firstBatch.get()) {
							parentRoot.removeAllChildren();
							firstBatch.set(false);
						}
						
						for (DefaultMutableTreeNode n : toAdd) {
							parentRoot.add(n);
						}
						treemodel.reload(parentRoot);
						
						showList.setLabel2(folderName + " (" + countSoFar + " items)");
						
						
					});
				}
            }

            // add any leftover nodes
		if (!batchNodes.isEmpty()) {
			List<DefaultMutableTreeNode> toAdd = new ArrayList<>(batchNodes);
			// Leftover nodes get the same first-batch check, so if fewer than APP_BATCH_SIZE items
			// were built, this flush is the one that clears the placeholder.
			final int countSoFar = loadedCount.get();
			SwingUtilities.invokeLater(() -> {
				
				if (firstBatch.get()) {
					parentRoot.removeAllChildren();
					firstBatch.set(false);
				}
				
				for (DefaultMutableTreeNode n : toAdd) {
					parentRoot.add(n);
				}
				treemodel.reload(parentRoot);
				showList.setLabel2(folderName + " (" + countSoFar + " items)");
			});
		}
		
		// After per-folder loading:
		SwingUtilities.invokeLater(() -> {
			// Posted after every batch, so it runs after them, and by then loadedCount holds the
			// final total.
			showList.setLabel1("Loaded folder");
			showList.setLabel2(folderName + " (" + loadedCount.get() + " items)");
		});
		
		
		
		// Zero results from an empty list or from breakTheLoop before the first item. No batch was
		// posted in that case, so this runnable clears the node itself.
		if (loadedCount.get() == 0) {
			SwingUtilities.invokeLater(() -> {
				parentRoot.removeAllChildren();
				treemodel.reload(parentRoot);
				showList.setLabel2(folderName + " (0 items)");
				if (parentRoot instanceof CustomTreeNodeOneDriveMS) {
					((CustomTreeNodeOneDriveMS) parentRoot).setAllowsChildren(false); // marks folder as leaf
                }
            });
        }
    }

    /**
     * TreeWillExpandListener fetches the children when a folder node that has not been loaded yet expands.
     */
	private void attachLazyExpandListener(final JTree targetTree) {
		try {


			// The listener runs on the EDT before each expansion of the tree, and throwing
			// ExpandVetoException cancels that expansion.
			targetTree.addTreeWillExpandListener(new TreeWillExpandListener() {
				@Override
				public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
					
					// The last path component is the node about to expand.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
					
					if (node instanceof CustomTreeNodeOneDriveMS) {
						CustomTreeNodeOneDriveMS customNode = (CustomTreeNodeOneDriveMS) node;
						// Vetoes the expansion while this node's load is running, so nothing opens
						// until loadChildren clears the flag; the labels explain why.
						if (customNode.expansionInProgress) {
							SwingUtilities.invokeLater(()->{
								showList.setLabel1("Please wait...");
								showList.setLabel2("Folder loading in progress");
							});
							
							throw new ExpandVetoException(event, "Folder is currently loading");
						}
						
						
						
						// only fetch real children for folders that haven't been loaded yet
						if (customNode.childrenLoaded || customNode.driveItem== null || customNode.driveItem.folder == null) return;
						
						// Set on the EDT before the task is submitted, so a second expansion event
						// already sees it. This first expansion is not vetoed, so the folder opens
						// at once on its placeholder.
						customNode.expansionInProgress = true;
						SwingUtilities.invokeLater(() -> {

							showList.setLabel1("Loading folder: " + customNode );
							showList.setLabel2("Loaded 0 items..." );
						});
						
						// The Graph calls run on the pool so the EDT never blocks. The client and
						// user are chosen from the node's own isSource when the task runs.
						executor.submit(() -> {
							boolean isSource = customNode.isSource;
							GraphServiceClient<?> graphClient = isSource
									? MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue
									: MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue;

							String userId = isSource
									? MicrosoftApiTestOneDriveEndToEnd.sourceId
									: MicrosoftApiTestOneDriveEndToEnd.destinationId;

							loadChildren(customNode, graphClient, userId);

						});
						
					}
					
					
					
					
				}

				@Override
				public void treeWillCollapse(TreeExpansionEvent event) { }
			});
		} catch (Exception ex) {
			logException(ex);
		}
	}

    /**
     * Fetches all pages of one folder's children on a worker thread and swaps them in for the
     * placeholder. It uses the same batching and first-batch clearing as processPageLazy and sets
     * childrenLoaded and expansionInProgress so that the expand listener skips or vetoes later
     * expansions.
     */
    private void loadChildren(CustomTreeNodeOneDriveMS folderNode, GraphServiceClient<?> graphClient, String userId) {
        
		// Early checks for null objects at the method start
		if (folderNode == null || graphClient == null || userId == null) {
			return;
		}
        
		// Incremented before any work and decremented in finally, so waitForCompletion counts
		// every running load, including failed ones.
		activeTasks.incrementAndGet();
		
		try {
			
			// Replace any existing children with "Loading..." placeholder immediately
			SwingUtilities.invokeLater(() -> {
				try {
					folderNode.removeAllChildren();
					folderNode.add(new CustomTreeNodeOneDriveMS("Loading..."));
					treemodel.reload(folderNode);
				} catch (Exception e1) {
					logException(e1);
				}
			});
			
			// fetch the first page of children, retrying on throttling, server and connection errors
			DriveItemCollectionPage children = null;
			int retryCount = 0;
			final int maxRetries = 5;
			long waitTime = 2000; 
			
			// Backoff sleeps 2, 4, 6, 8 and 10 seconds, about 30 seconds over five attempts. If
			// every attempt fails, children stays null and the folder is left unloaded.
			while (retryCount < maxRetries) {
				try {
					// Requests the folder's children by drive item id; one success leaves the
					// retry loop.
					children = graphClient.users(userId).drive().items(folderNode.driveItem.id).children().buildRequest().get();
					break;
				} catch (GraphServiceException e) {
					// Retry on 429 (throttling) or 5xx server errors
					if (e.getResponseCode() == 429 || e.getResponseCode() >= 500) {
						retryCount++;
						// An interrupt during this sleep is caught by the outer catch, which logs
						// it and clears the in-progress flag.
						Thread.sleep(2000 * retryCount); // linear backoff
					} else {
						// Do not retry on other errors
						logException(e);
						// Any other service error leaves children null, so the folder stays
						// unloaded below.
						break;
					}
				} catch (ClientException ce) {
					// Likely internet connectivity problem
					handleConnectivityIssue();
					// A ClientException first blocks in handleConnectivityIssue until a check
					// passes, then still sleeps and uses up an attempt, so connection loss shares
					// the five-attempt budget with server errors.
					retryCount++;
					Thread.sleep(2000 * retryCount);
				}
			}
			
			
			

            // A per-call counter, so every folder load starts from zero.
            AtomicInteger loadedCount = new AtomicInteger(0);

		
			// Null here means exhausted retries or a non-retryable error; the folder stays
			// unloaded so a later expansion fetches again.
			if (children == null) {
				SwingUtilities.invokeLater(() -> showList.setLabel2("Folder could not be loaded"));
				// The placeholder posted above stays in the node.
				folderNode.expansionInProgress = false;
				return;
			}
			// An empty first page clears the placeholder, turns the folder into a leaf and marks
			// it loaded, so it is never fetched again.
			if (children.getCurrentPage() == null || children.getCurrentPage().isEmpty()) {
				// empty folder
				SwingUtilities.invokeLater(() -> {
					try {
						folderNode.removeAllChildren();
						treemodel.reload(folderNode);
						showList.setLabel2("Folder is empty");
						folderNode.setAllowsChildren(false);
					} catch (Exception e1) {
						logException(e1);
					}
				});
				folderNode.expansionInProgress = false;
				folderNode.childrenLoaded = true;
				return;
			}
			

            // prepare batch to reduce UI dispatches
			List<DefaultMutableTreeNode> batchNodes = new ArrayList<>(APP_BATCH_SIZE);
			
			// Only the first posted batch clears the placeholder; later batches append.
			AtomicBoolean firstBatch = new AtomicBoolean(true);

            // iterate pages
			DriveItemCollectionPage page = children;
            // breakTheLoop is checked per page and per item. Stopping keeps the nodes built so
            // far, which still flush below, and the folder is marked loaded with that partial
            // list.
            while (page != null && page.getCurrentPage() != null && !showList.breakTheLoop) {
				
                for (DriveItem child : page.getCurrentPage()) {
                    if (showList.breakTheLoop) break;

                    CustomTreeNodeOneDriveMS childNode = new CustomTreeNodeOneDriveMS(child.name);
					childNode.driveItem = child;
					childNode.setAllowsChildren(child.folder != null);
					
					// If folder -> add a placeholder child so JTree shows expand handle
					if (child.folder != null) {
						childNode.add(new CustomTreeNodeOneDriveMS("Loading..."));
					}
					
					// Inherit isSource from parent
					childNode.isSource = folderNode.isSource;
				
					batchNodes.add(childNode);

                    // incrementAndGet returns the new total, which is captured for this batch's
                    // label.
                    int currentCount = loadedCount.incrementAndGet();

                    if (batchNodes.size() >= APP_BATCH_SIZE) {
                        final List<DefaultMutableTreeNode> toAdd = new ArrayList<>(batchNodes);
                        batchNodes.clear();
                        // Copied into a final variable so the lambda reports the count as of this
                        // batch.
                        int finalCount = currentCount;
						SwingUtilities.invokeLater(() -> {
							
							
							if (firstBatch.get()) {
								folderNode.removeAllChildren();
								firstBatch.set(false);
							}
							
							for (DefaultMutableTreeNode n : toAdd) {
								folderNode.add(n);
							}
							treemodel.reload(folderNode);
							showList.setLabel2("Loaded "+finalCount+" items in "+folderNode);
						});
                    }
                }

                // next page
                if (page.getNextPage() == null) break;
                try {
                    // A failed next page is logged and ends paging. Items from earlier pages are
                    // kept, and the folder is still marked loaded.
                    page = page.getNextPage().buildRequest().get();
                } catch (Exception e) {
                    logException(e);
					break;
                }
            }
			
            // leftover
			if (!batchNodes.isEmpty()) {
				
				List<DefaultMutableTreeNode> toAdd = new ArrayList<>(batchNodes);
				// The count is read once here and shown after this last flush.
				int currentCount = loadedCount.get();
				SwingUtilities.invokeLater(() -> {
					
					
					if (firstBatch.get()) {
						folderNode.removeAllChildren();
						firstBatch.set(false);
					}
					
					for (DefaultMutableTreeNode n : toAdd) {
						folderNode.add(n);
					}
					treemodel.reload(folderNode);
					showList.setLabel2("Loaded "+currentCount+" items in "+folderNode);
				});
			}
			
			// Zero is reachable here only when breakTheLoop stopped before the first item, because
			// an empty first page already returned above.
			if (loadedCount.get() == 0) {
				SwingUtilities.invokeLater(() -> {
					try {
						folderNode.removeAllChildren();
						treemodel.reload(folderNode);
						showList.setLabel2("Folder is empty");
						folderNode.setAllowsChildren(false);
					} catch (Exception e1) {
						logException(e1);
					}
				});
				
			} else {
				// Update status ONCE after loading is done
				SwingUtilities.invokeLater(() -> {
					showList.setLabel1("Folder loaded: " + folderNode);
					showList.setLabel2("Total "+loadedCount.get()+" items"  );
				});
			}
			// Set on the worker after every batch is posted, so a later expansion finds
			// childrenLoaded and does not fetch again.
			folderNode.childrenLoaded = true;
			folderNode.expansionInProgress = false;
			
		} catch (Exception ex) {
			// Any other exception is logged; childrenLoaded stays false, so the next expansion
			// tries again.
			logException(ex);
			folderNode.expansionInProgress = false;
		}finally {
            activeTasks.decrementAndGet();
        }
		
		
		
    }

    /**
     * Blocks the calling worker thread until CheckInternetConnection.check returns true, polling
     * every 3 seconds. The label turns red with "Connection is lost" only when the first check
     * fails, and its colour is set back to black in either case. An interrupted sleep is logged
     * and polling continues.
     */
    private void handleConnectivityIssue() {
        boolean b = CheckInternetConnection.check();
        if (!b) {
				SwingUtilities.invokeLater(() -> {
					showList.setLabel2Col(Color.RED);
					showList.setLabel2("Connection is lost");
				});
        }
        while (!b) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                logException(e1);
            }
            b = CheckInternetConnection.check();
        }
		SwingUtilities.invokeLater(() -> showList.setLabel2Col(Color.black));
    }

    /**
     * Formats the full stack trace into one string so it reaches the logger as a single warning.
     */
    private void logException(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        logger.warning(sw.toString());
    }

    @Override
    public void setTreeModel(DefaultTreeModel model) {
        try {
            treemodel = model;
        } catch (Exception e) {
            logException(e);
        }
    }

	
    /**
     * Polls every 200 ms until no load is running, then shuts the pool down and waits up to 10
     * minutes, falling back to shutdownNow and one more minute. After shutdown the pool rejects
     * further submits from the expand listener. An interrupt restores the thread's flag and
     * returns at once.
     */
    private void waitForCompletion() {
        try {
            // wait until no active tasks, but small sleep granularity
            while (activeTasks.get() > 0) {
                Thread.sleep(200);
            }
			
            executor.shutdown();
            if (!executor.awaitTermination(10, TimeUnit.MINUTES)) {
                executor.shutdownNow();
                executor.awaitTermination(1, TimeUnit.MINUTES);
            }
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }
	
	
}
