/*
 * Declares the CPU details that a DeviceInfo source exposes, restating getName from that parent
 * type.
 */
package taltetra;

public interface CpuInfoProvider extends DeviceInfo.Source {
    boolean isSupported();
    boolean isThrottleEnabled();
    String getArchitecture();
    String getHardware();
    int getCoreCount();
    String getModelName();
    String getChipset();

    @Override
    String getName();
}
