/*
 * Shows and edits one TestEnvironmentVarValue as a property page. It has read-only fields for the
 * variable's name and its test environment, and a choice of boolean, numeric or text value. The
 * constructor builds the widgets in jbInit and then fills them from the model in initData;
 * saveData writes the choice back by setting one type flag and the value string. The three type
 * radios share one handler that enables only the chosen type's editor. The two add buttons open a
 * VariableDialog whose result replaces the matching text field.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.ui.panels.property.VariableDialog;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.TestEnvironment;
import com.mc.obmodel.TestEnvironmentVar;
import com.mc.obmodel.TestEnvironmentVarValue;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class VariableProperty extends JPanel implements IPropertyPage {
    /**
     * The edited model object; initData reads it and saveData is the only method here that writes
     * it.
     */
    protected TestEnvironmentVarValue m_varValue;
    protected MainFrame m_mainFrame;
    /**
     * Returned unchanged as the tab title by getTabName.
     */
    protected String m_displayName;

    XYLayout xYLayout1 = new XYLayout();
    JRadioButton m_radioNumeric = new JRadioButton();
    JButton m_btnAddVariable = new JButton();
    JRadioButton m_radioBoolean = new JRadioButton();
    JTextField m_editText = new JTextField();
    JRadioButton m_radioFalse = new JRadioButton();
    JRadioButton m_radioText = new JRadioButton();
    JLabel m_labelValue = new JLabel();
    JLabel m_labelDataType = new JLabel();
    JLabel m_labelValueTitle = new JLabel();
    JLabel m_labelValueBorder = new JLabel();
    JTextField m_editNumeric = new JTextField();
    JButton m_btnAddNumericVariable = new JButton();
    JRadioButton m_radioTrue = new JRadioButton();
    JLabel m_labelTestEnv = new JLabel();
    JLabel m_labelVarName = new JLabel();
    JLabel m_labelAssociationTitle = new JLabel();
    JLabel m_labelAssociationBorder = new JLabel();
    JTextField m_editVarName = new JTextField();
    JTextField m_editTestEnv = new JTextField();

    /**
     * Any exception from building or loading is logged and swallowed, so the panel may be left
     * only partly set up.
     */
    public VariableProperty(MainFrame mainFrame, TestEnvironmentVarValue varValue, String displayName) {
        super();
        m_mainFrame = mainFrame;
        m_varValue = varValue;
        m_displayName = displayName;
        try {
            jbInit();
            initData();
        } catch (Exception e) {
            Log.error("VariableProperty, Error: " + e);
            e.printStackTrace();
        }
    }
    /**
     * Sets texts, listeners, button groups and absolute positions for every widget; XYConstraints
     * take x, y, width and height, where -1 leaves that size to the component's preferred size.
     */
    void jbInit() throws Exception {
        m_radioTrue.setText(Messages.MSG_COMPONENT_TRUE_4);
        m_radioTrue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioTrue_actionPerformed(e);
            }
        });
        m_btnAddNumericVariable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnAddNumericVariable_actionPerformed(e);
            }
        });
        m_labelValueBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelValueTitle.setText(Messages.MSG_COMPONENT_ENVIRONMENT_VARIABLE_VALUE);
        // Opaque so the title paints its own background over the etched line of m_labelValueBorder
        // behind it.
        m_labelValueTitle.setOpaque(true);
        m_labelDataType.setText(Messages.MSG_COMPONENT_DATA_TYPE_2);
        m_labelValue.setText(Messages.MSG_COMPONENT_VALUE_2);
        m_radioText.setText(Messages.MSG_COMPONENT_TEXT_VALUE_2);
        m_radioText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioText_actionPerformed(e);
            }
        });
        m_radioFalse.setText(Messages.MSG_COMPONENT_FALSE_4);
        m_radioFalse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioFalse_actionPerformed(e);
            }
        });
        m_radioBoolean.setToolTipText("");
        m_radioBoolean.setText(Messages.MSG_COMPONENT_BOOLEAN_VALUE_2);
        m_radioBoolean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioBoolean_actionPerformed(e);
            }
        });
        m_btnAddVariable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_btnAddVariable_actionPerformed(e);
            }
        });
        m_radioNumeric.setText(Messages.MSG_COMPONENT_NUMERIC_VALUE_2);
        m_radioNumeric.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioNumeric_actionPerformed(e);
            }
        });
        //
        // Boolean button group
        //
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioTrue);
        grp1.add(m_radioFalse);
        //
        // Data type button group
        //
        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(m_radioBoolean);
        grp2.add(m_radioNumeric);
        grp2.add(m_radioText);
        xYLayout1.setWidth(400);
        xYLayout1.setHeight(200);
        this.setLayout(xYLayout1);
        m_labelTestEnv.setText(Messages.MSG_COMPONENT_TEST_ENVIRONMENT_3);
        m_labelVarName.setText(Messages.MSG_COMPONENT_VARIABLE_NAME);
        m_labelAssociationTitle.setText(Messages.MSG_COMPONENT_ASSOCIATION);
        m_labelAssociationTitle.setOpaque(true);
        m_labelAssociationBorder.setBorder(BorderFactory.createEtchedBorder());
        // Name and environment are display only: both fields are disabled and non-editable.
        m_editVarName.setEnabled(false);
        m_editVarName.setEditable(false);
        m_editTestEnv.setEditable(false);
        m_editTestEnv.setEnabled(false);
        this.add(m_labelAssociationTitle, new XYConstraints(42, 7, -1, -1));
        this.add(m_labelValueTitle, new XYConstraints(42, 85, -1, -1));
        this.add(m_editText, new XYConstraints(206, 198, 100, -1));
        this.add(m_labelValue, new XYConstraints(198, 109, -1, -1));
        this.add(m_labelDataType, new XYConstraints(54, 109, -1, -1));
        this.add(m_radioBoolean, new XYConstraints(58, 130, -1, -1));
        this.add(m_radioFalse, new XYConstraints(267, 130, -1, -1));
        this.add(m_radioTrue, new XYConstraints(205, 130, -1, -1));
        this.add(m_editNumeric, new XYConstraints(206, 164, 100, -1));
        this.add(m_radioNumeric, new XYConstraints(58, 162, -1, -1));
        this.add(m_btnAddNumericVariable, new XYConstraints(311, 163, 22, 22));
        this.add(m_btnAddVariable, new XYConstraints(311, 197, 22, 22));
        this.add(m_radioText, new XYConstraints(58, 196, -1, -1));
        this.add(m_editVarName, new XYConstraints(81, 45, 115, -1));
        this.add(m_labelTestEnv, new XYConstraints(205, 25, -1, -1));
        this.add(m_labelVarName, new XYConstraints(61, 25, -1, -1));
        this.add(m_editTestEnv, new XYConstraints(225, 45, 115, -1));
        // The border labels are added last, so they sit lowest in the container's z-order and are
        // painted beneath the controls they frame.
        this.add(m_labelAssociationBorder, new XYConstraints(35, 16, 331, 59));
        this.add(m_labelValueBorder, new XYConstraints(35, 94, 331, 165));
    }
    //
    // IPropertyPage
    // 
    public void cleanup() {

    }
    /**
     * The peer is ignored; this page keeps no reference to it.
     */
    public void setPropertyPeer(IPropertyPeer peer) {
    }
    public JPanel getJPanel() {
        return this;
    }
    public String getTabName() {
        return m_displayName;
    }
    public URL getIconPath() {
        return UIDefines.IMG_VARIABLE;
    }
    /**
     * Always reports editable; setReadOnly below rejects any change by throwing.
     */
    public boolean isReadOnly() {
        return false;
    }
    public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
    /**
     * Copies the model into the widgets. The type is picked by priority: numeric first, then text,
     * and any other value, including one flagged only as color, is shown as boolean.
     */
    public void initData() {
        TestEnvironmentVar varDef = m_varValue.getTestEnvironmentVar();
        //
        // Variable name
        //
        if (varDef != null) {
            m_editVarName.setText(varDef.getName());
        }
        //
        // Test Environment
        //
        TestEnvironment env = m_varValue.getTestEnvironment();
        if (env != null) {
            m_editTestEnv.setText(env.getName());
        }
        //
        // Value type: numeric, text or boolean
        //
        if (m_varValue.getIsNumeric()) {
            m_radioNumeric.setSelected(true);
            m_editNumeric.setText(m_varValue.getVarValue());
        }
        else if (m_varValue.getIsText()) {
            m_radioText.setSelected(true);
            m_editText.setText(m_varValue.getVarValue());
        } else {
            m_radioBoolean.setSelected(true);
            // A boolean counts as true only when it equals MSG_COMPONENT_TRUE exactly; any other
            // string selects False. getVarValue must not be null here, or equals throws.
            if (m_varValue.getVarValue().equals(Messages.MSG_COMPONENT_TRUE)) {
                m_radioTrue.setSelected(true);
            } else {
                m_radioFalse.setSelected(true);
            }
        }
        //
        // Add variable buttons
        //
        m_btnAddNumericVariable.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
        m_btnAddVariable.setIcon(new ImageIcon(UIDefines.IMG_VARIABLE));
        // Called with null to apply the enable rules for the type just selected, since setSelected
        // does not fire the radios' action listeners.
        m_radioBoolean_actionPerformed(null);
    }
    /**
     * Nothing is checked; the numeric field accepts any text and saveData stores it as typed.
     */
    public boolean validateData(MainFrame mainFrame) {
        return true;
    }
    /**
     * getSelectedObjects is non-null only for a selected button. Each branch clears the other
     * three flags, color included, so the model ends with one type flag set.
     */
    public void saveData() {
        if (m_radioBoolean.getSelectedObjects() != null) {
            m_varValue.setIsBoolean(true);
            m_varValue.setIsNumeric(false);
            m_varValue.setIsText(false);
            m_varValue.setIsColor(false);
            // Stores the same MSG_COMPONENT_TRUE string that initData compares against, so saving
            // and reloading keeps True selected.
            if (m_radioTrue.getSelectedObjects() != null) {
                m_varValue.setVarValue(Messages.MSG_COMPONENT_TRUE);
            } else {
                m_varValue.setVarValue(Messages.MSG_COMPONENT_FALSE);
            }
        } else if (m_radioNumeric.getSelectedObjects() != null) {
            m_varValue.setIsBoolean(false);
            m_varValue.setIsNumeric(true);
            m_varValue.setIsText(false);
            m_varValue.setIsColor(false);  
            m_varValue.setVarValue(m_editNumeric.getText());
        } else {
            m_varValue.setIsBoolean(false);
            m_varValue.setIsNumeric(false);
            m_varValue.setIsText(true);
            m_varValue.setIsColor(false);            
            m_varValue.setVarValue(m_editText.getText());
        }
    }
    //
    // Insert Variable
    //
    void m_btnAddVariable_actionPerformed(ActionEvent e) {
        m_varValue.getTestEnvironment().getProject();
        // getInsertVariable is read as soon as setVisible returns, and its result replaces the
        // whole text field rather than being inserted at the caret.
        VariableDialog vd = new VariableDialog(m_mainFrame, m_varValue);
        vd.setVisible(true);
        String var = vd.getInsertVariable();
        m_editText.setText(var);
    }
    //
    // Insert Color Variable
    //
    void m_btnAddColorVariable_actionPerformed(ActionEvent e) {
        VariableDialog vd = new VariableDialog(m_mainFrame, m_varValue);
        vd.setVisible(true);
        String var = vd.getInsertVariable();
        m_editText.setText(var);
    }
    //
    // Insert Numeric Variable
    //
    void m_btnAddNumericVariable_actionPerformed(ActionEvent e) {
        // Same flow as the text button, but the chosen variable replaces the numeric field.
        m_varValue.getTestEnvironment().getProject();
        VariableDialog vd = new VariableDialog(m_mainFrame, m_varValue);
        vd.setVisible(true);
        String var = vd.getInsertVariable();
        m_editNumeric.setText(var);
    }
    //
    // Enable/disable components
    //
    void m_radioTrue_actionPerformed(ActionEvent e) {
    }  
    void m_radioFalse_actionPerformed(ActionEvent e) {
    }

    /**
     * Checks which radio is selected rather than which one fired, so it also works with the null
     * event from initData. Only the chosen type's editor and its add button stay enabled; True and
     * False are enabled only for boolean.
     */
    void m_radioBoolean_actionPerformed(ActionEvent e) {
        if (m_radioBoolean.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(true);
            m_radioFalse.setEnabled(true);
            
            m_editText.setEnabled(false);
            m_btnAddVariable.setEnabled(false);
            
            m_editNumeric.setEnabled(false);
            m_btnAddNumericVariable.setEnabled(false);
        }
        else if (m_radioNumeric.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            
            m_editText.setEnabled(false);
            m_btnAddVariable.setEnabled(false);
            
            m_editNumeric.setEnabled(true);
            m_btnAddNumericVariable.setEnabled(true);            
        }
        else { // Text is selected...
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            
            m_editText.setEnabled(true);
            m_btnAddVariable.setEnabled(true);
            
            m_editNumeric.setEnabled(false);
            m_btnAddNumericVariable.setEnabled(false);
        }
    }

    /**
     * Numeric and text share the enable logic in m_radioBoolean_actionPerformed.
     */
    void m_radioNumeric_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    } 
    
    void m_radioText_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    }
    
    void m_radioColor_actionPerformed(ActionEvent e) {
        m_radioBoolean_actionPerformed(e);
    }     
}
