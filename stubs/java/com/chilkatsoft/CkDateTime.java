// Stand-in for the Chilkat CkDateTime class: a point in time shown as Unix seconds.
package com.chilkatsoft;

import java.time.Instant;

public class CkDateTime {
	private Instant t = Instant.now();

	public boolean SetFromCurrentSystemTime() {
		t = Instant.now();
		return true;
	}

	public boolean AddSeconds(int n) {
		t = t.plusSeconds(n);
		return true;
	}

	public String getAsUnixTimeStr(boolean local) { return String.valueOf(t.getEpochSecond()); }
}
