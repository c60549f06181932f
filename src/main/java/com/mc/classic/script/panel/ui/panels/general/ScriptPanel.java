/*
 * Builds and drives the editor panel for one scriptset: the constructor resolves the scriptset
 * from its "S"-prefixed ID, initScriptPanel picks a model for its kind (test suite, monitor, macro
 * or plain script), and initGUI lays out that model's views next to a phone selection panel. The
 * model, held in m_commonModel, is the state every later call reads. panelVisible and
 * panelInvisible are the paired activation hooks: they show or hide the scriptset's desktop
 * virtual group, start or clean up execution control, swap the cursor, and tell the editor change
 * listener which top menus to show.
 */
package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.model.ScriptWrapper;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.menu.MenuZoom;
import com.mc.classic.script.panel.scriptmodel.monitorscript.MonitorScriptModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.script.panel.testsuitemodel.TestSuiteModel;
import com.mc.classic.ui.components.menu.ActionMenuItem;
import com.mc.classic.ui.components.panel.SplitPanel;
import com.mc.classic.ui.components.phone.select.PhoneSelectPanel;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Scriptset;
import com.mc.studio.components.jgoviews.scriptcommands.ScriptCommands;
import com.mc.studio.listeners.DAStudioEditorChangeListener;
import com.mc.studio.views.menubar.TopMenuSection;
import com.mc.studio.views.sidebar.panels.PanelChild;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.ui.framework.UIDefines;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Panel wrapper for script editors and interfaces
 */
public class ScriptPanel extends PanelParent
{
	private static final long serialVersionUID = 1L;
    
	// Prefix name fragment for Swing virtual groups
    public static final String s_VIRTUAL_GROUP_PREFIX = "SCRIPTSET_";
    
    // Fields

	protected ICommonModel m_commonModel;
	/**
	 * Either supplied by the caller or, when null, created by initGUI once the model exists.
	 */
	protected PhoneSelectPanel m_phoneSelectPanel;
	/**
	 * The owning selector, read by getIsSelectedPanel to check whether this panel is the current
	 * selection.
	 */
	protected ScriptSelectPanel m_scriptSelectPanel;
	/**
	 * True only when no phone panel was passed in; in that case initGUI creates one and adds it to
	 * this panel's own layout, otherwise the caller owns and places it.
	 */
	protected boolean m_addPhoneSelectPanel;
	
	// Receives editor activation updates for the main frame menus and status bars.
	protected DAStudioEditorChangeListener m_editorChangeListener = null;
	
    // Constructor

	/**
	 * Constructor
	 * @param parentPanel
	 * @param manager
	 * @param scriptSelectPanel
	 * @param scriptSetID
	 */
	public ScriptPanel(PanelParent parentPanel, ScriptManager manager, ScriptSelectPanel scriptSelectPanel, String scriptSetID)
	{
		this(parentPanel, manager, scriptSelectPanel, scriptSetID, null);
	}

	/**
	 * Constructor
	 * @param parentPanel
	 * @param manager
	 * @param scriptSelectPanel
	 * @param scriptSetID
	 * @param phoneSelectPanel
	 */
	public ScriptPanel(PanelParent parentPanel, ScriptManager manager, ScriptSelectPanel scriptSelectPanel, String scriptSetID, PhoneSelectPanel phoneSelectPanel)
	{
		super(parentPanel, scriptSelectPanel, scriptSetID);

		// The main frame doubles as the listener that receives the activation and deactivation
		// events with this editor's menus.
		m_editorChangeListener = m_mainFrame;
		m_scriptSelectPanel = scriptSelectPanel;
		m_phoneSelectPanel = phoneSelectPanel;
		// Must be recorded before initGUI fills m_phoneSelectPanel, because afterwards the field
		// is never null.
		m_addPhoneSelectPanel = m_phoneSelectPanel == null;
		
		// The ID's first character is dropped before parsing, so "S42" looks up scriptset 42; an
		// ID without a numeric tail throws NumberFormatException.
		Scriptset scriptset = parentPanel.getDataAccess().findObject(Scriptset.class, Integer.parseInt(scriptSetID.substring(1)));
		// The model must exist before initGUI, which casts and lays out m_commonModel's panels.
		initScriptPanel(parentPanel, manager, scriptset, scriptSetID, scriptSelectPanel);
		initGUI(scriptset);
	}
	
