/*
 * Swing property page for editing one hardware-control script element (a Hardware object):
 * choosing a device peripheral, whether to connect or release it, a screen orientation, or a SIM
 * card. The constructor lays out the controls at fixed positions, then fills the peripheral combo
 * from the features of the current device. While filling it, the page records in two maps the
 * extension number each combo label stands for. Listeners switch between the connect/release
 * radios and the orientation radios, and a button opens a modal SIM dialog that reports back
 * through simcardSelected. saveData reads the controls back into the Hardware element, regenerates
 * its script element and saves the script XML.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.Hardware;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.common.Log;
import com.mc.common.device_bridge.Orientation;
import com.mc.common.resource.Messages;
import com.mc.device.access.features.simcard.SimcardSelectDialog;
import com.mc.device.access.models.DeviceHWFeatureLabels;
import com.mc.device.access.models.DeviceHWFeatureLabels.DeviceHWFeature;
import com.mc.obmodel.CustomerSim;
import com.mc.obmodel.DeviceSoftwareProperty;
import com.mc.obmodel.SimCard;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * HardwarePanel is used to enter the properties for the hardware control command.
 */
public class HardwarePanel extends JPanel implements IPropertyPage {
    /**
     * Absolute-position layout for the page, with a design size of 400 by 255 set in jbInit.
     */
    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelTitle = new JLabel();
    JLabel m_labelBorder = new JLabel();
    /**
     * Hardware Items to be shown to generate hardwareControl script
     */
    private HashMap<String, Integer> HARDWARE_ITEMS = new HashMap<String, Integer>();
    /**
     * Numbering used instead of HARDWARE_ITEMS when the device has no local SIM but has a SIM
     * switch; the SIM item takes 5, so RF switch becomes 6 instead of 5 and low battery 7 instead
     * of 6.
     */
    private HashMap<String, Integer> HARDWARE_ITEMS_WITH_SIM = new HashMap<String, Integer>();

    /**
     * Element being edited; every value shown is read from it and saveData writes back into it;
     * its meta script model is dereferenced without a null check in initData and saveData.
     */
    protected Hardware m_extHardware;
    JComboBox<String> m_comboExtension = new JComboBox<String>();
    JLabel m_labelPeripheral = new JLabel();
    JRadioButton m_radioConnect = new JRadioButton();
    JRadioButton m_radioRelease = new JRadioButton();
    JRadioButton m_leftOrientation = new JRadioButton(Messages.MSG_COMPONENT_LEFT);
    JRadioButton m_rightOrientation = new JRadioButton(Messages.MSG_COMPONENT_RIGHT);
    JRadioButton m_verticalOrientation = new JRadioButton(Messages.MSG_COMPONENT_VERTICAL);
    JRadioButton m_downOrientation = new JRadioButton(Messages.MSG_COMPONENT_DOWN);
    JButton m_butSimSelect = new JButton(Messages.MSG_COMPONENT_SELECT_15);
    JLabel m_labelsimcardName = new JLabel();
    JLabel m_labelPhoneNum = new JLabel();
    JLabel m_lableCarrier = new JLabel();
    JPanel m_labelPanel = new JPanel();

    /**
     * Id of the chosen SIM card; 0 means none chosen, and showSimSelect hides the SIM label panel
     * unless this is above 0.
     */
    int m_selectedSimcard = 0;
    /**
     * Created anew on each press of the select button and disposed in simcardSelected.
     */
    SimcardSelectDialog m_simCardialog;
    private boolean m_isReadOnly;
    /**
     * Holds the four orientation radios; hidden until the orientation item is chosen, when it
     * replaces the connect/release radios.
     */
    JPanel orientationbox = new JPanel();
    // Device info
    protected LegacyDeviceModel legacyDeviceModel;

