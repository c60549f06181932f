// Stand-in for the maker's classic script command model: a script that cannot be turned into a runnable test.
package com.mc.script;

public class CodeGenException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String m_errOutput;

    public CodeGenException(String message, String errOutput) {
        super(message);
        m_errOutput = errOutput;
    }

    public String getErrOutput() {
        return m_errOutput;
    }
}
