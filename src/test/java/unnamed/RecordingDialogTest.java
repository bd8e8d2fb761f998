package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recording a 3D view to video: the dialog picks the view and an auto-numbered file, records and writes the MP4. */
class RecordingDialogTest {

	@TempDir
	Path dir;

	private JFrame frame;
	private RecordingDialog dialog;
	private Flags view;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (dialog != null)
				dialog.dispose();
			if (frame != null)
				frame.dispose();
		});
		if (view != null)
			AppContext3.getCurrent().removeView(view);
	}

	private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container inner) {
				T found = find(inner, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private AbstractButton button(String tip) {
		return find(dialog.getContentPane(), AbstractButton.class, b -> tip.equals(b.getToolTipText()));
	}

	@Test
	void recordingTheViewWritesANumberedVideoOfItsFrames() throws Exception {
		if (AppContext3.getCurrent() == null)
			new AppContext3().prepare();
		SwingUtilities.invokeAndWait(() -> {
			view = new Flags(AppContext3.getCurrent(), false, false, ViewMode.VIEW3D);
			AppContext3.getCurrent().register(view);
			frame = new JFrame();
			frame.getContentPane().add(view.getView(), BorderLayout.CENTER);
			frame.setSize(200, 150);
			frame.setVisible(true);
			dialog = new RecordingDialog(frame);
			find(dialog.getContentPane(), PathSelectionPanel.class, p -> true).setPathText(dir.toString());
		});
		Files.writeString(dir.resolve("recording.mp4"), "an earlier video");
		SwingUtilities.invokeAndWait(() -> button("Start recording").doClick());
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> button("Stop recording").doClick());
		// waits for the recording to end without checking it: the video written is checked below
		DialogWatcher.poll(() -> button("Start recording").isEnabled() && !button("Stop recording").isEnabled(), 60);
		File video = dir.resolve("recording1.mp4").toFile();
		int frames = 0;
		for (int i = 0; i < 100 && frames == 0; i++) {
			Thread.sleep(100);
			try {
				FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
				while (grab.getNativeFrame() != null)
					frames++;
			} catch (Exception e) {
				frames = 0;
			}
		}
		assertTrue(frames > 5, frames + " frames");
		assertEquals(2, Files.list(dir).count());
	}
}
