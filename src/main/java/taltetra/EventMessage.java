package taltetra;

/**
 * One event on the app's bus: a type code, an int argument and an object.
 */
public class EventMessage {
    public int type;
    public int arg;
    public Object obj;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public EventMessage(int type, int arg, Object obj) {
        this.type = type;
        this.arg = arg;
        this.obj = obj;
    }
}
