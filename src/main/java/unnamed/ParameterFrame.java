package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Displacement;
import geom.Matrix4;
import geom.Matrix42;
import geom.Vector32;

import net.miginfocom.swing.MigLayout;

public class ParameterFrame extends JFrame {
	private JPanel contentPanel;
	private JPanel controlPanel;
	private JPanel buttonPanel = null;
	private JPanel sliderPanel;
	private JPanel timePanel;
	private JSlider sliderA;
	private JSlider sliderB;
	private JSlider sliderC;
	private JSlider sliderD;
	private JSlider sliderE;
	private JSlider sliderF;
	private JSlider timeSlider;
	
	Item3 model = null;
	Project3 editor = null;
	
	TimelineNode node = null;
	
	Displacement offset= new Displacement();
	double angleX = 0;
	double angleY = 0;
	double angleZ = 0;
	
	Displacement center = VectorMath.origin();
	
	double time = 0;
	
	double zoom = 0;
	double shift = 0;
	double offsetScale = 0;

	private static final String[] strings;

	//Decodes the encoded string table
	static {
		String[] decoded = new String[33];
		int count = 0;
		String data = "+M\022A95\035\007+M\022A94\035\010\023u%JkjJ\025\011\034A\023H9-Na\022\006dO\014Bn}\014\004A\020F|a\035+@\027A}\005\006I\023H#\012\030I\014Lt`I-Z\015\004\034A\023H\004\022G\021@\010+M\022A94\035y\021+M\022A95\035x\010L\015()Z:G\011\020\032M\015Hm%I:I\020^\177jO%[\010+M\022A95\035y\007\011F\031A|%g\010+M\022A95\035x\007\011F\031A|%e\016+M\022A94\035x\004\031_vrEI\034@\033\015zmT$L^KviQ'_\015\015x%V-QP\015_wX-\010\027Y9cO'E^Yq`\035#M\007\015mj\035%G\010H9lIh_\027Yq%T<[^]xwX&\\A\010+M\022A95\035x\021+M\022A95\035y\010L\015()Z:G\011\005\033@\027Km\010+M\022A94\035x\020dI\022D~kEh\\\014LpiT&O\006\023O\014BnX\021+M\022A95\035z\010L\015()Z:G\011";
		int length = "+M\022A95\035\007+M\022A94\035\010\023u%JkjJ\025\011\034A\023H9-Na\022\006dO\014Bn}\014\004A\020F|a\035+@\027A}\005\006I\023H#\012\030I\014Lt`I-Z\015\004\034A\023H\004\022G\021@\010+M\022A94\035y\021+M\022A95\035x\010L\015()Z:G\011\020\032M\015Hm%I:I\020^\177jO%[\010+M\022A95\035y\007\011F\031A|%g\010+M\022A95\035x\007\011F\031A|%e\016+M\022A94\035x\004\031_vrEI\034@\033\015zmT$L^KviQ'_\015\015x%V-QP\015_wX-\010\027Y9cO'E^Yq`\035#M\007\015mj\035%G\010H9lIh_\027Yq%T<[^]xwX&\\A\010+M\022A95\035x\021+M\022A95\035y\010L\015()Z:G\011\005\033@\027Km\010+M\022A94\035x\020dI\022D~kEh\\\014LpiT&O\006\023O\014BnX\021+M\022A95\035z\010L\015()Z:G\011".length();
		char segmentLength = '\u0007';
		int index = -1;
		int key = 44;
		boolean lastBlock = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 1;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 17;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += segmentLength) < length) {
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "=\177\"pM\035#Pq%aHRk\003\0071~!yD\035\\\014?v fDI%\003s'yD\002+M\006+w4zV`\012+M\035rSRr-K\033\015\"u5pU\035v\034y\"pSN";
			length = "=\177\"pM\035#Pq%aHRk\003\0071~!yD\035\\\014?v fDI%\003s'yD\002+M\006+w4zV`\012+M\035rSRr-K\033\015\"u5pU\035v\034y\"pSN".length();
			segmentLength = '\u000f';
			index = -1;
			key = 20;
			lastBlock = true;
		}
		strings = decoded;
	}

	//MAIN CONSTRUCTOR
	public ParameterFrame(MainFrame5 mainFrame, TimelineNode node) {
		
		if (node == null) return;

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[30], strings[24]));
		setAlwaysOnTop(true);
		
		editor = mainFrame.getController();

		this.node = node;
		model = this.node.getNode();
		if (model == null) return;
		
		if (this.node == null) return;
		
		//BUTTONS
		controlPanel = new JPanel();
		controlPanel.setLayout(new MigLayout("", strings[2], strings[31]));
		contentPanel.add(controlPanel, strings[11]);

		{
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new MigLayout("", strings[2], strings[29]));
			buttonPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			controlPanel.add(buttonPanel, strings[11]);

			JLabel lblName = new JLabel(strings[6]);
			buttonPanel.add(lblName, strings[15]);
			JLabel name = new JLabel(model.getName());
			buttonPanel.add(name, strings[22]);
			
			JButton btnResetTransforms = new JButton(strings[12]);
			btnResetTransforms.addActionListener((ActionEvent event) -> {
					Matrix4 mat = new Matrix4();
					mat.setIdentity();
					model.applyTransform(mat, model.getPose(), true, true, true, true);
					if (model instanceof Attachment) {
						editor.getScene().invalidate(((Attachment)model).getDrawable());
						if (editor.getScene().getTarget() != null) {
							editor.getScene().reattach((Attachment)model, editor.getScene().getTarget(), null);
						}
						return;
					}
				
					if (model instanceof AppSession && editor.getScene().getTarget() != null) {
						editor.getScene().reattach((AppSession)model, editor.getScene().getTarget());
					}
				
			});
			buttonPanel.add(btnResetTransforms, strings[13]);
			

			JButton btnResetSliders = new JButton(strings[32]);
			btnResetSliders.addActionListener((ActionEvent event) -> {
				resetSliders();
			});
			buttonPanel.add(btnResetSliders, strings[10]);
		}
	
		//SLIDER PANEL
		{	sliderPanel = new JPanel();
			sliderPanel.setLayout(new MigLayout("", strings[2], strings[29]));
			sliderPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			controlPanel.add(sliderPanel, strings[20]);
			
			ParameterSpec first = this.node.getExtras().first;
			ParameterSpec second = this.node.getExtras().second;
			ParameterSpec third = this.node.getExtras().third;
			
			ParameterSpec fourth = this.node.getExtras().fourth;
			ParameterSpec fifth = this.node.getExtras().fifth;
			ParameterSpec sixth = this.node.getExtras().sixth;
			
			Counter counter = new Counter(0);
			sliderA = createParameterSlider(first, counter);
			sliderB = createParameterSlider(second, counter);
			sliderC = createParameterSlider(third, counter);
			sliderD = createParameterSlider(fourth, counter);
			sliderE = createParameterSlider(fifth, counter);
			sliderF = createParameterSlider(sixth, counter);
		}
		
		//TIME PANEL
		{	timePanel = new JPanel();
			timePanel.setLayout(new MigLayout("", strings[2], strings[29]));
			timePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			controlPanel.add(timePanel, strings[25]);
			
			if (this.node.getMotion() != null) {
				PropertyBag pb = this.node.getState();
				this.node.setPose(pb);

				timeSlider = createTimeSlider();
			}
		}
		
		this.node.updateState();
		if (this.node.getMotion() != null) {
			this.node.recalculateTiming();
		}
		
		resetSliders();	
	}
	

	private void resetSliders() {
		offset.set(0, 0, 0);
		time = 0;
		
		if (sliderA != null) sliderA.setValue((sliderA.getMaximum()+sliderA.getMinimum())/2);
		if (sliderB != null) sliderB.setValue((sliderB.getMaximum()+sliderB.getMinimum())/2);
		if (sliderC != null) sliderC.setValue((sliderC.getMaximum()+sliderC.getMinimum())/2);
		
		if (sliderD != null) sliderD.setValue((sliderD.getMaximum()+sliderD.getMinimum())/2);
		if (sliderE != null) sliderE.setValue((sliderE.getMaximum()+sliderE.getMinimum())/2);
		if (sliderF != null) sliderF.setValue((sliderF.getMaximum()+sliderF.getMinimum())/2);
		
		if (timeSlider != null) timeSlider.setValue(0);
		
		updateView(true, true);
	}
	

	private JSlider createTimeSlider() {
		JSlider slider = null;
		JLabel timeLabel = new JLabel(strings[3]);
		timePanel.add(timeLabel, strings[19]);

		long startTime = node.getStart().getTimeInMillis();
		long endTime = node.getEndCalendar().getTimeInMillis();
		long span = (endTime-startTime)/1000;		
		
		slider = new JSlider(JSlider.HORIZONTAL, 0, (int)span, 0);
		slider.addChangeListener(new SliderSeekListener(this, startTime));
		
		slider.setMajorTickSpacing((int)span/10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);

		timePanel.add(slider, strings[17]);

		return slider;
	}


	private JSlider createParameterSlider(ParameterSpec pa, Counter counter) {
		JSlider slider = null;
		
		if (pa.enabled && pa.visible) {
			JLabel lbl = new JLabel(pa.name);
			sliderPanel.add(lbl, strings[0]+counter.get()+strings[23]);
			
			int initialValue = (int)(pa.min+pa.max)/2;
			
			slider = new JSlider(JSlider.HORIZONTAL, (int)pa.min, (int)pa.max, initialValue);
			if (pa.name.equals(strings[16])) {
				angleX = initialValue;
			}
			if (pa.name.equals(strings[27])) {
				angleY = initialValue;
			}
			if (pa.name.equals(strings[14])) {
				angleZ = initialValue;
			}
			if (pa.name.equals(strings[9])) {
				zoom = initialValue;
			}
			if (pa.name.equals(strings[21])) {
				shift = initialValue;
			}
			if (pa.name.equals(strings[28])) {
				offsetScale = initialValue;
			}
			
			slider.addChangeListener(new ParamListener(this, initialValue, pa));
			
			slider.setMajorTickSpacing((int)pa.tickSpacing);
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			
			sliderPanel.add(slider, strings[1]+counter.get()+strings[4]);
			
			counter.set(counter.get()+1);
		}
		
		return slider;
	}

	
	void updateView(boolean useKeys, boolean useNodeState)  {
		Location camera = AppRegistry.getInstance().getWorkspace();
		
		Displacement pos = camera.transform(offset, true);
		Displacement scale = camera.transform(new Displacement(1,1,1), true);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		
		PropertyBag pb = null;
		
		Matrix42 mat42 = new Matrix42();
		mat42.setIdentity();
		Matrix4 mat4 = Euler.toMatrix(pos.x, pos.y,pos.z, time, center.x, center.y, center.z, mat42.m03, mat42.m13, mat42.m23, scale.x, scale.y, scale.z);
		if (useNodeState) pb = node.getState();
		else pb = model.getPose();
		model.applyTransform(mat4, pb, true, true, useKeys, true);

		
		//The base pose of the parent model is the reference frame for its children
		Matrix4 parentModelBasePose = new Matrix4(FormHelper.resolveTarget(pb, model));
		applyToChildren(node, mat4, parentModelBasePose, useKeys);
	}
	
	private void applyToChildren(TimelineNode parentNode, Matrix4 nodeMatrix, Matrix4 parentModelBasePose, boolean useKeys) {
		ArrayList<TimelineNode> children = parentNode.getChildren();
		
		if (children != null && children.size() > 0) {	
			
			Bounds2 parentOBB = parentNode.getNode().getBounds();
			
			Matrix4 matResult = new Matrix4();
			
			for (TimelineNode tbb: children) {
				Reservation key = (Reservation) tbb.getKeys().get(0);
				boolean hasKey = key.isEnabled();
				
				Item3 attachment = tbb.getNode();
				
				if (hasKey) {
					Vector32 dim = attachment.getBounds().getSize();
					double volume = parentOBB.volume(dim.x, dim.y, dim.z);
					//Skip children above the threshold
					if (volume > 0.1) {
						continue;
					}
					if (key.isEnabled()) {
						String msg = strings[18];
						String title = strings[5];
						if (JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
							key.setEnabled(false);
						} 
					}
				} 
				
				matResult.setIdentity();


				PropertyBag poseBag = attachment.getPose();
				Matrix4 childModelBasePose = new Matrix4(FormHelper.resolveTarget(poseBag, attachment));

				//APPLY PARENT'S TRANSFORM
				
				matResult.mul(parentModelBasePose);

				matResult.mul(nodeMatrix);
				
				Matrix4 parentModelBasePoseInv = new Matrix4(parentModelBasePose);
				parentModelBasePoseInv.invert();
				if (parentModelBasePoseInv != null)
					matResult.mul(parentModelBasePoseInv);

				applyToChildren(tbb, matResult, parentModelBasePose, useKeys);
				
				
				//APPLY CHILD'S own TRANSFORM
				matResult.mul(childModelBasePose);

				attachment.applyTransform(matResult, poseBag, false, true, useKeys, true);
			}
		}
	}

}
