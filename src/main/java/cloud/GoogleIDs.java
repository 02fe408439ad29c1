/*
 * Pairs a path with an id as two package-visible String fields, with no methods.
 */
package cloud;

public class GoogleIDs {

	String path;
	String id;
	
}
