// Stand-in for the app's servers (its own backend for content, account, sync and stats, and the map service), which can't
// be had here: one small HTTP server on 127.0.0.1:80 and, for the https URLs, :443 with a self-signed certificate
// (stubs/server/standin/standin.p12, which the test JVM trusts through javax.net.ssl.trustStore). The code's host
// names reach it through the JVM hosts file stubs/server/hosts (-Djdk.net.hosts.file). Requests are dispatched by Host
// header and path to the routes that each backend class registers; each answer is the body of a 200, and a
// request with no route gets a 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/** A backend's answer to one request: params are the query and form parameters; a String or byte[] body, null answers 404. */
	public interface Route {
		Object answer(HttpExchange exchange, Map<String, String> params) throws Exception;
	}

	// the running servers are kept in the system properties, so that every class loader of the JVM sees them
	private static final String RUNNING = "standin.servers";
	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();

	/** Answers requests for host whose path is path. */
	public static void route(String host, String path, Route route) {
		routes.put(host + path, route);
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (routes.isEmpty()) {
			ContentBackend.register();
			AccountBackend.register();
			SyncBackend.register();
			MapBackend.register();
			StatsBackend.register();
		}
		if (System.getProperties().get(RUNNING) != null) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = "standin".toCharArray();
		keyStore.load(StandInServer.class.getResourceAsStream("/standin/standin.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StandInServer::dispatch);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.getProperties().put(RUNNING, new HttpServer[] { http, https });
	}

	public static synchronized void stop() {
		HttpServer[] servers = (HttpServer[]) System.getProperties().remove(RUNNING);
		if (servers != null) {
			for (HttpServer server : servers) {
				server.stop(0);
			}
		}
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Route route = routes.get(host + path);
		int status = 404;
		byte[] body = new byte[0];
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			Object answer = route == null ? null : route.answer(exchange, params);
			if (answer != null) {
				status = 200;
				body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
