/*
 * Stand-in for the promotion server that the CoronaApplication classes load campaigns from (it
 * can't be had here). Serves a folder on 127.0.0.1: a request whose query has app=NAME gets
 * NAME.json, any other its path as a file under the folder (the banner images); 404 when there is
 * none. The code's URLs stay: the JVM's proxy settings (http.proxyHost, http.proxyPort) send them
 * here, and the server reads the path and query of the absolute URL that a proxy receives.
 */
package promotionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class PromotionServer {

	private final HttpServer server;

	/** Starts serving folder on a free port of 127.0.0.1. */
	public PromotionServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String name = uri.getPath();
				for (String pair : uri.getQuery() == null ? new String[0] : uri.getQuery().split("&")) {
					if (pair.startsWith("app=")) {
						name = pair.substring(4) + ".json";
					}
				}
				File file = new File(folder, name);
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
