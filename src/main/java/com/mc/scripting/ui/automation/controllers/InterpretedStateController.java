/*
 * Manages a state whose implementations are state detectors, through an inner support object that
 * builds one child StateDetectorController per detector model. The static create method builds the
 * controller, registers the support as a listener on the state model, feeds it each detector the
 * state already has, and only then announces the controller to the context. Details, editor
 * opening, device lookup, tab refresh and clearing are all passed to the support, together with
 * this controller's open tabs where the call needs them. After the base versioning update, the
 * checked-in flag is replaced by the support's verdict on all of its implementations.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.actions.AddActionToState;
import com.mc.scripting.ui.automation.models.InterpretedStateModel;
import com.mc.scripting.ui.automation.models.StateDetectorModel;
import com.mc.scripting.ui.automation.views.states.editors.InterpretedStatePanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascadeWithComment;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.CopyInstnace;
import com.mc.scripting.ui.common.actions.CutInstance;
import com.mc.scripting.ui.common.actions.RemoveInstance;
import com.mc.scripting.ui.common.actions.RenameInstance;
import com.mc.scripting.ui.common.controllers.ImplementableControllerSupport;
import com.mc.scripting.ui.common.controllers.ImplementableFileController;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.search.actions.SearchReferences;
import com.mc.scripting.ui.common.models.ImplementableFileModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.tabs.impl.ImplementableInstanceTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.MessageContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class InterpretedStateController extends StateController<InterpretedStateModel> implements ImplementableInstanceController {

    /**
     * Field initializers run after the superclass constructor returns, so m_context here is
     * whatever the StateController constructor stored, and the support is bound to this controller
     * from the start.
     */
    private final StateDetectorSupport m_stateDetectorSupport = new StateDetectorSupport(this, m_context);

    private InterpretedStateController(InterpretedStateModel state, ProjectController project, ScriptingContext context) {
        super(state, project, context);
    }

    /**
     * These are the child controllers the support built through createNewController, one for each
     * detector handed to handleImplementationAdded.
     */
    public Collection<StateDetectorController> getStateDetectors() {
        return m_stateDetectorSupport.getImplementedControllers();
    }

    @Override
    public Collection<? extends ImplementableFileController> getImplementations() {
        // The generic implementation view is the same detector controller collection, so callers
        // of either method see identical children.
        return getStateDetectors();
    }

    @Override
    public JComponent getDetailsComponent() {
        return m_stateDetectorSupport.getDetailsComponent();
    }

    @Override
    public void openEditor(ImplementableFileModel model) {
        // The support receives the model to open together with the tabs this controller currently
        // has open.
        m_stateDetectorSupport.openEditor(model, m_openTabs.listAll());
    }

    @Override
    public ImplementableFileController getImplementation(DeviceModel device) {
        return m_stateDetectorSupport.getImplementation(device);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // The base refresh runs first; the support then refreshes the detector views within the
        // tabs this controller has open.
        m_stateDetectorSupport.refreshTabs(m_openTabs.listAll());
    }

    @Override
    public void clearImplementation(ImplementableFileModel actionScript) {
        // Only the relative path of the given model reaches the support, so the implementation to
        // clear is identified by that path.
        m_stateDetectorSupport.clearImplementation(actionScript.getRelativePath(), m_openTabs.listAll());
    }

    @Override
    protected Tab createTab() {
        final InterpretedStatePanel interpretedStatePanel = new InterpretedStatePanel(this, m_context);
        // The panel is filled with its items before the listener is attached, so events from the
        // panel are routed through handleEditStatePanelEvent to the support.
        interpretedStatePanel.refreshItems();
        interpretedStatePanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleEditStatePanelEvent(interpretedStatePanel, e);
            }
        });
        ImplementableInstanceTab interpretedStateTab = new ImplementableInstanceTab(this, interpretedStatePanel, m_context);
        return interpretedStateTab;
    }

    @Override
    public JMenu buildContextMenu(MessageContainer messageContainer, TabManager tabManager) {
        // A new menu is built on every call, so the versioning items reflect the flags at the
        // moment the menu is requested.
        JMenu menu = new JMenu();
        addFileMenuItems(menu, messageContainer, tabManager);
        return menu;
    }

    protected void handleEditStatePanelEvent(InterpretedStatePanel interpretedStatePanel, ActionEvent e) {
        // The support works out from the panel and event which implementation was requested and
        // opens it.
        m_stateDetectorSupport.openRequestedImplementation(interpretedStatePanel, e);
    }

    @Override
    protected void updateVersioningState(VersioningSupport versioning) throws VersionControlException {
        super.updateVersioningState(versioning);
        // Overrides the value the base update set: the state counts as checked in exactly when the
        // support reports every detector implementation checked in.
        m_isCheckedIn = m_stateDetectorSupport.allImplementationsCheckedIn();
    }

    @Override
    protected void addFileMenuItems(JMenu menu, MessageContainer messageContainer, TabManager tabManager) {
        // Both cascade check-in entries need the controller to be versioned and cascade check-in
        // to be permitted.
        if (m_isVersioned && m_canCheckInCascade) {
            menu.add(new CheckinInstanceCascade(this, m_context));
            menu.add(new CheckinInstanceCascadeWithComment(this, m_context));
        }
        // The cascade check-out entry is offered only while no cascade check-out is already in
        // effect.
        if (m_isVersioned && m_canCheckOutCascade && !m_isCheckOutCascade) {
            menu.add(new CheckoutInstanceCascade(this, m_context));
        }
        menu.add(new CopyInstnace(this, m_context));
        menu.add(new CutInstance(this, m_context));
        menu.add(new RenameInstance(this, m_context, tabManager));
        menu.add(new RemoveInstance(this, m_context));
        menu.addSeparator();
        // Separators split the menu into instance editing, state-specific actions and finally
        // properties.
        menu.add(new AddActionToState(this, m_context));
        menu.add(new SearchReferences(m_model, messageContainer, m_context));
        menu.addSeparator();
        menu.add(createEditPropertiesAction());
    }

    public static InterpretedStateController create(InterpretedStateModel state, ProjectController project, ScriptingContext context) {
        // State and context are required; project is not checked here and goes straight to the
        // constructor.
        if (state == null) throw new IllegalArgumentException("No state specified");
        if (context == null) throw new IllegalArgumentException("No context specified");
        InterpretedStateController newController = new InterpretedStateController(state, project, context);
        // Registering the listener first lets the support hear of detectors added later, while the
        // loop below hands it the detectors the state already holds.
        state.addListener(newController.m_stateDetectorSupport);
        for (StateDetectorModel stateDetector : state.getStateDetectors()) {
            newController.m_stateDetectorSupport.handleImplementationAdded(stateDetector);
        }
        // Fired only after every existing detector has its child controller, so listeners see a
        // fully populated controller.
        context.fireControllerLoaded(newController);
        return newController;
    }

    /**
     * Binds the generic implementation support to this state, routing its creation, removal and
     * unload hooks back to the outer controller.
     */
    private class StateDetectorSupport extends ImplementableControllerSupport<StateDetectorModel, StateDetectorController> {

        private StateDetectorSupport(ImplementableInstanceController parentController, ScriptingContext m_context) {
            super(parentController, m_context);
        }

        @Override
        protected StateDetectorController createNewController(StateDetectorModel implmentation) {
            // Each child controller gets this state controller as its parent and shares its
            // project and context.
            return StateDetectorController.create(implmentation, InterpretedStateController.this,
                    InterpretedStateController.this.m_project, InterpretedStateController.this.m_context);
        }

        @Override
        protected void handleCollectionRemoved() {
            // When the detector collection is removed, the state controller reports its own
            // removal.
            InterpretedStateController.this.fireControllerRemoved();
        }

        @Override
        public void modelUnloaded() {
            // The support's own unload handling runs before the outer controller handles the
            // unloaded model.
            super.modelUnloaded();
            InterpretedStateController.this.handleModelUnloaded();
        }

        @Override
        protected String retrieveImplementLabel() {
            return Messages.MSG_COMPONENT_IMPLEMENT_STATE;
        }

    }

}
