/*
 * Edits one BranchCondition as a property page, in single mode (one variable compared with one
 * value) or multiple mode (a table of name/value pairs that must all match). initData copies the
 * condition into the fields and into the Stringtable m_multiValues; the add and remove buttons
 * edit that table and redraw the list through updateList. m_radioSingle_actionPerformed decides
 * which controls are enabled for the chosen mode, and initData and every radio handler go through
 * it. saveData writes the fields and the table back and calls toScriptBranch last, and
 * validateData asks the user before accepting an empty multiple-mode table. A display-only script
 * model makes the whole page read-only.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.panel.commands.branch.BranchCondition;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.Stringtable;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConditionPanel extends JPanel implements IPropertyPage{
  XYLayout xYLayout1 = new XYLayout();
  protected BranchCondition m_branchCondition;
  /**
   * Name/value table for multiple mode, taken from the condition in initData; m_btnAdd and
   * m_btnRemove edit it, and saveData hands it back through setMultiValues. It is null until
   * initData runs.
   */
  protected Stringtable m_multiValues;
  /**
   * Last list selection; used only to fill the multiple-mode edit fields.
   */
  protected VarValue m_selectedVariable = null;
  JLabel m_labelBorder = new JLabel();
  JLabel m_labelTitle = new JLabel();
  JList m_listCondition = new JList();
  JScrollPane m_listScroll = new JScrollPane();
  JRadioButton m_radioMultiple = new JRadioButton();
  JRadioButton m_radioAdvanced = new JRadioButton();
  JButton m_btnAdd = new JButton();
  JButton m_btnRemove = new JButton();
  JLabel m_labelMultiple1 = new JLabel();
  JLabel m_labelMultiple2 = new JLabel();
  JTextField m_editAdvanced = new JTextField();
  JButton m_btnAdvHelp = new JButton();
  JButton m_btnVariable = new JButton();
  JRadioButton m_radioSingle = new JRadioButton();
  JLabel m_labelSingle2 = new JLabel();
  JLabel m_labelSingle1 = new JLabel();
  JTextField m_editValue = new JTextField();
  JTextField m_editMultipleValue = new JTextField();
  JButton m_btnAddVariable = new JButton();
  JButton m_btnAddMultipleVariable = new JButton();
  JTextField m_editMultipleVariable = new JTextField();
  JTextField m_editVariable = new JTextField();
  /**
   * Changed only through setReadOnly, which also disables the panel.
   */
  private boolean m_isReadOnly;

  /**
   * Static, so each icon is loaded once for the class and shared by every panel instance.
   */
  private static final ImageIcon IMG_BRANCH_NEW = new ImageIcon(UIDefines.IMG_BRANCH_NEW);
  private static final ImageIcon IMG_BRANCH_DELETE = new ImageIcon(UIDefines.IMG_BRANCH_DELETE);
  private static final ImageIcon IMG_VARIABLE = new ImageIcon(UIDefines.IMG_VARIABLE);

  public ConditionPanel(BranchCondition branchCondition) {
    m_branchCondition = branchCondition;
    // jbInit, initData and the read-only check run in that order; an exception from any of them is
    // logged and swallowed, leaving a partly initialised panel.
    try{
      jbInit();
      initData();
			// The null checks stop at the first missing link and leave the page editable;
			// read-only is applied after initData so that it overrides the per-mode states
			// initData set.
			if (m_branchCondition != null
					&& m_branchCondition.getElementVisual() != null
					&& m_branchCondition.getElementVisual().getMetaScriptModel() != null
					&& m_branchCondition.getElementVisual().getMetaScriptModel().isDisplayOnly()) {
				setReadOnly(true);
			}
    } catch(Exception ex){
      Log.error("ConditionPanel, Error: " + ex);
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    m_labelTitle.setText(Messages.MSG_COMPONENT_BRANCH_CONDITION);
    m_labelTitle.setOpaque(true);
    m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(255);
    this.setLayout(xYLayout1);
    m_listCondition.setBorder(BorderFactory.createLoweredBevelBorder());
    m_listScroll.getViewport().setView(m_listCondition);
    m_listCondition.addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        m_listCondition_valueChanged(e);
      }
    });
    m_radioMultiple.setText(Messages.MSG_COMPONENT_MULTIPLE_EXPRESSIONS_ALL_MUST_BE_MATCHED);
    m_radioMultiple.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_radioMultiple_actionPerformed(e);
      }
    });
    m_radioAdvanced.setText(Messages.MSG_COMPONENT_ADVANCED_EXPRESSION);
    m_radioAdvanced.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_radioAdvanced_actionPerformed(e);
      }
    });
    m_btnAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnAdd_actionPerformed(e);
      }
    });
    m_btnRemove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnRemove_actionPerformed(e);
      }
    });
    m_labelMultiple1.setText(Messages.MSG_COMPONENT_IS_EQUAL_TO);
    m_labelMultiple2.setBorder(BorderFactory.createEtchedBorder());
    m_btnAdvHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnAdvHelp_actionPerformed(e);
      }
    });
    m_btnVariable.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnVariable_actionPerformed(e);
      }
    });
    m_radioSingle.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_radioSingle_actionPerformed(e);
      }
    });
    m_radioSingle.setText(Messages.MSG_COMPONENT_SINGLE_EXPRESSION);
    m_labelSingle2.setHorizontalAlignment(SwingConstants.CENTER);
    m_labelSingle2.setText(Messages.MSG_COMPONENT_IS_EQUAL_TO_2);
    m_labelSingle1.setHorizontalAlignment(SwingConstants.RIGHT);
    m_labelSingle1.setText(Messages.MSG_COMPONENT_VARIABLE_4);
    // The group keeps single and multiple exclusive, which m_radioSingle_actionPerformed relies on
    // when it tests them in turn.
    ButtonGroup grp1 = new ButtonGroup();
    m_btnAddVariable.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnAddVariable_actionPerformed(e);
      }
    });
    m_btnAddMultipleVariable.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_btnAddMultipleVariable_actionPerformed(e);
      }
    });
    grp1.add(m_radioSingle);
    grp1.add(m_radioMultiple);
    // m_labelBorder and m_labelMultiple2 are empty framing labels; they are added after the
    // controls they surround so those controls paint on top of them.
    this.add(m_labelTitle, new XYConstraints(38, 19, -1, -1));
    this.add(m_radioSingle, new XYConstraints(39, 33, -1, -1));
    this.add(m_radioMultiple, new XYConstraints(39, 91, -1, -1));
    this.add(m_listScroll, new XYConstraints(68, 121, 143, 79));
    this.add(m_btnAdd, new XYConstraints(222, 132, 22, 22));
    this.add(m_btnRemove, new XYConstraints(222, 167, 22, 22));
    this.add(m_editMultipleValue, new XYConstraints(260, 171, 94, -1));
    this.add(m_btnAddMultipleVariable, new XYConstraints(333, 127, 22, 22));
    this.add(m_editMultipleVariable, new XYConstraints(259, 128, 68, -1));
    this.add(m_labelMultiple1, new XYConstraints(279, 152, -1, -1));
    this.add(m_editVariable, new XYConstraints(111, 60, 68, -1));
    this.add(m_labelSingle1, new XYConstraints(50, 61, 58, -1));
    this.add(m_editValue, new XYConstraints(275, 59, 94, -1));
    this.add(m_labelSingle2, new XYConstraints(208, 61, 66, -1));
    this.add(m_btnAddVariable, new XYConstraints(184, 59, 22, 22));
    this.add(m_labelBorder, new XYConstraints(26, 28, 349, 189));
    this.add(m_labelMultiple2, new XYConstraints(254, 121, 107, 79));
  }

  public void cleanup() {
  }

  public void setPropertyPeer(IPropertyPeer peer) {
  }

  public JPanel getJPanel() {
    return this;
  }

  public String getTabName() {
    // The condition's name is both the tab title and the name shown in validateData's empty-list
    // message.
    return m_branchCondition.getName();
  }

  public URL getIconPath() {
    return UIDefines.IMG_BRANCH16;
  }

  public boolean validateData(MainFrame mainFrame) {
  	// Only multiple mode with an empty table is questioned, and the method then returns the user's
  	// answer from continueMessage; single mode always passes.
  	if (m_radioMultiple.getSelectedObjects() != null && m_multiValues.size() == 0)
  		return mainFrame.getDialogCommon().continueMessage(UIMessages.fmt(UIMessages.MSG_EXPRESSION_BRANCH_EMPTY, getTabName()));
  	return true;
  }

  public void initData() {
    m_editVariable.setText(m_branchCondition.getVariableName());
    m_editValue.setText(m_branchCondition.getVariableValue());
    // Both radios are set from the same flag, so exactly one of single or multiple starts
    // selected.
    m_radioSingle.setSelected(m_branchCondition.getSingleValue());
    m_radioMultiple.setSelected(!m_branchCondition.getSingleValue());
    m_multiValues = m_branchCondition.getMultiValues();
    updateList();

    m_btnAdd.setIcon(IMG_BRANCH_NEW);
    m_btnAdd.setToolTipText(Messages.MSG_COMPONENT_ADD_EXPRESSION);

    m_btnRemove.setIcon(IMG_BRANCH_DELETE);
    m_btnRemove.setToolTipText(Messages.MSG_COMPONENT_DELETE_SELECTED_EXPRESSION);

    m_btnAddVariable.setIcon(IMG_VARIABLE);
    m_btnAddVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE);

    m_btnAddMultipleVariable.setIcon(IMG_VARIABLE);
    m_btnAddMultipleVariable.setToolTipText(Messages.MSG_COMPONENT_INSERT_VARIABLE_2);

    // Runs last, after both radios are set, so the enabled states match the loaded mode.
    m_radioSingle_actionPerformed(null);
  }

  public void updateList(){
    Vector vecList = new Vector();

    // keys() and values() are read at the same index, so row iVar pairs the iVar-th key with the
    // iVar-th value; with keys x, y and values 1, 2 the list shows x = 1 and y = 2.
    for (int iVar = 0; iVar < m_multiValues.size(); iVar++){
      vecList.addElement(new VarValue(m_multiValues.keys()[iVar], m_multiValues.values()[iVar]));
    }

    // setListData replaces the whole list model, so the list mirrors m_multiValues after every add
    // or remove.
    m_listCondition.setListData(vecList);
  }

  /**
   * List row for one name/value pair; JList displays it through toString, so name count with value
   * 5 shows as count = 5.
   */
  public class VarValue{
    String m_name;
    String m_value;

    public VarValue(String name, String value){
      m_name = name;
      m_value = value;
    }

    public String getName(){
      return m_name;
    }

    public String getValue(){
      return m_value;
    }

    public String toString(){
      return m_name + " = " + m_value;
    }
  }

  public void saveData() {
    // Single mode is stored as whether its radio is selected; the single fields and the table are
    // written whatever the mode, and toScriptBranch runs after all the setters so the condition
    // already holds the edited values.
    m_branchCondition.setSingleValue(m_radioSingle.getSelectedObjects() != null);
    m_branchCondition.setVariableName(m_editVariable.getText());
    m_branchCondition.setVariableValue(m_editValue.getText());
    m_branchCondition.setMultiValues(m_multiValues);
    m_branchCondition.toScriptBranch();
  }

  void m_radioAdvanced_actionPerformed(ActionEvent e) {
    // The event is unused; the shared handler reads the radios directly.
    m_radioSingle_actionPerformed(null);
  }
  void m_radioMultiple_actionPerformed(ActionEvent e) {
    m_radioSingle_actionPerformed(null);
  }
  void m_btnAdd_actionPerformed(ActionEvent e) {
    // Both inputs are trimmed and the pair is stored only if neither is blank; for example " x "
    // and " 1" store x = 1, while a blank value adds nothing.
    String varName = m_editMultipleVariable.getText().trim();
    String varValue = m_editMultipleValue.getText().trim();

    if (varName.length() > 0 && varValue.length() > 0){
      m_multiValues.put(varName, varValue);
      updateList();
    }
  }
  void m_btnRemove_actionPerformed(ActionEvent e) {
    // Removal goes by the name in the edit field, not by the list selection; selecting a row first
    // copies its name there, which is how a chosen row gets removed. The value field is ignored.
    String varName = m_editMultipleVariable.getText().trim();

    if (varName.length() > 0){
      m_multiValues.remove(varName);
      updateList();
    }
  }
  void m_listCondition_valueChanged(ListSelectionEvent e) {
    // getSelectedValue is null when no row is selected, and then the edit fields keep their
    // current text.
    m_selectedVariable = (VarValue)m_listCondition.getSelectedValue();

    if (m_selectedVariable != null){
      m_editMultipleVariable.setText(m_selectedVariable.getName());
      m_editMultipleValue.setText(m_selectedVariable.getValue());
    }
  }
  void m_btnAdvHelp_actionPerformed(ActionEvent e) {
  }
  void m_btnVariable_actionPerformed(ActionEvent e) {
  }
  void m_btnAddVariable_actionPerformed(ActionEvent e) {
    VariableDialog dialog = new VariableDialog(m_branchCondition.getElementVisual().getMetaScriptModel());

    // When ResourceUtil.isMacro reports the script's scriptset as a macro, the dialog's
    // environment combo is disabled before it is shown; a null script skips this check.
    if (m_branchCondition.getScriptBranch().getScript() != null
    		&& ResourceUtil.isMacro(m_branchCondition.getScriptBranch().getScript().getScriptset())) {
    	dialog.getM_comboEnv().setEnabled(false);
    }

    dialog.setVisible(true);
    // The result is read as soon as setVisible returns, and it replaces the whole field text
    // rather than being inserted at the caret.
    String result = dialog.getInsertVariable();

    m_editVariable.setText(result);
  }
  void m_btnAddMultipleVariable_actionPerformed(ActionEvent e) {
    // Same flow as m_btnAddVariable_actionPerformed, but the chosen variable goes into the
    // multiple-mode name field.
    VariableDialog dialog = new VariableDialog(m_branchCondition.getElementVisual().getMetaScriptModel());

    if (m_branchCondition.getScriptBranch().getScript() != null
    		&& ResourceUtil.isMacro(m_branchCondition.getScriptBranch().getScript().getScriptset())) {
    	dialog.getM_comboEnv().setEnabled(false);
    }

    dialog.setVisible(true);
    String result = dialog.getInsertVariable();

    m_editMultipleVariable.setText(result);
  }
  // Enables the controls that belong to the selected expression mode
  void m_radioSingle_actionPerformed(ActionEvent e) {
    // Modes are tested in order: single, then multiple, then the advanced controls when neither
    // radio is selected. Each branch sets the same sixteen controls, so nothing is left over from
    // the previous mode.
    if (m_radioSingle.getSelectedObjects() != null){
      m_editVariable.setEnabled(true);
      m_labelSingle1.setEnabled(true);
      m_labelSingle2.setEnabled(true);
      m_listCondition.setEnabled(false);
      m_editValue.setEnabled(true);
      m_editMultipleValue.setEnabled(false);
      m_editMultipleVariable.setEnabled(false);
      m_labelMultiple1.setEnabled(false);
      m_labelMultiple2.setEnabled(false);
      m_btnAdd.setEnabled(false);
      m_btnRemove.setEnabled(false);
      m_btnAdvHelp.setEnabled(false);
      m_btnVariable.setEnabled(false);
      m_editAdvanced.setEnabled(false);
      m_btnAddVariable.setEnabled(true);
      m_btnAddMultipleVariable.setEnabled(false);
    } else if (m_radioMultiple.getSelectedObjects() != null){
      m_editVariable.setEnabled(false);
      m_labelSingle1.setEnabled(false);
      m_labelSingle2.setEnabled(false);
      m_listCondition.setEnabled(true);
      m_editMultipleVariable.setEnabled(true);
      m_editValue.setEnabled(false);
      m_editMultipleValue.setEnabled(true);
      m_labelMultiple1.setEnabled(true);
      m_labelMultiple2.setEnabled(true);
      m_btnAdd.setEnabled(true);
      m_btnRemove.setEnabled(true);
      m_btnAdvHelp.setEnabled(false);
      m_btnVariable.setEnabled(false);
      m_editAdvanced.setEnabled(false);
      m_btnAddVariable.setEnabled(false);
      m_btnAddMultipleVariable.setEnabled(true);
    } else {
      m_editVariable.setEnabled(false);
      m_labelSingle1.setEnabled(false);
      m_labelSingle2.setEnabled(false);
      m_editValue.setEnabled(false);
      m_editMultipleValue.setEnabled(false);
      m_listCondition.setEnabled(false);
      m_editMultipleVariable.setEnabled(false);
      m_labelMultiple1.setEnabled(false);
      m_labelMultiple2.setEnabled(false);
      m_btnAdd.setEnabled(false);
      m_btnRemove.setEnabled(false);
      m_btnAdvHelp.setEnabled(true);
      m_btnVariable.setEnabled(true);
      m_editAdvanced.setEnabled(true);
      m_btnAddVariable.setEnabled(false);
      m_btnAddMultipleVariable.setEnabled(false);
    }
  }

  /**
   * JPanel.setEnabled alone does not change child components, so the flag is also passed to
   * ComponentUtils.setEnabled with this panel.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    ComponentUtils.setEnabled(this,enabled);
  }

	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	/**
	 * setReadOnly(false) calls setEnabled(true) but does not re-run m_radioSingle_actionPerformed,
	 * so the per-mode enabled states are not recomputed here.
	 */
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		setEnabled(!m_isReadOnly);
	}
}
