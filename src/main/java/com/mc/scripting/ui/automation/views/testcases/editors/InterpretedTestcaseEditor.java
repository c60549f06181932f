/*
 * Shows an interpreted test case's script inside a busy panel with a light top rule and hands
 * editing state, run callbacks, edit menu entries and cleanup to a ScriptPanelSupport. The
 * controller supplies the name, editability and models, while the support manages the script panel
 * placed in m_contentPanel. Subclasses may replace m_scriptPanelSupport after this constructor, so
 * each method reads the field at call time.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptPanel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.panels.BusyPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Arrays;

import javax.swing.BorderFactory;

public class InterpretedTestcaseEditor extends EditorBase<MetaScriptModel> implements ComponentSupportsReadOnly, EditorSupportsActivePosition,
ComponentSupportsCleanup
{
	private static final long serialVersionUID = 1L;

	protected final InterpretedTestcaseController m_testcaseController;
	protected final ScriptingContext m_context;

	protected final BusyPanel m_contentPanel;
	protected ScriptPanelSupport m_scriptPanelSupport;

	public InterpretedTestcaseEditor(InterpretedTestcaseController testcaseController, DeviceProvider deviceProvider, ScriptingContext context)
	{
		// Fails fast, since the busy label below and getName, setDescriptor and buildEditMenu all
		// dereference the controller.
		if (testcaseController == null)
			throw new IllegalArgumentException("No controller specified");

		m_testcaseController = testcaseController;

		m_context = context;
		m_contentPanel = new BusyPanel(true);
		m_contentPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		// The busy text is the loading message, a space, the test case name and "...".
		m_contentPanel.setBusyLabel(Messages.MSG_COMPONENT_LOADING_4 + " " + testcaseController.getName() + "...");
		m_contentPanel.setLayout(new BorderLayout());
		// deviceProvider may be null, as it is when the multi-device subclass calls this
		// constructor.
		m_scriptPanelSupport = new TestcaseScriptPanelSupport(m_testcaseController, m_context, m_contentPanel, deviceProvider, this);

		setLayout(new BorderLayout());
		add(m_contentPanel, BorderLayout.CENTER);
	}

	@Override
	public String getName()
	{
		return m_testcaseController.getName();
	}

	public void setDescriptor(String descriptor, boolean runUpdates)
	{
		// The read-only argument is taken from the controller's editability, not from
		// m_isReadOnly.
		m_scriptPanelSupport.setPanelState(descriptor, !m_testcaseController.isEditable(), runUpdates);
	}

	public void setActivePosition(Position position)
	{
		// Only XYPosition values reach the support; any other kind of position is ignored.
		if (position instanceof XYPosition)
			m_scriptPanelSupport.setActivePosition((XYPosition) position);
	}

	@Override
	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
		// The base flag is set first, then the support updates the script panel to match.
		m_scriptPanelSupport.setPanelState(readOnly);
	}

	@Override
	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	public void setScriptExecutionCallback(ScriptExecutionCallback callback)
	{
		m_scriptPanelSupport.setExecutionCallback(callback);
	}

	public void buildEditMenu(EditMenuModel model)
	{
		model.setUndoItem(new UndoLastFileModelAction(m_testcaseController.getModel().getTestcaseXML(), m_context));
		model.setRedoItem(new RedoLastFileModelAction(m_testcaseController.getModel().getTestcaseXML(), m_context));

		ScriptPanel scriptPanel = m_scriptPanelSupport.getScriptPanel();
		// The script panel's own edit items are added only when the support has a panel.
		if (scriptPanel != null)
			scriptPanel.buildEditMenu(model);

		// The extra item opens the variable editor for this test case's model.
		model.setExtraItemsAsActions(Arrays.asList(new EditScriptVariables(m_testcaseController.getModel(), m_testcaseController, m_context)));
	}

	@Override
	public void cleanup()
	{
		// The support is cleaned up before the busy panel that contains its components.
		m_scriptPanelSupport.cleanup();
		m_contentPanel.cleanup();
	}
}
