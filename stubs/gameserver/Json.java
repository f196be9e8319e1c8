// Stand-in game server's JSON: a tiny writer and parser (objects as LinkedHashMap, arrays as ArrayList,
// numbers as Long or Double), so the server needs nothing beyond the JDK.
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int pos;

	private Json(String s) {
		this.s = s;
	}

	static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String) {
			sb.append('"');
			String str = (String) v;
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			sb.append(v);
		}
	}

	/** Parses JSON text; throws IllegalArgumentException when it is not JSON. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.skipSpace();
		if (p.pos != text.length()) {
			throw p.error();
		}
		return v;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	private void skipSpace() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
			pos++;
		}
	}

	private char next() {
		skipSpace();
		if (pos >= s.length()) {
			throw error();
		}
		return s.charAt(pos);
	}

	private void expect(char c) {
		if (next() != c) {
			throw error();
		}
		pos++;
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			pos++;
			if (next() == '}') {
				pos++;
				return m;
			}
			while (true) {
				next();
				String key = string();
				expect(':');
				m.put(key, value());
				if (next() == '}') {
					pos++;
					return m;
				}
				expect(',');
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			pos++;
			if (next() == ']') {
				pos++;
				return l;
			}
			while (true) {
				l.add(value());
				if (next() == ']') {
					pos++;
					return l;
				}
				expect(',');
			}
		}
		if (c == '"') {
			return string();
		}
		for (String word : new String[] { "true", "false", "null" }) {
			if (s.startsWith(word, pos)) {
				pos += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		// Takes any run of sign, digit, dot and exponent characters, so "+1" or "007" parse as
		// Long 1 and 7, though standard JSON rejects both; a run such as "1-2" or an empty run
		// fails in Long.valueOf and becomes the bad-JSON error.
		int start = pos;
		while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
			pos++;
		}
		String num = s.substring(start, pos);
		try {
			if (num.indexOf('.') < 0 && num.indexOf('e') < 0 && num.indexOf('E') < 0) {
				return Long.valueOf(num);
			}
			return Double.valueOf(num);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		if (s.charAt(pos) != '"') {
			throw error();
		}
		pos++;
		StringBuilder sb = new StringBuilder();
		while (pos < s.length()) {
			char c = s.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= s.length()) {
				break;
			}
			c = s.charAt(pos++);
			if (c == 'u' && pos + 4 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
				pos += 4;
			} else {
				// An escape that JSON does not define, such as \q, keeps its letter (q) here,
				// while standard JSON rejects it; \" \\ and \/ also land here and keep their
				// character.
				int i = "bfnrt".indexOf(c);
				sb.append(i >= 0 ? "\b\f\n\r\t".charAt(i) : c);
			}
		}
		throw error();
	}
}
