package cloud;

import javax.swing.SwingUtilities;

public class ShowFolderPanel {

	public static MainFrame mf;
	public static Scanning4 getPanel() {
		final Scanning4 scanLayer;
		scanLayer=new Scanning4(mf);
		   // Positioning and showing run later on the event dispatch thread, so getPanel returns the dialog without
		   // waiting.
		   SwingUtilities.invokeLater(new Runnable() {
	           public void run() {

	        	   scanLayer.setLocationRelativeTo(null);
	        	   scanLayer.setVisible(true);
	            }
	        });

		   return scanLayer;
	}

}
