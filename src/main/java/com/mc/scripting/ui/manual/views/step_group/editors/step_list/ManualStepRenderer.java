package com.mc.scripting.ui.manual.views.step_group.editors.step_list;

import com.mc.common.Log;
import com.mc.scripting.ui.manual.models.file_access.ManualStepGroupReferenceWrapper;
import com.mc.scripting.ui.manual.models.file_access.ManualStepWrapper;
import com.mc.ui.framework.components.lists.ListItemPanelBase;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Provides a step renderer
 */
class ManualStepRenderer implements ListCellRenderer
{
	/** The serial version ID */
	private static final long serialVersionUID = 1L;

	/** The step panels */
	private final Map<ManualStepWrapper, ManualStepPanel> m_stepPanels;
	
	/**
	 * Cached panels are keyed by the step objects themselves, so lookups depend on how
	 * ManualStepWrapper defines equals and hashCode. Entries are never removed, so panels for
	 * removed steps stay cached.
	 */
	public ManualStepRenderer()
	{
		// Create the map to store the step panels we are given
		m_stepPanels = new HashMap<>();
	}

	@Override
	public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
	{
		// Verify the value we were given is of the correct type
		if (!(value instanceof ManualStepWrapper))
		{
			// Only ManualStepWrapper values can be drawn; any other element in the list model,
			// including null, fails at paint time.
			throw new IllegalStateException("Provided value is of unknown type: " + value);
		}
		
		// Get the current step panel
		final ManualStepWrapper step = (ManualStepWrapper)value;
		// Reusing the same panel per step keeps layout work low, but it means every call has to
		// reset the selection and text state below.
		ManualStepPanel stepPanel = m_stepPanels.get(step);
		
		// Make sure we have a step panel
		if (stepPanel == null)
		{
			// Create a step panel
			stepPanel = createStepPanel(step);
			
			// Store the step panel for later
			m_stepPanels.put(step, stepPanel);
		}

		// A failing state update is logged and the stale panel is still returned, so one bad step
		// cannot break painting of the whole list.
		try
		{
			// Update the step selected state
			stepPanel.setSelected(isSelected, list.isEnabled());
			
			// Update the cell state
			stepPanel.updateState();
		}
		catch (final Exception e)
		{
			// Failed to update the state
			Log.error("Unable to update state", e);
		}
		
		// Return the step panel
		return stepPanel;
	}
	
	/**
	 * Creates a new step panel for the specified step.
	 * 
	 * @param step		The step
	 * @return			The step panel
	 */
	private ManualStepPanel createStepPanel(final ManualStepWrapper step)
	{
		return new ManualStepPanel(step);
	}
	
	/**
	 * Panel that represents a step in the steps list
	 */
	private static class ManualStepPanel extends ListItemPanelBase
	{
		/** The serial version ID */
		private static final long serialVersionUID = 1L;

		/** The step wrapper */
		private final ManualStepWrapper m_step;
		/** The step number label */
		private final JLabel m_numberLabel;
		/** The step name label */
		private final JLabel m_nameLabel;
		
		/**
		 * Creates a new instance of the ManualStepPanel class.
		 * 
		 * @param step		The step wrapper
		 */
		ManualStepPanel(final ManualStepWrapper step)
		{
			// Store the step for later
			m_step = step;
			
			// Create the labels
			m_numberLabel = new JLabel("", SwingConstants.LEFT);
			// Both labels start empty; the text is filled in by updateState on every render.
			m_nameLabel = new JLabel("", SwingConstants.LEFT);

			// Set up the panel
			setOpaque(true);
			// Number and name sit side by side on the left, with 5 pixel insets and the spare
			// width pushed to the right.
			setLayout(new MigLayout("fill", "5[left]5[left]push", "5[]5"));
			add(m_numberLabel);
			add(m_nameLabel, "align left");
		}

		/**
		 * Sets up the step based on the items current state
		 */
		void updateState()
		{
			// Get the step name
			final String stepName;
			
			// Check whether this is a step group reference
			if (m_step instanceof ManualStepGroupReferenceWrapper)
			{
				// This is a step group reference
				stepName = "Step Group: " + m_step.getName();
			}
			else
			{
				// Use the step name
				stepName = m_step.getName();
			}

			// Update the labels
			m_numberLabel.setText(String.valueOf(m_step.getNumber() + 1) + ".");
			// Steps are numbered from zero in the model and from one on screen, so number 0 shows
			// as "1.".
			m_nameLabel.setText(stepName);
			
			// Get the tip font metrics
			final JToolTip tip = new JToolTip();
			// The wrapping is measured with a new tool tip's font, so the line breaks match what
			// the tool tip will actually draw.
			final FontMetrics metrics = tip.getFontMetrics(tip.getFont());

			// Show the wrapped step instructions as the tool tip
			setToolTipText(TextUtils.wrapText(m_step.getInstructions(), 400, metrics));
		}
	}
}
