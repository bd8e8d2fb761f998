package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.InflaterInputStream;

/** Reads the models that {@link Attachment#save} wrote. */
public class Loader {

	/**
	 * Reads a model; under the given id when one is given, else under the saved key. Its file is
	 * found in the parent frame's folder when it was saved relative to one.
	 */
	public static Attachment read(DataInputStream in, Frame2 parent, String pass, String id, boolean notify)
			throws IOException {
		String key = in.readUTF();
		String group = in.readUTF();
		Attachment model = new Attachment(id != null ? id : key, in.readUTF());
		model.setGroup(group);
		model.setDisplayName(in.readUTF());
		model.setDescription(in.readUTF());
		boolean packed = in.readBoolean();
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		InputStream raw = new ByteArrayInputStream(bytes);
		try (DataInputStream data = new DataInputStream(packed ? new InflaterInputStream(raw) : raw)) {
			int n = data.readInt();
			for (int i = 0; i < n; i++) {
				model.setValue(data.readUTF(), data.readUTF(), false);
			}
		}
		String file = in.readUTF();
		if (!file.isEmpty()) {
			Path path = Paths.get(file);
			if (!path.isAbsolute() && parent != null && parent.getDirectory() != null) {
				path = parent.getDirectory().resolve(path);
			}
			model.setSource(path);
		}
		model.applyColor(new java.awt.Color(in.readInt(), true), true, false);
		model.applyAlpha(in.readFloat(), true);
		if (notify) {
			model.notifyChange(ChangeType.ITEM_ADDED, false);
		}
		return model;
	}
}
