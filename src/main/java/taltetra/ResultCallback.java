/*
 * Receives the outcome of an asynchronous request, either a value or an exception.
 */
package taltetra;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
