package com.mc.scripting.ui.common.ui_messages.impl;

import com.mc.scripting.ui.common.BuildException;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;

/**
 * Specialized exception message which has the capability to provide access to the build output of
 * a {@link BuildException}.
 */
public class BuildExceptionMessage extends ExceptionMessage {
    /** The build exception this message is associated with */
    private final BuildException m_exception;

    /**
     * Constructor
     * @param exception the build exception which has caused this message being created
     * @param context the context providing access to core UI functionality
     */
    public BuildExceptionMessage(BuildException exception, Context context) {
        // The exception is kept here as well because getDetails needs the BuildException type to
        // reach its build output.
        super(exception, context);
        m_exception = exception;
    }

    /* (non-Javadoc)
     * @see com.mc.ui.framework.ui_messages.impl.ExceptionMessage#getDetails()
     */
    @Override
    public String getDetails() {
        // Details show the build output instead of the inherited exception details, so a
        // maintainer sees what the build printed.
        return m_exception.getBuildOutput();
    }
}
