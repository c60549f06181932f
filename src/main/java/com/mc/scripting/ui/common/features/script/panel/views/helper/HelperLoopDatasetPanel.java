/*
 * Binds a HelperLoopDataset model to a Swing form with a dataset chooser, two mutually exclusive
 * loop-mode radio buttons and a pair of start/end row combo boxes. doUpdateViewFromObject first
 * rebuilds the list of dataset-typed script variables and then pushes the model values into the
 * widgets. The widget listeners write user changes back into m_model and call
 * fireElementMetadataChanged. Choosing a dataset rebuilds both row combos from its record count.
 * m_avaialbleParameters is filled by refreshDatasets and searched by resolveDataset, so the
 * refresh must run before any lookup.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.AdvancedLoop;
import com.mc.classic.script.panel.commands.element.HelperLoopDataset;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class HelperLoopDatasetPanel extends HelperPanelBase<HelperLoopDataset> 
{
	private static final long serialVersionUID = 1L;

	private final JComboBox m_datasetSelector;
	
	private final JRadioButton m_loopAllButton;
	private final JRadioButton m_loopRegionButton;
	
	private final JPanel m_loopRegionPanel;
	/**
	 * Holds Integer row indices 0..n-1 once a dataset with n records is chosen.
	 */
	private final JComboBox m_loopRegionStartBox;
	/**
	 * Holds Integer indices 0..n-2 followed by the "LastElement" marker, so it has as many entries
	 * as the start box.
	 */
	private final JComboBox m_loopRegionEndBox;
	
	/**
	 * Dataset-typed parameters found by the last refreshDatasets call; it backs both the selector
	 * model and resolveDataset.
	 */
	private final List<ScriptParameter<DatasetVariable>> m_avaialbleParameters = new ArrayList<ScriptParameter<DatasetVariable>>();
	
	public HelperLoopDatasetPanel(final HelperLoopDataset model, AdvancedLoop elementInstance, ScriptViewModel scriptModel)
	{
		super(model, elementInstance, scriptModel);
		
		m_datasetSelector = new JComboBox();
		m_datasetSelector.setRenderer(new DatasetVariableRenderer());
		// Swing also notifies this listener on programmatic setSelectedItem calls, so
		// doUpdateViewFromObject reaches handleDatasetSelected through it.
		m_datasetSelector.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				handleDatasetSelected((ScriptParameter<DatasetVariable>)m_datasetSelector.getSelectedItem());
			}
		});

		m_loopAllButton = new JRadioButton("Iterate over all dataset rows");
		ComponentUtils.makeWhite(m_loopAllButton);
		m_loopAllButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				handleLoopModeChanged(true);
			}
		});
		
		m_loopRegionButton = new JRadioButton("Iterate over interval");
		ComponentUtils.makeWhite(m_loopRegionButton);
		m_loopRegionButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				handleLoopModeChanged(false);
			}
		});
		
		// The group keeps exactly one loop mode selected at a time.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(m_loopAllButton);
		buttonGroup.add(m_loopRegionButton);
		
		m_loopRegionStartBox = new JComboBox();
		m_loopRegionStartBox.setRenderer(new DatasetRowRenderer());
		
		// handleDatasetSelected removes and re-adds this listener while it repopulates the box.
		m_loopRegionStartBox.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				handleRegionStartChanged(String.valueOf(m_loopRegionStartBox.getSelectedItem()));
			}
		});
		
		

		m_loopRegionEndBox = new JComboBox();
		m_loopRegionEndBox.setRenderer(new DatasetRowRenderer());
		m_loopRegionEndBox.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				handleRegionEndChanged(String.valueOf(m_loopRegionEndBox.getSelectedItem()));
			}
		});

		m_loopRegionPanel = new JPanel(new MigLayout("fillx", "0[]5[]0", "0[]7[]0"));
		ComponentUtils.makeWhite(m_loopRegionPanel);
		
		m_loopRegionPanel.add(l("Start from:"), "align right");
		m_loopRegionPanel.add(m_loopRegionStartBox, "growx, wrap");
		m_loopRegionPanel.add(l("End at:"), "align right");
		m_loopRegionPanel.add(m_loopRegionEndBox, "growx, wrap");
		
		setLayout(new MigLayout("fillx", "0[]0", "0[]7[]5[]9[]7[]push"));
		ComponentUtils.makeWhite(this);
		add(l("Data set:"), "split");
		add(m_datasetSelector, "growx, wrap");
		add(l("Iteration logic:"), "wrap");
		add(m_loopAllButton, "gap 18, wrap");
		add(m_loopRegionButton, "gap 18, wrap");
		add(m_loopRegionPanel, "growx, gap 32, wrap");
	}

	@Override
	protected void doUpdateViewFromObject(Object source) 
	{
		//available parameters
		refreshDatasets();
		
		//model
		ScriptParameter<DatasetVariable> dataset = resolveDataset(m_model.getDatasetVariableName());
		// A null result, when the stored name is no longer offered, leads through the listener to
		// the disabled no-dataset state.
		m_datasetSelector.setSelectedItem(dataset); 
		m_loopAllButton.setSelected(m_model.getLoopAllRecords());
		m_loopRegionButton.setSelected(!m_model.getLoopAllRecords());
		// The interval fields stay editable only in interval mode and when the panel is not
		// read-only.
		ComponentUtils.setEnabled(m_loopRegionPanel, (!m_isReadOnly) && (!m_model.getLoopAllRecords()));
		ComponentUtils.setEnabled(m_datasetSelector, !m_isReadOnly);
		m_loopRegionStartBox.setSelectedItem(m_model.getLoopStartIndex());
		m_loopRegionEndBox.setSelectedItem(m_model.getLoopEndIndex());
	}
	
	/**
	 * The check compares list positions, not values; position i is row i in both boxes, and the
	 * end box's last position stands for the last row. With 5 records, choosing start 4 while the
	 * end is at position 3 is rejected.
	 */
	private void handleRegionStartChanged(String selectedItem)
	{
		if(m_loopRegionStartBox.getSelectedIndex() > m_loopRegionEndBox.getSelectedIndex())
		{			
			JOptionPane.showMessageDialog(this, "Start index can not be greater than end index", "Invalid index selection", JOptionPane.ERROR_MESSAGE);
			// Resetting to position 0 re-enters this method through the listener, and position 0
			// passes the check against any selected end.
			m_loopRegionStartBox.setSelectedIndex(0);
			return;
		}
		m_model.setLoopStartIndex(selectedItem);
		fireElementMetadataChanged();
	}

	private void handleRegionEndChanged(String selectedItem)
	{		
		if(m_loopRegionStartBox.getSelectedIndex() > m_loopRegionEndBox.getSelectedIndex())
		{
			JOptionPane.showMessageDialog(this, "End index can not be lesser than start index", "Invalid index selection", JOptionPane.ERROR_MESSAGE);
			// The last entry, "LastElement", is never below any start position, so the re-entered
			// call passes the check.
			m_loopRegionEndBox.setSelectedIndex(m_loopRegionEndBox.getItemCount() - 1);
			return;
		}
		
		m_model.setLoopEndIndex(selectedItem);
		fireElementMetadataChanged();
	}

	/**
	 * Stores the mode and toggles the interval panel, without touching the stored start and end
	 * values.
	 */
	private void handleLoopModeChanged(boolean loopAllRecords) 
	{
		m_model.setLoopAllRecords(loopAllRecords);
		ComponentUtils.setEnabled(m_loopRegionPanel, (!loopAllRecords) && (!m_isReadOnly));
		
		fireElementMetadataChanged();
	}

	/**
	 * Rebuilds the row boxes for the chosen dataset and restores the stored start and end from the
	 * model. With 4 records the start box holds 0,1,2,3 and the end box holds 0,1,2,"LastElement".
	 * A null selection clears the name and disables every loop control.
	 */
	private void handleDatasetSelected(ScriptParameter<DatasetVariable> selectedItem) 
	{
		if(selectedItem != null)
		{
			m_model.setDatasetVariableName(selectedItem.getName());
			DatasetVariable datasetVariable = selectedItem.getValue();
			
			datasetVariable.getNumberOfRecords();
			// Init start row.
			if (m_loopRegionStartBox.getActionListeners().length > 0)
				m_loopRegionStartBox.removeActionListener((m_loopRegionStartBox.getActionListeners())[0]);
			// The listeners are detached first because removeAllItems and addItem fire action
			// events, which would run the range check on half-filled boxes and write to the model.
			m_loopRegionStartBox.removeAllItems();
			int numberOfRecords = datasetVariable.getNumberOfRecords() - 1;
			for (int i = 0; i <= numberOfRecords; i++)
			{
				m_loopRegionStartBox.addItem(i);
			}
			if(!m_model.getLoopStartIndex().equals(""))
			{
				// A non-empty stored start must be a decimal integer string, or Integer.valueOf
				// throws NumberFormatException.
				m_loopRegionStartBox.setSelectedItem(Integer.valueOf(m_model.getLoopStartIndex()));
			}
			m_loopRegionStartBox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					handleRegionStartChanged(String.valueOf(m_loopRegionStartBox.getSelectedItem()));
				}
			});
			
			// Init end row; the last row is represented by "LastElement".
			m_loopRegionEndBox.removeActionListener(m_loopRegionEndBox.getActionListeners()[0]);
			m_loopRegionEndBox.removeAllItems();
			for (int i = 0; i < numberOfRecords; i++)
			{
				m_loopRegionEndBox.addItem(i);
			}
			// The marker takes the position of the final index, which keeps positions aligned with
			// the start box.
			m_loopRegionEndBox.addItem("LastElement");
			// The marker is matched as a string; any other non-empty value is parsed as an integer
			// index.
			if("LastElement".equals(m_model.getLoopEndIndex()))
			{
				m_loopRegionEndBox.setSelectedIndex(m_loopRegionEndBox.getItemCount()-1);
			}
			else if(!m_model.getLoopEndIndex().equals(""))
			{
				m_loopRegionEndBox.setSelectedItem(Integer.valueOf(m_model.getLoopEndIndex()));
			}
			
			m_loopRegionEndBox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					handleRegionEndChanged(String.valueOf(m_loopRegionEndBox.getSelectedItem()));
				}
			});
			
			
			// The mode buttons are enabled only while a dataset is selected.
			ComponentUtils.setEnabled(m_loopAllButton, !m_isReadOnly);
			ComponentUtils.setEnabled(m_loopRegionButton, !m_isReadOnly);
			ComponentUtils.setEnabled(m_loopRegionPanel, (!m_isReadOnly) && (!m_model.getLoopAllRecords()));
			
			fireElementMetadataChanged();
		}
		else
		{
			m_model.setDatasetVariableName(null);
			
			ComponentUtils.setEnabled(m_loopAllButton, false);
			ComponentUtils.setEnabled(m_loopRegionButton, false);
			ComponentUtils.setEnabled(m_loopRegionPanel, false);
			
			fireElementMetadataChanged();
		}
	}

	/**
	 * Goes through every variable category and keeps the parameters whose type is exactly
	 * DatasetVariable.class; subclasses fail the == test.
	 */
	private void refreshDatasets()
	{
		m_avaialbleParameters.clear();
		
		ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
		final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> allVariables = variableProvider.getVariables();
		for(Collection<ScriptParameter<?>> variables : allVariables.values())
		{
			for(ScriptParameter<?> variable : variables)
			{
				if (variable.getType() == DatasetVariable.class)
				{
					m_avaialbleParameters.add((ScriptParameter<DatasetVariable>)variable);
				}
			}
		}
		
		// A DefaultComboBoxModel built from a non-empty array preselects its first entry;
		// doUpdateViewFromObject overrides that selection afterwards.
		m_datasetSelector.setModel(new DefaultComboBoxModel(m_avaialbleParameters.toArray()));
	}
	
	@Override
	public void cleanup()
	{
		ComponentUtils.cleanComboBox(m_datasetSelector);
		ComponentUtils.cleanComboBox(m_loopRegionStartBox);
		ComponentUtils.cleanComboBox(m_loopRegionEndBox);
		
		super.cleanup();
	}
	
	/**
	 * Returns the first parameter whose name equals the given name, or null when none match; a
	 * null name matches nothing.
	 */
	private ScriptParameter<DatasetVariable> resolveDataset(String datasetVariableName)
	{
		for (ScriptParameter<DatasetVariable> possibleMatch : m_avaialbleParameters)
		{
			if (possibleMatch.getName().equals(datasetVariableName))
				return possibleMatch;
		}
		
		return null;
	}

	/**
	 * Only stores the flag; widgets pick it up on the next doUpdateViewFromObject or handler call.
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
		m_isReadOnly = readOnly;
	}

	/**
	 * Shows a parameter's name; any other value, including the null of an empty selection, shows
	 * the unknown-component message.
	 */
	private class DatasetVariableRenderer extends DefaultListCellRenderer 
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			String label;
			if (value instanceof ScriptParameter)
			{
				label = ((ScriptParameter)value).getName();
			}
			else
			{
				label = Messages.MSG_COMPONENT_UNKNOWN_2;
			}

			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}
	
	/**
	 * Turns a zero-based row index into a one-based ordinal label, e.g. 0 → "First row", 1 → "2nd
	 * row", 10 → "11th row", 21 → "22nd row".
	 */
	private class DatasetRowRenderer extends DefaultListCellRenderer 
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
		{
			String label;
			
			if("LastElement".equals(value))
			{
				label = "Last row";
			}
			else if(value instanceof Integer)
			{
				int row = (Integer)value;
				if(row == 0)
				{
					label = "First row";
				}
				else
				{
					// ix is the one-based position shown to the user.
					int ix = row + 1;
					if(ix == 2)
					{
						label = "2nd row";
					}
					else if(ix == 3)
					{
						label = "3rd row";
					}
					else if(ix <= 20)
					{
						label = NLS.bind("{0}th row", ix);
					}
					else
					{
						if(ix % 10 == 1)
						{
							label = NLS.bind("{0}st row", ix);
						}
						else if(ix % 10 == 2)
						{
							label = NLS.bind("{0}nd row", ix);
						}
						else if(ix % 10 == 3)
						{
							label = NLS.bind("{0}rd row", ix);
						}
						else
						{
							label = NLS.bind("{0}th row", ix);
						}
					}
				}
			}
			else
			{
				label = Messages.MSG_COMPONENT_UNKNOWN_2;
			}

			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
	}
}
