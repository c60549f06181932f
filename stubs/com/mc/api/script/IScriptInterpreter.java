// Stand-in for the maker's scripting API: a script whose steps are read from an XML descriptor beside its class.
package com.mc.api.script;

public interface IScriptInterpreter {

    /** Name of the XML descriptor, in the folder (and package) of the class. */
    String getImplementationFileName();
}
