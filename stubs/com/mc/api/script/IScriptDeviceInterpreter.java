// Stand-in for the maker's scripting API: an interpreted script run on one device, with one descriptor per value of a device attribute.
package com.mc.api.script;

import java.util.Map;

public interface IScriptDeviceInterpreter extends IScriptInterpreter {

    /** The device attribute whose value picks the descriptor, or null when one descriptor serves all. */
    String getDeviceAttribute();

    /** Descriptor file name by attribute value. */
    Map<String, String> getDeviceMapping();
}
