/*
 * Controls an interpreted testcase whose content is a descriptor string kept in the model. Edits
 * arrive either as a MetaScriptModel, turned into XML by VisualScriptGen, or as raw text; each is
 * written to the model inside runFileOperation and then pushed by fireDescriptorUpdated to every
 * open editor tab on the UI thread. The sender argument identifies the originating editor: it gets
 * false as setDescriptor's second argument while every other editor gets true. As a
 * FileCollectionListener registered in create, the controller republishes the descriptor on model
 * changes and reports its own removal when the collection goes away.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.scripting.ui.automation.actions.EditInterpretedTestcaseProperties;
import com.mc.scripting.ui.automation.models.InterpretedTestcaseModel;
import com.mc.scripting.ui.automation.views.testcases.editors.InterpretedTestcaseEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.listeners.FileCollectionListener;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.utils.ScriptVariableSupport;
import com.mc.scripting.ui.common.utils.VisualScriptGen;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.Action;
import javax.swing.JComponent;

public class InterpretedTestcaseController extends TestcaseController<InterpretedTestcaseModel> implements FileCollectionListener {

    /**
     * Created in the constructor around the same testcase model and used for every variable add or
     * replace.
     */
    private final ScriptVariableSupport m_variableSupport;

    /**
     * Initializes the controller.
     *
     * @param testcase the view model of the testcase
     * @param project the project the testcase is part of
     * @param context the ui context
     */
    protected InterpretedTestcaseController(InterpretedTestcaseModel testcase, ProjectController project, ScriptingContext context) {
        super(testcase, testcase.getJavaTestcase(), project, context);
        m_variableSupport = new ScriptVariableSupport(testcase);
        // Runs after the base constructor, so each tracked file's versioning reports to the
        // listener the base class provides.
        attachChildModelVersioning();
    }

    /**
     * Only files tracked at the moment of the call are attached; fileTracked below does nothing.
     */
    public void attachChildModelVersioning() {
        for (FileModel fileModel : m_model.getTrackedFiles()) {
            fileModel.getVersioning().addListener(m_vcListener);
        }
    }

    @Override
    public Action createEditPropertiesAction() {
        return new EditInterpretedTestcaseProperties(this, m_context);
    }

    /**
     * This replaces a variable in the testplan.
     *
     * @param oldVariable - the old script variable that needs to be replaced
     * @param newVariable - the new script variable that replaces the old variables
     */
    public void replaceScriptVariable(ScriptParameter<?> oldVariable, ScriptParameter<?> newVariable) {
        m_variableSupport.replaceScriptVariable(oldVariable, newVariable);
    }

    /**
     * This adds a new variable to the testplan.
     *
     * @param newVariable - the variable to be added.
     */
    public void addScriptVariable(ScriptParameter<?> newVariable) {
        m_variableSupport.addScriptVariable(newVariable);
    }

    /**
     * Returns the descriptor content of the testcase.
     *
     * @return the content
     */
    public String getContent() {
        return m_model.getDescriptor();
    }

    public boolean isSchedulingEnabled() {
        return m_model.isSchedulingEnabled();
    }

    public void setSchedulingEnabled(boolean schedulingEnabled, Object sender) {
        // After the flag is stored, open editors are refreshed with the current descriptor, with
        // the sender's editor flagged differently.
        m_model.setSchedulingEnabled(schedulingEnabled);
        fireDescriptorUpdated(sender);
    }

    public ScheduleData getScheduleData() {
        return m_model.getScheduleData();
    }

    public void setScheduleData(ScheduleData scheduleData, Object sender) {
        // A null schedule is rejected before the model is touched; the scheduling flag setter has
        // no such check.
        if (scheduleData == null) {
            throw new IllegalArgumentException("No schedule data specified");
        }
        m_model.setScheduleData(scheduleData);
        fireDescriptorUpdated(sender);
    }

    /**
     * Set new content to testcase.
     *
     * @param metaScriptModel the new content
     */
    public void setNewContent(final MetaScriptModel metaScriptModel, Object sender) {
        if (metaScriptModel == null) {
            throw new IllegalArgumentException("No meta script model specified");
        }
        // The descriptor write runs through runFileOperation, and the editors are notified only
        // after that call returns.
        runFileOperation(new Runnable() {
            @Override
            public void run() {
                // The generator combines the meta model, its execution script link and the model's
                // script variables; buildXMLNodes yields a DataNode whose XML becomes the new
                // descriptor.
                VisualScriptGen visualScriptGen = new VisualScriptGen(
                        metaScriptModel, metaScriptModel.getMetaExecutionControl().getScriptLink(),
                        m_model.getScriptVariables()
                );
                DataNode dataNode = visualScriptGen.buildXMLNodes();
                m_model.setDescriptor(dataNode.toXML());
            }
        });
        fireDescriptorUpdated(sender);
    }

    /**
     * Raw-text variant: the string is stored unchanged, and object plays the sender role.
     */
    public void setNewContent(final String newContent, Object object) {
        if (newContent == null) {
            throw new IllegalArgumentException("No new content specified");
        }
        runFileOperation(new Runnable() {
            @Override
            public void run() {
                m_model.setDescriptor(newContent);
            }
        });
        fireDescriptorUpdated(object);
    }

    @Override
    public JComponent getDetailsComponent() {
        // Builds a small HTML snippet with the testcase name as heading for the details panel.
        StringBuffer details = new StringBuffer("<html>");
        details.append("<h3>").append(getName()).append("</h3>");
        details.append("<p><b>").append("This is an automated testcase").append("</b><p>");

        return new ControllerDetailsPanel(details.toString());
    }

    @Override
    public void collectionRemoved() {
        fireControllerRemoved();
    }

    @Override
    public void descriptorChanged() {
        // A null exclude matches no editor, so every open editor receives true as the second
        // setDescriptor argument.
        fireDescriptorUpdated(null);
    }

    @Override
    public void fileTracked(FileModel file) {
        // Not relevant to this controller
    }

    @Override
    public void fileUntracked(FileModel file) {
        // Not relevant to this controller
    }

    @Override
    protected Tab createTab() {
        InterpretedTestcaseEditorPanel testcasePanel = new InterpretedTestcaseEditorPanel(this, m_context);
        // Versioning and testplan messages are hooked to the panel before it is wrapped in the
        // tab.
        enableVersioning(testcasePanel);
        addTestplanMessages(testcasePanel);
        return new ScriptEditorTab(this, testcasePanel, m_context);
    }

    protected void fireDescriptorUpdated(Object exclude) {
        // The descriptor is read on the calling thread before the hop to the UI thread, so tabs
        // receive the content as it was when the update was fired.
        final String content = m_model.getDescriptor();
        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {
                for (Tab openTab : m_openTabs.listAll()) {
                    // The casts assume every open tab is an EditorTab holding an
                    // InterpretedTestcaseEditorPanel, the kind createTab builds.
                    EditorTab testcaseTab = (EditorTab) openTab;
                    InterpretedTestcaseEditorPanel panel = (InterpretedTestcaseEditorPanel) testcaseTab.getEditorPanel();
                    panel.getEditor().setDescriptor(content, exclude != panel.getEditor());
                }
                // Views are refreshed only after all editors hold the new descriptor.
                refreshViews();
            }
        });
    }

    public static InterpretedTestcaseController create(InterpretedTestcaseModel testcase, ProjectController project, ScriptingContext context) {
        if (testcase == null) {
            throw new IllegalArgumentException("No testcase specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        // The constructor attaches versioning listeners; registering the model listener follows,
        // and the loaded event comes last.
        InterpretedTestcaseController newController = new InterpretedTestcaseController(testcase, project, context);
        testcase.addListener(newController);
        context.fireControllerLoaded(newController);
        return newController;
    }
}
