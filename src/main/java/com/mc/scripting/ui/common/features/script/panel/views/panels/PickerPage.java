/*
 * Edits one PickData step: the user captures the device screen, clicks a picker frame, and chooses
 * a value for each wheel from combo boxes or puts a script variable in their place. The
 * DeviceLayoutView reports through DeviceLayoutCallbacks. A frame click sets the object id,
 * fetches the wheel spec from OnDevicePickValues, rebuilds the combos and saves together with the
 * layout XML. Combo changes rebuild the wheel text field, and its document listener calls
 * save(false), which copies text and object id into the PickData and fires change events. save
 * does nothing while the script model reports this page initializing or while it is read-only, so
 * loading is bracketed by initializationStarted and initializationDone.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.PickData;
import com.mc.common.Log;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDevicePickValues;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.InsertVariableTooltip;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

/**
 * deviceIF, m_viewDeviceLayout, m_scriptModel and m_isReadOnly are inherited state that this page
 * reads and assigns.
 */
public class PickerPage extends ObjectScriptParent<PickData> {

    private static final long serialVersionUID = 1L;
    boolean m_readOnly = false;

    private final PickData m_pickData;
    private final JPanel m_panelBordered = new JPanel();
    private final JPanel m_panelPickerValues = new JPanel();

    private final JLabel m_labelTextToEnter = new JLabel("Data to Pick:");
    private final JTextField m_textFieldWheelsValue = new JTextField();
    /**
     * Off-screen destination for the variable popup: the Choose Variable handler clears it, shows
     * the popup, then reads it back before touching the wheel field.
     */
    private JTextComponent m_tempVariableValue = new JTextField();

    private final JLabel m_labelErrorMessage = new JLabel();
    private final JButton m_updateScreen = new JButton();

    private final JLabel m_labelObjectId  = new JLabel("Object ID:");
    private final JTextArea m_idDescription = new JTextArea("--", 1, 100);
    private final JButton m_buttonAddVariable = new RoundRectButton("Choose Variable...");
    private final JButton m_buttonClearVariables = new RoundRectButton("Clear");
    private InsertVariableTooltip m_insertVariablePopup;

    /**
     * Marked busy with the label Loading before the DeviceLayoutView that receives it is built. It
     * is released in cleanup.
     */
    BusyPanel busyPanel = new BusyPanel(true);

    /**
     * Wheel spec format: specs for each wheel are joined by "---", and each spec is a comma list
     * of items, then "--", then the current value. For example, "A,B,C--B---1,2--2" gives two
     * wheels, selected on B and 2.
     */
    public static final String PICKER_WHEEL_VALUES_SET_DELIMITER = "---";
    public static final String PICKER_CURRENT_VALUE_DELIMITER = "--";
    public static final String PICKER_VALUES_DELIMITER = ",";

    /**
     * One JComboBox per wheel, in wheel order. createDataValueFromComboBoxes joins their
     * selections in this order.
     */
    protected List m_pickerWheelComboBoxes = new ArrayList();
    /**
     * Filter list handed to the DeviceLayoutView. initUI puts the single entry UIPickerView in it.
     */
    private final List<String> m_showObjectsList = new ArrayList<String>(2);

    public PickerPage(PickData elementInstance,
                          ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        m_pickData = elementInstance;
        initUI();
        initListeners();
    }

