// Stand-in for the device API's application upload helper.
package com.mc.api.device.helper;

public class UploadApplicationHelper {

    public enum UploadType {
            DATA_CABLE, SMS
        }
}
