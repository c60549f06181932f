package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors;

import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * Editor for a testcycle descriptor. Its content lives in a busy panel that shows a loading label
 * until the script panel support fills it, and all script panel work is handed to that support
 * object.
 */
public class TestcycleDescriptorEditor extends EditorBase<MetaScriptModel> implements ComponentSupportsReadOnly, EditorSupportsActivePosition, ComponentSupportsCleanup {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The controller being managed by this editor
	 */
	protected final TestcycleDescriptorController m_controller;

	/**
	 * The associated scripting context
	 */
	protected final ScriptingContext m_context;

	/**
	 * The main content panel for this editor (used to display messages)
	 */
	protected final BusyPanel m_contentPanel;

	/**
	 * The support for the script panel for this editor component
	 */
	protected final ScriptPanelSupport m_scriptPanelSupport;

	/***************************************************************************
	 * Parameterized Constructor
	 * 
	 * @param controller
	 *            The testcycle descriptor controller the current editor is
	 *            managing
	 **************************************************************************/
	public TestcycleDescriptorEditor(TestcycleDescriptorController controller, DeviceProvider deviceProvider, ScriptingContext context) {
		super();
		
		// A null controller is rejected at once, because getName, setDescriptor and setReadOnly
		// all dereference it with no further check.
		if (controller == null)
			throw new IllegalArgumentException("No controller specified");
		
		m_controller = controller;
		m_context = context;

		// The content panel must exist before the script panel support is built, since the support
		// is handed this panel to fill.
		m_contentPanel = new BusyPanel(true);
		m_contentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		// The busy label is built once from the controller name at construction, so renaming the
		// controller later does not change this text.
		m_contentPanel.setBusyLabel(Messages.MSG_COMPONENT_LOADING_4 + " " + controller.getName() + "...");
		m_contentPanel.setLayout(new BorderLayout());

		// The support gets this editor as its EditorBase, which ties script panel changes back to
		// this editor.
		m_scriptPanelSupport = new TestcycleScriptPanelSupport(m_controller, m_context, m_contentPanel, deviceProvider, this);

		setLayout(new BorderLayout());
		add(m_contentPanel, BorderLayout.CENTER);
	}
	
	/***************************************************************************
	 * Override to make the editor's tab name reflect that of the controller
	 * 
	 * @see com.mc.ui.framework.components.editors.EditorBase#getName()
	 **************************************************************************/
	@Override
	public String getName() {
		return m_controller.getName();
	}
	
	/***************************************************************************
	 * Set the descriptor script content for the associated testcycle controller
	 * 
	 * @param content
	 *            The raw descriptor content as an XML document
	 **************************************************************************/
	public void setDescriptor(String content, boolean doPanelUpdate) {
		// The read-only flag comes from the controller here, not from this editor's own state, so
		// a descriptor set on a non-editable controller is shown read-only even if
		// setReadOnly(false) was called before.
		m_scriptPanelSupport.setPanelState(content, !m_controller.isEditable(), doPanelUpdate);
	}

	/***************************************************************************
	 * {@inheritDoc}
	 * 
	 * @see com.mc.scripting.ui.common.views.EditorSupportsActivePosition#setActivePosition(com.mc.api.util.Position)
	 **************************************************************************/
	@Override
	public void setActivePosition(Position position) {
		// Only XYPosition is understood; any other Position type, and null, is ignored.
		if (position instanceof XYPosition) {
			m_scriptPanelSupport.setActivePosition((XYPosition)position);
		}
	}
	
	/***************************************************************************
	 * Override to update the script panel 
	 * 
	 * @see com.mc.ui.framework.components.editors.EditorBase#setReadOnly(boolean)
	 **************************************************************************/
	@Override
	public void setReadOnly(boolean readOnly) {
		// The base state is updated first so isReadOnly reports the new value before the panel is
		// rebuilt from the controller's current content.
		super.setReadOnly(readOnly);

		m_scriptPanelSupport.setPanelState(m_controller.getContent(), readOnly, true);
	}

	/***************************************************************************
	 * Override for consistency between this and setReadOnly
	 * 
	 * @see com.mc.ui.framework.components.editors.EditorBase#isReadOnly()
	 **************************************************************************/
	@Override
	public boolean isReadOnly() {
		// Reads the same field the base setReadOnly writes, so both methods always agree.
		return m_isReadOnly;
	}

	/***************************************************************************
	 * Wrapper for simple update to script panel
	 * 
	 * @param callback
	 **************************************************************************/
	public void setScriptExecutionCallback(ScriptExecutionCallback callback) {
		m_scriptPanelSupport.setExecutionCallback(callback);
	}
	
	/***************************************************************************
	 * Build a menu of editor actions based on the script's current state
	 * 
	 * @param editMenuModel
	 *            The edit menu model in which to build the menu items
	 **************************************************************************/
	public void buildEditMenu(EditMenuModel editMenuModel) {
		// Undo and redo work on the descriptor XML file model, not on the script panel, so they
		// are set even before a script panel exists.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_controller.getModel().getDescriptorXML(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_controller.getModel().getDescriptorXML(), m_context));
		
		ScriptPanel scriptPanel = m_scriptPanelSupport.getScriptPanel();
		// The script panel can still be null, for example while content is loading, and then only
		// the undo and redo items are added.
		if (scriptPanel != null) {
			scriptPanel.buildEditMenu(editMenuModel);
		}
	}
	
	/**
	 * Clean up supporting features - release any allocated resources, etc
	 */
	@Override
	public void cleanup() {
		m_scriptPanelSupport.cleanup();
	}
}
