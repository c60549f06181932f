package com.mc.scripting.ui.testcycles.features.runtime;

import com.mc.common.resource.Messages;
import com.mc.device.access.actions.AcquireDevice;
import com.mc.device.access.actions.ReleaseDevice;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenProject;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.testcycles.actions.ViewTestcycleResults;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.actions.CreateManualTestcycle;
import com.mc.scripting.ui.testcycles.features.runtime.utils.TestcycleCompletionListener;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleBreadcrumbPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleDevicePanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleSelectorPanel;
import com.mc.scripting.ui.testcycles.utils.TestcycleRetrievalUtils;
import com.mc.ui.framework.actions.ActionExecutionListener;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Holds the project, testcycle, device and testcase selection shown in the runtime view. Each
 * level depends on the one above it, so selecting a level clears every level below it.
 */
public class TestcycleRuntimeModel {

    /**
     * Enclosing panel.
     */
    protected final TestcycleRuntimePanel m_runtimePanel;

    /**
     * Selector panel. Set to NULL until initialized.
     */
    protected TestcycleSelectorPanel m_selectorPanel;

    /**
     * Device panel. Set to NULL until initialized.
     */
    protected TestcycleDevicePanel m_devicePanel;

    /**
     * Breadcrumb panel. Set to NULL until initialized.
     */
    protected TestcycleBreadcrumbPanel m_breadcrumbPanel;

    /**
     * Context. Never changes and assumed to be not NULL.
     */
    protected final ScriptingContext m_context;

    /**
     * Testcycle completion listener.
     */
    protected final TestcycleCompletionListener m_completionListener;

    /**
     * Tracking the currently selected project. Default: NULL, meaning no project selected.
     */
    protected ProjectController m_selectedProject;

    /**
     * Tracking the currently selected testcycle. Default: NULL, meaning no testcycle selected.
     */
    protected TestcycleController m_selectedTestcycle;

    /**
     * Tracking the currently selected device. Default: NULL, meaning no device selected.
     */
    protected DeviceModel m_selectedDevice;

    /**
     * Tracking the currently selected testcase. Default: NULL, meaning no testcase selected.
     */
    protected TestcycleDeviceTestcaseController m_selectedTestcase;

    /**
     * Track the last device that was locked. 
     */
    protected DeviceModel m_lastLockedDevice;

    /**
     * Prevents infinite loops when user selects to unlock the last device.
     */
    protected boolean m_lastDeviceAskedAbout;

    /**
     * Constructor.
     * @param context Context. Cannot be NULL.
     * @param runtimePanel Enclosing panel.
     * @throws IllegalArgumentException if context wasn't specified.
     */
    public TestcycleRuntimeModel(
            final ScriptingContext context,
            final TestcycleRuntimePanel runtimePanel) {

        super();

        // check arguments
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }

        // save the context
        m_context = context;
        // The panel is not null-checked, yet selectProject, selectTestcycle, selectDevice and
        // selectTestcase all call it, so a null panel fails on the first selection.
        m_runtimePanel = runtimePanel;

        // create the completion listener
        m_completionListener = this.createCompletionListener();