	// Inner Method

	/**
	 * Builds the layout for the scriptset's editor type
	 * @param scriptset
	 */
    protected void initGUI(Scriptset scriptset)
    {
    	// Horizontal box: the split editor area on the left, then the phone panel to its right
    	// when this panel owns it.
    	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBackground(UIDefines.COLOR_PANEL_BACKGROUND);
    	// This test matches the one initScriptPanel uses to choose TestSuiteModel, which is what
    	// makes the cast below hold.
    	if (scriptset.getIsTestsuite())
		{
    		if (m_phoneSelectPanel == null)
    			m_phoneSelectPanel = new PhoneScriptSelectPanel(this, m_commonModel);
    		SplitPanel mainSplit = new SplitPanel(1, m_commonModel.getActionPanel(), ((TestSuiteModel)m_commonModel).getTestSuitePanel());
    		
        	mainSplit.setBorder(null);
    		mainSplit.setDividerPosition(32);
    		mainSplit.setBackground(Color.WHITE);
    		add(mainSplit);
    		if (m_addPhoneSelectPanel)
    			add(m_phoneSelectPanel);
    	}
    	else
    	{
    		MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
    		
    		// Monitor models get a monitor-mode command palette; macro and plain script models
    		// share the same one.
    		boolean isMonitorEditor = false;
    		if (metaScriptModel instanceof MonitorScriptModel)
    			isMonitorEditor = true;

    		ScriptCommands scriptCommands = new ScriptCommands(scriptset, isMonitorEditor);
			if (m_phoneSelectPanel == null)
				m_phoneSelectPanel = new PhoneScriptSelectPanel(this, m_commonModel);

    		PanelChild innerScriptPanel = new PanelChild(this);

            innerScriptPanel.setLayout(new BorderLayout());
            
            // The palette chooses its own BorderLayout edge, leaving the centre to the script
            // display.
            innerScriptPanel.add(scriptCommands, scriptCommands.getAnchorName());
            innerScriptPanel.add(metaScriptModel.getScriptDisplay(), BorderLayout.CENTER);
            // The scroll pane keeps the editor usable at a 200×200 minimum when the split leaves
            // little room.
            JScrollPane innerPanelWrapper = new JScrollPane(innerScriptPanel);
            innerPanelWrapper.setMinimumSize(new Dimension(200, 200));
            
            	
    		SplitPanel mainSplit = new SplitPanel(1, metaScriptModel.getActionPanel(), innerPanelWrapper);
    		mainSplit.setBorder(null);
    		mainSplit.setDividerPosition(32);
    		mainSplit.setBackground(Color.WHITE);
    		add(mainSplit);
    		if (m_addPhoneSelectPanel)
    			add(m_phoneSelectPanel);
    	}
    }

	/**
     * Pulls from existing script repositories to display an editor
     * @param parentPanel
     * @param manager
     * @param scriptset
     * @param scriptSetID
     * @param scriptSelectPanel
     */
    protected void initScriptPanel(PanelParent parentPanel, ScriptManager manager, Scriptset scriptset, String scriptSetID, ScriptSelectPanel scriptSelectPanel)
    {
    	// Only macro scripts get their active script set from the manager's wrapper below.
    	boolean isMacroScript = false;
    	if (scriptset.getIsTestsuite())
    		m_commonModel = new TestSuiteModel(this, getMainFrame());
    	else
    	{
    		// Precedence is test suite, then a nonzero monitor ID, then macro, then plain script;
    		// the first match wins.
    		if (scriptset.getScriptMonitorID() != 0)
    			m_commonModel = new MonitorScriptModel(getMainFrame(), manager, scriptset.getCheckedOutScript());
    		else
    		{
    			if (ResourceUtil.isMacro(scriptset))
    			{
    				isMacroScript = true;
    				// The macro model gets a device tracker only when a phone panel was passed in,
    				// because initGUI has not yet created the panel that would otherwise be used.
    				m_commonModel = new MacroScriptModel(getMainFrame(), manager, m_phoneSelectPanel != null ? m_phoneSelectPanel.getPhoneSelectModel().getDeviceTracker() : null);
        		}
    			else
    				m_commonModel = new ScriptModel(getMainFrame(), manager);
    		}
    	}
		// Looked up for every kind, but used only for macro scripts; a null wrapper leaves the
		// model with no active script.
		ScriptWrapper wrapper = (ScriptWrapper)manager.findWrapper(scriptset);
		if (m_commonModel instanceof MetaScriptModel)
		{
			if (wrapper != null)
			{
				MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
				if (isMacroScript)
					metaScriptModel.setActiveScript(wrapper.getScript());
	    	}
		}
    }
    
