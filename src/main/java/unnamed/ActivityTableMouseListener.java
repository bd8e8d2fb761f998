package unnamed;

import geometry.Point2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

class ActivityTableMouseListener implements MouseListener {
	final TreeOwner owner;
	private final JXTreeTable table;
	private final Project3 project;
	private final Attachment model;
	

	ActivityTableMouseListener(TreeOwner treeOwner, JXTreeTable treeTable, Project3 proj, Attachment a) {
		this.owner = treeOwner;
		this.table = treeTable;
		this.project = proj;
		this.model = a;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point2 p2d = new Point2(e.getX(), e.getY());
		int modifiers = e.getButton();
		
		int row = table.rowAtPoint(e.getPoint());
		int col =table.columnAtPoint(e.getPoint());
		if (row < 0) return;
		final String myKey = ProjectNode.getCurrentPrefix();
		
		TreeNode2 node = (TreeNode2) table.getPathForRow(row)	.getLastPathComponent();
		Object record =node.getContent();
		final EntryRecord record2 =(EntryRecord) record;

		ArrayList<Activity> evc = new ArrayList<>();
		Activity ai =null,a = null;

		switch (modifiers){
		case MouseEvent.BUTTON1:

			if (col == 1) {
				boolean set = (boolean) table.getValueAt(row, col);
				table.setValueAt(!set, row, col);
				if(!set){										
					if(record2.getKind()==ItemKind.ACTIVITY){
						a =(Activity) record2;
						project.setAttachment(model);
						a.linkTo(model,false);
						evc.add( a);
					}else if(record2.getKind()==ItemKind.BUSINESS){
						project.setAttachment(model);
						for (int n=0;n< node.getChildCount();n++) {
							a = (Activity) ((TreeNode2) node.getChildAt(n)).getContent();
							a.linkTo(model,false);
							evc.add(a);
						}
					}
				}else{
					if(record2.getKind()==ItemKind.ACTIVITY){
						Activity aa = (Activity) record2;
						aa.unlinkFrom(model,false);
						evc.add(aa);
					}else if(record2.getKind()==ItemKind.BUSINESS){
						for (int n=0;n< node.getChildCount();n++) {
							a = (Activity) ((TreeNode2) node.getChildAt(n)).getContent();
							a.unlinkFrom(model,false);
							evc.add(a);
						}
					}					
				}
				if (evc.size() > 0) {
					project.publishChanges(evc);
					if(myKey==null) return;
				} else {
					return;
				}

			} else {
				return;
			}
			// with a prefix set, falls through to the context menu
		case MouseEvent.BUTTON3:
			ContextMenu menu = new ContextMenu(record2,this);
			menu.createPopupMenu( e.getComponent(),(int) p2d.x,(int) p2d.y);
		default :
		}
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
}