    private void initUI() {

        m_showObjectsList.add("UIPickerView");

        // Stays disabled until xmlReceived reports a captured screen. updateDeviceScreenUI
        // disables it again for each new capture request.
        m_updateScreen.setEnabled(false);
        m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
        m_updateScreen.setToolTipText("Update object view");

        m_panelBordered.setLayout(new MigLayout("", "[][][]", "1[][][]1"));
        m_panelBordered.setBorder(BorderFactory.createTitledBorder(""));

        m_panelBordered.add(m_labelTextToEnter, "gap left 7, split 2");
        m_panelBordered.add(m_textFieldWheelsValue, "gap left 7, align left ,width 150!, split 2");
        m_textFieldWheelsValue.setBorder(BorderFactory.createEmptyBorder());
        // The wheel field is display-only: it changes through the combos or the variable buttons,
        // and every change reaches save(false) through its document listener.
        m_textFieldWheelsValue.setEnabled(false);
        m_textFieldWheelsValue.setEditable(false);

        m_panelBordered.add(m_buttonAddVariable, "align left, split 2");
        m_buttonAddVariable.setToolTipText("The variable must use semi-colons ( ; ) to separate values, when there is more than one field. It must contain values for all fields in the format shown.");
        m_panelBordered.add(m_buttonClearVariables, "align left, gap left 7, wrap");
        m_panelPickerValues.setLayout(new MigLayout("", "[][][]", "1[]1"));

        m_panelBordered.add(m_panelPickerValues,
                "span 3, align left, wrap, height 100px, gap bottom 5 ,gap top 5, wrap, hidemode 3");

        m_panelBordered.add(m_updateScreen, "shrink, align left, split 3");
        m_panelBordered.add(m_labelObjectId, "gap left 7");
        m_panelBordered.add(m_idDescription, "width 150!, wrap");
        m_idDescription.setLineWrap(false);
        m_idDescription.setEnabled(false);
        m_idDescription.setEditable(false);

        // Reserves an extra row when deviceIF is already non-null at this point, for the device
        // layout view.
        setLayout(new MigLayout("",
                "[]",
                (deviceIF != null)? "1[]1[][]": "1[]1[]"));

        add(m_panelBordered, "newline, left, growx, wrap");

        ComponentUtils.makeWhiteRecurse(this);

        deviceIF = getSelectedDeviceIF();
        // Without a device no layout view is created here, and the red error label carries the
        // reason instead.
        if (deviceIF != null) {
        	busyPanel.setBusyLabel("Loading");
        	busyPanel.setBusy(true);
            m_viewDeviceLayout = new DeviceLayoutView(deviceIF, new DeviceLayoutCallbacks(m_labelErrorMessage), busyPanel);
            add(m_viewDeviceLayout, "span 3, wrap");
        } else {
            m_labelErrorMessage.setText("Couldn't find device for this command in PickerPanel.java");
        }

        m_labelErrorMessage.setForeground(Color.red);
        add(m_labelErrorMessage, "center, span 3");

        m_tempVariableValue.setText("");
        m_insertVariablePopup = new InsertVariableTooltip(m_scriptModel);
        // The popup writes its choice into m_tempVariableValue, not the wheel field, so the
        // handler can ignore an empty choice before overwriting the values.
        m_insertVariablePopup.setDestination(m_tempVariableValue);

        if (m_viewDeviceLayout != null) {
            // The layout view starts paused with its filter button hidden. The filter list itself
            // is set in setPickerSpecificSettingsForDeviceLayoutView.
            m_viewDeviceLayout.setPauseState(true);
            m_viewDeviceLayout.showFilterButton(false);
        }
    }

    @Override
    protected boolean isUsesDescription() {
        return false;
    }

    /**
     * Rebuilds one combo box per wheel spec and puts their selections, joined by "; ", into the
     * wheel field. For example, "Jan,Feb--Feb---1,2--1" gives two boxes selected on Feb and 1, and
     * the text "Feb; 1". A stored value wrapped in % signs is a variable, so the field keeps it.
     */
    protected void createPickerWheelComboBoxes(String pickerWheelValues) {
        // first remove all
        cleanComboBoxes();
        // Sets are split on "---" before each spec is split on "--", because "--" is a substring
        // of "---" and would otherwise cut the set separators apart.
        String[] aCbValues = pickerWheelValues.split(PICKER_WHEEL_VALUES_SET_DELIMITER);

        StringBuffer textFieldValue = new StringBuffer("");

        for (int i=0; i<aCbValues.length; i++) {

            JComboBox comboBox = new JComboBox();
            m_pickerWheelComboBoxes.add(comboBox);

            if (i == 0) {
                m_panelPickerValues.add(comboBox, "gap right 7, gap left 65, hidemode 3");
            } else {
                m_panelPickerValues.add(comboBox, "gap right 7, gap left 5, hidemode 3");
            }

            populatePickerWheelComboBox(comboBox, aCbValues[i]);

            // Adds the "; " separator before every wheel except the first, matching the form
            // createDataValueFromComboBoxes builds.
            handleFirstComboBoxValue(textFieldValue, i);

            // get current value
            if (comboBox.getSelectedIndex() == -1) {
                // Index -1 means no item matched the current value, so this wheel adds nothing
                // after its separator.
                Log.error("Selected item not found.");
            } else {
                textFieldValue.append(comboBox.getSelectedItem().toString());
            }

        }

        // unless the value of the pick data is a variable, we are updating the text field
        if (!(m_pickData.getPickerWheelValues().startsWith("%") && m_pickData.getPickerWheelValues().endsWith("%"))) {
            m_textFieldWheelsValue.setText(textFieldValue.toString());
        }
    }

