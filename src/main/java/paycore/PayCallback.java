package paycore;

/**
 * Hears how a payment ended. Each method gets a message to show.
 */
public interface PayCallback {
    void onSuccess(String msg);

    void onCancel(String msg);

    void onFailure(String msg);
}
