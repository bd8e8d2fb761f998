package projectserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the planner's project server, which the toolbar's upload and download actions
 * (ToolAction13, ToolAction11) talk to at the setting "server.url": it keeps each project's schedule
 * under /schedules/NAME, stored by PUT and handed out by GET (404 when there is none). It listens on
 * this machine only (the loopback address), on the given port (0: any free one).
 */
public class ProjectServer {

	private final HttpServer server;
	private final Map<String, byte[]> schedules = new ConcurrentHashMap<>();

	public ProjectServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/schedules/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The address to put in the setting "server.url". */
	public String getUrl() {
		return "http://localhost:" + getPort();
	}

	public Map<String, byte[]> getSchedules() {
		return schedules;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getRawPath().substring("/schedules/".length());
		try (exchange) {
			switch (exchange.getRequestMethod()) {
			case "PUT":
				try (InputStream in = exchange.getRequestBody()) {
					schedules.put(name, in.readAllBytes());
				}
				exchange.sendResponseHeaders(204, -1);
				break;
			case "GET":
				byte[] body = schedules.get(name);
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					break;
				}
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
				break;
			default:
				exchange.sendResponseHeaders(405, -1);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		ProjectServer server = new ProjectServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		server.start();
		System.out.println("Project server at " + server.getUrl());
	}
}
