/*
 * Builds the testcycle editing panel: a toolbar with run, advanced/debug and checkout controls
 * above a descriptor editor, the editor split against a device panel, and a schedules tab when
 * scheduling is shown. Every run request, from the run button or the upload and append menu items,
 * ends in the four-argument runScript, which builds a fresh RunTestcycle from the controller's
 * model, the start point and the device panel's primary device, then fires it at once. Debug
 * follows the same path through debugScript. Editor content changes flow back into the controller.
 * The email list is kept in a field, so the prompt can offer the last accepted entry again.
 */
package com.mc.scripting.ui.testcycles.views.testcycle_descriptor.editors;

import com.mc.api.util.NameUtils;
import com.mc.api.util.Position;
import com.mc.api.util.XYPosition;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.util.StringUtil;
import com.mc.device.access.DeviceFilter;
import com.mc.scripting.ui.automation.views.TestCenterAutomationEditor;
import com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.features.script.runner.actions.DebugScript;
import com.mc.scripting.ui.common.features.script.runner.actions.RunScript;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.AdvancedInterpretedScriptButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.PauseButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.RunButton;
import com.mc.scripting.ui.common.features.script.runner.views.buttons.StopButton;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.scripting.ui.scheduling.views.schedule.TestcycleSchedulesPanelSupport;
import com.mc.scripting.ui.testcycles.actions.DebugTestcycle;
import com.mc.scripting.ui.testcycles.actions.RunTestcycle;
import com.mc.scripting.ui.testcycles.controllers.TestcycleDescriptorController;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.tabs.light.LightTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Serves as the script execution callback of its own editor and as the target for active-position
 * requests, which it forwards to that editor.
 */