    // Getters
    
    /**
	 * Gets the m_commonModel
	 * @return the m_commonModel
	 */
	public ICommonModel getCommonModel()
	{
		return m_commonModel;
	}

    // Panel Overrides

	/**
	 * When the panel becomes visible
	 */
	@Override
	public void panelVisible()
	{
		// Test-suite models skip the script display, wrapper registration and virtual group steps
		// and go straight to execution control and menus.
		if (m_commonModel instanceof MetaScriptModel)
		{
			MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
			m_phoneSelectPanel.panelVisible();

   			if (metaScriptModel.getScriptDisplay() != null) {
				metaScriptModel.getScriptDisplay().panelVisible();
	    	}
			
			// Register this panel with the script's wrapper in the manager.
			if (metaScriptModel != null && metaScriptModel.getScript() != null && metaScriptModel.getManager() != null)
			{
				// Registering with the wrapper lets the manager find the panel that is currently
				// showing this scriptset.
				ScriptWrapper wrapper = (ScriptWrapper)metaScriptModel.getManager().findWrapper(metaScriptModel.getScript().getScriptset());
				if (wrapper != null)
					wrapper.setScriptPanel(this);
			}
			
			// The virtual group is created and switched to only for the user who has the script
			// checked out.
			if (metaScriptModel.getScript() != null && metaScriptModel.isCheckedOutUser())
			{
				int tempID = metaScriptModel.getScript().getScriptset().getObjectTempID();
				// A negative temp ID wins over the stored ID; for example, temp ID -3 gives
				// "SCRIPTSET_-3", while temp ID 0 with ID 17 gives "SCRIPTSET_17". panelInvisible
				// builds the same string so it hides the matching group.
				String id = s_VIRTUAL_GROUP_PREFIX + (tempID < 0 ? tempID : metaScriptModel.getScript().getScriptset().getID());
				m_mainFrame.getDesktopPane().createVirtualGroup(id);
				m_mainFrame.getDesktopPane().switchVirtualGroup(id, true);			
				System.err.println("ScriptPanel - panelVisible - virtual group: " + id);
			}
		}
    	m_commonModel.getCommonExecutionControl().reinitialize();
		m_phoneSelectPanel.panelVisible();
		// The model supplies the cursor to show here, and panelInvisible restores the model's
		// saved cursor.
		m_mainFrame.setCursor(m_commonModel.getCursor());
		
		// Fired last so the listener sees the panel already set up.
		fireEditorActivatedEvent();
	}

	/**
	 * Creates a menu clone of the active common menu
	 * @return TopMenuSection
	 */
    private TopMenuSection createCommonMenu()
    {
        return new TopMenuSection(Messages.MSG_COMPONENT_SCRIPT, "5000-scriptpanel")
        {
            @Override
            public JMenu buildMenu()
            {
                // Copies only action items and separators into a new menu.
                JMenu mnuClone = new JMenu();
                // Each call builds a new menu. Swing lets a component have only one parent, so
                // adding the model's own items would pull them out of its menu. Each copy wraps
                // the same Action, so enabled state and handlers stay shared, and any item that is
                // neither an action item nor a separator is dropped.
                for (Component item : m_commonModel.getMenu().getMenuComponents())
                {                   
                    if (item instanceof ActionMenuItem)
                    {
                        ActionMenuItem ami = (ActionMenuItem)item;
                        mnuClone.add(new ActionMenuItem(ami.getAction()));                          
                    }
                    else if (item instanceof JSeparator)
                        mnuClone.addSeparator();
                }
                return mnuClone;
            }
        };
    }
    
