package unnamed;

/**
 * A notification panel that reports a piece of work: its title, a status line (with the progress
 * when it has one), the messages written to it, and its result once the work ended.
 */
public class ConsolePanel extends NotificationPanel implements Progress2 {
	private static final long serialVersionUID = 1L;

	private final PanelController controller;
	private final StringBuilder text = new StringBuilder();

	public ConsolePanel(PanelController controller, String status, String title, Float progress) {
		super(controller);
		this.controller = controller;
		setTitle(title == null ? "" : title);
		setStatus(progress == null ? status : status + " " + Math.round(progress * 100) + "%");
	}

	@Override
	public void setText(String message) {
		text.setLength(0);
		text.append(message);
		setBodyText(message);
	}

	/** The text written to the panel. */
	public String getText() {
		return text.toString();
	}

	@Override
	public void addItem(String item) {
		super.addItem(item);
		if (text.length() > 0) {
			text.append('\n');
		}
		text.append(item);
		setBodyText(text.toString());
	}

	/** Shows the panel in its controller's column. */
	@Override
	@SuppressWarnings("deprecation")
	public void show() {
		controller.show(this);
		super.show();
	}

	@Override
	public void setResult(boolean ok) {
		setStatus(ok ? "done" : "failed");
	}

	@Override
	public void reportStatus(String status) {
		setStatus(status);
	}

	@Override
	public void reportError(String message) {
		addItem(message);
	}
}
