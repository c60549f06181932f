/*
 * Property page for a toggle-transaction element whose content is a NewToggleTransactionPanel,
 * created only when the element's meta-script model has no script. Saving, read-only switching and
 * every change callback are forwarded to that nested panel, and validation always passes. The
 * constructor brackets its work with initializationStarted and initializationDone on the shared
 * ScriptViewModel. cleanup releases both the model listener registration and the element.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.borland.jbcl.layout.XYLayout;
import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ToggleTransaction;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.utils.ComponentUtils;

import java.net.URL;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ToggleTransactionPanel extends JPanel implements IPropertyPage, ElementInstanceChangeListener, ComponentSupportsCleanup
{
  XYLayout xYLayout1 = new XYLayout();
  protected ToggleTransaction m_toggleTransaction;
  JComboBox m_comboTransaction = new JComboBox();
  JRadioButton m_radioStart = new JRadioButton();
  JRadioButton m_radioStop = new JRadioButton();
  JRadioButton m_radioFail = new JRadioButton();
  private boolean m_isReadOnly;
  NewToggleTransactionPanel newPanel;
  private ScriptViewModel m_scriptModel;

  public ToggleTransactionPanel(ToggleTransaction toggleTransaction, ScriptViewModel scriptModel)
  {
    super();

    m_toggleTransaction = toggleTransaction;
    m_scriptModel = scriptModel;

    m_scriptModel.initializationStarted(this);

    try
    {
      // The nested panel is only created when the model has no script attached
      if (m_toggleTransaction.getMetaScriptModel().getScript() == null)
      {
        // If building the nested panel throws, the exception is logged, newPanel stays null and
        // the page shows no editor.
        newPanel = new NewToggleTransactionPanel(toggleTransaction, m_scriptModel);
        this.add(newPanel);
      }
    }
    catch (Exception ex)
    {
      Log.error("ToggleTransactionPanel, Error: " + ex);
      ex.printStackTrace();
    }
    m_scriptModel.initializationDone(this);
    ComponentUtils.makeWhite(this);
  }

  void jbInit() throws Exception
  {
  }

  public void cleanup()
  {
    m_scriptModel.removeChangeListener(this);
    // Cleanup releases the toggle-transaction element held by this page as well as the model
    // registration.
    m_toggleTransaction.cleanup();
  }

  public void setPropertyPeer(IPropertyPeer peer)
  {

  }

  public JPanel getJPanel()
  {
    return this;
  }

  public String getTabName()
  {
    return Messages.MSG_COMPONENT_TOGGLE_TIMER_2;
  }

  public URL getIconPath()
  {
    return UIDefines.IMG_TOGGLE_TRANSACTION16;
  }

  public boolean validateData(MainFrame mainFrame)
  {
    // Always accepts, because this page performs no checks of its own.
    return true;
  }

  public void saveData()
  {
    // Without a nested panel nothing is written, so a save does nothing in that case.
    if (newPanel != null)
    {
      newPanel.saveData();
      return;
    }
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    ComponentUtils.setEnabled(this, enabled);
  }

  public boolean isReadOnly()
  {
    return m_isReadOnly;
  }

  public void setReadOnly(boolean readOnly)
  {
    m_isReadOnly = readOnly;
    // Read-only is passed down to the nested panel when it exists; otherwise the whole page is
    // disabled instead.
    if (newPanel != null)
      newPanel.setReadOnly(readOnly);
    else
      this.setEnabled(!m_isReadOnly);
  }

  @Override
  public void elementChanged(ElementVisual elementInstance, ChangeType changeType, Object source)
  {
    // Listener callbacks and getElementVisual are forwarded unchanged to newPanel, so they expect
    // the nested panel to exist.
    newPanel.elementChanged(elementInstance, changeType, source);
  }

  @Override
  public void branchChanged(ElementVisual elementInstance, ChangeType changeType, Object source, BranchObject oldBranch,
      BranchObject newBranch)
  {
    newPanel.branchChanged(elementInstance, changeType, source, oldBranch, newBranch);
  }

  @Override
  public void slotChanged(ElementVisual elementInstance)
  {
    newPanel.slotChanged(elementInstance);
  }

  @Override
  public void recordingStarted()
  {
    newPanel.recordingStarted();
  }

  @Override
  public void recordingStopped()
  {
    newPanel.recordingStopped();
  }

  @Override
  public ElementVisual getElementVisual()
  {
    return newPanel.getElementVisual();
  }

  public ScriptViewModel getScriptViewModel()
  {
    return m_scriptModel;
  }

}
