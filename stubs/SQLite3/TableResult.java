// Stand-in for javasqlite's SQLite3.TableResult: the rows of a query as Strings (SQL NULL as null).
package SQLite3;

import java.util.Vector;

public class TableResult {
	public int nrows;
	// 0 for an empty result, as javasqlite reports it.
	public int ncolumns;
	public Vector<String[]> rows = new Vector<String[]>();
	String[] columns = new String[0];

	// First column of that name (SQL names ignore case), -1 when absent.
	public int getColumnIndex(String columnName) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}
}
