/*
 * Shows a property page for a Reset script command with two mutually exclusive radio buttons: go
 * to the start screen, or turn the device off and on. The constructor first builds the widgets in
 * jbInit and then copies the command's current flag into them with initData. saveData writes the
 * chosen option back to the same Reset object and regenerates its script element. Read-only mode
 * is not supported.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.element.Reset;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *  This class implements the property panel for reset command, Goto Start Screen.
 */

public class HomePanel extends JPanel implements IPropertyPage
{
  XYLayout xYLayout1 = new XYLayout();
  JLabel m_labelTitle = new JLabel();
  JLabel m_labelBorder = new JLabel();

  protected Reset m_reset;
  JRadioButton m_radioOnOff = new JRadioButton();
  JRadioButton m_radioHome = new JRadioButton();

  public HomePanel(Reset reset)
  {
    m_reset = reset;

    // Any failure while building or loading the panel is only logged, so the panel can still be
    // shown half-built.
    try
    {
      jbInit();
      initData();
    }
    catch(Exception e)
    {
      Log.error("HomePanel, Error: " + e);
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    m_labelTitle.setOpaque(true);
    m_labelTitle.setText(Messages.MSG_COMPONENT_NAVIGATE_HOME);
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(255);
    this.setLayout(xYLayout1);
    m_labelBorder.setBorder(BorderFactory.createEtchedBorder());
    m_radioOnOff.setText(Messages.MSG_COMPONENT_TURN_DEVICE_OFFON);
    m_radioHome.setText(Messages.MSG_COMPONENT_GOTO_START_SCREEN);
    // The group keeps the two options exclusive; because initData selects one of them, exactly one
    // stays selected.
    ButtonGroup grp1 = new ButtonGroup();
    grp1.add(m_radioHome);
    grp1.add(m_radioOnOff);
    this.add(m_labelTitle, new XYConstraints(105, 29, -1, -1));
    this.add(m_radioHome, new XYConstraints(133, 55, -1, -1));
    this.add(m_radioOnOff, new XYConstraints(133, 79, -1, -1));
    // The etched border label is added last, so Swing paints it beneath the title and buttons it
    // frames.
    this.add(m_labelBorder, new XYConstraints(93, 36, 215, 92));
  }

  public void cleanup() {
  }

  public void setPropertyPeer(IPropertyPeer peer) {
  }

  public JPanel getJPanel() {
    return this;
  }

  public String getTabName()
  {
    return Messages.MSG_COMPONENT_NAVIGATE_HOME_2;
  }

  public URL getIconPath() {
    return UIDefines.IMG_RESET16;
  }

  public boolean validateData(MainFrame mainFrame) {
    return true;
  }

  public void initData() {
    m_radioOnOff.setSelected(m_reset.getTurnOffOn());
    m_radioHome.setSelected(!m_reset.getTurnOffOn());
  }

  public void saveData() {
    // getSelectedObjects returns null for an unselected button, so the flag is true only when the
    // off/on option is chosen.
    m_reset.setTurnOffOn(m_radioOnOff.getSelectedObjects() != null);
    // Runs after the flag is set so the regenerated script element reflects the new choice.
    m_reset.toScriptElement();
  }
  public boolean isReadOnly()
  {
    return false;
  }

  public void setReadOnly(boolean readOnly)
  {
      // isReadOnly always reports false, and any caller asking for read-only mode gets this
      // exception.
      throw new UnsupportedOperationException("Operation not supported at this moment!");
  }
}
