/*
 * Builds a modal dialog that lists the given strings, one row per string, inside a scroll pane
 * with a close button below. The constructor stores the list, and initLayout sizes the window and
 * calls buildItemPane. buildItemPane resolves each string through the Environment into an ItemRow
 * and puts a separator after each row. Every layout constraint, the title and the button text come
 * from the table S, which the static initializer fills before any instance is built. After layout,
 * the constructor may bump InfoFieldPanel's state.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Must be non-null, because buildItemPane calls items.size() and items.iterator(). Each
	 * element becomes one row, in list order.
	 */
	private List<String> items;

	/**
	 * Create the dialog.
	 */
	public ItemListDialog(JFrame frame, Environment environment, String... items) {
		// Arrays.asList wraps the array in a fixed-size list backed by it, then hands off to the
		// List constructor.
		this(frame, environment, Arrays.asList(items));
	}
	
	public ItemListDialog(JFrame frame, Environment environment, List<String> items) {
		super(frame, Dialog.ModalityType.APPLICATION_MODAL);
		// The status code is read before layout. If Marker.getCurrent() is non-null afterwards,
		// the state is set to this code plus one, so a code of 0 gives state 1.
		int statusCode = InfoFieldPanel.getStatusCode();
		// This has to be assigned before initLayout, which reads it through buildItemPane.
		this.items = items;
		initLayout(environment);
		if (Marker.getCurrent() != null) {
			InfoFieldPanel.setState(statusCode + 1);
		}
	}
	
	private void initLayout(Environment environment) {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(S[7]);
		// A non-zero state overrides the parent-based placement below, even when a parent exists.
		int state = InfoFieldPanel.getState();
		getContentPane().setLayout(new MigLayout("", S[10], S[6]));
		setResizable(false);
		if ( getParent() != null ) {
			setBounds(getParent().getX(), getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(getParent().getWidth()/2, getParent().getHeight()/2));
		}
		// This runs after the parent branch, so the parent's origin is kept only when there is a
		// parent and state is 0. Otherwise the dialog goes to (100,100) with a 512x512 cap.
		if ( getParent() == null || state != 0 ) {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}
		{
			JScrollPane scrollPane = buildItemPane(environment);
			getContentPane().add(scrollPane, S[9]);
		}
		{
			JButton btnClose = new JButton(S[5]);
			// The button disposes the dialog, which has the same effect as the window close
			// operation set above.
			btnClose.addActionListener((ae)->dispose());
			getContentPane().add(btnClose, S[2]);
		}
		// pack resizes the dialog to its preferred layout size, replacing the 356x356 size from
		// setBounds, but the location stays.
		pack();
	}
	
	private JScrollPane buildItemPane(Environment environment) {
		JPanel scrollPaneContent = new JPanel();
		int statusCode = InfoFieldPanel.getStatusCode();
		StringBuilder sb = new StringBuilder();
        // The row spec is S[0] followed by one S[4] per item. For 3 items that is S[0] plus three
        // S[4]. An empty list gets one S[4] when the status code is 0, and none otherwise.
        sb.append(S[0]);
		// with a zero status code the first row is always added
		for ( int idx = 0 ; (statusCode == 0 && idx == 0) || idx < items.size() ; ++idx ) {
        	sb.append(S[4]);
        }
        scrollPaneContent.setLayout(new MigLayout("", S[8], sb.toString()));
        
        // Each item takes two consecutive grid indexes, with the row on the even one and the
        // separator on the odd one. For items "a","b" the row goes in 0, a separator in 1, a row
        // in 2 and a separator in 3.
        int vindex = 0;
        Iterator<String> iterator = items.iterator();
        while ( iterator.hasNext() ) {
        	String item = iterator.next();
        	// resolve is called once per element, so duplicate strings give duplicate rows.
        	Environment.Resolution res = environment.resolve(item);
        	ItemRow row = new ItemRow(res);
        	scrollPaneContent.add(row, String.format(S[1], vindex));
            ++vindex;
        	JSeparator separator = new JSeparator();
        	scrollPaneContent.add(separator, String.format(S[3], vindex));
        	++vindex;
        }
		JScrollPane scrollPane	= new JScrollPane(scrollPaneContent);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Content can only grow vertically, so the vertical bar is always present and horizontal
		// scrolling is disabled.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		if ( getParent() != null ) {
			scrollPane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight()/2));
		}
		// The status code is read again here, separately from the constructor. A missing parent or
		// a zero code replaces the parent-based cap with 356x356.
		if ( getParent() == null || statusCode == 0 ) {
			scrollPane.setMaximumSize(new Dimension(356, 356));
		}
		return scrollPane;
	}
	
	private static final String[] S;
	// Decodes the string table from its two encoded parts
	static {
        // There are 11 slots, filled in order by the loop. Each decoded piece becomes the next
        // entry.
        String[] strings = new String[11];
        int stringIndex = 0;
        String combined = "k\014\017S4)z:rl\0255iqh-;H\025S4)z:rl\001}$zs%\"Hq7\177}*8\017S4)z:rl\0255iqh-;H\004k\014\036K\005s=*e\177\010k67ym\037\027m\005y% {i";
        int combinedLength = combined.length();
        int index = -1;
        int length = 2;
        int key = 34;
        boolean lastPart = false;
        // Each pass takes length chars starting at index. The first piece's length is the initial
        // value, and the char right after each piece gives the next piece's length, which the
        // index++ at the top skips past.
        while (true) {
            index++;
            char[] chars = combined.substring(index, index + length).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                // Each char is XORed with key ^ mask, where mask cycles through seven values by
                // position modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[stringIndex++] = new String(chars).intern();
            index += length;
            // When the end of the first part is reached, the loop switches to the second part with
            // its own key and first length. The end of the second part stops the loop.
            if (index < combinedLength) {
                length = combined.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            combined = "z'&h|\177}G)8kV\015B%8k+c}\021l3ud$\006z'&h|\016";
            combinedLength = combined.length();
            index = -1;
            length = 12;
            key = 51;
            lastPart = true;
        }
        // S is assigned only after every piece has been decoded.
        S = strings;
	}
	
}
