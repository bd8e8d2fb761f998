package unnamed;

/** The options of the point renderer's debug sheet ({@link PerfOptions}). */
public enum PerfOption implements Option {
	METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS,
	HISTO_POINTS, HISTO_SPIKES, HISTO, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

	/** The option as one of these; null when it is another kind. */
	public static PerfOption fromOption(Option option) {
		return option instanceof PerfOption perf ? perf : null;
	}
}
