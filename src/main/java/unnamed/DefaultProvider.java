package unnamed;

/** The start progress as log lines, for environments without a splash window. */
public class DefaultProvider implements SplashView {

    private final DialogRegistry host;

    public DefaultProvider(DialogRegistry host) {
        this.host = host;
    }

    @Override
    public void setStatus(String status) {
        Log.logger.info(host.getClass().getSimpleName() + ": " + status);
    }

    @Override
    public void setProgress(double percentage) {
        Log.logger.debug(host.getClass().getSimpleName() + ": " + Math.round(percentage) + " %");
    }

    @Override
    public void dismiss() {
    }
}
