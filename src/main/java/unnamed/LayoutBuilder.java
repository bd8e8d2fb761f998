package unnamed;

import net.miginfocom.swing.MigLayout;

/** Collects MigLayout constraint strings and builds the layout from them. */
public class LayoutBuilder {

	private String layoutConstraints = "";
	private String columnConstraints = "";
	private String rowConstraints = "";
	// constraints of the component laid out with this layout inside its parent
	private String constraints = "";
	private boolean debug;

	public LayoutBuilder() {
	}

	public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	public LayoutBuilder withLayout(String layoutConstraints) {
		this.layoutConstraints = layoutConstraints;
		return this;
	}

	public LayoutBuilder withColumns(String columnConstraints) {
		this.columnConstraints = columnConstraints;
		return this;
	}

	public LayoutBuilder withRows(String rowConstraints) {
		this.rowConstraints = rowConstraints;
		return this;
	}

	public LayoutBuilder columns(String columnConstraints) {
		return withColumns(columnConstraints);
	}

	public LayoutBuilder rows(String rowConstraints) {
		return withRows(rowConstraints);
	}

	public LayoutBuilder withConstraints(String constraints) {
		this.constraints = constraints;
		return this;
	}

	/** Makes the built layout paint its cell bounds (MigLayout "debug"). */
	public void setFlag(boolean debug) {
		this.debug = debug;
	}

	public MigLayout build() {
		String layout = layoutConstraints;
		if (debug) {
			layout = layout.isEmpty() ? "debug" : layout + ", debug";
		}
		return new MigLayout(layout, columnConstraints, rowConstraints);
	}
}
