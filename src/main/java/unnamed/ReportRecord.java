package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A record of a published version: its label, the size of its session, its data, format and notes. */
public class ReportRecord {

	/** The records of a location, each under the key of the file it belongs to. */
	public static class Store {
		private final List<ReportRecord> records = new ArrayList<>();

		/** A new record under the key, kept by the store. */
		public synchronized ReportRecord createRecord(String key) {
			ReportRecord record = new ReportRecord(key);
			records.add(record);
			return record;
		}

		/** The records made under the key. */
		public synchronized List<ReportRecord> getRecords(String key) {
			List<ReportRecord> result = new ArrayList<>();
			for (ReportRecord record : records) {
				if (record.key.equals(key)) {
					result.add(record);
				}
			}
			return result;
		}
	}

	public final String key;
	public String label;
	public int width;
	public int height;
	public boolean hidden;
	public boolean locked;
	public byte[] data;
	public String format;
	public String notes;
	private AppSession owner;

	ReportRecord(String key) {
		this.key = key;
	}

	public void setOwner(AppSession owner) {
		this.owner = owner;
	}
}
