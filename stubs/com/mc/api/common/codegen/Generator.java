// Stand-in for the maker's scripting API: writes one file of a project.
package com.mc.api.common.codegen;

import com.mc.afsclient.AFSFile;
import com.mc.api.common.codegen.exception.GeneratorException;

public interface Generator {

    /** The content of the file. */
    String generate() throws GeneratorException;

    /** Writes the file into the project and returns it. */
    AFSFile create() throws GeneratorException;
}
