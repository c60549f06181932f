// Stand-in for the maker's common library: a controller that watches its files for changes.
package com.mc.common.util;

public interface ControllerSupportFileMonitoring {

    void startMonitoring();

    void stopMonitoring();
}
