/*
 * Selects which panel the record/playback editor shows for a data object. Script sets get a
 * RecordPlaybackScriptPanel keyed by an "S" ID, while projects, null objects and vanished script
 * sets fall back to a renamed ad hoc panel. Visibility changes are forwarded to the selected
 * panel, and the record/playback mouse listener is removed on hide.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.classic.script.panel.ui.panels.general.AdHocPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.obmodel.DataObject;
import com.mc.obmodel.Project;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelParent;

public class RecordPlaybackScriptSelectPanel extends ScriptSelectPanel
  {

  /**
   * Most recently created record/playback panel; panelInvisible uses it to remove the mouse
   * listener.
   */
  RecordPlaybackScriptPanel m_recordPlaybackPanel;

  public RecordPlaybackScriptSelectPanel(RecordPlaybackScriptEditor parentPanel)
    {
    super(parentPanel);
    // The ad hoc panel the base constructor made is given this editor's own panel name.
    m_adHocPanel.setPanelName("RecordPlaybackAdhocPanel");
    }

  @Override
public PanelParent createPanel(String objectID)
    {
    // Object IDs starting with 'S' denote script sets; anything else, including the empty project
    // ID, gets an ad hoc panel.
    if(!objectID.isEmpty() && objectID.charAt(0) == 'S')
      {
      return m_recordPlaybackPanel = new RecordPlaybackScriptPanel(m_parentPanel,ScriptPanelCommons.getInstance().getScriptManager(),this,objectID);
      }
    else
      {
      // The ad hoc panel made by the base constructor is replaced, so it stops listening.
      m_adHocPanel.cleanup();
      m_adHocPanel = new AdHocPanel(m_parentPanel, this, null);
      // The fresh panel gets the same name the constructor gave the first one.
      m_adHocPanel.setPanelName("RecordPlaybackAdhocPanel");
      return m_adHocPanel;
      }
    }

  @Override
public PanelParent selectPanel(DataObject object)
    {
    PanelParent selectedPanel = null;
    if(object instanceof Scriptset)
      {
      Scriptset scriptset = (Scriptset)object;
      String strPrefix = "S";
      // A non-zero temporary ID takes precedence over the stored ID; a script set with temporary
      // ID 0 and ID 42 maps to "S42".
      if(scriptset.getObjectTempID() != 0)
        {
        selectedPanel = selectPanel(strPrefix + Integer.toString(scriptset.getObjectTempID()));
        }
      else
        {
        selectedPanel = selectPanel(strPrefix + Integer.toString(scriptset.getID()));
        }
      }
    else if(object instanceof Project)
      {
      Project project = (Project)object;
      // Remembers the project and selects the empty ID, which createPanel turns into an ad hoc
      // panel.
      m_currProjectID = project.getID();
      selectedPanel = selectPanel("");
      }
    else if(m_selectedPanel instanceof ScriptPanel)
      {
      ScriptPanel scriptPanel = (ScriptPanel)m_selectedPanel;
      // Any null along the chain from the current panel to its script set is treated like a
      // deleted script set and falls back to the ad hoc panel.
      try
        {
        Scriptset selectedScriptset = scriptPanel.getCommonModel().getScript().getScriptset();
        if(selectedScriptset == null || selectedScriptset.isDeletedObject())
          {
          selectedPanel = selectPanel("");
          }
        }
      catch (NullPointerException e)
        {
        selectedPanel = selectPanel("");
        }
      }
    else if(object == null)
      {
      selectedPanel = selectPanel("");
      }
    // Stays null when nothing needed to change, such as when the current script panel's script set
    // still exists.
    return selectedPanel;
    }

  @Override
public void panelVisible()
    {
    if(m_selectedPanel != null)
      {
      m_selectedPanel.panelVisible();
      }
    }

  @Override
public void panelInvisible()
    {
    // Removes the listener held by the most recently created record/playback panel before the
    // selected panel handles hiding.
    if(m_selectedPanel instanceof RecordPlaybackScriptPanel)
      {
      m_recordPlaybackPanel.removeEventListener();
      }

    if(m_selectedPanel != null)
      {
      m_selectedPanel.panelInvisible();
      }
    }
  }
