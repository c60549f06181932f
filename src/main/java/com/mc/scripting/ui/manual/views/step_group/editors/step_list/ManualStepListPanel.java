package com.mc.scripting.ui.manual.views.step_group.editors.step_list;

import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.scripting.ui.manual.views.ManualTestcenterUIDefines;
import com.mc.ui.framework.components.buttons.ToolbarButton;
import com.mc.ui.framework.components.panels.ToolbarPanel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel class to represent a step list
 */
public class ManualStepListPanel extends JPanel implements ComponentSupportsReadOnly
{
	/** The serial version ID */
	private static final long serialVersionUID = 1L;

	/** The step list callback */
	private final StepListCallback m_callback;
	/** The step list */
	private final JList m_list;
	/** The step list model */
	private final DefaultListModel m_listModel;
	/** The remove step button */
	private final JButton m_removeStepButton;
	/** The move step up button */
	private final JButton m_moveUpButton;
	/** The move step down button */
	private final JButton m_moveDownButton;
	
	/** The current step list read-only state */
	private boolean m_isReadOnly = false;
	
	/**
	 * Creates a new instance of the ManualStepListPanel class.
	 * 
	 * @param callback		The step list callback
	 */
	public ManualStepListPanel(final StepListCallback callback)
	{
		// Make sure we have a callback
		if (callback == null)
		{
			// A panel without a callback would have nowhere to send remove and move requests, so
			// construction fails early rather than on the first button press.
			throw new IllegalArgumentException("No callback specified");
		}
		
		// Store the callback for later
		m_callback = callback;
		
		// Create the step list and model
		m_listModel = new DefaultListModel();
		// The list shows the model directly, so every add or clear on the model is reflected
		// without further calls.
		m_list = new JList(m_listModel);
		// One renderer instance serves every cell, and it keeps a cached panel per step for as
		// long as this list lives.
		m_list.setCellRenderer(new ManualStepRenderer());
		
		// Create the delete step button
		m_removeStepButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, "Remove");
		m_removeStepButton.setToolTipText("Remove selected step");
		// All three step buttons start disabled because nothing is selected yet;
		// handleStepSelected is the only place that turns them on.
		m_removeStepButton.setEnabled(false);
		m_removeStepButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// The selected value is passed without a null check; the button is only enabled
				// while a step is selected, so a press should never send null.
				m_callback.removeStep((ManualStepWrapper)m_list.getSelectedValue());
			}
		});
		
		// Create the move up button
		m_moveUpButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, ManualTestcenterUIDefines.s_collapseUpIcon16);
		m_moveUpButton.setToolTipText("Move selected step up");
		m_moveUpButton.setEnabled(false);
		m_moveUpButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Enabled only when the selected step is not at index 0, so the callback is never
				// asked to move the first step up.
				m_callback.moveStepUp((ManualStepWrapper)m_list.getSelectedValue());
			}
		});
		
		// Create the move down button
		m_moveDownButton = new ToolbarButton(ToolbarButton.ButtonAlign.LEFT, ManualTestcenterUIDefines.s_collapseDownIcon16);
		m_moveDownButton.setToolTipText("Move selected step down");
		m_moveDownButton.setEnabled(false);
		m_moveDownButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Enabled only when the selected step is not the last one, so the callback is
				// never asked to move the last step down.
				m_callback.moveStepDown((ManualStepWrapper)m_list.getSelectedValue());
			}
		});
		
		// Add the list selection listener
		m_list.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(final ListSelectionEvent e)
			{
				// Fires for every selection change, including the clear and re-add done by
				// setStepList, so the button states stay in step with the selection.
				final ManualStepWrapper selectedStep = getSelectedStep();
				handleStepSelected(selectedStep);
			}
		});
		
		// Create the button bar to go on the bottom of the list
		final ToolbarPanel buttonBar = new ToolbarPanel(new MigLayout("fill", "0[]0[]push[]0", "0[]0"));
		buttonBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray));
		// A fixed 30 pixel width keeps the two icon-only buttons square whatever the icon size is.
		buttonBar.add(m_moveUpButton, "w 30!");
		buttonBar.add(m_moveDownButton, "w 30!");
		buttonBar.add(m_removeStepButton, "");
		
		// Wrap the step list and fix up the look and feel
		final JScrollPane listWrapper = new JScrollPane(m_list);
		ComponentUtils.removeBorder(listWrapper);
		ComponentUtils.makeWhite(listWrapper);
		ComponentUtils.makeWhite(this);
		
		// Add the components to this panel
		setBorder(BorderFactory.createLineBorder(Color.lightGray));
		// Both children dock south, and the one added first sits lowest, so the button bar stays
		// below the list.
		setLayout(new MigLayout("fill", "0[center]0", "0[]3[]0"));
		add(buttonBar, "growx, dock south");
		add(listWrapper, "grow, dock south");
	}
	
	/**
	 * Adds a selection listener to this panel.
	 * 
	 * @param listener		The list selection listener to add
	 */
	public void addSelectionListener(final ListSelectionListener listener)
	{
		// Add the list selection listener
		m_list.getSelectionModel().addListSelectionListener(listener);
	}
	
	/**
	 * Sets the list of steps to display.
	 * 
	 * @param steps		The step list to display
	 */
	public void setStepList(final List<ManualStepWrapper> steps)
	{
		// Make sure we store the index of the selected step for later
		final int selectedIndex = m_list.getSelectedIndex();
		
		// Clear the list model
		m_listModel.clear();
		
		// Add the new steps to the model
		for (final ManualStepWrapper step : steps)
		{
			m_listModel.addElement(step);
		}
		
		// Reset the selected index if it is valid
		if (selectedIndex >= 0 && selectedIndex < m_list.getModel().getSize())
		{
			// Keeps the same row position rather than the same step. With three steps and row 2
			// selected, a new list of two steps clears the selection, and a reordered list selects
			// whatever step is now in row 2.
			m_list.getSelectionModel().setSelectionInterval(selectedIndex, selectedIndex);
		}
	}
	
	/**
	 * Refreshes the step list to reflect any changes made.
	 */
	public void refreshList()
	{
		// Invalidate the list
		m_list.repaint();
	}
	
	/**
	 * Gets the selected step.
	 * 
	 * @return		The selected step
	 */
	public ManualStepWrapper getSelectedStep()
	{
		// Get the selected step from the list
		return (ManualStepWrapper)m_list.getSelectedValue();
	}
	
	/**
	 * Sets the selected step.
	 * 
	 * @param selectedStep		The selected step
	 */
	public void setSelectedStep(final ManualStepWrapper selectedStep)
	{
		// Update the list selection if necessary
		if (selectedStep != null)
		{
			// If the step is not in the model, indexOf gives -1; the selection model ignores a -1
			// interval, yet handleStepSelected still gets the step and may enable the buttons.
			final int index = m_listModel.indexOf(selectedStep);
			// This triggers the list listener as well, so the button states may be set twice. The
			// explicit call below also covers the case where the selection did not change.
			m_list.getSelectionModel().setSelectionInterval(index, index);
		}
		else
		{
			// Clear the selection
			m_list.getSelectionModel().clearSelection();
		}

		// Handle the selected step
		handleStepSelected(selectedStep);
	}
	
	/**
	 * Read-only only disables the step actions. The list stays usable so steps can still be
	 * selected and inspected.
	 */
	@Override
	public void setReadOnly(final boolean isReadOnly)
	{
		for (final Component child : getComponents())
		{
			// This reaches only the direct children, the button bar and the scroll pane; whether
			// the list inside them is affected depends on ComponentUtils, hence the reset below.
			ComponentUtils.setReadOnly(child, isReadOnly);
		}

		// Make sure the list is enabled
		m_list.setEnabled(true);
		
		// Update the read-only state
		m_isReadOnly = isReadOnly;
		
		// Update the step actions
		handleStepSelected((ManualStepWrapper)m_list.getSelectedValue());
	}
	
	/**
	 * Tests if this component is supposed to be read only. This method does
	 * not check the current state of the component(s), but what the component
	 * was set to last.
	 * 
	 * @return	<code>true</code> if the component is set to read-only.
	 */
	public boolean isReadOnly()
	{
		// Return the list read-only state
		return m_isReadOnly;
	}

	/**
	 * Enables or disables the relevant step buttons depending on whether any
	 * step is currently selected in the list.
	 * 
	 * @param selectedStep		The selected step
	 */
	private void handleStepSelected(final ManualStepWrapper selectedStep)
	{
		// Enable the remove step button only if there is a step selected that can be removed
		m_removeStepButton.setEnabled(selectedStep != null && !m_isReadOnly);
		
		// Enable the move step up button only if there is a step selected that can be moved up
		m_moveUpButton.setEnabled(selectedStep != null && !m_isReadOnly && m_listModel.indexOf(selectedStep) > 0);
		
		// Enable the move step down button only if there is a step selected that can be moved down
		m_moveDownButton.setEnabled(selectedStep != null && !m_isReadOnly && m_listModel.indexOf(selectedStep) < m_listModel.getSize() - 1);
	}
}
