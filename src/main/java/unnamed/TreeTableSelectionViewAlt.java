/*
 * Shows a tree table linked to a PartGroup whose selection follows MainFrame. Tree events reload
 * the tree from the group's root, then clear the selection or select the path of the given
 * Document3. Selections made in the table are sent back to MainFrame with the suppressed flag set,
 * so the events they cause here are ignored. A left click on the row that is already selected, in
 * the column with a matching header, increments the node's use count, stamps the current time and
 * unmarks it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTableSelectionViewAlt extends TreeTableBase implements 
	TreeListener, WrapperListener, ActionListener, ActionSource {
	
	/**
	 * Set in the static block to the first decoded lookup string.
	 */
	private static final String headerTitle;
	
	/**
	 * Every reload starts from this group's root, so it must be set before any tree event comes
	 * in.
	 */
	private PartGroup rootSource = null;
	/**
	 * When set, the tree event callbacks return at once; valueChanged raises it around its calls
	 * into MainFrame.
	 */
	private boolean suppressed = false;
	private int columnIndex = -1;
	
	@Override
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
	
	@Override
	public boolean isSuppressed() {
		return suppressed;
	}
	
	/**
	 * Index of the column whose id matches the lookup key, or -1.
	 */
	public int getColumnIndex() {
		return columnIndex;
	}
	
	public TreeTableSelectionViewAlt(PartGroup source, TreeModel model, PropertyBag properties, 
			boolean isMoving, int rootNodeId, 
			PropertyBag iconAttributes, PropertyBag textAttributes,
			List<PropertyBag> automationAttributes, PropertyBag markerAttributes) {
		super(model, properties, isMoving, rootNodeId, iconAttributes, textAttributes, automationAttributes, markerAttributes);
		
		String[] ids = model.getColumnIds();
		// Without a break, the last matching id decides the index; with no match it stays -1 and
		// no renderer is installed.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(lookupStrings[2])) {
				columnIndex = i;
			}
		}
		
		this.rootSource = source;
		
		// Custom cell renderer
		int columnIndex = getColumnIndex();
		if (columnIndex != -1) {
			TableCellRenderer custom = new CellRenderer2(this);
			// Any error while fetching the column is logged at debug level, and the column keeps
			// its default renderer.
			try {
				TableColumn tableColumn = getColumnModel().getColumn(columnIndex);
				tableColumn.setCellRenderer(custom);
			} catch (Exception e) {
				Log.logger.debug(Log.format(e));
			}
		}
	}
	
	@Override
	public void onTreeCleared(NodeEvent e) {
		if (isSuppressed()) return;
		
		// The rebuild comes before the selection is cleared, so no old row stays highlighted.
		reloadTree(rootSource.getRoot(), true, true);
		
		TreeSelectionModel selectionModel = getTreeSelectionModel();
		TreePath[] selectionPaths = selectionModel.getSelectionPaths();
		selectionModel.removeSelectionPaths(selectionPaths);
	}

	@Override
	public void onStructureChanged(NodeEvent e) {
		if (isSuppressed()) return;
		repaint();
	}

	@Override
	public void onSelectNode(NodeEvent e) {
		if (isSuppressed()) return;
		
		// Retrieve affected node
		Document3 node = (Document3) e.getData().get(lookupStrings[4]);
		// Without a node under this key the event is dropped and no reload happens.
		if (node == null) return;
		
		reloadTree(rootSource.getRoot(), true, true);
		
		// Highlight node
		TreeModel treeModel = getNodeModel();
		TreeSelectionModel selectionModel = getTreeSelectionModel();
		
		TreePath[] selectionPaths = selectionModel.getSelectionPaths();
		selectionModel.removeSelectionPaths(selectionPaths);
		
		// Select path by node
		TreeNode2 treeNode = treeModel.findNode(node, null);
		if (treeNode != null) {
			TreePath treePath = new TreePath(treeModel.getPathToRoot(treeNode));
			selectionModel.addSelectionPath(treePath);
		}
	}

	@Override
	public void onDeselectNode(NodeEvent e) {
		if (isSuppressed()) return;
		
		// Uses another key than onSelectNode; the node only decides whether the reload and clear
		// happen.
		Document3 node = (Document3) e.getData().get(lookupStrings[3]);
		if (node == null) return;
		
		reloadTree(rootSource.getRoot(), true, true);
		
		TreeSelectionModel selectionModel = getTreeSelectionModel();
		TreePath[] selectionPaths = selectionModel.getSelectionPaths();
		selectionModel.removeSelectionPaths(selectionPaths);
	}

	@Override
	public void onViewRepaint(NodeEvent e) {
		if (isSuppressed()) return;
		repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		// Captured before anything is sent out; a null value is what lets the method stop after a
		// select.
		String toolBarText = ToolBarPanel.getText();
		TreePath newLeadSelectionPath = event.getNewLeadSelectionPath();
		// Kept even when null, so a cleared selection is stored too.
		lastUserSelectionEvent = newLeadSelectionPath;
		
		// Selection cleared
		if (newLeadSelectionPath == null) {
			lastUserSelectedNode = null;
			return;
		}
		
		// Selected legit node
		lastUserSelectedNode = (TreeNode2) newLeadSelectionPath.getLastPathComponent();
		NodeWrapper treeNodeObject = lastUserSelectedNode.getWrapper();
		
		Object object = treeNodeObject.getContent();
		if (object == null) return;
		// Content of any other type goes straight to clearing MainFrame's selection.
		if (object instanceof ContextMenuBuilder) {
			ContextMenuBuilder dbRecordLeaf = (ContextMenuBuilder) object;
			
			Document3 attachmentInfo = (Document3) dbRecordLeaf.getNode();
			
			// Suppress listener callbacks while notifying
			setSuppressed(true);
			
			// Notify program
			MainFrame.getInstance().select(attachmentInfo);
			
			setSuppressed(false);
			
			// With null toolbar text the method returns here; otherwise the selection just sent is
			// cleared below.
			if (toolBarText == null) return;
		}
		
		setSuppressed(true);
		MainFrame.getInstance().clearSelection();
		setSuppressed(false);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
	@Override
	protected void refreshSelectedView() {
		// Does nothing when MainFrame has no instance yet.
		if (MainFrame.getInstance() != null) {
			MainFrame.getInstance().clearSelection();
		}
	}
	
	@Override
	public void mousePressed(MouseEvent event) {
		
		// Taken before the super call updates lastUserSelectedNode; if the two still match
		// afterwards, the click hit the already selected row.
		TreeNode2 treeNodeCapture = lastUserSelectedNode;
		
		// Delegate; update lastUserSelectedNode
		super.mousePressed(event);
		
		
		if (SwingUtilities.isLeftMouseButton(event) && treeNodeCapture == lastUserSelectedNode) {
			
			// Check has target column / valid column
			int selectedColumn = getSelectedColumn();
			// Excludes -1 (no selected column) and the final column.
			if (selectedColumn > -1 && selectedColumn < getColumnCount() - 1) {
			
				TableColumnModel columnModel = getColumnModel();
				TableColumn column = columnModel.getColumn(selectedColumn);
				String columnHeader = (String) column.getHeaderValue();
				// Only the column whose header equals the localized message for this key goes on.
				if (!columnHeader.equals(Messages.get(lookupStrings[1], new Object[0]))) return;			
				
				NodeWrapper treeNodeObject = (NodeWrapper) lastUserSelectedNode.getUserObject();
				ContextMenuBuilder builder = (ContextMenuBuilder) treeNodeObject.getContent();
                Document3 node = builder != null ? (Document3) builder.getNode() : null;
                if (node != null) {
                    // For example, a use count of 3 becomes 4, then the node gets the current
                    // time, loses its mark and the table repaints.
                    node.setUseCount(node.getUseCount() + 1);
                    node.setTimestamp(new Date(), false);
                    node.setMarked(false);
                    repaint();
                }
			}
		}
	}
	
	/** Joins the host's selection: {@link #onChange}. */
	public void bindSelection(NodeChangeEvent selection) {
		// Passes the event to onChange, so only SELECTION_CHANGED events have any effect.
		onChange(selection);
	}

	@Override
	public void onChange(NodeChangeEvent event) {
		// SELECTION_CHANGED goes to ChangeHandler; all other types are ignored.
		TreeChangeType eventType = event.getType();
		switch (eventType) {
		case SELECTION_CHANGED:
			ChangeHandler.handle(event, this, null, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Runnable createEmptyTask() {
		// Returns a task whose run method does nothing.
		return new Runnable() {
			@Override
			public void run() {}
		};
	}

	private static final String[] lookupStrings;
	
	// Decodes the lookup strings
	static {
		// Each chunk is XORed char by char with seed ^ key and interned into the next of five
		// slots, so both blocks together must yield at most five chunks.
		String[] decoded = new String[5];
		int count = 0;
		String data = "_Rw\014e\017;i\023dXb]1j\006BRw\023sK\006bRw\023s]\004\177Rw\014";
		int dataLength = data.length();
		int chunkLength = 15;
		int offset = -1;
		int seed = 52;
		boolean secondBlock = false;
		while (true) {
			offset++;
			// The pre-incremented offset starts the first chunk at 0 and steps past each length
			// char before the chunks after it.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do {
				int key;
				// The key cycles with period seven; position 9, for example, gives 9 % 7 = 2 and
				// uses 49.
				switch (position % 7) {
					case 0:
						key = 59;
						break;
					case 1:
						key = 7;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 76;
						break;
					case 4:
						key = 34;
						break;
					case 5:
						key = 27;
						break;
					default:
						key = 96;
						break;
				}
				chars[position] = (char) (chars[position] ^ (seed ^ key));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char after a chunk gives the next chunk's length; at the end of the data the
			// loop switches blocks or stops.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// The second block has its own first chunk length and seed; the loop ends once this
			// block is used up.
			data = "s^{\000";
			dataLength = data.length();
			chunkLength = 4;
			offset = -1;
			seed = 56;
			secondBlock = true;
		}
		lookupStrings = decoded;
		headerTitle = lookupStrings[0];
	}
}
