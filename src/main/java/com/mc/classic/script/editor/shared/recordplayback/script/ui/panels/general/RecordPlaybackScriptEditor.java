/*
 * Builds and owns the record/playback script editor sidebar panel: a split pane with a navigation
 * panel on the left and a script selection panel on the right, both wired to one
 * RecordPlaybackScriptManager. Construction and cleanup run the same sequence: create the manager
 * and selection panel, link the manager to the navigation and selection panels, add the split,
 * then initialize the tree and select its root. Cleanup reuses the existing navigation panel.
 * loadConfig and unloadConfig read and store the divider position under one configuration key, and
 * visibility changes are passed down to the selection panel.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general;

import com.mc.classic.script.editor.shared.recordplayback.script.model.RecordPlaybackScriptManager;
import com.mc.classic.script.panel.model.RootWrapper;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptManagerProvider;
import com.mc.classic.script.panel.ui.panels.general.NavigationTree;
import com.mc.classic.script.panel.ui.panels.general.OuterNavigationPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.classic.ui.deviceaccess.devicemodel.navigation.ui.VDLPackageNavigation;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JSplitPane;

public class RecordPlaybackScriptEditor extends PanelEditor implements ScriptManagerProvider
  {

  /**
   * Configuration key for the saved divider location, shared by loadConfig and unloadConfig.
   */
  private static String CONFIG_DIVIDER = "DividerPosition" + "RecordPlaybackScriptEditor";

  private static final String STATE_ID = "RECORD_PLAYBACK";

  private JSplitPane          m_navigateSelectSplit;
  /**
   * Lower bound used when clamping a restored divider position; stored values at or below half of
   * it are rejected.
   */
  private static final int    s_MIN_DIVIDER_POSITION = 100;
  private int                 m_dividerPosition;
  protected OuterNavigationPanel    m_outerNavigationPanel;
  protected ScriptSelectPanel m_scriptSelectPanel;
  protected ScriptManager     m_scriptManager;

  public RecordPlaybackScriptEditor(PanelParent parentPanel, PanelSelect parentSelection)
    {
    super(parentPanel,parentSelection,STATE_ID);
    initScriptEditor();
    }

  /**
   * HORIZONTAL_SPLIT places the two panels side by side, so the top component is the left one; the
   * divider starts at m_dividerPosition, which loadConfig sets.
   */
  private JSplitPane buildVerticalSplit(OuterNavigationPanel outerNavigationPanel, ScriptSelectPanel scriptSelectPanel)
    {
    JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    mainSplit.setDividerSize(5);
    mainSplit.setDividerLocation(m_dividerPosition);
    mainSplit.setTopComponent(outerNavigationPanel);
    mainSplit.setBottomComponent(scriptSelectPanel);
    mainSplit.setBackground(Color.black);
    return mainSplit;
    }

  @Override
  public void cleanup()
    {
    // Tears down the current manager and selection panel and builds fresh ones, then reattaches
    // them to the kept navigation panel before rebuilding the split; the old split is removed
    // first so only one stays in this panel.
    remove(m_navigateSelectSplit);
    m_scriptManager.cleanup();
    m_scriptSelectPanel.cleanup();
    createScriptManager();
    createScriptSelectPanel();
    m_outerNavigationPanel.reinit(this,getScriptManager(),m_scriptSelectPanel);
    m_scriptManager.setVDLPackageNavigation(m_outerNavigationPanel.getVDLPackageNavigation());
    m_scriptManager.setScriptSelectPanel(m_scriptSelectPanel);
    m_navigateSelectSplit = buildVerticalSplit(m_outerNavigationPanel,m_scriptSelectPanel);
    m_navigateSelectSplit.setBorder(null);
    add(m_navigateSelectSplit);
    // The tree is initialized only after the manager is linked to both panels, and the root, if
    // there is one, is then selected.
    m_scriptManager.initializeTree();
    RootWrapper root = (RootWrapper)m_scriptManager.getRootWrapper();
    if(root != null)
      root.selectInTree();
    }


  protected void createScriptSelectPanel()
    {
    m_scriptSelectPanel = new RecordPlaybackScriptSelectPanel(this);
    }

  protected void createScriptManager()
    {
    m_scriptManager = new RecordPlaybackScriptManager(getDataAccess(),getMainFrame());
    }

