/*
 * Holds a fixed uploaded-byte count and upload state from its constructor, exposed through the
 * same getter names MediaHttpUploader uses.
 */
package testApi;

import com.google.api.client.googleapis.media.MediaHttpUploader;

public class SimpleUploaderStub {
	private long uploaded;
	private MediaHttpUploader.UploadState state;

	public SimpleUploaderStub(long uploaded, MediaHttpUploader.UploadState state) {
		this.uploaded = uploaded;
		this.state = state;
	}

	public long getNumBytesUploaded() {
		return uploaded;
	}

	public MediaHttpUploader.UploadState getUploadState() {
		return state;
	}
}
