package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Static handlers for actions on folders and timeline nodes.
 */
public class TreeActions {
	
    public static void showFolderPicker(MainFrame5 own, Folder selection) {
		Project3 session = own.getController();
		
		if (selection.isRoot()) {
			JOptionPane.showMessageDialog(own, strings[23],
					strings[27], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		CheckTreeModel model = new CheckTreeModel(new CheckNode(new EntryRecord(), false, false));
		CheckNode root = model.getRootNode();

		Activity selectedActivity = null;
		
		for (int i = 0; i < session.getSessions().size(); i++) {
			Session ses = (Session) session.getSessions().get(i);

			if (!ses.isVisible())
				continue;
			
			CheckNode node = new CheckNode(ses, false, false);
			
			for (int j = 0; j < ses.getActivities().size(); j++) {
				Activity act = (Activity) ses.getActivities().get(j);

				if (act.isVisible()) {
					boolean selected = false;
					
					if (act.getFolders().contains(selection)) {
						selected = true;
						selectedActivity = act;
					}
					
					CheckNode child = new CheckNode(act, selected, true);
					
					node.getChildren().add(child);
				}
			}

			root.getChildren().add(node);
		}
		
		String title = strings[16];
		
		JFrame window = null;
		
		if (DialogRegistry.getActive() != null)
			window = DialogRegistry.getActive().getWindow();
		
		TreePickerDialog choose = new TreePickerDialog(window, model, title);
		
		JXTreeTable tree = choose.getTable();

		tree.addMouseListener(new PickerClickListener(tree, selection,
				session, selectedActivity, choose));

		choose.setAlwaysOnTop(true);
		choose.setVisible(true);
	}

    public static void openDetails(MainFrame5 own, Folder node) {
		Project3 controller = own.getController();
		
		if (node.isRoot()) {
			JOptionPane.showMessageDialog(own, strings[2],
					strings[27], JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		new EventEditFrame(controller, node);
	}

	public static void removeSelected(MainFrame5 own, TimelineNode selected) {
		Project3 session = own.getController();
		PropertyBag properties = new PropertyBag();
		Item3 target = selected.getNode();
		
		if (target instanceof Attachment) {
			session.getDocument().removeDrawable((Drawable)target);
			
			if (session.getDocument().getSelection() == null)
				return;
			
			session.getDocument().attach((Attachment) target,
					session.getDocument().getSelection(), null);
			return;
		}
		
		if (target instanceof AppSession) {
			properties.put(strings[24], target);
			
			if (session.getDocument().getSelection() != null)
				session.getDocument().attach((AppSession) target,
						session.getDocument().getSelection());
		}
	}

    public static void openProperties(MainFrame5 own, Folder node) {
		if (!node.isRoot()) {
			SceneEditDialog dialog = new SceneEditDialog(strings[12], own,
					node);

			own.getController().registerDialog(dialog);

			dialog.setVisible(true);
			dialog.pack();
		} else {
			JOptionPane.showMessageDialog(own, strings[29],
					strings[27], JOptionPane.INFORMATION_MESSAGE);
		}
	}

    public static void addChild(MainFrame5 own, TimelineNode node) {
		Project3 session = own.getController();
		Folder root = (Folder)node.getParentFolder();
		
		if (root.isRoot()) {
			JOptionPane.showMessageDialog(own, strings[14],
					strings[27], JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		NodeEditDialog dialog = new NodeEditDialog(strings[9], own, node);

		own.getController().registerDialog(dialog);
		session.registerDialog(dialog);

		dialog.setVisible(true);
		dialog.pack();
	}

    public static void confirmDelete(MainFrame5 own, TimelineNode selected) {
		Project3 session = own.getController();

		Folder root = (Folder)selected.getParentFolder();
		
		if (root.isRoot()) {
			JOptionPane.showMessageDialog(own, strings[17],
					strings[3], JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (JOptionPane.showConfirmDialog(own, strings[25],
				strings[35],
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		session.removeNode(selected);
	}

    public static void confirmRemove(MainFrame5 own, TimelineNode selected) {
		Project3 controller = own.getController();

		if (JOptionPane.showConfirmDialog(own, strings[6],
				strings[19],
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		controller.deleteNode(selected);
	}

    public static void showInfoDialog(MainFrame5 own, TimelineNode selected) {
		Folder folder = (Folder)selected.getParentFolder();
		ExtraSettingsPanel dlg = new ExtraSettingsPanel(strings[36], own, selected);
		dlg.setVisible(true);
		dlg.pack();
	}

    public static void showEditor(MainFrame5 own, TimelineNode selected) {
		EntryEditorFrame dialog = new EntryEditorFrame(strings[4], own, selected);
		dialog.buildUi();
		dialog.setVisible(true);
		dialog.pack();
	}

    public static void showFilter(MainFrame5 own, TimelineNode selected) {
		ContainerWindow dialog = new ContainerWindow(strings[8], own, selected);
		dialog.setVisible(true);
		dialog.pack();		
	}

    /** Opens the track's parameter sliders and time scrub ({@link ParameterFrame}). */
    public static void showParameters(MainFrame5 own, TimelineNode selected) {
		ParameterFrame frame = new ParameterFrame(own, selected);
		frame.setVisible(true);
		frame.pack();
	}

    public static void duplicate(Project3 own, Folder selected) {
		Folder target = (Folder)own.resolve(selected);

		own.setFolderExpanded(target, false);
		own.refreshFolder(target);
	}

    public static void exportToFile(MainFrame5 own, Folder selected) {
		AppFileChooser fc = new AppFileChooser();
		fc.setDialogTitle(Messages.format(strings[5], new Object[0]));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setAcceptAllFileFilterUsed(false);

		fc.addChoosableFileFilter(MainFrame5.imageFileFilter);
		fc.setFileFilter(MainFrame5.imageFileFilter);

		fc.setSelectedFile(new File(selected.getPath()).getAbsoluteFile());

		if (fc.showDialog(own, Messages.format(strings[20], new Object[0])) == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getAbsolutePath();

			path += strings[33];

			try (FileOutputStream os = new FileOutputStream(path)) {
				selected.export(new ExportWriter(os), strings[22], strings[18], null, false, null);

				System.out.println(strings[21]);
			} catch (Exception e) {
				Log.logger.error(strings[11] + Log.format(e));
			}

			fc.setVisible(true);
		}
	}

    public static void confirmDeleteFolder(MainFrame5 own, Folder selected) {
		Project3 session = own.getController();
		
		if (selected.isRoot()) {
			JOptionPane.showMessageDialog(own, strings[28],
					strings[27], JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (JOptionPane.showConfirmDialog(own, strings[34],
				strings[26],
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;

		session.deleteNode(selected);
	}

    public static void collapse(MainFrame5 own, Folder selected) {
		selected.setExpanded(false);
		
		TreeModel2 tree = own.getClock();

		tree.beginUpdate(selected);

		for (TreeEntry entry : selected.getNodes()) {
			((TimelineNode) entry).updatePlayback(false);
		}

		selected.refresh();
	}

    public static void expand(MainFrame5 own, Folder selected) {
		selected.setExpanded(true);
		
		TreeModel2 tree = own.getClock();

		tree.beginUpdate(selected);

		for (TreeEntry entry : selected.getNodes()) {
			TimelineNode te = (TimelineNode) entry;
			te.rebuildMatrices();
			te.updatePlayback(true);
		}

		tree.endUpdate(selected);
		selected.refresh();
	}

    public static void publish(MainFrame5 own, Folder selected, boolean publish) {
		TreeModel2 tree = own.getClock();

		if (!tree.isRunning() && !tree.isRunning()) {
			JOptionPane.showMessageDialog(
					own,
					(publish ? strings[30] : strings[7])
							+ strings[32] + strings[31],
					strings[27],
					JOptionPane.INFORMATION_MESSAGE);
			
			return;
		}

		Project3 session = own.getController();

		if (!publish) {
			collapse(own, selected);

			own.syncTimeWindow();
			return;
		}

		if (!session.getItemsIn(selected).isEmpty()) {
			JOptionPane.showMessageDialog(own, strings[10],
					strings[27], JOptionPane.INFORMATION_MESSAGE);

			return;
		}

		for (TreeEntry entry : selected.getNodes()) {
			TimelineNode te = (TimelineNode) entry;
			if (te.getNode() == null || te.getMotion() == null) {
				JOptionPane.showMessageDialog(own, strings[13],
						strings[27], JOptionPane.INFORMATION_MESSAGE);

				return;
			}
		}

		expand(own, selected);
		own.syncTimeWindow();
	}

    public static void scrollToNode(MainFrame5 own, TreeEntry node) {
		own.getController();
		PreviewPanel panel = own.getReportPanel();

		Calendar cal = panel.getCalendar();
		RecurringRule dueData = panel.getRule();
		TreeSettings settings = (TreeSettings) panel.getSettings();

		if (node != null) {
			// set scroll bar position
			int pos = node.getTop() - PreviewLayout.offset;
			int mid = (own.getHeight() / 2);

			own.getMainScroll().getVerticalScrollBar().setValue(pos
					- mid);

			cal.setTime(node.getDate().getTime());
			dueData.frequency = TimeFormat.format(
					FormHelper.largestTimeUnit((long) node.getStartMillis()));

			int delta = -dueData.dueDay / 2;

			panel.scrollTo(cal, dueData.frequency, delta);

			int index = (Integer) own.getTabIndexes().get(strings[1]);
			own.getTabs().setSelectedIndex(index);

			settings.selectedAccount = node;
		}
	}

    public static void showPreview(MainFrame5 own, Folder selection) {
		Project3 session = own.getController();
		
		session.prepare(selection);
		
		PreviewPanel panel = new PreviewPanel(own, selection);
		
		JScrollPane pane = new JScrollPane(panel);
		
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		panel.setScrollPane(pane);
		
		int height = panel.getContentHeight();
		
		Dimension size = new Dimension(own.getWidth(), height);
		
		pane.getVerticalScrollBar().setUnitIncrement(MainFrame5.scrollUnit);
		
		panel.setPreferredSize(size);
		
		String title = strings[15] + selection.getPath();
		
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(pane, strings[0]);
		
		frame.setPreferredSize(size);
		frame.pack();
		frame.setVisible(true);
	}
	
	private static final String[] strings;
		
	static {
		String[] values = new String[37];
		int valuesIndex = 0;
		
        String encoded = "/+/R\\\177\006\036+1IKy\0378&$\006Kb\034\030n2E\\c\026L&.J]~S\002!aCOh\035\030=o\006(+-CMh\012/!/BPy\032\003 2\020)61IKyS\030&$\006Jn\026\002+ >+,IOhS\030&$\006M\177\022\017%a@Kb\036L'5U\031~\020\011 $\031\0328&$\006Jn\026\002+aEXcT\030n#C\031~\007\003>1C]\006*'-R\\\177\011-*%\006M\177\022\017%7- .RQh\001L=\"CWhS\016+(H^-\003\000/8C]-\036\0038$U\031b\021\006+\"RJ-\034\012n5NP~S\037-$H\\#\034/!4J]-\035\003:aCA}\034\036:aRQhS\037-$H\\7S\005?-$H\\))8$T@-\007\036/\"M\031c\026\011*2\006XcS\003,+CZyS\015 %\006X-\036\003:(IW#,8< ER~S\003(aRQhS\036!.R\031~\020\011 $\006Zl\035K:aA\\yS\017&(J]\177\026\002`\013<<$PPh\004L!'\006\012--5OOd\007\005+2*8< ER~S\003(aRQhS\036!.R\031~\020\011 $\006Zl\035K:aD\\-\027\011\"$R\\i]\012\030< ER~]\030\"t\006>+,IOh\006)61IKy\016?-$H\\-\026\024>.TMh\027\011\037-$H\\#\027\015:!8&$\006Kb\034\030n2E\\c\026L& U\031c\034L/\"RP{\032\030'$U\027\007\037+2UPb\035\021(+-CMhS\030&$\006M\177\022\017%~\014(+-CMhS\037-$H\\\006?-$H\\~ 8&$\006Kb\034\030n2E\\c\026L- H\036yS\016+aB\\a\026\030+%\010";
        int encodedLength = encoded.length();
        char chunkLength = '\u0006';
        int pos = -1;
        int xorKey = 122;
        boolean lastPart = false;
        
        // each chunk is prefixed by its length; chunks are xor-masked per position
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            values[valuesIndex++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "~`b@\015$Z^(t\003\032%P\012kf\016X?\025I`f\016\030.\033\031~`b@\014(PDm'\003\036%\022^(e\005_;YKqb\004\005\012fh\027Q\033\012\177o\011\023.\025^`b@\034'ZIc'\011\014kF^gw\020\032/\004\004rn\020 nmk\005\013.\025^`b@\014(PDm'\001\021/\025C|t@\0139TIct_\014nmk\005\013.\025^zf\003\024\005~zf\003\024";
            encodedLength = encoded.length();
            chunkLength = '\u001c';
            pos = -1;
            xorKey = 60;
            lastPart = true;
        }
        strings = values;
    }
}
