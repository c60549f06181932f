/*
 * Property tab for choosing the default test environment of the scriptset that a ScriptWrapper
 * holds. The constructor lays out the panel in jbInit, then fills the combos from the scriptset
 * and its project in initData. saveData later writes the chosen environment back to the same
 * scriptset. The environment combo mixes a String placeholder with TestEnvironment objects, and
 * saveData tells them apart by type. The multiple-devices radio button enables the device-count
 * combo.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Project;
import com.mc.obmodel.Scriptset;
import com.mc.obmodel.TestEnvironment;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class TestsuiteProperty extends javax.swing.JPanel implements IPropertyPage {
    /**
     * The scriptset read by initData and written by saveData; it is assigned before jbInit and
     * initData run.
     */
    protected ScriptWrapper m_scriptWrapper;

    /**
     * Placeholder at index 0 of the environment combo; because it is a String and not a
     * TestEnvironment, choosing it makes saveData clear the scriptset's environment.
     */
    private static final String NONE_SELECTED          = "<None Selected>";
    private static final String DEVICE_2               = Messages.MSG_COMPONENT_2_DEVICES_2;
    private static final String DEVICE_3               = Messages.MSG_COMPONENT_3_DEVICES_2;
    private static final String DEVICE_4               = Messages.MSG_COMPONENT_4_DEVICES_2;
    private static final String DEVICE_5               = Messages.MSG_COMPONENT_5_DEVICES_2;
    private static final String DEVICE_6               = Messages.MSG_COMPONENT_6_DEVICES_2;
    private static final String DEVICE_7               = Messages.MSG_COMPONENT_7_DEVICES_2;
    private static final String DEVICE_8               = Messages.MSG_COMPONENT_8_DEVICES_2;
    private static final String DEVICE_9               = Messages.MSG_COMPONENT_9_DEVICES_2;

    XYLayout xYLayout1              = new XYLayout();
    JComboBox m_comboTestEnv        = new JComboBox();
    JLabel m_labelTestEnv           = new JLabel();
    JLabel m_labelBorder            = new JLabel();
    JLabel m_labelTitle             = new JLabel();
    JComboBox m_comboPhoneNum       = new JComboBox();
    JRadioButton m_radioMultiple    = new JRadioButton();

    public TestsuiteProperty(ScriptWrapper scriptWrapper) {
        // Any exception from building or filling the panel is logged and swallowed, so
        // construction still returns, possibly with a partly built page.
        try {
            m_scriptWrapper = scriptWrapper;
            jbInit();
            initData();
        }
        catch(Exception ex) {
            Log.error("TestsuiteProperty, Error: " + ex);
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        // XYLayout puts each child at fixed pixel coordinates inside a 400 by 255 preferred area,
        // so every constraint below is an absolute position.
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        m_labelTestEnv.setText(Messages.MSG_COMPONENT_DEFAULT_TEST_ENVIRONMENT_2);
        m_labelTestEnv.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        // Opaque, so the title paints its own background over the etched border's top edge, which
        // runs at y 40 through the title's row starting at y 32.
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_EXECUTION_OPTIONS_2);
        m_radioMultiple.setText(Messages.MSG_COMPONENT_MULTIPLE_DEVICES_AT_SAME_TIME_2);
        m_radioMultiple.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    m_radioMultiple_actionPerformed(e);
                }
            });

        ButtonGroup group = new ButtonGroup();
        group.add(m_radioMultiple);
        this.add(m_labelTitle, new XYConstraints(41, 32, -1, -1));
        this.add(m_comboTestEnv, new XYConstraints(209, 62, 154, -1));
        this.add(m_labelTestEnv, new XYConstraints(37, 63, 158, -1));
        // Added last, the border label gets the highest child index, which Swing paints first, so
        // it sits behind the title, label and combo placed inside it.
        this.add(m_labelBorder, new XYConstraints(26, 40, 349, 146));
    }

    public void cleanup() {
    }

    public void setPropertyPeer(IPropertyPeer peer) {
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        return Messages.MSG_COMPONENT_TESTSUITE_PROPERTIES_2;
    }

    public URL getIconPath() {
        return UIDefines.IMG_SCRIPT;
    }

    public void initData() {
        Scriptset scriptset = m_scriptWrapper.getScriptset();

        // The placeholder is added first, so the default combo model makes it the initial
        // selection before any environment is added.
        m_comboTestEnv.addItem(NONE_SELECTED);
        Project project = scriptset.getProject();
        if(project != null) {
            TestEnvironment [] envList = project.getTestEnvironments();
            for(int iEnv = 0; iEnv < envList.length; iEnv++) {
                m_comboTestEnv.addItem(envList[iEnv]);
            }
        }
        // On a non-editable combo, setSelectedItem changes the selection only when the object
        // equals a listed item; an environment not among the project's leaves the placeholder
        // selected.
        if(scriptset.getTestEnvironment() != null)
            m_comboTestEnv.setSelectedItem(scriptset.getTestEnvironment());
        else
            m_comboTestEnv.setSelectedItem(NONE_SELECTED);


        m_comboPhoneNum.addItem(DEVICE_2);
        m_comboPhoneNum.addItem(DEVICE_3);
        m_comboPhoneNum.addItem(DEVICE_4);
        m_comboPhoneNum.addItem(DEVICE_5);
        m_comboPhoneNum.addItem(DEVICE_6);
        m_comboPhoneNum.addItem(DEVICE_7);
        m_comboPhoneNum.addItem(DEVICE_8);
        m_comboPhoneNum.addItem(DEVICE_9);
    }

    public boolean validateData(MainFrame mainFrame) {
        return true;
    }

    public void saveData() {
        Scriptset scriptset = m_scriptWrapper.getScriptset();
        // Any selection that is not a TestEnvironment, such as the placeholder, stores null as the
        // scriptset's environment.
        if(m_comboTestEnv.getSelectedItem() instanceof TestEnvironment) {
            TestEnvironment selEnv = (TestEnvironment)m_comboTestEnv.getSelectedItem();
            scriptset.setTestEnvironment(selEnv);
        }
        else
            scriptset.setTestEnvironment(null);

        m_comboPhoneNum.addItem(DEVICE_9);
    }

    void m_radioSingle_actionPerformed(ActionEvent e) {
        m_comboPhoneNum.setEnabled(false);
    }

    void m_radioMultiple_actionPerformed(ActionEvent e) {
        m_comboPhoneNum.setEnabled(true);
    }

    /* Not Applicable for this implementation */
    public boolean isReadOnly() {
        return false;
    }

    /* Not Applicable for this implementation */
    public void setReadOnly(boolean readOnly){
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
