/*
 * Editor tab for the navigator: a toolbar with one start/stop button above a states container.
 * Start checks that a device is selected and locked. It then initializes the model with the chosen
 * state types and this panel as the message target, starts it, and locks device switching; stop
 * reverses this. Errors go to the messages area, which keeps at most three. Closing the tab stops
 * the model.
 */
package com.mc.scripting.ui.automation.features.navigator.panels;

import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.features.navigator.NavigatorModel;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class NavigatorPanel
    extends SingleItemEditorPanel<NavigatorStatesContainer>
    implements MessageContainer {

    private static final long serialVersionUID = 1L;

    private final NavigatorModel                        m_model;

    private final JButton                               m_actionButton;

    private final NavigatorStatesContainer              m_statesContainer;

    /**
     * State types to capture, fixed at construction from the DetectOnDevice setting.
     */
    private final Collection<NavigatorModel.StateType>  m_selectedStates;

    // ViewModel
    private boolean                                     m_isRunning = false;

    public NavigatorPanel(NavigatorModel model) {
        super(createPropertyPrefix("navigator_panel", model.getProjectModel().getName()),
              model.getProjectModel(),
              model.getScriptingContext());
        m_model = model;
        m_selectedStates = initSelectedStates();
        m_actionButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT);
        m_actionButton.setText(Messages.MSG_COMPONENT_START_7);
        m_actionButton.setToolTipText(Messages.MSG_COMPONENT_START_CAPTURING_STATES);
        m_actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                handleActionButtonClicked();
            }
        });

        // Configure the toolbar
        m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]push", "0[]0"));
        m_toolbar.addToolbarComponent(m_actionButton, "wmin 40");
        m_messagesHome.setMessageLimit(3);

        m_statesContainer = new NavigatorStatesContainer();
        setEditor(m_statesContainer);
    }

    /**
     * Stops the model when its tab goes away. The button label and the device selector are left as
     * they are.
     */
    public void onOpenTabClosed() {
        m_model.stop();
    }
    
    public NavigatorStatesContainer getStatesContainer() {
        return m_statesContainer;
    }

    /**
     * Only updates the button and the flag. Callers start or stop the model themselves.
     */
    public void setNavigatorRunning(boolean isRunning) {
        if (isRunning) {
            m_actionButton.setText(Messages.MSG_COMPONENT_STOP_6);
            m_actionButton.setToolTipText(Messages.MSG_COMPONENT_STOP_CAPTURING_STATES);
        } else {
            m_actionButton.setText(Messages.MSG_COMPONENT_START_7);
            m_actionButton.setToolTipText(Messages.MSG_COMPONENT_START_CAPTURING_STATES);
        }
        m_isRunning = isRunning;
    }
    
    @Override
    public void addMessage(UIMessage message) {
        m_messagesHome.addMessage(message);
    }

    /**
     * The model is initialized again before each start(), so the device currently selected is
     * used. Device switching stays disabled until stopRequested turns it back on.
     */
    private void startRequested(DeviceModel device) {
        String errorMessage = null;
        if (device == null) {
            errorMessage = "No device selected";
        } else if (!device.isLocked()) {
            errorMessage = NLS.bind("Device \"{0}\" is not acquired", device.getDeviceName());
        }
        if (errorMessage == null) {
            m_model.initalizeModel(device, m_selectedStates, this);
            m_model.start();
            m_deviceSelector.setDeviceChangeEnabled(false);
            setNavigatorRunning(true);
        } else {
            addMessage(new ErrorMessage(errorMessage, m_context));
        }
    }

    private void stopRequested() {
        m_model.stop();
        m_deviceSelector.setDeviceChangeEnabled(true);
        setNavigatorRunning(false);
    }

    private Collection<NavigatorModel.StateType> initSelectedStates() {
        // With DetectOnDevice set (default false), both defined and on-device states are captured;
        // otherwise only defined states. Arrays.asList returns a fixed-size list.
        if (Config.get("DetectOnDevice", false)) {
            return Arrays.asList(new NavigatorModel.StateType[] {
                    NavigatorModel.StateType.DEFINED_STATES,
                    NavigatorModel.StateType.ONDEVICE_STATES });
        }
        return Arrays.asList( new NavigatorModel.StateType[] {
                    NavigatorModel.StateType.DEFINED_STATES });
    }

    /**
     * m_isRunning decides which action runs, so it must follow setNavigatorRunning. A start that
     * fails its checks leaves the flag false, and the next click tries again.
     */
    private void handleActionButtonClicked() {
        if (m_isRunning) {
            stopRequested();
        } else {
            startRequested(m_deviceSelector.getSelectedDevice());
        }
    }
}
