// Stand-in for the device hardware feature labels of the device access library: the menu label of each hardware feature.
package com.mc.device.access.models;

import com.mc.obmodel.DeviceSoftwareProperty;

public class DeviceHWFeatureLabels {

    public enum DeviceHWFeature {
        WALL_WART("Wall Power"), BATTERY("Battery"), FLIP("Flip"), DATA_CABLE("Data Cable"), CAMERA_LIGHT("Camera Light");

        private final String m_label;

        DeviceHWFeature(String label) {
            m_label = label;
        }
    }

    public final DeviceHWFeature feature;
    public final String featureLabel;

    private DeviceHWFeatureLabels(DeviceHWFeature feature, String featureLabel) {
        this.feature = feature;
        this.featureLabel = featureLabel;
    }

    /** The labels of the feature; a virtual device's software properties name no labels of their own. */
    public static DeviceHWFeatureLabels getDeviceHWFeatureLabels(DeviceHWFeature feature,
            DeviceSoftwareProperty[] properties) {
        return new DeviceHWFeatureLabels(feature, feature.m_label);
    }
}
