package unnamed;

/**
 * <p>Applies the config to the registry when a record action arrives.</p>
 *
 */
class ForwardingHandler implements Listener2 {

    final DialogRegistry registry;
    private final Config config;

    ForwardingHandler(DialogRegistry registry, Config config) {
        super();
        this.registry = registry;
        this.config = config;
    }

    @Override
    public void onAction(BaseRecord record) {
        config.apply(registry);
    }
}
