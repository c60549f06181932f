package com.mc.scripting.ui.testcycles.features.runtime.views.panels;

import com.mc.classic.ui.components.layoutmanagers.slidelayout.SlideCardLayout;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDeviceTestcaseController;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.ProjectSelectorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerLoadStateListener;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class TestcycleSelectorPanel extends JPanel implements MessageContainer {

    private static final long serialVersionUID = 1L;

    // UI components and model
    protected final JButton m_backButton;
    protected final JButton m_viewResultsButton;
    protected final SliderMessagesHome m_messagesHome;
    protected final ProjectSelectorPanel m_projectSelector;
    protected final ToolbarPanel m_toolbar;
    protected final JPanel m_contentPanel;
    protected TestcycleRuntimeModel m_model;

    // Private state
    private final Map<String, JComponent> m_trackedPanels;
    private final ProgressListener m_resultSaveListener;

    /**
     * Creates a new testcycle selector panel with the specified controller
     * context.
     * 
     * @param context
     *            The non-null controller context.
     */
    public TestcycleSelectorPanel(final ScriptingContext context) {
        m_trackedPanels = new HashMap<>();

        // Create the back button
        m_backButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, Messages.MSG_COMPONENT_BACK);
        m_backButton.setEnabled(false);
        m_backButton.setToolTipText(Messages.MSG_COMPONENT_RETURN_TO_TEST_CASE);
        m_backButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleBack();
            }

        });

        // Create the view results button
        m_viewResultsButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "View Results");
        m_viewResultsButton.setEnabled(false);
        m_viewResultsButton.setToolTipText("View captured proofs on a website");
        m_viewResultsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleViewResults();
            }

        });

        // Build the messages panel
        m_messagesHome = new SliderMessagesHome(1);
        // The bottom border separates the message strip from the content below.
        m_messagesHome.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

        // Build the project selector panel
        m_projectSelector = createProjectSelector(context);
        // Projects loaded after construction are pushed into the selector as they appear; unloads
        // are ignored, so an unloaded project stays listed.
        context.addControllerLoadStateListener(new ControllerLoadStateListener() {

            public void controllerLoaded(Controller controller) {
                if (controller instanceof ProjectController) {
                    m_projectSelector.addProject((ProjectController) controller);
                }
            }

            public void controllerUnLoaded(Controller controller) {
                // Do nothing
            }
        });

        // Layout the UI
        SlideCardLayout slideLayout = new SlideCardLayout(context.getMainFrame().getOverlayPane());
        // Card changes slide over the main frame's overlay pane for 400 ms.
        slideLayout.setAnimationDuration(400);
        m_contentPanel = new JPanel(slideLayout);
        ComponentUtils.makeWhite(m_contentPanel);

        // Add the initial project selector card
        m_contentPanel.add(m_projectSelector, "project_selector");

        // Build the toolbar
        m_toolbar = new ToolbarPanel();
        // Both buttons sit flush left with no gaps; "push" keeps spare width after them.
        m_toolbar.setLayout(new MigLayout("fillx", "0[]0[]push", "0[]0"));
        m_toolbar.add(m_backButton, "wmin button");
        m_toolbar.add(m_viewResultsButton, "wmin button");

        // Build a listener for testcase result saving
        m_resultSaveListener = new ProgressListener() {

            @Override
            public void notifyProgress(int percent) {
                // Disable the view results button while the data is loading
                m_viewResultsButton.setEnabled(false);
            }

            @Override
            public void notifyError(String message) {
                // Every terminal outcome, including error and cancel, re-enables the button
                // according to the testcycle's progress.
                m_viewResultsButton.setEnabled(canViewResults());
                addMessage(new ErrorMessage(message, context));
            }

            @Override
            public void notifyCompleted() {
                m_viewResultsButton.setEnabled(canViewResults());
            }

            @Override
            public void notifyCanceled() {
                m_viewResultsButton.setEnabled(canViewResults());
            }
        };

        // Build the content panel wrapper
        JScrollPane contentScrollPane = new JScrollPane(m_contentPanel);
        ComponentUtils.removeBorder(contentScrollPane);
        JPanel contentPanelWrapper = new JPanel(new BorderLayout());
        ComponentUtils.makeWhite(contentPanelWrapper);
        contentPanelWrapper.add(m_messagesHome, BorderLayout.NORTH);
        contentPanelWrapper.add(contentScrollPane, BorderLayout.CENTER);

        // Pieces the outer layout together
        ComponentUtils.makeWhite(this);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
        add(m_toolbar, BorderLayout.NORTH);
        add(contentPanelWrapper, BorderLayout.CENTER);
    }

    /**
     * Sets the testcycle runtime model that is used to control the selection of
     * projects and testcycles.
     * 
     * @param model
     *            The project and testcycle model.
     */
    public void setModel(TestcycleRuntimeModel model) {
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }

        m_model = model;
        m_projectSelector.setModel(m_model);
    }

    /**
     * Sets the projects that can be viewed in the project selector. Hides any
     * other displayed panels and returns to the project selector.
     * 
     * @param projects
     *            The non-null collection of projects to display.
     */
    public void setProjects(Collection<ProjectController> projects) {
        m_projectSelector.setProjects(projects);
        showProjectSelector();
    }

    /**
     * Sets the specified collection of testcycles on the project selector and
     * returns to the project selector.
     * 
     * @param testcycles
     *            The non-null testcycles to set.
     */
    public void setTestcycles(Collection<TestcycleController> testcycles) {
        if (testcycles == null) {
            throw new IllegalArgumentException("No testcycles specified");
        }

        m_projectSelector.setTestcycles(testcycles);
        showProjectSelector();
    }

    /**
     * Clears the testcycles that are being tracked on the panel.
     */
    public void clearTestcycles() {
        m_projectSelector.clearTestcycles();
    }

    /**
     * Sets the specified devices as active devices on the testcycle selector.
     * The user will be able to select a device to show the testcycle on.
     * 
     * @param testcycle
     *            The testcycle that devices are being selected for.
     * @param devices
     *            The non-null collection of devices that can be selected.
     */
    public void setDevices(TestcycleController testcycle, Collection<DeviceModel> devices) {
        if (testcycle == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }

        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }

        m_projectSelector.setDevices(devices, testcycle);
        showProjectSelector();
    }

    /**
     * Clears the displayed list of devices.
     */
    public void clearDevices() {
        m_projectSelector.clearDevices();
    }

    /**
     * Sets the testcycle that will be displayed and run. The selector will
     * display the testcycle, and allow the user to run the testcycle on the
     * specified device.
     * 
     * @param testcycle
     *            The non-null testcycle to set.
     * @param device
     *            The non-null device to show the testcycle for.
     */
    public void setTestcycle(TestcycleController testcycle, DeviceModel device) {
        showTestcycle(testcycle, device);
    }

    /**
     * Sets the testcase that will be displayed and run. The selector will
     * display the details panel for the testcase, which will allow the user to
     * set testcase properties.
     * 
     * @param testcase
     *            The non-null testcase to set.
     */
    public void setTestcase(TestcycleDeviceTestcaseController testcase) {
        showTestcase(testcase);

        // The check never fails here since showTestcase already rejects null.
        if (testcase != null) {
            // The same listener is added each time a testcase is shown, so reopening a testcase
            // can register it more than once on its result manager.
            testcase.getResultManager().addListener(m_resultSaveListener);
        }
    }

    @Override
    public void addMessage(UIMessage message) {
        m_messagesHome.addMessage(message);
    }

    /**
     * Sets whether the project selector is showing the "devices are loading" UI
     * or not.
     * 
     * @param isLoading
     *            Whether the device loading UI is to be shown.
     */
    public void setLoadingDevices(boolean isLoading) {
        m_projectSelector.setLoadingDevices(isLoading);
    }

    /**
     * Sets the message that will be displayed on the loading device panel.
     * 
     * @param label
     *            The message to set.
     */
    public void setLoadingDevicesLabel(String label) {
        m_projectSelector.setLoadingDevicesLabel(label);
    }

    /**
     * @see ProjectSelectorPanel#setLoadingProjects(boolean)
     */
    public void setLoadingProjects(boolean isLoading) {
        m_projectSelector.setLoadingProjects(isLoading);
    }

    /**
     * @see ProjectSelectorPanel#setLoadingProjectsError(java.lang.String)
     */
    public void setLoadingProjectsError(String errorMessage) {
        m_projectSelector.setLoadingProjectsError(errorMessage);
    }

    /**
     * Sets the loading project label that is displayed in the project selector.
     * 
     * @param label
     *            The message to display.
     */
    public void setLoadingProjectsLabel(String label) {
        m_projectSelector.setLoadingProjectsLabel(label);
    }

    /**
     * Closes all displayed messages.
     */
    public void clearMessages() {
        m_messagesHome.closeAll();
    }

    /**
     * Shows the project selector.
     */
    protected void showProjectSelector() {
        showPanel("project_selector");
        m_backButton.setEnabled(false);
        // canViewResults reads the model, so setModel must have been called before any projects,
        // testcycles or devices are set.
        m_viewResultsButton.setEnabled(canViewResults());
    }

    /**
     * @return Whether the selected testcycle has any progress to view results for.
     */
    private boolean canViewResults() {
        TestcycleController selectedTestcycle = m_model.getSelectedTestcycle();
        if (selectedTestcycle != null) {
            // Results are viewable once any progress exists, e.g. 1 of 10 testcases done, not only
            // at completion.
            return selectedTestcycle.getProgress() > 0;
        }
        else {
            return false;
        }
    }

    /**
     * Creates the UI that will be displayed when the testcycle runtime panel is
     * created. The default implementation will return a
     * {@link ProjectSelectorPanel}.
     * 
     * @param context
     *            The non-null scripting context.
     * @return The non-null selector panel.
     */
    protected ProjectSelectorPanel createProjectSelector(ScriptingContext context) {
        return new ProjectSelectorPanel(context);
    }

    /**
     * Handles the {@link #m_viewResultsButton} being clicked. This will show
     * the results through the model.
     */
    protected void handleViewResults() {
        m_model.showResults();
    }

    /**
     * Shows the specified testcycle on the panel. The testcycle panel will
     * either be created or shown as needed.
     * 
     * @param testcycle
     *            The non-null testcycle to show.
     */
    private void showTestcycle(TestcycleController testcycle, DeviceModel device) {
        if (testcycle == null) {
            throw new IllegalArgumentException("No testcycle specified");
        }

        if (device == null) {
            throw new IllegalArgumentException("No device specified");
        }

        // Keyed by testcycle identity hash plus device ID, so the same testcycle on two devices
        // gets separate cached panels; cached panels are never removed.
        String key = testcycle.hashCode() + ":" + device.getDeviceID();
        JComponent testcasesListPanel = m_trackedPanels.get(key);

        if (testcasesListPanel == null) {
            // The panel is created once and reused, so later model changes reach it only through
            // the panel's own listeners.
            testcasesListPanel = testcycle.createTestcyclePanel(device, m_model);

            m_trackedPanels.put(key, testcasesListPanel);
            m_contentPanel.add(testcasesListPanel, key);
        }

        showPanel(key);
        m_backButton.setEnabled(true);
    }

    /**
     * Shows the specified testcase on the panel. The testcase panel will
     * either be created or shown as needed.
     * 
     * @param testcase
     *            The non-null testcase to show.
     */
    private void showTestcase(TestcycleDeviceTestcaseController testcase) {
        if (testcase == null) {
            throw new IllegalArgumentException("No testcase specified");
        }

        // Testcase panels are keyed by hash code alone; a collision with another testcase would
        // reuse the wrong panel.
        String key = Integer.toString(testcase.hashCode());
        JComponent testcasePanel = m_trackedPanels.get(key);

        if (testcasePanel == null) {
            testcasePanel = testcase.createTestcasePanel(m_model);
            m_trackedPanels.put(key, testcasePanel);
            m_contentPanel.add(testcasePanel, key);
        }

        showPanel(key);
        m_backButton.setEnabled(true);
    }

    /**
     * Navigates back to the device's testcase list, or to the testcycle
     * selection.
     */
    private void handleBack() {
        // With a testcase selected and more than one testcase for the device, back returns to that
        // device's testcase list; this assumes a testcycle is selected whenever a testcase is.
        if (m_model.getSelectedTestcase() != null && m_model.getSelectedTestcycle().getTestcases(m_model.getSelectedDevice()).size() > 1) {
            m_model.selectDevice(m_model.getSelectedDevice());
        }
        else if (m_model.getSelectedTestcycle() != null) {
            // Otherwise back returns to the testcycle's device selection; with neither selected
            // nothing happens.
            m_model.selectTestcycle(m_model.getSelectedTestcycle());
        }
    }

    /**
     * Shows the specified panel as the active panel for the testcycle runtime.
     * 
     * @param key
     *            The key of the stored panel to activate.
     */
    private void showPanel(String key) {
        // The key must have been added to m_contentPanel, or CardLayout keeps the current card.
        CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, key);
    }
}