    /**
     * Runs on every combo change. getSelectedItem is null for a box with no selection, so such a
     * box adds no value.
     */
    protected void createDataValueFromComboBoxes() {
        StringBuilder tempValue = new StringBuilder("");

        for (int i = 0; i < m_pickerWheelComboBoxes.size(); i++) {
            JComboBox cb = (JComboBox) m_pickerWheelComboBoxes.get(i);
            if (i != 0) {
                tempValue.append("; ");
            }
            Object selectedItem = cb.getSelectedItem();
            if (selectedItem != null) {
                tempValue.append(selectedItem.toString());
            }
        }
        // Setting the text fires the field's document listener, so save(false) pushes the new
        // value into the PickData.
        m_textFieldWheelsValue.setText(tempValue.toString());
    }

    protected void handleFirstComboBoxValue(StringBuffer textFieldValue, int i) {
        if (i != 0) {
            textFieldValue.append("; ");
        }
    }

    /**
     * Listeners are removed before removeAllItems because clearing the items changes the
     * selection. That would otherwise run comboBoxActionListener, rewrite the text field and fire
     * change events for boxes being discarded.
     */
    protected void cleanComboBoxes() {
        for(int i=0; i<m_pickerWheelComboBoxes.size(); i++) {
            JComboBox comboBox = (JComboBox) m_pickerWheelComboBoxes.get(i);
            ActionListener actionListeners[] = comboBox.getActionListeners();
            for (int j=0; j<actionListeners.length; j++) {
                comboBox.removeActionListener(actionListeners[j]);
            }
            m_panelPickerValues.remove(comboBox);
            comboBox.removeAllItems();
        }
        m_pickerWheelComboBoxes.clear();

        m_panelPickerValues.validate();
        m_panelPickerValues.repaint();
    }

