// Stand-in for the Chilkat CkStringBuilder class: a mutable string.
package com.chilkatsoft;

public class CkStringBuilder {
	private String s = "";

	public boolean Append(String t) {
		s += t;
		return true;
	}

	public boolean AppendInt(int v) { return Append(String.valueOf(v)); }

	/** Appends t and a line end (CRLF when crlf is true). */
	public boolean AppendLine(String t, boolean crlf) { return Append(t + (crlf ? "\r\n" : "\n")); }

	public void Clear() { s = ""; }

	public boolean SetString(String t) {
		s = t;
		return true;
	}

	/** Replaces every occurrence and returns how many there were. */
	public int Replace(String find, String with) {
		int n = s.split(java.util.regex.Pattern.quote(find), -1).length - 1;
		s = s.replace(find, with);
		return n;
	}

	public int ReplaceI(String find, int value) { return Replace(find, String.valueOf(value)); }

	public String getAsString() { return s; }
}
