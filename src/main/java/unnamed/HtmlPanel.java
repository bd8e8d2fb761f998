package unnamed;

import java.net.URISyntaxException;
import java.nio.file.Paths;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/** The page of a node of the site view; links to other pages open them in the same view. */
public class HtmlPanel extends JEditorPane {

	private static final long serialVersionUID = 1L;

	private final SceneNodeView view;

	public HtmlPanel(SceneNodeView view) {
		this.view = view;
		setEditable(false);
		setContentType("text/html");
		addHyperlinkListener(this::onLink);
	}

	private void onLink(HyperlinkEvent event) {
		if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED || event.getURL() == null) {
			return;
		}
		if (event.getURL().getRef() != null && getPage() != null && event.getURL().sameFile(getPage())) {
			scrollToReference(event.getURL().getRef());
			return;
		}
		try {
			view.loadPath(Paths.get(event.getURL().toURI()));
		} catch (URISyntaxException | IllegalArgumentException e) {
			Log.logger.warn(Log.describe(e));
		}
	}

	/** Scrolls to the text position; -1: the top of the page. */
	public void scrollTo(int position) {
		setCaretPosition(position < 0 ? 0 : Math.min(position, getDocument().getLength()));
	}
}
