package unnamed;

/** Where an entry of a feature menu goes: among the others, or at the foot of the menu. */
public enum ActionKind {
	DEFAULT, FOOTER
}
