package unnamed;

/** Shows how far the start has come. */
public interface SplashView {

    void setStatus(String status);

    void setProgress(double percentage);

    void dismiss();
}
