// Stand-in for javasqlite's SQLite3.Exception: the checked error of the SQLite3 stand-in.
package SQLite3;

public class Exception extends java.lang.Exception {
	private static final long serialVersionUID = 1L;

	public Exception(String msg) {
		super(msg);
	}
}
