package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ItemActions
{
    public static void confirmDelete(MainFrame5 mainFrame, Category category)
    {
	Project3 project = mainFrame.getController();
	if (project.findItems(category, true, false).size() > 0) {
	    JOptionPane jp = new JOptionPane();
	    jp.showMessageDialog(mainFrame, messages[6],
		messages[13], JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	int n = JOptionPane.showConfirmDialog(mainFrame, messages[7], messages[3], JOptionPane.YES_NO_OPTION);
	if (n != JOptionPane.YES_OPTION)
	    return;

	if (project.findItems(category, false, false).size() > 0) {
	    n = JOptionPane.showConfirmDialog(mainFrame, messages[0] + category.getPath() +
		messages[15] + messages[16], messages[9], JOptionPane.YES_NO_OPTION);
	    if (n != JOptionPane.YES_OPTION) return;
	}
	
	project.deleteCategory(category);
    }
    
    public static void removeItem(Project3 project, Category category)
    {
	project.removeNode(project.getNode(category), true);
    }
    
    public static void exportToFile(MainFrame5 mainFrame, Category category)
    {
        final AppFileChooser 	chooser = new AppFileChooser();
	Logger2[]			     log_obj = Category.getLoggers();
	
	chooser.setDialogTitle(Messages.get(messages[12]));
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	chooser.setAcceptAllFileFilterUsed(false);
	chooser.addChoosableFileFilter(MainFrame5.configFileFilter);
	chooser.setFileFilter(MainFrame5.configFileFilter);
	chooser.setSelectedFile(new File(category.getPath()).getAbsoluteFile());

	int returnVal = chooser.showDialog(mainFrame, Messages.get(messages[4]));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
	   final String out_path = chooser.getSelectedFile().getAbsolutePath() + messages[11];
           try (FileOutputStream out = new FileOutputStream(out_path)) {
               category.writeTo (new ExportWriter (out), messages[14], messages[2], null, false, null);
            System.out.println (messages[10]);
           } catch (Exception failure) {
               Log.logger.error(messages[8] + Log.getStackTrace(failure));
           }
           chooser.setVisible(true);
        }
    }
   final static private String [] messages;


    public static void openEditor(MainFrame5 mainFrame, Category category)
    {
	Project3 session = mainFrame.getController();
	if (session.findItems(category, true, true).size() > 0)
	{
	    JOptionPane jp = new JOptionPane();
	    jp.showMessageDialog(mainFrame, messages[1],
		messages[5], JOptionPane.INFORMATION_MESSAGE);
	    return;
	}

	EntryEditorFrame2 frame = new EntryEditorFrame2(session, category);
	frame.setVisible(true);
	frame.pack();
    }


    public static void openObjectList(Project3 session, Category category)
    {
        ObjectListFrame	frame = new ObjectListFrame(session, category);
	frame.setVisible(true);
	frame.pack();
    }

    // Decodes the XOR-obfuscated string table, stored in two segments.
    static
    {
        String [] tab = new String[17];
        int index = 0;

        String k = "pl\002 \177!\015Bq\017/{%\015@e>\020 q<H\004|\006*z5\015Tr\002:q6\015Bq\017/{%^\004j\013&4?BPw\014-.rDP>\000\"zuY\004|\006cq6DP{\007cz=Z\012\003PrV\015`{\017&`7\015Iq\027*{<\006af\023,f&\006iq\027*{<Ae>\020 q<H\004|\006*z5\015Tr\002:q6\015Bq\017/{%^\004j\013&4?BPw\014-.rDP>\000\"zuY\004|\006cp7AAj\006'4<BS0\022`{\017&`7\015Pv\006cy=YMq\015|\035gq\026/prCKjC&l\"BVjC7|7\015Iq\027*{<\027\004\015iq\027*{<\015MpC6g7\017iq\027*{<\015Af\023,f&H@\004\012d\0123\021af\023,f&\015Pv\006cy=YMq\015\007iq\027*{<^\012Iq\027*{<\003@\177\027";
        int len = k.length();
        char step = '\u000e';
        int i = -1;
        int state = 35;
        boolean second = false;

        while (true) {
            final char[] ch = k.substring(++i, i + step).toCharArray();

            int v = 0;
            do {
                int m;

                switch (v % 7) {
                case 0: m = 7; break;
                case 1: m = 61; break;
                case 2: m = 64; break;
                case 3: m = 96; break;
                case 4: m = 55; break;
                case 5: m = 113; break;
                default: m = 14;
                }

                ch[v] = (char) (ch[v] ^ (state ^ m));
                v++;
            } while (v < ch.length);
            tab[index++] = new String(ch).intern();

            if ((i += step) < len) {
                step = k.charAt(i);
                continue;
            }
            if (second)
                break;

            second = true;
            k = "eQ\021\017\024`I\017Xb\"\005,M\025D5*\0103";
            len = k.length();
            step = '\u0002';
            i = -1;
            state = 76;
        }

        messages = tab;
    }
}
