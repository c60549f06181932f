/*
 * Edits a VariableResource's value as one of three kinds, boolean, numeric or text, chosen by
 * mutually exclusive radio buttons. initData copies the HelperVariable flags and values into the
 * widgets. radioBooleanActionPerformed enables only the inputs for the chosen kind, both on load
 * and on each radio click. saveData writes the kind flags, the value and the variable's value
 * string back, then rebuilds the resource instance and refreshes the navigation panel.
 */
package com.mc.classic.script.editor.dos.component.resource.editors;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.model.resources.VariableResource;
import com.mc.classic.script.panel.commands.element.HelperVariable;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.classic.ui.components.property.PropertyInternalFrame2;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SetVariablePanel extends JPanel
         implements IPropertyPage
{
    XYLayout m_xYLayout1 = new XYLayout();
    JRadioButton m_radioText = new JRadioButton();
    JTextField m_editText = new JTextField();
    JRadioButton m_radioBoolean = new JRadioButton();
    JLabel m_label3 = new JLabel();
    JLabel m_label4 = new JLabel();
    JRadioButton m_radioTrue = new JRadioButton();
    JRadioButton m_radioFalse = new JRadioButton();
    JRadioButton m_radioNumeric = new JRadioButton();
    JTextField m_editNumeric = new JTextField();
    /**
     * Resource being edited; its HelperVariable holds the kind flags and the value for each kind.
     */
    VariableResource m_variableResource;
    MainFrame m_mainFrame;
    /**
     * @param setVariable VariableResource
     */
    public SetVariablePanel(VariableResource setVariable)
    {
        m_variableResource = setVariable;
        // Only the main frame is kept, so that cleanup can clear its modal pane.
        m_mainFrame = setVariable.getPhoneSelectModel().getMainFrame();

        // initData relies on the widgets and button groups built in guiInit; an exception is only
        // logged, which leaves the panel partly built.
        try {
            guiInit();
            initData();
        }
        catch(Exception ex) {
            Log.error("SetVariablePanel, Error: " +ex);
            ex.printStackTrace();
        }
    }

    public void cleanup()
    {
        m_mainFrame.setModalPane(null);
    }

    public URL getIconPath()
    {
        return UIDefines.IMG_SET_VARIABLE16;
    }

    public String getTabName()
    {
        return Messages.MSG_COMPONENT_SET_VARIABLE;
    }

    public JPanel getJPanel()
    {
        return this;
    }

    void guiInit()
           throws Exception
    {
        m_xYLayout1.setWidth(400);
        m_xYLayout1.setHeight(255);
        this.setLayout(m_xYLayout1);
        m_radioText.setText(Messages.MSG_COMPONENT_TEXT_VALUE);
        // All three kind radios share one handler, which reads the selection state and ignores the
        // event.
        m_radioText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                radioBooleanActionPerformed(e);
            }
        });
        m_radioBoolean.setToolTipText("");
        m_radioBoolean.setText(Messages.MSG_COMPONENT_VARIABLE_VALUE);
        m_radioBoolean.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioBooleanActionPerformed(e);
            }
        });
        m_label3.setBorder(BorderFactory.createEtchedBorder());
        m_label4.setOpaque(true);
        m_label4.setText(Messages.MSG_COMPONENT_BOOLEAN_VALUE);
        m_radioTrue.setText(Messages.MSG_COMPONENT_TRUE_2);
        m_radioFalse.setText(Messages.MSG_COMPONENT_FALSE_2);
        m_radioNumeric.setText(Messages.MSG_COMPONENT_NUMERIC_VALUE);
        m_radioNumeric.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                radioBooleanActionPerformed(e);
            }
        });

        // grp1 keeps one kind selected at a time, and grp2 does the same for true and false.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_radioBoolean);
        grp1.add(m_radioNumeric);
        grp1.add(m_radioText);

        ButtonGroup grp2 = new ButtonGroup();
        grp2.add(m_radioTrue);
        grp2.add(m_radioFalse);

        this.add(m_radioBoolean, new XYConstraints(71, 21, -1, -1));
        this.add(m_radioTrue, new XYConstraints(118, 40, -1, -1));
        this.add(m_radioFalse, new XYConstraints(180, 40, -1, -1));
        this.add(m_radioNumeric, new XYConstraints(71, 61, -1, -1));
        this.add(m_editNumeric, new XYConstraints(96, 86, 198, -1));
        this.add(m_radioText, new XYConstraints(71, 111, -1, -1));
        this.add(m_editText, new XYConstraints(96, 136, 198, -1));
        // The heading label sits across the top edge of m_label3's etched frame, at y 1 against
        // the frame's y 7.
        this.add(m_label4, new XYConstraints(58, 1, -1, -1));
        this.add(m_label3, new XYConstraints(46, 7, 309, 201));
    }

    public void initData()
    {
        // Selects the first flag that is set, in the order boolean, numeric, text. If none is set,
        // no kind radio is selected, and the handler then enables only the text field. Numeric and
        // text values are both loaded whatever the kind, so the fields keep their content when the
        // user switches kinds.
        HelperVariable variableData = m_variableResource.getHelperVariable();
        if (variableData.getBooleanValue()) {
            m_radioBoolean.setSelected(true);
        }
        else if (variableData.getNumericValue()) {
            m_radioNumeric.setSelected(true);
        }
        else if (variableData.getTextValue()) {
            m_radioText.setSelected(true);
        }

        m_radioTrue.setSelected(variableData.getBooleanTrue());
        // True and false come from one flag, so exactly one of them is selected.
        m_radioFalse.setSelected(!variableData.getBooleanTrue());
        m_editNumeric.setText(variableData.getNumericText());
        m_editText.setText(variableData.getTextText());
        // Passing null works because the handler never reads its event.
        radioBooleanActionPerformed(null);
    }

    void radioBooleanActionPerformed(ActionEvent e)
    {
        // getSelectedObjects is non-null only for a selected button, so each test is a selection
        // check. When neither boolean nor numeric is selected, the text field is enabled.
        if (m_radioBoolean.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(true);
            m_radioFalse.setEnabled(true);
            m_editText.setEnabled(false);
            m_editNumeric.setEnabled(false);
        }
        else if (m_radioNumeric.getSelectedObjects() != null) {
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(false);
            m_editNumeric.setEnabled(true);
        }
        else {
            m_radioTrue.setEnabled(false);
            m_radioFalse.setEnabled(false);
            m_editText.setEnabled(true);
            m_editNumeric.setEnabled(false);
        }
    }

    public void saveData()
    {
        HelperVariable variableData = m_variableResource.getHelperVariable();
        // Sets exactly one kind flag and clears the others, including color; with no radio
        // selected, the text branch applies. The boolean case stores a message constant as the
        // variable value, and the other cases store the raw field text. Values for kinds not
        // chosen keep what HelperVariable already held.
        if (m_radioBoolean.getSelectedObjects() != null) {
            variableData.setBooleanValue(true);
            variableData.setNumericValue(false);
            variableData.setTextValue(false);
            variableData.setColorValue(false);
            if (m_radioTrue.getSelectedObjects() != null) {
                variableData.setBooleanTrue(true);
                m_variableResource.setVariableValue(Messages.MSG_COMPONENT_TRUE);
            }
            else {
                variableData.setBooleanTrue(false);
                m_variableResource.setVariableValue(Messages.MSG_COMPONENT_FALSE);
            }
        }
        else if (m_radioNumeric.getSelectedObjects() != null) {
            variableData.setBooleanValue(false);
            variableData.setNumericValue(true);
            variableData.setTextValue(false);
            variableData.setColorValue(false);
            m_editNumeric.setEnabled(true);
            m_variableResource.setVariableValue(m_editNumeric.getText());
            variableData.setNumericText(m_editNumeric.getText());
        }
        else {
            variableData.setBooleanValue(false);
            variableData.setNumericValue(false);
            variableData.setColorValue(false);
            variableData.setTextValue(true);
            m_variableResource.setVariableValue(m_editText.getText());
            variableData.setTextText(m_editText.getText());
        }
        m_variableResource.toResourceInstance();
        ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().refresh();
    }

    /**
     * The peer must be a PropertyInternalFrame2, or the cast throws; the peer itself is not kept.
     * The height is set to 240 and the label field made read-only.
     */
    public void setPropertyPeer(IPropertyPeer peer)
    {
        ((PropertyInternalFrame2)peer).setDialogHeight(240);
        ((PropertyInternalFrame2)peer).getLabelTextField().setEditable(false);
    }

    public boolean validateData(MainFrame mainFrame)
    {
      // No checks are made: any text, including empty or non-numeric input, is accepted in every
      // mode.
      return true;
    }

    public boolean isReadOnly()
    {
        // The page is always editable, and setReadOnly below throws rather than switch modes.
        return false;
    }

    public void setReadOnly(boolean readOnly)
    {
        throw new UnsupportedOperationException("Operation not supported at this moment!");
    }
}
