/*
 * A modal dialog for picking a date, a time of day, or both, depending on the mode, that also
 * records whether OK was pressed. One Calendar holds the choice. The constructor loads it from the
 * given date, and the OK handler rebuilds it from the date picker and the three spinners. The Date
 * returned by getDate mirrors the Calendar, and when a caller sets that Date's time, the new time
 * is pushed back into the picker and spinners. Titles, labels and layout constraints are built
 * once, in the static initializer. Passing visible as true makes the constructor block until the
 * dialog closes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

    /**
     * Mode 0 adds only the date picker, mode 1 adds only the time spinners, and any other value
     * adds both (see the checks before each panel is added).
     */
    public static final int MODE_START = 0;
    public static final int MODE_END = 1;
    public static final int MODE_ANY = 2;

    /**
     * Only the OK handler sets this to true; Cancel, or closing the window any other way, leaves
     * it false.
     */
    private boolean confirmed;

    /**
     * Shared by the constructor, the OK handler, liveDate.setTime and getSelectedDate, so all of
     * them read and write one choice.
     */
    private Calendar calendar;

    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;
    private JXDatePicker picker;
    // the date getDate hands out: setting it shows that date and time, OK sets it to the choice
    @SuppressWarnings("serial")
    private final Date liveDate = new Date() {
        @Override
        public void setTime(long time) {
            super.setTime(time);
            // picker is assigned only near the end of the constructor, after the spinners exist.
            // The constructor's own setTime call therefore only stores the time, and without this
            // check it would use spinners that are still null.
            if (picker != null) {
                calendar.setTimeInMillis(time);
                picker.setDate(calendar.getTime());
                hourSpinner.setValue(calendar.get(Calendar.HOUR_OF_DAY));
                minuteSpinner.setValue(calendar.get(Calendar.MINUTE));
                secondSpinner.setValue(calendar.get(Calendar.SECOND));
            }
        }
    };

    private static final String[] strings;

    // Decodes the dialog's strings.
    static {
        // Sized for exactly the number of entries the two data strings produce; count indexes the
        // next free slot.
        String[] decoded = new String[23];
        int count = 0;
        String data = "\013M}c\035i1+\014}oPm\177 J)rUm\177*ZlhI\002\024q\006\014MgeXd\026,Iej\0358\177~\000hjTo17\014jcS|:=\006\024K{iJU\002\000g\004\024qR[\001u\006\024K{iJU\015,Iej\0358\177\177\000ntR\177\010,Iej\0358\177\177\003\001C~\010,Iej\0359\177\177\004\033Edc\001u";
        int dataLength = "\013M}c\035i1+\014}oPm\177 J)rUm\177*ZlhI\002\024q\006\014MgeXd\026,Iej\0358\177~\000hjTo17\014jcS|:=\006\024K{iJU\002\000g\004\024qR[\001u\006\024K{iJU\015,Iej\0358\177\177\000ntR\177\010,Iej\0358\177\177\003\001C~\010,Iej\0359\177\177\004\033Edc\001u".length();
        // The first chunk's length is given here. Every later chunk is preceded in the data by one
        // char holding its length, read after each chunk.
        char chunkLength = '\u001a';
        int pos = -1;
        outer:
        while (true) {
            int key = 45;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 1;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 43;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 37;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    // Each char is XORed with the key combined with a mask that cycles every 7
                    // positions, so index 8 uses the same mask as index 1.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The second string is exhausted, so the table is published and both loops
                        // end.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // The first string is exhausted. Decoding restarts on a second string with
                        // key 79 and part 0, staying in the inner loop until the second string is
                        // used up.
                        data = "~+\037D+\002X\015:\002\011:\015i/\037\001\177\013SIn\037\0152\017\012I*E)\022DDT7\022\025N+\007\010\177Z\035\034b\012\0106\015SUn\031\0158\002I\026N+\007\010\177Z\035\035b\012\0106\015SUn\010\0011\036X_\014~+\037D+\002X\015*\012\020:\004v\02309\010v)\031\013(7fp";
                        dataLength = "~+\037D+\002X\015:\002\011:\015i/\037\001\177\013SIn\037\0152\017\012I*E)\022DDT7\022\025N+\007\010\177Z\035\034b\012\0106\015SUn\031\0158\002I\026N+\007\010\177Z\035\035b\012\0106\015SUn\010\0011\036X_\014~+\037D+\002X\015*\012\020:\004v\02309\010v)\031\013(7fp".length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 79;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                part = 0;
            }
        }
    }

    public DateTimeDialog(int mode) {
        this(mode, new Date());
    }

    public DateTimeDialog(int mode, boolean visible) {
        this(mode, new Date(), visible);
    }

    public DateTimeDialog(int mode, Date date) {
        this(mode, date, true);
    }

    public DateTimeDialog(int mode, Date date, boolean visible) {
        super();
        Logger2[] flags = EntryEditorFrame.getFlags();
        this.confirmed = false;
        // For mode 0, the title is strings[20] when flags is null. Otherwise control falls
        // through, and since mode is not 1 the else branch replaces the title with strings[0].
        titleSelection:
        {
            if (mode == 0) {
                this.setTitle(strings[20]);
                if (flags == null) {
                    break titleSelection;
                }
            }

            if (mode == 1) {
                this.setTitle(strings[15]);
                if (flags != null) {
                    this.setTitle(strings[0]);
                }
            } else {
                this.setTitle(strings[0]);
            }
        }

        this.setModal(true);
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("", strings[4], strings[22]));
        this.setContentPane(contentPanel);

        JPanel panel = new JPanel();
        contentPanel.add(panel, strings[9]);
        new JButton(strings[11]);
        panel.setLayout(new MigLayout("", strings[8], strings[6]));
        // Lowered etched border with the title centred on the top edge.
        panel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, (Color)null), strings[16], 2, 2, null, null));
        this.calendar = Calendar.getInstance();
        // Milliseconds from the given date stay in the calendar, because the six-field set in the
        // OK handler leaves them untouched.
        this.calendar.setTime(date);
        JPanel datePanel = new JPanel();
        JXDatePicker datePicker;
        (datePicker = new JXDatePicker()).setDate(this.calendar.getTime());
        datePicker.setFormats(new DateFormat[]{new SimpleDateFormat(strings[17])});
        // Keeps getDate consistent with the initial date; the widgets are not touched yet because
        // picker is still null.
        this.liveDate.setTime(this.calendar.getTimeInMillis());
        datePanel.add(datePicker);
        // In mode 1 the picker is hidden but still holds the initial date, which the OK handler
        // reads.
        if (mode != 1) {
            panel.add(datePanel, strings[19]);
        }

        JPanel timePanel;
        (timePanel = new JPanel()).setLayout(new FlowLayout(1));
        timePanel.add(new JLabel(strings[13]));
        // Field 11 is HOUR_OF_DAY (0–23), and 12 and 13 below are MINUTE and SECOND.
        HourSpinnerModel hourModel = new HourSpinnerModel(this, this.calendar.get(11));
        this.hourSpinner = new JSpinner(hourModel);
        timePanel.add(this.hourSpinner);
        timePanel.add(new JLabel(strings[14]));
        MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, this.calendar.get(12));
        this.minuteSpinner = new JSpinner(minuteModel);
        timePanel.add(this.minuteSpinner);
        timePanel.add(new JLabel(strings[7]));
        SecondSpinnerModel secondModel = new SecondSpinnerModel(this, this.calendar.get(13));
        this.secondSpinner = new JSpinner(secondModel);
        timePanel.add(this.secondSpinner);
        if (mode != 0) {
            panel.add(timePanel, strings[3]);
        }

        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[18]);
        JButton btnAndroidConfirm;
        (btnAndroidConfirm = new JButton(strings[5])).addActionListener((e) -> {
            this.confirmed = true;
            Calendar cal;
            (cal = Calendar.getInstance()).setTime(datePicker.getDate());
            // Takes year, month and day (fields 1, 2, 5) from the picker and the time from the
            // spinners. For example, spinners at 14, 5 and 0 on the picked day give 14:05:00 of
            // that day.
            this.calendar.set(cal.get(1), cal.get(2), cal.get(5), ((Number)this.hourSpinner.getValue()).intValue(), ((Number)this.minuteSpinner.getValue()).intValue(), ((Number)this.secondSpinner.getValue()).intValue());
            // picker is now set, so this also refreshes the widgets just before the dialog is
            // disposed.
            this.liveDate.setTime(this.calendar.getTimeInMillis());
            this.dispose();
        });
        buttonPanel.setLayout(new MigLayout("", strings[21], strings[1]));
        buttonPanel.add(btnAndroidConfirm, strings[10]);
        JButton btnAndroidCancel;
        (btnAndroidCancel = new JButton(strings[2])).addActionListener((e) -> {
            this.confirmed = false;
            this.dispose();
        });
        buttonPanel.add(btnAndroidCancel, strings[12]);
        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on the screen; a 400×200 dialog on a 1920×1080 screen lands at (760, 440).
        this.setLocation((screenSize.width - this.getWidth()) / 2, (screenSize.height - this.getHeight()) / 2);
        this.setAlwaysOnTop(true);
        this.picker = datePicker;
        // On a modal dialog, setVisible(true) returns only after OK or Cancel disposes it, so the
        // code below then runs after the choice is made.
        this.setVisible(visible);
        if (Logger2.current() != null) {
            EntryEditorFrame.setFlags(new Logger2[]{null, null, null, null});
        }

    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    /** The chosen date, live: setting its time shows that date in the dialog; OK sets it to the choice. */
    public Date getDate() {
        return this.liveDate;
    }

    /**
     * A new Date from the calendar. After Cancel it still holds the initial date, or the last time
     * a caller set through getDate.
     */
    public Date getSelectedDate() {
        return this.calendar.getTime();
    }
}
