/*
 * Callback that receives the Throwable describing a failure.
 */
package app.net;

public interface ErrorListener {

    void onError(Throwable reason);
}
