package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The system the program runs on, as the preferences' System tab shows it: Java, operating system, processors, memory. */
public class SystemInfoPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public SystemInfoPanel() {
        super(new GridLayout(0, 2, 8, 2));
        Runtime runtime = Runtime.getRuntime();
        add("Java", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
        add("OS", System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
        add("Processors", String.valueOf(runtime.availableProcessors()));
        add("Memory", (runtime.totalMemory() >> 20) + " / " + (runtime.maxMemory() >> 20) + " MB");
    }

    private void add(String name, String value) {
        add(new JLabel(Translator.translate(name)));
        add(new JLabel(value));
    }
}
