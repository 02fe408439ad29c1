// Stand-in for the Chilkat CkJsonArray class: a live view of an array inside a CkJsonObject.
package com.chilkatsoft;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

public class CkJsonArray {
	private final JsonArray a;

	CkJsonArray(JsonArray a) { this.a = a; }

	/** Inserts value at index; -1 (or past the end) appends. */
	public boolean AddStringAt(int index, String value) {
		a.add(value);
		if (index >= 0) {
			for (int k = a.size() - 1; k > index; k--) a.set(k, a.get(k - 1));
			a.set(index, new JsonPrimitive(value));
		}
		return true;
	}
}