    /**
     * Ctor
     *
     * @param extHardware   the extension hardware this is for
     */
    public HardwarePanel(Hardware extHardware) {
        m_extHardware = extHardware;

        // jbInit must run before initData, which fills and wires the components it creates; an
        // exception from either is logged and the panel is kept, possibly half filled.
        try {
            jbInit();
            initData();
        } catch (Exception ex) {
            Log.error("HardwarePanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_HARDWARE_PERIPHERAL_CONTROL);
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelPeripheral.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelPeripheral.setText(Messages.MSG_COMPONENT_PERIPHERAL);
        m_radioConnect.setText(Messages.MSG_COMPONENT_CONNECTACTIVATE);
        m_radioRelease.setText(Messages.MSG_COMPONENT_DISCONNECTDEACTIVATE);
        // Makes the four orientation radios mutually exclusive, as grp1 does for connect and
        // release.
        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(m_leftOrientation);
        grp2.add(m_rightOrientation);
        grp2.add(m_verticalOrientation);
        grp2.add(m_downOrientation);
        orientationbox.setBorder(null);
        orientationbox.setLayout(new MigLayout("", "[]", "[][][]"));

        orientationbox.add(m_leftOrientation, "alignx left, aligny top, gapx 5");
        orientationbox.add(m_verticalOrientation, "alignx left, aligny top, gapx 5");
        orientationbox.add(m_rightOrientation, "alignx left, aligny top, gapx 5");
        orientationbox.add(m_downOrientation, "alignx left, aligny top, gapx 5");

        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioConnect);
        grp1.add(m_radioRelease);
        this.add(m_comboExtension, new XYConstraints(163, 56, 100, -1));
        this.add(m_butSimSelect, new XYConstraints(270, 56, -1, -1));

        this.add(m_radioConnect, new XYConstraints(83, 107, -1, -1));
        this.add(m_radioRelease, new XYConstraints(189, 107, -1, -1));
        this.add(orientationbox, new XYConstraints(100, 85, -1, -1));
        orientationbox.setVisible(false);
        this.add(m_labelPeripheral, new XYConstraints(75, 58, 82, -1));
        // Swing paints earlier-added children above later ones, so adding the etched border label
        // last keeps it behind the controls it frames.
        this.add(m_labelTitle, new XYConstraints(65, 29, -1, -1));
        this.add(m_labelBorder, new XYConstraints(55, 36, 291, 95));

        // Blank text gives the SIM labels some width before a SIM card is chosen.
        m_labelsimcardName.setText("    ");
        m_labelPhoneNum.setText("        ");
        m_lableCarrier.setText("       ");

        Box bh = Box.createHorizontalBox();

        bh.add(m_labelsimcardName);
        bh.add(Box.createHorizontalStrut(10));
        bh.add(m_labelPhoneNum);
        bh.add(Box.createHorizontalStrut(10));
        bh.add(m_lableCarrier);
        m_labelPanel.setLayout(new BorderLayout());

        m_labelPanel.add(bh, BorderLayout.CENTER);
        m_labelPanel.setBorder(BorderFactory.createEtchedBorder());
        m_labelPanel.setMinimumSize(new Dimension(180, 24));
        this.add(m_labelPanel, new XYConstraints(113, 82, -1, 24));
        // A display-only script locks the page; setReadOnly disables every child control through
        // setEnabled.
        if (m_extHardware.getMetaScriptModel() != null && m_extHardware.getMetaScriptModel().isDisplayOnly()) {
            setReadOnly( true );
        }
    }

    /**
     * Cleanup method; nothing to release here
     */
    public void cleanup() {
        // NOOP
    }

    /**
     * Linear scan of the customer's SIM entries, skipping null entries; returns null when no entry
     * has the given id.
     */
    public SimCard getSimcardFromId(int simcardId) {
        for (CustomerSim csim : m_extHardware.getDataAccess().getCustomer().getCustomerSims()) {
            if ((csim != null) && (csim.getSimCardID() == simcardId)) {
                return csim.getSimCard();
            }
        }
        return null;
    }

    public void setPropertyPeer(IPropertyPeer peer) {
        // NOOP
    }


    public JPanel getJPanel() {
        return this;
    }

    @Override
    public String getTabName() {
        return "Hardware Control";
    }

	public URL getIconPath() {
      return UIDefines.IMG_HARDWARE16;
    }

    /**
     * Always true, so this page never blocks a save.
     */
    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    /**
     * The combo items, the two maps and the initial selections are built here, so the maps stay
     * empty until this runs.
     */
    public void initData() {
        if (m_extHardware.getMetaScriptModel().isMacroScript()) {
            legacyDeviceModel = m_extHardware.getMetaScriptModel().getDeviceTracker().getSelectedDevice();
        }
        else {
            legacyDeviceModel = m_extHardware.getMetaScriptModel().getSlotConfigModel().getSlotModel( m_extHardware.getSlotIndex() ).getSlotDeviceModel();
        }


        //
        // only start up data if we were passed a device in the metascript
        //
        if ((legacyDeviceModel!=null) && legacyDeviceModel.getDevice()!=null){
        	// Power and battery are always the first two items (numbers 0 and 1), and optional
        	// features are appended after them; for example, a device with flip and data control
        	// but no accelerometer gets power, battery, flip and data cable, numbered 0, 1, 2 and
        	// 3.
        	DeviceSoftwareProperty[] properties = legacyDeviceModel.getDevice().getDeviceSoftwarePropertys();
        	DeviceHWFeatureLabels powerLabels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.WALL_WART, properties);
        	DeviceHWFeatureLabels batteryLabels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.BATTERY, properties);
        	m_comboExtension.addItem(powerLabels.featureLabel);
        	HARDWARE_ITEMS.put(powerLabels.featureLabel, 0);
        	HARDWARE_ITEMS_WITH_SIM.put(powerLabels.featureLabel, 0);
        	m_comboExtension.addItem(batteryLabels.featureLabel);
        	HARDWARE_ITEMS.put(batteryLabels.featureLabel, 1);
        	HARDWARE_ITEMS_WITH_SIM.put(batteryLabels.featureLabel, 1);
        	if (legacyDeviceModel.getDevice().getIsFlipControl()) {
                DeviceHWFeatureLabels flipLabels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.FLIP, properties);
                m_comboExtension.addItem(flipLabels.featureLabel);
                HARDWARE_ITEMS.put(flipLabels.featureLabel, 2);
                HARDWARE_ITEMS_WITH_SIM.put(flipLabels.featureLabel, 2);
            }
            if (legacyDeviceModel.getDevice().getIsAccelerometer()) {
                m_comboExtension.addItem(Messages.MSG_COMPONENT_ORIENTATION);
                // Orientation is number 8 in both maps; the down radio is hidden on devices that
                // do not support the down orientation.
                HARDWARE_ITEMS.put(Messages.MSG_COMPONENT_ORIENTATION, 8);
                HARDWARE_ITEMS_WITH_SIM.put(Messages.MSG_COMPONENT_ORIENTATION, 8);
                m_downOrientation.setVisible( legacyDeviceModel.getDevice().getSupportsDownOrientation() );
            }
            if (legacyDeviceModel.getDevice().getIsDataControl()) {
            	DeviceHWFeatureLabels dataCableLabels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.DATA_CABLE, properties);
            	m_comboExtension.addItem(dataCableLabels.featureLabel);
            	HARDWARE_ITEMS.put(dataCableLabels.featureLabel, 3);
            	HARDWARE_ITEMS_WITH_SIM.put(dataCableLabels.featureLabel, 3);
            }
            if (legacyDeviceModel.getDevice().getIsCameraLight()) {
            	DeviceHWFeatureLabels camLabels = DeviceHWFeatureLabels.getDeviceHWFeatureLabels(DeviceHWFeature.CAMERA_LIGHT, properties);
            	m_comboExtension.addItem(camLabels.featureLabel);
            	HARDWARE_ITEMS.put(camLabels.featureLabel, 4);
            	HARDWARE_ITEMS_WITH_SIM.put(camLabels.featureLabel, 4);
            }

            // The SIM item is offered only when there is no local SIM and a SIM switch is
            // available, and it is entered only in the SIM map.
            if (!legacyDeviceModel.getDeviceIF().isLocalSimPresent() && legacyDeviceModel.getDeviceIF().isSimSwitchAvailable()) {
                m_comboExtension.addItem(Messages.MSG_COMPONENT_SIM_CARD);
                HARDWARE_ITEMS_WITH_SIM.put(Messages.MSG_COMPONENT_SIM_CARD, 5);
            }

            if(legacyDeviceModel.getDevice().getIsRfSwitch()){
                m_comboExtension.addItem(Messages.MSG_COMPONENT_RF_SWITCH_3);
                HARDWARE_ITEMS.put(Messages.MSG_COMPONENT_RF_SWITCH, 5);
                HARDWARE_ITEMS_WITH_SIM.put(Messages.MSG_COMPONENT_RF_SWITCH, 6);
            }

            if(legacyDeviceModel.getDevice().getLowVoltageLevel() > 0){
                m_comboExtension.addItem(Messages.MSG_COMPONENT_LOW_BATTERY_4);
                HARDWARE_ITEMS.put(Messages.MSG_COMPONENT_LOW_BATTERY_4, 6);
                HARDWARE_ITEMS_WITH_SIM.put(Messages.MSG_COMPONENT_LOW_BATTERY_4, 7);
            }

            // Same condition as for the SIM item, so the map used for lookups matches the
            // numbering of the items that were added.
            HashMap<String, Integer> hardwareItems = HARDWARE_ITEMS;

            if (!legacyDeviceModel.getDeviceIF().isLocalSimPresent() && legacyDeviceModel.getDeviceIF().isSimSwitchAvailable()) {
                hardwareItems = HARDWARE_ITEMS_WITH_SIM;
            }

            // Selects the first label whose number equals the stored extension number; HashMap
            // order is unspecified, but the numbers within each map are distinct, so which label
            // matches does not depend on order.
            for( String key : hardwareItems.keySet() ) {
                Log.info(key);
                Log.info("Extension number " + m_extHardware.getExtensionNum() + " " + " " + hardwareItems.get(key));
                if( hardwareItems.get( key ) == m_extHardware.getExtensionNum() ) {
                    m_comboExtension.setSelectedItem( key );
                    if( key.equalsIgnoreCase( Messages.MSG_COMPONENT_ORIENTATION ) ) {
                        orientationbox.setVisible( true );
                        m_radioConnect.setVisible( false );
                        m_radioRelease.setVisible( false );
                        // Preselects the radio whose orientation net id equals the stored state;
                        // if none matches, no orientation radio is selected.
                        if(m_extHardware.getOrientationState() == Orientation.CLOSED_LEFT.getNetID()){
                        	m_leftOrientation.setSelected(true);
                        }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_RIGHT.getNetID()){
                        	m_rightOrientation.setSelected(true);
                        }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_VERTICAL.getNetID()){
                        	m_verticalOrientation.setSelected(true);
                        }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_DOWN.getNetID()){
                        	m_downOrientation.setSelected(true);
                        }
                        // Relays out the panel after the visibility changes above.
                        validate();
                    }


                    break;
                }
            }
        }
        else {
            // Without a device the combo holds only this placeholder and both maps stay empty.
            m_comboExtension.addItem(Messages.MSG_COMPONENT_NO_DEVICE_SELECTED);
        }

        // JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the
        // visibility left by the second call follows the newly chosen item.
        m_comboExtension.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if( ie.getItem().toString().equalsIgnoreCase( Messages.MSG_COMPONENT_ORIENTATION ) ) {
                    orientationbox.setVisible( true );
                    m_radioConnect.setVisible( false );
                    m_radioRelease.setVisible( false );
                    // Here the stored state is compared with each orientation's ordinal to
                    // preselect a radio.
                    if(m_extHardware.getOrientationState() == Orientation.CLOSED_LEFT.ordinal()){
                    	m_leftOrientation.setSelected(true);
                    }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_RIGHT.ordinal()){
                    	m_rightOrientation.setSelected(true);
                    }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_VERTICAL.ordinal()){
                    	m_verticalOrientation.setSelected(true);
                    }else if(m_extHardware.getOrientationState() == Orientation.CLOSED_DOWN.ordinal()){
                    	m_downOrientation.setSelected(true);
                    }
                    validate();
                }
                else {
                    orientationbox.setVisible( false );
                    m_radioConnect.setVisible( true );
                    m_radioRelease.setVisible( true );
                    validate();
                }
                // SIM controls are shown only for this label; any other label hides them.
                if (ie.getItem().toString().equalsIgnoreCase(Messages.MSG_COMPONENT_SIM_CARD_2)) {
                    showSimSelect(true);
                } else {
                    showSimSelect(false);
                }
            }
        });

        // Exactly one of the two radios reflects the stored connect switch.
        m_radioConnect.setSelected(m_extHardware.getConnectSwitch());
        m_radioRelease.setSelected(!m_extHardware.getConnectSwitch());

        final HardwarePanel hwPan = this;

        // Each press builds a fresh modal dialog, so setVisible blocks until select or cancel
        // calls simcardSelected, which disposes it.
        m_butSimSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_simCardialog = new SimcardSelectDialog(m_extHardware.getMetaScriptModel().getMainFrame());
                m_simCardialog.setModal(true);
                m_simCardialog.setDonotShowStatus(true);
                m_simCardialog.initgui();
                m_simCardialog.setSelectButtonListener(new ActionListener() {
                    public void actionPerformed(ActionEvent av) {
                        simcardSelected(true);
                    }
                });
                m_simCardialog.setCanncelButtonListener(new ActionListener() {
                    public void actionPerformed(ActionEvent av) {
                        simcardSelected(false);
                    }
                });
                m_simCardialog.setVisible(true);

            }
        });
        // Loaded before showSimSelect runs below, because the label panel's visibility depends on
        // this id being above 0.
        m_selectedSimcard = m_extHardware.getSelectedSimCardId();

        // getSelectedItem is not null here because at least one item (the placeholder or power)
        // was added; for the SIM label the labels are filled from the customer SIM with the stored
        // id.
        if (m_comboExtension.getSelectedItem().toString().equalsIgnoreCase(Messages.MSG_COMPONENT_SIM_CARD_3)) {
            for (CustomerSim csim : m_extHardware.getDataAccess().getCustomer().getCustomerSims()) {
                if (csim.getSimCardID() == m_selectedSimcard) {
                    SimCard simc = csim.getSimCard();

                    if (simc != null) {
                        m_labelsimcardName.setText(simc.getName());
                        m_labelPhoneNum.setText(simc.getPhoneNum());
                        m_lableCarrier.setText(simc.getCarrierID());
                    }
                    break;
                }
            }
            showSimSelect(true);
        } else {
            showSimSelect(false);
        }


    }

    /**
     * The button and labels follow the flag, while the bordered label panel also needs a chosen
     * SIM; for example, flag true with id 0 shows the button but hides the panel.
     */
    void showSimSelect(boolean flag) {
        m_butSimSelect.setVisible(flag);
        m_labelsimcardName.setVisible(flag);
        m_labelPhoneNum.setVisible(flag);
        m_lableCarrier.setVisible(flag);
        m_labelPanel.setVisible(flag && (m_selectedSimcard > 0));

    }


    /**
     * Resolves the device again the same way as initData instead of using the field, so the map
     * choice reflects the device at save time.
     */
    public void saveData() {
		String item;
		int extension;
		LegacyDeviceModel legacyDeviceModel;
		if (m_extHardware.getMetaScriptModel().isMacroScript()) {
			legacyDeviceModel = m_extHardware.getMetaScriptModel().getDeviceTracker().getSelectedDevice();
		}
		else {
			legacyDeviceModel = m_extHardware.getMetaScriptModel().getSlotConfigModel().getSlotModel( m_extHardware.getSlotIndex() ).getSlotDeviceModel();
		}

        item = (String) m_comboExtension.getSelectedItem();
        // The combo index is only a fallback; it is kept when the selected label is not a key of
        // the chosen map. Without a device the combo holds only a placeholder, so the stored
        // number is kept.
        extension = (legacyDeviceModel != null) ? m_comboExtension.getSelectedIndex() : m_extHardware.getExtensionNum();
        // Uses the SIM numbering under the same condition as initData; a null item takes the plain
        // branch, where HashMap containsKey(null) is false.
        if ((item != null) && (legacyDeviceModel != null) && !legacyDeviceModel.getDeviceIF().isLocalSimPresent() && legacyDeviceModel.getDeviceIF().isSimSwitchAvailable()) {
            if (HARDWARE_ITEMS_WITH_SIM.containsKey(item)) {
                extension = HARDWARE_ITEMS_WITH_SIM.get(item);
            }
        } else {
            if (HARDWARE_ITEMS.containsKey(item)) {
                extension = HARDWARE_ITEMS.get(item);
                //Set extension first.
                m_extHardware.setExtensionNum(extension);
            }
        }
        String sendString = "";
        boolean enableFlipClosed = false;
        m_extHardware.setExtensionNum(extension);
        // An orientation label writes the orientation state, a bracketed turn command as send
        // string and the flip flag; any other label only updates the connect switch.
        if( item.equals( Messages.MSG_COMPONENT_ORIENTATION ) ) {
            if( m_verticalOrientation.isSelected() ) {
                m_extHardware.setOrientationState( Orientation.CLOSED_VERTICAL.getNetID() );
                sendString = "[TurnVertical]";
                // Flip closed is enabled for vertical only on devices with this accelerometer image overwrite
                if (legacyDeviceModel!=null && legacyDeviceModel.getDevice()!=null){
                	if (legacyDeviceModel.getDevice().getAccelImageOverwrite()!=null&&legacyDeviceModel.getDevice().getAccelImageOverwrite().equalsIgnoreCase("ClosedVerticalClosed;ClosedLSourceV270;ClosedRSourceL180")){
                		enableFlipClosed = true;
                	}else{
                		enableFlipClosed = false;
                	}
                }
            }
            else if( m_rightOrientation.isSelected() ) {
                m_extHardware.setOrientationState( Orientation.CLOSED_RIGHT.getNetID() );
                sendString = "[TurnRight]";
                enableFlipClosed = true;
            }
            else if( m_leftOrientation.isSelected() ) {
                m_extHardware.setOrientationState( Orientation.CLOSED_LEFT.getNetID() );
                sendString = "[TurnLeft]";
                enableFlipClosed = true;
            }
            else if( m_downOrientation.isSelected() ) {
                m_extHardware.setOrientationState( Orientation.CLOSED_DOWN.getNetID() );
                sendString = "[TurnDown]";
                enableFlipClosed = true;
            }
            m_extHardware.setSendString( sendString );
            m_extHardware.setEnableFlip(enableFlipClosed);
        }
        else {
            // AbstractButton returns null from getSelectedObjects when the button is not selected,
            // so this stores whether connect is chosen.
            m_extHardware.setConnectSwitch( m_radioConnect.getSelectedObjects() != null );
        }
        // The SIM id is saved whatever peripheral is chosen.
        m_extHardware.setSelectedSimCardId(m_selectedSimcard);
        
        // All fields must be set before the script element is regenerated, and the XML saved after
        // it, or the saved script would hold the old values.
        m_extHardware.toScriptElement();
        m_extHardware.getMetaScriptModel().getMetaControl().saveScriptXML();

    }

    /**
     * Cancel leaves the labels and stored id unchanged; a SIM with id 0 or less updates the labels
     * but does not change visibility; the dialog is disposed in every case.
     */
    public void simcardSelected(boolean select) {

        if (select) {
            SimCard simc = m_simCardialog.getSelectedSimcard();

            if (simc != null) {
                m_labelsimcardName.setText(simc.getName());
                m_labelPhoneNum.setText(simc.getPhoneNum());
                m_lableCarrier.setText(simc.getCarrierID());
                m_selectedSimcard = simc.getID();

                if (m_selectedSimcard > 0) {
                    showSimSelect(true);
                }
            }
        }

        m_simCardialog.dispose();
    }

    /**
     * @see java.awt.Component#setEnabled(boolean)
     *
     * Enables or disables GUI elements in the property page
     */
    @Override
    public void setEnabled( boolean enabled ) {
        // Container.setEnabled does not reach child components, so ComponentUtils applies the
        // state to the controls inside as well.
        super.setEnabled( enabled );
        ComponentUtils.setEnabled(this, enabled);
    }

	/**
	 * Returns true if this panel is read-only
	 * @return true if this panel is read-only
	 */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * Sets this panel as read-only
	 * @param readOnly ro
	 */
	public void setReadOnly( boolean readOnly ) {
		// The flag is stored before the controls are disabled or enabled to match it.
		m_isReadOnly = readOnly;
		setEnabled( !m_isReadOnly );
	}
}
