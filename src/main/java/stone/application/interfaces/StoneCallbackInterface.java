package stone.application.interfaces;

/**
 * Told by a provider, on the main thread, whether its work succeeded.
 */
public interface StoneCallbackInterface {
    void onSuccess();

    void onError();
}
