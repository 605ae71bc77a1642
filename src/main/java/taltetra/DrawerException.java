/*
 * Unchecked exception type that carries only a detail message.
 */
package taltetra;

public class DrawerException extends RuntimeException {

    public DrawerException(String detailMessage) {
        super(detailMessage);
    }

}
