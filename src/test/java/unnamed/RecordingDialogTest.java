package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Recording a 3D view to video: the dialog picks the view and an auto-numbered file (in the folder it proposes, or the
 * one given), records and writes the MP4.
 */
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

	// a 3D view in a frame, and the recording dialog on it with the temporary folder as its output
	private void openTheDialogOnAView() throws Exception {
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
	}

	@Test
	void recordingTheViewWritesANumberedVideoOfItsFrames() throws Exception {
		openTheDialogOnAView();
		Files.writeString(dir.resolve("recording.mp4"), "an earlier video");
		SwingUtilities.invokeAndWait(() -> button("Start recording").doClick());
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> button("Stop recording").doClick());
		// waits for the recording to end without checking it: the video written is checked below
		DialogWatcher.poll(() -> button("Start recording").isEnabled() && !button("Stop recording").isEnabled(), 60);
		int frames = frames(dir.resolve("recording1.mp4").toFile());
		assertTrue(frames > 5, frames + " frames");
		assertEquals(2, Files.list(dir).count());
	}

	// the frames are encoded into the file as they are taken, not held in memory until the recording stops
	@Test
	void theVideoIsWrittenWhileTheViewIsRecorded() throws Exception {
		openTheDialogOnAView();
		SwingUtilities.invokeAndWait(() -> button("Start recording").doClick());
		Thread.sleep(1500);
		long written = Files.size(dir.resolve("recording.mp4"));
		SwingUtilities.invokeAndWait(() -> button("Stop recording").doClick());
		DialogWatcher.poll(() -> button("Start recording").isEnabled() && !button("Stop recording").isEnabled(), 60);
		assertTrue(written > 1000, written + " bytes written while recording");
	}

	@Test
	void theMenusRecordAViewWritesTheVideoIntoTheFolderItProposes() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		ViewerFixture.onEdt(() -> ViewerFixture.menuItem(window, "Record a view").doClick());
		dialog = DialogWatcher.await(RecordingDialog.class);
		Path videos = ViewerFixture.project().resolve("videos");
		try {
			ViewerFixture.onEdt(() -> {
				assertEquals(videos.toString(), DialogWatcher.find(dialog, JTextField.class).getText());
				DialogWatcher.find(dialog, JComboBox.class).setSelectedItem("3D view");
			});
			// a refused output shows a modal message: the click is not waited for
			SwingUtilities.invokeLater(() -> button("Start recording").doClick());
			assertTrue(DialogWatcher.poll(() -> button("Stop recording").isEnabled(), 10), "the recording did not start");
			Thread.sleep(500);
			ViewerFixture.onEdt(() -> button("Stop recording").doClick());
			DialogWatcher.poll(() -> button("Start recording").isEnabled() && !button("Stop recording").isEnabled(), 60);
			int frames = frames(videos.resolve("recording.mp4").toFile());
			assertTrue(frames > 0, frames + " frames");
		} finally {
			FileUtils.deleteDirectory(videos.toFile());
		}
	}

	// closing the window with its close button ends the recording as the Close button does
	@Test
	void closingTheWindowWhileRecordingFinishesTheVideo() throws Exception {
		openTheDialogOnAView();
		SwingUtilities.invokeAndWait(() -> {
			dialog.setVisible(true);
			button("Start recording").doClick();
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		int frames = frames(dir.resolve("recording.mp4").toFile());
		assertTrue(frames > 0, frames + " frames");
	}

	@Test
	void aRecordingThatCouldNotStartStartsWhenRecordIsPressedAgain() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		ViewerFixture.onEdt(() -> ViewerFixture.menuItem(window, "Record a view").doClick());
		dialog = DialogWatcher.await(RecordingDialog.class);
		ViewerFixture.onEdt(() -> {
			DialogWatcher.find(dialog, JComboBox.class).setSelectedItem("3D view");
			// a file in a folder that is not there: the video cannot be written
			DialogWatcher.find(dialog, JTextField.class).setText(dir.resolve("missing/clip.mp4").toString());
			button("Start recording").doClick();
		});
		assertFalse(button("Stop recording").isEnabled(), "the recording started");
		ViewerFixture.onEdt(() -> {
			DialogWatcher.find(dialog, JTextField.class).setText(dir.toString());
			button("Start recording").doClick();
		});
		assertTrue(button("Stop recording").isEnabled(), "the recording did not start the second time");
		Thread.sleep(500);
		ViewerFixture.onEdt(() -> button("Stop recording").doClick());
		DialogWatcher.poll(() -> button("Start recording").isEnabled() && !button("Stop recording").isEnabled(), 60);
		assertTrue(frames(dir.resolve("recording.mp4").toFile()) > 0);
	}

	// the frames of the video, once it is written (waited for at most ten seconds): its index (the "moov" box) is
	// written last and its size stays, as the demuxer's probe does not end on a video cut before
	private static int frames(File video) throws InterruptedException {
		int frames = 0;
		long size = -1;
		for (int i = 0; i < 100 && frames == 0; i++) {
			Thread.sleep(100);
			try {
				if (video.length() != size) {
					size = video.length();
					continue;
				}
				if (!new String(java.nio.file.Files.readAllBytes(video.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1)
						.contains("moov"))
					continue;
				FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
				while (grab.getNativeFrame() != null)
					frames++;
			} catch (Exception e) {
				frames = 0;
			}
		}
		return frames;
	}
}
