/*
 * Hosts the editor for a multi-device interpreted test case together with its toolbars, and
 * starts, debugs, pauses and stops its runs. The constructor passes the project's device filter
 * and the controller's slot names to the inherited multi-device panel, builds the idle toolbar
 * (run, advanced run, check-out widget) and the active one (pause, stop), then creates the editor
 * and forwards each content change to the controller. When a run or debug is started, the devices
 * chosen per slot index are turned by resolveSlotNames into a map keyed by slot name and handed to
 * a RunScript or DebugScript action that is fired at once.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.PauseScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.AdvancedMultiDeviceInterpretedScriptButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.MultiDeviceRunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemMultiDeviceEditorPanel;
import com.mc.ui.framework.KeyShortcutManager;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class InterpretedMultiDeviceTestcaseEditorPanel extends SingleItemMultiDeviceEditorPanel<InterpretedMultiDeviceTestcaseEditor>
		implements ScriptExecutionCallback, EditorSupportsActivePosition, KeyShortcutManager.ComponentSupportsShortcuts
{
	private static final long serialVersionUID = 1L;

	protected final InterpretedMultiDeviceTestcaseController m_controller;

	public InterpretedMultiDeviceTestcaseEditorPanel(InterpretedMultiDeviceTestcaseController controller, ScriptingContext context)
	{
		super("interpreted_md_tc_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);
		m_controller = controller;
		m_multiDevicePanel.setFilter(m_controller.getProject().getDeviceFilter());
		// The slots are set before the run buttons below are created, since those buttons receive
		// this same multi-device panel.
		m_multiDevicePanel.setSlots(m_controller.getAllSlotNames());

		JButton runButton = new MultiDeviceRunButton(m_controller, m_multiDevicePanel, this, context);
		AdvancedMultiDeviceInterpretedScriptButton button = new AdvancedMultiDeviceInterpretedScriptButton(m_controller, m_multiDevicePanel, this,
				context);
		CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);

		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_controller, this, context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_controller, this, context));
		checkoutWidget.setCheckInAction(new CheckinInstanceCascade(m_controller, this, context));

		// The "push" gap keeps the two run buttons on the left and moves the check-out widget to
		// the right edge.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]0[]push[]0", "0[]0"));

		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(button, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");

		// This second layout holds the pause and stop buttons, the components added through
		// addActiveComponent.
		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");

		m_editor = new InterpretedMultiDeviceTestcaseEditor(m_controller, m_multiDevicePanel, context);
		// Registers this panel as the editor's execution callback, so runs started from the script
		// panel come back to runScript and debugScript here.
		m_editor.setScriptExecutionCallback(this);

		// With true as runUpdates, the editor loads the controller's content;
		// InterpretedTestcaseEditor.setDescriptor makes it read-only when the controller is not
		// editable.
		m_editor.setDescriptor(m_controller.getContent(), true);
		m_editor.addContentChangeListener(new ContentChangeListener<MetaScriptModel>()
		{
			public void contentChanged(MetaScriptModel newContent)
			{
				// Every edit in the editor is pushed to the controller as its new content.
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		setEditor(m_editor);

	}

	@Override
	public void runScript()
	{
		// Delegates with Point(0, 0) as the start.
		runScript(new Point(0, 0));
	}

	@Override
	public void runScript(Point start)
	{
		// Devices are read at call time, so the run uses whichever slots are filled at that
		// moment.
		Map<Integer, DeviceModel> slotDevices = m_multiDevicePanel.getDevices();
		Map<String, DeviceModel> devices = resolveSlotNames(slotDevices);

		RunScript runScript = new RunScript(m_controller.getModel(), m_context);
		runScript.setStart(start);
		runScript.setContainer(this);
		runScript.setDevices(devices);

		// The action is fired directly with a synthetic event whose source is this panel rather
		// than through a button.
		runScript.actionPerformed(new ActionEvent(this, 0, "run"));
	}

	@Override
	public void debugScript(Point start)
	{
		Map<Integer, DeviceModel> slotDevices = m_multiDevicePanel.getDevices();
		Map<String, DeviceModel> devices = resolveSlotNames(slotDevices);

		DebugScript debugScript = new DebugScript(m_controller.getModel(), m_context);
		debugScript.setStart(start);
		debugScript.setContainer(this);
		debugScript.setDevices(devices);

		debugScript.actionPerformed(new ActionEvent(this, 0, "debug"));
	}

	// maps the devices chosen per slot index to the slot names of the test case
	private Map<String, DeviceModel> resolveSlotNames(Map<Integer, DeviceModel> slotDevices)
	{
		Map<String, DeviceModel> result = new HashMap<String, DeviceModel>();

		// The loop walks the chosen devices, not all slots, so a slot with no device is absent
		// from the result; devices {0→A, 1→B} with names {0→"host", 1→"guest"} give {"host"→A,
		// "guest"→B}.
		Map<Integer, String> slotName = m_controller.getAllSlotNames();
		for (Map.Entry<Integer, DeviceModel> entry : slotDevices.entrySet())
			result.put(slotName.get(entry.getKey()), entry.getValue());

		return result;
	}

	@Override
	public void setActivePosition(Position position)
	{
		m_editor.setActivePosition(position);
	}

	public void setReadOnly(boolean readOnly)
	{
		super.setReadOnly(readOnly);
	}

	public Action getShortcutAction(String shortcutCode)
	{
		// Each call builds a new action; "ctrl r" resolves the devices at that moment, pause and
		// stop act on the controller's script class path, and any other code yields null.
		if (shortcutCode.equals("ctrl r"))
		{
			Map<Integer, DeviceModel> slotDevices = m_multiDevicePanel.getDevices();
			Map<String, DeviceModel> devices = resolveSlotNames(slotDevices);

			RunScript runScript = new RunScript(m_controller.getModel(), m_context);
			runScript.setDevices(devices);
			runScript.setContainer(this);
			return runScript;
		}
		else if (shortcutCode.equals("ctrl p"))
			return new PauseScript(m_controller.getScriptClassPath(), m_context);
		else if (shortcutCode.equals("ctrl s"))
			return new StopScript(m_controller.getScriptClassPath(), m_context);


		return null;
	}
}
