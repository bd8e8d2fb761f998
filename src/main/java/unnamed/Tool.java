package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.JToolBar;

/**
 * A tool the user works with in a view (a measure, a section); DEFAULT is none: the view's own navigation.
 * <p>
 * A tool takes its inputs (picks, scene items) one by one, in the order {@link #describeFields()} names
 * them; {@link #offer} hands it the next one. Once it holds them all it works out its result
 * ({@link #calculate()}), hands it to the handler it was begun with and ends.
 */
public class Tool {

	public static final Tool DEFAULT = new Tool();

	// opaque tables of the packed code; none by default (the plain bounds checks run)
	private static String[] names;
	private static String[] shared;

	public static String[] getNames() {
		return names;
	}

	public static String[] sharedStrings() {
		return shared;
	}

	/** The limits a tool's result must keep. */
	public static class Settings {
		/** The largest radius (m) a fitted sphere may have. */
		public double maxRadius = 50.0;
	}

	/** The inputs taken so far. */
	protected final List<Registration> items = new ArrayList<>();
	/** How many inputs were taken so far. */
	protected int itemCount;
	protected Settings config = new Settings();
	/** Where the tool posts its outcome. */
	protected DetectionReport report = new DetectionReport();
	private Function<Object, HandlerResult> handler;
	private boolean active;
	private JToolBar toolbar;
	private List<ButtonFactory> buttons = Collections.emptyList();

	public Tool() {
	}

	/** A tool that starts with the given inputs (those that are tool inputs) already taken. */
	public Tool(List<?> presets, int itemCount) {
		if (presets != null)
			for (Object o : presets)
				if (o instanceof Registration r)
					items.add(r);
		this.itemCount = Math.min(itemCount, items.size());
	}

	/** A tool shown in a tool bar. */
	public Tool(JToolBar toolbar, int itemCount) {
		this.toolbar = toolbar;
		this.itemCount = 0;
	}

	/** A tool with its buttons. */
	public Tool(int itemCount, List<ButtonFactory> factories) {
		this.itemCount = 0;
		if (factories != null)
			this.buttons = factories;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	public List<ButtonFactory> getButtons() {
		return buttons;
	}

	/** Resets the tool for a new run; with keep set the inputs taken stay. */
	protected void init(boolean keep) {
		if (!keep)
			items.clear();
		itemCount = items.size();
	}

	/** The inputs the tool takes, in order. */
	public List<TypeBinding> describeFields() {
		return Collections.emptyList();
	}

	public Messages getTitle() {
		return new Messages(getKey());
	}

	public String getKey() {
		return getClass().getSimpleName();
	}

	/** Whether the input may be taken next: the tool runs and the input is of a kind its next field takes. */
	public boolean isValid(Object input) {
		if (!active || !(input instanceof Registration))
			return false;
		List<TypeBinding> fields = describeFields();
		if (itemCount >= fields.size())
			return false;
		for (Class<? extends Registration> type : fields.get(itemCount).getTypes())
			if (type.isInstance(input))
				return isValidItem((Registration) input);
		return false;
	}

	/** Whether an input may be taken at all. */
	protected boolean isValidItem(Registration item) {
		return item != null;
	}

	/** Whether the tool's inputs may be picked in different views. */
	protected boolean canSeparate() {
		return false;
	}

	/** Starts the tool: with a first input when given; the handler gets the result. */
	public void begin(Object start, Function<Object, HandlerResult> handler) {
		this.handler = handler;
		this.active = true;
		if (start != null)
			offer(start);
	}

	/** Ends the tool's run. */
	protected void teardown() {
		active = false;
		handler = null;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Hands the tool its next input: a pick is taken by {@link #handleItem} (or collected by
	 * {@link #collectItem} once the tool holds an input), anything else is added. When the tool then
	 * holds all its inputs it works out its result, gives it to the handler and ends.
	 */
	public HandlerResult offer(Object input) {
		if (!active)
			return HandlerResult.FAILED;
		if (input instanceof ClickEvent click && !items.isEmpty() && collectItem(click))
			return HandlerResult.SUCCESS;
		boolean valid = isValid(input);
		if (!valid && input instanceof ClickEvent click && click.getSource() instanceof Registration item && isValid(item)) {
			input = item; // the field takes the item the pick met
			valid = true;
		}
		if (!valid)
			return HandlerResult.FAILED;
		boolean taken = input instanceof ClickEvent click ? handleItem(click) : add((Registration) input);
		if (!taken)
			return HandlerResult.FAILED;
		if (itemCount >= describeFields().size()) {
			Object result = calculate();
			Function<Object, HandlerResult> h = handler;
			teardown();
			if (h != null)
				return h.apply(result);
			return result != null ? HandlerResult.SUCCESS : HandlerResult.FAILED;
		}
		return HandlerResult.SUCCESS;
	}

	/**
	 * Takes an input a panel hands over (a click it committed) without working out the result: the panel ends the
	 * tool once it {@link #isComplete() is complete}.
	 */
	public HandlerResult handleEvent(Component2 event) {
		if (!active || isComplete() || !(event instanceof ClickEvent click))
			return HandlerResult.FAILED;
		return handleItem(click) ? HandlerResult.SUCCESS : HandlerResult.FAILED;
	}

	/** How many inputs (points) were taken so far. */
	public int getPointCount() {
		return itemCount;
	}

	/** Whether the tool holds all its inputs. */
	public boolean isComplete() {
		return itemCount >= describeFields().size();
	}

	/** Takes a pick as an input. */
	protected boolean handleItem(ClickEvent input) {
		return add(input);
	}

	/** Collects a pick without taking it as an input (e.g. a sample); false when the tool does not. */
	protected boolean collectItem(ClickEvent input) {
		return false;
	}

	/** Adds an input. */
	protected boolean add(Registration item) {
		if (!isValidItem(item))
			return false;
		items.add(item);
		itemCount = items.size();
		return true;
	}

	/** The tool's result from its inputs. */
	public Object calculate() {
		return null;
	}
}
