/*
 * Controls one manual step group: it exposes the group's steps and carries out edits (add,
 * reference, move, remove, save) as named file operations on the model. Each operation changes the
 * model and then calls fireContentUpdated. That call refreshes every open editor tab on the UI
 * thread except an optional excluded sender, and notifies the registered ChangeListeners. Editor
 * panels send their own edits back through handleContentChanged, with themselves as the excluded
 * sender. Instances are built only through create, which registers the controller as the model's
 * file listener before announcing it to the context.
 */
package com.mc.scripting.ui.manual.controllers;

import com.mc.common.resource.Messages;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.views.ControllerIcon;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.scripting.ui.manual.actions.StepGroupToActions;
import com.mc.scripting.ui.manual.models.ManualStepGroupModel;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.utils.StepGroupUtils;
import com.mc.scripting.ui.manual.views.ManualTestcenterUIDefines;
import com.mc.scripting.ui.manual.views.step_group.editors.ManualStepGroupEditorPanel;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ManualStepGroupController extends VersionedScriptingController<ManualStepGroupModel> implements
        FileListener, ControllerDetailsProvider
{
    /**
     * Notified by fireContentUpdated after every content change, with this controller as the event
     * source; only adding is offered here.
     */
    protected ListenerSupport<ChangeListener> m_changeListeners = new ListenerSupport<>("change listeners");


    protected ManualStepGroupController(ManualStepGroupModel stepGroup, ProjectController project, ScriptingContext context)
    {
        super(stepGroup, project, context);
    }

    /**
     * Delegates to the model, so the list reflects its current step order.
     */
    public List<ManualStepWrapper> getSteps()
    {
        return m_model.getSteps();
    }

    /**
     * The callback, if given, is posted to the UI thread after the step is named and views are
     * notified. The sender is excluded from the editor refresh.
     */
    public void createStep(final Object sender, final Runnable callback)
    {
        runFileOperation("create new step", new Runnable() {
            @Override
            public void run()
            {
                ManualStepWrapper newStep = m_model.createNewStep();

                // Names the step from its number plus one, so a new step whose getNumber() is 2
                // gets the message text followed by " 3".
                newStep.setName(Messages.MSG_COMPONENT_STEP_8 + " " + ( newStep.getNumber() + 1));
                fireContentUpdated(sender);
                if ( callback != null )
                {
                    UIThreadUtils.runInUIThread(callback);
                }
            }
        });
    }

    /**
     * The null check runs before the operation is scheduled, so the caller gets the exception
     * directly.
     */
    public void addStepGroupReference(final ManualStepGroupController stepGroupController, final Object sender, final Runnable callback)
    {
        if ( stepGroupController == null )
        {
            throw new IllegalArgumentException("No step group controller specified");
        }

        runFileOperation("add step group", new Runnable() {
            @Override
            public void run()
            {
                // The model stores only the other group's relative path, not the controller
                // itself.
                m_model.addStepGroupReference(stepGroupController.getRelativePath());
                fireContentUpdated(sender);
                if ( callback != null )
                {
                    UIThreadUtils.runInUIThread(callback);
                }
            }
        });
    }


    /**
     * The index and the neighbour are checked up front on the calling thread; position is captured
     * as final for the scheduled swap.
     */
    public void moveStepDown(final ManualStepWrapper step, Object sender)
    {
        final int position = m_model.indexOf(step);
        if ( position < 0 )
        {
            throw new IllegalArgumentException("Can't find step " + step);
        }

        // A null next step means the given step is the last one and can't move down.
        ManualStepWrapper nextStep = m_model.stepAt(position + 1);
        if ( nextStep == null )
        {
            throw new IllegalArgumentException("There is no step after " + step);
        }

        runFileOperation("move step down", new Runnable()
        {
            @Override
            public void run()
            {
                m_model.swapSteps(position, position + 1);
                // Passes null rather than sender, so every open editor, including the one that
                // asked, is refreshed.
                fireContentUpdated(null);
            }
        });
    }


    /**
     * Mirror of moveStepDown: a step at index 3 is swapped with index 2.
     */
    public void moveStepUp(final ManualStepWrapper step, Object sender)
    {
        final int position = m_model.indexOf(step);
        if ( position < 0 )
        {
            throw new IllegalArgumentException("Can't find step " + step);
        }
        // The first step can't move up; it is rejected here before stepAt(-1) would be asked.
        if ( position == 0 )
        {
            throw new IllegalArgumentException("Can't find step " + step);
        }

        ManualStepWrapper previousStep = m_model.stepAt(position - 1);
        if ( previousStep == null )
        {
            throw new IllegalArgumentException("There is no step before " + step);
        }

        runFileOperation("move step up", new Runnable() {
            @Override
            public void run()
            {
                m_model.swapSteps(position, position - 1);
                fireContentUpdated(null);
            }
        });
    }

    /**
     * No lookup is done first; how an unknown step is handled is up to the model.
     */
    public void removeStep(final ManualStepWrapper step, final Object sender)
    {
        runFileOperation("remove step", new Runnable() {
            @Override
            public void run()
            {
                m_model.removeStep(step);
                fireContentUpdated(sender);
            }
        });
    }

    public void addChangeListener(ChangeListener listener)
    {
        m_changeListeners.addListener(listener);
    }

    /**
     * Writes the edited steps back through the model's descriptor. Only the excluded editor skips
     * the refresh, so the panel whose edits are being saved isn't reloaded from them.
     */
    public void syncStepsContent(Object exclude)
    {
        runFileOperation("save manual step", new Runnable() {
            @Override
            public void run()
            {
                m_model.updateDescriptor();
                fireContentUpdated(exclude);
            }
        });
    }


    /**
     * Builds an HTML summary: the group name as a heading followed by the steps rendered by
     * StepGroupUtils.
     */
    @Override
    public JComponent getDetailsComponent()
    {
        StringBuffer details = new StringBuffer("<html>");
        details.append("<h3>").append(getName()).append("</h3>");

        List<ManualStepWrapper> steps = getSteps();
        details.append(StepGroupUtils.createStepsHtml(steps));

        return new ControllerDetailsPanel(details.toString());
    }


    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager)
    {
        // Standard file entries first, then the step group conversion action.
        JMenu menu = new JMenu();
        addFileMenuItems(menu, messageContainer, tabManager);
        menu.add(new StepGroupToActions(this, m_context));
        return menu;
    }


    /**
     * FileListener callback, received because create registers this controller on the model.
     */
    @Override
    public void contentChanged()
    {
        fireContentUpdated(null);
    }

    /**
     * The backing file is gone, so the controller reports itself removed.
     */
    @Override
    public void fileRemoved()
    {
        fireControllerRemoved();
    }

    @Override
    protected Tab createTab()
    {
        // Edits in this panel are routed through handleContentChanged with the panel itself as the
        // excluded sender.
        final ManualStepGroupEditorPanel editorPanel = new ManualStepGroupEditorPanel(this, m_context);
        editorPanel.addContentChangeListener(new ContentChangeListener<ManualStepWrapper>() {
            @Override
            public void contentChanged(ManualStepWrapper newContent)
            {
                handleContentChanged(editorPanel);
            }
        });
        enableVersioning(editorPanel);

        return new EditorTab(this, editorPanel, m_context);
    }



    @Override
    public void refreshViews()
    {
        // The base refresh runs first; then editors and change listeners are updated.
        super.refreshViews();
        fireContentUpdated(null);
    }


    @Override
    protected ControllerIcon getIconBase()
    {
        return new ControllerIcon(ManualTestcenterUIDefines.s_stepGroupIcon16, ManualTestcenterUIDefines.s_stepGroupIcon24);
    }

    /**
     * Hook for editor panels; subclasses reuse it so all editor saves go through syncStepsContent.
     */
    protected void handleContentChanged(Object exclue)
    {
        syncStepsContent(exclue);
    }

    /**
     * Two paths with different threads. The tab refresh is posted to the UI thread, while change
     * listeners are fired on the calling thread, possibly before the tabs have refreshed.
     */
    protected void fireContentUpdated(final Object exclude)
    {
        UIThreadUtils.runInUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The casts require every tab in m_openTabs to be an EditorTab whose panel is a
                // ManualStepGroupEditorPanel, as createTab builds them.
                for (Tab tab : m_openTabs.listAll())
                {
                    EditorTab editorTab = (EditorTab)tab;
                    ManualStepGroupEditorPanel editor = (ManualStepGroupEditorPanel) editorTab.getEditorPanel();
                    // Identity comparison: only the exact panel passed as exclude is skipped, and
                    // null skips none.
                    if ( exclude != editor )
                    {
                        editor.refreshPanel();
                    }
                }
            }
        });

        m_changeListeners.fire(new ListenerSupport.FireOp<ChangeListener>() {
            @Override
            public void fire(ChangeListener listener)
            {
                listener.stateChanged(new ChangeEvent(ManualStepGroupController.this));
            }
        });
    }


    // factory method
    public static ManualStepGroupController create(ManualStepGroupModel stepGroip, ProjectController project, ScriptingContext context)
    {
        // All three arguments are required; the checks run before anything is built or registered.
        if (stepGroip == null)
        {
            throw new IllegalArgumentException("No step group specified");
        }
        if ( project == null )
        {
            throw new IllegalArgumentException("No project specified");
        }
        if (context == null)
        {
            throw new IllegalArgumentException("No context specified");
        }
        ManualStepGroupController newController = new ManualStepGroupController(stepGroip, project, context);
        // The listener is registered before fireControllerLoaded, so anyone reacting to the load
        // sees a controller already wired to file events.
        stepGroip.addListener(newController);
        context.fireControllerLoaded(newController);
        return newController;
    }

}
