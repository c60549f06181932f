// Stand-in for the maker's common library: the kinds of application file a device takes.
package com.mc.common;

public enum ApplicationType {
    ANDROID_APK,
    IPHONE;
}
