package com.mc.classic.script.panel.scriptmodel.script;

import com.mc.classic.script.panel.model.ScriptManager;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.scriptmodel.RiggedJGoDocument;
import com.mc.classic.script.panel.scriptmodel.macroscript.menu.MenuScript;
import com.mc.classic.script.panel.ui.jgoviews.scriptdisplay.ScriptDisplay;
import com.mc.classic.script.panel.ui.panels.general.ScriptActionPanel;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;

/**
 * The main model for the script.
 */
public class ScriptModel extends MetaScriptModel {

	private static final String s_SCRIPT_TYPE_NAME = Messages.MSG_COMPONENT_SCRIPT_7;
	private static final String s_SCRIPT_TYPE_NAME_UPPER = Messages.MSG_COMPONENT_SCRIPT_8;

	protected ScriptControl m_scriptControl;
	protected ScriptDBControl m_scriptDBControl;

	protected ScriptExecutionModel m_scriptExecutionModel;
	protected ScriptExecutionControl m_scriptExecutionControl;

	/**
	 * Creates a new ScriptModel.
	 * @param mainFrame the MainFrame that owns the specified ScriptManager.
	 * @param scriptManager the ScriptManager.
	 */
	public ScriptModel(MainFrame mainFrame, ScriptManager scriptManager) {
		this(mainFrame, scriptManager, false);
	}

	/**
	 * Creates a new ScriptModel.
	 * @param mainFrame the MainFrame that owns the specified ScriptManager.
	 * @param scriptManager the ScriptManager.
	 * @param displayOnly whether this Script window is display only (true) or to display and edit (false).
	 */
	public ScriptModel(MainFrame mainFrame, ScriptManager scriptManager, boolean displayOnly) {
		super(mainFrame, scriptManager, s_SCRIPT_TYPE_NAME, s_SCRIPT_TYPE_NAME_UPPER, displayOnly);

		init();
	}

	/** Method that instantiates and initializes the ScriptDisplay object with this document. */
	protected void createScriptDisplay() {
		// The display is created after the execution control and before any initialize call.
		m_scriptDisplay = new ScriptDisplay(this);
		(m_scriptDisplay).setDocument(new RiggedJGoDocument(m_dataAccess));
	}

	/**
	 * Creates and initializes the controls, models, display and menus of this script.
	 */
	protected void init() {

		// Order matters: all objects are constructed first and then initialized, because
		// initialize methods read each other's models and controls through this model.
		initScriptControl();

		// Each subclass field is also assigned to the matching superclass field so both views
		// share one instance.
		m_metaDBControl = m_scriptDBControl = new ScriptDBControl(this);

		setScriptExecutionModel();

		createScriptExecutionControl();
		createScriptDisplay();


		m_scriptControl.initialize();
		m_scriptDBControl.initialize();

		m_scriptExecutionModel.initialize();
		m_scriptExecutionControl.initialize();

		// Built after initialization so the panel sees the action list set up by the execution
		// model.
		m_scriptActionPanel = new ScriptActionPanel(m_metaExecutionModel);
		m_menuScript = new MenuScript(this);

	}

	protected void createScriptExecutionControl() {
		m_metaExecutionControl = m_scriptExecutionControl = new ScriptExecutionControl(this);
	}

	protected void setScriptExecutionModel() {
		m_metaExecutionModel = m_scriptExecutionModel = new ScriptExecutionModel(this);
	}
	/**
	 * Initializes this meta control.
	 */
	protected void initScriptControl() {
		m_metaControl = m_scriptControl = new ScriptControl(this);
	}

	/**
	 * Method that returns the ScriptControl used by the ScriptModel.
	 * @return ScriptControl the ScriptControl used by the ScriptModel.
	 */
	public ScriptControl getScriptControl() {
		return m_scriptControl;
	}

	/**
	 * Method that returns the ScriptDBControl used by the ScriptModel.
	 * @return ScriptDBControl the ScriptDBControl used by the ScriptModel.
	 */
	public ScriptDBControl getScriptDBControl() {
		return m_scriptDBControl;
	}

	/**
	 * Returns the size of the grid in the script display.
	 * @return the size of the grid.
	 */
	public int getScriptDisplayGridSize() {
		// Fixed grid size in pixels for the script display.
		return 70;
	}

	/**
	 * Method that returns the ScriptExecutionModel used by the ScriptModel.
	 * @return ScriptExecutionModel the ScriptExecutionModel used by the ScriptModel.
	 */
	public ScriptExecutionModel getScriptExecutionModel() {
		return m_scriptExecutionModel;
	}

	/**
	 * Method that returns the ScriptExecutionControl used by the ScriptModel.
	 * @return ScriptExecutionControl the ScriptExecutionControl used by the ScriptModel.
	 */
	public ScriptExecutionControl getScriptExecutionControl() {
		return m_scriptExecutionControl;
	}

	/**
	 * Method to specify whether individual script elements can set their own slots.
	 * @return whether individual script elements can set their own slots.
	 */
	public boolean isDeviceSlotted() {
		return true;
	}

	/**
	 * Does nothing for this script model; listeners are cleaned up in cleanListeners.
	 */
	public void cleanup() {

	}

	/**
	 * Cleans up listeners for this Script window.
	 */
	public void cleanListeners() {
		super.scriptModelCleanup();
		if(m_scriptExecutionModel != null) {
			m_scriptExecutionModel.cleanup();
		}
		// Unlike the execution model, the execution control is not null-checked here.
		m_scriptExecutionControl.cleanup();
		// Collections are cleared last, after the models and controls have removed their
		// listeners.
		super.clearCollections();
	}
}
