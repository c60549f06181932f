/*
 * Shows a step group controller's steps in a scrolling JList and reports which step controller
 * gets selected. The list is rebuilt from the controller's createListItems when the group's
 * structure changes, and only repainted when step metadata changes. Selection changes, whether by
 * the user or by setSelectedStep and moveToNextStep, reach registered StepListSelectionListeners.
 * The exception is while the list is being rebuilt, when the m_isAdjusting flag suppresses them.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.step_list;

import com.mc.api.script.result.ScriptResultProof;
import com.mc.common.util.ListenerSupport;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepController;
import com.mc.scripting.ui.testcycles.controllers.TestcycleStepGroupController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StepListPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public interface StepListSelectionListener {
		void controllerSelected(TestcycleStepController controller);
	}
	
	// Controllers/listeners/fireable helpers
	
	private final TestcycleStepGroupController m_stepsController;
	
	private final ListenerSupport<StepListSelectionListener> m_listeners = new ListenerSupport<StepListSelectionListener>("steps list");
	
	/**
	 * True only inside refreshList, so clearing and refilling the model fires no selection events
	 * to listeners.
	 */
	private boolean m_isAdjusting = false;
	
	// Viewable components
	
	private final JList m_stepList;
	
	// Constructors and initialization
	
	public StepListPanel(TestcycleStepGroupController stepsController) {
		if (stepsController == null) {
			throw new IllegalArgumentException("No steps controller specified");
		}
		m_stepsController = stepsController;
		
		// JList
		
		m_stepList = new JList(new DefaultListModel());
		m_stepList.setCellRenderer(new StepListItemRenderer());
		m_stepList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!m_isAdjusting) {
					fireItemSelected((StepListItem) m_stepList.getSelectedValue());
				}
			}
		});
		
		// Change listener
		
		m_stepsController.addChangeListener(new TestcycleStepGroupController.TestcycleGroupChangeListener() {
			@Override
			public void stepMetadataChanged() {
				// Repainting is enough because the renderer builds new components from the
				// controllers on every paint.
				m_stepList.repaint();
			}
			
			@Override
			public void structureChanged() {
				refreshList();
			}
			
			@Override
			public void stepProofsChanged(Collection<ScriptResultProof> proofs) {
			}
		});
		
		// ListWrapper
		
		JScrollPane listWrapper = new JScrollPane(m_stepList);
		com.mc.ui.framework.utils.ComponentUtils.removeBorder(listWrapper);
		listWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		// JPanel
		
		this.setLayout(new BorderLayout());
		this.add(listWrapper, BorderLayout.CENTER);
		
		// JList init
		
		this.refreshList();
	}
	
	// Listeners routine
	
	public void addSelectionListener(StepListSelectionListener listener) {
		m_listeners.addListener(listener);
	}
	
	/**
	 * Headers are ManualStepItems too, so their controllers are returned; dummy entries and an
	 * empty selection give null.
	 */
	public TestcycleStepController getSelectedController() {
		StepListItem listItem = (StepListItem) m_stepList.getSelectedValue();
		
		if ( (listItem != null) && (listItem instanceof StepListItem.ManualStepItem) ) {
			return ((StepListItem.ManualStepItem) listItem).getController();
		}
		
		return null;
	}
	
	public void setSelectedStep(TestcycleStepController step) {
		// A linear scan that compares controllers by identity. The first match is selected, which
		// notifies listeners if the selection changes, and is scrolled into view; with no match
		// the selection stays as it was.
		for (int i = 0; i < m_stepList.getModel().getSize(); i++) {
			StepListItem item = (StepListItem) m_stepList.getModel().getElementAt(i);
			
			if (item instanceof StepListItem.ManualStepItem) {
				StepListItem.ManualStepItem manualItem = (StepListItem.ManualStepItem) item;
				if (manualItem.getController() == step) {
					m_stepList.getSelectionModel().setSelectionInterval(i, i);
					m_stepList.ensureIndexIsVisible(i);
					return;
				}
			}
		}
	}
	
	public void moveToNextStep() {
		int currentIndex = m_stepList.getSelectedIndex();
		// With nothing selected the index is -1, so this selects the first entry; at the last
		// entry it does nothing. Loop-run headers are skipped by recursing, but each one is still
		// selected briefly, so listeners see its controller before the next entry's; a header at
		// the end of the list stays selected.
		if (currentIndex < m_stepList.getModel().getSize() - 1) {
			Object nextStep = m_stepList.getModel().getElementAt(currentIndex + 1);
			m_stepList.setSelectedValue(nextStep, true);
			if (nextStep instanceof StepListItem.LoopRunHeaderItem) {
				moveToNextStep();
			}
		}
	}
	
	private void fireItemSelected(StepListItem listItem) {
		// Dummy entries and cleared selections both reach listeners as a null controller.
		if ((listItem != null) && (listItem instanceof StepListItem.ManualStepItem)) {
			final TestcycleStepController controller = ((StepListItem.ManualStepItem) listItem).getController();
			
			m_listeners.fire(new ListenerSupport.FireOp<StepListSelectionListener>() {
				@Override
				public void fire(StepListSelectionListener listener) {
					listener.controllerSelected(controller);
				}
			});
		}
		
		else {
			// Fire "null" selection event
			m_listeners.fire(new ListenerSupport.FireOp<StepListSelectionListener>() {
				@Override
				public void fire(StepListSelectionListener listener) {
					listener.controllerSelected(null);
				}
			});
		}
	}
	
	// Other routine
	
	private void refreshList() {
		m_isAdjusting = true;
		
		List<? extends StepListItem> items = m_stepsController.createListItems();

		DefaultListModel model = (DefaultListModel) m_stepList.getModel();
		
		// Clearing the model drops the selection, so after a rebuild nothing is selected and,
		// because of m_isAdjusting, listeners are not told.
		model.removeAllElements();
		
		for (StepListItem item : items) {
			model.addElement(item);
		}
		
		m_isAdjusting = false;
	}
}
