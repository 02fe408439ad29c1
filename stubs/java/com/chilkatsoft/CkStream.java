// Stand-in for the Chilkat CkStream class: only as a file sink for CkRest response bodies.
package com.chilkatsoft;

public class CkStream {
	String sink;

	public void put_SinkFile(String path) { sink = path; }
}
