package com.mc.scripting.ui.automation.views.actions.editors;

import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.views.components.editors.ActionScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

import org.eclipse.osgi.util.NLS;

/**
 * Editing panel for ActionScript editing.  
 *
 */
public class ActionScriptEditor extends EditorBase<MetaScriptModel> implements ComponentSupportsReadOnly, EditorSupportsActivePosition, ComponentSupportsCleanup {
	
	private static final long serialVersionUID = 1L;

	private final ActionScriptController m_actionScript;
	
	protected final ScriptingContext m_context;
	protected final BusyPanel m_contentPanel;
	protected final ScriptPanelSupport m_scriptPanelSupport;
	private boolean m_isReadOnly;
	

	/**
	 * Constructs a new <code>ActionScriptEditor</code> instance.
	 * 
	 * @param controller - The action script for editing. 
	 * @param context - The scripting context. 
	 */
	public ActionScriptEditor(ActionScriptController controller, DeviceProvider deviceProvider, ScriptingContext context) {
		
		// A null controller is rejected up front because the name, content and model are all read
		// from it later.
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		
		m_actionScript = controller;
		m_context = context;
		// The busy panel shows a loading label naming the script until the script panel support
		// fills it in.
		m_contentPanel = new BusyPanel(true);
		m_contentPanel.setBorder(BorderFactory.createMatteBorder(1,0,0,0, Color.lightGray));
		m_contentPanel.setLineWrap(true);
		m_contentPanel.setBusyLabel(NLS.bind("Loading implementation for \"{0}\"...", controller.getName()));
		m_contentPanel.setLayout(new BorderLayout());
		
		// The support object receives this editor and the content panel so it can place the script
		// panel into the content panel.
		m_scriptPanelSupport = new ActionScriptPanelSupport(m_actionScript, m_context, m_contentPanel, deviceProvider, this);
		
		// Editor panel set up
		setLayout(new BorderLayout());
		add(m_contentPanel, BorderLayout.CENTER);
		
	}

	
	/* (non-Javadoc)
	 * @see com.mc.ui.framework.components.editors.EditorBase#getName()
	 */
	@Override
	public String getName()
	{
		return m_actionScript.getName();
	}


	public void setDescriptor(String content, boolean doPanelUpdate) {
		// The panel is read-only whenever the controller reports the script as not editable,
		// regardless of the editor's own read-only flag.
		m_scriptPanelSupport.setPanelState(content, !m_actionScript.isEditable(), doPanelUpdate);
	}


	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.common.views.EditorSupportsActivePosition#setActivePosition(com.mc.api.util.Position)
	 */
	@Override
	public void setActivePosition(Position newPosition) {
		if (newPosition instanceof XYPosition)
			m_scriptPanelSupport.setActivePosition((XYPosition)newPosition);
	}


	/**
	 * Sets the editor to read-only mode.  
	 * 
	 * @param readOnly - If <code>true</code> the editor is set to read only mode; otherwise, not set to read only
	 * mode (edit mode).
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		m_isReadOnly = readOnly;
		// Switching mode reloads the controller's current content into the panel, so unsaved panel
		// state is replaced by what the controller holds.
		m_scriptPanelSupport.setPanelState(m_actionScript.getContent(), readOnly, true);
	}
	
	
	/**
	 * Returns <code>true</code> if the editor is in read only mode; otherwise, returns <code>false</code>.
	 * 
	 * @return <code>true</code> if the editor is in read only mode; otherwise, returns <code>false</code>.
	 */
	@Override
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	
	
	/**
	 * Sets the script execution callback.
	 *  
	 * @param callback - A ScriptExecutionCallback instance
	 * that is called when the user attempts to execute the script.
	 */
	public void setScriptExecutionCallback(ScriptExecutionCallback callback) {
		m_scriptPanelSupport.setExecutionCallback(callback);
	}


	public void buildEditMenu(EditMenuModel editMenuModel) {
		// Undo and redo act on the descriptor file of the model, not on the text in the script
		// panel.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_actionScript.getModel().getDescriptorFile(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_actionScript.getModel().getDescriptorFile(), m_context));
		
		ScriptPanel scriptPanel = m_scriptPanelSupport.getScriptPanel();
		// The script panel may not exist yet, for example while content is still loading, so its
		// own edit items are added only when present.
		if (scriptPanel != null)
			scriptPanel.buildEditMenu(editMenuModel);
	}


	public ScriptPanelSupport getScriptPanelSupport() {
		return m_scriptPanelSupport;
	}


	@Override
	public void cleanup() {
		
		// The script panel support is cleaned first, before the components it placed are removed.
		m_scriptPanelSupport.cleanup();
		
		if (m_contentPanel != null) {
			m_contentPanel.removeAll();
			// Removing children from both the content panel and this editor detaches the component
			// tree before the busy panel releases its own resources.
			removeAll();
			m_contentPanel.cleanup();
		}
	}
	
}
