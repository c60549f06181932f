package com.mc.classic.script.panel.ui.panels.property;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.obmodel.TestEnvironmentVarValue;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.studio.MainFrame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The Class DatasetVariableDialog.
 */
public class DatasetVariableDialog extends VariableDialog
{
	
	/**
	 * Instantiates a new dataset variable dialog.
	 *
	 * @param mainFrame the main frame
	 * @param environment the environment
	 */
	public DatasetVariableDialog(MainFrame mainFrame, TestEnvironmentVarValue environment)
	{
		super(mainFrame,environment);
	}
	
	/**
	 * Instantiates a new dataset variable dialog.
	 *
	 * @param mainFrame the main frame
	 * @param project the project
	 */
	public DatasetVariableDialog(MainFrame mainFrame, ProjectModel project)
	{
		super(mainFrame,project);
	}
	/**
	 * The Constructor.
	 *
	 * @param metaModel - meta script model
	 */
	public DatasetVariableDialog(MetaScriptModel metaModel)
	{
		super(metaModel);
	}
	
	/**
	 * Instantiates a new dataset variable dialog.
	 *
	 * @param metaModel the meta model
	 * @param selectedvariable the selectedvariable
	 * @param variableType the variable type
	 */
	public DatasetVariableDialog(MetaScriptModel metaModel,String selectedvariable,Class variableType)
	{
		super(metaModel,selectedvariable,variableType);
	}

	/**
	 * Setup Main Panel.
	 */
	protected void setupMainPanel() 
	{
		// Fixed size sized for the two dataset rows, the global checkbox and the project row laid
		// out below.
		setSize( 400, 225 );
		m_mainPanel.setBorder( BorderFactory.createTitledBorder( Messages.VariableDialog_30 ) );
		// "split 3" puts the label, combo and insert button on one row; the "wrap" on the button
		// ends that row.
		m_mainPanel.add( new JLabel( Messages.VariableDialog_17 ), "split 3" ); //$NON-NLS-1$
		m_mainPanel.add( m_comboLocalDatasetVariable, "wmin 200, wmax 200" ); //$NON-NLS-1$
		m_mainPanel.add( m_btnInsertLocalDataset, "wmin 75, wmax 75, wrap" ); //$NON-NLS-1$
		m_mainPanel.add( m_globalVariable, "gaptop 20, newline, wrap, spanx 2" ); //$NON-NLS-1$
		m_mainPanel.add( m_projectLabel, "newline, split 2" ); //$NON-NLS-1$
		m_mainPanel.add( m_projectComboBox, "wmin 200, wmax 200, wrap" ); //$NON-NLS-1$
		m_mainPanel.add( new JLabel( Messages.VariableDialog_30 ), "split 3" ); //$NON-NLS-1$
		m_mainPanel.add( m_comboGlobalDatasetVariables, "wmin 200, wmax 200 " ); //$NON-NLS-1$
		m_mainPanel.add( m_btnInsertGlobalDataset, "wmin 75, wmax 75, wrap" ); //$NON-NLS-1$
		
	}

	/**
	 * Setup bottom panel.
	 */
	protected void setupBottomPanel() 
	{
		// The cancel button goes into the main panel rather than a separate bottom panel, pushed
		// right by a fixed left gap.
		m_mainPanel.add( m_btnCancel, "gapleft 280,wrap" ); //$NON-NLS-1$

	}

	/* (non-Javadoc)
	 * @see com.mc.classic.script.panel.ui.panels.property.VariableDialog#getInsertVariable()
	 */
	@Override
	public String getInsertVariable()
	{
		// The parent's result is rewritten so the last dot-separated segment is replaced by a
		// percent sign, e.g. "ds.row.col" becomes "ds.row%" and "ds.col" becomes "ds%".
		String var = super.getInsertVariable();
		if(var != null && var.length() > 0)
		{
			StringBuffer buffer = new StringBuffer();
			// A value with no dot splits to one part, so no segment is kept and the result is just
			// "%".
			String[] parts = var.split("\\.");
			if(parts != null && parts.length > 0)
			{
				// Stops before the last part so that segment is dropped; dots are re-added only
				// between the kept parts, never after the final one.
				for(int i =0; i < parts.length - 1; i++)
				{
					buffer.append(parts[i]);
					if(i < parts.length -2)
					{
						buffer.append(".");
					}
				}
				buffer.append("%");
				return buffer.toString();
			}
		}
		// Null or empty values from the parent pass through unchanged.
		return var;
	}
	
}
