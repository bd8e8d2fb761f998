package unnamed;

import Registry2.Annotation;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;

public class ProjectNode implements Selectable2, Taggable {
	protected Project3 project;
	protected DialogRegistry context;
	private Attachment model;
	private java.awt.Color color;
	private boolean selected;
	private ArrayList<Activity> activities;
	private ArrayList<String> extras;
	private static String currentPrefix;
	private static final String[] keys;
	public static final String strings;
	
	public ProjectNode(){

		model = null;
		color = Color.YELLOW;
		selected =false;
		activities = new ArrayList<>();
		extras = new ArrayList<>();
	}
	
	public ProjectNode(Project3 p) {
		model = null;
		this.project = p;
		color = Color.YELLOW;
		selected =false;
		activities = new ArrayList<>();
		extras = new ArrayList<>();
	}
	
	public ProjectNode(Project3 project,Attachment a) {
		
		this.model = a;
		this.project = project;
		color = Color.YELLOW;
		selected =false;
		activities = new ArrayList<>();
		extras = new ArrayList<>();
	}
	public Project3 getProject() {
		return project;
	}

	public void setProject(Project3 project) {
		this.project = project;
	}

	public AppContext3 getWorld(){
		return (project!=null) ? project.getContext() : null;
	}
	public Attachment getModel() {		
		return model;
	}

	public Color getColor() {			
		return model==null ? Color.YELLOW : model.getSettings().getDefaultColor();
	}

	private void refresh(boolean highlight){
		final String myKey = getCurrentPrefix();
		if (model==null) return;		
		if(highlight){
			model.applyColor(Color.RED,false,false);
			if(myKey!=null)
				model.applyColor(getColor(),false,false);
		}else					
			model.applyColor(getColor(),false,false);
		model.rebuild();
		model.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
	}
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void toggleSelected() {
		final String myKey = getCurrentPrefix();
		boolean visibilityOk = selected;
		for (Activity a : activities) {
			if(selected && a.isVisible()){
				visibilityOk= false;
				if(myKey==null) break;
			}
			if(a.isVisible()){
				visibilityOk= true;
				if(myKey==null) break;
			}
		}
		if(visibilityOk){
			selected = !selected;
			refresh(selected);
		}

	}

	public void setColor(Color color) {
		this.color = color;
	}

	public ArrayList<Activity> getActivities() {
		return activities;
	}


	public void setExtras(ArrayList<String> actvts) {
		extras.clear();
		if(actvts!=null && actvts.size()>0)
			extras.addAll(actvts);
	}

	public ArrayList<String> getExtras() {
		return extras;
	} 
	

	public ArrayList<String> getAllItems() {
		ArrayList<String> all = new ArrayList<>();
		if(activities !=null && activities.size()!=0){
			for (Activity a : activities) {
				all.add(a.getKey());
			}
		}else{
			all.addAll(extras);
		}
		return all;
	}

	@Annotation
	public String getTitle() {
		return model!=null ? model.getDisplayName() : "";
	}

	@Annotation
	public String getName() {
		return model!=null ? model.getDescription() : "";
	}

	
	public String getLabel() {
		return model!=null ? model.getDescription() : "";
	}

	@Annotation
	public String getTooltip() {
		return "";
	}

	@Annotation
	public String getHint() {
		return "";
	}

	@Annotation
	public String getSubtitle() {
		return "";
	}

	

	public boolean addActivity(Activity a, boolean notify) {
		if(!activities.contains(a)){
			activities.add(a);
			String procData = (String) model.getValue(keys[9]);
			if(procData==null) procData="";
			procData += procData.equals("") ? "" : ",";
			procData+= a.getKey();
			model.setValue(keys[9], procData, notify);
			
			return true;
		}
		return false;		
	}
	
	public boolean removeActivity(Activity a, boolean notify) {
		if(activities.contains(a)){

			activities.remove(a);
			String procData = (String) model.getValue(keys[9]);
			if(procData!=null){
				String updatedProcData = "";
				String[] ids = procData.split(",");
				for (int i=0;i<ids.length;i++) {
					String id = ids[i].trim();
					if(!a.getKey().equals(id)){
						updatedProcData += updatedProcData.equals("") ? "" : ",";
						updatedProcData+= id;
					}
				}
				model.setValue(keys[9], updatedProcData, false);
				if(notify)
					model.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
				return true;
			}
			return true;
		}
		return false;
	}
	public void clearActivities(boolean notify) {
		activities.clear();
		extras.clear();
		if(model!=null){
			model.setValue(keys[9], "", notify);			
		}
	}

