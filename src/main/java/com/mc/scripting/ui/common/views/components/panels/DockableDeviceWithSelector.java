/*
 * Hosts a dockable panel that flips between two cards: a selectable device list and a view of one
 * chosen device. The m_onDevicePanel flag records which card is showing. The switch methods change
 * it with compareAndSet, so each one acts only when moving from the other card, and
 * getSelectedDevice reads either the device view or the list depending on it. When a key is given,
 * the chosen device's MCD and the floating dialog's location are stored in the context's property
 * tracker and restored on construction. A project listener refreshes the list when devices change;
 * cleanup removes it and cleans up both child panes.
 */
package com.mc.scripting.ui.common.views.components.panels;

import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceFilter;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.access.views.device.DeviceProviderPanel;
import com.mc.device.access.views.device.list.DeviceSelectorListPane;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditProjectProperties;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.listeners.ProjectListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ControllerUtils;
import com.mc.scripting.ui.common.utils.ProjectDevicePackageResolver;
import com.mc.scripting.ui.common.utils.ProjectDevicePopupProvider;
import com.mc.scripting.ui.common.utils.ProjectListenerAdapter;
import com.mc.ui.framework.PropertyTracker;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.panels.AnimatedPanelBase;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.animation.transitions.TransitionTarget;

