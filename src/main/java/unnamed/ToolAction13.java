package unnamed;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.swing.AbstractAction;

/**
 * Uploads the open project's schedule to the project server (PUT to its schedules/NAME), where the
 * planners of the project share it; the server's address is the setting "server.url".
 */
class ToolAction13 extends AbstractAction {
	final MainFrame5 frame;

	ToolAction13(MainFrame5 frame, final String label) {
		super(label);
		this.frame = frame;
	}

	/** The address of the project's schedule on the project server. */
	static URI scheduleUri(MainFrame5 frame) {
		String server = String.valueOf(frame.getProperties().get("server.url"));
		Frame2 project = AppRegistry.getFrame();
		String name = project != null && project.getConnection() != null ? project.getConnection().getName() : "project";
		return URI.create(server.replaceAll("/+$", "") + "/schedules/" + URLEncoder.encode(name, StandardCharsets.UTF_8));
	}

	/** What failed, for the notices: the failure's message, else its kind (a refused connection or an early end of data has no message). */
	static String reason(Exception ex) {
		if (ex.getMessage() != null) {
			return ex.getMessage();
		}
		return ex instanceof java.net.ConnectException ? "the project server could not be reached"
				: ex instanceof java.io.EOFException ? "the data ended early" : ex.getClass().getSimpleName();
	}

	static HttpClient client() {
		return HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Notifier notifier = Notifier.current();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			DataFileFormat.writeSchedule(out, frame.getController());
			out.flush();
			HttpRequest request = HttpRequest.newBuilder(scheduleUri(frame)).timeout(Duration.ofSeconds(10))
					.PUT(HttpRequest.BodyPublishers.ofByteArray(bytes.toByteArray())).build();
			HttpResponse<String> response = client().send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() / 100 != 2) {
				notifier.show(notifier.message("Upload failed: {0}", response.statusCode()));
				return;
			}
			notifier.show(notifier.message("Uploaded {0} records", frame.getController().getEntries().size()));
		} catch (Exception ex) {
			Log.logger.error("Upload failed: " + Log.describe(ex));
			notifier.show(notifier.message("Upload failed: {0}", reason(ex)));
		}
	}
}
