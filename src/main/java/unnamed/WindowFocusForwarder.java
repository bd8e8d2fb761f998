/*
 * Window focus listener for a language dialog. On gaining focus it refreshes the main view when an
 * application context is set, and then always selects the current language. Losing focus needs no
 * action.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusForwarder implements WindowFocusListener {
    final LanguageDialog owner;
    WindowFocusForwarder(LanguageDialog parent) {
        owner = parent ;
    }
    @Override
    public void windowGainedFocus(final WindowEvent windowEvent) {
        if (owner.appContext != null)  {
            owner.appContext.getMainView().refresh();
        }
        owner.selectCurrentLanguage() ;
    }
    @Override
    public void windowLostFocus(final WindowEvent windowEvent) {
    }
}
