package unnamed;

import java.awt.Component;

/** The About box's support link: a click opens the support address in the browser, the program's version in its query. */
public class SupportLinkListener extends UrlLinkListener {

	public SupportLinkListener(Component owner, String url) {
		super(owner, url);
	}

	@Override
	protected void open(String address) {
		try {
			InfoDialog.openBrowserUrl(address, "version", VersionInfo2.getDescription());
		} catch (Exception ex) {
			Log.logger.warn("Cannot open " + address + ": " + ex.getMessage());
		}
	}
}
