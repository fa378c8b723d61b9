package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's ad server, on 127.0.0.1. It answers from the data files in the folder it
 * is given: a POST to /apporder/NAME with NAME.json, any other path with the file at that path (the
 * promo images). Log uploads to /apporder/addIosLog are recorded in uploads. The app's URLs name
 * the real server, so a run points the JVM's HTTP proxy at this one (proxyThisJvm).
 */
public class AdServer {
	private static final String UPLOAD = "/apporder/addIosLog";

	public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final File dir;
	private final HttpServer server;

	public AdServer(File dataDir) throws IOException {
		dir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Answer(exchange);
			}
		});
		server.start();
	}

	public void proxyThisJvm() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private void Answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] request = exchange.getRequestBody().readAllBytes();
		byte[] body = null;
		if (UPLOAD.equals(path)) {
			uploads.add(ParseForm(new String(request, "UTF-8")));
			body = "{\"status\":1}".getBytes("UTF-8");
		} else {
			File file = new File(dir, path.startsWith("/apporder/") ? path.substring("/apporder/".length()) + ".json" : path);
			if (file.isFile() && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private static Map<String, String> ParseForm(String form) throws IOException {
		Map<String, String> fields = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
