package taltetra;

/**
 * Thrown while a request body is written.
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
