package unnamed;

/** The part of an item the last pick met: its kind, its index (-1 for none) and where it was picked. */
public class PickInfo {

	public final HitKind kind;
	public final int index;
	public final HitScope scope;

	public PickInfo(HitKind kind, int index, HitScope scope) {
		this.kind = kind;
		this.index = index;
		this.scope = scope;
	}
}
