/*
 * Property page with an editable name field for one test environment. The constructor lays out a
 * label and text field, then loads the environment's current name into the field. validateData
 * rejects an empty name or one already held by another environment in the same project, and
 * saveData writes the field back to the environment object without further checks.
 */
package com.mc.classic.script.panel.model;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.resource.Messages;
import com.mc.obmodel.TestEnvironment;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TestEnvProperty extends JPanel implements IPropertyPage {
  protected TestEnvWrapper m_testEnvWrapper= null;
  
  XYLayout xYLayout1 = new XYLayout();
  JLabel m_labelName = new JLabel();
  JTextField m_textName = new JTextField();

  /**
   * Layout must exist before initData fills the field; any exception from either step is logged
   * and swallowed, which can leave a partly built page.
   */
  public TestEnvProperty(TestEnvWrapper wrapper) {
    try {
      m_testEnvWrapper= wrapper;
      
      jbInit();
      initData();
    }
    catch(Exception e) {
      com.mc.common.Log.error("TestEnvProperty, Error: " + e);
    e.printStackTrace();
    }
  }
  /**
   * Fixed pixel positions in a 400 by 255 area: label at (31, 22), text field at (127, 20) with
   * width 80.
   */
  void jbInit() throws Exception {
    m_labelName.setText(Messages.MSG_COMPONENT_ENVIRONMENT_NAME);
    xYLayout1.setWidth(400);
    xYLayout1.setHeight(255);
    this.setLayout(xYLayout1);
    this.add(m_labelName,   new XYConstraints(31, 22, -1, -1));
    this.add(m_textName,   new XYConstraints(127, 20, 80, -1));
  }

  public void cleanup() {

  }

  public void setPropertyPeer(IPropertyPeer peer) {

  }

  public JPanel getJPanel() {
    return this;
  }

  /**
   * getTabName
   *
   * @return String
   */
  public String getTabName() {
    return Messages.MSG_COMPONENT_MACRO_PROPERTIES_2;
  }

  public URL getIconPath() {
    return UIDefines.IMG_MACRO;
  }

  public void initData()
  {
    TestEnvironment testEnv= m_testEnvWrapper.getTestEnv();
    m_textName.setText(testEnv.getName());
  }

  public boolean validateData(com.mc.studio.MainFrame mainFrame)
  {
    DialogCommon dialogCommon= mainFrame.getDialogCommon();
    
    // Check name not empty
    String strName= m_textName.getText();
    // Only the exact empty string is rejected; a name made of spaces passes this check.
    if (strName.equals(""))
    {
      dialogCommon.errorMessage(UIMessages.MSG_RENAME_EMPTY);
      return false;
    }

    // Check name not in use
    if (m_testEnvWrapper.findTestEnvNameConflict(strName) != null)
    {
      dialogCommon.errorMessage(UIMessages.MSG_RENAME_INUSE);
      return false;
    }

    // The name is non-empty and unused by other environments; keeping the current name also
    // passes, because the conflict search skips the wrapped environment itself.
    return true;
  }

  public void saveData()
  {
    TestEnvironment testEnv= m_testEnvWrapper.getTestEnv();
    String strName= m_textName.getText();
    // The field is written unchecked; only validateData screens out empty or duplicate names.
    testEnv.setName(strName);
  }

  /**
   * isReadOnly
   *
   * @return boolean
   */
  public boolean isReadOnly() {
    return false;
  }

  /**
   * setReadOnly
   *
   * @param readOnly boolean
   */
  public void setReadOnly(boolean readOnly) {
    throw new UnsupportedOperationException("Operation not supported at this moment!");
  }
}
