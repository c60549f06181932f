/*
 * Extends the step group controller for a manual testcase. It adds a status and description, both
 * changed through file operations that refresh all views. The menu gains test-plan actions when
 * the context knows test-plan objects for this testcase, and editor tabs show a test-plan message
 * when one exists. The small icon switches between active and disabled forms by status on each
 * refreshViews. Like the base class, instances come from create, which wires the controller to the
 * model and announces it.
 */
package com.mc.scripting.ui.manual.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.testplan.TestcaseImplementationSupport;
import com.mc.scripting.ui.common.features.testplan.actions.MarkTestcaseImplemented;
import com.mc.scripting.ui.common.features.testplan.actions.ViewTestcaseDescription;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.manual.actions.EditManualTestcaseProperties;
import com.mc.scripting.ui.manual.actions.ToggleTestcaseActiveState;
import com.mc.scripting.ui.manual.models.ManualTestcaseModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.views.ManualTestcenterUIDefines;
import com.mc.scripting.ui.manual.views.testcase.editors.ManualTestcaseEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ManualTestcaseController extends ManualStepGroupController
{
    /**
     * Hides the inherited model field with a testcase-typed one. It is set to the same object
     * given to super, so inherited and local methods act on one model.
     */
    protected ManualTestcaseModel m_model;

    protected ManualTestcaseController(ManualTestcaseModel testcase, ProjectController project, ScriptingContext context)
    {
        super(testcase, project, context);

        if (testcase == null)
        {
            throw new IllegalArgumentException("No testcase specified");
        }

        m_model = testcase;
    }

    public ManualTestcaseModel.TestcaseStatus getStatus()
    {
        return m_model.getStatus();
    }

    public String getDescription()
    {
        return m_model.getDescription();
    }

    @Override
    public ManualTestcaseModel getModel()
    {
        return m_model;
    }

    /**
     * Null is rejected before the operation is scheduled; the change refreshes every editor, since
     * no sender is excluded.
     */
    public void setNewStatus(final ManualTestcaseModel.TestcaseStatus newStatus)
    {
        if ( newStatus == null )
        {
            throw new IllegalArgumentException("No new status specified");
        }

        runFileOperation("set status", new Runnable() {
            @Override
            public void run()
            {
                m_model.setStatus(newStatus);
                fireContentUpdated(null);
            }
        });
    }

    /**
     * Unlike setNewStatus, no value is checked here; whatever is passed goes to the model.
     */
    public void setNewDescription(final String newDescription)
    {
        runFileOperation("set description", new Runnable() {
            @Override
            public void run()
            {
                m_model.setDescription(newDescription);
                fireContentUpdated(null);
            }
        });
    }


    @Override
    public Action createEditPropertiesAction()
    {
        return new EditManualTestcaseProperties(this, m_context);
    }

    /**
     * Builds its own menu instead of calling the step group version, so the StepGroupToActions
     * entry is left out.
     */
    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager)
    {
        JMenu menu = new JMenu();
        addFileMenuItems(menu, messageContainer, tabManager);

        TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(m_context);
        // Requires addFileMenuItems to have added at least one item. If it added four (positions 0
        // to 3), item 3 is taken out and the test-plan entries and a separator are inserted. Item
        // 3 is then appended again, so it stays after them.
        if ( implementationSupport.hasTestplanObjects(getModel()) )
        {
            // add "mark testcase implemented" item before last item
            int lastItemPos = menu.getItemCount() - 1;
            JMenuItem lastItem = menu.getItem(lastItemPos);
            menu.remove(lastItemPos);

            menu.add(new MarkTestcaseImplemented(getModel(), m_context));
            menu.add(new ViewTestcaseDescription(getModel(), m_context));
            menu.addSeparator();

            menu.add(lastItem);
        }
        // Added in every case, so it always ends the menu.
        menu.add(new ToggleTestcaseActiveState(this, m_context));

        return menu;
    }

    /**
     * Same behaviour as the step group version, kept on the testcase class.
     */
    @Override
    public void contentChanged()
    {
        fireContentUpdated(null);
    }

    @Override
    public void fileRemoved()
    {
        fireControllerRemoved();
    }

    @Override
    protected Tab createTab()
    {
        // Same wiring as the step group tab, with the testcase panel also acting as the
        // MessageContainer for test-plan messages.
        final ManualTestcaseEditorPanel testcaseEditorPanel = new ManualTestcaseEditorPanel(this, m_context);
        testcaseEditorPanel.addContentChangeListener(new ContentChangeListener<ManualStepWrapper>() {
            @Override
            public void contentChanged(ManualStepWrapper newContent)
            {
                handleContentChanged(testcaseEditorPanel);
            }
        });
        enableVersioning(testcaseEditorPanel);

        addTestplanMessages(testcaseEditorPanel);


        return new EditorTab(this, testcaseEditorPanel, m_context);
    }


    @Override
    public void refreshViews()
    {
        // The icon is chosen before super.refreshViews so the refresh picks it up; any status
        // other than ACTIVE shows the disabled icon.
        if ( m_model.getStatus() == ManualTestcaseModel.TestcaseStatus.ACTIVE )
        {
            m_icon16.setOriginalIcon(ManualTestcenterUIDefines.s_manualTestcase16);
        }
        else
        {
            m_icon16.setOriginalIcon(ManualTestcenterUIDefines.s_manualTestcaseDisabled16);
        }
        super.refreshViews();
    }

    @Override
    protected ControllerIcon getIconBase()
    {
        return new ControllerIcon(ManualTestcenterUIDefines.s_manualTestcase16, ManualTestcenterUIDefines.s_manualTestcase24);
    }

    protected void addTestplanMessages(MessageContainer testcasePanel)
    {
        // add link to manual specification (if any)
        TestcaseImplementationSupport implementationSupport = new TestcaseImplementationSupport(m_context);

        // A null result means there is no linked description, and nothing is added.
        UIMessage implementationMessage = implementationSupport.retrieveDescriptionMessage(getModel());
        if ( implementationMessage != null )
        {
            testcasePanel.addMessage(implementationMessage);
        }
    }

    // factory method
    public static ManualTestcaseController create(ManualTestcaseModel testcase, ProjectController project, ScriptingContext context)
    {
        // Mirrors the step group factory but must build the testcase subclass, so it can't
        // delegate to ManualStepGroupController.create.
        if (testcase == null)
        {
            throw new IllegalArgumentException("No testcase specified");
        }
        if ( project == null )
        {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }
        ManualTestcaseController newController = new ManualTestcaseController(testcase, project, context);
        // Registered before the load is announced, so file events reach the controller from the
        // moment others can see it.
        testcase.addListener(newController);

        context.fireControllerLoaded(newController);
        return newController;
    }

}
