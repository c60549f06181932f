/*
 * Generates Java source that starts or stops a named script timer for a Java command, instead of
 * storing the timer choice on the command. Timers come from the ScriptMonitor of the command's
 * script set. initData lists their names in the combo after a leading placeholder entry. saveData
 * resolves the chosen name back to a ScriptTimer and inserts the generated call into the linked
 * JavaPanel.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.commands.element.JavaCommand;
import com.mc.classic.ui.components.property.IPropertyPeer;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptTimer;

/**
 * Panel to set script Java Command Timer property.
 */

public class JavaCommandToggleTimerPanel extends ToggleTimerPanel
{
  JavaPanel m_javaPanel;
  /**
   * Constructor
   *
   * @param javaCommand JavaCommand
   * @param javaPanel JavaPanel
   */
  public JavaCommandToggleTimerPanel(JavaCommand javaCommand, JavaPanel javaPanel)
  {
    super(javaCommand);
    // The field is inherited; it must be set before initData runs, because getScriptTimers
    // dereferences it.
    m_javaCommand = javaCommand;

    m_javaPanel = javaPanel;

    try
    {
      jbInit();
      initData();
    }
    catch(Exception e)
    {
      Log.error("ToggleTimerPanel, Error: " + e);
      e.printStackTrace();
    }
  }

  /**
   * Clean up panel for reuse.
   */
  public void cleanup()
  {
  }
  
  public void setPropertyPeer(IPropertyPeer peer) {
  }

  public void initData()
  {
    // Clearing first keeps repeated initData calls from duplicating entries.
    m_comboTimer.removeAllItems();

    ScriptTimer[] scriptTimers = getScriptTimers();
    // Index 0 is a placeholder whose text matches no timer (unless a timer has that name), so
    // saving with it selected inserts nothing.
    m_comboTimer.addItem(Messages.MSG_COMPONENT_NONE_SELECTED);
    if(scriptTimers != null){
      for(int iTimer = 0; iTimer < scriptTimers.length; iTimer++){
        m_comboTimer.addItem(scriptTimers[iTimer].getName());
      }

      m_comboTimer.setSelectedIndex(0);
      m_radioStart.setEnabled(false);
      m_radioStop.setEnabled(false);
    }else {
        // With no ScriptMonitor, only the label stays enabled and no timer can be picked.
        m_timerLabel.setEnabled(true);
        m_comboTimer.setEnabled(false);
        m_radioStart.setEnabled(false);
        m_radioStop.setEnabled(false);
    }
  }

  /**
   * Copy data back to Java Command.
   */
  public void saveData()
  {
    // The combo always holds the placeholder, so getSelectedItem is non-null here.
    ScriptTimer scriptTimer = getScriptTimer(m_comboTimer.getSelectedItem().toString());
    if(scriptTimer != null){
        // For example, a timer named Login with Start selected yields a type comment line followed
        // by testManager.getTimerHelper().setStartNow("Login");.
        String comment = "//ToggleTimer Type: " + scriptTimer.getType() + "\r\n";
        if(m_radioStart.isSelected())
            m_javaPanel.insertCode(comment + "testManager.getTimerHelper().setStartNow(\"" + scriptTimer.getName() + "\");");
        else
            m_javaPanel.insertCode(comment + "testManager.getTimerHelper().setEndNow(\"" + scriptTimer.getName() + "\");");
    }
  }
  protected ScriptTimer[] getScriptTimers()
  {
    // Only a missing monitor is handled; the element, script and script set along this chain are
    // assumed non-null.
    ScriptMonitor scriptMonitor = m_javaCommand.getScriptElement().getScript().getScriptset().getScriptMonitor();
    if(scriptMonitor != null)
      return scriptMonitor.getScriptTimers();
    else
      return null;
  }

  /**
   * A linear search that returns the first timer with a matching ID, or null when none matches or
   * there is no monitor.
   */
  protected ScriptTimer getScriptTimer(int timerID)
  {
    ScriptTimer[] scriptTimers = getScriptTimers();
    if(scriptTimers != null){
      for(int iTimer = 0; iTimer < scriptTimers.length; iTimer++){
          if(scriptTimers[iTimer].getID() == timerID)
            return scriptTimers[iTimer];
      }
    }

    return null;
  }

  protected ScriptTimer getScriptTimer(String timerName)
  {
    ScriptTimer[] scriptTimers = getScriptTimers();
    if(scriptTimers != null){
      for(int iTimer = 0; iTimer < scriptTimers.length; iTimer++){
          if(scriptTimers[iTimer].getName().equals(timerName))
            return scriptTimers[iTimer];
      }
    }

    return null;
  }
}
