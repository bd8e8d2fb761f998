package tileserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the image tile server that BatchFetcher POSTs batched tile requests to (the setting
 * Settings2.tileServerUrl). It serves the image files of one folder: the form field "batch" holds the
 * requests ("count", and "Nname", "Npath" for each N); the reply is a zip with one entry a request whose
 * file exists, named name + path (the request's key), holding the file of the folder named so (with any
 * extension). It listens on this machine only (the loopback address), on the given port (0: any free one).
 */
public class TileServer {

	private final HttpServer server;
	private final Path folder;

	public TileServer(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tiles", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The address to put in the setting Settings2.tileServerUrl. */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/tiles";
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Map<String, String> batch = parse(parse(body).getOrDefault("batch", ""));
			int count = Integer.parseInt(batch.getOrDefault("count", "0"));
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(reply, StandardCharsets.UTF_8)) {
				for (int i = 0; i < count; i++) {
					String key = batch.getOrDefault(i + "name", "") + batch.getOrDefault(i + "path", "");
					Path file = find(key);
					if (file != null) {
						zip.putNextEntry(new ZipEntry(key));
						zip.write(Files.readAllBytes(file));
						zip.closeEntry();
					}
				}
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, reply.size());
			try (OutputStream out = exchange.getResponseBody()) {
				reply.writeTo(out);
			}
		}
	}

	// the file of the folder named key, or key with an extension; null when there is none
	private Path find(String key) throws IOException {
		if (key.isEmpty() || key.contains("/") || key.contains("\\") || key.contains(".."))
			return null;
		try (Stream<Path> files = Files.list(folder)) {
			return files.filter(Files::isRegularFile).filter(f -> {
				String name = f.getFileName().toString();
				return name.equals(key) || name.startsWith(key + ".") && name.indexOf('.', key.length() + 1) < 0;
			}).findFirst().orElse(null);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/** Serves the folder given second (the working folder without one) on the port given first (8766 without one). */
	public static void main(String[] args) throws IOException {
		TileServer server = new TileServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766,
				Path.of(args.length > 1 ? args[1] : "."));
		server.start();
		System.out.println("Tile server at " + server.getUrl() + " serving " + server.folder.toAbsolutePath());
	}
}
