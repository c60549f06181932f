/*
 * Provides a Swing editor page for a hardware script element, where a combo box picks a hardware
 * command and a card layout shows that command's panel of radio buttons. Each panel carries an
 * extension number, and selecting a command writes that number into the element model. Clicking
 * radio buttons writes the connect switch, or the orientation state and send string, and then
 * fires a content change. When the device or the model changes, the combo box is refilled with the
 * commands the device supports, and the entry matching the model's extension number is selected
 * again. View-building steps are bracketed by initializationStarted and initializationDone on the
 * script model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import static com.mc.common.resource.Messages.*;

import com.mc.api.device.helper.HardwareHelper.HardwareCommand;
import com.mc.classic.script.panel.commands.element.Hardware;
import com.mc.common.DataNode;
import com.mc.common.device_bridge.Orientation;
import com.mc.device.access.actions.SetDeviceOrientation;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.Device;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener.ChangeType;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class HardwarePage extends ElementInstancePageBase<Hardware> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Maps each tracked command to its card; both panel classes put here implement
	 * HardwareComponentPanel, which is what the casts in handleHardwareComponentSelected and
	 * doUpdateViewFromObject rely on.
	 */
	private final Map<HardwareCommand, Component> m_hardwarePanels = new HashMap<>();
	private JPanel m_hardwarePanelsHome;
	private JComboBox m_hardwareComponentBox; 
	
	public HardwarePage(Hardware element, ScriptViewModel scriptModel) {
		super(element, scriptModel);
		initializeUI();
		setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * Runs from the constructor and again after removeAll on discard or structure changes; each
	 * run makes a new combo box with an empty model, a new card panel and new panels, and put
	 * replaces the map entries under the same keys.
	 */
	private void initializeUI() {
		JLabel changeLabel = new JLabel("Change:");
		m_hardwareComponentBox = new JComboBox();
		m_hardwareComponentBox.setRenderer(new HardwareComponentRenderer());
		m_hardwareComponentBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handleHardwareComponentSelected((HardwareCommand)m_hardwareComponentBox.getSelectedItem());
			}
		});
		m_hardwarePanelsHome = new JPanel(new CardLayout());

		// The numbers are extension ids and match the cases in fromExentionNum (0 charger, 1
		// battery, 3 data cable, 4 camera light, 6 RF switch, 7 low battery, 8 orientation), so an
		// id stored on selection maps back to the same command when the view is rebuilt.
		track(HardwareCommand.CHARGER, new BinaryHardwareWidgetPanel(0, "Connect wall charger", "Disconnect wall charger"));
		track(HardwareCommand.BATTERY, new BinaryHardwareWidgetPanel(1, "Connect battery", "Disconnect battery"));
		track(HardwareCommand.DATA_CABLE, new BinaryHardwareWidgetPanel(3, "Connect data cable", "Disconnect data cable",
				"<html>Note: it might take up to 10 seconds for the data cable to be fully connected or disconnected."));
		track(HardwareCommand.CAMERA_LIGHT, new BinaryHardwareWidgetPanel(4, "Turn on camera light", "Turn off camera light"));
		track(HardwareCommand.RF_SWITCH, new BinaryHardwareWidgetPanel(6, "Enable signal booster", "Disable signal booster"));
		track(HardwareCommand.LOW_BATTERY, new BinaryHardwareWidgetPanel(7, "Start emulating low battery signal", "Stop emulating low battery signal"));
		track(HardwareCommand.ORIENTATION, new OrientationPanel(8));

		ComponentUtils.makeWhite(this);
		// Two columns with 9-pixel edges and a 5-pixel gap; "skip" below puts the card panel under
		// the combo box, leaving the label column empty in that row.
		setLayout(new MigLayout("fill", "9[]5[]9", "9[]9[]push"));
		add(changeLabel, "");
		add(m_hardwareComponentBox, "growx, wrap");
		add(m_hardwarePanelsHome, "skip, grow, wrap");
	}
	
	
	@Override
	protected void handleDiscardData(DataNode originalData) {
		super.handleDiscardData(originalData);
		// Throws away the old widgets and builds fresh ones; the new combo box stays empty until
		// initializePanel runs again from a device change or a view update.
		removeAll();
		initializeUI();
	}
	
	@Override
	protected void handleDeviceChanged(DeviceModel device) {
		super.handleDeviceChanged(device);
		// initializePanel brackets itself as well, so these initialization calls nest.
		m_scriptModel.initializationStarted(this);
		initializePanel(device);
		m_scriptModel.initializationDone(this);
	}

	/**
	 * Collects commands from the device's capability flags in a fixed order (battery, charger,
	 * camera light, RF switch, data cable, orientation); for example, a device with only battery
	 * and data control yields Battery then Data cable.
	 */
	private void initializePanel(DeviceModel device) {
		m_scriptModel.initializationStarted(this);
		List<HardwareCommand> stuff = new ArrayList<HardwareCommand>();
		if (device != null) {
			Device deviceObject = device.getDevice();
			if (deviceObject.getIsBatteryControl()) {
				stuff.add(HardwareCommand.BATTERY);
			}
			if (deviceObject.getIsWallControl()) {
				stuff.add(HardwareCommand.CHARGER);
			}
			if (deviceObject.getIsCameraLight()) {
				stuff.add(HardwareCommand.CAMERA_LIGHT);
			}
			if (deviceObject.getIsRfSwitch()) {
				stuff.add(HardwareCommand.RF_SWITCH);
			}
			if (deviceObject.getIsDataControl()) {
				stuff.add(HardwareCommand.DATA_CABLE);
			}
			// Orientation is offered when either accelerometer or flip control is present, and the
			// orientation panel's buttons are adjusted to that mix before the card can be shown.
			if (deviceObject.getIsAccelerometer() || deviceObject.getIsFlipControl()) {
				stuff.add(HardwareCommand.ORIENTATION);
				//update orientation text based on device accelerometer and flip control
				OrientationPanel orientationPanel = (OrientationPanel) m_hardwarePanels.get(HardwareCommand.ORIENTATION);
				orientationPanel.updateOrientationOptions(deviceObject);
			}
		}
		// With a null device or no matching flags, the combo box keeps whatever model it already
		// had.
		if (!stuff.isEmpty()) {
			m_hardwareComponentBox.setModel(new DefaultComboBoxModel(stuff.toArray()));
		}
		m_scriptModel.initializationDone(this);
	}

	/**
	 * A null selection is ignored; it arises when the combo box holds no items.
	 */
	private void handleHardwareComponentSelected(HardwareCommand selectedItem) {
		CardLayout cardLayout = (CardLayout)m_hardwarePanelsHome.getLayout();
		if (selectedItem != null) {
			// The card name is the command's toString, the same key track used when adding the
			// card.
			cardLayout.show(m_hardwarePanelsHome, selectedItem.toString());
			HardwareComponentPanel componentPanel = (HardwareComponentPanel) m_hardwarePanels.get(selectedItem);
			// The extension id is written before the panel pushes its state, so the stored switch
			// or orientation values belong to the newly selected command.
			m_model.setExtensionNum(componentPanel.getExtenetionId());
			componentPanel.updateModelFromView();
			fireElementMetadataChanged();
		}
	}
	
	/**
	 * The map and the card panel must be filled together under one key; a command added to only
	 * one of them cannot be shown on selection.
	 */
	private void track(HardwareCommand key, Component hardwareComponent) {
		m_hardwarePanels.put(key, hardwareComponent);
		m_hardwarePanelsHome.add(hardwareComponent, key.toString());
	} 


	/**
	 * Rebuilds on STRUCTURE changes, refills the combo box from the selected device, pushes model
	 * state into every panel, and then selects the entry for the model's extension number.
	 */
	@Override
	protected void doUpdateViewFromObject(Object source, ChangeType changeType) {
		m_scriptModel.initializationStarted(this);

		if (changeType.equals(ChangeType.STRUCTURE)) {
			removeAll();
			initializeUI();
		}

		//initialize view based on current device
		DeviceModel currentDevice = m_scriptModel.getSelectedDevice(m_model);
		initializePanel(currentDevice);

		//update current components based on model changes
		for (Component component : m_hardwarePanels.values()) {
			if (component instanceof HardwareComponentPanel) {
				((HardwareComponentPanel)component).updateViewFromObject();
			}
		}
		//select the combo box entry matching the model's extension
		HardwareCommand key = fromExentionNum(m_model.getExtensionNum());
		boolean foundItem = false;
		for (int i = 0; i < m_hardwareComponentBox.getItemCount(); i++) {
			HardwareCommand cmd = (HardwareCommand) m_hardwareComponentBox.getItemAt(i);
			// Commands are matched by name; for example, extension 3 gives DATA_CABLE, and if the
			// device lacks data control no entry matches.
			if (cmd.name().equals(key.name())) {
				m_hardwareComponentBox.setSelectedItem(key);
				foundItem = true;
			}
		}
		// If the stored command is unavailable for this device, the first entry is selected. That
		// fires the listener, which writes that entry's extension into the model. An empty
		// combo box is left with no selection.
		if (!foundItem && m_hardwareComponentBox.getItemCount() > 0)
			m_hardwareComponentBox.setSelectedIndex(0);

		m_scriptModel.initializationDone(this);
	}

	
	/**
	 * Maps a stored extension number back to its command; 2 (FLIP) and 5 (SIM_SWITCH) have no card
	 * on this page, so a model holding them matches no combo entry.
	 */
	private static HardwareCommand fromExentionNum(int extensionNum) {
		switch (extensionNum) {
		case 0:
			return HardwareCommand.CHARGER;
		case 1: 
			return HardwareCommand.BATTERY;
		case 2: 
			return HardwareCommand.FLIP;
		case 3: 
			return HardwareCommand.DATA_CABLE;
		case 4: 
			return HardwareCommand.CAMERA_LIGHT;
		case 5: 
			return HardwareCommand.SIM_SWITCH;
		case 6: 
			return HardwareCommand.RF_SWITCH;
		case 7: 
			return HardwareCommand.LOW_BATTERY;
		case 8: 
			return HardwareCommand.ORIENTATION;
		default:
			throw new IllegalArgumentException("Unknown extention: "+extensionNum);
		}
	}

	/**
	 * Contract between the page and each card: updateViewFromObject reads m_model into the
	 * buttons, updateModelFromView writes the buttons into m_model, and getExtenetionId gives the
	 * number stored when the card is selected.
	 */
	private interface HardwareComponentPanel {
		void updateViewFromObject();
		void updateModelFromView();
		int getExtenetionId();
	}
	
	/**
	 * Two radio buttons in one group map to the model's boolean connect switch, with the On button
	 * meaning true, plus an optional grey note line.
	 */
	private class BinaryHardwareWidgetPanel extends JPanel implements HardwareComponentPanel {
		private static final long serialVersionUID = 1L;

		private final JRadioButton m_widgetOn;
		private final JRadioButton m_widgetOff;
		private final int m_extentionId;

		public BinaryHardwareWidgetPanel(int extentionId, String onString, String offString) {
			this(extentionId, onString, offString, null);
		}

		/**
		 * A null note leaves the label empty and invisible.
		 */
		public BinaryHardwareWidgetPanel(int extentionId, String onString, String offString, String note) {
			m_extentionId = extentionId;
			ActionListener widgetChangeListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleWidgetStateChanged();
				}
			};
			m_widgetOn = new JRadioButton(onString);
			ComponentUtils.makeWhite(m_widgetOn);
			m_widgetOn.addActionListener(widgetChangeListener);
			m_widgetOff = new JRadioButton(offString);
			ComponentUtils.makeWhite(m_widgetOff);
			m_widgetOff.addActionListener(widgetChangeListener);
			
			JLabel noteLabel = new JLabel();
			noteLabel.setForeground(Color.gray);
			noteLabel.setText(note != null ? note : "");
			noteLabel.setVisible(note != null);
			
			ButtonGroup widgetGroup = new ButtonGroup();
			widgetGroup.add(m_widgetOn);
			widgetGroup.add(m_widgetOff);

			setLayout(new MigLayout("fill", "0[]0", "0[]7[]0[]push"));
			ComponentUtils.makeWhite(this);
			add(m_widgetOn, "wrap");
			add(m_widgetOff, "wrap");		
			add(noteLabel, "hmin 40, wrap");
		}

		@Override
		public void updateViewFromObject() {
			// The connect switch is shared by all binary commands, so a panel reflects it only
			// when the model's extension is its own; other panels keep their current buttons.
			if (m_model.getExtensionNum() == m_extentionId) {
				m_widgetOn.setSelected(m_model.getConnectSwitch());
				m_widgetOff.setSelected(!m_model.getConnectSwitch());
			}
		}

		@Override
		public int getExtenetionId() { return m_extentionId; }

		@Override
		public void updateModelFromView() {
			// With neither button selected, as on a freshly built panel, this stores false.
			m_model.setConnectSwitch(m_widgetOn.isSelected());
		}

		private void handleWidgetStateChanged() {
			//only update model if they are both on the same extension
			if (m_model.getExtensionNum() == m_extentionId) {
				updateModelFromView();
				fireContentChanged(m_model);
			}
		}
	}
	
	/**
	 * Five radio buttons in one group map to Orientation values; each click writes the orientation
	 * state and the matching send string into the model.
	 */
	private class OrientationPanel extends JPanel implements HardwareComponentPanel {
		private static final long serialVersionUID = 1L;

		private final int m_extenrionId;
		private final JRadioButton m_orientationOpen;
		private final JRadioButton m_orientationVertical;
		private final JRadioButton m_orientationLeft;
		private final JRadioButton m_orientationRight;
		private final JRadioButton m_orientationDown;

		public OrientationPanel(int extenrionId) {
			m_extenrionId = extenrionId;
			ActionListener orientationChangeListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleOrientationChanged();
				}
			};

			m_orientationOpen = new JRadioButton(MSG_COMPONENT_OPEN);
			ComponentUtils.makeWhite(m_orientationOpen);
			m_orientationOpen.addActionListener(orientationChangeListener);
			m_orientationVertical = new JRadioButton(MSG_COMPONENT_VERTICAL);
			ComponentUtils.makeWhite(m_orientationVertical);
			m_orientationVertical.addActionListener(orientationChangeListener);
			m_orientationLeft = new JRadioButton(MSG_COMPONENT_LEFT);
			ComponentUtils.makeWhite(m_orientationLeft);
			m_orientationLeft.addActionListener(orientationChangeListener);
			m_orientationRight = new JRadioButton(MSG_COMPONENT_RIGHT);
			ComponentUtils.makeWhite(m_orientationRight);
			m_orientationRight.addActionListener(orientationChangeListener);
			m_orientationDown = new JRadioButton(MSG_COMPONENT_DOWN);
			ComponentUtils.makeWhite(m_orientationDown);
			m_orientationDown.addActionListener(orientationChangeListener);

			ButtonGroup orientaitonGroup = new ButtonGroup();
			orientaitonGroup.add(m_orientationOpen);
			orientaitonGroup.add(m_orientationVertical);
			orientaitonGroup.add(m_orientationLeft);
			orientaitonGroup.add(m_orientationRight);
			orientaitonGroup.add(m_orientationDown);

			setLayout(new MigLayout("fill", "0[]0", "0[]7[]7[]7[]push"));
			ComponentUtils.makeWhite(this);


			// hidemode 2 gives hidden buttons zero size, so the buttons hidden by
			// updateOrientationOptions leave no blank rows; right is laid out above left.
			add(m_orientationOpen, "hidemode 2, wrap");
			add(m_orientationVertical, "hidemode 2, wrap");
			add(m_orientationRight, "hidemode 2, wrap");
			add(m_orientationLeft, "hidemode 2, wrap");
			add(m_orientationDown, "hidemode 2, wrap");
		}

		private void handleOrientationChanged() {
			updateModelFromView();
			fireContentChanged(m_model);
		}

		@Override
		public void updateViewFromObject() {
			switch (Orientation.valueOf(m_model.getOrientationState())) {
			case OPEN:
				m_orientationOpen.setSelected(true);
				break;
			case CLOSED_VERTICAL:
				m_orientationVertical.setSelected(true);
				break;
			case CLOSED_RIGHT:
				m_orientationRight.setSelected(true);
				break;
			case CLOSED_LEFT:
				m_orientationLeft.setSelected(true);
				break;
			case CLOSED_DOWN:
				m_orientationDown.setSelected(true);
				break;
			// An unmatched state leaves the current button selection unchanged.
			default:
				// Do nothing for unknown and default states
				break;
			}		
		}

		@Override
		public int getExtenetionId() { return m_extenrionId; }

		@Override
		public void updateModelFromView() {
			// Every branch stores the Orientation net id and a bracketed send string; open builds
			// its string from the selected device's interface and turns flip off, right, left and
			// down turn flip on, and vertical leaves the flip flag as it was. With no button
			// selected the model is not touched.
			if (m_orientationOpen.isSelected()) {
				m_model.setOrientationState(Orientation.OPEN.getNetID());
				StringBuilder openSendString = new StringBuilder("[");
				openSendString.append(SetDeviceOrientation.getOpenSendString(getSelectedDevice().getDeviceIF()));
				openSendString.append("]");
				m_model.setSendString(openSendString.toString());
				m_model.setEnableFlip(false);
			} else if (m_orientationVertical.isSelected()) {
				m_model.setOrientationState(Orientation.CLOSED_VERTICAL.getNetID());
				m_model.setSendString("[TurnVertical]");
			} else if (m_orientationRight.isSelected()) {
				m_model.setOrientationState(Orientation.CLOSED_RIGHT.getNetID());
				m_model.setSendString("[TurnRight]");
				m_model.setEnableFlip(true);
			} else if (m_orientationLeft.isSelected()) {
				m_model.setOrientationState(Orientation.CLOSED_LEFT.getNetID());
				m_model.setSendString("[TurnLeft]");
				m_model.setEnableFlip(true);
			} else if (m_orientationDown.isSelected()) {
				m_model.setOrientationState(Orientation.CLOSED_DOWN.getNetID());
				m_model.setSendString("[TurnDown]");
				m_model.setEnableFlip(true);
			}
		}

		/**
		 * Accelerometer with flip: open, vertical, left and right are shown, and down depends on
		 * device support. Accelerometer only: open is
		 * hidden, and down depends on device support. Flip only: just open and close.
		 */
		private void updateOrientationOptions(Device deviceObject) {
			// In the accelerometer-only branch the open button is hidden, so its text is left
			// unchanged there.
			if(deviceObject.getIsAccelerometer() && deviceObject.getIsFlipControl()) {
				m_orientationOpen.setText("Open flip");
				m_orientationOpen.setVisible(true);
				m_orientationVertical.setText("Rotate vertical");
				m_orientationVertical.setVisible(true);
				m_orientationLeft.setVisible(true);
				m_orientationRight.setVisible(true);
				m_orientationDown.setVisible(deviceObject.getSupportsDownOrientation());
			} else if (deviceObject.getIsAccelerometer()) {
				m_orientationOpen.setVisible(false);
				m_orientationVertical.setText("Rotate vertical");
				m_orientationVertical.setVisible(true);
				m_orientationLeft.setVisible(true);
				m_orientationRight.setVisible(true);
				m_orientationDown.setVisible(deviceObject.getSupportsDownOrientation());
			} else {
				m_orientationOpen.setText("Open flip");
				m_orientationOpen.setVisible(true);
				m_orientationVertical.setText("Close flip");
				m_orientationVertical.setVisible(true);
				m_orientationLeft.setVisible(false);
				m_orientationRight.setVisible(false);
				m_orientationDown.setVisible(false);
			}
			// These three texts are set on every call, replacing the message labels the
			// constructor gave them.
			m_orientationRight.setText("Rotate right");
			m_orientationLeft.setText("Rotate left");
			m_orientationDown.setText("Rotate down");
		}		
	}
	
	/**
	 * Shows a message label for each command instead of the enum's own text; values that are not
	 * commands pass through unchanged.
	 */
	private static class HardwareComponentRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof HardwareCommand) {
				value = retrieveLabel((HardwareCommand) value);
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

		private String retrieveLabel(HardwareCommand value) {
			// CHARGER and USB_POWER share the power label, FLIP shows the unknown label, and any
			// command not listed throws IllegalStateException.
			switch (value) {
			case AUDIO:
				return MSG_COMPONENT_AUDIO;
			case BACKLIGHT:
				return MSG_COMPONENT_BACKLIGHT_DETECT;
			case BATTERY:
				return MSG_COMPONENT_BATTERY;
			case CAMERA_LIGHT:
				return MSG_COMPONENT_CAMERA_LIGHT;
			case CHARGER:
				return MSG_COMPONENT_POWER;
			case DATA_CABLE:
				return MSG_COMPONENT_DATA_CABLE;
			case LOW_BATTERY:
				return MSG_COMPONENT_LOW_BATTERY;
			case ORIENTATION:
				return MSG_COMPONENT_ORIENTATION;
			case RF_SWITCH:
				return MSG_COMPONENT_RF_SWITCH;
			case SIM_SWITCH:
				return MSG_COMPONENT_SIM_CARD;
			case USB_POWER:
				return MSG_COMPONENT_POWER;
			case FLIP:
				return MSG_COMPONENT_UNKNOWN;
			default:
				throw new IllegalStateException("Unknown hardware command: " + value);
			}
		}
	}
}
