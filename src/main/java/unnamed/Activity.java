package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** An activity of the schedule: a period of work, owned by a business and linked to the models it builds. */
public class Activity extends EntryRecord {

	/** Where an activity stands at a time. */
	public enum Status {
		PLANNED, RUNNING, DONE
	}

	private final List<Attachment> models = new ArrayList<>();

	public Activity(String key, String name) {
		super(ItemKind.ACTIVITY, key, name);
	}

	public List<Attachment> getModels() {
		return models;
	}

	// the scenes (timeline folders) the activity plays
	private final List<Folder> folders = new ArrayList<>();

	public List<Folder> getFolders() {
		return folders;
	}

	public boolean isLinkedTo(Attachment model) {
		return models.contains(model);
	}

	public void linkTo(Attachment model, boolean notify) {
		if (!models.contains(model)) {
			models.add(model);
			if (notify) {
				model.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
			}
		}
	}

	public void unlinkFrom(Attachment model, boolean notify) {
		if (models.remove(model) && notify) {
			model.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		}
	}

	public Status getStatus(Date time) {
		if (start != null && time.before(start)) {
			return Status.PLANNED;
		}
		if (end != null && !time.before(end)) {
			return Status.DONE;
		}
		return Status.RUNNING;
	}

	@Override
	public Object getProperty(String key, String... params) {
		String column = params.length > 0 ? params[0] : key;
		if (column.equals(STATUS)) {
			return getStatus(new Date()).name().toLowerCase();
		}
		if (column.equals(MODELS)) {
			return models.size();
		}
		return super.getProperty(key, params);
	}
}
