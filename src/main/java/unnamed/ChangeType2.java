package unnamed;

/**
 * The changes of the shared folders the user is told of, each by a notification panel naming the
 * snapshot; the panel's action button opens the snapshot list.
 */
public enum ChangeType2 {
	CREATION("New snapshot"),
	MODIFICATION("Snapshot changed"),
	DELETION("Snapshot deleted"),
	VALIDATION_REQUEST("Validation requested"),
	REFUSAL_IS_SENT("Refusal sent"),
	FINALIZE_VALIDATION("Snapshot validated"),
	FINALIZE_REFUSAL("Snapshot refused");

	private final String title;

	ChangeType2(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** A panel telling of this change of the entry. */
	public PanelView createPanel(CacheEntry entry) {
		DialogRegistry registry = DialogRegistry.getInstance();
		PanelController controller = registry == null ? new PanelController() : registry.getPanelController();
		NotificationPanel panel = new NotificationPanel(controller);
		panel.setTitle(title);
		panel.setBodyText(entry.getDisplayName());
		panel.addItem(entry.getFilePath());
		panel.addActionButtonListener(e -> EntryCache.getInstance().showWindow());
		return panel;
	}
}
