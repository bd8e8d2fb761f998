package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.jogamp.java3d.BranchGroup;

import geom.Vector32;

class PathOverlay extends Overlay {
	final RouteTool view;
	
	public PathOverlay(RouteTool view,String name) {
		super();
		this.view = view;
		setName(name);
	}
	@Override
	protected void onGroupCreated(BranchGroup group) {
	}
	
	@Override
	public boolean isVisibleFor(Flags state) {
		if(state.getViewType() == ViewMode.TOP_VIEW) return false;
		return true;		
	}
	@Override
	protected void reset() {
	}
	@Override
	public boolean draw(Graphics2D g, ViewMode mode, Flags state) {
		final String[] myKey = Tool.getNames();
		if (!RouteTool.cached ) {
			for(int i=0;i <view.getItemCount();i++){
				ClickEvent data = view.getItem(i);				
				Vector32 s = data.getPoint();
				IconFactory.paintShape(s, 6,state.getScale(), g, Color.GREEN, Color.RED, true,
						true, AppearanceStyles.SELECTED_COMPOSITE);
			}
			if(myKey==null) return false;
		}
		if (view.getItemCount() > 0){
			ArrayList<Sample> temp = new ArrayList<>(view.results);
			
			for (Sample sm : temp) {	
				IconFactory.paintShape(sm.getPosition(),6,state.getScale(), g,
						Color.RED, Color.RED,true,true,null);
			}
		}
		return false;
	}
	@Override
	protected BranchGroup createGroup() {
		return super.createGroup();
	}
}
