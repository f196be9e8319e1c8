// Stand-in for javasqlite's SQLite3.Database: a small working replacement over Android's own
// android.database.sqlite, with sqlite3_mprintf-style %q arguments. key() only keeps the key:
// the content packs it opens are plain SQLite files, since the encryption codec is not had here.
package SQLite3;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Database {
	private static final int OPEN_READONLY = 1;
	private static final int OPEN_CREATE = 4;

	private SQLiteDatabase mDb;
	private String mKey;

	public void open(String path, int mode) throws SQLite3.Exception {
		close();
		int flags = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
		flags |= (mode & OPEN_READONLY) != 0 ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE;
		if ((mode & OPEN_CREATE) != 0) {
			flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
		}
		try {
			mDb = SQLiteDatabase.openDatabase(path, null, flags);
		} catch (RuntimeException e) {
			throw new SQLite3.Exception(path + ": " + e.getMessage());
		}
	}

	public void key(String key) throws SQLite3.Exception {
		mKey = key;
	}

	// Runs every statement of sql in turn; a query is run and its rows dropped.
	public void exec(String sql, Callback cb) throws SQLite3.Exception {
		// The callback argument is never called in this stub, whereas javasqlite passes the column
		// names and each result row of a query to it.
		SQLiteDatabase db = db();
		try {
			for (String stmt : split(sql)) {
				int type = DatabaseUtils.getSqlStatementType(stmt);
				if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
					Cursor c = db.rawQuery(stmt, null);
					c.getCount();
					c.close();
				} else {
					db.execSQL(stmt);
				}
			}
		} catch (RuntimeException e) {
			throw new SQLite3.Exception(e.getMessage());
		}
	}

	public void exec(String sql, Callback cb, String[] args) throws SQLite3.Exception {
		exec(format(sql, args), cb);
	}

	public void execDML(String sql) throws SQLite3.Exception {
		exec(sql, null);
	}

	public TableResult get_table(String sql) throws SQLite3.Exception {
		SQLiteDatabase db = db();
		TableResult t = new TableResult();
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			String[] names = c.getColumnNames();
			while (c.moveToNext()) {
				String[] row = new String[names.length];
				for (int i = 0; i < names.length; i++) {
					int type = c.getType(i);
					if (type == Cursor.FIELD_TYPE_BLOB) {
						row[i] = new String(c.getBlob(i), StandardCharsets.UTF_8);
					} else if (type != Cursor.FIELD_TYPE_NULL) {
						row[i] = c.getString(i);
					}
				}
				t.rows.add(row);
			}
			t.nrows = t.rows.size();
			if (t.nrows > 0) {
				t.ncolumns = names.length;
				t.columns = names;
			}
		} catch (RuntimeException e) {
			throw new SQLite3.Exception(e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return t;
	}

	public TableResult get_table(String sql, String[] args) throws SQLite3.Exception {
		return get_table(format(sql, args));
	}

	public void close() throws SQLite3.Exception {
		if (mDb != null) {
			try {
				mDb.close();
			} catch (RuntimeException e) {
				throw new SQLite3.Exception(e.getMessage());
			} finally {
				mDb = null;
			}
		}
	}

	private SQLiteDatabase db() throws SQLite3.Exception {
		if (mDb == null) {
			throw new SQLite3.Exception("database not open");
		}
		return mDb;
	}

	// As sqlite3_mprintf: each %q takes the next argument with ' doubled (a null one as "(NULL)"), %% is %.
	static String format(String sql, String[] args) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			char next = i + 1 < sql.length() ? sql.charAt(i + 1) : 0;
			if (c == '%' && next == 'q') {
				String arg = args != null && n < args.length ? args[n] : null;
				n++;
				sb.append(arg == null ? "(NULL)" : arg.replace("'", "''"));
				i++;
			} else if (c == '%' && next == '%') {
				sb.append('%');
				i++;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Splits at the semicolons that are outside quotes, brackets and comments.
	static List<String> split(String sql) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		char end = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			char next = i + 1 < sql.length() ? sql.charAt(i + 1) : 0;
			if (end != 0) {
				if (end == '*' ? c == '*' && next == '/' : c == end) {
					if (end == '*') {
						i++;
					}
					end = 0;
				}
			} else if (c == '\'' || c == '"' || c == '`') {
				end = c;
			} else if (c == '[') {
				end = ']';
			} else if (c == '-' && next == '-') {
				end = '\n';
			} else if (c == '/' && next == '*') {
				end = '*';
				i++;
			} else if (c == ';') {
				addStatement(list, sql.substring(start, i));
				start = i + 1;
			}
		}
		addStatement(list, sql.substring(start));
		return list;
	}

	private static void addStatement(List<String> list, String stmt) {
		if (stmt.trim().length() > 0) {
			list.add(stmt);
		}
	}
}
