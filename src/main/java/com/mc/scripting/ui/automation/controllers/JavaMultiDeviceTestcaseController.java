/*
 * Extends the Java testcase controller for multi-device testcases, adding device slot names to the
 * code content. It keeps its own typed model reference, so getModel returns the multi-device model
 * and slot names can be read without casts. When content is pushed to open editors, each
 * non-sender panel also receives the current secondary slot names and is refreshed. The static
 * create checks testcase and context, registers the controller as the model's listener and then
 * announces it to the context.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.automation.actions.EditMultiDeviceTestcaseProperties;
import com.mc.scripting.ui.automation.models.JavaMultiDeviceTestcaseModel;
import com.mc.scripting.ui.automation.views.components.JavaCodeParts;
import com.mc.scripting.ui.automation.views.testcases.editors.JavaMultiDeviceTestcaseEditorPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.ScriptEditorTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * The controller for managing interaction between the java multi-device testcase files to be executed and the business logic of implementing
 * multi-device testcases with java files.
 *
 */
public class JavaMultiDeviceTestcaseController extends JavaTestcaseController {

    /**
     * Holds the same object handed to the superclass constructor, typed as the multi-device model;
     * unqualified m_model in this class refers to this field.
     */
    private final JavaMultiDeviceTestcaseModel m_model;

    private JavaMultiDeviceTestcaseController(JavaMultiDeviceTestcaseModel testcase, ProjectController project, ScriptingContext context) {
        super(testcase, project, context);
        m_model = testcase;
    }

    public Map<Integer, String> getAllSlotNames() {
        Map<Integer, String> result = new HashMap<>();
        result.put(MultiDeviceProvider.s_primaryNumber, "Primary");
        // The primary slot number is put first and the secondary names are added after it, so a
        // secondary entry using the primary number would replace "Primary".
        result.putAll(m_model.getSecondarySlotNames());
        return result;
    }

    @Override
    public JavaMultiDeviceTestcaseModel getModel() {
        return m_model;
    }

    @Override
    public Action createEditPropertiesAction() {
        return new EditMultiDeviceTestcaseProperties(this, m_context);
    }

    @Override
    protected Tab createTab() {
        JavaMultiDeviceTestcaseEditorPanel testcasePanel = new JavaMultiDeviceTestcaseEditorPanel(this, m_context);
        enableVersioning(testcasePanel);
        addTestplanMessages(testcasePanel);
        return new ScriptEditorTab(this, testcasePanel, m_context);
    }

    @Override
    protected void fireContentUpdated(final JavaCodeParts newContent, final Object exclude) {
        UIThreadUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {
                for (Tab openTab : m_openTabs.listAll()) {
                    EditorTab testcaseTab = (EditorTab) openTab;
                    JavaMultiDeviceTestcaseEditorPanel panel = (JavaMultiDeviceTestcaseEditorPanel) testcaseTab.getEditorPanel();
                    // Only non-sender editors get the new content, slot names and a panel refresh;
                    // the sender's panel keeps its current slot names.
                    if (exclude != panel.getEditor()) {
                        panel.getEditor().setContent(newContent);
                        // Slot names are read from the model on the UI thread, so they reflect the
                        // model when the runnable runs rather than when the update was fired.
                        panel.setSlotNames(m_model.getSecondarySlotNames());
                        panel.refreshPanel();
                    }
                }
            }
        });
    }

    public static JavaMultiDeviceTestcaseController create(JavaMultiDeviceTestcaseModel testcase, ProjectController project, ScriptingContext context) {
        // Testcase and context are required; project is passed through unchecked.
        if (testcase == null) {
            throw new IllegalArgumentException("No testcase specified");
        }
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        JavaMultiDeviceTestcaseController newController = new JavaMultiDeviceTestcaseController(testcase, project, context);
        testcase.addListener(newController);
        context.fireControllerLoaded(newController);
        return newController;
    }
}
