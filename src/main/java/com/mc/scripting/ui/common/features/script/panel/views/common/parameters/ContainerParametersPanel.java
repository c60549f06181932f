/*
 * Provides an abstract panel with a titled, bordered table of parameter names and values for a
 * ParametrizedInstanceContainer. It builds a ContainerParametersTable, which creates the model,
 * and turns container parameters plus saved script values into the name-to-value map the model
 * displays. Change and adjusting notifications are left to subclasses through fireElementChanged
 * and setValueAdjusting.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common.parameters;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public abstract class ContainerParametersPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected final ContainerParametersTable m_table;
	protected final ContainerParametersTableModel m_tableModel;
	
	public ContainerParametersPanel(ScriptViewModel scriptViewModel) {
		// Set the table and it's model
		m_table = new ContainerParametersTable(this, scriptViewModel);
		m_tableModel = m_table.getModel();

		JScrollPane tableWrapper = new JScrollPane(m_table);
		ComponentUtils.removeBorder(tableWrapper);
		ComponentUtils.makeWhite(tableWrapper.getViewport());
		tableWrapper.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		
		JLabel title = new JLabel("Parameter values:");
		
		// Build the main panel
		setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
		ComponentUtils.makeWhite(this);

		add(title, "wrap");
		add(tableWrapper, "grow");
	}

	public ContainerParametersTableModel getTableModel() {
		return m_tableModel;
	}

	public ContainerParametersTable getTable() {
		return m_table;
	}
	
	public void setParameters(ParametrizedInstanceContainer container, HelperScriptParam[] scriptParams) {
		// For each container parameter, the value of the first script param with the same name
		// wins; no match or a null value falls back to the parameter's getValueAsString. With
		// container parameters timeout and retries and script param timeout=30, timeout maps to 30
		// and retries to its own getValueAsString. Script params whose names are not in the
		// container are dropped.
		Map<ScriptParameter<?>, String> parameters = new HashMap<ScriptParameter<?>, String>();
		for (ScriptParameter<?> parameter : container.getParameters()) {
			
			String value = null;
			for (HelperScriptParam possibleMatch : scriptParams) {
				if (parameter.getName().equals(possibleMatch.getName())) {
					value = possibleMatch.getValue();
					break;
				}
			}
			if (value == null) {
				value = parameter.getValueAsString();
			}
			
			parameters.put(parameter, value);
		}
		
		// HashMap order doesn't matter because the model sorts rows by name.
		m_tableModel.setParameters(parameters);
	}
	
	public void setParameters(Map<ScriptParameter<?>, String> parameters) {
		m_tableModel.setParameters(parameters);
	}

	public abstract void fireElementChanged();

	public abstract void setValueAdjusting(boolean valueAdjusting);

}
