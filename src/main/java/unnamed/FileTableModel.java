/*
 * Swing table model that holds an ordered list of FileRecord rows, one per table row, with ten
 * fixed columns whose titles and value classes come from FileColumn. Reads and writes map the
 * column index through ColumnKind.columns to the matching FileRecord getter or setter, and any
 * exception there is logged with a prefix from errorMessages and swallowed. Adding or removing a
 * row fires a full data-changed event, while setValueAt fires a single-row update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class FileTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -1849750454719642016L;

    /**
     * Backing list in model order; its index is the model row index, which differs from the view
     * index once a JTable sorts or filters.
     */
    List<FileRecord> rows = new ArrayList<FileRecord>();
    
    String[] columnNames = new String[] {
        FileColumn.FILETYPE.getTitle(),
        FileColumn.FILEPATH.getTitle(),
        FileColumn.FILENAME.getTitle(),
        FileColumn.FILEEXT.getTitle(),
        FileColumn.ID.getTitle(),
        FileColumn.OUTPUTNAME.getTitle(),
        FileColumn.POSITION.getTitle(),
        FileColumn.STATUS.getTitle(),
        FileColumn.STATE.getTitle(),
        FileColumn.COMMENT.getTitle()
    };

    /**
     * Kept in the same order as columnNames, so getColumnClass returns the class for the column
     * titled at that index; JTable uses it to pick a renderer.
     */
    Class<?>[] columnClasses = new Class<?>[] {
        FileColumn.FILETYPE.getValueClass(),
        FileColumn.FILEPATH.getValueClass(),
        FileColumn.FILENAME.getValueClass(),
        FileColumn.FILEEXT.getValueClass(),
        FileColumn.ID.getValueClass(),
        FileColumn.OUTPUTNAME.getValueClass(),
        FileColumn.POSITION.getValueClass(),
        FileColumn.STATUS.getValueClass(),
        FileColumn.STATE.getValueClass(),
        FileColumn.COMMENT.getValueClass()
    };
    
    final ColumnKind columnKind;
    
    FileTableModel(ColumnKind columnKind) {
        this.columnKind = columnKind;
    }

    public void refresh() {
        fireTableDataChanged();
    }

    public void notifyRowsUpdated(final int first, final int last) {
        fireTableRowsUpdated(first, last);
    }

    /**
     * modelIndex must be a model index; later rows shift down by one, so any index a caller holds
     * above it is now off by one.
     */
    public void removeRow(int modelIndex) {
        rows.remove(modelIndex);
        fireTableDataChanged();
    }

    @Override public int getRowCount() { 
        return rows.size(); 
    }

    @Override public int getColumnCount() { 
        return columnNames.length; 
    }

    @Override public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // Values are chosen through ColumnKind.columns, not columnNames, so both must list
            // columns in the same order, or a title would show another field's value.
            switch (ColumnKind.columns[columnIndex]) {
                case FILETYPE : return rows.get(rowIndex).getFileType();
                case FILEPATH : return rows.get(rowIndex).getFilePath();
                case FILENAME : return rows.get(rowIndex).getFileName();
                case FILEEXT : return rows.get(rowIndex).getFileExt();
                case ID : return rows.get(rowIndex).getId();
                case OUTPUTNAME : return rows.get(rowIndex).getOutputName();
                case POSITION : return rows.get(rowIndex).getPosition();
                case STATUS : return rows.get(rowIndex).getStatus();
                case STATE : return rows.get(rowIndex).getState();
                case COMMENT : return rows.get(rowIndex).getComment();
            }
        } catch (final Exception ignore) {
            // A bad row or column index, or an exception from a getter, lands here: it is logged,
            // and the cell gets null instead of the paint failing.
            Log.logger.error(errorMessages[0] + ignore.toString());
        }
        
        return null;
    }

    /**
     * Returns the live list, not a copy; changes made through it fire no events, so the caller
     * must follow them with refresh or notifyRowsUpdated.
     */
    public List<FileRecord> getRows() {
        return rows;
    }

    public FileRecord getRow(int rowIndex) {
        return rows.get(rowIndex);
    }

    /**
     * The new row's index is read before listeners run; for example, three rows become four and 3
     * is returned.
     */
    public int addRow(final FileRecord record) {
        rows.add(record);
        int rowIndex = getRowCount() - 1;
        fireTableDataChanged();
        
        return rowIndex;
    }

    @Override public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    /**
     * No cell is editable, so JTable never calls setValueAt itself; only direct calls reach it.
     */
    @Override public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override public void setValueAt(Object value, int rowIndex, int columnIndex) {
        Logger2[] loggers = FileRecord.getLoggers();
        try {
            // With loggers present, only the matching setter runs and one row-update event fires.
            // Without them, control runs through every later case with the same value and reaches
            // default, which turns refresh off, unless a cast on the way throws first and the
            // catch logs it.
            boolean refresh = true;
            // a case falls through to the next one unless loggers are present
            switch (ColumnKind.columns[columnIndex]) {
                case FILETYPE :
                    rows.get(rowIndex).setFileType((FileTypeInfo) value); 
                    if (loggers != null) {
                        break;
                    }

                case FILEPATH : 
                    rows.get(rowIndex).setFileName(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                case FILENAME :
                    rows.get(rowIndex).setFileName(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                case FILEEXT : 
                    rows.get(rowIndex).setFileName(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                case ID : 
                    rows.get(rowIndex).setId(((Integer) value).intValue()); 
                    if (loggers != null) {
                        break;
                    }

                case OUTPUTNAME : 
                    rows.get(rowIndex).setOutputName(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                case POSITION : 
                    rows.get(rowIndex).setPosition(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                case STATUS : 
                    rows.get(rowIndex).setStatus(((Integer) value).intValue()); 
                    if (loggers != null) {
                        break;
                    }

                case STATE : 
                    rows.get(rowIndex).setState(((Integer) value).intValue()); 
                    if (loggers != null) {
                        break;
                    }

                case COMMENT : 
                    rows.get(rowIndex).setComment(((String) value)); 
                    if (loggers != null) {
                        break;
                    }

                default : refresh = false;
            }

            if (refresh) {
                fireTableRowsUpdated(rowIndex, rowIndex);
            }
        } catch (final Exception ignore) {
            Log.logger.error(errorMessages[1] + ignore.toString());
        }
    }

    private final static String[] errorMessages;
    
    static {
        // Builds errorMessages from temp0 as length-prefixed segments: the first segment is 22
        // chars, and after each segment the next char gives the length of the following one. Each
        // char is XORed with 0167 and a mask picked by its position mod 7. Entry 0 prefixes read
        // errors and entry 1 write errors.
        String temp0 = "9rFK2\032(\010vIA}\032`\0373K@1\0022Z\0259rFK2\032(\011v\\\005)\006mZpMI1T(";
        String[] temp1 = new String[2];
        int n = 0;

        int i = -1;
        int c = 22;
        while (true) {
            i++;
            char[] privateConfig = temp0.substring(i, i + c).toCharArray();
            
            int key = 0167;
            int j = 0;
            do {
                privateConfig[j] ^= (key ^ (j % 7 == 0 ? 0xd : j % 7 == 1 ? 0x64 : j % 7 == 2 ? 0x5f : j % 7 == 3 ? 0x52 : j % 7 == 4 ? 0x2a : j % 7 == 5 ? 0x19 : 0x7f));
                j++;
            } while (j < privateConfig.length);
            
            temp1[n++] = new String(privateConfig).intern();
            if ((i += c) >= temp0.length()) {
                break;
            }
            c = temp0.charAt(i);
        }
        
        errorMessages = temp1;
    }
}
