// Stand-in for the object change callback of the device access library: told when an object's settings were edited.
package com.mc.device.access.views.device.panel;

public interface ObjectChangeInformer {

    void objectChanged(Object source);
}