public class TestcycleDescriptorEditorPanel extends SingleItemEditorPanel<TestcycleDescriptorEditor> implements ScriptExecutionCallback,
		EditorSupportsActivePosition {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Shared with the toolbar widgets, the editor, and the schedules and device supports; each run
	 * or debug takes the controller's current model.
	 */
	protected final TestcycleDescriptorController m_controller;
	
	protected final TestcycleSchedulesPanelSupport m_schedulesPanelSupport;
	
	/**
	 * Supplies the primary device for run and debug and the right side of the editor split, so it
	 * must exist before createEditorSplit is called.
	 */
	protected final TestcycleDescriptorDevicePanelSupport m_devicePanelSupport;
	
	/**
	 * The email addresses to which the execution summary will be sent when a
	 * run is started with emailing of results.
	 */
	protected String m_emailAddresses;

	public TestcycleDescriptorEditorPanel(TestcycleDescriptorController controller, ScriptingContext context) {
		// The panel id comes from the controller's relative path passed through
		// NameUtils.toPackageName. Because the controller is dereferenced here, a null controller
		// fails before the editor's own null check can run.
		super("testcycle_descriptor_" + NameUtils.toPackageName(controller.getRelativePath()), controller.getProject(), context);

		m_controller = controller;
		
		// A plain run goes through this panel's runScript chain with no upload, append or email,
		// starting from an empty Point, which is (0,0).
		final JButton runButton = new RunButton(m_controller, this, context) {
			private static final long serialVersionUID = 1L;
			@Override protected void handleRunRequested() {
				TestcycleDescriptorEditorPanel.this.runScript();
			}
		};
		
		// Calls runScript with upload true and append false, so email stays false.
		Action runAndUploadButton = new AbstractAction("Upload Only") {
			private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
				runScript(new Point(), true);
			}
		};
		

		
		// Sets both upload and append, so appending to the last result always implies uploading in
		// this panel.
		Action runAndAppendButton = new AbstractAction("Append Only") {
			private static final long serialVersionUID = 1L;
			@Override public void actionPerformed(ActionEvent e) {
				runScript(new Point(), true, true);
			}
		};
		
			// getEmailAddresses runs first and may prompt. If the prompt is cancelled, the stored
			// list is left unchanged, and the run still proceeds, emailing only when that earlier
			// list is non-blank.
			Action runUploadAndEmailButton = new AbstractAction("Upload And Email") {
				private static final long serialVersionUID = 1L;
				@Override public void actionPerformed(ActionEvent e) {
					runScript(new Point(), true, false, !StringUtil.isBlank(getEmailAddresses()));
				}
			};
			Action runAppendAndEmailButton = new AbstractAction("Append And Email") {
				private static final long serialVersionUID = 1L;
				@Override public void actionPerformed(ActionEvent e) {
					runScript(new Point(), true, true, !StringUtil.isBlank(getEmailAddresses()));
				}
			};

		// JMenu extends JMenuItem, so each of these is a submenu. Both are built once and added
		// again every time the popup is rebuilt.
		JMenuItem runAndUploadMenuItem =  new JMenu("Run And Upload Results");
		runAndUploadMenuItem.add(new JMenuItem(runAndUploadButton));
		runAndUploadMenuItem.add(new JMenuItem(runUploadAndEmailButton));

		JMenuItem runAndAppendMenuItem = new JMenu("Run And Append To Last Result");
		runAndAppendMenuItem.add(new JMenuItem(runAndAppendButton));
		runAndAppendMenuItem.add(new JMenuItem(runAppendAndEmailButton));
		
		// The popup keeps the base entries and adds a separator and the two result submenus after
		// them. Debug from this button always starts at (0,0).
		final AdvancedInterpretedScriptButton advancedScriptButton = new AdvancedInterpretedScriptButton(m_controller, this, context) {
			private static final long serialVersionUID = 1L;
			@Override
			protected JPopupMenu buildPopupMenu() {
				JPopupMenu result = super.buildPopupMenu();
				result.addSeparator();
				result.add(runAndUploadMenuItem);
				result.add(runAndAppendMenuItem);

				return result;
			}
			@Override protected void handleDebugRequested() {
				TestcycleDescriptorEditorPanel.this.debugScript(new Point(0, 0));
			}
		};
		
		// Replaces the widget's check-out, undo-check-out and check-in actions with the cascade
		// and override variants.
		final CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, this, context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_controller, this, context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_controller, this, context));
		checkoutWidget.setCheckInAction(new CheckinInstanceCascade(m_controller, this, context));
		
		// Zero gaps pack the run and advanced buttons to the left, and the push gap sends the
		// checkout widget to the right edge.
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(runButton, "wmin 40");
		m_toolbar.addToolbarComponent(advancedScriptButton, "wmin 40");
		m_toolbar.addToolbarComponent(checkoutWidget, "align right");
	
		m_toolbar.setActiveToolbarLayout(new MigLayout("fillx", "0[]0[]push[]0[]0", "0[]0"));
		m_toolbar.addActiveComponent(new PauseButton(m_controller, this, context), "wmin 40");
		m_toolbar.addActiveComponent(new StopButton(m_controller, this, context), "wmin 40");

		// m_deviceSelector is an inherited field and serves as the editor's DeviceProvider.
		m_editor = new TestcycleDescriptorEditor(m_controller, m_deviceSelector, context);
		// Registers this panel with the script panel support as its execution callback, so
		// script-driven run and debug requests come back into runScript and debugScript.
		m_editor.setScriptExecutionCallback(this);
		// The editor derives read-only mode from the inverse of controller.isEditable(); true asks
		// for an immediate panel update.
		m_editor.setDescriptor(m_controller.getContent(), true);

		m_editor.addContentChangeListener(new ContentChangeListener<MetaScriptModel>() {
			@Override public void contentChanged(MetaScriptModel newContent) {
				// Each new model is handed to the controller together with the editor as the
				// source of the change.
				m_controller.setNewContent(newContent, m_editor);
			}
		});

		// initialize runs before getView is read further down.
		m_schedulesPanelSupport = new TestcycleSchedulesPanelSupport(m_controller, m_context);
		m_schedulesPanelSupport.initialize();
		
		m_devicePanelSupport = new TestcycleDescriptorDevicePanelSupport(m_controller, m_context);
		m_devicePanelSupport.initialize();
		// Filters are set before refreshView so the first refresh already applies both of them.
		m_devicePanelSupport.setFilters(createTestcycleFilters());
		m_devicePanelSupport.refreshView();
		
		// Must follow the device support setup, because the split reads
		// m_devicePanelSupport.getView().
		JComponent editorSplit = createEditorSplit(m_editor);
		editorSplit.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

		JComponent schedulesPanel = m_schedulesPanelSupport.getView();
		schedulesPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));

		LightTabbedPane mainPanel = new LightTabbedPane();
		mainPanel.setTabPlacement(SwingConstants.BOTTOM);
		mainPanel.addTab("Definition", editorSplit);
		// The schedules support is still created and later cleaned up even when this tab is not
		// added.
		if (TestCenterAutomationEditor.shouldShowSchedulingPanel()) {
			mainPanel.addTab("Schedules", schedulesPanel);
		}

		// Discards whatever the superclass placed in the panel, so the tabbed pane is the only
		// child.
		removeAll();
		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);		
	}
	
	/***************************************************************************
	 * Override to update the descriptor editor and device value panel support
	 * 
	 * @see com.mc.scripting.ui.common.views.components.editors.BaseEditorPanel#setReadOnly(boolean)
	 **************************************************************************/
	@Override
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		// The superclass is updated first, then the device panel follows the same read-only state.
		m_devicePanelSupport.setReadOnly(readOnly);

	}
	
	/***************************************************************************
	 * {@inheritDoc}
	 * 
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#runScript()
	 **************************************************************************/
	@Override
	public void runScript() {
		runScript(new Point());
	}
	
	/***************************************************************************
	 * {@inheritDoc}
	 * 
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#runScript(java.awt.Point)
	 **************************************************************************/
	@Override
	public void runScript(Point start) {
		runScript(start, false);
	}
	
	/***************************************************************************
	 * Run the testcycle from the given start, optionally uploading the results
	 **************************************************************************/
	public void runScript(Point start, boolean uploadResults) {
		runScript(start, uploadResults, false);
	}
	
	/***************************************************************************
	 * Run the testcycle from the given start, optionally uploading the results
	 * or appending them to the last result
	 **************************************************************************/
	public void runScript(Point start, boolean uploadResults, boolean appendToLastResult) {
		runScript(start, uploadResults, appendToLastResult, false);
	}
	
	/***************************************************************************
	 * Run the testcycle from the given start, optionally uploading the
	 * results, appending them to the last result and emailing the execution
	 * summary
	 **************************************************************************/
	public void runScript(Point start, boolean uploadResults, boolean appendToLastResult, boolean emailResults) {
		// A new action is built on every call, so each run picks up the current model, start,
		// flags and device.
		RunScript runScript = new RunTestcycle(m_controller.getModel(), m_context);
		runScript.setStart(start);
		runScript.setContainer(this);
		runScript.setAutoUploadResults(uploadResults);
		runScript.setAppendToLastResult(appendToLastResult);
		// The device is read from the device panel at call time, not cached.
		runScript.setDevice(m_devicePanelSupport.getView().getPrimaryDevice());

		if (emailResults) {
			// The stored field is used here; for the email menu items, getEmailAddresses has just
			// updated it.
			runScript.setExecutionSummaryToEmails(m_emailAddresses);
		}
		
		// The action is fired directly with event id 0 and command "run".
		runScript.actionPerformed(new ActionEvent(this, 0, "run"));
	}
	
	/***************************************************************************
	 * {@inheritDoc}
	 * 
	 * @see com.mc.scripting.ui.automation.views.components.scripting.ScriptExecutionCallback#debugScript(java.awt.Point)
	 **************************************************************************/
	@Override
	public void debugScript(Point start) {
		DebugScript debugScript = new DebugTestcycle(m_controller.getModel(), m_context);
		debugScript.setStart(start);
		debugScript.setContainer(this);
		// Mirrors runScript, with no upload, append or email settings.
		debugScript.setDevice(m_devicePanelSupport.getView().getPrimaryDevice());
		
		debugScript.actionPerformed(new ActionEvent(this, 0, "debug"));
	}

	/***************************************************************************
	 * {@inheritDoc}
	 * 
	 * @see com.mc.scripting.ui.common.views.EditorSupportsActivePosition#setActivePosition(com.mc.api.util.Position)
	 **************************************************************************/
	@Override
	public void setActivePosition(Position position) {
		// Positions that are not XYPosition are ignored.
		if (position instanceof XYPosition) {
			m_editor.setActivePosition((XYPosition)position);
		}
	}

	/***************************************************************************
	 * Overridden to cleanup the schedules and device panel support
	 * 
	 * @see com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel#cleanup()
	 **************************************************************************/
	@Override
	public void cleanup() {
		// The schedules and device supports are released before the superclass cleanup.
		m_schedulesPanelSupport.cleanup();
		m_devicePanelSupport.cleanup();
		super.cleanup();
	}

	@Override
	public void refreshPanel() {
		super.refreshPanel();
		// The device view is refreshed after the superclass refresh, so it reflects the refreshed
		// panel state.
		m_devicePanelSupport.refreshView();
	}
	
	/***************************************************************************
	 * Override to place the message home inside a panel
	 * 
	 * @see com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel#createEditorSplit(javax.swing.JComponent)
	 **************************************************************************/
	@Override
	protected JComponent createEditorSplit(JComponent editorComponent) {
		JPanel editorWrapper = new JPanel(new BorderLayout());
		// The messages area sits above the editor, and the toolbar sits above both. This whole
		// column is the left side of the split, with the device view on the right.
		editorWrapper.add(m_messagesHome, BorderLayout.NORTH);
		editorWrapper.add(editorComponent, BorderLayout.CENTER);

		JPanel editorPanel = new JPanel(new BorderLayout());
		
		editorPanel.add(m_toolbar, BorderLayout.NORTH);
		editorPanel.add(editorWrapper, BorderLayout.CENTER);

		return super.createHorizontalSplitPane(editorPanel, m_devicePanelSupport.getView());
	}

	/***************************************************************************
	 * Create the set of required device filters to be assigned to the
	 * capable-device panel
	 * 
	 * @return The required set of device filters
	 **************************************************************************/
	private Collection<DeviceFilter> createTestcycleFilters() {
		// Combines the project-wide filter with the controller's own filter. Arrays.asList returns
		// a fixed-size list.
		return Arrays.asList(m_controller.getProject().getDeviceFilter(), m_controller.createDeviceFilter());
	}
	
	/**
	 * Prompts until the entry is non-blank and contains an '@', or until the dialog is cancelled.
	 * For example, "team" prompts again, while "a@b" is accepted and stored. On cancel it returns
	 * the previously stored value, which may be null.
	 */
	private String getEmailAddresses() {
		String emailAddresses = m_emailAddresses;
		boolean cancelled = false;

		// User must specify at least one valid email address
		do {
			// Re-evaluated on each pass: the external email is used when it is non-null and
			// non-empty; otherwise the user's main email is used.
			String defaultEmail = (m_context.getDataAccess().getMuser().getexternal_email() != null) &&
					!m_context.getDataAccess().getMuser().getexternal_email().isEmpty() ? 
							m_context.getDataAccess().getMuser().getexternal_email() : m_context.getDataAccess().getMuser().getEmail();

			// A blank entry such as "   " brings back the default, while a rejected non-blank
			// entry such as "team" is shown again for editing.
			emailAddresses = JOptionPane.showInputDialog(
					m_context.getMainFrame(),
					"Please enter a semi-colon separated list of address you would like execution summary to be emailed to.", 
					StringUtil.isBlank(emailAddresses) ? defaultEmail : emailAddresses);

			// JOptionPane returns null on cancel. Breaking here keeps the loop condition from
			// dereferencing null.
			if (emailAddresses == null) { 
				cancelled = true; 
				break;
			}
		
		} while (emailAddresses.trim().isEmpty() || emailAddresses.indexOf("@") < 0);
		
		// A cancel leaves the stored list untouched, so the next prompt still offers the last
		// accepted entry.
		if (!cancelled) { 
			m_emailAddresses = emailAddresses;
		}
		
		return m_emailAddresses;
	}
}
