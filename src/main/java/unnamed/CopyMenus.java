package unnamed;

import geom.Vector3Like;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.function.IntFunction;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Utility class for various copy menus that support copying text to the
 * clipboard.
 */
public class CopyMenus
{
    /**
     * Generates a record that can be pasted into a spreadsheet.
     *
     * @param record The record to generate.
     * @return The generated string.
     */
    public static String formatRecord(Vector3Like record)
    {
        return NumericCheck.format(record);
    }

    public static boolean stripPatterns;
    public static boolean collapseBlanks;

    /**
     * Apply pre-processing to text before copying, using the current
     * stripping settings.
     *
     * @param s String to sanitize.
     * @return Sanitized String.
     */
    public static String sanitize(String s)
    {
        return sanitizeWith(s, stripPatterns, collapseBlanks);
    }

    /**
     * Apply pre-processing to text before copying.
     *
     * @param s String to sanitize.
     * @param strip Whether the configured strip pattern is removed first.
     * @param collapse Whether the collapse replacement is applied first.
     * @return Sanitized String.
     */
    public static String sanitizeWith(String s, boolean strip, boolean collapse)
    {
        if (strip)
            s = s.replaceAll(Settings.getInstance().getStripPattern(), "");
        if (collapse)
        {
            s = s.replace("  ", " ");
        }
        return s.trim()
                .replaceAll("\r", "")
                .replaceAll("\n", " ")
                .replaceAll(strings[0], " ")
                .replaceAll(strings[2], " ")
                .replaceAll(" ", "\t");
    }

    /**
     * Puts a string in the clipboard.
     *
     * @param title Title context menu item.
     * @param toCopy Field whose sanitized text is copied to the system
     * clipboard.
     * @param name Prefix if not the empty string.
     */
    public CopyMenus(JTextField toCopy, String title, String name)
    {
        JPopupMenu popup = new JPopupMenu();
        attachMenu(toCopy, popup);
        JMenuItem copyTool = new JMenuItem(title);
        copyTool.addActionListener(e ->
        {
            final String text = sanitize(toCopy.getText());
            StringSelection copyText = name.equals("")
                    ? new StringSelection(text)
                    : new StringSelection(name + "\t" + text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copyText, null);
        });
        popup.add(copyTool);
    }

    /**
     * Puts a string in the clipboard.
     *
     * @param title Title context menu item.
     * @param toCopy Text area whose text is copied to the system clipboard.
     * @param name Prefix if not the empty string.
     */
    public CopyMenus(JTextArea toCopy, String title, String name)
    {
        JPopupMenu popup = new JPopupMenu();
        attachMenu(toCopy, popup);
        JMenuItem copyTool = new JMenuItem(title);
        copyTool.addActionListener(e ->
        {
            final String text = toCopy.getText();
            StringSelection copyText = name.equals("")
                    ? new StringSelection(text)
                    : new StringSelection(name + "\t" + text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copyText, null);
        });
        popup.add(copyTool);
    }
    /**
     * Puts a string in the clipboard.
     *
     * @param title Title context menu item.
     * @param toCopy Label to copy. If useToolTip is true, its tooltip text is
     * copied instead of its text.
     * @param name Marker text the copied string may be cut to; may be null.
     * @param useToolTip use the tooltip text instead
     */
    public CopyMenus(JLabel toCopy, String title, String name, boolean useToolTip)
    {
        JPopupMenu popup = new JPopupMenu();
        attachMenu(toCopy, popup);
        JMenuItem copyTool = new JMenuItem(title);
        copyTool.addActionListener(e ->
        {
            final String text = useToolTip ? toCopy.getToolTipText() : toCopy.getText();
            String cleanOld = text
                    .replace(strings[6], "")
                    .replace(strings[7], "")
                    .replace(strings[1], "\n");
            String toInsert = name == null || name.equals("")
                    ? cleanOld
                    : cleanOld.contains(name)
                            ? cleanOld.substring(cleanOld.indexOf(name))
                            : cleanOld;
            StringSelection copyText = new StringSelection(toInsert);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copyText, null);
        });
        popup.add(copyTool);
    }

    /**
     * Creates and attaches a popup menu on the JTable to set up right click
     * copy menus.
     *
     * @param table The table for which to add these menus.
     * @param lookup For a given index, what the row corresponds to
     * @param varMinus Text the copied table starts with
     */
    public static void addTableMenu(JTable table, IntFunction<Vector3Like> lookup, String varMinus)
    {
        JPopupMenu popup = new JPopupMenu();
        attachTableMenu(table, popup);
        JMenuItem copyHalo2 = new JMenuItem(Messages2.get(strings[5]));
        copyHalo2.addActionListener(e ->
        {
            Vector3Like h2 = lookup.apply(table.getSelectedRow());
            ClipboardUtil.copy(h2);
        });
        popup.add(copyHalo2);

        JMenuItem copyAll = new JMenuItem(Messages2.get(strings[4]));
        copyAll.addActionListener(e ->
        {
            int n = ((DefaultTableModel) table.getModel()).getRowCount();
            StringBuilder builder = new StringBuilder(varMinus);
            for (int i = 0; i < n; i++)
            {
                Vector3Like h2 = lookup.apply(i);
                builder.append(String.format(strings[3]));
                builder.append(formatRecord(h2));
            }
            ClipboardUtil.copy(builder.toString());
        });
        popup.add(copyAll);
    }

    /**
     * Attach the table right-click menu.
     *
     * @param table table to attach the menu to
     * @param popup menu to add to the table
     */
    protected static void attachTableMenu(JTable table, JPopupMenu popup)
    {
        table.addMouseListener(new TablePopupListener(table, popup));
    }

    /**
     * Attach the menu.
     *
     * @param c component to attach the menu to
     * @param popup menu to add to the component
     */
    protected static void attachMenu(Component c, JPopupMenu popup)
    {
        c.addMouseListener(new PopupListener(popup));
    }

    private static final String[] strings;

    // Decodes the packed string table and sets the default sanitizing flags.
    static
    {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "#u\004CcA\020\002_*\002Zo\010<nCW8w\022\023\010<nCW8d\021\010";
        int packedLength = "#u\004CcA\020\002_*\002Zo\010<nCW8w\022\023\010<nCW8d\021\010".length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 121;
        boolean secondBlock = false;
        while (true)
        {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondBlock)
                break;
            packed = "IcMI~\"\007I$QP\177pJ";
            packedLength = "IcMI~\"\007I$QP\177pJ".length();
            chunkLength = '\u0006';
            index = -1;
            key = 115;
            secondBlock = true;
        }
        strings = decoded;
        stripPatterns = true;
        collapseBlanks = false;
    }
}
