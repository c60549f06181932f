/*
 * Edits a wait object identified by an on-device object ID, along with an optional scroll
 * direction and size. When a device is selected, a DeviceLayoutView shows the captured screen, and
 * clicking a frame there fills in the ID. Edits flow through save, which writes each changed field
 * into the wait object's helper and notifies the change listener. The initializing flag suppresses
 * notifications while initData fills the controls. Screen XML is stored from the view only when it
 * is non-empty and differs from the saved copy.
 */
package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.ensemble.DeviceIF;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.DeviceProvider;
import com.mc.device.access.models.DeviceModel;
import com.mc.device.commands.service.LFrame;
import com.mc.device.commands.service.OnDeviceScroll;
import com.mc.device.commands.views.DeviceLayoutView;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.HelperWaitObject;
import com.mc.script.commands.element.WaitObject;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.panels.BusyPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class StateWaitObjectEditor extends JPanel implements ComponentSupportsCleanup {

    private static final long serialVersionUID = 1L;
    private final DeviceProvider m_deviceProvider;

    /**
     * A template parsed once at class load. Every new wait object is created from it, and a parse
     * failure aborts class initialization.
     */
    private static DataNode s_emptyTextNode;
    static {
        try {
            s_emptyTextNode = DataNode.fromXML("<command name=\"WaitObject\"></command>");
        } catch (ParserException e) {
            throw new RuntimeException("Programming error: unable to parse default wait object XML");
        }
    }

    /**
     * The position of each direction in this array is used as its intVal: initData selects by
     * index and the direction listener compares the index with NONE.intVal. Reordering the array
     * would change which direction gets loaded.
     */
    private final Object[] m_scrollStringList = { OnDeviceScroll.ScrollDirection.NONE, OnDeviceScroll.ScrollDirection.DOWN,
            OnDeviceScroll.ScrollDirection.UP, OnDeviceScroll.ScrollDirection.LEFT, OnDeviceScroll.ScrollDirection.RIGHT, };
    private final Object[] m_bigSmallStringList = OnDeviceScroll.ScrollSize.getDisplaySizes();

    private WaitObject m_waitObject;

    private final JPanel m_panelScroll = new JPanel();
    private final JLabel m_labelErrorMessage = new JLabel();
    private final JComboBox m_comboBoxScrollDirection = new JComboBox(m_scrollStringList);
    protected final JComboBox m_comboBoxScrollSize = new JComboBox(m_bigSmallStringList);

    private final JButton m_updateScreen = new JButton();
    private final JLabel m_labelId = new JLabel("Object ID:");
    private final JTextArea m_objectId = new JTextArea("", 1, 100);

    private ChangeListener m_listener = null;
    private DeviceIF deviceIF = null;

    private DeviceLayoutView m_viewDeviceLayout = null;
    /**
     * While true, handleChangeMade sends no notification; the wait object itself is still updated.
     */
    private boolean initializing = false;
    BusyPanel busyPanel = new BusyPanel(true);

    private boolean useDescription;

    public StateWaitObjectEditor(DeviceProvider deviceProvider, DeviceLayoutView deviceLayoutView) {

        if (deviceProvider == null) {
            throw new IllegalArgumentException("No device provider specified");
        }
        m_deviceProvider = deviceProvider;
        m_viewDeviceLayout = deviceLayoutView;
        initUI();
        initListeners();
    }

    private void initUI() {
        m_updateScreen.setIcon(CommonUIDefines.s_takeSnapshotBlack16);
        m_updateScreen.setToolTipText("Update object view");
        m_panelScroll.setBorder(BorderFactory.createTitledBorder(""));
        m_panelScroll.setLayout(new MigLayout("", "0[]",
                "0[][]0"));
        m_panelScroll.add(m_labelId, "split 2");
        m_panelScroll.add(m_objectId, "growx, wrap");

        m_panelScroll.add(m_updateScreen, "newline, split 3");
        m_panelScroll.add(m_comboBoxScrollDirection, "width 150!");
        m_panelScroll.add(m_comboBoxScrollSize, "width 150!");

        m_objectId.setLineWrap(false);
        m_objectId.setEnabled(false);
        m_objectId.setEditable(false);

        boolean shouldShowDeviceModel = shouldShowDeviceLayout();

        // Adds a fourth row for the device view when one will be shown.
        setLayout(new MigLayout("", "[]", shouldShowDeviceModel ? "1[][][][]1" : "1[][][]1"));

        add(m_panelScroll, "newline, center, width 500, wrap");

        ComponentUtils.makeWhiteRecurse(this);

        if (shouldShowDeviceModel) {
            this.deviceIF = m_deviceProvider.getSelectedDevice().getDeviceIF();
            busyPanel.setBusyLabel("Loading");
            busyPanel.setBusy(true);
            // The view starts paused, so it keeps showing whatever screen is loaded instead of
            // replacing it.
            m_viewDeviceLayout = new DeviceLayoutView(this.deviceIF, new DeviceLayoutCallbacks(),busyPanel);
            m_viewDeviceLayout.setPauseState(true);
            
            add(m_viewDeviceLayout, "growx, growy, align center, center, height 500:500:700, wrap");
        } else {
            // Without a device no layout view is created; loading and saving then skip the
            // screen, while capturing and getCurrentProperties still need a view.
            m_labelErrorMessage.setText("Couldn't find device for this command in ClickTextPage.java"); // todo Static this up
        }
        m_labelErrorMessage.setForeground(Color.RED);
        add(m_labelErrorMessage, "center");

    }

    private void updateDeviceScreenUI() {

        // todo turn the snapshot icon into a spinner and disable the button while it is doing work
        m_labelErrorMessage.setText(null);
        // The disabled button marks a pending capture, so the next xmlReceived stores the new
        // screen.
        m_updateScreen.setEnabled(false);
        m_viewDeviceLayout.updateDeviceScreenUI();

    }

    private void initListeners() {
        m_updateScreen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateDeviceScreenUI();
            }
        });

        m_comboBoxScrollDirection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Scrolling in no direction makes the size meaningless, so the size box is
                // disabled. Saving here skips the screen.
                if (m_comboBoxScrollDirection.getSelectedIndex() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
                    m_comboBoxScrollSize.setEnabled(false);
                } else {
                    m_comboBoxScrollSize.setEnabled(true);
                }
                save(false);
            }
        });

        m_comboBoxScrollSize.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                save(false);
            }
        });
    }

    /**
     * Initializes the editor/panel from the current wait object
     *
     * @param markInitializing true to suppress change notifications while the fields are filled
     */
    private void initData(boolean markInitializing) {

        // Ensures m_waitObject is non-null before the helper is read. initializeScreenUI runs
        // before the initializing flag is set, so a change it reports is delivered even when
        // markInitializing is true.
        initializeWaitObject();
        HelperWaitObject waitObjectHelper = m_waitObject.getAlwaysHelperWaitObject();
        initializeScreenUI(waitObjectHelper);
        
        this.initializing = markInitializing;
        m_objectId.setText(waitObjectHelper.getObjectId());

        // Read before the direction listener writes the combo's current size back.
        int scrollSize = waitObjectHelper.getScrollSize();
        // Selecting a direction may fire the direction listener, whose save writes the size
        // combo's current value into the helper. For example, a stored size of 2 with the combo on
        // 1 is overwritten with 1, and the next setSelectedItem brings it back to 2 from the saved
        // scrollSize.
        m_comboBoxScrollDirection.setSelectedIndex(waitObjectHelper.getScrollDirection());
        if (waitObjectHelper.getScrollDirection() == OnDeviceScroll.ScrollDirection.NONE.intVal) {
            m_comboBoxScrollSize.setEnabled(false);
        }
        m_comboBoxScrollSize.setSelectedItem(OnDeviceScroll.ScrollSize.fromIntDisplayCompatible(scrollSize));
        
        if (m_viewDeviceLayout != null) {
            // Pausing before setXml keeps live updates from replacing the stored screen that is
            // about to be shown.
            m_viewDeviceLayout.setPauseState(true);
        }
        
        if (m_viewDeviceLayout != null) {
            try {
                m_viewDeviceLayout.setXml(waitObjectHelper.getDeviceXMLString());
                m_viewDeviceLayout.showDescription(useDescription);
            } catch (Exception e) {
                Log.error(e);
            }
        }
        // An empty ID means nothing was picked yet, so no frame is highlighted.
        if (m_viewDeviceLayout != null && !waitObjectHelper.getObjectId().isEmpty()) {
            m_viewDeviceLayout.setSelectedLFrame(waitObjectHelper.getObjectId());
        }

        this.initializing = false;
    }

    /**
     * Also saves with the screen, so the flag is stored in the helper at once.
     */
    public void setDescription(boolean b) {
        this.useDescription = b;
        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.showDescription(b);
        }
        save(true);

    }

    /**
     * See if we have a device XML and capture new if we don't have one
     *
     * @param waitObjectHelper
     */
    private void initializeScreenUI(HelperWaitObject waitObjectHelper) {
        if (m_viewDeviceLayout == null) {
            return;
        }

        // If the object has no stored screen but the view already holds XML, that XML is adopted
        // as the stored screen and a change is reported.
        if (waitObjectHelper.getDeviceXMLString().isEmpty() && !m_viewDeviceLayout.getXml().isEmpty()) {
            m_viewDeviceLayout.setPauseState(true);
            waitObjectHelper.setDeviceXMLString(m_viewDeviceLayout.getXml());
            // force a view update in the controller
            handleChangeMade();
        }
        if (waitObjectHelper.getDeviceXMLString().isEmpty() && !m_viewDeviceLayout.getXml().isEmpty()) {
            m_viewDeviceLayout.setPauseState(true);
            waitObjectHelper.setDeviceXMLString(m_viewDeviceLayout.getXml());
            // force a view update in the controller
            handleChangeMade();

        } else if (m_viewDeviceLayout.getXml().isEmpty() && waitObjectHelper.getDeviceXMLString().isEmpty()) {
            updateDeviceScreenUI();
        }

    }

    /**
     * Explicit save
     *
     * @param shouldSaveScreen true if we should also save the screen snapshot, false otherwise
     */
    private void save(final boolean shouldSaveScreen) {

        // Each field below is compared with the helper, and only a real difference updates it and
        // notifies. useDescription is written unconditionally and without a notification.
        initializeWaitObject();

        final String objectId = m_objectId.getText();
        if (!objectId.contentEquals(m_waitObject.getAlwaysHelperWaitObject().getObjectId())) {
            m_waitObject.getAlwaysHelperWaitObject().setObjectId(objectId);
            handleChangeMade();
        }
        Object selectedItem = m_comboBoxScrollDirection.getSelectedItem();
        // The combo items are the enum values themselves, so the selected item casts straight to
        // the enum.
        OnDeviceScroll.ScrollDirection selectedDir = (OnDeviceScroll.ScrollDirection) selectedItem;
        if (selectedDir.intVal != m_waitObject.getAlwaysHelperWaitObject().getScrollDirection()) {
            m_waitObject.getAlwaysHelperWaitObject().setScrollDirection(selectedDir.intVal);
            handleChangeMade();
        }
        selectedItem = m_comboBoxScrollSize.getSelectedItem();
        OnDeviceScroll.ScrollSize selectedSize = (OnDeviceScroll.ScrollSize) selectedItem;
        if (selectedSize.intVal != m_waitObject.getAlwaysHelperWaitObject().getScrollSize()) {
            m_waitObject.getAlwaysHelperWaitObject().setScrollSize(selectedSize.intVal);
            handleChangeMade();
        }
        m_waitObject.getAlwaysHelperWaitObject().setUseDescription(useDescription);

        if (shouldSaveScreen) {
            saveScreen();
        }
    }

    /**
     * Lazily creates an empty wait object from the template, so save and initData never work on
     * null.
     */
    private void initializeWaitObject() {
        if (m_waitObject == null) {
            m_waitObject = (WaitObject) ElementInstance.elementFactory(s_emptyTextNode, true);
        }
    }

    private void saveScreen() {
        if (m_viewDeviceLayout == null) {
            return;
        }
        String xml = m_viewDeviceLayout.getXml();
        // An empty view XML never replaces a stored screen, and an identical one causes no
        // notification.
        if (!xml.isEmpty() && !xml.contentEquals(m_waitObject.getAlwaysHelperWaitObject().getDeviceXMLString())) {
            // Only save if there are changes
            m_waitObject.getAlwaysHelperWaitObject().setDeviceXMLString(xml);
            handleChangeMade();
        }
    }

    private class DeviceLayoutCallbacks implements DeviceLayoutView.DeviceLayoutViewCallbacks {

        public void calledOnErrorStateChange(String errorMessage) {
            m_labelErrorMessage.setText(errorMessage);
        }

        public void frameWasClicked(String elementId, LFrame selectedFrame, Vector<LFrame> containingFrames) {
            // Pausing keeps the screen on which the user clicked, so the saved ID matches the
            // saved XML.
            m_viewDeviceLayout.setPauseState(true);
            m_objectId.setText(elementId);
            m_viewDeviceLayout.setSelectedLFrame(elementId);

            // Stores both the new ID and the current screen.
            save(true);
        }

        public void xmlReceived() {
            // A disabled button means a capture was requested, so the new screen is stored now.
            boolean awaitingCapture = !m_updateScreen.isEnabled();
            m_updateScreen.setEnabled(true);
            if (awaitingCapture) {
                saveScreen();
            }

        }

    }

    /**
     * Loads the object with notifications suppressed during filling.
     */
    public void setElementInstance(WaitObject waitObject) {
        m_waitObject = waitObject;
        initData(true);
    }

    /**
     * Same as setElementInstance but notifies during filling; activate uses it and then adds one
     * more notification.
     */
    private void setElementInstanceInternal(WaitObject waitObject) {
        m_waitObject = waitObject;
        initData(false);
    }

    public void setListener(final ChangeListener listener) {
        m_listener = listener;
    }

    void handleChangeMade() {
        if (m_listener != null && !initializing) {
            m_listener.stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public void cleanup() {
        if (m_viewDeviceLayout != null) {
            m_viewDeviceLayout.cleanup();
        }
    }

    public ElementInstance getCurrentProperties() {

        // No captured screen means no result, and null is returned.
        String xml = m_viewDeviceLayout.getXml();
        if (xml == null || xml.isEmpty()) {
            return null;
        } else {

            if (m_waitObject == null) {
                // With nothing loaded yet, an object is built from the current control values.
                WaitObject waitObject = getWaitObject();
                m_waitObject = waitObject;
            }

            return m_waitObject;
        }

    }

    /**
     * Builds a fresh wait object from the controls: the ID text, the direction and size from the
     * combos, and the view's XML when a view exists.
     */
    private WaitObject getWaitObject() {
        WaitObject waitObject = (WaitObject) ElementInstance.elementFactory(s_emptyTextNode, true);
        String objectId = m_objectId.getText();

        waitObject.getAlwaysHelperWaitObject().setObjectId(objectId);

        Object selectedItem = m_comboBoxScrollDirection.getSelectedItem();
        OnDeviceScroll.ScrollDirection selectedDir = (OnDeviceScroll.ScrollDirection) selectedItem;
        waitObject.getAlwaysHelperWaitObject().setScrollDirection(selectedDir.intVal);
        selectedItem = m_comboBoxScrollSize.getSelectedItem();
        OnDeviceScroll.ScrollSize selectedSize = (OnDeviceScroll.ScrollSize) selectedItem;
        waitObject.getAlwaysHelperWaitObject().setScrollSize(selectedSize.intVal);

        if (m_viewDeviceLayout != null) {
            String xml = m_viewDeviceLayout.getXml();
            waitObject.getAlwaysHelperWaitObject().setDeviceXMLString(xml);
        }

        return waitObject;
    }

    /**
     * Without a loaded object, one is built from the controls first; loading then runs with
     * notifications suppressed.
     */
    public void setupPanel() {
        if (m_waitObject == null) {
            m_waitObject = getWaitObject();
        }
        setElementInstance(m_waitObject);
    }

  
    public void activate() {
        // Reloads the controls from the current object with notifications on, then always reports
        // one change so the listener picks up the newly shown editor.
        setElementInstanceInternal(m_waitObject);
        handleChangeMade();
    }

    /**
     * True only when no view was passed in and the selected device has a non-null DeviceIF. A view
     * supplied by the caller is used as it is.
     */
    private boolean shouldShowDeviceLayout() {
        boolean shouldShowDeviceLayout = false;
        if (m_viewDeviceLayout == null) {
            DeviceModel deviceModel = m_deviceProvider.getSelectedDevice();
            if (deviceModel != null) {
                DeviceIF deviceIF = deviceModel.getDeviceIF();
                if (deviceIF != null) {
                    shouldShowDeviceLayout = true;
                }
            }
        }
        return shouldShowDeviceLayout;
    }

}
