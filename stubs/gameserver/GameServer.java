// Stand-in for the game's own server (API host and file host): a JDK HttpServer on 127.0.0.1 that answers the
// form-encoded POSTs to /index.php with JSON (GameState) and serves files and content packs from a data folder.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
	private static final Pattern PACK = Pattern.compile("/data/build(\\d+)\\.zip");
	private static final Pattern PAPER = Pattern.compile("/exam/(\\d+_\\d+)\\.zip");

	private final File startData;
	private volatile File data;
	private final GameState state;
	private final HttpServer http;
	private final ExecutorService pool;

	private GameServer(File data) throws IOException {
		this.data = startData = data;
		state = new GameState(data);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gameserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Binds 127.0.0.1 on a free port and starts serving from dataDir. */
	public static GameServer start(File dataDir) {
		try {
			return new GameServer(dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Forgets all users, layouts, friends, messages and notices (William, 100271, is made anew). */
	public void reset() {
		useData(startData);
		state.reset();
	}

	/** Serves from another data folder from now on, e.g. one holding version.json and a newer apk. */
	public void useData(File dir) {
		data = dir;
		state.data = dir;
	}

	/** Adds a system notice that every player's ping returns from now on. */
	public void addNotice(String content) {
		state.addNotice(content);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST") && path.equals("/index.php")) {
				Map<String, String> p = new HashMap<String, String>();
				for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
								URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
					}
				}
				send(ex, 200, "application/json; charset=utf-8", Json.write(state.handle(p)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = ex.getRequestMethod().equals("GET") ? file(path) : null;
			if (body == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/octet-stream", body);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A file of the data folder at that path, else a pack or paper zipped from its folder, else null. */
	private byte[] file(String path) throws IOException {
		if (path.contains("..")) {
			return null;
		}
		File f = new File(data, path);
		if (f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		Matcher m = PACK.matcher(path);
		if (m.matches()) {
			return Packs.learningZip(data, Integer.parseInt(m.group(1)));
		}
		m = PAPER.matcher(path);
		return m.matches() ? Packs.paperZip(data, m.group(1)) : null;
	}

	/** Sends with an exact Content-Length (never chunked; an empty body is sent as length 0). */
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
