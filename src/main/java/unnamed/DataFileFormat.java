package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The planner's data files: a header (a mark and the format's version), then, for a schedule, the
 * sorted keys of its records followed by the records.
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
}
