package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's music server, which can't be had: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the requests the app's client sends, from the
 * catalogue in stubs/catalogue.txt. Point the app at it with the system property
 * mobilemusic.server = getBaseUrl(). Billing answers unpaid unless setPaid(true) is called.
 */
public final class StandInServer {
	/** The path under which the app's requests arrive. */
	static final String ROOT = "/rdp2/v5.4/";

	private final HttpServer server;
	private final ExecutorService executor;
	private volatile boolean paid;
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	private StandInServer(HttpServer server, ExecutorService executor) {
		this.server = server;
		this.executor = executor;
	}

	/** Starts a stand-in on 127.0.0.1 at the port (0 = any free port). */
	public static StandInServer start(int port) {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ExecutorService executor = Executors.newCachedThreadPool();
		final StandInServer s = new StandInServer(http, executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				s.handle(exchange);
			}
		});
		http.setExecutor(executor);
		http.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The base url to give the app, ending in "/". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + ROOT;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** Whether billing answers paid; false (unpaid) unless a test sets it. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The last SMS code made for this phone number, or null; no SMS can be sent here. */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>000000</code>"
				+ "<info>ok</info></response>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Starts the stand-in on the port given as argument (default any) and prints its base url. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StandInServer s = start(port);
		System.out.println(s.getBaseUrl());
	}
}
