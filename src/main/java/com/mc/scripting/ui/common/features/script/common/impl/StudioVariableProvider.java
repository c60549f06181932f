/*
 * Collects the variables visible to a script, grouped by kind, and offers an action to edit them.
 * Script variables and parameters come only from containers that are
 * ParametrizedInstanceContainer. Project variables always come from the container's project and
 * then from each of its direct dependencies. The edit action exists only when the container is
 * parametrized and its retrieved controller is a VersionedScriptingController; otherwise null is
 * returned.
 */
package com.mc.scripting.ui.common.features.script.common.impl;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Variable provider
 */
public class StudioVariableProvider implements ScriptVariableProvider {
    
    private final ScriptContainer m_scriptModel;
    
    /**
     * Creator
     * @param scriptModel script model
     */
    public StudioVariableProvider(ScriptContainer scriptModel){
        super();
        // Rejecting null here lets both methods use the container, including getProject, without
        // further checks.
        if(scriptModel == null){
            throw new IllegalArgumentException("No script model specified");
        }
        m_scriptModel = scriptModel;
    }
    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider#getEditVariablesAction()
     */
    public Action getEditVariablesAction() {
        // Callers must handle a null action for containers that carry no variables of their own.
        if(m_scriptModel instanceof ParametrizedInstanceContainer == false){
            return null;
        }
        ParametrizedInstanceContainer parametrizedModel = (ParametrizedInstanceContainer)m_scriptModel;
        
        ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(parametrizedModel);
        // instanceof is also false for a null controller, so a container without a controller
        // yields null as well.
        if(controller instanceof VersionedScriptingController == false){
            return null;
        }
        
        VersionedScriptingController<?> versionController = (VersionedScriptingController<?>)controller;
        // The context is taken from the container's own project, not from this provider.
        return new EditScriptVariables(parametrizedModel, versionController, parametrizedModel.getProject().getContext());
    }

    /**
     * @see com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider#getVariables()
     */
    public Map<VariableType, Collection<ScriptParameter<?>>> getVariables() {
        // All three lists are always created, so the returned map always holds an entry for each
        // of its three keys, possibly empty.
        List<ScriptParameter<?>> scriptVariablesList = new ArrayList<ScriptParameter<?>>();
        List<ScriptParameter<?>> scriptParametersList = new ArrayList<ScriptParameter<?>>();
        List<ScriptParameter<?>> projectVariablesList = new ArrayList<ScriptParameter<?>>();    
        
        // try to retrieve the variables if applicable
        if(m_scriptModel instanceof ParametrizedInstanceContainer){
            ParametrizedInstanceContainer parametrizedContainer = (ParametrizedInstanceContainer)m_scriptModel;
            
            // Script variables and parameters are copied into new lists before use, and they stay
            // in separate groups.
            List<ScriptParameter<?>> scriptVariables = new ArrayList<ScriptParameter<?>>(parametrizedContainer.getScriptVariables());
            if(scriptVariables.isEmpty() == false){
                scriptVariablesList.addAll(scriptVariables);
            }
            
            List<ScriptParameter<?>> scriptParameters = new ArrayList<ScriptParameter<?>>(parametrizedContainer.getParameters());
            if(scriptParameters.isEmpty() == false){
                scriptParametersList.addAll(scriptParameters);
            }
        }
        
        // always retrieve the project variables
        ProjectModel project = m_scriptModel.getProject();
        // The project's own variables come first, followed by each dependency's variables in the
        // order getDependencies returns them, with duplicates kept. For example, a project with
        // variables a and b and one dependency with c gives [a, b, c].
        List<ScriptParameter<?>> projectVariables = new ArrayList<ScriptParameter<?>>(project.getProjectVariables());
        if(projectVariables.isEmpty() == false){
            projectVariablesList.addAll(projectVariables);
        }
        
        // Only direct dependencies are read here; the dependencies of a dependency are not
        // visited.
        for(ProjectModel dependentProject : project.getDependencies()){
            List<ScriptParameter<?>> dependentProjectVariables = new ArrayList<ScriptParameter<?>>(dependentProject.getProjectVariables());
            if(dependentProjectVariables.isEmpty() == false){
                projectVariablesList.addAll(dependentProjectVariables);
            }
        }
        
        // Because the map is a HashMap, the iteration order of the three keys is not defined.
        Map<VariableType, Collection<ScriptParameter<?>>> result = new HashMap<VariableType, Collection<ScriptParameter<?>>>();
        result.put(VariableType.SCRIPT, scriptVariablesList);
        result.put(VariableType.PARAMETER, scriptParametersList);
        result.put(VariableType.PROJECT, projectVariablesList);
        return result;
    }
}
