// Stand-in for the Chilkat CkString class: a string filled by another object (CkRest.get_ResponseHeader).
package com.chilkatsoft;

public class CkString {
	String s = "";

	public String getString() { return s; }
}
