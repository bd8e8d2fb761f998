/*
 * Event filter that accepts any image event only while DialogRegistry reports a current dialog;
 * the event itself is not examined.
 */
package app.image;

import unnamed.DialogRegistry;

class NotNullFilter implements ImageListener<ImageSource> {
    NotNullFilter() {
    }

    @Override
    public boolean accepts(ImageEvent<? extends ImageSource> event) {
        return DialogRegistry.getCurrent() != null;
    }
}
