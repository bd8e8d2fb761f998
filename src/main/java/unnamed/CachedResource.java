package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** When the language dialog shows, its combo selects the current language. */
class CachedResource extends ComponentAdapter {

	private final LanguageDialog owner;

	CachedResource(LanguageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// This runs on every showing, so the combo also follows a language changed since the last
		// one.
		owner.selectCurrentLanguage();
	}
}
