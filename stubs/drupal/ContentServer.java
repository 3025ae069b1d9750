// Stand-in for the site's content server (Drupal-like), which can't be had here. GET serves the
// files of a folder (nodes.json, node/<nid>.json, images by path); POST user/login is a plain
// sign-in stand-in that opens a session for any name with a password.
// Runs alone as: java stubs/drupal/ContentServer.java PORT FOLDER
package drupal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ContentServer implements HttpHandler {

	private final File mFolder;
	private final HttpServer mServer;

	public ContentServer(int port, File folder) throws IOException {
		mFolder = folder;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/** The address that the app's server setting takes. */
	public String getAddress() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if ("POST".equals(exchange.getRequestMethod()) && "user/login".equals(path)) {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String name = form.getOrDefault("name", "");
			if (name.isEmpty() || form.getOrDefault("pass", "").isEmpty()) {
				send(exchange, 401, "{}".getBytes());
			} else {
				String user = name.replace("\\", "\\\\").replace("\"", "\\\"");
				// Any non-empty name and password get a fresh random session id, and the user
				// record holds only the name. A Drupal login checks the account and returns its
				// full record.
				send(exchange, 200, ("{\"sessid\":\"" + UUID.randomUUID() + "\",\"user\":{\"name\":\"" + user + "\"}}").getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		File file = new File(mFolder, path);
		if ("GET".equals(exchange.getRequestMethod()) && file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " at " + server.getAddress());
	}
}
