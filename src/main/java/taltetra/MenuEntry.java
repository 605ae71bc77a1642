/*
 * A DrawerException subtype that only passes its string argument to the superclass.
 */
package taltetra;

public class MenuEntry extends DrawerException {

    public MenuEntry(String threadName) {
        super(threadName);
    }

}
