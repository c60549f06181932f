/*
 * Base class for the scripting actions, holding the ScriptingContext that subclasses use to reach
 * the data manager, main frame and background services. Its helpers create data and file
 * operations, check whether scripts are running, and supply default placement flags that
 * subclasses such as StartAllMonitors override.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.actions.BackgroundActionBase;
import com.mc.ui.framework.controllers.DataOperation;

import javax.swing.Icon;

public abstract class ScriptingActionBase extends BackgroundActionBase {

    private static final long serialVersionUID = 1L;

    /**
     * Context passed in at construction; every helper below and each subclass reach application
     * services through it.
     */
    protected ScriptingContext m_context;

    protected ScriptingActionBase(ScriptingContext context, String name) {
        super(name, context);
        m_context = context;
    }

    protected ScriptingActionBase(ScriptingContext context, String name, Icon icon) {
        super(name, icon, context);
        m_context = context;
    }

    protected DataOperation createDataOperation(String name) {
        return m_context.getDataManager().createDataOperation(name);
    }
    
    /**
     * File operations come from the given project's own file system, not from the context.
     */
    protected FileOperation createFileOperation(String name, ProjectModel project) {
        return project.getFileSystem().createFileOperation(name);
    }

    /**
     * Resolves the controller to its project's model and delegates to the project overload.
     */
    protected FileOperation createFileOperation(String name, ScriptingController<?> controller) {
        return createFileOperation(name, controller.getProject().getModel());
    }

    /**
     * Pairs the inherited undo presentation name with a separate debug name.
     */
    protected DataOperation createUndoableDataOperation(String debugName) {
        return m_context.getDataManager().createUndoableDataOperation(getUndoPresentationName(), debugName);
    }

    /**
     * True while ScriptRunManager reports any active script, whatever its project.
     */
    protected boolean isScriptRunning() {
        return ScriptRunManager.getInstance().hasActiveScript();
    }
    
    protected boolean isScriptProjectRunning(String projectName) {
        return ScriptRunManager.getInstance().hasActiveProjectScript(projectName);
    }

    /**
     * Default placement flags; StartAllMonitors and StopAllMonitors override both of them.
     */
    public boolean addNewPrefix() {
        return true;
    }

    public boolean addAtBottom() {
        return false;
    }

}
