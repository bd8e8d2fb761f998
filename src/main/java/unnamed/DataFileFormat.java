package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The planner's data files: a header (a mark and the format's version), then, for a schedule, the
 * sorted keys of its records followed by the records; the project's own schedule file goes on with its
 * models, motions and scenes ({@link #writeScenes}).
 */
public class DataFileFormat {

	public static final int MAGIC = 0x34445046; // "4DPF"
	public static final int VERSION = 1;

	public static void writeHeader(DataOutputStream out) throws IOException {
		out.writeInt(MAGIC);
		out.writeInt(VERSION);
	}

	/** Reads the header; fails when the data is no planner file. */
	public static int readHeader(DataInputStream in) throws IOException {
		if (in.readInt() != MAGIC) {
			throw new IOException("Not a planner data file");
		}
		return in.readInt();
	}

	public static void writeSortedEntries(DataOutputStream out, Collection<String> keys) throws IOException {
		List<String> sorted = new ArrayList<>(keys);
		sorted.sort(null);
		out.writeInt(sorted.size());
		for (String key : sorted) {
			out.writeUTF(key);
		}
	}

	public static List<String> readSortedEntries(DataInputStream in) throws IOException {
		int n = in.readInt();
		List<String> keys = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			keys.add(in.readUTF());
		}
		return keys;
	}

	/** Writes the project's schedule: header, the sorted keys, the records. */
	public static void writeSchedule(DataOutputStream out, Project3 project) throws IOException {
		writeHeader(out);
		writeSortedEntries(out, project.getEntries());
		for (EntryRecord record : project.getEntryMap().values()) {
			record.write(out);
		}
	}

	/** Reads a schedule written by {@link SaveDataAction} (no header) or {@link #writeSchedule} (header) into the project. */
	public static int readSchedule(DataInputStream in, Project3 project, boolean header) throws IOException {
		if (header) {
			readHeader(in);
		}
		int n = readSortedEntries(in).size();
		List<EntryRecord> records = new ArrayList<>();
		List<String> owners = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			StringBuilder owner = new StringBuilder();
			records.add(EntryRecord.read(in, owner));
			owners.add(owner.toString());
		}
		project.addRecords(records, owners);
		return n;
	}

	/** Reads the items {@link ExportDataAction} wrote (the header, then the items to the end) as models of the project; how many. */
	public static int readItems(DataInputStream in, Project3 project) throws IOException {
		readHeader(in);
		int n = 0;
		for (; in.available() > 0; n++) {
			Attachment model = new Attachment(in.readUTF(), in.readUTF());
			for (int values = in.readInt(); values > 0; values--) {
				model.setValue(in.readUTF(), in.readUTF(), false);
			}
			project.addModel(model);
		}
		return n;
	}

	/**
	 * Writes the project's models with the links of their activities: their count, then each (packed when asked, its
	 * file relative to the folder, under the key when one is given); the models written.
	 */
	public static List<Item3> writeModels(DataOutputStream out, Project3 project, String key, boolean pack,
			java.nio.file.Path folder) throws IOException {
		List<Item3> models = new ArrayList<>();
		out.writeInt(project.getNodes().size());
		for (ProjectNode node : project.getNodes()) {
			node.save(out, key, node.getModel().getGroup(), pack, folder);
			models.add(node.getModel());
		}
		return models;
	}

	/** Reads the models {@link #writeModels} wrote into the project, linked to its activities; the models read. */
	public static List<Item3> readModels(DataInputStream in, Project3 project) throws IOException {
		List<Item3> models = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--) {
			ProjectNode node = new ProjectNode(project);
			node.load(in, null, null, AppRegistry.getFrame());
			project.addNode(node);
			models.add(node.getModel());
		}
		return models;
	}

	/** The format the scenes' tracks are kept in (see {@link TimelineNode#writeNode}): with keys, parameters and rest pose. */
	private static final String TRACKS = "tl5";

	/**
	 * Writes what the records don't hold: the models with their links, the motions, and the scenes with their
	 * events and tracks; a track names its object, its motion and the tracks it follows by their places in these lists.
	 */
	public static void writeScenes(DataOutputStream out, Project3 project) throws IOException {
		List<Item3> models = writeModels(out, project, null, false, null);
		out.writeInt(project.getCategories().size());
		for (Category motion : project.getCategories()) {
			motion.writeTo(out, TRACKS, false, null);
			out.writeUTF(motion.getTagline());
		}
		out.writeInt(project.getFolders().size());
		for (Folder scene : project.getFolders()) {
			scene.writeHeader(out, TRACKS, false, null);
			for (int i = 0; i < 16; i++) {
				out.writeFloat(scene.getMatrix().getElement(i / 4, i % 4));
			}
			out.writeUTF(scene.getSequencerType().name());
			out.writeInt(scene.getEvents().size());
			for (EventRecord event : scene.getEvents()) {
				out.writeUTF(event.getText());
				out.writeLong(event.getStartTime().getTimeInMillis());
				out.writeLong(event.getEndTime().getTimeInMillis());
			}
			List<TimelineNode> tracks = scene.getTimelineNodes();
			out.writeInt(tracks.size());
			for (TimelineNode track : tracks) {
				track.writeNode(out, TRACKS, false, null);
				out.writeInt(models.indexOf(track.getNode()));
				out.writeInt(project.getCategories().indexOf(track.getMotion()));
				out.writeInt(track.getLinks().size());
				for (TreeEntry link : track.getLinks()) {
					out.writeInt(tracks.indexOf(link));
				}
				out.writeInt(track.getConditions().size());
				for (Entry2 condition : track.getConditions()) {
					out.writeUTF(condition.getId());
					out.writeUTF(condition.getText());
					out.writeLong(condition.getTime());
					out.writeBoolean(condition.isEnabled());
					out.writeLong(condition.getStartTime());
					out.writeLong(condition.getEndTime());
				}
			}
		}
	}

	/** Reads what {@link #writeScenes} wrote into the project. */
	public static void readScenes(DataInputStream in, Project3 project) throws IOException {
		List<Item3> models = readModels(in, project);
		List<Category> motions = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--) {
			Category motion = new Category(project, in.readInt(), in.readUTF());
			for (int e = in.readInt(); e > 0; e--) {
				motion.addEntry(new Entry(in.readInt(), motion, in.readFloat(), in.readFloat(), in.readFloat(),
						in.readFloat(), in.readUTF(), in.readLong(), in.readUTF()));
			}
			motion.setTagline(in.readUTF());
			project.addCategory(motion);
			motions.add(motion);
		}
		for (int n = in.readInt(); n > 0; n--) {
			Folder scene = new Folder(project, "", "", 0L, null);
			scene.readNode(in, TRACKS);
			geom.Matrix42 matrix = new geom.Matrix42();
			for (int i = 0; i < 16; i++) {
				matrix.setElement(i / 4, i % 4, in.readFloat());
			}
			scene.setMatrix(matrix);
			scene.setSequencerType(SequencerType.valueOf(in.readUTF()));
			for (int e = in.readInt(); e > 0; e--) {
				EventRecord event = new EventRecord();
				event.setName(in.readUTF());
				event.getStartTime().setTimeInMillis(in.readLong());
				event.getEndTime().setTimeInMillis(in.readLong());
				scene.addRecord(event);
			}
			ArrayList<TimelineNode> tracks = new ArrayList<>();
			List<int[]> links = new ArrayList<>();
			for (int t = in.readInt(); t > 0; t--) {
				TimelineNode track = new TimelineNode(scene, project);
				track.readNode(in, TRACKS);
				// the track's place in its scene, from its place in the world
				geom.Matrix42 offset = new geom.Matrix42(matrix);
				offset.invert();
				offset.mul(track.getMatrix());
				track.setOffsetMatrix(offset);
				int model = in.readInt(), motion = in.readInt();
				track.setNode(model < 0 ? null : models.get(model));
				track.setMotion(motion < 0 ? null : motions.get(motion));
				int[] followed = new int[in.readInt()];
				for (int i = 0; i < followed.length; i++) {
					followed[i] = in.readInt();
				}
				links.add(followed);
				for (int c = in.readInt(); c > 0; c--) {
					track.getConditions().add(new Entry2(in.readUTF(), in.readUTF(), in.readLong(), in.readBoolean(),
							in.readLong(), in.readLong()));
				}
				tracks.add(track);
			}
			scene.addItems(tracks);
			for (int t = 0; t < tracks.size(); t++) {
				for (int followed : links.get(t)) {
					tracks.get(t).addEntry(tracks.get(followed));
					tracks.get(t).assignOwner(tracks.get(followed));
				}
				for (Reservation key : tracks.get(t).getKeys()) {
					key.setTarget(scene.findKeyByName(key.getTargetName()));
				}
			}
			project.addFolder(scene);
		}
	}
}
