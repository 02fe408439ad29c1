/*
 * Mutable record of one download's name, path and status flag; the flag stays false until setStaus
 * changes it.
 */
package cloud;

public class DownloadingFileDetails {

	private boolean staus = false;
	private String name;
	private String path;

	public boolean isStaus() {
		return staus;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStaus(boolean staus) {
		this.staus = staus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
