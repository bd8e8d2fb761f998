/*
 * Each record event, whether added, removed, changed or selected, ignores the record and writes
 * the registry's settings through Settings2.writeSettings, giving one write per event.
 */
package unnamed;

/**
 * <p>Writes the settings for the registry whenever a record event arrives.</p>
 *
 */
class ForwardingListener implements Listener2 {

    final DialogRegistry registry;
    private final Settings2 settings;

    ForwardingListener(DialogRegistry registry, Settings2 settings) {
        super();
        this.registry = registry;
        this.settings = settings;
    }

    @Override
    public void onAdded(BaseRecord record) {
        settings.writeSettings(registry);
    }

    @Override
    public void onRemoved(BaseRecord record) {
        settings.writeSettings(registry);
    }

    @Override
    public void onChanged(BaseRecord record) {
        settings.writeSettings(registry);
    }

    @Override
    public void onSelected(BaseRecord record) {
        settings.writeSettings(registry);
    }

}
