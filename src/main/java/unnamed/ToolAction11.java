package unnamed;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.swing.AbstractAction;

/** Downloads the project's schedule from the project server (see {@link ToolAction13}) into the open project. */
class ToolAction11 extends AbstractAction {
	final MainFrame5 frame;

	ToolAction11(MainFrame5 frame, final String label) {
		super(label);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Notifier notifier = Notifier.current();
		try {
			HttpRequest request = HttpRequest.newBuilder(ToolAction13.scheduleUri(frame))
					.timeout(Duration.ofSeconds(10)).GET().build();
			HttpResponse<byte[]> response = ToolAction13.client().send(request, HttpResponse.BodyHandlers.ofByteArray());
			if (response.statusCode() != 200) {
				notifier.show(notifier.message("Download failed: {0}", response.statusCode()));
				return;
			}
			int n = DataFileFormat.readSchedule(new DataInputStream(new ByteArrayInputStream(response.body())),
					frame.getController(), true);
			frame.syncTimeWindow();
			notifier.show(notifier.message("Downloaded {0} records", n));
		} catch (Exception ex) {
			Log.logger.error("Download failed: " + Log.describe(ex));
			notifier.show(notifier.message("Download failed: {0}", ToolAction13.reason(ex)));
		}
	}
}
