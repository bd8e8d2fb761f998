package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

/**
 * Prepares a batch of tile requests for the image tile server: adds the server's address (the setting
 * {@link Settings2#tileServerUrl}) and the form-encoded request body to the parameters and hands them on.
 */
public class Uploader {

	/** Parameter of the server's address. */
	public static final String URL = "url";
	/** Parameter of the body's first part (the form field). */
	public static final String BODY_PREFIX = "bodyPrefix";
	/** Parameter of the body's value: the request's parameters, form-encoded. */
	public static final String BODY = "body";

	/**
	 * Hands the parameters, completed, to the callback; with no server set it sends nothing (the requests then
	 * fall back to their pictures' own files when their batch times out).
	 */
	public static void upload(Map<String, String> parameters, Consumer<Map<String, String>> callback) {
		if (Settings2.tileServerUrl == null || Settings2.tileServerUrl.isBlank()) {
			Log.logger.warn("No image tile server is set: the batch is not sent");
			return;
		}
		StringBuilder form = new StringBuilder();
		new TreeMap<>(parameters).forEach((key, value) -> {
			if (form.length() > 0)
				form.append('&');
			form.append(encode(key)).append('=').append(encode(value));
		});
		Map<String, String> request = new HashMap<>(parameters);
		request.put(URL, Settings2.tileServerUrl);
		request.put(BODY_PREFIX, "batch=");
		request.put(BODY, encode(form.toString()));
		callback.accept(request);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
