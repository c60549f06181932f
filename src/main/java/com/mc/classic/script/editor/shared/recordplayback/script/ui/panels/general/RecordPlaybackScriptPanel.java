/*
 * Shows one record/playback script set. initScriptPanel creates a RecordPlayBackScriptModel, flags
 * the script set as record/playback, and lays out the model's action panel beside either its test
 * suite panel or its script display, optionally followed by a phone selection panel. A
 * toolkit-wide mouse listener, registered through addEventListener, watches for the pointer
 * leaving the script display area; it then stops editing in the model's control and unregisters
 * itself. Hiding the panel also unregisters the listener before the base class handles the change.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlayBackScriptControl;
import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.RecordPlayBackScriptModel;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.script.panel.ui.panels.general.PhoneScriptSelectPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptPanel;
import com.mc.classic.script.panel.ui.panels.general.ScriptSelectPanel;
import com.mc.classic.ui.components.panel.SplitPanel;
import com.mc.obmodel.Scriptset;
import com.mc.studio.views.sidebar.panels.PanelParent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JSplitPane;

public class RecordPlaybackScriptPanel extends ScriptPanel
  {


private static final long serialVersionUID = 1L;

	public RecordPlaybackScriptPanel(PanelParent panelParent, ScriptManager manager, ScriptSelectPanel scriptSelectPanel,
		String scriptSetID)
		{
		super(panelParent, manager, scriptSelectPanel, scriptSetID);
		}


  public void removeEventListener()
    {
    // Unregisters the shared listener from the default toolkit; both the hide path and the
    // listener itself go through here.
    Toolkit.getDefaultToolkit().removeAWTEventListener(m_awtEventListener);
    }

  public void addEventListener()
    {
    // Registers for every mouse and mouse-motion event in the application, not just this panel's,
    // which is why the listener compares screen coordinates.
    Toolkit.getDefaultToolkit().addAWTEventListener(m_awtEventListener,AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
  @Override
public void panelInvisible()
    {
    // The listener is removed first so it stops reacting to mouse events once the panel is hidden.
    removeEventListener();
    super.panelInvisible();
    }


  @Override
public void panelVisible()
    {
    super.panelVisible();
    }

  /**
   * Builds nothing; all layout is done in initScriptPanel.
   */
  @Override
protected void initGUI(Scriptset scriptset)
    {
    }

  @Override
protected void initScriptPanel(PanelParent panelParent, ScriptManager manager, Scriptset scriptset, String scriptSetID,
		  ScriptSelectPanel scriptSelectPanel)
	{
	m_commonModel = new RecordPlayBackScriptModel(getMainFrame(), manager);

	// Sets the flag that RecordPlaybackScriptEditor.supportsScript checks.
	scriptset.setIsRecordplaybackScript(true);

    ((RecordPlayBackScriptModel)m_commonModel).setScriptPanel(this);

    setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
    setBackground(new Color(232,237,233));
    m_scriptSelectPanel = scriptSelectPanel;
    // Test suites show the model's test suite panel to the right of the action panel; other script
    // sets show the script display there. In both cases the divider sits 32 pixels in, and the
    // phone selection panel is created once and added only when m_addPhoneSelectPanel is set.
    if (scriptset.getIsTestsuite())
      {
        if(m_phoneSelectPanel == null)
          {
          m_phoneSelectPanel = new PhoneScriptSelectPanel(this,m_commonModel);
          }
        SplitPanel mainSplit = new SplitPanel(JSplitPane.HORIZONTAL_SPLIT,m_commonModel.getActionPanel(),((TestSuiteModel)m_commonModel).getTestSuitePanel());
        mainSplit.setBorder(null);
        mainSplit.setDividerPosition(32);
        mainSplit.setBackground(Color.WHITE);
        add(mainSplit);
        if(m_addPhoneSelectPanel)
          add(m_phoneSelectPanel);
      }
    else
      {
      MetaScriptModel metaScriptModel = ((MetaScriptModel)m_commonModel);
      if(m_phoneSelectPanel == null)
        m_phoneSelectPanel = new PhoneScriptSelectPanel(this,m_commonModel);
        SplitPanel mainSplit = new SplitPanel(JSplitPane.HORIZONTAL_SPLIT,metaScriptModel.getActionPanel(),metaScriptModel.getScriptDisplay());
        mainSplit.setBorder(null);
        mainSplit.setDividerPosition(32);
        mainSplit.setBackground(Color.WHITE);
        add(mainSplit);
        if(m_addPhoneSelectPanel)
          add(m_phoneSelectPanel);
      }
	}

  // Stops editing and unregisters itself once the mouse goes outside the script display area.
  private AWTEventListener m_awtEventListener = new AWTEventListener() {
         @Override
        public void eventDispatched(AWTEvent e)
           {
           // Events are ignored while the panel is hidden or not on screen, since
           // getLocationOnScreen requires a showing component.
           if(!isVisible() || !isShowing())
             {
             return;
             }
           MouseEvent mouseEvent = (MouseEvent)e;
           // The box starts one pixel inside the panel's screen origin and takes its size from the
           // script display; for a panel at (100,200) and a 400 by 300 display it covers x 101 to
           // 501 and y 201 to 501.
           int width = ((MetaScriptModel)m_commonModel).getScriptDisplay().getBounds().width;
           int height = ((MetaScriptModel)m_commonModel).getScriptDisplay().getBounds().height;
           int X = (int)getLocationOnScreen().getX() + 1;
           int Y = (int)getLocationOnScreen().getY() + 1;
           if(mouseEvent.getComponent() != null && mouseEvent.getComponent().isShowing())
             {
             // Converts the event point from the source component's coordinates to screen
             // coordinates so it can be compared with the box.
             Point locationOnScreen = mouseEvent.getComponent().getLocationOnScreen();
             locationOnScreen.x += mouseEvent.getX();
             locationOnScreen.y += mouseEvent.getY();
             // A point outside the box on any side ends editing, such as (520,250) in the example
             // above, and the listener then removes itself, so editing is stopped only once until
             // addEventListener is called again.
             if(locationOnScreen.x < X || locationOnScreen.y < Y || X + width < locationOnScreen.x || Y + height < locationOnScreen.y)
               {

               ((RecordPlayBackScriptControl)((MetaScriptModel)m_commonModel).getMetaControl()).stopEditing();
               removeEventListener();
               }
             }
           }

    };

  }