    /**
     * Shared by every wheel box: it rebuilds the text, which saves through the document listener,
     * then fires a NAME change for the PickData.
     */
    ActionListener comboBoxActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            createDataValueFromComboBoxes();
            m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
        }
    };

    /**
     * Fills one box from an "items--current" spec. Each trimmed item is added, and the current
     * value selects the last item it starts with: for items "1,10" and current "10" both match, so
     * index 1 wins. "Today" is first replaced by OnDevicePickValues.getTodayInDateFormat().
     */
    protected void populatePickerWheelComboBox(JComboBox cb, String valueSpec) {
        final String[] valuesAndCurrentValue = valueSpec.split(PICKER_CURRENT_VALUE_DELIMITER);
        final String valuesString = valuesAndCurrentValue[0];
        // Index 1 requires the "--" delimiter in the spec. Without it this access throws, which
        // getPickerValues catches and logs.
        String currentValue = valuesAndCurrentValue[1];
        if ("Today".equalsIgnoreCase(currentValue)) {
            currentValue = OnDevicePickValues.getTodayInDateFormat();
        }
        final String[] values = valuesString.split(PICKER_VALUES_DELIMITER);

        int indexOfCurrentValue = -1;
        for (int i = 0; i < values.length; i++) {
            final String item = values[i].trim();
            cb.addItem(item);
            if (currentValue.trim().startsWith(item.trim())) {
                indexOfCurrentValue = i;
            }
        }
        // The selection is made before the listener is attached, so this initial choice triggers
        // no save. -1 leaves the box with nothing selected.
        cb.setSelectedIndex(indexOfCurrentValue);
        cb.addActionListener(comboBoxActionListener);

    }

    /**
     * Hides the panel and each box. The hidemode 3 constraint drops hidden boxes from the layout.
     */
    protected void showComboBoxes(boolean visible) {
        m_panelPickerValues.setVisible(visible);
        for (int i = 0; i<m_pickerWheelComboBoxes.size(); i++) {
            final JComboBox cb = (JComboBox) m_pickerWheelComboBoxes.get(i);
            cb.setVisible(visible);
        }
    }

    /**
     * Copies the stored PickData into the controls while marked initializing, so the save(false)
     * that their text changes trigger returns without writing back.
     */
    private void initData() {
        m_scriptModel.initializationStarted(this);

        m_idDescription.setText(m_pickData.getDeviceObjectId());
        m_idDescription.setToolTipText(m_pickData.getDeviceObjectId());

        m_textFieldWheelsValue.setText(m_pickData.getPickerWheelValues());

        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.setPauseState(true);

            // Stored XML restores the saved screen without a new capture, and the layout view then
            // reselects the stored frame.
            if ((m_pickData.getDeviceXMLString() != null) && !m_pickData.getDeviceXMLString().isEmpty()) {
                try {
                    m_viewDeviceLayout.setXml(m_pickData.getDeviceXMLString());

                    setPickerSpecificSettingsForDeviceLayoutView(false);
                } catch (Exception e) {
                    Log.error(e);
                }

                m_viewDeviceLayout.setSelectedLFrame(m_pickData.getDeviceObjectId());
            } else {
                // With no stored XML a new capture is requested. xmlReceived saves the screen and
                // ends initialization if it is still marked.
                m_scriptModel.initializationStarted(this);
                updateDeviceScreenUI();
            }
        }

        m_scriptModel.initializationDone(this);
    }

    @Override
    protected void domDialogInit() {

        try {
            String xml = m_pickData.getDeviceXMLString();

            // Prefers the saved screen XML and falls back to the layout view's current XML.
            if (xml == null || xml.isEmpty()) {
                    xml = m_viewDeviceLayout.getXml();
            }
            createDOMDialog(xml, "", 0);

        } catch (Exception e) {
            Log.error(e);
        }

    }

    @Override
    protected void setChildData(String text, int rowNumber,
                                String objectID) {
        // Only the object id is used. text and rowNumber are ignored.
        m_idDescription.setText(objectID);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);

        // save checks m_isReadOnly and skips writing back while it is set.
        m_isReadOnly = readOnly;

        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.setReadOnly(readOnly);
        }
    }

    private void initListeners() {

        m_textFieldWheelsValue.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                save(false);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                save(false);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                save(false);
            }
        });

        m_updateScreen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateDeviceScreenUI();
                m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
            }
        });

        m_buttonAddVariable.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                m_insertVariablePopup.refreshView();
                m_tempVariableValue.setText("");
                m_insertVariablePopup.showDialog(m_buttonAddVariable);

                if (m_tempVariableValue.getText().length() > 0) {
                    m_textFieldWheelsValue.setText(m_tempVariableValue.getText());
                    // set the drop downs invisible: either values or a variable is used
                    showComboBoxes(false);
                }
            }
        });
        m_buttonClearVariables.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showComboBoxes(true);
                createDataValueFromComboBoxes();
            }
        });
    }

    /**
     * Splits the object id on commas and needs at least three tokens. The third is passed to
     * OnDevicePickValues, which fills pickerWheelValues as an out parameter before the combos are
     * rebuilt. Shorter ids leave the combos unchanged.
     */
    protected void getPickerValues() {
    	String objectId = m_idDescription.getText();
    	
    	String[] tokens = objectId.split(",");
    	
    	if (tokens.length > 2)
    	{
	        try {
	            StringBuilder pickerWheelValues = new StringBuilder();
	            OnDevicePickValues.getInstance().getPickerWheelValues("UIPicker", tokens[2], deviceIF, pickerWheelValues);
	            createPickerWheelComboBoxes(pickerWheelValues.toString());
	        } catch (Exception e1) {
	            Log.error("Error setting picker values" + e1);
	        }
    	}
    }

    /**
     * Clears the error, disables the update button until xmlReceived re-enables it, and asks the
     * layout view for a new capture. Both callers reach this only when a layout view exists.
     */
    protected void updateDeviceScreenUI() {
        m_labelErrorMessage.setText(null);
        repaint();

        m_updateScreen.setEnabled(false);

        m_viewDeviceLayout.updateDeviceScreenUI();
    }

    /**
     * Stores the captured XML only when it differs from the saved copy. While initializing it
     * fires SAVE instead of NAME.
     */
    protected void saveScreen() {
        String xml = m_viewDeviceLayout.getXml();
        // PickData may have no XML yet, in which case getDeviceXMLString is null.
        if (!StringUtils.equals(xml, m_pickData.getDeviceXMLString())) {
            m_pickData.setDeviceXMLString(xml);
            if (!m_scriptModel.isInitializing(this)) {
                m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
            } else {
                m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.SAVE, this);
            }
        }
    }

    /**
     * Returns at once while initializing or read-only. Otherwise it writes the wheel text and
     * object id into the PickData when they differ, firing a NAME change for each, and with
     * shouldSaveLayout also stores the layout XML without comparing.
     */
    public void save(boolean shouldSaveLayout) {
        if (m_scriptModel.isInitializing(this) || m_isReadOnly) {	return; }

        String text = m_textFieldWheelsValue.getText();
        if (!text.contentEquals(m_pickData.getPickerWheelValues())) {
            m_pickData.setPickerWheelValues(text);
            m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
        }

        final String objectId = m_idDescription.getText();
        if (!objectId.contentEquals(m_pickData.getDeviceObjectId())) {
            m_pickData.setDeviceObjectId(objectId);
            m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
        }

        if (shouldSaveLayout) {
            // In this code only frameWasClicked passes true, and the layout view invokes that
            // callback, so m_viewDeviceLayout exists here.
            m_pickData.setDeviceXMLString(m_viewDeviceLayout.getXml());
            m_scriptModel.fireElementChanged(m_pickData, ElementInstanceChangeListener.ChangeType.NAME, this);
        }
    }
    
    /**
     * Receives DeviceLayoutView events: error text, frame clicks and arrival of a captured screen.
     */
    private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {

		private final JLabel errorLabel;
		
		public DeviceLayoutCallbacks(JLabel errorLabel) {
			this.errorLabel = errorLabel;
		}
		
        @Override
        public void calledOnErrorStateChange(String errorMessage) {
        	errorLabel.setText(errorMessage);
        }

        @Override
        public void frameWasClicked(String lFrameString, LFrame f, Vector<LFrame> unused) {
            // Pauses the view, stores the clicked frame string as the object id, loads wheel
            // values only for UIPickerView frames, then saves including the layout XML.
            m_viewDeviceLayout.setPauseState(true);

            m_idDescription.setText(lFrameString);
            m_idDescription.setToolTipText(lFrameString);

            m_viewDeviceLayout.setSelectedLFrame(lFrameString);

            if (m_idDescription.getText().contains("UIPickerView")) {
                getPickerValues();
            }

            save(true);
        }

        @Override
        public void xmlReceived() {

            // Order matters: saveScreen runs while the page may still be initializing, so it fires
            // SAVE. Initialization then ends before the picker settings fetch wheel values, so the
            // resulting text change is not blocked in save.
            m_updateScreen.setEnabled(true);
            saveScreen();

            if (m_scriptModel.isInitializing(PickerPage.this)) {
                m_scriptModel.initializationDone(PickerPage.this);
            }

            setPickerSpecificSettingsForDeviceLayoutView(true);
        }
    }

    /**
     * Selects the stored picker frame, or the first UIPickerView on screen when none is stored, and
     * shows its frame id. Wheel values are fetched
     * only for a new capture or an empty field, so stored values survive a reload.
     */
    protected void setPickerSpecificSettingsForDeviceLayoutView(boolean valuesAreNew) {
        m_viewDeviceLayout.setFilterComboBoxList(m_showObjectsList);
        String frameString = m_pickData.getDeviceObjectId();
        if (StringUtils.isEmpty(frameString)) {
            m_viewDeviceLayout.setSelectedText("UIPickerView", 1);
            frameString = m_viewDeviceLayout.getFrameString("UIPickerView", 1);
        } else {
            m_viewDeviceLayout.setSelectedLFrame(frameString);
        }
        m_idDescription.setText(frameString);

        String pickerWheelValues = m_textFieldWheelsValue.getText();
        // xmlReceived passes true. initData passes false after restoring stored XML, so saved
        // values are refetched only when the field is empty.
        if (valuesAreNew || StringUtils.isEmpty(pickerWheelValues)) {
            getPickerValues();
        }
    }

    @Override
    protected void doUpdateViewFromObject(Object source,
                                          ElementInstanceChangeListener.ChangeType changeType) {
        initData();
    }

    @Override
    public String getPageName() {
        return "Choose";
    }

    @Override
    public void cleanup() {
        super.cleanup();
        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.cleanup();
        }
        if (m_insertVariablePopup != null) {
            m_insertVariablePopup.cleanup();
        }

        busyPanel.cleanup();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(400, 600);
    }
}
