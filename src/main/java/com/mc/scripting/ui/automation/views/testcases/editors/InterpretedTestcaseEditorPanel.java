/*
 * Builds the editing panel for an interpreted testcase: a main toolbar with run, advanced, timer
 * and checkout controls, an active toolbar with pause and stop, and an InterpretedTestcaseEditor
 * loaded from the controller. Edits travel from the editor through a content listener back to the
 * controller's setNewContent. Run and debug requests come in through the ScriptExecutionCallback
 * methods. Each one becomes a RunScript or DebugScript action built on the controller's model and
 * on the device currently chosen in the inherited device selector. Keyboard shortcuts are resolved
 * to new run, pause or stop actions by getShortcutAction.
 */
package com.mc.scripting.ui.automation.views.testcases.editors;

import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.util.CommonUtils;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.PauseScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.AdvancedInterpretedScriptButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.RunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.features.script.runner.views.checkBox.TimerConsistencyCheckBox;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.KeyShortcutManager;
import com.mc.ui.framework.changes.ContentChangeListener;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

public class InterpretedTestcaseEditorPanel extends SingleItemEditorPanel<InterpretedTestcaseEditor> implements ScriptExecutionCallback, EditorSupportsActivePosition, KeyShortcutManager.ComponentSupportsShortcuts
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Controller that supplies the testcase's model, content, path and script class path; every
	 * toolbar button and action created here is given this same instance.
	 */
	protected final InterpretedTestcaseController m_controller;
	
	
	public InterpretedTestcaseEditorPanel(final InterpretedTestcaseController controller, final ScriptingContext context)
	{
		// The panel id is "interpreted_tc_" followed by the relative path converted by
		// NameUtils.toPackageName, so different testcase paths get different ids.
		super("interpreted_tc_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);

		m_controller = controller;

		final JButton runButton = new RunButton(m_controller, this, context);
		final AdvancedInterpretedScriptButton button = new AdvancedInterpretedScriptButton(m_controller, this, context);

		final JCheckBox timerConsistencyCheckBox = new TimerConsistencyCheckBox(m_controller, this, context);

		final CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_controller, this, context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_controller, this, context));
		checkoutWidget.setCheckInAction(new CheckinInstanceCascade(m_controller, this, context));

		// Main toolbar layout: two fixed columns for the run and advanced buttons, then a push gap
		// so the later components sit at the right edge.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(button, "wmin 40");
		// The timer consistency check box is added only in MAM mode; otherwise it stays off the
		// toolbar and setTimerCheck is called with false instead.
		if (CommonUtils.isMAMMode())
		{
			m_toolbar.addToolbarComponent(timerConsistencyCheckBox, "align right");
		}
		else
		{
			setTimerCheck(false);
		}
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");

		// Separate layout for the active toolbar, which holds only the pause and stop buttons
		// added below.
		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");

		// The editor receives the inherited device selector as its device provider, so it sees the
		// same selected device that runScript and debugScript read.
		m_editor = new InterpretedTestcaseEditor(m_controller, m_deviceSelector, context);
		// Registering this panel as the execution callback is what routes the editor's run and
		// debug requests to runScript and debugScript below.
		m_editor.setScriptExecutionCallback(this);
		// Content is loaded before the change listener is attached, so any change fired during
		// this initial load does not reach the controller.
		m_editor.setDescriptor(m_controller.getContent(), true);
		m_editor.addContentChangeListener(new ContentChangeListener<MetaScriptModel>()
		{
			@Override
			public void contentChanged(MetaScriptModel newContent)
			{
				// Every edit is handed to the controller together with the editor that produced
				// it.
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		setEditor(m_editor);
	}
	
	
	@Override
	public void runScript()
	{
		// With no start point given, the run begins at new Point(), which is (0, 0).
		runScript(new Point());
	}
	

	@Override
	public void runScript(final Point start)
	{
		// A fresh RunScript is built for each call: start sets where to begin, the container is
		// this panel, and the device is whatever the selector shows at the moment of the call.
		final RunScript runScript = new RunScript(m_controller.getModel(), m_context);
		runScript.setStart(start);
		runScript.setContainer(this);
		runScript.setDevice(m_deviceSelector.getSelectedDevice());

		// The action is invoked directly and synchronously, with a synthetic event whose source is
		// this panel and whose command is "run".
		runScript.actionPerformed(new ActionEvent(this, 0, "run"));
	}
	
	
	@Override
	public void debugScript(final Point start)
	{
		// Same sequence as runScript, but it builds a DebugScript and fires it with the command
		// "debug".
		final DebugScript debugScript = new DebugScript(m_controller.getModel(), m_context);
		debugScript.setStart(start);
		debugScript.setContainer(this);
		debugScript.setDevice(m_deviceSelector.getSelectedDevice());

		debugScript.actionPerformed(new ActionEvent(this, 0, "debug"));
	}
	

	@Override
	public void setActivePosition(final Position position)
	{
		m_editor.setActivePosition(position);
	}

	/**
	 * Maps an exact shortcut string to a new action. "ctrl r" gives a RunScript with no start
	 * point set, "ctrl p" gives a pause action and "ctrl s" a stop action, both keyed by the
	 * script class path. Any other string, including different case or spacing, returns null, and
	 * a null shortcut throws NullPointerException at the first equals call.
	 */
	public Action getShortcutAction(final String shortcut)
	{
		if (shortcut.equals("ctrl r"))
		{
			final RunScript runScript = new RunScript(m_controller.getModel(), m_context);
			// The device is read through getDeviceProvider() here, whereas runScript and
			// debugScript read m_deviceSelector directly.
			runScript.setDevice(getDeviceProvider().getSelectedDevice());
			runScript.setContainer(InterpretedTestcaseEditorPanel.this);
			return runScript;
		}
		else if (shortcut.equals("ctrl p"))
		{
			return new PauseScript(m_controller.getScriptClassPath(), m_context);
		}
		else if (shortcut.equals("ctrl s"))
		{
			return new StopScript(m_controller.getScriptClassPath(), m_context);
		}

		return null;
	}
}
