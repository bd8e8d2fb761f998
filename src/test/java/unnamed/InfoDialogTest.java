package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The About box, opened as the viewer's info button opens it. */
class InfoDialogTest {

    @Test
    void infoButtonShowsVersionProjectLocationAndItsLinks() throws Exception {
        AppContext4 env = ViewerFixture.env();
        AppContext context = AppContext.getInstance();
        // The licence is kept so the finally block can put it back, because the context is shared
        // with every other test in this run.
        RuntimeChecks licence = context.getLicense();
        // the licence a start reads (the fixture starts behind it, without one)
        context.setLicense(new RuntimeChecks(context, ProductType.MYSURVEYAPPLICATION));
        // showInfo is queued, not waited for, so this thread stays free to wait for the dialog
        // while the event thread shows it.
        SwingUtilities.invokeLater(env::showInfo);
        InfoDialog dialog = DialogWatcher.await(InfoDialog.class);
        try {
            // The licence item's label must match the licence set above, read back from the
            // context.
            assertNotNull(label(dialog, context.getLicense().getItem().getLabel()));
            List<String> texts = new ArrayList<>();
            for (JLabel label : DialogWatcher.all(dialog, JLabel.class))
                texts.add(label.getText());
            // This is an exact text match: description and build date are joined by single spaces
            // after "Version".
            assertTrue(texts.contains("Version " + VersionInfo2.getDescription() + " " + VersionInfo2.getBuildDate()), texts::toString);
            assertTrue(texts.contains(AppContext.getInstance().getProjectName()), texts::toString);
            Location location = AppEnvironment.getContext().getLocation();
            assertTrue(texts.contains(location.getTitle()), texts::toString);
            assertTrue(texts.contains(location.getFilePath().toString()), texts::toString);

            // each link opens the address it shows; the support link's is not the web site's
            JLabel site = label(dialog, "https://www.mysurvey.fr");
            JLabel support = label(dialog, "https://support.mysurvey.fr");
            assertEquals(site.getText(), link(site, UrlLinkListener.class).getUrl());
            assertEquals(support.getText(), link(support, SupportLinkListener.class).getUrl());
        } finally {
            // The dialog is disposed on the event thread and the old licence restored even when an
            // assertion failed.
            SwingUtilities.invokeAndWait(dialog::dispose);
            context.setLicense(licence);
        }
    }

    /**
     * isInstance also matches subclasses, so a UrlLinkListener lookup would also accept a
     * SupportLinkListener; the first match wins.
     */
    private static <L extends UrlLinkListener> L link(JLabel label, Class<L> type) {
        for (MouseListener listener : label.getMouseListeners())
            if (type.isInstance(listener))
                return type.cast(listener);
        throw new AssertionError("no link on " + label.getText());
    }

    /**
     * This fails the test instead of returning null when no label has exactly this text.
     */
    private static JLabel label(Container container, String text) {
        for (JLabel label : DialogWatcher.all(container, JLabel.class))
            if (text.equals(label.getText()))
                return label;
        throw new AssertionError("no label " + text);
    }
}
