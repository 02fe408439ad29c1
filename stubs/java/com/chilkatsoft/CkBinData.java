// Stand-in for the Chilkat CkBinData class: the program only creates empty ones.
package com.chilkatsoft;

public class CkBinData {
}
