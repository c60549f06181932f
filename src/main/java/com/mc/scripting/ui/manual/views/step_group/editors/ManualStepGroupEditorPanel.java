/*
 * Wraps a ManualStepGroupEditor in a toolbar panel with buttons for adding a step or a reference
 * to another step group, plus a checkout widget wired to check-out, undo-check-out and check-in
 * actions. Refreshes and content-change listener registration go straight through to the inner
 * editor. After the controller adds something, the callback handed to it asks the editor to select
 * and show the new last step.
 */
package com.mc.scripting.ui.manual.views.step_group.editors;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.CheckinInstanceCascade;
import com.mc.scripting.ui.common.actions.CheckoutInstanceCascade;
import com.mc.scripting.ui.common.actions.OverrideInstanceCheckOut;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.scripting.ui.common.views.components.CheckoutWidget;
import com.mc.scripting.ui.common.views.components.dialogs.SelectControllerDialog;
import com.mc.scripting.ui.common.views.components.editors.SingleItemEditorPanel;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class ManualStepGroupEditorPanel  extends SingleItemEditorPanel<ManualStepGroupEditor> implements ComponentSupportsReadOnly {
	private static final long serialVersionUID = 1L;
	protected final ManualStepGroupController m_controller;
	private final JButton m_addStepButton;
	private final JButton m_addStepGroupButton;

	public ManualStepGroupEditorPanel(ManualStepGroupController controller, ScriptingContext context) {
		// Create the base pane
		super("manual_editor", controller.getProject(), context);
		m_controller = controller;
		
		//build the add step button
		m_addStepButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add step");
		m_addStepButton.setToolTipText("Add new step");
		m_addStepButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
			addStep();
		}});
		
		//build the step group button
		m_addStepGroupButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, "Add group");
		m_addStepGroupButton.setToolTipText("Add new step group");
		m_addStepGroupButton.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
			addStepGroup();
		}});
		
		//attach actions
		CheckoutWidget checkoutWidget = new CheckoutWidget(m_controller, context);
		checkoutWidget.setCheckOutAction(new CheckoutInstanceCascade(m_controller, context));
		checkoutWidget.setUndoCheckOutAction(new OverrideInstanceCheckOut(m_controller, this, context));
		checkoutWidget.setCheckInAction(new CheckinInstanceCascade(m_controller, context));
		
		//load these all in
		m_toolbar.setToolbarLayout(new MigLayout("fill", "0[]0[]push[]0", "0[]0"));
		m_toolbar.addToolbarComponent(m_addStepButton, "");
		m_toolbar.addToolbarComponent(m_addStepGroupButton, "");
		m_toolbar.addToolbarComponent(checkoutWidget, "");
		
		//make the panel 
		setEditor(new ManualStepGroupEditor(controller, m_context));
	}
	
	@Override
	public void refreshPanel() {
		m_editor.refreshPanel();
	}

	//possible change listeners
	public void addContentChangeListener(ContentChangeListener<ManualStepWrapper> contentChangeListener) {
		m_editor.addContentChangeListener(contentChangeListener);
	}
	
	/**
	 * Besides the base behaviour, disables both add buttons so nothing can be added while
	 * read-only.
	 */
	@Override public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		m_addStepButton.setEnabled(!readOnly);
		m_addStepGroupButton.setEnabled(!readOnly);
	}

	private void addStepGroup() {
		//make the filter
		ControllerFilter stepGroupFilter = new ControllerFilter() {
			@Override
			public boolean include(Controller possibleController) {
				// The exact-class comparison excludes subclasses, and the identity check keeps a
				// group from being offered a reference to itself; the project filter further
				// limits choices to this controller's project.
				return possibleController.getClass() == ManualStepGroupController.class && 
						possibleController != m_controller;
			}};
			
		//build the selection dialog
		SelectControllerDialog selectDialog = new SelectControllerDialog(m_context);  
		selectDialog.setFilters(Arrays.asList(new ControllerFilter[] { 
				new ProjectFilter(m_controller.getProject()),
				stepGroupFilter }));
		selectDialog.setTitle("Select step group");
		selectDialog.setResizable(false);
		ManualStepGroupController selectedController = 
				(ManualStepGroupController) selectDialog.promptSelection();
		// A null result, as when nothing is chosen, leaves the group unchanged.
		if(selectedController != null) {
			// The editor and a callback go to the controller; the callback assumes the reference
			// was appended to the end of the step list.
			m_controller.addStepGroupReference(selectedController, m_editor, new Runnable() { @Override public void run() {
				m_editor.handleNewStepAdded();
			}});
		}
	}
	private void addStep() {
		// Same pattern for a plain step: the controller creates it, and the callback selects the
		// new last step in the editor.
		m_controller.createStep(m_editor, new Runnable() { @Override public void run() {
			m_editor.handleNewStepAdded();
		}});
	}
}
