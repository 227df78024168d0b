/*
 * Licence server stand-in (the real one can't be had here). It answers gen_license.php and
 * custstat.php on the JDK's HTTP server, holds no purchases, and so refuses every request with
 * INVALID_PURCHASE_ID_OR_EMAIL_ID. Run: java stubs/licence-server/licenceserver/LicenceServer.java [port]
 * (port 80 by default, the port of the app's http://service.example/; stubs/hosts maps that name
 * to 127.0.0.1).
 */
package licenceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {

	public static final String REFUSAL = "INVALID_PURCHASE_ID_OR_EMAIL_ID";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gen_license.php", LicenceServer::refuse);
		server.createContext("/custstat.php", LicenceServer::refuse);
		server.start();
		return server;
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		byte[] body = REFUSAL.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Licence server stand-in on 127.0.0.1:" + port);
	}
}
