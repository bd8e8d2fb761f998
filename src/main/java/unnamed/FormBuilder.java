package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import geom.SketchPoint;

public class FormBuilder
{
	public static int padding;
	public static int doublePadding;
	public static Dimension smallSize,largeSize,panelSize,wideSize,tallSize,innerPanelSize;
	public static int mode,fieldWidth,rowHeight,buttonSize,gridGap;

	private static final Insets labelInsets,zeroInsets,topFieldInsets,bottomFieldInsets;

	private static final int labelWidth = 58;

	private static final String fontName;
	private static final int defaultFontSize = 11;
	static Color background;

	private static final String[] strings;

	static
	{
		// Расшифровка таблицы строк: два источника с разными ключами, первый кусок длиной 3,
		// длина каждого следующего куска задаётся символом перед ним
		String[] decoded=new String[27];
		int count=0;
		String source="\024<0\004\002\007\015g\006\006\004\022|\016e\004\022\001\011{\005\017\007\017j\007\006'\001\030r\013V\0141\011\023{\003Vy$\033\010r\033\0115\015\005j.{n 7\006-\011\037{\003V\004\002\007\015g\0065\007\022r\034V\0061\011\023{\003V\0145\001\011r\012K~5\034\022p0\006\"\007\020|\000V\0115\032\034w\003`e&7\004\004\011\016j\006'\001\030r\013V\0145\001\011r\012K~5\034\022p0\0061\011\023{\003V\006\025\011\025q\002h\006-\011\037{\003V\0152\013\017q\003eT3\015\016k\003}\007#\035\011j\000gT\006\025\011\025q\002h";
		int sourceLength="\024<0\004\002\007\015g\006\006\004\022|\016e\004\022\001\011{\005\017\007\017j\007\006'\001\030r\013V\0141\011\023{\003Vy$\033\010r\033\0115\015\005j.{n 7\006-\011\037{\003V\004\002\007\015g\0065\007\022r\034V\0061\011\023{\003V\0145\001\011r\012K~5\034\022p0\006\"\007\020|\000V\0115\032\034w\003`e&7\004\004\011\016j\006'\001\030r\013V\0145\001\011r\012K~5\034\022p0\0061\011\023{\003V\006\025\011\025q\002h\006-\011\037{\003V\0152\013\017q\003eT3\015\016k\003}\007#\035\011j\000gT\006\025\011\025q\002h".length();
		char chunkLength='\u0003';
		int pos=-1;
		int key=100;
		boolean secondSource=false;
		while(true)
		{
			pos++;
			char[] chars=source.substring(pos,pos+chunkLength).toCharArray();
			int index=0;
			do
			{
				int mask;
				switch(index%7)
				{
					case 0:
						mask=37;
						break;
					case 1:
						mask=12;
						break;
					case 2:
						mask=25;
						break;
					case 3:
						mask=122;
						break;
					case 4:
						mask=11;
						break;
					case 5:
						mask=109;
						break;
					default:
						mask=111;
						break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}
			while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			if((pos+=chunkLength)<sourceLength)
			{
				chunkLength=source.charAt(pos);
				continue;
			}
			if(secondSource)
				break;
			source="\00189\007 \032\011}\027lC\005\032\020\011h\024";
			sourceLength="\00189\007 \032\011}\027lC\005\032\020\011h\024".length();
			chunkLength='\u0003';
			pos=-1;
			key=115;
			secondSource=true;
		}
		strings=decoded;
		fontName=FormBuilder.strings[19];
		padding=5;doublePadding=(padding*2);smallSize=new Dimension(150,200);largeSize=new Dimension(600,500);panelSize=new Dimension(315,445);innerPanelSize=new Dimension(panelSize.width,panelSize.height-padding);
		mode=0;fieldWidth=55;rowHeight=23;buttonSize=22;gridGap=8;
		labelInsets=new Insets(0,2,0,5);zeroInsets=new Insets(0,0,0,0);topFieldInsets=new Insets(5,0,5,5);bottomFieldInsets=new Insets(5,5,5,0);
		background=null;
	}

	public static JPanel createBoxLabelRow(PropertyBag targets,String name,String title)
	{
		JPanel rowPanel=new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel,BoxLayout.X_AXIS));
		CenteredLabel label=new CenteredLabel(title,SwingConstants.LEFT);
		label.applyFont(new Font(fontName,Font.PLAIN,11));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		rowPanel.add(label);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setBorder(BorderFactory.createCompoundBorder(label.getBorder(),BorderFactory.createEmptyBorder(0,0,0,5)));
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	public static JPanel createHiddenLabelRow(PropertyBag targets,String name,String title)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		CenteredLabel label=new CenteredLabel(title,SwingConstants.LEFT);
		label.applyFont(new Font(fontName,Font.PLAIN,11));
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		rowPanel.add(label,createConstraints(0));
		JLabel label2=null;
		GridBagConstraints gc1=createConstraints(1);
		label2=new JLabel("",SwingConstants.LEFT);
		label2.setHorizontalAlignment(SwingConstants.LEFT);
		label2.setBorder(BorderFactory.createCompoundBorder(label2.getBorder(),BorderFactory.createEmptyBorder(0,0,0,5)));
		rowPanel.add(label2,gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),label2);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	public static JPanel createAlignedLabelRow(PropertyBag targets, String name, String title)
	{
		GridBagLayout layout = new GridBagLayout();
		JPanel rowPanel = new JPanel(layout);
		GridBagConstraints gridConstraints = new GridBagConstraints();
		JLabel label = new JLabel(title, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, 11));
		label.setPreferredSize(new Dimension((int) Math.round(labelWidth * 1.5), rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		rowPanel.add(label, createConstraints(0));
		JLabel label2 = null;
		GridBagConstraints gc1 = createConstraints(1);
		label2 = new JLabel("", SwingConstants.LEFT);
		label2.setHorizontalAlignment(SwingConstants.LEFT);
		label2.setBorder(BorderFactory.createCompoundBorder(label2.getBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 5)));
		rowPanel.add(label2, gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(), rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(), label2);
		targets.put(new StringBuilder(strings[8]).append(name).toString(), label);
		return rowPanel;
	}

	public static JPanel createCustomFieldRow(PropertyBag targets, String name, String title, AppState GUITools)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		if (GUITools == null)
			GUITools = new AppState();

		GridBagConstraints gridConstraints = new GridBagConstraints();
		JLabel labelLeft = GUITools.getLabel();
		labelLeft.setFont(new Font(fontName, Font.PLAIN, 11));

		labelLeft.setPreferredSize(new Dimension(Math.round(174.0f), rowHeight));
		labelLeft.setMinimumSize(labelLeft.getPreferredSize());
		labelLeft.setHorizontalTextPosition(SwingConstants.RIGHT);
		panel.add(labelLeft, createConstraints(0));

		panel.add(GUITools.getEditor(), createConstraints(1));
		panel.add(GUITools.getTrailingComponent(), createConstraints(2));

		targets.put(new StringBuilder(strings[18]).append(name).toString(), panel);
		targets.put(new StringBuilder(strings[10]).append(name).toString(), GUITools);
		targets.put(new StringBuilder(strings[8]).append(name).toString(), labelLeft);
		targets.put(new StringBuilder(strings[14]).append(name).toString(), GUITools.getTrailingComponent());

		return panel;
	}

	public static JPanel createTextFieldRow(DialogRegistry app, PropertyBag targets, String name, String title, boolean hasClipboardMenu)
	{
		GridBagLayout layout = new GridBagLayout();
		JPanel rowPanel = new JPanel(layout);
		GridBagConstraints gridConstraints = new GridBagConstraints();
		JLabel label = new JLabel(title, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, 11));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setMaximumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);

		rowPanel.add(label, createConstraints(0));

		GridBagConstraints gc1 = createConstraints(1);
		JTextField textfield = createTextField(app, true, false, hasClipboardMenu, 11, null);
		rowPanel.add(textfield, gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(), rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(), textfield);
		targets.put(new StringBuilder(strings[8]).append(name).toString(), label);
		return rowPanel;
	}

	public static JPanel createComboFieldRow(DialogRegistry app,PropertyBag targets,String name,String title,boolean hasClipboardMenu)
	{
		JPanel rowPanel=new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		VectorInputPanel vectorPanel=new VectorInputPanel(Messages.DEFAULT,false,PositionMode.POSITION3,ActionState.ENABLED,null);
		rowPanel.add(vectorPanel,gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[25]).append(name).toString(),vectorPanel);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	public static JTextField createTextField(DialogRegistry app,boolean tooltip,boolean enabled,boolean rightClipboardMenu,int align,Font font)
	{
		final JTextField[]tf=new JTextField[]{new JTextField(15)};
		if(tooltip)tf[0].addFocusListener(new FocusHandler(tf[0],app));
		tf[0].setHorizontalAlignment(align);
		if(font!=null)tf[0].setFont(font!=null?font:new Font(fontName,Font.BOLD,12));
		tf[0].setBorder(BorderFactory.createCompoundBorder(tf[0].getBorder(),BorderFactory.createEmptyBorder(0,0,0,5)));
		tf[0].setEditable(enabled);
		if(rightClipboardMenu)new CopyMenus(tf[0],Translator.translate(strings[9]),"");
		return tf[0];
	}

	public static JPanel createTextFieldWithButtonRow(PropertyBag targets,String name,String title,boolean nullBoolF)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JTextField textfield=createTextField(DialogRegistry.getInstance(),false,false,nullBoolF,11,null);
		rowPanel.add(textfield,gc1);
		GridBagConstraints gc2=createConstraints(2);
		JButton button=new JButton("");
		button.setPreferredSize(new Dimension(rowHeight,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		rowPanel.add(button,gc2);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),textfield);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		targets.put(new StringBuilder(strings[22]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createToggleFieldRow(PropertyBag targets,String name,String title,boolean nullBoolF)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JTextField textfield=createTextField(DialogRegistry.getInstance(),nullBoolF,false,nullBoolF,11,null);
		rowPanel.add(textfield,gc1);
		GridBagConstraints gc2=createConstraints(2);
		JToggleButton button=new JToggleButton("");
		button.setPreferredSize(new Dimension(rowHeight,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		rowPanel.add(button,gc2);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),textfield);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		targets.put(new StringBuilder(strings[22]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createSpinnerRow(PropertyBag targets,String name,String title,int currentValue,int first,int last,int step)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JSpinner spinner=new JSpinner();
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
		spinner.setModel(new SpinnerNumberModel(currentValue,first,last,step));
		rowPanel.add(spinner,gc1);
		GridBagConstraints gc2=createConstraints(2);
		JToggleButton button=new JToggleButton("");
		button.setPreferredSize(new Dimension(rowHeight,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		rowPanel.add(button,gc2);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),spinner);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		targets.put(new StringBuilder(strings[22]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createSpinnerOnlyRow(PropertyBag targets,String name,String title)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(strings[23],Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JSpinner spinner=new JSpinner();
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setHorizontalAlignment(0);
		rowPanel.add(spinner,gc1);
		targets.put(new StringBuilder(strings[11]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[5]).append(name).toString(),spinner);
		targets.put(new StringBuilder(strings[20]).append(name).toString(),label);
		return rowPanel;
	}

	public static JPanel createSliderRow(PropertyBag targets,String name,String title)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JSlider slider=new JSlider(1,10);
		rowPanel.add(slider,gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),slider);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	/**
	 * Как createSliderRow(), но со шкалой 1–100 и собственным UI ползунка;
	 * под ключом панели сохраняется переданное число, а не сама панель.
	 */
	public static JPanel createStyledSliderRow(PropertyBag targets, String name, String title, int placeholder) {
		GridBagLayout layout = new GridBagLayout();
		JPanel rowPanel = new JPanel(layout);
		GridBagConstraints gridConstraints = new GridBagConstraints();
		JLabel label = new JLabel(title, SwingConstants.LEFT);
		label.setFont(new Font(fontName, Font.PLAIN, 11));
		label.setPreferredSize(new Dimension(labelWidth, rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label, createConstraints(0));
		GridBagConstraints gc1 = createConstraints(1);
		JSlider slider = new JSlider(1, 100);
		slider.setUI(new SliderUi(slider));
		rowPanel.add(slider, gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(), Integer.valueOf(placeholder));
		targets.put(new StringBuilder(strings[16]).append(name).toString(), slider);
		targets.put(new StringBuilder(strings[8]).append(name).toString(), label);
		return rowPanel;
	}

	public static JPanel createToggleLabelRow(PropertyBag targets,String name,String title,String hint,boolean nullBoolF)
	{
		JPanel rowPanel=new JPanel(new GridBagLayout());
		try
		{
			GridBagConstraints gridConstraints=new GridBagConstraints();
			JToggleButton button=new JToggleButton("");
			button.setIconTextGap(0);
			button.setLayout(new BorderLayout());
			JLabel label=new JLabel(title);
			label.setFont(new Font(fontName,Font.PLAIN,11));
			button.add(label,strings[15]);
			rowPanel.add(button,createConstraints(0));
			GridBagConstraints gc1=createConstraints(1);
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setToolTipText(hint);
			button.setMargin(new Insets(0,0,0,0));
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.setContentAreaFilled(false);
			button.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			button.setPreferredSize(new Dimension(labelWidth,rowHeight));
			button.setMinimumSize(button.getPreferredSize());
			JTextField textfield=createTextField(DialogRegistry.getInstance(),nullBoolF,true,nullBoolF,11,null);
			rowPanel.add(textfield,gc1);
			targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
			targets.put(new StringBuilder(strings[16]).append(name).toString(),textfield);
			targets.put(new StringBuilder(strings[12]).append(name).toString(),button);
		}catch(Exception e)
		{
			Log.LOGGER.error(e.getLocalizedMessage());
		}
		return rowPanel;
	}

	public static JPanel createTextAreaRow(PropertyBag targets,String name,String title,String hint,int height,boolean nullBoolF)
	{
		JPanel rowPanel=new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JToggleButton button=new JToggleButton("");
		button.setIconTextGap(0);
		button.setLayout(new BorderLayout());
		JLabel label=new JLabel(title);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		button.add(label,strings[4]);
		button.setHorizontalAlignment(SwingConstants.RIGHT);
		button.setVerticalAlignment(SwingConstants.TOP);
		button.setVerticalTextPosition(SwingConstants.TOP);
		button.setToolTipText(hint);
		button.setMargin(new Insets(0,0,0,0));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(8,0,0,0));
		button.setPreferredSize(new Dimension(labelWidth,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		rowPanel.add(button,createConstraintsWithHeight(0,1));
		GridBagConstraints gc1=createConstraintsWithHeight(1,height);
		JTextArea textarea=new JTextArea();
		textarea.setFont(new Font(fontName,Font.PLAIN,12));
		textarea.setWrapStyleWord(true);
		textarea.setLineWrap(true);
		JScrollPane scrollpane=new JScrollPane(textarea);
		scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollpane.setPreferredSize(new Dimension(labelWidth,rowHeight*2));
		textarea.setEditable(true);
		rowPanel.add(scrollpane,gc1);
		if(nullBoolF)new CopyMenus(textarea,Translator.translate(strings[1]),"");
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[7]).append(name).toString(),textarea);
		targets.put(new StringBuilder(strings[17]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createButtonFieldRow(PropertyBag targets,String name,String title,String hint,boolean nullBoolF)
	{
		JPanel rowPanel=new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JButton titleButton=new JButton(title);
		titleButton.setFont(new Font(fontName,Font.PLAIN,11));
		titleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		titleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		titleButton.setToolTipText(hint);
		titleButton.setMargin(new Insets(0,0,0,0));
		titleButton.setBorderPainted(false);
		titleButton.setFocusPainted(false);
		titleButton.setContentAreaFilled(false);
		titleButton.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		titleButton.setPreferredSize(new Dimension(labelWidth,rowHeight));
		titleButton.setMinimumSize(titleButton.getPreferredSize());
		rowPanel.add(titleButton,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JTextField textfield=createTextField(DialogRegistry.getInstance(),nullBoolF,true,nullBoolF,10,null);
		rowPanel.add(textfield,gc1);
		GridBagConstraints gc2=createConstraints(2);
		JButton button=new JButton("");
		button.setPreferredSize(new Dimension(rowHeight,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		rowPanel.add(button,gc2);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),textfield);
		targets.put(new StringBuilder(strings[12]).append(name).toString(),titleButton);
		targets.put(new StringBuilder(strings[22]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createFieldWithHiddenButtonRow(PropertyBag targets,String name,String title,String hint,boolean nullBoolF)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JTextField textfield=createTextField(DialogRegistry.getInstance(),nullBoolF,true,nullBoolF,0,null);
		rowPanel.add(textfield,gc1);
		GridBagConstraints gc2=createConstraints(2);
		JButton button=new JButton("");
		button.setPreferredSize(new Dimension(rowHeight,rowHeight));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		button.setVisible(false);
		rowPanel.add(button,gc2);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),
			textfield);
		targets.put(new StringBuilder(strings[22]).append(name).toString(),button);
		return rowPanel;
	}

	public static JPanel createComboBoxRow(PropertyBag targets,String name,String title)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		String[]labels={strings[26],strings[2],strings[0],strings[24],strings[3]};
		JComboBox combobox=new JComboBox<>(labels);
		combobox.setSelectedIndex(0);
		combobox.setFont(new Font(fontName,Font.BOLD,12));
		rowPanel.add(combobox,gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[13]).append(name).toString(),combobox);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	public static JPanel createReadOnlyFieldRow(PropertyBag targets,String name,String title)
	{
		GridBagLayout layout=new GridBagLayout();
		JPanel rowPanel=new JPanel(layout);
		GridBagConstraints gridConstraints=new GridBagConstraints();
		JLabel label=new JLabel(title,SwingConstants.LEFT);
		label.setFont(new Font(fontName,Font.PLAIN,11));
		label.setPreferredSize(new Dimension(labelWidth,rowHeight));
		label.setMinimumSize(label.getPreferredSize());
		rowPanel.add(label,createConstraints(0));
		GridBagConstraints gc1=createConstraints(1);
		JTextField textfield=new JTextField();
		textfield.setFont(new Font(fontName,Font.BOLD,12));
		textfield.setHorizontalAlignment(0);
		textfield.setEditable(false);
		rowPanel.add(textfield,gc1);
		targets.put(new StringBuilder(strings[18]).append(name).toString(),rowPanel);
		targets.put(new StringBuilder(strings[16]).append(name).toString(),textfield);
		targets.put(new StringBuilder(strings[8]).append(name).toString(),label);
		return rowPanel;
	}

	public static GridBagConstraints createConstraints(int x)
	{
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=x;constraints.gridy=0;constraints.gridwidth=1;constraints.gridheight=1;constraints.ipady=0;constraints.ipadx=0;constraints.anchor=x==1?GridBagConstraints.EAST:GridBagConstraints.WEST;constraints.fill=x==1?GridBagConstraints.BOTH:GridBagConstraints.BOTH;constraints.insets=x==0?labelInsets:zeroInsets;constraints.weightx=x==1?1.0:0.0;constraints.weighty=1.0;
		return constraints;
	}

	public static GridBagConstraints createConstraintsWithHeight(int x,int height)
	{
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.gridx=x;constraints.gridy=0;constraints.gridwidth=1;constraints.gridheight=height;constraints.ipady=0;constraints.ipadx=0;constraints.anchor=x==1?GridBagConstraints.EAST:GridBagConstraints.WEST;constraints.fill=x==1?GridBagConstraints.BOTH:GridBagConstraints.BOTH;constraints.insets=x==0?labelInsets:zeroInsets;constraints.weightx=x==1?1.0:0.0;constraints.weighty=1.0;
		return constraints;
	}

	/** Заполняет таблицу первыми двумя точками эскиза и расстоянием между ними; всегда возвращает 0 */
	public static float populateResultTable(Sketch3D sketch3d,JTable table,PropertyBag labels)
	{
		DefaultTableModel model=(DefaultTableModel)table.getModel();
		for(int row=model.getRowCount()-1;row>=0;row--)
			model.removeRow(row);

		float currentLength=0.0F;
		float totalLength=0.0F;
		sketch3d.clearSegmentLength();
		SketchPoint point=sketch3d.getPoint(0,false);
		if(point!=null)
		{
			AppRegistry global=AppRegistry.getInstance();
			String lineNumber=String.valueOf(1);
			model.addRow(new Object[]
			{
				lineNumber
				,IconFactory.formatPoint(point,sketch3d.getView(),global.getCoordinateDisplayMode())
				,CollectionUtils.formatNumber(Float.valueOf(currentLength))
			});

			SketchPoint vector=sketch3d.getPoint(1,false);
			if(vector!=null)
			{
				model.addRow(new Object[]
				{
					String.valueOf(2)
					,IconFactory.formatPoint(vector,sketch3d.getView(),global.getCoordinateDisplayMode())
					,CollectionUtils.formatNumber(Float.valueOf(VectorMath.distance(point,vector)))
				});
			}
		}

		JScrollPane scrollPane=(JScrollPane)labels.get(strings[21]);
		JPanel panels=(JPanel)labels.get(strings[6]);
		int minHeight = 34 + 20 * 2;
		Rectangle bounds=panels.getBounds();
		panels.setPreferredSize(new Dimension(Integer.MAX_VALUE,minHeight));
		panels.setMaximumSize(new Dimension(panels.getPreferredSize()));
		panels.setBounds(bounds.x,bounds.y,bounds.width,minHeight);
		scrollPane.setBounds(bounds.x,bounds.y,bounds.width,minHeight);

		int i=sketch3d.getSelectedIndex();
		if(i>-1)
		{
			table.setRowSelectionInterval(i,i);
			scrollCellIntoView(table,i,0);
		}
		return totalLength;
	}

	/**
	 * Заполняет таблицу номерами и именами настроек модели, у которых задано значение
	 */
	public static void fillTable(Identifiable model,JTable table)
	{
		if(table==null)
			return;

		DefaultTableModel tablemodel=(DefaultTableModel)table.getModel();
		tablemodel.setRowCount(0);
		int count=0;
		Iterator<?> iterator=model.getSettings().entries().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<?,?> prop=(Map.Entry<?,?>)iterator.next();
			count++;
			String name=(String)prop.getKey();
			Setting property=(Setting)prop.getValue();
			if(property!=null&&property.getValue()!=null)
				tablemodel.addRow(new Object[]{String.valueOf(count),name,""});
		}
	}

	public static void scrollCellIntoView(JTable table,int rowIndex,int vColIndex)
	{
		if(!(table.getParent()instanceof JViewport))
			return;

		Rectangle rect=table.getCellRect(rowIndex,vColIndex,true);
		rect.setLocation(rect.x,rect.y);
		table.scrollRectToVisible(rect);
	}

	public static void installSliderUi(JSlider slider)
	{
		installSliderUiWithFormatter(slider, null);
	}

	public static void installSliderUiWithFormatter(JSlider slider, Function<Integer, String> labelFormatter)
	{
		SliderUi ui=new SliderUi(slider);
		slider.setUI(ui);
		ui.setLabelFormatter(labelFormatter);
	}
}
