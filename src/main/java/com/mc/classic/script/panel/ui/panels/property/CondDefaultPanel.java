/*
 * Edits the default outcome of a Branch as a property page with two exclusive choices: follow a
 * named default branch, or return failure at once with a message. initData loads the branch's
 * default name and failure message into the fields, then runs the radio handler to set which
 * controls are enabled. saveData writes both fields back before calling toScriptElement. Both
 * radio buttons share one handler that tests only m_radioBranch, which is enough because the
 * ButtonGroup lets at most one of them be selected.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.Branch;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CondDefaultPanel extends JPanel implements IPropertyPage{
  XYLayout xYLayout1 = new XYLayout();
  JLabel m_labelTitle = new JLabel();
  JLabel m_labelBorder = new JLabel();
  /**
   * Branch being edited; initData reads from it and saveData writes into it.
   */
  protected Branch m_branch;
  JTextArea m_textFail = new JTextArea();
  JLabel m_labelName = new JLabel();
  JRadioButton m_radioBranch = new JRadioButton();
  JTextField m_editName = new JTextField();
  JRadioButton m_radioFail = new JRadioButton();
  /**
   * Two right-aligned labels stacked as a two-line caption beside m_textFail; the radio handler
   * enables and disables them together with it.
   */
  JLabel m_labelDetail = new JLabel();
  JLabel m_labelDetail1 = new JLabel();

  public CondDefaultPanel(Branch branch) {
    m_branch = branch;

    // The layout must exist before initData, whose last call toggles controls that jbInit
    // configured; an exception from either is logged and swallowed, so the constructor still
    // returns a possibly half-built page.
    try{
      jbInit();
      initData();
    } catch(Exception ex){
      Log.error("CondDefaultPanel, Error: " + ex);
      ex.printStackTrace();
    }
  }
  void jbInit() throws Exception {
    m_labelTitle.setOpaque(true);
    m_labelTitle.setText(Messages.MSG_COMPONENT_DEFAULT_BRANCH_CONDITION);
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(255);
    this.setLayout(xYLayout1);
    m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
    m_textFail.setBorder(BorderFactory.createLoweredBevelBorder());
    // Placeholder text only; initData replaces it with the branch's stored failure message, as it
    // does for m_editName.
    m_textFail.setText(Messages.MSG_COMPONENT_VARIABLES_DO_NOT_MATCH_ANY_FAIL);
    m_textFail.setLineWrap(true);
    m_textFail.setWrapStyleWord(true);
    m_labelName.setHorizontalAlignment(SwingConstants.RIGHT);
    m_labelName.setText(Messages.MSG_COMPONENT_BRANCH);
    m_radioBranch.setText(Messages.MSG_COMPONENT_FOLLOW_DEFAULT_PATH_IN_SCRIPT);
    m_radioBranch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_radioBranch_actionPerformed(e);
      }
    });
    m_editName.setText(Messages.MSG_COMPONENT_DEFAULT_2);
    m_radioFail.setText(Messages.MSG_COMPONENT_RETURN_FAILURE_IMMEDIATELY);
    m_radioFail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_radioFail_actionPerformed(e);
      }
    });
    m_labelDetail.setHorizontalAlignment(SwingConstants.RIGHT);
    m_labelDetail.setText(Messages.MSG_COMPONENT_DETAILED);
    m_labelDetail1.setText(Messages.MSG_COMPONENT_MESSAGE_5);
    m_labelDetail1.setHorizontalAlignment(SwingConstants.RIGHT);
    // The group makes the radios exclusive, so selecting one deselects the other before its
    // listener runs.
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(m_radioBranch);
    grp1.add(m_radioFail);

    // XYLayout places children by absolute coordinates; -1 keeps the preferred width or height.
    // m_labelBorder is added last so the etched frame sits behind the other controls.
    this.add(m_labelTitle, new XYConstraints(50, 33, -1, -1));
    this.add(m_radioFail, new XYConstraints(67, 111, -1, -1));
    this.add(m_textFail, new XYConstraints(165, 141, 170, 44));
    this.add(m_labelDetail, new XYConstraints(79, 146, 80, -1));
    this.add(m_labelDetail1, new XYConstraints(79, 161, 80, -1));
    this.add(m_radioBranch, new XYConstraints(67, 59, -1, -1));
    this.add(m_labelName, new XYConstraints(98, 87, 61, -1));
    this.add(m_editName, new XYConstraints(164, 84, 77, 22));
    this.add(m_labelBorder, new XYConstraints(41, 40, 325, 168));
  }

  public void cleanup() {
  }

  public void setPropertyPeer(IPropertyPeer peer) {
  }

  public JPanel getJPanel() {
    return this;
  }

  public String getTabName() {
    return Messages.MSG_COMPONENT_DEFAULT_3;
  }

  public URL getIconPath() {
    return UIDefines.IMG_BRANCH_DEFAULT16;
  }

  /**
   * Accepts any input, so this page never blocks a save.
   */
  public boolean validateData(MainFrame mainFrame) {
  	return true;
  }

  public void initData() {
    m_editName.setText(m_branch.getDefaultBranchName());

    m_textFail.setText(m_branch.getFailMessage());

    // The null event is only a trigger to sync enabled states with the current radio selection;
    // nothing here selects a radio, so with neither selected the else branch enables the failure
    // controls and disables the name field.
    m_radioBranch_actionPerformed(null);
  }

  public void saveData() {
    m_branch.setDefaultBranchName(m_editName.getText());
    m_branch.setFailMessage(m_textFail.getText());
    // Runs after both setters, so the branch already holds the edited name and message when it is
    // called.
    m_branch.toScriptElement();
  }

  void m_radioBranch_actionPerformed(ActionEvent e) {
    // getSelectedObjects is non-null only while the button is selected; branch mode enables the
    // name field, and any other state enables the failure message and its caption.
    if (m_radioBranch.getSelectedObjects() != null){
      m_labelName.setEnabled(true);
      m_editName.setEnabled(true);
      m_labelDetail.setEnabled(false);
      m_labelDetail1.setEnabled(false);
      m_textFail.setEnabled(false);
    } else {
      m_labelName.setEnabled(false);
      m_editName.setEnabled(false);
      m_labelDetail.setEnabled(true);
      m_labelDetail1.setEnabled(true);
      m_textFail.setEnabled(true);
    }
  }

  void m_radioFail_actionPerformed(ActionEvent e) {
    // The event is passed on but never used; the shared handler reads the selection state
    // directly.
    m_radioBranch_actionPerformed(e);
  }

	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Always throws, so callers must not try to make this page read-only; isReadOnly reports false
	 * to match.
	 */
	public void setReadOnly(boolean readOnly) {
		throw new UnsupportedOperationException("Operation not supported at this moment!");
	}
}
