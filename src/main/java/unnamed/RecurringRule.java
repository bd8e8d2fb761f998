/*
 * Holds one recurring entry's settings for a ListPanel: its frequency, due day, amount, label,
 * note, period count and start and end indexes.
 */
package unnamed;

public class RecurringRule {
	public Frequency getFrequency() {
		return frequency;
	}

	public int dueDay = 0;
	double amount = 0.0;
	String note = "";
	String label = "";
	int periodCount = 0;
	int startIndex = 0;
	int endIndex = 0;
	RecurringRule(ListPanel panel, Frequency frequency) {
		this.panel = panel;
		this.frequency = Frequency.MONTHLY;
		this.frequency = frequency;
	}
	/**
	 * Public and mutable, so getFrequency returns whatever value was last assigned, including
	 * null.
	 */
	public Frequency frequency;
	final ListPanel panel;
}
