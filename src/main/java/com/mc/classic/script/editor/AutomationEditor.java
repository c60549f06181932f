/*
 * Sidebar editor that shows either the scripts module or the test-suite module. A card pane on the
 * left switches between the two modules' navigation panels, and a horizontal split puts the
 * matching scripting panel on the right. The card pane's selected key is the shared state that the
 * switch actions, panelVisible and panelInvisible consult to decide which module to notify.
 * loadConfig derives the divider position from the stored config and the frame width, and
 * unloadConfig writes the live divider location back under the same key.
 */
package com.mc.classic.script.editor;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptManagerProvider;
import com.mc.classic.script.panel.ui.panels.module.ScriptModule;
import com.mc.classic.script.panel.utils.ScriptModelTracker;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.frame.panes.DCCardPane;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;
import com.mc.ui.framework.UIDefines;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class AutomationEditor extends PanelEditor implements PropertyChangeListener, ScriptManagerProvider {

  public static final String s_SEPARATOR = ":";
  public static final String s_PANELTYPE_DASH = "DASH";
  public static final String s_PANELTYPE_LIVE = "LIVE";
  public static final String s_PANELTYPE_OVER = "OVER";
  /**
   * These component keys serve both as action labels and as the card pane's selection keys, so any
   * comparison with getSelected must use these exact strings.
   */
  public static final String s_COMP_SCRIPTS = Messages.MSG_COMPONENT_SCRIPTS_3;
  public static final String s_COMP_TESTSUITES = Messages.MSG_COMPONENT_TEST_SUITES_2;
  public static final String s_COMP_DASHBOARD = Messages.MSG_COMPONENT_DASHBOARD;
  /**
   * State id of this editor
   */
  private static final String STATE_ID = "AUTOMATION";
  /**
   * config key of the divider position
   */
  protected static String CONFIG_DIVIDER = "DividerPositionAutomationEditor";
  /**
   * divider can't be smaller than this
   */
  private static final int s_MIN_DIVIDER_POSITION = 214;
  /**
   * Starts at zero and gets a value only in loadConfig; buildSplit reads it when the split is
   * created.
   */
  protected int m_dividerPosition;
    
  /**
   * Returned by getChildActions; initActions fills indexes 0 and 1.
   */
  private AbstractAction[] m_actions = new AbstractAction[3];

  /**
   * Scripts module
   */
  protected ScriptModule m_scriptModule;
  /**
   * Testsuite module
   */
  protected ScriptModule m_testSuiteModule;
  /**
   * Split containing navigation panel and scripting panel
   */
  protected JSplitPane m_split;
  /**
   * Card pane with mode switcher and navigation panel
   */
  protected DCCardPane m_cardPane;

  /**
   * Constructor that accepts references to the parent panel and selection area.
   *
   * @param parentPanel The parent panel.
   * @param parentSelection Additional parent properties.
   */
  public AutomationEditor(PanelParent parentPanel, PanelSelect parentSelection) {
    super(parentPanel, parentSelection, STATE_ID);

    // Each module receives this editor, its scripting type and a distinct name string; the scripts
    // module supplies the right-hand panel shown first.
    m_scriptModule = new ScriptModule(this,
      ScriptManager.ScriptingType.SCRIPTS, "AutomationScripts");

    m_testSuiteModule = new ScriptModule(this,
      ScriptManager.ScriptingType.TESTSUITES, "AutomationTestsuite");

    // card pane with the module switcher
    m_cardPane = new DCCardPane(true);
    m_cardPane.setFocusable(false);
    m_cardPane.setBackground(Color.WHITE);
    
    // actions for switching the main modules
    initActions();

    // scripts and testsuite navigation panel
    m_cardPane.addLayoutComponent(m_scriptModule.getNavigationPanel(), s_COMP_SCRIPTS);
    // Both navigation panels are registered under the component keys, so selecting a key shows
    // that module's navigation and the actions can test getSelected against the same keys.
    m_cardPane.addLayoutComponent(m_testSuiteModule.getNavigationPanel(), s_COMP_TESTSUITES);
    // module selection
    m_cardPane.select(s_COMP_SCRIPTS);

    // split with navigation (left side) and scripting panel (right side)
    m_split = buildSplit(m_cardPane, m_scriptModule.getScriptingPanel());
    // The split built above pairs the initial scripts selection with the scripts panel, so both
    // sides agree before any action runs.
    m_split.setBorder(null);
    add(m_split);

  }

  /**
   * For a horizontal split the top component is the left side and the bottom component is the
   * right side, so navigation sits on the left and scripting on the right, with a 5-pixel divider
   * at m_dividerPosition.
   */
  protected JSplitPane buildSplit(JComponent left, JComponent right) {
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    split.setDividerSize(5);
    split.setDividerLocation(m_dividerPosition);
    split.setTopComponent(left);
    split.setBottomComponent(right);
    split.setBackground(Color.white);
    return split;
  }

  @Override
  public void cleanup() {
    super.cleanup();
  }

  /**
   * Initialization of actions that can be used as button as well as in a menu
   */
  private void initActions() {
    // Returns early when scripts is already selected, so a repeated click does not redo the swap.
    // Otherwise it selects the scripts card, puts the scripts panel on the right, hides the
    // test-suite panel before showing the scripts one, and makes that panel current in
    // ScriptModelTracker.
    m_actions[0] = new AbstractAction(s_COMP_SCRIPTS) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (s_COMP_SCRIPTS.equals(m_cardPane.getSelected())) {
          return;
        }
        // select scripting component navigation panel
        m_cardPane.select(s_COMP_SCRIPTS);
        m_split.setRightComponent(m_scriptModule.getScriptingPanel());
        m_testSuiteModule.getScriptingPanel().panelInvisible();
        m_scriptModule.getScriptingPanel().panelVisible();
        ScriptModelTracker.setCurrentScriptSelectPanel(m_scriptModule.
          getScriptingPanel());
      }
    };

    // Mirror of the scripts action, with the roles of the two modules swapped.
    m_actions[1] = new AbstractAction(s_COMP_TESTSUITES) {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (s_COMP_TESTSUITES.equals(m_cardPane.getSelected())) {
          return;
        }
        // select testsuite component navigation panel
        m_cardPane.select(s_COMP_TESTSUITES);
        m_split.setRightComponent(m_testSuiteModule.getScriptingPanel());
        m_scriptModule.getScriptingPanel().panelInvisible();
        m_testSuiteModule.getScriptingPanel().panelVisible();
        ScriptModelTracker.setCurrentScriptSelectPanel(m_testSuiteModule.
          getScriptingPanel());
      }
    };

  }

  @Override
  public void panelInvisible() {
    // Only the selected module is told it became invisible, because only its panel is on the
    // right; the cursor is then reset to the default.
    String selected = m_cardPane.getSelected();
    if (s_COMP_SCRIPTS.equals(selected)) {
      m_scriptModule.getScriptingPanel().panelInvisible();
    } else if (s_COMP_TESTSUITES.equals(selected)) {
      m_testSuiteModule.getScriptingPanel().panelInvisible();
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  @Override
  public void panelVisible() {
    // Repeats the steps the switch actions perform for the selected module, showing its panel and
    // registering it with ScriptModelTracker, so the tracker points at the visible panel when the
    // editor returns.
    String selected = m_cardPane.getSelected();
    if (s_COMP_SCRIPTS.equals(selected)) {
      m_scriptModule.getScriptingPanel().panelVisible();
      ScriptModelTracker.setCurrentScriptSelectPanel(m_scriptModule.
        getScriptingPanel());

    }
    if (s_COMP_TESTSUITES.equals(selected)) {
      m_testSuiteModule.getScriptingPanel().panelVisible();
      ScriptModelTracker.setCurrentScriptSelectPanel(m_testSuiteModule.
        getScriptingPanel());

    }
  }

  /**
   * Replaces the stored position when it is 50 or less, or when it lies within 75 pixels of the
   * frame's width, with a fifth of the width raised to at least 214. For a 1200-pixel frame a
   * stored 1180 exceeds 1125, so it becomes 240; for a 1000-pixel frame the fifth is 200, which is
   * raised to 214.
   */
  public void loadConfig() {
    Rectangle bounds = getMainFrame().getBounds();
    if (m_mainFrame != null) {
      this.m_dividerPosition = m_mainFrame.getConfig().getInt(CONFIG_DIVIDER);
    }
    if (m_dividerPosition <= 50 || m_dividerPosition > bounds.width - 75) {
      this.m_dividerPosition = bounds.width / 5;
      if (m_dividerPosition <= s_MIN_DIVIDER_POSITION) {
        m_dividerPosition = s_MIN_DIVIDER_POSITION;
      }
    }

  }

  /**
   * Saves the split's live divider location rather than m_dividerPosition, so a divider the user
   * dragged is what the next loadConfig reads.
   */
  public void unloadConfig() {
    if (m_mainFrame != null) {
      m_mainFrame.getConfig().putInt(CONFIG_DIVIDER, m_split.getDividerLocation());
    }
  }

  public String getButtonText() {
    return Messages.MSG_COMPONENT_AUTOMATION;

  }

  public String getMenuText() {
    return Messages.MSG_COMPONENT_AUTOMATION_EDITOR;
  }

  public URL getIcon24() {
    return UIDefines.IMG_VIEW_AUTOMATION;
  }

  /**
   * Both icon sizes return the same image.
   */
  public URL getIcon16() {
    return UIDefines.IMG_VIEW_AUTOMATION;
  }

  public String getIconTooltip() {
    return Messages.MSG_COMPONENT_AUTOMATION_EDITOR_2;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  public ScriptModule getScriptModule() {
    return m_scriptModule;
  }

  public ScriptModule getTestsuiteModule() {
    return m_testSuiteModule;
  }

  /**
   * Returns the internal array itself, so callers share it with this editor.
   */
  public Action[] getChildActions() {
    return m_actions;
  }

  /**
   * Checks the scripts module first and returns the manager of whichever module is visible;
   * returns null when neither module is visible.
   */
  @Override
  public ScriptManager getScriptManager() {
    if (getScriptModule().isVisible()) {
      return getScriptModule().getScriptManager();
    } else if (getTestsuiteModule() != null && getTestsuiteModule().isVisible()) {
      return getTestsuiteModule().getScriptManager();
    } else {
      return null;
    }
  }

  /**
   * A script is supported exactly when it is flagged as a test suite.
   */
  @Override
  public boolean supportsScript(Scriptset script) {
    return script.getIsTestsuite();
  }

}
