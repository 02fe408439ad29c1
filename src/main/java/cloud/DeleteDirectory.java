/*
 * Deletes everything inside a directory, given either a Bean's temp path or a path string, but
 * keeps the directory itself.
 */
package cloud;

import java.io.File;

public class DeleteDirectory {

	private Bean b;

	public DeleteDirectory(Bean b1) {
		b = b1;
		System.out.println("goin to clear dir : " + b.getTempPath());
		File f = new File(b.getTempPath());
		clearData(f);
	}
	
	public DeleteDirectory(String path) {
		System.out.println("goin to clear dir : " + path);
		File f = new File(path);
		clearData(f);
	}

	/**
	 * Works depth first, so each subdirectory is emptied before it is deleted, since File.delete
	 * fails on a non-empty folder.
	 */
	public void clearData(File f) {
		for (File subfile : f.listFiles()) {
			if (subfile.isDirectory()) {
				clearData(subfile);
			}
			subfile.delete();
		}
	}
}
