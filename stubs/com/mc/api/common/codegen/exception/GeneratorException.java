// Stand-in for the maker's scripting API: a generator could not write its files.
package com.mc.api.common.codegen.exception;

import java.io.IOException;

public class GeneratorException extends IOException {

    private static final long serialVersionUID = 1L;

    public GeneratorException(String message) {
        super(message);
    }

    public GeneratorException(String message, Throwable cause) {
        super(message, cause);
    }
}
