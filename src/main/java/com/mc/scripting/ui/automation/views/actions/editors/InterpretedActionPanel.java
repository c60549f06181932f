/*
 * Lists an interpreted action's action script implementations and opens the editor for one of
 * them. refreshItems fills the selector table with the controller's existing scripts and with the
 * attribute values that have no implementation yet. setActiveDevice looks up the implementation
 * for a device and opens its editor in this panel. setActivePosition forwards a position to
 * whichever editor is currently open, if that editor accepts positions.
 */
package com.mc.scripting.ui.automation.views.actions.editors;

import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ImplementableFileCollectionModel;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;
import com.mc.scripting.ui.common.views.components.tables.selector_table.ImplementableControllersSelectorTable;

import java.awt.Component;
import java.util.Collection;

public class InterpretedActionPanel extends ImplementableFileEditorBase<ActionScriptController> implements EditorSupportsActivePosition {

	private static final long serialVersionUID = 1L;

	private final InterpretedActionController m_controller;
	private final ImplementableControllersSelectorTable<ActionScriptController> m_selectorTable;
	
	/**
	 * Constructs a new <code>InterpretedActionPanel</code> instance.
	 *  
	 * @param actionController - The interpreted action controller defining this panel.
	 * @param context - The scripting context.
	 */
	public InterpretedActionPanel(InterpretedActionController actionController, ScriptingContext context) {
		
		super("edit_action", actionController, actionController.getProject(), context);
		
		m_controller = actionController;
		
		// The controller's model is cast to ImplementableFileCollectionModel; a model of another
		// type throws ClassCastException here.
		m_selectorTable = new ImplementableControllersSelectorTable<ActionScriptController>((ImplementableFileCollectionModel) actionController.getModel(), context);
		setSelectorTable(m_selectorTable);
		
	}
	
	
	/**
	 * Configures the content table to display the available and unimplemented groups.
	 */
	@Override
	public void refreshItems() {
	
		Collection<ActionScriptController> actionScripts = m_controller.getActionScripts();
		Collection<String> unimplementedAttributes = m_controller.getModel().getUnimplementedAttributeValues();
		// Implemented scripts and unimplemented attribute values are passed together, so the table
		// can show both groups.
		m_selectorTable.setTableItems(actionScripts, unimplementedAttributes);
		
		// The filter panel is updated after the items change, so its state matches the new
		// contents.
		updateFilterPanelState();
	}
	
	
	@Override
	public void setActiveDevice(DeviceModel device) {
		
		// A null result means the device has no implementation, and then no editor is opened.
		ActionScriptController targetActionScript = (ActionScriptController) findImplementation(device);
		
		if (targetActionScript != null)
			targetActionScript.openEditor(this);
	}


	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.common.views.EditorSupportsActivePosition#setActivePosition(com.mc.api.util.Position)
	 */
	@Override
	public void setActivePosition(Position newPosition) {
		Component openEditor = getOpenEditor();
		// Both checks must pass; a non-XY position, or an open editor that does not accept
		// positions, is silently ignored.
		if (openEditor instanceof EditorSupportsActivePosition && newPosition instanceof XYPosition) {
			EditorSupportsActivePosition editor = (EditorSupportsActivePosition) openEditor;
			editor.setActivePosition((XYPosition)newPosition);
		}
	}
	
}
