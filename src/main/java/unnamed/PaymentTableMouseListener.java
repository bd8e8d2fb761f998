/*
 * Handles right-button presses on the entry table of an EntryEditorFrame2. A press in one column
 * looked up by name in columnIndexes asks for confirmation, removes the entry from both the table
 * model and the dataset, and then renumbers the remaining entries and column 0. A press in another
 * looked-up column opens a small always-on-top frame that edits the entry's duration value with a
 * number, a DurationUnit and a mode, and writes the result back to the entry and to the cell.
 * Labels, titles and layout constraints all come from the string table built in the static block.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Point2;
import net.miginfocom.swing.MigLayout;

class PaymentTableMouseListener implements MouseListener {

	
	
	final EntryEditorFrame2 owner;

	PaymentTableMouseListener(EntryEditorFrame2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		EntryEditorFrame2 dialog = owner;
		Point2 mouse = new Point2(event.getX(), event.getY());

		switch (event.getButton()) {
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int row = dialog.table.rowAtPoint(event.getPoint());
		int col = dialog.table.columnAtPoint(event.getPoint());
		// Only the row is checked for -1. Table row indexes are used directly as dataset entry
		// indexes, so the two must stay in the same order.
		if (row == -1) {
			return;
		}
		Entry entry = dialog.dataset.entries.get(row);

		// columnIndexes maps names to Integer column positions; the unboxing cast requires the
		// name to be registered.
		if (col == (Integer) dialog.columnIndexes.get(strings[4])) {
			String q = strings[16];
				int opt = JOptionPane.showConfirmDialog(dialog, q,strings[3],
						JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.OK_OPTION) {
				dialog.tableModel.removeRow(row);
				dialog.dataset.removeEntry(entry);
				// After removal every remaining entry gets its new position as index, and column 0
				// of its row shows the same number; for example, deleting row 1 of entries 0,1,2
				// leaves indexes 0,1.
				int index = 0;
				for (Entry row1 : dialog.dataset.getEntries()) {
					row1.setIndex(index);
					dialog.tableModel.setValueAt(index, index, 0);
					index ++;
				}
				return;
			}else {
				return;
			}
		}




		if (col == (Integer) dialog.columnIndexes.get(strings[2])) {
			JFrame modifyFrame = new JFrame(strings[18]);
			JPanel panel = new JPanel();
			JPanel panel1 = new JPanel();
			panel.add(panel1,strings[8]);
			panel1.setLayout(new MigLayout("", strings[20], strings[11]));
			panel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[12],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));
			JLabel lblEdit = new JLabel(strings[26]);
			panel1.add(lblEdit,strings[5]);
			long number = entry.getValue();
			DurationUnit unit = FormHelper.largestTimeUnit(number);
			// The stored value is shown in the unit largestTimeUnit picks for it, by dividing by
			// what one such unit converts to.
			double value1 = number/(DurationUnit.convert(1,unit));
			JTextField valueTextField = new JTextField();
			valueTextField.setText(value1+"");
			valueTextField.setColumns(10);
			panel1.add(valueTextField,strings[6]);
			JComboBox<DurationUnit> unitCombo = new JComboBox<DurationUnit>(DurationUnit.values());
			unitCombo.setSelectedItem(unit);
			panel1.add(unitCombo,strings[1]);
			String[] modes = new String[]{strings[19],strings[24],strings[13]};
			JComboBox<String> modeCombo = new JComboBox<String>(modes);
			panel1.add(modeCombo,strings[9]);
			JPanel panel2 = new JPanel();
			panel.add(panel2,strings[14]);
			JButton okButton = new JButton(strings[10]);
			// On OK the text is parsed as a double and converted to a whole number through the
			// chosen unit. Text that does not parse throws before anything changes, which leaves
			// the frame open.
			okButton.addActionListener( e -> {
				double value = Double.parseDouble(valueTextField.getText());
				DurationUnit newUnit = (DurationUnit) unitCombo.getSelectedItem();
				long number1 = (long) DurationUnit.convert(value, newUnit);
				String mode = (String) modeCombo.getSelectedItem();
				// The first matching mode sets the value and the second adds to it; each writes
				// the entry and the cell, then hides the frame. Otherwise control falls to the
				// shared update below, where newValue stays 0 unless the third mode subtracts.
				long newValue = 0;
				if (mode.equals(strings[15])) {
					newValue = number1;
									entry.setValue(newValue);
								dialog.tableModel.setValueAt(FormHelper.formatDuration(newValue),row,col);
								modifyFrame.setVisible(false);
								return;
				}if (mode.equals(strings[21])) {
					newValue = entry.getValue() + number1;
									entry.setValue(newValue);
								dialog.tableModel.setValueAt(FormHelper.formatDuration(newValue),row,col);
								modifyFrame.setVisible(false);
								return;
				}if (mode.equals(strings[7])) {
					newValue = entry.getValue() - number1;
				}
				entry.setValue(newValue);
				dialog.tableModel.setValueAt(FormHelper.formatDuration(newValue),row,col);
				modifyFrame.setVisible(false);
			});
			panel2.setLayout(new MigLayout("", strings[23], strings[17]));
			panel2.add(okButton,strings[22]);
			JButton cancelButton = new JButton(strings[25]);
			// Cancel only hides the frame; closing it through the window disposes it.
			cancelButton.addActionListener(e -> modifyFrame.setVisible(false));
			panel2.add(cancelButton,strings[0]);
			modifyFrame.setAlwaysOnTop(true);
			// The bounds give the size; setLocationRelativeTo(null) then centres the frame on
			// screen.
			modifyFrame.setBounds(100, 100, 450, 200);
			modifyFrame.add(panel);
			modifyFrame.setLocationRelativeTo(null);
			modifyFrame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			modifyFrame.setVisible(true);


		}


	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}



	private static final String[] strings;

	// decodes the string table chunk by chunk, first from one encoded part, then from a second one
	static {
		String[] decoded = new String[27];
		int strIndex = 0;
		String encrypted = "HRa\036H\007j\033\033~\033\022S-YXx\002HT?_Cb\034\016HRa\036H\004j\033\033j\000\007A2\010oB\177\023\034_%E\014yR`\035\036SjNYy\000\021\002bS\030HRa\036H\006j\033\033l\036\001Q$S\027y\000\011_&BYj\016HRa\036H\007j\033\033j\000\007A2\010xBo\006\032W)_\015HRa\036H\006j\033\033j\000\007A\016HRa\036H\005j\033\033j\000\007A2\002d|\002pj\010oB\177\023\034_%E\010xBo\006\032W)_\015HRa\036H\006j\032\033j\000\007A\007yR}\036\011U/#yR`\035\036Sj__d\001HS$_EtR\016D%F\027y\032\015\026.JCl\001\015Bu\002pj\017fXi\033\016OjOB\177\023\034_%E";
		int limit = "HRa\036H\007j\033\033~\033\022S-YXx\002HT?_Cb\034\016HRa\036H\004j\033\033j\000\007A2\010oB\177\023\034_%E\014yR`\035\036SjNYy\000\021\002bS\030HRa\036H\006j\033\033l\036\001Q$S\027y\000\011_&BYj\016HRa\036H\007j\033\033j\000\007A2\010xBo\006\032W)_\015HRa\036H\006j\033\033j\000\007A\016HRa\036H\005j\033\033j\000\007A2\002d|\002pj\010oB\177\023\034_%E\010xBo\006\032W)_\015HRa\036H\006j\032\033j\000\007A\007yR}\036\011U/#yR`\035\036Sj__d\001HS$_EtR\016D%F\027y\032\015\026.JCl\001\015Bu\002pj\017fXi\033\016OjOB\177\023\034_%E".length();
		char chunkSize = 25;
		int chunkStart = -1;
		boolean secondPart = false;
		while (true) {
			chunkStart++;
			char[] chars = encrypted.substring(chunkStart, chunkStart + chunkSize).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 60;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 101;
					break;
				case 4:
					key = 127;
					break;
				case 5:
					key = 33;
					break;
				default:
					key = 93;
					break;
				}
				chars[index] = (char) (chars[index] ^ (23 ^ key));
				index++;
			} while (index < chars.length);
			decoded[strIndex++] = new String(chars).intern();
			// The char right after a chunk gives the next chunk's length, and the increment at the
			// loop top steps past it.
			if ((chunkStart += chunkSize) < limit) {
				chunkSize = encrypted.charAt(chunkStart);
				continue;
			}
			// When the first text is used up, the loop restarts on the second with a first chunk
			// length of 7, and the flag ends the loop after that one.
			if (secondPart) {
				break;
			}
			encrypted = "yR}\036\011U/\014pjV\025\032Y=vlP)5\003jSi\031HRa\036H\006j\033\033~\033\022S-YXx\002HT?_Cb\034\010pP\177\035\037k\021v\003jSi\006hVc\021\015Z\007jZb\007\006Bp";
			limit = "yR}\036\011U/\014pjV\025\032Y=vlP)5\003jSi\031HRa\036H\006j\033\033~\033\022S-YXx\002HT?_Cb\034\010pP\177\035\037k\021v\003jSi\006hVc\021\015Z\007jZb\007\006Bp".length();
			chunkSize = 7;
			chunkStart = -1;
			secondPart = true;
		}
		strings = decoded;
	}
	
}
