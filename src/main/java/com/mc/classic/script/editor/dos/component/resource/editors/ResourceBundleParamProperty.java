/*
 * Edits one ResourceBundleParameter on a property page: three mutually exclusive type radios
 * (boolean, numeric, text) plus true/false radios and two text fields for the default value.
 * initData copies the parameter's type and default into the widgets. saveData writes them back and
 * sets exactly one of the three type flags. m_radioBoolean_actionPerformed enables only the
 * default-value control that matches the selected type, and all three type radios route to it.
 * MacroPanel creates these pages and finds them again through getResourceBundleParameter.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ResourceBundleParameter;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel that is used to show attributes for the
 * selected ResourceBundleParameter object.
 *
 * @see ResourceBundleParameter
 */
public class ResourceBundleParamProperty extends JPanel implements IPropertyPage {

    /**
     * The parameter edited by this page. It is fixed at construction and also supplies the tab
     * name.
     */
    protected ResourceBundleParameter m_resBundleParameter;

    XYLayout xYLayout1 = new XYLayout();
    JLabel m_labelDataType = new JLabel();
    JLabel m_labelTitle = new JLabel();
    JLabel m_labelBorder = new JLabel();
    JRadioButton m_radioNumeric = new JRadioButton();
    JRadioButton m_radioBoolean = new JRadioButton();
    JRadioButton m_radioFalse = new JRadioButton();
    JTextField m_editText = new JTextField();
    JRadioButton m_radioText = new JRadioButton();
    JTextField m_editNumeric = new JTextField();
    JRadioButton m_radioTrue = new JRadioButton();
    JLabel m_labelDefaultValue = new JLabel();