public class DockableDeviceWithSelector extends DockablePanel
       implements DeviceProvider, ComponentSupportsCleanup {
    /**
     * When null, nothing is read from or written to the property tracker.
     */
    private final String m_key;
    private final ProjectModel m_project;
    private final ScriptingContext m_context;

    private final JButton m_showSelectorButton;
    private final JButton m_saveButton;
    private final LinkLabel m_editDevicesLink;
    private final SelectorContentPanel m_selectorContentPanel;
    private final DeviceSelectorListPane m_deviceSelectorListPane;
    private final DeviceProviderPanel m_devicePanel;
    /**
     * True while the device card is shown; it starts false because the content panel starts on the
     * selector card.
     */
    private AtomicBoolean m_onDevicePanel = new AtomicBoolean(false);
    /**
     * When true, the change-device button also needs more than one available device to be visible;
     * see updateShowSelectorButton.
     */
    private boolean m_autoDisableDeviceType = true;
    /**
     * Assigned inside createDeviceSelectorPanel during construction and removed again in cleanup.
     */
    private ProjectListener m_projectDevicesListener;

    public DockableDeviceWithSelector(ProjectController project, String key,
            ScriptingContext context) {
        this(project.getModel(), key, context);
    }

    public DockableDeviceWithSelector(ProjectModel project, String key,
            ScriptingContext context) {
        super(context.getMainFrame());

        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_key = key;
        m_context = context;
        m_project = project;

        // Built first because the selector panel, the save button's listener and the device
        // restore below all use it.
        m_deviceSelectorListPane = createDeviceSelectorPane(m_context);

        m_devicePanel = new DeviceProviderPanel(
                new ProjectDevicePackageResolver(m_project),
                m_context.getDeviceAccessContext());
        m_devicePanel.setDevicePopupProvider(
                new ProjectDevicePopupProvider(m_project));

        m_showSelectorButton = createToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        // Hidden at first because the view starts on the selector card, where the save button is
        // shown instead.
        m_showSelectorButton.setVisible(false);
        m_showSelectorButton.setText(Messages.MSG_COMPONENT_CHANGE_DEVICE_2);
        m_showSelectorButton
                .setToolTipText(Messages.MSG_COMPONENT_SELECT_DIFFERENT_DEVICE);
        m_showSelectorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                switchToDeviceSelector();
            }
        });

        m_saveButton = createToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        m_saveButton.setText(Messages.MSG_COMPONENT_SAVE_SELECTED);
        m_saveButton.setToolTipText(Messages.MSG_COMPONENT_USE_SELECTED_DEVICE);
        // Stays disabled until the list reports a non-null selection through the listener in
        // createDeviceSelectorPanel.
        m_saveButton.setEnabled(false);
        m_saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // On the selector card m_onDevicePanel is false, so this is the list's current
                // selection; switchToDevice then throws IllegalStateException if the list has
                // none.
                DeviceModel selectedDevice = getSelectedDevice();
                m_deviceSelectorListPane.processItemAction(selectedDevice);
                switchToDevice();
            }
        });

        m_editDevicesLink = new LinkLabel();
        // Building the selector panel also registers the list selection listener and the project
        // devices listener.
        m_selectorContentPanel = new SelectorContentPanel(m_devicePanel,
                createDeviceSelectorPanel(m_deviceSelectorListPane));

        setPopTooltips(Messages.MSG_COMPONENT_SHOW_DEVICE_IN_A_SEPARATE_WINDOW,
                Messages.MSG_COMPONENT_SHOW_DEVICE_IN_EDITOR);
        setContent(m_selectorContentPanel);

        if (m_key != null) {
            PropertyTracker propertyTracker = m_context.getPropertyTracker();
            // A stored MCD is used only if resolveDevice finds it among the project's devices;
            // otherwise the view stays on the selector.
            DeviceModel device = resolveDevice(propertyTracker.getMCD(key));
            if (device != null) {
                setSelectedDevice(device);
            }
            // A missing location falls back to the point (0, 0).
            m_dialog.setLocation(propertyTracker.get(key + ".location",
                    new Point(0, 0)));
        }
        switchToDockedView();
    }

    /**
     * Selects only when exactly one device is available; with none or several, the current state
     * is left as it is.
     */
    private void selectSingleDeviceOnly() {
        // Select the device if it is the only one available.
        Collection<DeviceModel> availableDevices = m_deviceSelectorListPane
                .getAvailableDevices();
        if (availableDevices.size() == 1) {
            setSelectedDevice(availableDevices.iterator().next());
        }
    }

    public void setFilter(DeviceFilter filter) {
        setFilters(Arrays.asList(filter));
    }

    /**
     * Keeps the current selection if it is still available. Otherwise it picks the first locked
     * device in iteration order, or failing that the first device. For example, devices A
     * (unlocked), B (locked) and C (locked) give B, and A and B both unlocked give A. With no
     * devices it passes null, which switches to the selector.
     */
    public void selectFirstLockedAvaiableDevice() {
        Collection<DeviceModel> availableDevices = m_deviceSelectorListPane
                .getAvailableDevices();
        DeviceModel selectedDevice = getSelectedDevice();
        if (selectedDevice == null
                || !availableDevices.contains(selectedDevice)) {
            // Select the first available locked device.
            DeviceModel deviceToSelect = null;
            for (DeviceModel deviceModel : availableDevices) {
                if (deviceModel.isLocked()) {
                    deviceToSelect = deviceModel;
                    break;
                }
                else if (deviceToSelect == null) { // First.
                    deviceToSelect = deviceModel;
                }
            }
            setSelectedDevice(deviceToSelect);
        }
    }

    /**
     * Applying filters can change the available set, so single-device auto-selection and the
     * change-device button are evaluated again afterwards.
     */
    public void setFilters(Collection<DeviceFilter> filters) {
        m_deviceSelectorListPane.setFilters(filters);

        // Select a single available device.
        selectSingleDeviceOnly();

        updateShowSelectorButton();
    }

    public void refreshPanel() {
        m_deviceSelectorListPane.refresh();
        updateShowSelectorButton();
    }

    /**
     * Only a non-null, loaded device is shown; null or unloaded input switches to the selector
     * card instead and leaves the stored MCD alone.
     */
    public void setSelectedDevice(DeviceModel deviceModel) {
        if (deviceModel != null && deviceModel.isLoaded()) {
            // Change the selected device, and show it.
            m_deviceSelectorListPane.setSelectedItem(deviceModel);

            if (m_key != null) {
                m_context.getPropertyTracker().putMCD(m_key,
                        deviceModel.getMCD());
            }
            // Clearing the flag lets switchToDevice's compareAndSet succeed even when the device
            // card is already showing, so the new device replaces the old one in the view.
            m_onDevicePanel.set(false); // To force a switch.
            switchToDevice();
        }
        else {
            switchToDeviceSelector();
        }
    }

    /**
     * Unlike setDeviceChangeEnabled, this also sets the save button's enabled state.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        m_showSelectorButton.setEnabled(selectionEnabled);
        m_saveButton.setEnabled(selectionEnabled);
    }

    @Override
    public DeviceModel getSelectedDevice() {
        // Unlike isDeviceSelected, which always asks the list pane, this depends on which card is
        // showing.
        if (m_onDevicePanel.get()) {
            return m_devicePanel.getDevice();
        }
        return m_deviceSelectorListPane.getSelectedDevice();
    }

    public Collection<DeviceModel> getAvailableDevices() {
        return m_deviceSelectorListPane.getAvailableDevices();
    }

    @Override
    public boolean isDeviceSelected() {
        return m_deviceSelectorListPane.isDeviceSelected();
    }

    public void setDeviceChangeEnabled(boolean enabled) {
        m_showSelectorButton.setEnabled(enabled);
    }

    /**
     * A null action hides the link; a non-null one replaces the edit-project-devices action that
     * createDeviceSelectorPanel may have set.
     */
    public void setEditDevicesAction(Action editDevicesAction) {
        m_editDevicesLink.setVisible(editDevicesAction != null);
        if (editDevicesAction != null) {
            m_editDevicesLink.setAction(editDevicesAction);
        }
    }

    /**
     * Takes effect the next time updateShowSelectorButton runs; the button's current visibility is
     * not recomputed here.
     */
    public void setAutoDisableDeviceChangeButton(boolean autoDisable) {
        m_autoDisableDeviceType = autoDisable;
    }

    @Override
    public void addSelectionListener(DeviceSelectionListener listener) {
        // Null listeners are rejected here, while removeSelectionListener passes its argument
        // straight through.
        if (listener == null) {
            throw new IllegalArgumentException("No listener specified");
        }
        m_deviceSelectorListPane.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(DeviceSelectionListener listener) {
        m_deviceSelectorListPane.removeSelectionListener(listener);
    }

    /**
     * Removing the project listener added during construction means the project no longer holds
     * this panel.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        m_devicePanel.cleanup();
        m_project.removeListener(m_projectDevicesListener);
        m_deviceSelectorListPane.cleanup();
    }

    @Override
    protected JToolBar createToolbar(JButton popButton) {
        // The save and change-device buttons sit at the left and the pop button is pushed right;
        // hidemode 1 lets a hidden button shrink to zero size while its gaps remain.
        JToolBar toolBar = new ToolbarPanel(
                new MigLayout("fill, hmin 25", "0[left][left]push[]0", "0[]0"));
        toolBar.add(m_saveButton, "wmin button, hidemode 1");
        toolBar.add(m_showSelectorButton, "wmin button, hidemode 1");
        toolBar.add(popButton, "gapright 3");
        return toolBar;
    }

    /**
     * The floating dialog's location is saved only when docking back, under the key plus
     * .location, which the constructor reads on the next construction.
     */
    @Override
    protected void handleDockedStateChanged(boolean isDocked) {
        super.handleDockedStateChanged(isDocked);
        // Save the location.
        if (m_key != null && isDocked) {
            PropertyTracker propertyTracker = m_context.getPropertyTracker();
            propertyTracker.put(m_key + ".location", m_dialog.getLocation());
        }
    }

    protected void switchToDeviceSelector() {
        // Acts only if the device card is showing; the save button is then enabled only if the
        // list already has a selection.
        if (m_onDevicePanel.compareAndSet(true, false)) {
            m_showSelectorButton.setVisible(false);
            m_saveButton.setVisible(true);
            m_saveButton.setEnabled(m_deviceSelectorListPane.isDeviceSelected());
            m_selectorContentPanel.switchToCard(
                    SelectorContentPanel.CARD_SELECTOR);
        }
    }

    protected void switchToDevice() {
        // Acts only if the selector card is showing, and needs a list selection.
        if (m_onDevicePanel.compareAndSet(false, true)) {
            DeviceModel device = m_deviceSelectorListPane.getSelectedDevice();
            if (device == null) {
                throw new IllegalStateException("No device selected");
            }
            // Called after the flag is set, so visibility is computed for the device card.
            updateShowSelectorButton();
            m_showSelectorButton.setEnabled(true);
            m_saveButton.setVisible(false);
            // The floating dialog is sized to the device image plus 50 pixels each way; for
            // example, a 320 by 480 image gives a 370 by 530 dialog.
            m_dialog.setSize(new Dimension(
                    device.getDeviceType().getImageWidth() + 50,
                    device.getDeviceType().getImageHeight() + 50));
            m_dialogPacked = true;
            m_devicePanel.showDevice(device);
            m_selectorContentPanel.switchToCard(SelectorContentPanel.CARD_DEVICE);
        }
    }

    private DeviceSelectorListPane createDeviceSelectorPane(
            ScriptingContext context) {
        // The list uses the device access context of the given scripting context.
        return new DeviceSelectorListPane(context.getDeviceAccessContext());
    }

    /**
     * Builds the selector card: a bold caption, the list pane and the edit-devices link on a white
     * panel with a light gray border on every side but the left.
     */
    private JComponent createDeviceSelectorPanel(
            final DeviceSelectorListPane deviceSelectorListPane) {
        JLabel caption = new JLabel(Messages.MSG_COMPONENT_SELECT_A_DEVICE_2);
        caption.setFont(caption.getFont().deriveFont(Font.BOLD));

        // An action request on a list item selects and shows that device; a plain selection change
        // only toggles the save button.
        deviceSelectorListPane.addSelectionListener(
                new DeviceProvider.DeviceSelectionListener() {
                    @Override
                    public void deviceActionRequested(DeviceModel device) {
                        setSelectedDevice(device);
                    }

                    @Override
                    public void deviceSelected(DeviceModel device) {
                        m_saveButton.setEnabled(device != null);
                    }
                });
        // When the project's devices change, the list is reloaded and the change-device button's
        // visibility is recomputed, since the available count may differ.
        m_projectDevicesListener = new ProjectListenerAdapter() {
            @Override
            public void devicesChanged() {
                deviceSelectorListPane.refresh();
                updateShowSelectorButton();
            }
        };
        m_project.addListener(m_projectDevicesListener);

        ProjectController projectController = ControllerUtils
                .findProjectController(m_project, m_context);
        // The link is set up only when a controller for this project is found; otherwise it is
        // left untouched here.
        if (projectController != null) {
            m_editDevicesLink.setVisible(true);
            m_editDevicesLink.setAction(new EditProjectProperties(
                    projectController,
                    EditProjectProperties.ProjectPropertyPage.DEVICES, m_context));
            m_editDevicesLink.setText(Messages.MSG_COMPONENT_EDIT_PROJECT_DEVICES);
        }

        JPanel result = new JPanel(new MigLayout("fill", "9[center]9",
                "9[]7[]7[]9"));
        ComponentUtils.makeWhite(result);
        result.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1,
                Color.lightGray));
        result.add(caption, "align left, wrap");
        result.add(deviceSelectorListPane, "grow, wrap");
        result.add(m_editDevicesLink, "align right");

        return result;
    }

    private DeviceModel resolveDevice(int mcd) {
        // An MCD of zero or below counts as no stored device, and an MCD that is not one of the
        // project's devices is ignored, so both give null.
        if (mcd > 0) {
            if (m_project.getDeviceMCDs().contains(mcd)) {
                return m_context.getDeviceManager().getDevice(mcd);
            }
            return null;
        }
        return null;
    }

    private void updateShowSelectorButton() {
        // Show the button if there is more than one available device in the
        // project that can be selected.
        if (m_autoDisableDeviceType) {
            Collection<DeviceModel> availableDevices = m_deviceSelectorListPane
                    .getAvailableDevices();
            m_showSelectorButton.setVisible(availableDevices.size() > 1
                    && m_onDevicePanel.get());
        }
        else {
            m_showSelectorButton.setVisible(m_onDevicePanel.get());
        }
    }

    /**
     * Holds the two cards in a CardLayout and animates each switch; switchToCard records the
     * target, and the transition's setupNextScreen shows it.
     */
    private static class SelectorContentPanel extends AnimatedPanelBase {
        private static final long serialVersionUID = 1L;

        private static final String CARD_DEVICE = "CARD_PHONE";
        private static final String CARD_SELECTOR = "CARD_SELECTOR";

        private String m_currentCard;

        SelectorContentPanel(JComponent devicePanel, JComponent cardSelector) {
            // Starts on the selector, matching the outer panel's initial false m_onDevicePanel.
            m_currentCard = CARD_SELECTOR;

            setLayout(new CardLayout());
            add(cardSelector, CARD_SELECTOR);
            add(devicePanel, CARD_DEVICE);
        }

        void switchToCard(String card) {
            m_currentCard = card;
            // Runs a 250 ms animated transition; the card change itself happens inside
            // setupNextScreen below.
            runTransition(250);
        }

        @Override
        protected TransitionTarget createTransitionTarget() {
            return new TransitionTarget() {
                @Override
                public void setupNextScreen() {
                    CardLayout cardLayout = (CardLayout) getLayout();
                    cardLayout.show(SelectorContentPanel.this, m_currentCard);
                }
            };
        }
    }
}