	public void load(DataInputStream in,String pass, String id,Frame2 parent) {
		if(in==null)return;
		clearActivities(false);
		try{
			String token = pass!=null ? pass : keys[13];
			token = token.trim().toLowerCase();			
			model = Loader.read(in, parent, pass, id, true);
			
			int n = in.readInt();			
			for (int i=0;i<n;i++) 
				extras.add(in.readUTF());
			int r= in.readInt();
			int g= in.readInt();
			int b= in.readInt();

			color = new Color(r,g,b);
			model.applyColor(color,true,true);
			model.applyAlpha(0.5f,true);
			model.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
			return;
		}catch(Exception e){
			Log.logger.debug(Log.format((e)));
		}
	}
	
	public void save(DataOutputStream out,String key, String token, boolean zip, Path dst) {
		try{			
			
			SaveContext ctx = new SaveContext().setStream(out).setKey(key).setGroup(token).setFlag(zip).setPath(dst).setOverrides(null);
			model.save(ctx);
			
			out.writeInt(activities.size());
			for (Activity a : activities) {
				out.writeUTF(a.getKey());
			}
			out.writeInt(color.getRed());
			out.writeInt(color.getGreen());
			out.writeInt(color.getBlue());
			return;
		}catch(Exception e){
			Log.logger.debug(Log.format((e)));
		}
	}
	

	@SuppressWarnings("unchecked")

	@Override
	public ArrayList<MenuEntry> buildMenuItems(Object name) {
		ArrayList<MenuEntry> all = new ArrayList<>();
		MainFrame5 eti = getWorld().getFrameContext();
		String k = "";
		MenuEntry ljmi = MenuItemFactory2.createItem(keys[4], keys[6],  true, false,
				() ->getWorld().applyAttachment(getModel(), null, true, Settings2.useHdr));
		all.add(ljmi);
		if(getWorld().getActiveItem()!= null){
			k = "";
			ljmi = MenuItemFactory2.createItem(keys[3], keys[7],  true, false,
					() ->getWorld().applyFilter(getModel(), getWorld().getActiveItem(), null));
			all.add(ljmi);
		}
		ljmi = MenuItemFactory2.createItem(keys[2], "",  true, false, () -> eti.getEventsTable().attachTo(eti, ProjectNode.this));
		all.add(ljmi);
		if(Logger2.getActive()!=null) setCurrentPrefix("");
		return all;
	}

	@Override
	public Object getProperty(String key, String... params) {
		if(params.length==0)
			return key.equals(keys[10]) ? getTitle() : null;
		if(params[0].equals(keys[5]))
			return getTitle();
		else if(params[0].equals(keys[1]))
			return getName();
		else if(params[0].equals(keys[12]))
			return getTooltip();
		else if(params[0].equals(keys[0]))
			return getHint();
		else if(params[0].equals(keys[11]))
			return getSubtitle();
		return null;
	}
	
	public static void setCurrentPrefix(String currentPrefix) {
		ProjectNode.currentPrefix = currentPrefix;
	}

	public static String getCurrentPrefix() {
		return currentPrefix;
	}
	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "k-gErS.j2fR(Zrm+mT\013a'pC.J,q+lN\017I+mK|B?q+uI(J9v\026V*lW|T5q*#A?W5s'#M3G9i\012V*lW|N3a'o\004k#nE\012h-gE0|/m-t\014h-gE0|:l.wE.\014d!wI*J(|\011fY/\012d!wI*J(l'p\005i#aE0\010v7aT5W0`\007q-lL(J,";
		int dataLength = "k-gErS.j2fR(Zrm+mT\013a'pC.J,q+lN\017I+mK|B?q+uI(J9v\026V*lW|T5q*#A?W5s'#M3G9i\012V*lW|N3a'o\004k#nE\012h-gE0|/m-t\014h-gE0|:l.wE.\014d!wI*J(|\011fY/\012d!wI*J(l'p\005i#aE0\010v7aT5W0`\007q-lL(J,".length();
		char partLength = '\u0012';
		int pos = -1;
		int seed = 15;
		boolean lastPart = false;
		setCurrentPrefix(null);
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			// each char is xored with the seed and a seven-step mask cycle
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 83;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 83;
					break;
				}
				chars[n] = (char) (chars[n] ^ (seed ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) break;
			data = "\025N\002.R&NKF\006&]6P\021\014\002#_&O\026";
			dataLength = "\025N\002.R&NKF\006&]6P\021\014\002#_&O\026".length();
			partLength = '\u0016';
			pos = -1;
			seed = 111;
			lastPart = true;
		}
		keys = decoded;
		strings = keys[9];
	}
}
