/*
 * Mutable record behind the CPU row: the temperature in whole degrees, its display text, a
 * description and a level. CpuViewHolder sets all four on each bind and reads the first three
 * back.
 */
package taltetra;

/**
 * CPU温度信息
 */
public class TemperatureInfo implements ChildItem {
    private int temperature;
    private String iconText;
    private String description;
    private int level;

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getType() {
        // CPU
        return 1;
    }
}
