package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class FileChooserDialog2 extends JDialog implements MouseListener, KeyHandler
{
	private static final long serialVersionUID = 1L;

	ActionListener escapeAction = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			cancel();
		}
	};

	private final AppContext3	session;
	private final IconResources	settings;
	private final AppContext	preferences;

	private JLabel statusLabel;

	private JLabel nameLabel;
	private JLabel pathLabel;

	private JRadioButton optionARadio;
	private JRadioButton optionBRadio;
	private JRadioButton optionCRadio;
	private static final String iconName;
	private static final String[] strings;

	// Decodes the packed string table: two data blocks, each split into length-prefixed chunks
	static
	{
		String[] decoded = new String[71];
		int count = 0;

		String data = ")\015\022Q\010V/9\011\020W\016N\031%\002#\003[\024\000$\013\004$\015\021W\006\007\011\030[\030W\020\004\003\\[\031_\035j\037\031^\010Y\004/\010\002\0211\005\031\001\035^\001\016)\011\020^M\012Px@\033@\002M\010\006'\011\030[\030W\010)\011\020^M\013Pz\004#\017\023\\\004\004\015\021W\013\021\013\016]\032g+y\\]o\005\011\000\023A\010\011)\004\031Q\006\024\000$\013\006\036\015\024]\000[\015)\011\020^M\012Pz@\033@\002M\004>\025\014W\010#\002\017W\031IPz\016)\011\020^M\012Py@\033@\002M\010\010#\002\017W\031IPz\002\0211\010\0211'U\037U\007\027\005\006\015\016U\010\002\005'\014\0211'U\037U\007\0277!i0\016)\011\020^M\012Py@\033@\002M\010 \011\015\022\\\002NP9\004\023EMN\030/L\025F\010WP)\004\023]\036_\002pL\007O\010#\002\017W\031IPz\015\032\036\023X\010Y\004j\005\010W\000I\010)\011\020^M\012Pz\010)\011\020^M\013Pz\006\036\015\024]\000[\0059\001\035^\001\006\011\015\022Q\010V\010)\011\020^M\012Pz";
		int dataLength = ")\015\022Q\010V/9\011\020W\016N\031%\002#\003[\024\000$\013\004$\015\021W\006\007\011\030[\030W\020\004\003\\[\031_\035j\037\031^\010Y\004/\010\002\0211\005\031\001\035^\001\016)\011\020^M\012Px@\033@\002M\010\006'\011\030[\030W\010)\011\020^M\013Pz\004#\017\023\\\004\004\015\021W\013\021\013\016]\032g+y\\]o\005\011\000\023A\010\011)\004\031Q\006\024\000$\013\006\036\015\024]\000[\015)\011\020^M\012Pz@\033@\002M\004>\025\014W\010#\002\017W\031IPz\016)\011\020^M\012Py@\033@\002M\010\010#\002\017W\031IPz\002\0211\010\0211'U\037U\007\027\005\006\015\016U\010\002\005'\014\0211'U\037U\007\0277!i0\016)\011\020^M\012Py@\033@\002M\010 \011\015\022\\\002NP9\004\023EMN\030/L\025F\010WP)\004\023]\036_\002pL\007O\010#\002\017W\031IPz\015\032\036\023X\010Y\004j\005\010W\000I\010)\011\020^M\012Pz\010)\011\020^M\013Pz\006\036\015\024]\000[\0059\001\035^\001\006\011\015\022Q\010V\010)\011\020^M\012Pz".length();
		char chunkLength = '\u0017';
		int position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 49);
			if ((position += chunkLength) >= dataLength)
			{
				break;
			}
			chunkLength = data.charAt(position);
		}

		data = "\016%&} \005\021)5v)\010\001!8ve#xR\016\001!8ve\"xSh3h*e \016\001!8ve\"xRh3h*e \005\013';t6\006!%:y ~\0069#&u2O\0069#&u2O\0029\031\0239#&u2>*\013#<n\030I*\013#<n\030\010\001!8ve!xR\0109\031\017G\036O\003?\010\001!8ve xR\0171,;mef0\007d2u)v=\020\016\001!8ve\"xRh3h*e \0029\031\015\001!8ve\"xSh3h*e\0069#&u2O\0110+#:6{\"\007~\0042% r\0061!8\177&f\0109\031\017G\036O\003?\010\001!8ve\"xP\017\004+8~ `\007\01541tkb6\005\015\001!8ve\"xRh3h*e\0069#&u2O#!%:t*fx\020!'n*`=B0<\177e{,\007)ty-}7\021!& ei%\036M';wj\177!\0211&l kw\0202g~jb4\003*:\1777<(\014#\015\001!8ve\"xSh3h*e\016\013';t6=1\026!945|?\0069#&u2O\016\001!8ve\"xRh3h*e \010\013*'\1771axR\005\016%&} \005\013';t6";
		dataLength = "\016%&} \005\021)5v)\010\001!8ve#xR\016\001!8ve\"xSh3h*e \016\001!8ve\"xRh3h*e \005\013';t6\006!%:y ~\0069#&u2O\0069#&u2O\0029\031\0239#&u2>*\013#<n\030I*\013#<n\030\010\001!8ve!xR\0109\031\017G\036O\003?\010\001!8ve xR\0171,;mef0\007d2u)v=\020\016\001!8ve\"xRh3h*e \0029\031\015\001!8ve\"xSh3h*e\0069#&u2O\0110+#:6{\"\007~\0042% r\0061!8\177&f\0109\031\017G\036O\003?\010\001!8ve\"xP\017\004+8~ `\007\01541tkb6\005\015\001!8ve\"xRh3h*e\0069#&u2O#!%:t*fx\020!'n*`=B0<\177e{,\007)ty-}7\021!& ei%\036M';wj\177!\0211&l kw\0202g~jb4\003*:\1777<(\014#\015\001!8ve\"xSh3h*e\016\013';t6=1\026!945|?\0069#&u2O\016\001!8ve\"xRh3h*e \010\013*'\1771axR\005\016%&} \005\013';t6".length();
		chunkLength = '\u0005';
		position = -1;
		while (true)
		{
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 25);
			if ((position += chunkLength) >= dataLength)
			{
				break;
			}
			chunkLength = data.charAt(position);
		}

		strings = decoded;
		iconName = strings[40];
	}

	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	@NotNull private Path currentPath = AppPaths.defaultPath;

	private boolean confirmed = false;

	private JTextField pathField;
	private FilterPanel folderTree = null;
	private JPanel tablePanel = null;
	@Nullable
	private Selection initialItem;

	private final ButtonGroup radioGroup = new ButtonGroup();
	
	@Nullable protected TreeTable treeTable = null;

	public FileChooserDialog2(@Nullable Window owner, @NotNull AppContext3 session, @NotNull AppContext preferences, @NotNull IconResources settings, @Nullable Selection initialItem)
	{
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.settings = Objects.requireNonNull(settings);
		this.session = Objects.requireNonNull(session);
		this.preferences = Objects.requireNonNull(preferences);
		this.initialItem = initialItem;
	}

	public FileChooserDialog2 initialize()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Class<?> thisClass = FileChooserDialog2.class;
		setIconImage(toolkit.getImage(thisClass.getResource(strings[63])));

		setTitle(Translator.translate(strings[28]));

		addWindowListener(new WindowCloser(this));

		Session2 activeSession = this.session.getSession();

		// Create the models
		TreeModel treeModel = createTreeModel(activeSession);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 700, 600);
		getContentPane().setLayout(new MigLayout(strings[27], strings[61], strings[21]));

		getContentPane().add(createPathPanel(), strings[39]);
		getContentPane().add(createContentPanel(), strings[64]);

		if (initialItem != null)
		{
			Path path = activeSession.getItem(initialItem.getKey());

			TreeNode2 startingNode = treeModel.findNode(path, null);
			this.treeTable.selectNode(startingNode);
			refreshInfo();
		}
		return this;
	}

	private JPanel createPathPanel()
	{
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new MigLayout(strings[27], strings[11], strings[4]));
		
		{

			pathField = new JTextField();
			pathField.setEditable(false);
			pathPanel.add(pathField, strings[50]);

			JButton btnOpen = new JButton();
			btnOpen.setIcon(IconLoader.loadIcon(iconName, strings[59], 24));
			btnOpen.setMaximumSize(new Dimension(30, 30));
			btnOpen.addActionListener(event -> Explorer.reveal(getSelectedPath()));
			btnOpen.setToolTipText(Messages.format(strings[49]));
			pathPanel.add(btnOpen, strings[8]);
		}
		return pathPanel;
	}

	private JPanel createContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.setLayout(new MigLayout("", strings[42], strings[24]));

		{
			JPanel treePanel = createTreePanel();
			contentPanel.add(treePanel, strings[60]);

			createTableArea();
			contentPanel.add(tablePanel, strings[52]);

			JPanel infoPanel = createInfoPanel();
			contentPanel.add(infoPanel, strings[25]);

			JPanel typePanel = createOptionsPanel();
			contentPanel.add(typePanel, strings[58]);
		}
		return contentPanel;
	}

	private JPanel createTreePanel()
	{
		JPanel treePanel = new JPanel();
		treePanel.setLayout(new MigLayout(strings[17], strings[53], strings[20]));

		{
			folderTree = new FilterPanel(session, TreeTable.defaultKey);
			folderTree.bindTable(this.treeTable);
			treePanel.add(folderTree, strings[15]);
		}
		return treePanel;
	}

	private void createTableArea()
	{
		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout(strings[27], strings[43], strings[66]));

		{
			JScrollPane tableScrollPane = new JScrollPane(treeTable);
			treeTable.setHorizontalScrollEnabled(true);
			tablePanel.add(tableScrollPane, strings[60]);

			treeTable.addMouseListener(new TableMouseListener(this));
		}
	}

	private JPanel createInfoPanel()
	{
		JPanel infoPanel = new JPanel();
		infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		infoPanel.setLayout(new MigLayout(strings[27], strings[66], strings[57]));

		{
			nameLabel = new JLabel(strings[10]);
			nameLabel.setFont(new Font(strings[31], Font.BOLD, 11));
			infoPanel.add(nameLabel, strings[67]);

			pathLabel = new JLabel(strings[55]);
			pathLabel.setFont(new Font(strings[14], Font.ITALIC, 10));
			infoPanel.add(pathLabel, strings[38]);

			statusLabel = new JLabel(Messages.format(strings[3]));
			statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			infoPanel.add(statusLabel, strings[6]);

			JPanel buttonPanel = createButtonPanel();
			infoPanel.add(buttonPanel, strings[18]);
		}
		return infoPanel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[68], strings[45], strings[44]));

		{
			String cancelMessage = hasInitialItem() ? strings[33] : strings[12];
			JButton btnCancel = new JButton(Messages.format(cancelMessage));
			if (hasInitialItem())
			{
				btnCancel.setIcon(IconLoader.loadIcon(strings[70], strings[0], 16));
			}
			buttonPanel.add(btnCancel, strings[29]);
			btnCancel.addActionListener((e) -> cancel());
			btnCancel.setActionCommand(strings[41]);

			if (hasInitialItem())
			{
				JButton btnSelect = new JButton(Messages.format(strings[56]));
				btnSelect.setIcon(IconLoader.loadIcon(iconName, strings[13], 16));
				buttonPanel.add(btnSelect, strings[37]);
				btnSelect.addActionListener((e) -> confirm());
				btnSelect.setActionCommand(strings[23]);

				getRootPane().setDefaultButton(btnSelect);
			}
		}
		return buttonPanel;
	}

	private JPanel createOptionsPanel()
	{
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new MigLayout(strings[19], strings[47], strings[51]));

		{
			JLabel typeLabel = new JLabel(Translator.translate(strings[54]));
			optionsPanel.add(typeLabel, strings[34]);

			optionARadio = new JRadioButton(Translator.translate(strings[5]));
			optionARadio.addActionListener((event) -> updateRowHeight());
			optionARadio.setSelected(true);
			radioGroup.add(optionARadio);
			optionsPanel.add(optionARadio, strings[30]);

			optionBRadio = new JRadioButton(Translator.translate(strings[2]));
			optionBRadio.addActionListener((event) -> updateRowHeight());
			radioGroup.add(optionBRadio);
			optionsPanel.add(optionBRadio, strings[48]);

			optionCRadio = new JRadioButton(Translator.translate(strings[22]));
			optionCRadio.addActionListener((event) -> updateRowHeight());
			radioGroup.add(optionCRadio);
			optionsPanel.add(optionCRadio, strings[46]);
		}
		return optionsPanel;
	}

	final boolean hasInitialItem()
	{
		return this.initialItem != null;
	}

	public final FileEntry showDialog()
	{
		FileEntry result = null;

		try
		{
			confirmed = false;
			restoreState();
			refreshFromField();
			setLocationRelativeTo(getParent());

			DialogRegistry.getRegistry().register(this);

			tablePanel.requestFocus();
			setVisible(true);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[26], e.getMessage());
		}

		try
		{
			if (confirmed)
			{
				result = getResult();
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		return result;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public FileEntry getResult()
	{
		return treeTable.getSelectedEntry();
	}

	@NotNull protected Path getSelectedPath()
	{
		return Paths.get(pathField.getText());
	}

	private boolean setPathText(@Nullable String text)
	{
		boolean result = false;

		if (text != null)
		{
			pathField.setText(text);
			result = true;
		}
		return result;
	}

	public boolean refreshFromField()
	{
		boolean result = false;

		Path selectedPath = getSelectedPath();

		if (selectedPath.equals(currentPath))
		{
			result = true;
		}
		else
		{
			File file = selectedPath.toFile();

			if (file.exists())
			{
				result = loadPath(file.toPath());
			}
		}
		return result;
	}

	public boolean loadPath(Path path)
	{
		boolean result = false;

		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		selectPath(path);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		result = true;
		return result;
	}

	private void restoreState()
	{
		try
		{
			restoreSelection();
			updateRowHeight();
		}
		catch (Exception e)
		{
			Log.logger.error(strings[62], e.getMessage());
		}
	}

	private String getOptionValue()
	{
		String[] flags = SettingsDialog2.getStrings();
		String result;

		if (optionARadio.isSelected())
		{
			result = strings[36];
			if (flags == null)
			{
				return result;
			}
		}
		if (optionCRadio.isSelected())
		{
			result = strings[35];
			if (flags == null)
			{
				return result;
			}
		}
		result = strings[7];
		return result;
	}

	private void savePreference()
	{
		String value = getOptionValue();
		this.preferences.setOption(value);
	}

	private void updateRowHeight()
	{
		String[] flags = SettingsDialog2.getStrings();

		int height = 20;

		if (optionARadio.isSelected())
		{
			height = 16;
			if (flags == null)
			{
				treeTable.setRowHeight(height + (height / 2));
				return;
			}
		}
		if (optionCRadio.isSelected())
		{
			height = 26;
		}

		treeTable.setRowHeight(height + (height / 2));
	}

	private void restoreSelection()
	{
		String[] flags = SettingsDialog2.getStrings();

		Location location = AppEnvironment.current().getLocation();
		setPathText(this.preferences.getPathFor(location));

		String option = this.preferences.getOption();

		if (option.equals(strings[32]))
		{
			optionARadio.setSelected(true);
			if (flags == null)
			{
				return;
			}
		}
		if (option.equals(strings[69]))
		{
			optionCRadio.setSelected(true);
			if (flags == null)
			{
				return;
			}
		}
		optionBRadio.setSelected(true);
	}

	@Override
	public void dispose()
	{
		DialogRegistry.getRegistry().unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		return true;
	}

	final void confirm()
	{
		confirmed = true;
		String option = getOptionValue();
		this.preferences.setOption(option);

		Location location = AppEnvironment.current().getLocation();
		this.preferences.saveLocation(location);
		dispose();
		folderTree.reset();
		refreshInfo();
	}

	public void selectPath(Path path)
	{
		String newText = session.toDisplayName(path);
		setPathText(newText);
	}

	private TreeModel createTreeModel(Session2 session)
	{
		String[] names = {strings[1]};
		List<String> columnNames = Arrays.asList(names);

		String[] flags = SettingsDialog2.getStrings();

		names = new String[]{strings[16]};
		List<String> iconColumnNames = Arrays.asList(names);

		ExportBuffer model = session.getBuffer();
		TreeModel treeModel = new TreeModel(model, columnNames, iconColumnNames);
		treeModel.addTreeModelListener(new TreeModelListener());
		int rowHeight = 32;

		List<String> iconProperties = new ArrayList<>();
		iconProperties.add(strings[9]);
		TreeRenderer iconRenderer = new TreeRenderer(iconProperties, strings[65], 500, rowHeight);

		if (treeTable == null)
		{
			treeTable = new TreeTable(treeModel, iconRenderer, rowHeight + 5);
			treeTable.setSortable(true);
			treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			treeTable.setRowHeight(rowHeight + 5);
			session.registerTable(treeTable);
			treeTable.setSettings(this.session.getOptions());
			treeTable.addMouseListener(this);
			if (flags == null)
			{
				return treeModel;
			}
		}
		treeTable.setTreeTableModel(treeModel);
		treeTable.setTreeCellRenderer(iconRenderer);
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		return treeModel;
	}

	final void cancel()
	{
		confirmed = false;
		savePreference();

		Location location = AppEnvironment.current().getLocation();
		this.preferences.saveLocation(location);
		folderTree.reset();
		dispose();
	}

	private void refreshInfo()
	{
		try
		{
			Location location = AppEnvironment.current().getLocation();
			Path path = preferences.resolvePath(location);

			try
			{
				if (CollectionUtils.isEmpty(currentPath))
				{
					currentPath = path;
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			FileEntry entry = getResult();

			boolean canSelect = entry != null;

			nameLabel.setVisible(canSelect);
			pathLabel.setVisible(canSelect);
			statusLabel.setVisible(canSelect);

			if (canSelect)
			{
				Path relativePath = entry.getRelativePath();
				String fullPath = path.resolve(relativePath).toString();

				nameLabel.setText(entry.getName());
				pathLabel.setText(relativePath.toString());
				pathLabel.setToolTipText(fullPath);

				statusLabel.setText("");
				statusLabel.setIcon(entry.getIcon());
				statusLabel.setToolTipText(fullPath);

				confirmed = true;
			}
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.stackTrace(e));
			confirmed = false;
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		refreshInfo();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
