/*
 * Shows a step group as a fixed-width list of its steps beside a card area holding an editor for
 * the selected step. Selecting a step builds its editor on first use, caches its card name per
 * step and switches the CardLayout to it; a null selection falls back to an empty default card.
 * Edits in any step editor are re-fired to this class's content-change listeners and refresh the
 * list. Read-only mode is remembered so editors built later start in the same mode.
 */
package com.mc.scripting.ui.manual.views.step_group.editors;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedoLastFileModelAction;
import com.mc.scripting.ui.common.actions.UndoLastFileModelAction;
import com.mc.scripting.ui.manual.controllers.ManualStepGroupController;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.views.step.ManualStepEditor;
import com.mc.scripting.ui.manual.views.step.ManualStepGroupReferenceEditor;
import com.mc.scripting.ui.manual.views.step_group.editors.step_list.ManualStepListPanel;
import com.mc.scripting.ui.manual.views.step_group.editors.step_list.StepListCallback;
import com.mc.ui.framework.changes.ContentChangeListener;
import com.mc.ui.framework.changes.ContentChangeListenersSupport;
import com.mc.ui.framework.components.editors.EditorBase;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ManualStepGroupEditor extends JPanel implements ComponentSupportsReadOnly, EditMenuProvider {
	private static final long serialVersionUID = 1L;
	protected final ManualStepGroupController m_controller;
	protected final ScriptingContext m_context;
	protected final ManualStepListPanel m_listPanel;
	protected final JPanel m_stepsPanel;
	protected final  ContentChangeListenersSupport<ManualStepWrapper> m_listeners = 
															new ContentChangeListenersSupport<ManualStepWrapper>();
	/**
	 * Maps each step already given an editor to its card name, so a step selected again reuses its
	 * editor instead of building a second one; lookups use the wrapper's equals and hashCode.
	 */
	protected final Map<ManualStepWrapper, String> m_stepPanelNames = new HashMap<ManualStepWrapper, String>();
	/**
	 * Kept so that editors created later can be put into the current mode when first built.
	 */
	protected boolean m_isReadOnly = false;
	
	public ManualStepGroupEditor(ManualStepGroupController controller, ScriptingContext context) {
		//validate
		if(controller == null) { throw new IllegalArgumentException("No controller specified"); }
		if(context == null) { throw new IllegalArgumentException("No context specified"); }
		//save
		m_controller = controller;
		m_context = context;
		//make the step list
		StepListCallback callback = createCallback(m_controller);  
		m_listPanel = new ManualStepListPanel(callback);
		m_listPanel.addSelectionListener(new ListSelectionListener() {
			@Override public void valueChanged(ListSelectionEvent e) {
				// Skips intermediate events while the selection is still changing, and passes
				// false because the list already shows this selection.
				if(!e.getValueIsAdjusting()) {
					handleStepSelected(m_listPanel.getSelectedStep(), false);
				}}});
		
		//make the step panels
		m_stepsPanel = new JPanel(new CardLayout());
		// The empty "default" card is shown whenever no step is selected.
		m_stepsPanel.add(createDefaultPanel(), "default");
		
		//a wrapper
		JPanel stepsPanelWrapper = new JPanel(new MigLayout("fill", "0[]0", "0[]0"));
		stepsPanelWrapper.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		stepsPanelWrapper.add(m_stepsPanel, "gap 10 10 10 10, grow");
		
		//make it all happen
		setLayout(new MigLayout("fill", "0[center]0[left]0", "0[]0"));
		add(m_listPanel, "w 250!, growy");
		add(stepsPanelWrapper, "grow");
		// Steps are loaded before the empty card is shown, since nothing is selected yet.
		refreshPanel();
		showDefaultPanel();
	}

	//public refresh panel
	public void refreshPanel() {
		// Reloads the list from the controller, then refreshes every cached editor; the default
		// card is a plain panel and falls through both type checks.
		m_listPanel.setStepList(m_controller.getSteps());
		m_listPanel.refreshList();
		//let each of the panels refresh itself
		for(Component child : m_stepsPanel.getComponents()) {
			if(child instanceof ManualStepEditor) {
				((ManualStepEditor) child).refreshFields();
			} else if(child instanceof ManualStepGroupReferenceEditor) {
				((ManualStepGroupReferenceEditor) child).refreshFields();
			}
		}
	}
	
	//possible change listeners
	public void addContentChangeListener(ContentChangeListener<ManualStepWrapper> listener) {
		m_listeners.addListener(listener);
	}
	
	//force the components into read only mode
	@Override
	public void setReadOnly(boolean readOnly) {
		m_listPanel.setReadOnly(readOnly);
		ComponentUtils.setReadOnly(m_stepsPanel, readOnly);
		m_isReadOnly = readOnly;
	}
	
	//report if we're read only
	public boolean isReadOnly() {
		return m_isReadOnly;
	}

	//edit panel info
	@Override
	public void buildEditMenu(EditMenuModel editMenuModel) {
		// Undo and redo act on the controller's whole model, not only on the selected step.
		editMenuModel.setUndoItem(new UndoLastFileModelAction(m_controller.getModel(), m_context));
		editMenuModel.setRedoItem(new RedoLastFileModelAction(m_controller.getModel(), m_context));
	}
	
	/**
	 * Relies on the new step being last in the controller's list: with steps A, B, C after C was
	 * added, C is selected in the list, its editor is shown, then listeners hear of C. The empty
	 * check turns an empty list into a clear exception instead of an index of -1.
	 */
	void handleNewStepAdded() {
		List<ManualStepWrapper> steps = m_controller.getSteps();
		if(steps.isEmpty()) { throw new IllegalStateException("No states returned, even though a new state has been added"); }
		ManualStepWrapper newStep = steps.get(steps.size()-1);
		m_listPanel.setStepList(m_controller.getSteps());
		handleStepSelected(newStep, true);
		m_listeners.fireContentChanged(newStep);
	}
	
	private void handleStepSelected(final ManualStepWrapper selectedStep, boolean selectInList) {
		if(selectedStep != null) {
			// For example, a step's first selection builds its editor under its hash code as a
			// string, such as "12345"; later selections find that name in the map and only switch
			// cards.
			String panelName = m_stepPanelNames.get(selectedStep);
			if(panelName == null) {
				//build it, if needed
				panelName = String.valueOf(selectedStep.hashCode());
				final JComponent editor = createNewStepEditor(selectedStep);
				// Needed because setReadOnly only reached the editors that already existed in the
				// card panel.
				ComponentUtils.setReadOnly(editor, m_isReadOnly);
				m_stepsPanel.add(editor, panelName);
				m_stepPanelNames.put(selectedStep, panelName);
				//request focus
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						editor.requestFocusInWindow();
					}});
			}
			//show the steps panel
			CardLayout cards = (CardLayout) m_stepsPanel.getLayout();
			cards.show(m_stepsPanel, panelName);
			//set selection, if requested
			if(selectInList) {
				m_listPanel.setSelectedStep(selectedStep);
			}
		} else {
			showDefaultPanel();
		}	
	}

	/**
	 * Picks the editor by the step's runtime type: group references get the reference editor,
	 * anything else the plain step editor. Its listener re-fires changes with the step this editor
	 * was built for and refreshes the list so it reflects the edit.
	 */
	private JComponent createNewStepEditor(final ManualStepWrapper selectedStep) {
		//if this is a step group reference, make the editor for this
		EditorBase<ManualStepWrapper> editor;
		if(selectedStep instanceof ManualStepGroupReferenceWrapper) {
			editor = new ManualStepGroupReferenceEditor((ManualStepGroupReferenceWrapper) selectedStep, m_controller.getProject());
		} else {
			editor = new ManualStepEditor(selectedStep, m_controller.getProject(), m_context);
		}
		editor.addContentChangeListener(new ContentChangeListener<ManualStepWrapper>() {
			@Override
			public void contentChanged(ManualStepWrapper newContent) {
				m_listeners.fireContentChanged(selectedStep);
				m_listPanel.refreshList();
			}});
		return editor;
	}
	
	private void showDefaultPanel() {
		CardLayout cards = (CardLayout) m_stepsPanel.getLayout();
		cards.show(m_stepsPanel, "default");
	}
	
	private Component createDefaultPanel() {
		final JPanel defaultPanel = new JPanel();
		return defaultPanel;
	}
	
    /**
     * Routes the list panel's remove, move-up and move-down requests to the controller, passing
     * null as the second argument of each call.
     */
    private StepListCallback createCallback(final ManualStepGroupController stepGroup) {
    	return new StepListCallback() {
			@Override
			public void removeStep(ManualStepWrapper step) {
				stepGroup.removeStep(step, null);
			}
			@Override
			public void moveStepUp(ManualStepWrapper step) {
				stepGroup.moveStepUp(step, null);
			}
			@Override
			public void moveStepDown(ManualStepWrapper step) {
				stepGroup.moveStepDown(step, null);
			}};
    }
}
