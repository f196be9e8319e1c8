// Stand-in for javasqlite's SQLite3.Callback: a type only, the project always passes null.
package SQLite3;

public interface Callback {
}