public URL getIcon16()
    {
    return UIDefines.IMG_VIEW_RECORD_PLAYBACK_SCRIPTS;
    }

public URL getIcon32()
    {
    return UIDefines.SIMG_RECORD_PLAYBACK_SCRIPT;
    }

public  String getIconTooltip()
    {
    return Messages.MSG_COMPONENT_RECORD_PLAYBACK_2;
    }

public String getButtonText()
    {
    return Messages.MSG_COMPONENT_HTMLP_ALIGNCENTERRECORDBRPLAYBACKPHTML;
    }

public String getMenuText()
    {
    return Messages.MSG_COMPONENT_RECORD_PLAYBACK_3;
    }

  @Override
public ScriptManager getScriptManager()
    {
    return m_scriptManager;
    }


  public ScriptSelectPanel getScriptSelectPanel()
    {
    return m_scriptSelectPanel;
    }

  public NavigationTree getTreeNavigation()
    {
    return m_outerNavigationPanel.getNavigationTree();
    }

  public VDLPackageNavigation getVDLPackageNavigation()
    {
    return m_outerNavigationPanel.getVDLPackageNavigation();
    }

  protected void initScriptEditor()
    {
    // The manager and selection panel must exist before the navigation panel, which receives both
    // in its constructor, and the manager can only be linked to the VDL package navigation once
    // that panel exists.
    createScriptManager();
    createScriptSelectPanel();
    m_outerNavigationPanel = new OuterNavigationPanel(this,m_scriptManager,m_scriptSelectPanel);
    m_navigateSelectSplit = buildVerticalSplit(m_outerNavigationPanel,m_scriptSelectPanel);
    m_navigateSelectSplit.setBorder(null);
    m_scriptManager.setVDLPackageNavigation(m_outerNavigationPanel.getVDLPackageNavigation());
    m_scriptManager.setScriptSelectPanel(m_scriptSelectPanel);
    add(m_navigateSelectSplit);
    m_scriptManager.initializeTree();
    RootWrapper root = (RootWrapper)m_scriptManager.getRootWrapper();
    if(root != null)
      root.selectInTree();
    }

public void loadConfig()
    {
    Rectangle bounds = getMainFrame().getBounds();
    if(m_mainFrame != null)
      {
      m_dividerPosition = m_mainFrame.getConfig().getInt(CONFIG_DIVIDER);
      }
    // Rejects a stored position of 50 or less, or one within 75 pixels of the frame's right edge,
    // and falls back to a fifth of the frame width but not less than 100; for a 1000-pixel frame
    // that is 200, and for a 400-pixel frame 80 is raised to 100.
    if(m_dividerPosition <= s_MIN_DIVIDER_POSITION / 2 || m_dividerPosition > bounds.width - 75)
      {
      m_dividerPosition = bounds.width / 5;
      if(m_dividerPosition <= s_MIN_DIVIDER_POSITION)
        m_dividerPosition = s_MIN_DIVIDER_POSITION;
      }
    }

  @Override
public void panelInvisible()
    {
    m_scriptSelectPanel.panelInvisible();
    }

  @Override
public void panelVisible()
    {
    // Registers this editor's selection panel as the current one before it is shown, so the
    // tracker points at it while it is visible.
    ScriptModelTracker.setCurrentScriptSelectPanel(m_scriptSelectPanel);
    m_scriptSelectPanel.panelVisible();
    }

  public void selectScript(String scriptID)
    {
    m_scriptSelectPanel.selectPanel(scriptID);
    }

public void unloadConfig()
    {
    if(m_mainFrame != null)
      {
      // Saves the divider's current location, which the next loadConfig reads back and clamps.
      m_mainFrame.getConfig().putInt(CONFIG_DIVIDER,m_navigateSelectSplit.getDividerLocation());
      }
    }

public Action[] getChildActions()
    {
    return m_outerNavigationPanel.getActions().toArray(new Action[0]);
    }

  @Override
public boolean supportsScript(Scriptset script)
    {
    // Only script sets flagged as record/playback scripts are handled by this editor.
    return script.getIsRecordplaybackScript();
    }

  }
