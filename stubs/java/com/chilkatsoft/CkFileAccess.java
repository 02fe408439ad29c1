// Stand-in for the Chilkat CkFileAccess class: the file checks, reads and writes this program calls.
package com.chilkatsoft;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

public class CkFileAccess {
	private String open, error = "";

	public boolean FileExists(String path) { return new File(path).exists(); }

	/** Size in bytes, -1 when there is no such file. */
	public int FileSize(String path) {
		File f = new File(path);
		return f.isFile() ? (int) f.length() : -1;
	}

	public boolean OpenForRead(String path) {
		if (!Files.isReadable(Path.of(path))) {
			error = "Cannot open " + path + " for reading";
			return false;
		}
		open = path;
		return true;
	}

	public void FileClose() { open = null; }

	/** Blocks of blockSize in the open file, -1 when none is open. */
	public int GetNumBlocks(int blockSize) {
		return open == null ? -1 : (int) ((new File(open).length() + blockSize - 1) / blockSize);
	}

	public boolean ReadEntireFile(String path, CkByteData out) {
		try {
			out.data = Files.readAllBytes(Path.of(path));
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	public boolean WriteEntireTextFile(String path, String text, String charset, boolean bom) {
		try {
			Files.writeString(Path.of(path), (bom ? "\uFEFF" : "") + text, Charset.forName(charset));
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	public String lastErrorText() { return error; }
}
