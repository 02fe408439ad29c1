/*
 * Unchecked exception that carries only a message.
 */
package cloud;

public class DemoException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DemoException(String str) {
		super(str);
	}

}