    /**
     * Creates the zoom menu section
     * @return TopMenuSection
     */
    private TopMenuSection createZoomMenu()
    {
        // A new zoom menu is built for the main frame every time the section is requested.
        return new TopMenuSection(Messages.MSG_COMPONENT_ZOOM, "5100-zoom")
        {
            @Override
            public JMenu buildMenu()
            {
            	return new MenuZoom(m_mainFrame);                     
            }
        };
    }
    
	/**
	 * When the panel is disabled
	 */
	@Override
	public void panelInvisible()
    {
		// The group is hidden whether or not the user has the script checked out, which is looser
		// than the check in panelVisible.
		if (m_commonModel instanceof MetaScriptModel)
		{
			MetaScriptModel metaScriptModel = (MetaScriptModel)m_commonModel;
			if (metaScriptModel.getScript() != null && metaScriptModel.getScript().getScriptset() != null)
			{
				int tempID = metaScriptModel.getScript().getScriptset().getObjectTempID();
				String id = s_VIRTUAL_GROUP_PREFIX + (tempID < 0 ? tempID : metaScriptModel.getScript().getScriptset().getID());
				m_mainFrame.getDesktopPane().hideVirtualGroup(id);
				System.err.println("ScriptPanel - panelInvisible - virtual group: " + id);
			}
		}
    	// Reverses panelVisible: execution control is cleaned up, the slot configuration dialog is
    	// closed, and the cursor is restored before the deactivation event goes out.
    	m_commonModel.getCommonExecutionControl().cleanup();
		if (m_phoneSelectPanel != null) m_phoneSelectPanel.panelInvisible();
		m_commonModel.getCommonControl().hideSlotConfigDialog();
		m_mainFrame.setCursor(m_commonModel.getSavedCursor());

		fireEditorDeactivatedEvent();
	}
	
	/**
	 * If the panel is selected in the view
	 * @return boolean
	 */
	public boolean getIsSelectedPanel()
	{
		// Identity check, so another panel for the same scriptset does not count as selected.
		return m_scriptSelectPanel.getSelectedScriptPanel() == this;
	}
	
	/**
	 * Invoked to trigger updates of toolbar and top menu sections when the editor is activated.
	 */
	protected void fireEditorActivatedEvent()
	{
		List<TopMenuSection> menus = new ArrayList<TopMenuSection>();
		
		// Script-based editors offer their command menu plus zoom, and test suites offer zoom
		// only.
		if (m_commonModel instanceof MetaScriptModel)
		{
			menus.add(createCommonMenu());
	        menus.add(createZoomMenu());
		}
		else
		{
			menus.add(createZoomMenu());
		}
		
		// The event carries this panel's ID and name, an empty string, the menu sections, an empty
		// second list and null.
		m_editorChangeListener.editorActivated(new DAStudioEditorChangeListener.EditorActivatedEvent(this, getID(), getName(), "", menus, new ArrayList<TopMenuSection>(), null));
	}
	
	/**
	 * Invoked to trigger updates of toolbar and top menu sections when the editor is deactivated.
	 */
    protected void fireEditorDeactivatedEvent()
	{
		List<TopMenuSection> menus = new ArrayList<TopMenuSection>();

		if (m_commonModel instanceof MetaScriptModel)
		{
			menus.add(createCommonMenu());
	        menus.add(createZoomMenu());
		}
		else
		{
			menus.add(createZoomMenu());
		}
		
		// Carries the same menu set as activation, so the listener can take down what it put up.
		m_editorChangeListener.editorDeactivated(new DAStudioEditorChangeListener.EditorDeactivatedEvent(this, getID(), getName(), "", menus, new ArrayList<TopMenuSection>(), null));
	}
}
