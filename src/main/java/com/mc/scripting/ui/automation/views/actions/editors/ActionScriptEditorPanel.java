/*
 * Builds the editor tab for one action script: a toolbar with idle, active and recording layouts,
 * a device selector, and an ActionScriptEditor in the centre. The constructor's order matters: the
 * toolbar field is cast from the superclass's field, and the device selector is filtered and given
 * a selection before the editor is built, because the editor takes that selector as its
 * DeviceProvider. Edits go from the editor to the controller through a content change listener.
 * Run and debug requests come back from the editor's script panel through the
 * ScriptExecutionCallback methods, which build RunScript or DebugScript actions against the parent
 * model and the selected device. Cleanup releases the controller's panels, then the superclass,
 * then frees this panel from the controller.
 */
package com.mc.scripting.ui.automation.views.actions.editors;

import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.scripting.ui.automation.controllers.ActionScriptController;
import com.mc.scripting.ui.automation.views.actions.AdvancedInterpretedActionButton;
import com.mc.scripting.ui.automation.views.components.editors.ScriptPanelSupport;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.EditScriptVariables;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener;
import com.mc.scripting.ui.common.features.script.recorder.adapters.LegacyScriptPanelAdapter;
import com.mc.scripting.ui.common.features.script.recorder.views.AddVerificationButton;
import com.mc.scripting.ui.common.features.script.recorder.views.RecordButton;
import com.mc.scripting.ui.common.features.script.recorder.views.RecordableToolbar;
import com.mc.scripting.ui.common.features.script.recorder.views.ShowAdvancedOptionsButton;
import com.mc.scripting.ui.common.features.script.recorder.views.StopRecordingButton;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.PauseScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.RunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.RecordableContainer;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.ui.framework.KeyShortcutManager;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.panels.ActiveToolbar;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class ActionScriptEditorPanel extends SingleItemEditorPanel<ActionScriptEditor>
								     implements ScriptExecutionCallback, EditorSupportsActivePosition, KeyShortcutManager.ComponentSupportsShortcuts, RecordableContainer {

	private static final long serialVersionUID = 1L;
	
	protected final ActionScriptController m_controller;
	protected final RecordableToolbar m_toolbar;
	protected final JButton m_recordButton;

	/**
	 * Constructs a new <code>ActionScriptEditorPanel</code> instance.
	 *  
	 * @param controller - The action script controller defining this editor panel.
	 * @param context - The scripting context.
	 */
	public ActionScriptEditorPanel(ActionScriptController controller, ScriptingContext context) {
		
		// The panel id is a fixed prefix plus the controller's relative path converted by
		// NameUtils.toPackageName, so the id changes with the script's path.
		super("action_script_editor_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);
		
		m_controller = controller;
		
		// Set up toolbar here so that we can customize it for this file type
		JButton runButton = new RunButton(m_controller, m_controller.getParent(), this, context);
		AdvancedInterpretedActionButton advancedButton = new AdvancedInterpretedActionButton(m_controller, this, context);
		m_recordButton = new RecordButton(m_controller, this, m_context);
		// The record button is shown only when the project supports record and playback; its
		// enabled state is handled separately in setReadOnly.
		m_recordButton.setVisible(m_project.isRecordPlaybackSupport());
		CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);
		
		// The cast holds only while the superclass field contains the RecordableToolbar that
		// createToolbar returns; any other ActiveToolbar here would throw ClassCastException.
		m_toolbar = (RecordableToolbar) super.m_toolbar;
		// Three zero-gap columns on the left for run, record and advanced, then a push gap, so the
		// checkout widget in the fourth column sits at the right edge.
		m_toolbar.setToolbarLayout(new MigLayout("", "0[]0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		// MigLayout hidemode 2 gives an invisible component zero size and zero surrounding gaps,
		// so a hidden record button leaves no hole between run and advanced.
		m_toolbar.addToolbarComponent(m_recordButton, "hidemode 2, wmin 40");
		m_toolbar.addToolbarComponent(advancedButton, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");
		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		// Pause and stop are bound to the parent controller, not to this action script.
		m_toolbar.addActiveComponent(new PauseButton(m_controller.getParent(), this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller.getParent(), this, context), "wmin 40");
		// The recording layout starts with 5-pixel gaps instead of the zero gaps used by the other
		// two layouts.
		m_toolbar.setRecordingToolbarLayout(new MigLayout("fillx", "5[]5[]push[]0[]0", "0[]0"));
		m_toolbar.addRecordingComponent(new AddVerificationButton(m_controller, context), "wmin 40");
		m_toolbar.addRecordingComponent(new ShowAdvancedOptionsButton(m_controller.getRelativePath(), context), "wmin 40");
		m_toolbar.addRecordingComponent(new StopRecordingButton(m_controller, this, context), "wmin 40");
		
		// The device filters must be in place before a device is preselected, so only a device
		// that passes the controller's filters can be chosen.
		m_deviceSelector.setFilters(m_controller.createDeviceFilters());
		m_deviceSelector.selectFirstLockedAvaiableDevice();
		
		// The editor gets the device selector as its DeviceProvider, which is why the selector is
		// set up first.
		m_editor = new ActionScriptEditor(m_controller, m_deviceSelector, context);
		// Registering this panel means run and debug requests from the script panel reach
		// runScript and debugScript below.
		m_editor.setScriptExecutionCallback(this);
		// Inside the editor the read-only state comes from the controller's isEditable, and true
		// asks it to update the panel at once.
		m_editor.setDescriptor(m_controller.getContent(), true);
		
		m_editor.addContentChangeListener(new ContentChangeListener<MetaScriptModel>() {

			@Override
			public void contentChanged(MetaScriptModel newContent) {
				// Every edit passes the new model to the controller, with the editor given as its
				// source.
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		// Set up this tab panel
		setEditor(m_editor);
		
	}

	
	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#runScript()
	 */
	@Override
	public void runScript() {
		// A new Point() is (0, 0), so the no-argument form starts the run at the origin.
		runScript(new Point());
	}


	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#runScript(java.awt.Point)
	 */
	@Override
	public void runScript(Point start) {
		// savePanels runs on the controller before the run action is built; debugScript does not
		// take this step.
		m_controller.savePanels();
		
		// The action targets the parent's model, not this action script's model, and the selected
		// device is read now, at the time of the call.
		RunScript runScript = new RunScript(m_controller.getParent().getModel(), m_context);
		runScript.setStart(start);
		runScript.setContainer(this);
		runScript.setDevice(m_deviceSelector.getSelectedDevice());
		// The action is fired directly with a synthetic event (id 0, command "run"), not through a
		// button.
		runScript.actionPerformed(new ActionEvent(this, 0,"run"));
	}


	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#debugScript(java.awt.Point)
	 */
	@Override
	public void debugScript(Point start) {
		// This mirrors runScript, with a DebugScript action and no call to savePanels first.
		DebugScript debugScript = new DebugScript(m_controller.getParent().getModel(), m_context);
		debugScript.setStart(start);
		debugScript.setContainer(this);
		debugScript.setDevice(m_deviceSelector.getSelectedDevice());
		debugScript.actionPerformed(new ActionEvent(this, 0,"debug"));
	}


	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.common.views.EditorSupportsActivePosition#setActivePosition(com.mc.api.util.Position)
	 */
	@Override
	public void setActivePosition(Position newPosition) {
		// Anything that is not an XYPosition, null included, fails the instanceof test and is
		// ignored.
		if (newPosition instanceof XYPosition)
			m_editor.setActivePosition((XYPosition)newPosition);
	}

	
	/* (non-Javadoc)
	 * @see com.mc.scripting.ui.common.views.RecordableContainer#setIsRecording(boolean)
	 */
	@Override
	public void setIsRecording(boolean isRecording) {
		// Switches the toolbar into or out of its recording layout.
		m_toolbar.setRecording(isRecording);
	}

	
	/**
	 * @see com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel#setReadOnly(boolean)
	 */
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// The record button is disabled while read-only, whatever its visibility.
		m_recordButton.setEnabled(!readOnly);
	}

	
	/**
	 * @see com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel#buildEditMenu(com.mc.ui.framework.components.menus.EditMenuModel)
	 */
	@Override
	public void buildEditMenu(EditMenuModel editMenuModel) {
		super.buildEditMenu(editMenuModel);
		
		// After the superclass entries, one extra action is added for editing this script's
		// variables.
		editMenuModel.setExtraItemsAsActions(Arrays.asList(
				new EditScriptVariables(m_controller.getModel(), m_controller, m_context)));
	}
	

	@Override
	public void cleanup() {
		// Cleanup order: the controller's panels first, then the superclass, then the controller
		// lets go of this panel.
		m_controller.cleanupPanels();
		super.cleanup();
		m_controller.freeEditor(this);
	}
	
	
	/**
	 * @see com.mc.scripting.ui.common.views.RecordableContainer#createRecordingListener()
	 */
	@Override
	public ScriptRecordingEventListener createRecordingListener() {
		ScriptPanelSupport panelSupport = m_editor.getScriptPanelSupport();
		// The recording listener wraps the editor's current script panel in a
		// LegacyScriptPanelAdapter for this project.
		return new LegacyScriptPanelAdapter(panelSupport.getScriptPanel(), m_controller.getProject(), m_context);
	}

	
	/* (non-Javadoc)
	 * @see com.mc.ui.framework.KeyShortcutManager.ComponentSupportsShortcuts#getShortcutAction(java.lang.String)
	 */
	public Action getShortcutAction(String shortcut) {
		
		// Matching is exact and case-sensitive. For "ctrl r" the run action is only configured and
		// returned, not fired, and it sets no start point.
		if (shortcut.equals("ctrl r")) {
			RunScript runScript = new RunScript(m_controller.getParent().getModel(), m_context);
			runScript.setDevice(getDeviceProvider().getSelectedDevice());
			runScript.setContainer(this);
			return runScript;
		}//RUN
		else if (shortcut.equals("ctrl p"))
			return new PauseScript(m_controller.getParent().getScriptClassPath(), m_context);//PAUSE
		else if (shortcut.equals("ctrl s"))
			return new StopScript(m_controller.getParent().getScriptClassPath(), m_context);//STOP
		
		// Any other shortcut, including "ctrl d", yields null, meaning this panel supplies no
		// action for it.
		return null;
	}


	@Override
	protected ActiveToolbar createToolbar() {
		// Returns the RecordableToolbar that the cast in the constructor relies on.
		return new RecordableToolbar(m_context);
	}
	
}
