/*
 * Holds an optional Long setting and an optional Integer setting. Both are boxed and null until
 * set, so callers can tell an unset value from zero.
 */
package app.camera.api;

public class ExposureSettings {
    private Long longSetting;
    private Integer intSetting;

    public Long getLongSetting() {
        return longSetting;
    }

    public Integer getIntSetting() {
        return intSetting;
    }

    public void setFloatValue(Float f) {

    }

    public void setLongSetting(Long longSetting) {
        this.longSetting = longSetting;
    }

    public void setIntSetting(Integer intSetting) {
        this.intSetting = intSetting;
    }
}
