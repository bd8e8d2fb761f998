package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Rendering a drawable as a background task: the shown, unlocked parts of a session are rendered, with progress. */
class ShapeOpsTest {

	static Attachment part(String name) {
		Attachment part = new Attachment(name, name);
		// coloured without a rebuild: the appearance shows the colour once the part is rendered
		part.applyColor(Color.RED, false, false);
		return part;
	}

	@Test
	void taskRendersTheShownUnlockedPartsOfASession() throws Exception {
		AppSession session = new AppSession(null);
		Attachment shown = part("shown"), other = part("other"), hidden = part("hidden"), locked = part("locked");
		hidden.setVisible(false);
		locked.setLocked(true);
		// The hidden part sits between the two shown ones, so skipping must go by flag and not by
		// position.
		for (Attachment a : new Attachment[] { shown, hidden, other, locked })
			session.addItem(a);
		// Parts that are skipped must keep this appearance.
		Color before = hidden.getAppearance();

		Task task = ShapeOps.create(session, 1f, 0.0, 1.0);
		task.execute();
		// This waits for the run to end before the colours and progress are read.
		task.get();

		assertEquals(Color.RED, shown.getAppearance());
		assertEquals(Color.RED, other.getAppearance());
		assertEquals(before, hidden.getAppearance());
		assertEquals(before, locked.getAppearance());
		// the two rendered parts share the whole progress
		assertEquals(100, task.getPercentage());
	}
}
