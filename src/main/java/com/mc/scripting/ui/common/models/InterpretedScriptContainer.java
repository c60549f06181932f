package com.mc.scripting.ui.common.models;

import com.mc.api.script.ScriptParameter;

import java.util.Collection;

/** The interface specifies that a container has an attached
 * {@linkplain #getScriptLanguage() script language}, and defined
 * {@linkplain #getParameters() parameters}.
 */
public interface InterpretedScriptContainer extends ScriptContainer,
                                                    ParametrizedInstanceContainer
{
    /** Gets a collection of parameter expressions for the underlying instance.
     *
     * @return a collection or an empty collection.
     */
    Collection<ScriptParameter<?>> getParameters();
}
