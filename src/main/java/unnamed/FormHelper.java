package unnamed;

import geom.Matrix42;
import geom.Point3f;
import geom.Vector3f;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormHelper {

	private static final String emptyText = "";
	private static final String newline = "\n";
	private static String[] strings;
	private static final String[] decodedStrings;

	public static float truncate3(double value) {
		return (((int) (value * 1000))) / 1000.0f;
	}

	public static CoordinateRow addCoordinateRow(JPanel panel, String label, String axis, Matrix42 targetTransform,
			AtomicInteger coordinateRow) {
		return addCoordinateRow(panel, label, axis, targetTransform, coordinateRow, true);
	}

	public static CoordinateRow addCoordinateRow(JPanel panel, String label, String axis, Matrix42 targetTransform,
			AtomicInteger coordinateRow, boolean necessary) {
		float origin = 0;
		// without a transform there is no change to show
		necessary = necessary && targetTransform != null;
		CoordinateRow coordinateRow2 = new CoordinateRow();
		coordinateRow2.label = new JLabel(label + emptyText);
		coordinateRow2.axis = axis;
		coordinateRow2.showDelta = necessary;
		panel.add(coordinateRow2.label, decodedStrings[4] + coordinateRow.get() + decodedStrings[25]);
		coordinateRow2.transform = targetTransform;

		coordinateRow2.xField = new JTextField();
		coordinateRow2.xField.setColumns(10);
		coordinateRow2.xField.setText(targetTransform != null ? emptyText + truncate3(targetTransform.m03) : emptyText);
		panel.add(coordinateRow2.xField, decodedStrings[19] + coordinateRow.get() + decodedStrings[17]);
		if (necessary) {
			origin = Float.parseFloat(coordinateRow2.xField.getText());
			coordinateRow2.xDelta = new JLabel();
			coordinateRow2.xDelta.setText(emptyText + axis + decodedStrings[16] + (origin - targetTransform.m03 >= 0 ? decodedStrings[29]
					: emptyText) + truncate3((origin - targetTransform.m03)) + emptyText);
			panel.add(coordinateRow2.xDelta, decodedStrings[19] + (coordinateRow.get() + 1) + decodedStrings[25]);
		}

		coordinateRow2.yField = new JTextField();
		coordinateRow2.yField.setColumns(10);
		coordinateRow2.yField.setText(targetTransform != null ? emptyText + truncate3(targetTransform.m13) : emptyText);
		panel.add(coordinateRow2.yField, decodedStrings[22] + coordinateRow.get() + decodedStrings[25]);
		if (necessary) {
			origin = Float.parseFloat(coordinateRow2.yField.getText());
			coordinateRow2.yDelta = new JLabel();
			coordinateRow2.yDelta.setText(emptyText + axis + decodedStrings[0] + (origin - targetTransform.m13 >= 0 ? decodedStrings[10]
					: emptyText) + truncate3((origin - targetTransform.m13)) + emptyText);
			panel.add(coordinateRow2.yDelta, decodedStrings[22] + (coordinateRow.get() + 1) + decodedStrings[25]);
		}

		coordinateRow2.zField = new JTextField();
		coordinateRow2.zField.setColumns(10);
		coordinateRow2.zField.setText(targetTransform != null ? emptyText + truncate3(targetTransform.m23) : emptyText);
		panel.add(coordinateRow2.zField, decodedStrings[20] + coordinateRow.get() + decodedStrings[25]);
		if (necessary) {
			origin = Float.parseFloat(coordinateRow2.zField.getText());
			coordinateRow2.zDelta = new JLabel();
			coordinateRow2.zDelta.setText(emptyText + axis + decodedStrings[31] + (origin - targetTransform.m23 >= 0 ? decodedStrings[10]
					: emptyText) + truncate3((origin - targetTransform.m23)) + emptyText);
			panel.add(coordinateRow2.zDelta, decodedStrings[20] + (coordinateRow.get() + 1) + decodedStrings[25]);
		}
		coordinateRow.set(coordinateRow.get() + 2);
		if (ProgramInfo.getInfo() != null) {
			setStrings(new String[3]);
		}
		return coordinateRow2;
	}

	public static FormFields addCheckboxRow(JPanel panel, String title, int row) {
		return addCheckboxRow(panel, title, row, "", "", "", true, true);
	}

	public static FormFields addCheckboxRow(JPanel panel, String title, int row, String x, String y, String z, boolean enabled,
			boolean visible) {
		FormFields formElement = new FormFields();
		formElement.title = title;
		formElement.enabledBox = new JCheckBox(title, false);
		formElement.enabledBox.setSelected(enabled);
		formElement.visibleBox = new JCheckBox(decodedStrings[11], false);
		formElement.visibleBox.setSelected(visible);
		JLabel label = new JLabel(decodedStrings[34]);
		label.setEnabled(false);
		formElement.nameField = new JTextField(x);
		formElement.nameField.setColumns(10);
		formElement.nameField.setEnabled(false);
		formElement.amountField = new JTextField(y);
		formElement.amountField.setColumns(10);
		formElement.amountField.setEnabled(false);
		formElement.noteField = new JTextField(z);
		formElement.noteField.setColumns(10);
		formElement.noteField.setEnabled(false);

		formElement.visibleBox.addActionListener((ActionEvent e) -> {
			JCheckBox cb = (JCheckBox) e.getSource();
			label.setEnabled(cb.isSelected());
			formElement.nameField.setEnabled(cb.isSelected());
			formElement.amountField.setEnabled(cb.isSelected());
			formElement.noteField.setEnabled(cb.isSelected());
		});
		formElement.enabledBox.addActionListener((ActionEvent e) -> {
			JCheckBox cb = (JCheckBox) e.getSource();
			boolean check = cb.isSelected();
			formElement.visibleBox.setEnabled(check);
			formElement.visibleBox.setSelected(false);
			if (!check) {
				label.setEnabled(check);
				formElement.nameField.setEnabled(check);
				formElement.amountField.setEnabled(check);
				formElement.noteField.setEnabled(check);
			}
		});
		panel.add(formElement.enabledBox, decodedStrings[18] + row + decodedStrings[9]);
		if (visible) {
			panel.add(formElement.visibleBox, decodedStrings[3] + row + decodedStrings[25]);
			panel.add(label, decodedStrings[38] + row + decodedStrings[25]);
			panel.add(formElement.nameField, decodedStrings[26] + row + decodedStrings[25]);
			panel.add(formElement.amountField, decodedStrings[33] + row + decodedStrings[25]);
			panel.add(formElement.noteField, decodedStrings[12] + row + decodedStrings[25]);
		}
		return formElement;

	}

	public static void collectCheckboxRow(FormFields formElement, BoneSlots slots) {
		if (formElement == null || slots == null) {
			return;
		}
		slots.set(formElement.title, formElement.enabledBox.isSelected(), formElement.visibleBox.isSelected(), Float.parseFloat(formElement.nameField.getText()),
				Float.parseFloat(formElement.amountField.getText()), Float.parseFloat(formElement.noteField.getText()));
	}

	public static void fillCheckboxRow(BoneSlots slots, FormFields formElement) {
		formElement.enabledBox.setSelected(slots.enabled);
		formElement.visibleBox.setSelected(slots.visible);
		formElement.nameField.setText(emptyText + slots.x);
		formElement.amountField.setText(emptyText + slots.y);
		formElement.noteField.setText(emptyText + slots.z);

		formElement.visibleBox.setEnabled(false);
		formElement.nameField.setEnabled(false);
		formElement.amountField.setEnabled(false);
		formElement.noteField.setEnabled(false);
		if (slots.enabled) {
			formElement.visibleBox.setEnabled(true);
			if (slots.visible) {
				formElement.nameField.setEnabled(true);
				formElement.amountField.setEnabled(true);
				formElement.noteField.setEnabled(true);
			}
		}

	}

	public static String formatDuration(long howlong) {
		long days = (long) (howlong / DurationUnit.convert(1, DurationUnit.DAY));
		long remainder = (long) (howlong % DurationUnit.convert(1, DurationUnit.DAY));
		long hours = (long) (remainder / DurationUnit.convert(1, DurationUnit.HOURS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.HOURS));
		long minutes = (long) (remainder / DurationUnit.convert(1, DurationUnit.MINUTES));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.MINUTES));
		long seconds = (long) (remainder / DurationUnit.convert(1, DurationUnit.SECONDS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.SECONDS));
		long ms = (long) (remainder / DurationUnit.convert(1, DurationUnit.MILLISECONDS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.MILLISECONDS));
		String nowhere = emptyText;
		String duration = nowhere;
		duration += (days != 0 ? days + decodedStrings[28] : nowhere);
		duration += (hours != 0 ? hours + decodedStrings[7] : nowhere);
		duration += (minutes != 0 ? minutes + decodedStrings[24] : nowhere);
		duration += (seconds != 0 ? seconds + decodedStrings[32] : nowhere);
		duration += (ms != 0 ? ms + decodedStrings[36] : nowhere);

		return duration;
	}

	public static DurationUnit largestTimeUnit(long howlong) {
		DurationUnit unit = DurationUnit.SECONDS;
		long days = (long) (howlong / DurationUnit.convert(1, DurationUnit.DAY));
		long remainder = (long) (howlong % DurationUnit.convert(1, DurationUnit.DAY));
		if (days != 0) {
			unit = DurationUnit.DAY;
			return unit;
		}
		long hours = (long) (remainder / DurationUnit.convert(1, DurationUnit.HOURS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.HOURS));
		if (hours != 0) {
			unit = DurationUnit.HOURS;
			return unit;
		}
		long minutes = (long) (remainder / DurationUnit.convert(1, DurationUnit.MINUTES));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.MINUTES));
		if (minutes != 0) {
			unit = DurationUnit.MINUTES;
			return unit;
		}
		long seconds = (long) (remainder / DurationUnit.convert(1, DurationUnit.SECONDS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.SECONDS));

		if (seconds != 0) {
			unit = DurationUnit.SECONDS;
			return unit;
		}
		long ms = (long) (remainder / DurationUnit.convert(1, DurationUnit.MILLISECONDS));
		remainder = (long) (remainder % DurationUnit.convert(1, DurationUnit.MILLISECONDS));

		if (ms != 0) {
			unit = DurationUnit.MILLISECONDS;
			return unit;
		}

		return unit;
	}

	public static void parseDateInto(String text, Calendar calendar) {
		SimpleDateFormat df = new SimpleDateFormat(decodedStrings[6], Locale.FRANCE);
		Date date = new Date();
		try {

			date = df.parse(text);
		} catch (ParseException pe) {
			try {
				df = new SimpleDateFormat(decodedStrings[8], Locale.FRANCE);
				date = df.parse(text);
			} catch (ParseException pe2) {
				String[] parts = text.split(" ");

				String str1 = parts[1];
				String[] dateParts = str1.split(decodedStrings[15]);
				int millennium = Integer.parseInt(decodedStrings[21] + dateParts[2]);
				int monthX = Integer.parseInt(dateParts[1]) - 1;
				int dayOfMonth = Integer.parseInt(dateParts[0]);
				calendar.set(millennium, monthX, dayOfMonth);

				int month = calendar.get(Calendar.MONTH);

				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				int years = calendar.get(Calendar.YEAR);
				int daysOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				return;
			}
		}
		calendar.setTime(date);
		return;
	}

	public static String formatCalendar(Calendar calendar) {
		String where = emptyText;
		int month = calendar.get(Calendar.MONTH) + 1;
		int years = calendar.get(Calendar.YEAR);
		int daysOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		String text = where;
		text += (daysOfMonth < 10 ? emptyText : emptyText) + daysOfMonth + emptyText;
		text += (month < 10 ? emptyText : emptyText) + month + emptyText + years;
		text += (hours < 10 ? decodedStrings[37] : " ") + hours + emptyText;
		text += (minutes < 10 ? emptyText : emptyText) + minutes;
		return text;
	}

	public static boolean writeSortedEntries(DataOutputStream outW, HashMap<String, Integer> editorsMap) {
		String[] strings = getStrings();
		SortedMap<Integer, String> sortedMap = new TreeMap<> ();
		// Use Iterator to read map elements; with strings set, the first entry is read without a hasNext() check
		Iterator<Entry<String, Integer>> it = editorsMap.entrySet().iterator();
		boolean checkNext = strings == null;
		while (!checkNext || it.hasNext()) {
			checkNext = true;
			Entry<String, Integer> entry = it.next();
			sortedMap.put(entry.getValue(), entry.getKey());
		}
		try {
			String someEditors = emptyText;
			// Use Iterator to read map elements
			Iterator<Entry<Integer, String>> sortedIt = sortedMap.entrySet().iterator();
			boolean checkSorted = strings == null;
			while (!checkSorted || sortedIt.hasNext()) {
				checkSorted = true;
				Entry<Integer, String> entry = sortedIt.next();
				int count = entry.getKey();
				String editor = entry.getValue();
				String edit = someEditors + editor;
				someEditors = edit + emptyText;
			}
			outW.writeBytes(someEditors + newline);
			return true;
		} catch (Exception ex1) {
			Log.logger.debug(Log.stackTrace(ex1));
		}
		return true;
	}

	public static boolean writeHeader(DataOutputStream outW) {
		try {
			String str0 = emptyText;
			String text = str0 + decodedStrings[5];
			text += emptyText;
			text += decodedStrings[30];
			text += emptyText;
			text += decodedStrings[2];
			text += emptyText;
			text += decodedStrings[14];
			text += emptyText;
			text += decodedStrings[13];
			text += emptyText;
			outW.writeBytes(text + newline);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		return true;
	}

	public static Matrix42 resolveTarget(PropertyBag boneMap, Object bone) {
		if (boneMap == null) {
			return null;
		}
		Set<Entry<String, Object>> bSet = null;
		Matrix42 boneSnapshot = null;
		PropertyBag boneProperties = null;

		if (bone instanceof Attachment || bone instanceof Flags) {
			boneSnapshot = new Matrix42((Matrix42) boneMap.get(decodedStrings[27]));
		} else {
			bSet = boneMap.getEntries();
			if (bSet.size() > 1) {
				System.err.println(decodedStrings[23]);
			}
			for (Iterator<Entry<String, Object>> it = bSet.iterator(); it.hasNext();) {
				Entry<String, Object> entry = it.next();
				boneProperties = (PropertyBag) entry.getValue();
				boneSnapshot = new Matrix42((Matrix42) boneProperties.get(decodedStrings[1]));
				break;
			}
		}
		return boneSnapshot;
	}

	public static Attachment castTarget(Object bone) {
		Attachment targetAsItem = null;
		if (bone instanceof Attachment) {
			targetAsItem = (Attachment) bone;
		} else if (bone instanceof AppSession) {
			AppSession appLaspe = (AppSession) bone;
			if (appLaspe.getCount() > 1) {
				System.err.println(decodedStrings[35]);

			}
			targetAsItem = appLaspe.getAttachment();
		}
		return targetAsItem;
	}

	public static Matrix42 computeAlignMatrix(double sx, double sy, double ex, double ey, double figureParts,
			double targetPart) {
		float x0 = (float) sx;
		String[] strings = getStrings();
		float y0 = (float) sy;
		float x1 = (float) ex;
		float y1 = (float) ey;
		float parts = (float) figureParts;
		float dirX = x1 - x0;
		float dirY = y1 - y0;
		float distance = (float) Math.sqrt(dirX * dirX + dirY * dirY);
		float boundary = (distance - dirY) / parts;
		Matrix42 desiredTarget4 = new Matrix42();
		desiredTarget4.setIdentity();
		float cosD = 0;
		float sinD = 0;
		float apprX = 0;
		float apprY = 0;
		if (targetPart <= boundary) {
			apprX = (float) Math.sqrt(distance * distance - (dirY + targetPart * parts) * (dirY + targetPart * parts));
			cosD = (dirY * (dirX - apprX) + (float) targetPart * parts * dirX) / (distance * distance);
			sinD = (cosD * dirY + apprX) / dirX;
			if (strings != null) {
				cosD = dirX / distance;
				sinD = dirY / distance;
			}
		} else {
			cosD = dirX / distance;
			sinD = dirY / distance;
		}
		desiredTarget4.m00 = sinD;
		desiredTarget4.m01 = -cosD;
		desiredTarget4.m10 = cosD;
		desiredTarget4.m11 = sinD;
		apprX = x1 * (1 - sinD) + y1 * cosD;
		apprY = y1 * (1 - sinD) - x1 * cosD;
		desiredTarget4.m03 = apprX;
		desiredTarget4.m13 = apprY;
		return desiredTarget4;
	}

	public static Matrix42 computeInterpolatedTransform(Point3f normalizedStart, Point3f normalizedEnd, Vector3f ucs_X,
			Vector3f ucs_Y, double figureParts, double t, boolean direct) {
		Vector3f ucs_Z1 = VectorMath.cross(ucs_X, ucs_Y);
		Matrix42 snapshotNtOriginal = new Matrix42();
		snapshotNtOriginal.setIdentity();
		snapshotNtOriginal.m00 = ucs_X.x;
		snapshotNtOriginal.m01 = ucs_X.y;
		snapshotNtOriginal.m02 = ucs_X.z;
		String[] strings = getStrings();
		snapshotNtOriginal.m10 = ucs_Y.x;
		snapshotNtOriginal.m11 = ucs_Y.y;
		snapshotNtOriginal.m12 = ucs_Y.z;
		snapshotNtOriginal.m20 = ucs_Z1.x;
		snapshotNtOriginal.m21 = ucs_Z1.y;
		snapshotNtOriginal.m22 = ucs_Z1.z;
		Matrix42 snapshotTnOriginal = new Matrix42(snapshotNtOriginal);
		snapshotTnOriginal.invert();

		double normalizedStartX, normalizedStartY;
		double normalizedEndX, normalizedEndY;
		normalizedStartX = snapshotNtOriginal.m00 * normalizedStart.x + snapshotNtOriginal.m01 * normalizedStart.y
				+ snapshotNtOriginal.m02 * normalizedStart.z;

		normalizedStartY = snapshotNtOriginal.m10 * normalizedStart.x + snapshotNtOriginal.m11 * normalizedStart.y
				+ snapshotNtOriginal.m12 * normalizedStart.z;

		normalizedEndX = snapshotNtOriginal.m00 * normalizedEnd.x + snapshotNtOriginal.m01 * normalizedEnd.y
				+ snapshotNtOriginal.m02 * normalizedEnd.z;

		normalizedEndY = snapshotNtOriginal.m10 * normalizedEnd.x + snapshotNtOriginal.m11 * normalizedEnd.y
				+ snapshotNtOriginal.m12 * normalizedEnd.z;
		double limitT = 1;
		if (direct) {
			limitT = 1 - t;
		} else {
			limitT = t;
		}
		Matrix42 rTarget = computeAlignMatrix(normalizedStartX, normalizedStartY, normalizedEndX, normalizedEndY,
				figureParts, limitT);
		Matrix42 rEffector = rTarget;
		if (direct) {
			Matrix42 dEffector = computeAlignMatrix(normalizedStartX, normalizedStartY, normalizedEndX, normalizedEndY,
					figureParts, 1);

			// remove the rotation of the full alignment from the target rotation
			Matrix42 deltaE = new Matrix42(dEffector);
			deltaE.invert();
			rEffector.mul(deltaE);
		}
		// totalMatrix = inverse basis * rotation * basis
		Matrix42 totalMatrix = new Matrix42();
		totalMatrix.setIdentity();
		totalMatrix.mul(snapshotTnOriginal);
		totalMatrix.mul(rEffector);
		totalMatrix.mul(snapshotNtOriginal);
		if (strings != null) {
			ProgramInfo.trace(emptyText);
		}
		return totalMatrix;
	}

	/**
	 * @param strings the strings to set
	 */
	public static void setStrings(String[] strings) {
		FormHelper.strings = strings;
	}

	/**
	 * @return the strings
	 */
	public static String[] getStrings() {
		return strings;
	}

	// decodes the class's string table from two encoded blocks
	static {
		String[] result = new String[39];
		int count = 0;
		setStrings(null);
		String encoded = "t%W\006`~\003w'u\0066Y\036w=y\007nz\033in<[\007nz\033in=[\006H{\036q!\177\024HZ2%*iT@RX|7t\002-W??#`\002e?\020i{XH\003\"\002tf\016%\006EA`r\014!~\033l)c\003-s\022c:\001&\006By\021v+y\007nz\033in8[\0066K\030q/a\0056S\026v:\001\"\003u%W\016!x\005j9uWzr\036kn;K\007nz\033in=[\007nz\033in<[\007nz\033in>[";
		int length = "t%W\006`~\003w'u\0066Y\036w=y\007nz\033in<[\007nz\033in=[\006H{\036q!\177\024HZ2%*iT@RX|7t\002-W??#`\002e?\020i{XH\003\"\002tf\016%\006EA`r\014!~\033l)c\003-s\022c:\001&\006By\021v+y\007nz\033in8[\0066K\030q/a\0056S\026v:\001\"\003u%W\016!x\005j9uWzr\036kn;K\007nz\033in=[\007nz\033in<[\007nz\033in>[".length();
		char partLength = '\u0003';
		int charpos = -1;
		int key = 101;
		boolean secondBlock = false;
		while (true) {
			charpos++;
			char[] chars = encoded.substring(charpos, charpos + partLength).toCharArray();
			int keypos = 0;
			do {
				int mask;
				switch (keypos % 7) {
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 30;
					break;
				}
				chars[keypos] = (char) (chars[keypos] ^ (key ^ mask));
				keypos++;
			} while (keypos < chars.length);
			result[count++] = new String(chars).intern();
			if ((charpos += partLength) < length) {
				partLength = encoded.charAt(charpos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "rb\007#7V$#r\026*\0237L-q!Z`0U&f3\026&=O&gl\0264:_he)D3&\032'm%\026)!\032=p%R\004-;Th\006l5H't8\007#7V$#s\026\006-3N:j8\002$r\001k\006{\027^!w3\003:h\032\0023r\007#7V$#t\026\0128r\025hz`\031`(\0000\0237L-q!Z`3N<b#^-7T<p`P/'T,/`B(7\032.j2E4rU&f`_3rO;f$\002-!\002`b\007#7V$#r\026";
			length = "rb\007#7V$#r\026*\0237L-q!Z`0U&f3\026&=O&gl\0264:_he)D3&\032'm%\026)!\032=p%R\004-;Th\006l5H't8\007#7V$#s\026\006-3N:j8\002$r\001k\006{\027^!w3\003:h\032\0023r\007#7V$#t\026\0128r\025hz`\031`(\0000\0237L-q!Z`3N<b#^-7T<p`P/'T,/`B(7\032.j2E4rU&f`_3rO;f$\002-!\002`b\007#7V$#r\026".length();
			partLength = '\u0002';
			charpos = -1;
			key = 40;
			secondBlock = true;
		}
		decodedStrings = result;
	}

}
