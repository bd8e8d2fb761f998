package unnamed;

// What a tab of TabBuilder is shown as: its title and tool tip.
public interface PageDescriptor {
	String getTitle();

	String getToolTip();
}
