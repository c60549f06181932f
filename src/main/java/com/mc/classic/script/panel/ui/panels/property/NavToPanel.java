/*
 * Swing property page for a NavTo command that edits its key string, key mode, hold time, key
 * delay, iteration count, wait type and timeout. The constructor reads the command's model, builds
 * the layout in jbInit, loads values in initData, then lets initResourceData override the key
 * fields from a selected resource. The wait-type radio buttons share one listener that, through
 * the property peer, swaps in a matching wait page right after this page's tab; setPropertyPeer
 * adds the first such page once the peer is known. saveData writes the controls back into the
 * NavTo and may hand resource data to the ResourcePanel, while saveResource packs the key settings
 * into a KeyResource instance.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.model.resources.KeyResource;
import com.mc.classic.script.panel.commands.element.HelperResource;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Implements the Navigate To property page.
 */
public class NavToPanel
    extends JPanel
    implements IPropertyPage, IResourceEnabled, PropertyChangeListener
{
    /**
     * Absolute layout; jbInit sizes it to 400 by 255 and places every control with explicit
     * coordinates.
     */
    XYLayout xYLayout1 = new XYLayout();
    JTextField m_editKeys = new JTextField(9);
    JLabel m_holdTimeLabel = new JLabel();
    JSpinner m_textHoldTime = new JSpinner();
    JLabel m_unusedLabel = new JLabel();
    JLabel m_waitTypeLabel = new JLabel();
    JLabel m_unusedLabel2 = new JLabel();
    /**
     * Iteration count; jbInit limits it to 1 through 99.
     */
    JSpinner m_textLoopCount = new JSpinner();
    JLabel m_waitBorderLabel = new JLabel();
    JLabel m_keysBorderLabel = new JLabel();
    NavTo m_navTo;
    JLabel m_unusedBorderLabel = new JLabel();
    JLabel m_keyModeLabel = new JLabel();
    JComboBox m_comboKeyMode = new JComboBox();
    JButton m_btnAddVkey = new JButton();
    /**
     * Stays null until setPropertyPeer runs, so the radio listener does nothing before that.
     */
    protected IPropertyPeer m_parentPeer;

    JRadioButton m_btnRadWaitImage = new JRadioButton(Messages.MSG_COMPONENT_WAIT_IMAGE_6);
    JRadioButton m_btnRadWaitText = new JRadioButton(Messages.MSG_COMPONENT_WAIT_TEXT_5);
    /**
     * Wait type 3; jbInit only places and groups it when the model has no script.
     */
    JRadioButton m_btnRadWaitState = new JRadioButton("WaitState");
    JSpinner m_textTimeout = new JSpinner();
    JLabel sendKeyLabel = new JLabel();
    /**
     * One listener instance is registered on all three wait radio buttons.
     */
    WaitRadioItemListener radButLister = new WaitRadioItemListener();
    /**
     * Wait-type codes as compared against getWaitType: image is 0 and text is 1, while state uses
     * the literal 3.
     */
    final int TYPEWAITIMGE = 0;
    final int TYPEWAITTEXT = 1;

    /**
     * Null unless a helper resource existed when jbInit ran; every use below checks for null
     * first.
     */
    ResourcePanel m_resPanel;
    protected HelperResource m_helperResource;
    protected MetaScriptModel m_metaScriptModel;

    JLabel l_delayKeys = new JLabel();
    JSpinner s_delayKeys = new JSpinner();

    /**
     * Decides which wait radio buttons jbInit shows; false when the model is null.
     */
    protected boolean m_isTestCaseEditor = false;

    private boolean m_isReadOnly;

    /**
     * CTOR
     *
     * @param keys instance to be shown and edited.
     */
    public NavToPanel(NavTo keys)
    {
        m_navTo = keys;
        m_metaScriptModel = m_navTo.getMetaScriptModel();
        // A null model leaves the page outside test-case-editor mode.
        m_isTestCaseEditor = m_metaScriptModel != null && m_metaScriptModel.getIsTestCaseEditor();

        if(null != m_metaScriptModel && null != m_metaScriptModel.getScript())
        {
            // Only fetched when both model and script exist; otherwise it stays null, so no
            // ResourcePanel and no resource loading happen.
            m_helperResource = m_navTo.getAlwaysHelperResource();
        }

        // Order matters: jbInit needs m_helperResource to create m_resPanel, initData fills the
        // controls and radio selection, and initResourceData may then overwrite the key fields
        // from the resource.
        try
        {
            jbInit();
            initData();
            initResourceData();
        }
        catch(Exception ex)
        {
            // Any exception is only logged, leaving the page partly built or partly filled.
            Log.error("SendKeysPanel, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Initializes the gui.
     * @throws Exception
     */
    void jbInit() throws Exception
    {
        // Integer number models make getValue return Integer, matching the casts in saveData and
        // saveResource; hold time starts at 100 and key delay at 500.
        m_textHoldTime.setModel(new SpinnerNumberModel(100, 0, Integer.MAX_VALUE, 1));
        m_textLoopCount.setModel(new SpinnerNumberModel(1, 1, 99, 1));
        s_delayKeys.setModel(new SpinnerNumberModel(500, 0, Integer.MAX_VALUE, 1));
        sendKeyLabel.setText(Messages.MSG_COMPONENT_SEND_KEY);
        // Double model, so getValue yields a Double for the cast in saveData; default 30 seconds.
        m_textTimeout.setModel(new SpinnerNumberModel(30.0, 0.0, Double.MAX_VALUE, 1.0));

        m_waitTypeLabel.setOpaque(true);
        m_waitTypeLabel.setText(Messages.MSG_COMPONENT_WAIT_TYPE);
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_waitBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        m_keysBorderLabel.setBorder(BorderFactory.createEtchedBorder());

        m_btnRadWaitText.setFocusable(true);
        m_btnRadWaitImage.setFocusable(true);
        m_btnRadWaitImage.addItemListener(radButLister);
        m_btnRadWaitText.addItemListener(radButLister);
        m_btnRadWaitState.addItemListener(radButLister);
        m_unusedBorderLabel.setBorder(BorderFactory.createEtchedBorder());
        l_delayKeys.setText(Messages.MSG_COMPONENT_KEY_DELAY);
        l_delayKeys.setOpaque(true);
        // Only buttons added to this group become mutually exclusive, and which ones are added
        // depends on the mode below.
        ButtonGroup m_grpWaitRadios = new ButtonGroup();

        JLabel labResource = new JLabel(Messages.MSG_COMPONENT_RESOURCE_3);
        labResource.setOpaque(true);
        labResource.setHorizontalAlignment(SwingConstants.LEFT);

        JLabel resBorder = new JLabel();
        resBorder.setBorder(BorderFactory.createEtchedBorder());
        if(m_helperResource != null)
        {
            // The panel passes itself so ResourcePanel can call back; the listener lets
            // propertyChange hear bundle selections.
            m_resPanel = new ResourcePanel(m_navTo, m_helperResource, this);
            m_resPanel.addPropertyChangeListener(this);
        }

        m_keyModeLabel.setText(Messages.MSG_COMPONENT_KEY_MODE_3);
        m_keyModeLabel.setOpaque(true);
        this.add(m_keyModeLabel, new XYConstraints(32, 109, 58, -1));
        this.add(m_comboKeyMode, new XYConstraints(92, 109, -1, -1));
        this.add(new JLabel(Messages.MSG_COMPONENT_ITERATION), new XYConstraints(32, 79, 58, -1));
        this.add(m_textLoopCount, new XYConstraints(92, 76, 50, -1));
        m_holdTimeLabel.setText(Messages.MSG_COMPONENT_HOLD_TIME);
        this.add(m_holdTimeLabel, new XYConstraints(172, 49, 58, -1));
        this.add(m_textHoldTime, new XYConstraints(232, 46, 50, 24));
        this.add(new JLabel(Messages.MSG_COMPONENT_MILLISECONDS), new XYConstraints(287, 49, -1, -1));
        this.add(sendKeyLabel, new XYConstraints(32, 49, 58, -1));
        this.add(m_editKeys, new XYConstraints(92, 46, 50, 24));
        this.add(l_delayKeys, new XYConstraints(172, 79, 58, -1));
        this.add(s_delayKeys, new XYConstraints(232, 76, 50, 24));
        this.add(new JLabel(Messages.MSG_COMPONENT_MILLISECONDS_2), new XYConstraints(287, 79, -1, -1));
        // y shifts the lower wait controls and the timeout down when extra radio buttons are
        // stacked.
        int y = 0;
        int y1 = 0;
        this.add(m_waitTypeLabel, new XYConstraints(34, 145, -1, -1));
        // Model present but no script. The state button goes first and y becomes 20; in the test
        // case editor only the button matching the current wait type is added. Example: wait type
        // 0 gives state at 167, image at 187, y 40.
        if(m_metaScriptModel != null && m_metaScriptModel.getScript() == null)  //if launched from metascript builder
        {
            this.add(m_btnRadWaitState, new XYConstraints(32, 167, -1, -1));
            m_grpWaitRadios.add(m_btnRadWaitState);
            y = 20;

            if(m_navTo.getWaitType() == 0 && m_isTestCaseEditor)
            {
                m_grpWaitRadios.add(m_btnRadWaitImage);
                this.add(m_btnRadWaitImage, new XYConstraints(32, 167 + y, -1, -1));
                y += 20;
            }
            if(m_navTo.getWaitType() == 1 && m_isTestCaseEditor)
            {
                m_grpWaitRadios.add(m_btnRadWaitText);
                this.add(m_btnRadWaitText, new XYConstraints(32, 167 + y, -1, -1));
            }

        }
        // Image and text sit at 167+y and 189+y; in builder mode (y 20) that is 187 and 209,
        // pushing the timeout to 229 and the wait border height to 119.
        if(!m_isTestCaseEditor)   //outside the test case editor, always offer both wait types
        {
            m_grpWaitRadios.add(m_btnRadWaitImage);
            m_grpWaitRadios.add(m_btnRadWaitText);
            this.add(m_btnRadWaitImage, new XYConstraints(32, 167 + y, -1, -1));
            this.add(m_btnRadWaitText, new XYConstraints(32, 189 + y, -1, -1));

        }
        else   //in the test case editor the timeout controls keep their base position
        {
            // Discards any offset from the builder branch, so the timeout stays at 209 in the test
            // case editor.
            y = 0;
        }
        this.add(m_textTimeout, new XYConstraints(92, 209+ y, 50, 24));
        this.add(new JLabel(Messages.MSG_COMPONENT_TIMEOUT_7), new XYConstraints(32, 212 + y, 58, -1));
        this.add(new JLabel(Messages.MSG_COMPONENT_SECONDS_2), new XYConstraints(32, 227 + y, -1, -1));
        this.add(m_keysBorderLabel, new XYConstraints(21, 31, 349, 105));
        this.add(m_waitBorderLabel, new XYConstraints(22, 152, 150, 99 + y));
        // Add panel to hold the resource controls.
        if(StaticCustomerModel.isFeatureAvailable(DAFeature.DOS)
            && null != m_metaScriptModel && null != m_metaScriptModel.getScript())
        {
            this.add(labResource, new XYConstraints(189, 145, -1, -1));
            if(m_resPanel != null)
            {
                this.add(m_resPanel, new XYConstraints(189, 160, 170, 85));
            }
            this.add(resBorder, new XYConstraints(177, 152, 199, 99));
        }

        // set ui read-only state
        if(m_navTo.getMetaScriptModel() != null && m_navTo.getMetaScriptModel().isDisplayOnly())
            setReadOnly(true);
    }

    /**
     * Removes references.
     */
    public void cleanup()
    {
    }

    public void setPropertyPeer(IPropertyPeer peer)
    {
        m_parentPeer = peer;
        JTabbedPane tabbedPane = m_parentPeer.getTabbedPane();
        // indexOfTab gives the page's own tab position, so the wait page lands right after it; if
        // the title is not found, indexOfTab returns -1 and the page goes to index 0.
        int navToIndex = tabbedPane.indexOfTab(Messages.MSG_COMPONENT_NAVIGATE_TO_2) + 1;
        // A wait type other than 0, 1 or 3 selects no button, so no wait page is added.
        if(m_btnRadWaitImage.isSelected())
        {
            m_parentPeer.addPageAtIndex(new WaitImagePanel(m_navTo), navToIndex);
        }
        else if(m_btnRadWaitText.isSelected())
        {
            m_parentPeer.addPageAtIndex(new WaitTextPanel(m_navTo.getMetaScriptModel(), m_navTo), navToIndex);
        }
        else if(m_btnRadWaitState.isSelected())
        {
            m_parentPeer.addPageAtIndex(new WaitStatePanel(m_navTo), navToIndex);
        }

        // set tab enabled
        m_parentPeer.setEnableAt(navToIndex, true);
    }

    public JPanel getJPanel()
    {
        return this;
    }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_NAVIGATE_TO_3;
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_NAVTO16;
    }

    public boolean validateData(MainFrame mainFrame)
    {
        // Returns false on the first failure: the key string syntax is checked first with an error
        // dialog, then the ResourcePanel validates its own instance.
        boolean isValid = SendKeysPanel.checkForInvalidSequence(m_editKeys.getText());
        if(!isValid)
        {
            JOptionPane.showMessageDialog(this, UIMessages.MSG_INVALID_SYNTAX, Messages.MSG_COMPONENT_ERROR_13, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // validate resource instance(s)
        if(m_resPanel != null && !m_resPanel.validateResource(mainFrame))
            return false;

        return true;
    }

    /**
     * User interface data load can be set in this method.
     */
    public void initData()
    {
        m_editKeys.setText(m_navTo.getVkeyString());
        m_textHoldTime.setValue(m_navTo.getHoldTime());
        s_delayKeys.setValue(m_navTo.getDelayTime());
        m_textLoopCount.setValue(m_navTo.getLoopCount());
        // The three key modes are added here, and the stored mode is selected by string; a value
        // matching none leaves the first item selected.
        m_comboKeyMode.addItem("Alpha");
        m_comboKeyMode.addItem("Numeric");
        m_comboKeyMode.addItem("Web");
        m_comboKeyMode.setSelectedItem(m_navTo.getKeyMode());
        m_textLoopCount.setValue(m_navTo.getLoopCount());
        m_textTimeout.setValue(m_navTo.getTimeout());
        // Selects the button whose code equals the stored wait type: 0 image, 1 text, 3 state.
        m_btnRadWaitImage.setSelected(m_navTo.getWaitType() == 0);
        m_btnRadWaitText.setSelected(m_navTo.getWaitType() == 1);
        m_btnRadWaitState.setSelected(m_navTo.getWaitType() == 3);

    }

    /**
     * Method save User Changes, et al to XML
     */
    public void saveData()
    {
        // Edits here always mark the command as not using recorded values.
        m_navTo.setUseRecorded(false);
        m_navTo.setHoldTime((Integer) m_textHoldTime.getValue());
        m_navTo.setLoopCount((Integer) m_textLoopCount.getValue());
        m_navTo.setTimeout((Double) m_textTimeout.getValue());
        // State saves 3; otherwise image saves 0 and anything else, including no selection, saves
        // 1.
        if(m_btnRadWaitState.isSelected())
            m_navTo.setWaitType(3);
        else
            m_navTo.setWaitType(m_btnRadWaitImage.isSelected() ? 0 : 1);
        m_navTo.setDelayTime((Integer) s_delayKeys.getValue());

        // Save resource instance data for ob model resource execution
        if((m_resPanel != null && !m_resPanel.isResourceEnabled()) || m_resPanel == null)
        {
            m_navTo.setVkeyString(m_editKeys.getText());
            m_navTo.setKeyMode((String) m_comboKeyMode.getSelectedItem());
        }

        // Resource data is saved only when a script exists, the same condition under which the
        // panel could be created.
        if(m_resPanel != null && m_metaScriptModel != null && m_metaScriptModel.getScript() != null)
        {
            m_resPanel.saveData();
        }

        String vkeys = m_navTo.getText();
        int iCount = 0;
        boolean inChar = false;

        for(int iChar = 0; iChar < vkeys.length(); iChar++)
        {
            char curr = vkeys.charAt(iChar);
            if(!inChar)
                iCount++;

            if(curr == '[')
                inChar = true;
            else if(curr == ']')
                inChar = false;
        }

        // Rebuilds the script element; when it has no inner element, the whole script XML is saved
        // through the meta control instead.
        m_navTo.toScriptElement();

        if(m_navTo != null && m_navTo.getScriptElement().getScriptElement() == null)
        {
            m_navTo.getMetaScriptModel().getMetaControl().saveScriptXML();
        }
    }

    /**
     * Item listener reacting on changes of the radio buttons.
     */
    class WaitRadioItemListener implements ItemListener
    {
        /**
         * Reacts on changes, adding and removing property pages.
         * @param ev
         */
        public void itemStateChanged(ItemEvent ev)
        {
            // add wait image, wait text or wait state page
            if(m_parentPeer != null)
            {
                // The wait page goes right after this page's tab, found by title.
                JTabbedPane tabbedPane = m_parentPeer.getTabbedPane();
                int navToIndex = tabbedPane.indexOfTab(Messages.MSG_COMPONENT_NAVIGATE_TO_4) + 1;
                // Removing all three wait pages first means at most one remains, however many item
                // events arrive for one switch.
                m_parentPeer.removePage(Messages.MSG_COMPONENT_WAIT_IMAGE_7);
                m_parentPeer.removePage(Messages.MSG_COMPONENT_WAIT_TEXT_6);
                m_parentPeer.removePage("Wait State");
                if(m_btnRadWaitImage.isSelected())
                {
                    m_parentPeer.addPageAtIndex(new WaitImagePanel(m_navTo), navToIndex);
                }
                else if(m_btnRadWaitText.isSelected())
                {
                    m_parentPeer.addPageAtIndex(new WaitTextPanel(m_navTo.getMetaScriptModel(), m_navTo), navToIndex);
                }
                else if(m_btnRadWaitState.isSelected())
                {
                    m_parentPeer.addPageAtIndex(new WaitStatePanel(m_navTo), navToIndex);
                }

                // set tab enabled
                m_parentPeer.setEnableAt(navToIndex, true);
            }
        }
    }

    /**
     * Invoke when user checks or unchecks the "Use resource instance" checkbox.
     *
     * @param resourceChecked - determine if "Use resource" is checked
     * @param resourceBundle  - current selected resource
     */
    void m_btn_checkResource(boolean resourceChecked, ResourceBundle resourceBundle)
    {
        // With a checked box, a bundle and a panel, stored instance values fill the fields;
        // without instance data the mode resets to the first item and keys clear.
        if(resourceChecked && resourceBundle != null && m_resPanel != null)
        {
            DataNode resData = m_resPanel.getInstanceXML(resourceBundle);
            if(resData != null)
            {
                m_comboKeyMode.setSelectedItem(resData.getString("KeyMode"));
                m_editKeys.setText(resData.getString("VkeyString"));
                m_textHoldTime.setValue(resData.getInt("HoldTime"));
                s_delayKeys.setValue(resData.getInt("DelayTime"));
            }
            else
            {
                m_comboKeyMode.setSelectedIndex(0);
                m_editKeys.setText("");
            }
        }

        // Fields lock only when the bundle implements the resource; in every other case they are
        // re-enabled and reloaded from the NavTo, replacing any values loaded just above.
        if(resourceChecked && resourceBundle != null
            && m_resPanel != null && m_resPanel.getIsResourceImplemented(resourceBundle))
        {
            m_editKeys.setEnabled(false);
            m_comboKeyMode.setEnabled(false);
            m_textHoldTime.setEnabled(false);
            s_delayKeys.setEnabled(false);
        }
        else
        {
            m_editKeys.setEnabled(true);
            m_comboKeyMode.setEnabled(true);
            m_textHoldTime.setEnabled(true);
            s_delayKeys.setEnabled(true);

            // reload the defaults from the saved script/step element
            m_editKeys.setText(m_navTo.getVkeyString());
            m_comboKeyMode.setSelectedItem(m_navTo.getKeyMode());
            m_textHoldTime.setValue(m_navTo.getHoldTime());
            s_delayKeys.setValue(m_navTo.getDelayTime());
        }
    }

    /**
     * Initialize resource instances data.
     */
    void initResourceData()
    {
        // load resource bundle
        if(m_helperResource != null && m_helperResource.getIsResourceEnabled())
        {
            // m_resPanel is non-null here because a non-null helper made jbInit create it.
            m_btn_checkResource(m_helperResource.getIsResourceEnabled(), m_resPanel.getResourceBundle());
        }
    }

    /**
     * Stores the current key settings into a key resource instance.
     *
     * @param resBund
     * @param resInstance
     *
     * @return the resulting resource instance
     */
    public ResourceInstance saveResource(ResourceBundle resBund, ResourceInstance resInstance)
    {
        KeyResource keyRes;
        // Without an instance a new one is built from the bundle; otherwise the existing instance
        // is updated.
        if(resInstance == null)
            keyRes = new KeyResource(resBund);
        else
            keyRes = new KeyResource(resInstance);

        // get the vkeyString
        String vkeys = m_editKeys.getText();
        keyRes.setVkeyString(vkeys);
        // count the keys, a bracketed sequence counts as one key
        int iCount = 0;
        // Counts characters outside brackets, with '[' counting once. Example: "ab[Enter]c" counts
        // a, b, '[' and c, giving 4. An unclosed '[' stops counting for the rest.
        boolean inChar = false;

        for(int iChar = 0; iChar < vkeys.length(); iChar++)
        {
            char curr = vkeys.charAt(iChar);
            if(!inChar)	iCount++;

            if(curr == '[') inChar = true;
            else if(curr == ']') inChar = false;
        }

        keyRes.setKeyMode((String) m_comboKeyMode.getSelectedItem());
        keyRes.setDelayTime((Integer) s_delayKeys.getValue());
        keyRes.setHoldTime((Integer) m_textHoldTime.getValue());
        // Example: hold 100, delay 500 and 4 keys give (100 + 500) * 4 = 2400.
        keyRes.setTotalWait((keyRes.getHoldTime() + keyRes.getDelayTime()) * iCount);

        // Converts the key fields into the instance before it is returned.
        keyRes.toResourceInstance();
        return keyRes.getResourceInstance();
    }

    /**
     * Invoked when a property of this command is changed. This method is
     * interested when the resource bundle is changed in panelResource
     *
     * @param event
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Only bundle selection events matter; the checkbox state is read from the panel at that
        // moment.
        if ("RESOURCEPANEL_SELECT_BUNDLE".equals(event.getPropertyName()) && m_resPanel != null)
        {
            m_btn_checkResource(m_resPanel.m_checkResource.isSelected(), (ResourceBundle) event.getNewValue());
        }
    }


    /**
     * Standard implementation for the <code>setEnabled()</code> method.
     * @param enabled
     */
    public void setEnabled(boolean enabled)
    {
        // JComponent.setEnabled affects only this panel, so the helper call is what reaches the
        // contained controls.
        super.setEnabled(enabled);
        ComponentUtils.setEnabled(this, enabled);
    }

    /**
     * Return the flag indicating if the UI is read-only.
     */
    public boolean isReadOnly()
    {
        return this.m_isReadOnly;
    }

    /**
     * Set the flag indicating if the UI is read-only.
     */
    public void setReadOnly(boolean readOnly)
    {
        // Stores the flag first, then disables the controls when read-only.
        this.m_isReadOnly = readOnly;
        setEnabled(!m_isReadOnly);
    }
}
