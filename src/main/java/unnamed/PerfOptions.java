package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PerfOptions implements ItemKey
{

	@SuppressWarnings("deprecation")
	private void startRefresh()
	{
		registry.notifyObservers(PerfOption.PERF, "");
		registry.notifyObservers(PerfOption.HISTO, "");

		if (enabled)
		{
			refresh();
			Scheduler.schedule(this::startRefresh, 1000000000L, 1000000L);
		}
	}

	private void refresh()
	{
		findView().ifPresent(q -> label.setIcon(new ImageIcon(q.getHistogram().createImage(150, null, histoFlag, 3,
				intensity, 0L, q.getSampleConfig().getMaxPoints(), false))));
	}

	JLabel label = new JLabel("");

	private boolean enabled = false;
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
		if (this.enabled)
		{
			startRefresh();
		}
	}

	private double intensity = 0.0;
	private boolean histoFlag = false;

	@Override public void addObserver(final Option key, final Observer observer)
	{
		registry.addObserver(key, observer);
	}

	@Override public void removeObserver(final Option key, final Observer observer)
	{
		registry.removeObserver(key, observer);
	}

	@Override public String getName()
	{
		return strings[4];
	}

	private final ObserverRegistry registry = new ObserverRegistry();

	public Action2[] getProperties()
	{

		final PerfOptions owner = this;

		final LayoutBuilder layout = new LayoutBuilder(strings[5], strings[15], strings[16]);

		final Action2[] result = {

				new EnumAction<RenderMode>(new StatusMessage(strings[2]), PerfOption.METHOD,
						owner, RenderMode::values, Enum::name, null),
				new EnumAction<WalkMethod>(new StatusMessage(strings[7]), PerfOption.WALK_METHOD,
						owner, WalkMethod::values, Enum::name, null),
				new ToggleAction(new StatusMessage(strings[25]), PerfOption.OLD_SORT, owner),
				new ToggleAction(new StatusMessage(strings[8]), PerfOption.RANGE_START, owner),
				new ToggleAction(new StatusMessage(strings[23]), PerfOption.RANGE_END, owner),

				new ActionGroup(new StatusMessage(strings[12]), 0, layout,
						new ToggleAction(new StatusMessage(strings[10]), PerfOption.OVERLAP, owner),
						new ToggleAction(new StatusMessage(strings[6]), PerfOption.INFLATE, owner),
						new ToggleAction(new StatusMessage(strings[0]), PerfOption.GO_BEHIND, owner),
						new ToggleAction(new StatusMessage(strings[1]), PerfOption.BY_TAN, owner)
				),
				new ToggleAction(new StatusMessage(strings[22]), PerfOption.MAX_POINTS, owner),

				// histogram
				new ActionGroup(new StatusMessage(strings[18]), 0, layout,
						new ToggleAction(new StatusMessage(strings[21]), PerfOption.HISTO_POINTS, owner),
						new ToggleAction(new StatusMessage(strings[24]), PerfOption.HISTO_SPIKES, owner)
				),

				new HistoAction(this, new StatusMessage(strings[3]), PerfOption.HISTO, owner),

				new ActionGroup(new StatusMessage(strings[13]), 0, layout,
						new ToggleAction(new StatusMessage(strings[17]), PerfOption.FREEZE_UPDATE, owner),
						new ToggleAction(new StatusMessage(strings[14]), PerfOption.SHOW_FRUSTUM, owner),
						new ToggleAction(new StatusMessage(strings[11]), PerfOption.SHOW_BB, owner),
						new ToggleAction(new StatusMessage(strings[9]), PerfOption.COLORIZE_NODES, owner)
				),

				new ToggleAction(new StatusMessage(strings[20]), PerfOption.PERF, owner)
		};

		return result;
	}

	@Override public Stream<Option> keys()
	{
		return Stream.of(PerfOption.values());
	}

	@Override public Object getValue(final Option key)
	{
		PerfOption option = PerfOption.fromOption(key);
		Optional<PerfView> view = findView();

		if (option != null) switch (option)
		{
			case COLORIZE_NODES:
			{
				return PerfView.isColorizeNodes();
			}
			case SHOW_BB:
			{
				if (view.isPresent()) return view.get().getSampleConfig().isShowBoundingBox();
				return false;
			}
			case SHOW_FRUSTUM:
			{
				return PerfView.isShowFrustum();
			}
			case INFLATE:
			{
				return RenderConfig.getInflate();
			}
			case OVERLAP:
			{
				return RenderStats.getOverlap();
			}
			case METHOD:
			{
				return view.map(PerfView::getMethod).orElse(RenderMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
			}
			case WALK_METHOD:
			{
				return view.map(PerfView::getWalkMethod).orElse(WalkMethod.DEFAULT);
			}
			case RANGE_START:
			{
				return view.map(PerfView::getRangeStart).orElse(0);
			}
			case RANGE_END:
			{
				return view.map(PerfView::getRangeEnd).orElse(15);
			}
			case MAX_POINTS:
			{
				return view.map(PerfView::getSampleConfig).map(SampleConfig::getMaxPoints).orElse(10000000L);
			}
			case FREEZE_UPDATE:
			{
				return PerfView.sharedFlag.get();
			}
			case HISTO_SPIKES:
			{
				return Double.valueOf(intensity);
			}
			case HISTO_POINTS:
			{
				return Boolean.valueOf(histoFlag);
			}
			case GO_BEHIND:
			{
				return RenderStats.getGoBehind();
			}
			case OLD_SORT:
			{
				return view.map(PerfView::isOldSort).orElse(false);
			}
			case PERF:
			{
				final double drawAverage = view.map(PerfView::getDrawStatistics)
						.map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
				final double traversalAverage = view.map(PerfView::getTraversalStatistics)
						.map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
				final double frameAverage = Handle.getFrameStatistics().getAverage();
				final double paintAverage = Handle.getPaintStatistics().getAverage();
				return String.format(strings[19],
						drawAverage,
						traversalAverage,
						frameAverage * 1e6,
						1000.0 / frameAverage / 1e6,
						paintAverage * 1e6,
						1000.0 / paintAverage / 1e6);
			}
			case BY_TAN:
			{
				return RenderStats.isByTan();
			}
			default:
				break;
		}

		return ItemKey.super.getValue(key);

	}

	@Override public boolean setValue(final Option key, final Object value, final boolean congestion)
	{
		PerfOption option = PerfOption.fromOption(key);
		Optional<PerfView> view = findView();

		if (option == null)
		{
			return false;
		}
		else switch (option)
		{
			case SHOW_BB:
			{
				if (view.isPresent()) view.get().getSampleConfig().setBoundingBoxVisible((boolean) value);
				break;
			}
			case SHOW_FRUSTUM:
			{
				PerfView.setShowFrustum((boolean) value);
				break;
			}
			case GO_BEHIND:
			{
				RenderStats.setGoBehind(((Number) value).doubleValue());
				break;
			}
			case COLORIZE_NODES:
			{
				PerfView.setColorizeNodes((boolean) value);
				break;
			}
			case BY_TAN:
			{
				RenderStats.setByTan((boolean) value);
				break;
			}
			case OVERLAP:
			{
				RenderStats.setOverlap(((Number) value).doubleValue());
				break;
			}
			case METHOD:
			{
				if (value instanceof RenderMode) if (view.isPresent()) view.get().setMethod((RenderMode) value, true);
				break;
			}
			case WALK_METHOD:
			{
				view.ifPresent(q -> q.setWalkMethod((WalkMethod) value));
				break;
			}
			case INFLATE:
			{
				RenderConfig.setInflate(((Number) value).doubleValue());
				break;
			}
			case RANGE_START:
			{
				final int ival = ((Number) value).intValue();
				view.ifPresent(q -> q.setRangeStart(ival));
				break;
			}
			case RANGE_END:
			{
				final int ival = ((Number) value).intValue();
				view.ifPresent(q -> q.setRangeEnd(ival));
				break;
			}
			case MAX_POINTS:
			{
				final double kval = ((Number) value).doubleValue() / 1e6;
				if (kval > 1.0) Optional.ofNullable(DialogRegistry.current()).ifPresent(dialog -> dialog.setPointBudget(kval, true));
				else Optional.ofNullable(DialogRegistry.current()).ifPresent(dialog -> dialog.setPointBudget(1.0, true));
				break;
			}
			case FREEZE_UPDATE:
			{
				PerfView.sharedFlag.set((boolean) value);
				break;
			}
			case HISTO_SPIKES:
			{
				intensity = CollectionUtils.clamp(((Number) value).doubleValue(), 0.0, 1.0);
				refresh();
				break;
			}
			case HISTO_POINTS:
			{
				histoFlag = ((boolean) value);
				refresh();
				break;
			}
			case OLD_SORT:
			{
				view.ifPresent(q -> q.setOldSort((boolean) value));
				break;
			}
			default:
				return false;
		}

		view.ifPresent(PerfView::invalidate);
		view.ifPresent(PerfView::repaint);
		return true;
	}

	@Override public Access getState(final Option key, final Object value)
	{
		return Access.ENABLED;
	}

	@SuppressWarnings("ConstantConditions") private Optional<PerfView> findView()
	{
		return Optional.ofNullable(DialogRegistry.current()).map(dialog -> {

			for (Flags view : dialog.getViews(ViewMode.VIEW3D))
			{
				PerfView q = view.getViewPanel().getRenderer().getPerfView();
				if (q != null) return q;
			}

			return null;
		});
	}

	private static final String[] strings;

	static
	{
		final String[] decoded = new String[26];
		final int count = decode("\034OZc7|\026", '\u0007', 15, decoded, 0);
		decode("\017OLc!g\014(X\030\007\016C\000{)g\014\011\005_\037c/n\031,[\016\035Y\005y4)\031(X\010r2l\031\020$X\037r4zK}\032L`2h\033m\007\007\004X\012{!}\016\004\032W\000|\013\037W\002p%)\0309W\036c\020\016Y\000x5{K9^\0117.f\017(E\007\002@\011e,h\033\023\036^\003``k\0048X\010~.nK/Y\024r3\015\016C\000{)g\014mB\011d4z\007\011_\037g,h\022\020\036^\003``}\003(\026\012e5z\0378[\013\026Q\036x7%\015$Z\000J\002\026k\021\013D\011r:lK9^\01175y\017,B\011\021\005_\037c/n\031,[Lx0}\002\"X\037N)D\015``,E\177PLz3%K:W\000|`,E\177PLz3%K+D\015z%)Nc\007\01275zKe\023B&&)\015=EE;`y\012$X\0307e'Z+\026\031d`!Nc\007\0127&y\030d\007\031_\001~.n\030\021\036G\031v2lK?Y\003c`z\010,Z\011\014\035Y\005y4)\0118R\013r4\011\037W\002p%)\016#R\016\016C\03074a\016mE\034~+l\030\010\002Z\01073f\0319", '\n', 25, decoded, count);
		strings = decoded;
	}

	/**
	 * Unmasks the length-prefixed chunks of {@code source} into {@code target} starting at {@code index}
	 * and returns the next free index.
	 */
	private static int decode(final String source, char chunkLength, final int key, final String[] target, int index)
	{
		final int[] mask = { 84, 47, 117, 14, 89, 16, 114 };
		int position = -1;
		while (true)
		{
			position++;
			final char[] chars = source.substring(position, position + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] ^= key ^ mask[i % 7];
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= source.length()) return index;
			chunkLength = source.charAt(position);
		}
	}
}
