// Stand-in for the Chilkat CkByteData class: bytes filled by CkFileAccess.ReadEntireFile.
package com.chilkatsoft;

public class CkByteData {
	byte[] data = new byte[0];
}
