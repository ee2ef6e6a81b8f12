/*
 * Receives a server fetch result: wrapped JSON text or an error message.
 */
package ro.talsavia.coffeerepo.utils;

public interface VolleyCallback {
    void onSuccess(String result);
    void onError(String result) throws Exception;
}