        // unselected device lock state
        m_lastLockedDevice = null;
        // A fresh model has locked nothing, so the release prompt in selectTestcycle stays off
        // until lockDevice records a device.
        m_lastDeviceAskedAbout = false;

    }

    /**
     * Initializes the model by linking to various components.
     * @param selectorPanel Selector panel. Cannot be NULL.
     * @param devicePanel Device panel. Cannot be NULL.
     * @param breadcrumbPanel Breadcrumb panel. Cannot be NULL.
     * @throws IllegalArgumentException if specified arguments are not valid.
     */
    public void initialize(
            final TestcycleSelectorPanel selectorPanel,
            final TestcycleDevicePanel devicePanel,
            final TestcycleBreadcrumbPanel breadcrumbPanel) {

        // check arguments
        if (selectorPanel == null) {
            throw new IllegalArgumentException("No selector panel specified");
        }
        if (devicePanel == null) {
            throw new IllegalArgumentException("No device panel specified");
        }
        if (breadcrumbPanel == null) {
            throw new IllegalArgumentException("No breadcrumb panel specified");
        }

        // save references to the panels
        m_selectorPanel = selectorPanel;
        // Each panel gets a reference back to this model before any data is pushed into it, so
        // callbacks fired while the projects are being set can reach the model.
        m_selectorPanel.setModel(this);
        m_devicePanel = devicePanel;
        m_devicePanel.setModel(this);
        m_breadcrumbPanel = breadcrumbPanel;
        m_breadcrumbPanel.setModel(this);

        // add all projects
        m_selectorPanel.setProjects(this.retrieveAllProjects());

        // update project list whenever a project is loaded or unloaded
        m_context.addControllerLoadStateListener(new ControllerLoadStateListener() {

            @Override
            public void controllerLoaded(final Controller controller) {
                // Only project load and unload events matter here. Events for other controller
                // kinds are ignored.
                if (controller instanceof ProjectController) {
                    TestcycleRuntimeModel.this.refreshProjects();
                }
            }

            @Override
            public void controllerUnLoaded(final Controller controller) {
                if (controller instanceof ProjectController) {
                    TestcycleRuntimeModel.this.refreshProjects();
                    // The list is refreshed before the removal is handled, which is the order
                    // handleProjectRemoved relies on.
                    TestcycleRuntimeModel.this.handleProjectRemoved((ProjectController) controller);
                }
            }

        });

    }

    /**
     * This method is called by panel when it should select a different project. It also 
     * cascades everything down and cleans up.
     * @param project Project to select. Can be NULL to select none.
     */
    public void selectProject(final ProjectController project) {

        // remember the new selected project
        m_selectedProject = project;

        // clear testcycle selection down the line
        m_selectedTestcycle = null;

        // clear device selection down the line
        m_selectedDevice = null;

        // clear selected testcase down the line
        m_selectedTestcase = null;

        // add project testcycles
        if (project != null) {
            // A project that is not loaded yet is opened in the background. When that finishes,
            // the callback calls selectProject again, and this time this branch runs.
            if (project.isLoaded()) {
                m_selectorPanel.clearTestcycles();
                m_selectorPanel.setTestcycles(TestcycleRetrievalUtils.retrieveProjectTestcycles(m_selectedProject));

            } else {
                // The testcycle list is left as it is for now. It is filled in when the load
                // callback selects the project again.
                this.loadProject(project);
            }
        } else {
            m_selectorPanel.clearTestcycles();
        }

        // show default panel on the right side
        m_runtimePanel.showDefaultScreen();

        // refresh breadcrumbs
        this.refreshBreadcrumbs();

    }

    /**
     * Refreshes testcycle selection.
     * @param testcycle Testcycle that should be selected. Can be NULL to select none.
     */
    public void selectTestcycle(final TestcycleController testcycle) {

        // no must select project first
        if (m_selectedProject == null) {
            // A testcycle only makes sense inside a project, so the call is ignored when no
            // project is selected.
            return;
        }

        // update model
        m_selectedTestcycle = testcycle;

        // clear device selection down the line
        m_selectedDevice = null;

        // clear selected testcase down the line
        m_selectedTestcase = null;

        // clear any error messages
        m_selectorPanel.clearMessages();

        // if has previously locked device - ask to release it
        if (m_lastLockedDevice != null && !m_lastDeviceAskedAbout) {

            // mark as asked
            m_lastDeviceAskedAbout = true;

            // ask
            this.promptReleaseDevice(m_lastLockedDevice);
        }

        // add current testcycle devices
        if (testcycle != null) {

            // if testcycle is already loaded - select it
            if (testcycle.isLoaded()) {

                // register to listen to its events
                testcycle.addListener(m_completionListener);

                // display devices for this testcycle
                m_selectorPanel.setDevices(testcycle, testcycle.getDevices());

            } else {

                // run it in background
                this.loadTestcycle(testcycle);

            }

        } else {

            // just clear devices
            m_selectorPanel.clearDevices();

        }

        // show default panel on the right side
        m_runtimePanel.showDefaultScreen();

        // refresh breadcrumbs
        this.refreshBreadcrumbs();

    }

    /**
     * This method is called when user chooses to select another device.
     * @param device Device to select. Cannot be NULL.
     */
    public void selectDevice(final DeviceModel device) {

        // no must select project first
        if (m_selectedProject == null) {
            // The device is not null-checked. A null device would fail on isLocked.
            return;
        }

        // no testcycle selected - just ignore
        if (m_selectedTestcycle == null) {
            return;
        }

        // we can only select if device is lockable or already locked
        if (!device.isLocked() && !device.isLockable()) {
            // A device that is neither locked nor lockable cannot be used, so the selection is
            // ignored and the previous device stays selected.
            return;
        }

        // lock it
        if (!device.isLocked()) {
            // lockDevice records this device as the last one locked, which makes selectTestcycle
            // offer to release it later.
            this.lockDevice(device);
        }

        // remember selection
        m_selectedDevice = device;

        // clear selected testcase down the line
        m_selectedTestcase = null;

        // clear any error messages
        m_selectorPanel.clearMessages();

        // assign model to device panel
        m_devicePanel.setDevice(device, m_selectedProject.getModel());

        // show device screen
        m_runtimePanel.showDeviceScreen();

        // should select automatically if we have single testcase
        if (m_selectedTestcycle.getTestcases(device).size() == 1) {
            // With exactly one testcase there is nothing to choose, so it is selected right away,
            // and selectTestcase updates the selector panel.
            this.selectTestcase(m_selectedTestcycle.getTestcases(device).get(0));
        } else {

            // just assign to selector panel
            m_selectorPanel.setTestcycle(m_selectedTestcycle, device);
        }

        // refresh breadcrumbs
        this.refreshBreadcrumbs();

    }

    /**
     * Refreshes testcase selection.
     * @param testcase Testcase that should be selected. Can be NULL to select none.
     */
    public void selectTestcase(final TestcycleDeviceTestcaseController testcase) {

        // no must select project first
        if (m_selectedProject == null) {
            return;
        }

        // no testcycle selected - just ignore
        if (m_selectedTestcycle == null) {
            return;
        }

        // must select a device
        if (m_selectedDevice == null) {
            // A testcase belongs to a device within the testcycle, so all three levels above it
            // must already be selected.
            return;
        }

        // change testcase
        m_selectedTestcase = testcase;

        // clear any error messages
        m_selectorPanel.clearMessages();

        // show the testcase in the selector panel
        m_selectorPanel.setTestcase(testcase);

        // show device screen
        m_runtimePanel.showDeviceScreen();

        // refresh breadcrumbs
        this.refreshBreadcrumbs();

    }

    /**
     * Creates a new manual testcycle for the currently selected project.
     */
    public void createTestcycle() {

        // create the action and listen to its events
        final CreateManualTestcycle createManualTestcycle = new CreateManualTestcycle(
                m_selectedProject,
                m_context);
        // Passing false for the UI switch disables the selector while the testcycle is being
        // created, and the completed and failed callbacks both enable it again.
        final ActionExecutionListener callback = new ActionExecutionListener() {

            @Override
            public void executionStarted() {
                TestcycleRuntimeModel.this.setUIEnabled(false);
            }

            @Override
            public void executionCompleted() {
                TestcycleRuntimeModel.this.setUIEnabled(true);

                // Select the newly created testcycle
                final TestcycleController newTestcycle = createManualTestcycle.getLastCreatedTestcycle();
                if (newTestcycle != null) {
                    // The project is selected first because selectTestcycle returns without doing
                    // anything when no project is selected.
                    TestcycleRuntimeModel.this.selectProject(newTestcycle.getProject());
                    TestcycleRuntimeModel.this.selectTestcycle(newTestcycle);
                }
            }

            @Override
            public void executionFailed(final Throwable th) {
                TestcycleRuntimeModel.this.setUIEnabled(true);
                TestcycleRuntimeModel.this.m_selectorPanel.addMessage(new ExceptionMessage(th, TestcycleRuntimeModel.this.m_context));
            }

        };
        createManualTestcycle.addActionExecutionListener(callback);

        // execute
        createManualTestcycle.actionPerformed(new ActionEvent(
                this,
                0,
                "create"));
    }

    /**
     * Locks a device. 
     * @param device Device to lock. Cannot be NULL.
     */
    public void lockDevice(final DeviceModel device) {

        // no must select project first
        if (m_selectedProject == null) {
            // The package ID lookup in doLockDevice needs the selected project's model, so locking
            // does nothing when no project is selected.
            return;
        }

        // lock device now
        this.doLockDevice(device);

        // remember this last locked device
        m_lastLockedDevice = device;
        // A new lock resets the asked flag, so the next testcycle change asks once about this
        // device.
        m_lastDeviceAskedAbout = false;

    }

    /**
     * Refreshes the project list.
     */
    public void refreshProjects() {
        m_selectorPanel.setProjects(this.retrieveAllProjects());
    }

    /**
     * Does the actual device locking.
     * @param device Device to lock. Cannot be NULL.
     */
    protected void doLockDevice(final DeviceModel device) {

        // create the acquisition with the device's package ID
        final AcquireDevice deviceAcquisition = new AcquireDevice(
                device,
                this.findPackageID(device, m_selectedProject.getModel()),
                m_context.getDeviceAccessContext());

        // execute
        deviceAcquisition.actionPerformed(new ActionEvent(
                this,
                0,
                "lock"));
    }

    /**
     * Displays a confirmation prompt to the user asking whether or not to unlock the specified device.
     * @param device Device auto-locked that will be asked to unlock. Cannot be NULL.
     */
    private void promptReleaseDevice(final DeviceModel device) {

        // build the confirmation dialog to ask for release
        final String mainQuestion = NLS.bind("Do you want to release \"{0}\"?", device.getDeviceName());
        // These dialog strings are literals rather than values taken from Messages.
        final String explanation = "Device will be released immediately";

        final AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(
                Messages.MSG_COMPONENT_RELEASE_DEVICE,
                m_context.getMainFrame());
        askConfirmationDialog.setCaptionMessage(mainQuestion);
        askConfirmationDialog.setCancelCaption("Don't Release");
        askConfirmationDialog.setOKCaption("Release");
        askConfirmationDialog.setMessage(explanation);

        // show dialog
        askConfirmationDialog.showDialog();

        // wait until it completes
        try {
            // This call blocks the calling thread until the dialog closes. If the thread is
            // interrupted, nothing is released and the last locked device stays recorded.
            final boolean shouldRelease = askConfirmationDialog.waitUntilDisposeRequested();

            // manually release
            if (shouldRelease) {
                // After a release the recorded device is cleared. If the user declines, it stays
                // recorded, but the asked flag stops it being offered again until the next lock.
                new ReleaseDevice(device, m_context).actionPerformed(new ActionEvent(
                        this,
                        0,
                        ""));

                // clear last locked device
                m_lastLockedDevice = null;
            }
        } catch (final InterruptedException e) {
            // just ignore
        }

    }

    /**
     * Returns the context.
     * @return Context. Never NULL.
     */
    public ScriptingContext getContext() {
        return m_context;
    }

    /**
     * Returns the primary error message bubble.
     * @return Error message bubble. Never NULL.
     */
    public MessageContainer getMessageContainer() {
        // The selector panel acts as the message container, so messages appear in the selector.
        return m_selectorPanel;
    }

    /**
     * Returns the currently selected project.
     * @return Selected project. Can be NULL.
     */
    public ProjectController getSelectedProject() {
        return m_selectedProject;
    }

    /**
     * Returns the currently selected testcycle.
     * @return Selected testcycle. Can be NULL.
     */
    public TestcycleController getSelectedTestcycle() {
        return m_selectedTestcycle;
    }

    /**
     * Returns the currently selected device.
     * @return Selected device. Can be NULL.
     */
    public DeviceModel getSelectedDevice() {
        return m_selectedDevice;
    }

    /**
     * Returns the currently selected testcase.
     * @return Selected testcase. Can be NULL.
     */
    public TestcycleDeviceTestcaseController getSelectedTestcase() {
        return m_selectedTestcase;
    }

    /**
     * Displays the testcycle results.
     */
    public void showResults() {

        // duh, this button should be disabled
        if (m_selectedTestcycle == null) {
            // Without a testcycle there are no results to show, so the call is ignored.
            return;
        }

        // clear any error messages
        m_selectorPanel.clearMessages();

        // find action
        final ViewTestcycleResults view = new ViewTestcycleResults(m_selectedTestcycle, m_context);

        // execute
        view.actionPerformed(new ActionEvent(this, 0, "show"));

    }

    /**
     * Loads the specified project.
     * @param project Project to load. Assumed to be not loaded.
     */
    protected void loadProject(final ProjectController project) {

        // disable the entire panel
        this.setUIEnabled(false);

        // create action listener
        final ActionExecutionListener callback = new ActionExecutionListener() {

            @Override
            public void executionStarted() {
                // The UI is disabled twice, once before the action runs and once when it starts,
                // so it stays disabled either way.
                TestcycleRuntimeModel.this.setUIEnabled(false);
            }

            @Override
            public void executionCompleted() {
                // selectProject runs again now that the project is loaded, which fills in its
                // testcycles.
                TestcycleRuntimeModel.this.selectProject(project);
                TestcycleRuntimeModel.this.setUIEnabled(true);
            }

            @Override
            public void executionFailed(final Throwable th) {
                TestcycleRuntimeModel.this.setUIEnabled(true);
                // Load failures go to the context's exception reporter, not to the selector's
                // message area.
                TestcycleRuntimeModel.this.m_context.reportException(Messages.MSG_COMPONENT_UNABLE_TO_LOAD_PROJECT, th);
            }

        };

        // create the action
        final OpenProject action = new OpenProject(project.getModel(), m_selectorPanel, m_context);
        action.addActionExecutionListener(callback);

        // execute
        action.actionPerformed(new ActionEvent(this, 0, "load"));

    }

    /**
     * Loads devices for the specified testcycle.
     * @param testcycle Testcycle to load devices of. Assumed to be not loaded.
     */
    protected void loadTestcycle(final TestcycleController testcycle) {

        // disable the view
        this.setUIEnabled(false);
        // A loading indicator and label are shown until the background task finishes.
        m_selectorPanel.setLoadingDevices(true);
        m_selectorPanel.setLoadingDevicesLabel(NLS.bind("Loading {0}...", testcycle.getName()));

        // run and select in background
        final Runnable loadTestcycle = new Runnable() {

            // This runs on the background task manager's thread, not necessarily the Swing event
            // thread. selectTestcycle and the panel updates are called from there.
            @Override
            public void run() {

                try {
                    // load the testcycle's contents
                    testcycle.loadTestcycle();

                    // select appropriately
                    TestcycleRuntimeModel.this.selectTestcycle(testcycle);
                } finally {
                    // disable wheel
                    m_selectorPanel.setLoadingDevices(false);

                    // enable UI
                    TestcycleRuntimeModel.this.setUIEnabled(true);
                }
            }

        };

        // run
        m_context.getBackgroundTaskManager().executeTask(loadTestcycle);

    }

    /**
     * Returns a list of all projects.
     * @return All projects. Never NULL.
     */
    protected Collection<ProjectController> retrieveAllProjects() {
        return m_context.getProjects();
    }

    /**
     * Enables or disables the UI.
     * @param isEnabled TRUE to enable UI, FALSE otherwise.
     */
    protected void setUIEnabled(final boolean isEnabled) {
        m_selectorPanel.setEnabled(isEnabled);
    }

    /**
     * Updates the bread crumbs.
     */
    protected void refreshBreadcrumbs() {

        // push values to panel
        m_breadcrumbPanel.setProject(m_selectedProject);
        // All four levels are pushed on every refresh, so cleared selections show as empty in the
        // breadcrumbs.
        m_breadcrumbPanel.setTestcycle(m_selectedTestcycle);
        m_breadcrumbPanel.setDevice(m_selectedDevice);
        m_breadcrumbPanel.setTestcase(m_selectedTestcase);

    }

    /**
     * Handles the event when the project is removed. Typically this just pushes a notification to the user.
     * This is invoked AFTER the model is refreshed with available projects.
     * @param project Project removed. Cannot be NULL.
     */
    protected void handleProjectRemoved(final ProjectController project) {

        // if this was not the active project - ignore
        if (m_selectedProject != project) {
            // just ignore
        } else if (project == null) {
            // nothing to report
        } else {

            // create the message
            final String errorMessageStr = NLS.bind("Project \"{0}\" has been removed. Please select a different project.", project.getName());
            // The message is added before the selection is cleared. selectProject(null) does not
            // clear messages, so the notice stays visible.
            final ErrorMessage errorMessage = new ErrorMessage(errorMessageStr, m_context);
            m_selectorPanel.addMessage(errorMessage);

            // clear selected project and cascade
            this.selectProject(null);

        }

    }

    /**
     * Creates the testcycle completion listener.
     * @return Created listener. Never NULL.
     */
    protected TestcycleCompletionListener createCompletionListener() {
        return new TestcycleCompletionListener(this);
    }

    /**
     * Returns the package ID that's associated with the specified device.
     * @param device Device to find package ID for. Cannot be NULL.
     * @param project Project to find package ID in. Cannot be NULL.
     * @return Package ID for the specified device. Zero if not found.
     */
    public int findPackageID(final DeviceModel device, final ProjectModel project) {

        // get the devices
        final Map<Integer, Integer> allDevices = project.getDevices();

        // check if we have devices
        if (allDevices == null || allDevices.isEmpty()) {
            // Zero is returned both when the project has no device map and when the device is not
            // in it, so callers cannot tell these two cases apart.
            return 0;
        }

        // iterate and return the package folder ID
        for (final Map.Entry<Integer, Integer> eachDevice : allDevices.entrySet()) {
            // The key is an Integer compared with ==. If getMCD returns an int, the key is unboxed
            // and compared by value; if it returns an Integer, this compares object identity.
            if (eachDevice.getKey() == device.getMCD()) {
                return eachDevice.getValue();
            }
        }

        // package not found
        return 0;
    }

}
