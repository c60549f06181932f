package com.mc.scripting.ui.common.models;

import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.script.ScriptParameter;

import java.util.Collection;

/**
 * A container whose instance parameters and script variables can be read and replaced as whole
 * collections.
 */
public interface ParametrizedInstanceContainer extends ContainerModel
{
    /** Gets the current list of parameters of the underlying container.
     *
     * @return the collection of parameters.
     */
    Collection<ScriptParameter<?>> getParameters();

    /** Sets the parameters for the container.
     *
     * @param parameters the parameters the be set.
     */
    void setParameters(Collection<ScriptParameter<?>> parameters) throws GeneratorException;

    /** Transfers the SV specified within this script executable.
     *
     * @return the variables used by the script.
     */
    Collection<ScriptParameter<?>> getScriptVariables();

    /** Writes the variable back to this executable.
     *
     * @param scriptVariables the variables to write.
     */
    void setScriptVariables(Collection<ScriptParameter<?>> scriptVariables);

}
