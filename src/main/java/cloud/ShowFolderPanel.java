package cloud;

public class ShowFolderPanel {

	public static MainFrame mf;
	public static Scanning4 getPanel() {
		final Scanning4 scanLayer;
		scanLayer=new Scanning4(mf);
		   // Positioning and showing run on a new thread, so getPanel returns the dialog without
		   // waiting.
		   Thread th = new Thread(new Runnable() {
	           public void run() {

	        	   scanLayer.setLocationRelativeTo(null);
	        	   scanLayer.setVisible(true);
	            }
	        });
		   th.start();

		   return scanLayer;
	}

}
