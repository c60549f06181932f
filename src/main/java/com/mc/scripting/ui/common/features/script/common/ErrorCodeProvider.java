/*
 * Held by ScriptViewModelOptions; supplies the error codes, a Swing action for editing them, and a
 * display name for a numeric severity.
 */
package com.mc.scripting.ui.common.features.script.common;

import com.mc.api.project.ErrorCode;

import java.util.Collection;

import javax.swing.Action;

public interface ErrorCodeProvider
{
    public Collection<ErrorCode> getErrorCodes();
    
    public Action createEditErrorCodesAction();
    
    public String getSeverityName( int severity );
}