    /**
     * Main constructor
     * @param resBundleParameter resource bundle parameter associated with panel
     */
    public ResourceBundleParamProperty(ResourceBundleParameter resBundleParameter) {

        // Stored before jbInit and initData because initData reads it. A failure, such as a null
        // parameter throwing in initData, is only logged.
        m_resBundleParameter = resBundleParameter;

        try {

            jbInit();
            initData();

        } catch (Exception ex) {
            Log.error("MacroParamProperty, Error: " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Initializes GUI
     * @throws Exception error initializing GUI
     */
    void jbInit() throws Exception 
    {
        m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
        m_labelTitle.setOpaque(true);
        m_labelTitle.setText(Messages.MSG_COMPONENT_PARAMETER_DEFAULTS);
        m_labelDataType.setText(Messages.MSG_COMPONENT_DATA_TYPE);

        xYLayout1.setWidth(400);
        xYLayout1.setHeight(255);
        this.setLayout(xYLayout1);
        
        m_radioNumeric.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioNumeric_actionPerformed(e);
            }
        });
        
        m_radioNumeric.setText("Numeric value");
        
        m_radioBoolean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioBoolean_actionPerformed(e);
            }
        });
        
        m_radioBoolean.setText("Boolean value");
        m_radioBoolean.setToolTipText("");
        m_radioFalse.setText("false");
       
        m_radioText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_radioText_actionPerformed(e);
            }
        });
        
        m_radioText.setText("Text value");
        m_radioTrue.setText("true");
        m_labelDefaultValue.setText(Messages.MSG_COMPONENT_DEFAULT_VALUE);
      
        // Two separate groups, so choosing true or false does not clear the type choice and the
        // reverse also holds.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioTrue);
        grp1.add(m_radioFalse);
        
        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(m_radioBoolean);
        grp2.add(m_radioNumeric);
        grp2.add(m_radioText);
        
        this.add(m_labelTitle, new XYConstraints(43, 22, -1, -1));
        this.add(m_radioNumeric, new XYConstraints(59, 117, -1, -1));
        this.add(m_radioBoolean, new XYConstraints(59, 78, -1, -1));
        this.add(m_labelDataType, new XYConstraints(55, 53, -1, -1));
        this.add(m_labelDefaultValue, new XYConstraints(199, 53, -1, -1));
        this.add(m_radioText, new XYConstraints(59, 155, -1, -1));
        this.add(m_radioFalse, new XYConstraints(268, 78, -1, -1));
        this.add(m_radioTrue, new XYConstraints(206, 78, -1, -1));
        this.add(m_editNumeric, new XYConstraints(207, 119, 100, -1));
        this.add(m_editText, new XYConstraints(207, 157, 100, -1));
        // Added last, so the etched frame is painted beneath the controls it surrounds.
        this.add(m_labelBorder, new XYConstraints(36, 31, 331, 173));
    }

    public void cleanup() {
    }

    /**
     * The peer is not kept. It must be a PropertyInternalFrame2 for the cast to succeed.
     */
    public void setPropertyPeer(IPropertyPeer peer) {

        // set custom parameters
        ((PropertyInternalFrame2) peer).setDialogHeight(300);
    }

    public JPanel getJPanel() {
        return this;
    }

    public String getTabName() {
        // Read on every call, so the tab shows the parameter's current name.
        return m_resBundleParameter.getName();
    }

    public URL getIconPath() {
        return UIDefines.IMG_VARIABLE;
    }

    /**
     * Returns resource bundle parameter associated with panel
     * @return resource bundle parameter associated with panel
     */
    public ResourceBundleParameter getResourceBundleParameter() {
        return m_resBundleParameter;
    }

    /**
     * initialize GUI with data
     */
    public void initData() {

        // Numeric is checked before text, and anything that is neither is shown as boolean. The
        // boolean flag itself is never read.
        if (m_resBundleParameter.getIsNumeric()) {

            m_radioNumeric.setSelected(true);

            // A null default is shown as an empty field rather than left with the field's previous
            // text.
            if (m_resBundleParameter.getDefaultValue() != null)
            {
                m_editNumeric.setText(m_resBundleParameter.getDefaultValue());
            } else {
            
                m_editNumeric.setText("");
            }

        } else if (m_resBundleParameter.getIsText()) {

            m_radioText.setSelected(true);

            if (m_resBundleParameter.getDefaultValue() != null) {
                m_editText.setText(m_resBundleParameter.getDefaultValue());
            } else {
                m_editText.setText("");
            }

        } else {

            m_radioBoolean.setSelected(true);

            // True is chosen only when the stored default equals the TRUE message exactly. A null
            // or any other value selects false.
            if (m_resBundleParameter.getDefaultValue() != null &&
                    m_resBundleParameter.getDefaultValue().equals(Messages.MSG_COMPONENT_TRUE)) {

                m_radioTrue.setSelected(true);

            } else {

                m_radioFalse.setSelected(true);

            }
        }

        // Called once with null to set the enabled controls, because setSelected above does not
        // fire action listeners.
        m_radioBoolean_actionPerformed(null);
    }

    public boolean validateData(MainFrame mainFrame) {
        return true;
    }
    
   
    public void saveData() 
    {
       // getSelectedObjects returns non-null only while the button is selected. The checks run in
       // the order boolean, numeric, then text, and anything else is saved as text.
       if (m_radioBoolean.getSelectedObjects() != null) 
      {

            m_resBundleParameter.setIsBoolean(true);
            m_resBundleParameter.setIsNumeric(false);
            m_resBundleParameter.setIsText(false);

            // A selected true radio stores the TRUE message; otherwise, including when neither
            // radio is selected, it stores the FALSE message.
            if (m_radioTrue.getSelectedObjects() != null) {
                m_resBundleParameter.setDefaultValue(Messages.MSG_COMPONENT_TRUE);
            } else {
                m_resBundleParameter.setDefaultValue(Messages.MSG_COMPONENT_FALSE);
            }

        } else if (m_radioNumeric.getSelectedObjects() != null) {

            m_resBundleParameter.setIsBoolean(false);
            m_resBundleParameter.setIsNumeric(true);
            m_resBundleParameter.setIsText(false);
            // The numeric field's text is stored as typed, without parsing, so "abc" is saved
            // unchanged.
            m_resBundleParameter.setDefaultValue(m_editNumeric.getText());

        } else {

            m_resBundleParameter.setIsBoolean(false);
            m_resBundleParameter.setIsNumeric(false);
            m_resBundleParameter.setIsText(true);
            m_resBundleParameter.setDefaultValue(m_editText.getText());

        }
    }

    void m_btnAddVariable_actionPerformed(ActionEvent e) {
        return;
    }

    void m_btnAddNumericVariable_actionPerformed(ActionEvent e) {
        return;
    }

    /**
     * Update UI option based on parameter type
     * @param e action event
     */
    void m_radioBoolean_actionPerformed(ActionEvent e) {

        // Enables the true/false radios for boolean, the numeric field for numeric, and the text
        // field otherwise. Each branch disables the two controls it does not use.
        if (m_radioBoolean.getSelectedObjects() != null) {

            m_radioTrue.setEnabled(true);
            m_radioFalse.setEnabled(true);
            m_editText.setEnabled(false);
            m_editNumeric.setEnabled(false);

        } else if (m_radioNumeric.getSelectedObjects() != null) {

            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(false);
            m_editNumeric.setEnabled(true);

        } else {

            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(true);
            m_editNumeric.setEnabled(false);

        }
    }

    /**
     * Update screen if user selects a numeric parameter
     * @param e event
     */
    void m_radioNumeric_actionPerformed(ActionEvent e) {

        // Reuses the shared handler, which reads the current radio states, not the event.
        m_radioBoolean_actionPerformed(e);

    }

    /**
     * Update screen if user selects a text parameter
     * @param e event
     */
    void m_radioText_actionPerformed(ActionEvent e) {

        // Reuses the shared handler so the text field becomes the only enabled default-value
        // control.
        m_radioBoolean_actionPerformed(e);
        
    }

    public boolean isReadOnly() {
        return false;
    }

    public void setReadOnly(boolean readOnly) {
        // Always throws, so this page cannot be made read-only.
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
