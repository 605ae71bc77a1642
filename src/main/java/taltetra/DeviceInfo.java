package taltetra;

/**
 * The device's details, each part of which is a named source.
 */
public class DeviceInfo {
    public interface Source {
        String getName();
    }
}
