package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV Explorer backend, which cannot be had: a small working server on the JDK's
 * HTTP server that answers every path of ScreenBeeProtocols under each base-URL prefix of the
 * app's base_url_* strings (/prod/, /dev/, /qa/, /stage/, /preprod/) on 127.0.0.1:8089, computes
 * each answer from stubs/server/data.json, the request and its in-memory state, and serves the
 * placeholder images and the clip file that the data names, and the web pages /feedback, /privacy
 * and /agreement. The Twitter REST calls go to TwitterApi under /twitter/.
 *
 * Start: java -cp <test class path> stubserver.StubServer [data.json]; tests call start() and
 * stop().
 */
public class StubServer
{
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8089;
	/** The path prefixes of base_url_dev, _qa, _stage, _pre_prod and _prod. */
	static final String[] ENVIRONMENTS = { "/prod/", "/dev/", "/qa/", "/stage/", "/preprod/" };
	static final String DEFAULT_DATA = "stubs/server/data.json";

	private static HttpServer server;
	private static ExecutorService executor;
	private static State state;

	public static void main(String[] args) throws IOException
	{
		start(args.length > 0 ? args[0] : System.getProperty("stubserver.data", DEFAULT_DATA));
		System.out.println("Stand-in server on http://" + HOST + ":" + PORT + "/prod/ (Ctrl-C stops it)");
	}

	/** Starts the server on the data file stubs/server/data.json with fresh state. */
	public static synchronized State start() throws IOException
	{
		return start(System.getProperty("stubserver.data", DEFAULT_DATA));
	}

	public static synchronized State start(String dataFile) throws IOException
	{
		stop();
		state = new State(Catalog.load(new File(dataFile)));
		server = bind();
		Api api = new Api(state);
		for (String env : ENVIRONMENTS) {
			server.createContext(env, api);
		}
		server.createContext(Media.IMAGES, new Media(state.catalog));
		server.createContext(Media.CLIPS, new Media(state.catalog));
		// Extra handlers register here by path prefix.
		server.createContext("/twitter/", new TwitterApi(state));
		// The pages of feedback_url, privacy_policy_url and user_agreement_url, text from data.json.
		for (String page : new String[] { "feedback", "privacy", "agreement" }) {
			String text = state.catalog.root.optJSONObject("pages").optString(page);
			server.createContext("/" + page, exchange -> send(exchange, 200, "text/html; charset=utf-8",
					("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
		}
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return state;
	}

	/** Binds the port, waiting up to 15 s for another run's server on it to go away. */
	private static HttpServer bind() throws IOException
	{
		long giveUp = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
			} catch (BindException e) {
				if (System.currentTimeMillis() > giveUp) {
					throw e;
				}
				try {
					Thread.sleep(250);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	public static synchronized void stop()
	{
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
			state = null;
		}
	}

	/** The running server's state, or null when it is stopped. */
	public static synchronized State state()
	{
		return state;
	}

	/** One request as the handlers see it: method, path below the prefix, parameters and body. */
	static class Request
	{
		final String method;
		/** Path below the environment prefix, e.g. "reminder/get/42". */
		final String path;
		final Map<String, List<String>> params;
		final byte[] body;
		final HttpExchange exchange;

		Request(HttpExchange exchange, String prefix) throws IOException
		{
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			String raw = exchange.getRequestURI().getRawPath();
			this.path = decode(raw.substring(Math.min(prefix.length(), raw.length())));
			this.params = parseQuery(exchange.getRequestURI().getRawQuery());
			this.body = readAll(exchange.getRequestBody());
		}

		/** A copy of the request without one parameter (and its plural, e.g. genre and genres). */
		Request(Request r, String withoutKey)
		{
			this.exchange = r.exchange;
			this.method = r.method;
			this.path = r.path;
			this.body = r.body;
			this.params = new LinkedHashMap<String, List<String>>(r.params);
			this.params.remove(withoutKey);
			this.params.remove(withoutKey + "s");
		}

		/** The first value of a key, or null when the key is absent. */
		String param(String key)
		{
			List<String> values = params.get(key);
			return values == null || values.isEmpty() ? null : values.get(0);
		}

		/** The first value of a key, or "" when absent. */
		String text(String key)
		{
			String value = param(key);
			return value == null ? "" : value;
		}

		List<String> all(String key)
		{
			List<String> values = params.get(key);
			return values == null ? new ArrayList<String>() : values;
		}

		String bodyText()
		{
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static Map<String, List<String>> parseQuery(String rawQuery)
	{
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return params;
		}
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(value);
		}
		return params;
	}

	/**
	 * Percent-decoding that keeps a malformed escape as it stands, since the app appends most
	 * values without encoding them. "+" is a space, as URLEncoder writes it.
	 */
	static String decode(String s)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				int hi = Character.digit(s.charAt(i + 1), 16);
				int lo = Character.digit(s.charAt(i + 2), 16);
				if (hi >= 0 && lo >= 0) {
					out.write(hi * 16 + lo);
					i += 2;
					continue;
				}
			}
			if (c == '+') {
				out.write(' ');
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	/**
	 * True when the request carries the Basic credentials of the data file. HttpClient sends them
	 * only after a challenge, so a request without them gets 401 with WWW-Authenticate.
	 */
	static boolean authorized(HttpExchange exchange, Catalog catalog)
	{
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		return pair.equals(catalog.authUser + ":" + catalog.authPassword);
	}

	static void challenge(HttpExchange exchange) throws IOException
	{
		exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"tvexplorer\"");
		send(exchange, 401, "text/plain", "authorization required".getBytes(StandardCharsets.UTF_8));
	}

	/** Base for handlers that must never let an exception escape without an answer. */
	abstract static class SafeHandler implements HttpHandler
	{
		@Override
		public final void handle(HttpExchange exchange) throws IOException
		{
			try {
				serve(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}

		abstract void serve(HttpExchange exchange) throws Exception;
	}
}
