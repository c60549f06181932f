package com.mc.scripting.ui.common.views.components.panels.parameters;

import static com.mc.common.resource.Messages.*;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.utils.ScriptParametersComparator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for displaying the parameters of a project using a JList and providing the typical buttons
 * (add - remove - edit) to modify the parameters
 */
public class ScriptParametersListPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// The comparator for sorting parameters
	private static final ScriptParametersComparator s_parameterComparator = new ScriptParametersComparator();

	// The parameters
	protected final List<ScriptParameter<?>> m_parameters;

	// The parameters model and its active renderer
	protected final ScriptParameterRenderer m_parameterRenderer;
	protected final DefaultListModel m_listModel;

	// The scripting context, cannot be null
	protected final ScriptingContext m_context;

	// The parameter icons
	protected Icon m_parameterIcon = ScriptingUIDefines.s_parameterIcon24;

	protected boolean showDataSet = true;

	/**
	 * Constructor
	 * 
	 * @param context the scripting context ,cannot be <code>null</code>
	 */
	public ScriptParametersListPanel(ScriptingContext context) {
		// Delegates with the dataset type offered in the editor.
		this(context, true);
	}

	public ScriptParametersListPanel(ScriptingContext context, boolean showDataSet) {
		m_parameters = new ArrayList<>();
		m_parameterRenderer = new ScriptParameterRenderer();

		if (context == null) {
			throw new IllegalArgumentException("No context specified");
		}

		this.showDataSet = showDataSet;
		m_context = context;

		m_listModel = new DefaultListModel();
		final JList parameterList = new JList(m_listModel);
		parameterList.setCellRenderer(m_parameterRenderer);
		parameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parameterList.setDragEnabled(false);
		parameterList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// A left double-click edits the selected parameter, like the Edit button.
				if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2)) {
					final ScriptParameter<?> selectedParameter = (ScriptParameter<?>) parameterList.getSelectedValue();
					if (selectedParameter != null) {
						editParameter(selectedParameter);
					}
				}
			}
		});

		final JScrollPane parmeterListPane = new JScrollPane(parameterList);
		parmeterListPane.setPreferredSize(new Dimension(250, 120));

		final JButton addParameterButton = new JButton(MSG_COMPONENT_ADD_10 + "...");
		addParameterButton.setToolTipText(getAddParameterTooltip());
		addParameterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				addParameter();
			}
		});

		final JButton editParmeterButton = new JButton(MSG_COMPONENT_EDIT_8 + "...");
		editParmeterButton.setEnabled(false);
		editParmeterButton.setToolTipText(getEditParameterToolTip());
		editParmeterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final ScriptParameter<?> selectedParameter = (ScriptParameter<?>) parameterList.getSelectedValue();
				if (selectedParameter != null) {
					editParameter(selectedParameter);
				}
			}
		});

		final JButton removeParmeterButton = new JButton(MSG_COMPONENT_REMOVE_7);
		removeParmeterButton.setToolTipText(getRemoveParameterToolTip());
		removeParmeterButton.setEnabled(false);
		removeParmeterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				removeParameter((ScriptParameter<?>) parameterList.getSelectedValue());
			}
		});

		// Edit and Remove are enabled only while a parameter is selected; with single selection
		// there is at most one.
		parameterList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				final Object selectedParameter = parameterList.getSelectedValue();
				editParmeterButton.setEnabled(selectedParameter != null);
				removeParmeterButton.setEnabled(selectedParameter != null);
			}
		});

		final JPanel buttonPanel = new JPanel(new MigLayout("", "0[]0", "0[top]7[top]7[top]push"));
		buttonPanel.add(addParameterButton, "wmin button, wrap");
		buttonPanel.add(editParmeterButton, "wmin button, wrap");
		buttonPanel.add(removeParmeterButton, "wmin button");

		setLayout(new MigLayout("fill", "0[]7[]0", "0[]0"));
		add(parmeterListPane, "grow");
		add(buttonPanel, "growy");
	}

	/**
	 * Changes the visibility of the parameter values and initiates a screen update
	 * 
	 * @param visible if <code>true</code> show the values
	 */
	public void setValuesVisible(final boolean visible) {
		m_parameterRenderer.setValuesVisible(visible);
		// The renderer is shared, so a repaint is enough for the change to show without rebuilding
		// the model.
		repaint();
	}

	/**
	 * Returns the add parameter tooltip
	 * 
	 * @return the tooltip
	 */
	protected String getAddParameterTooltip() {
		return MSG_COMPONENT_ADD_NEW_PARAMETER_2;
	}

	/**
	 * Returns the remove parameter tooltip
	 * 
	 * @return the tooltip
	 */
	protected String getRemoveParameterToolTip() {
		return MSG_COMPONENT_REMOVE_SELECTED_PARAMETER;
	}

	/**
	 * Returns the tooltip for editing the parameter
	 * 
	 * @return the tooltip
	 */
	protected String getEditParameterToolTip() {
		return MSG_COMPONENT_CHANGE_PARAMETER_NAME_TYPE_OR_DEFAULT_VALUE;
	}

	/**
	 * Associates parameters with this panel
	 * 
	 * @param parameters the parameters, cannot be <code>null</code>
	 */
	public void setParameters(final Collection<ScriptParameter<?>> parameters) {
		m_parameters.clear();
		// The collection is copied; later changes to the caller's collection are not seen.
		m_parameters.addAll(parameters);
		updateParameterList();
	}

	/**
	 * Returns the associated parameters
	 * 
	 * @return the parameters
	 */
	public Collection<ScriptParameter<?>> getParameters() {
		// Returns the live internal list, so callers' changes bypass the list model until the next
		// update.
		return m_parameters;
	}

	/**
	 * Returns the default parameter name
	 * 
	 * @return the default parameter name
	 */
	protected String getDefaultParameterName() {
		// Example: with 2 existing parameters the name is "New Parameter 3"; with none it is plain
		// "New Parameter".
		final String parameterSuffix = (m_parameters.size() > 0) ? " " + (m_parameters.size() + 1) : "";
		return "New Parameter" + parameterSuffix;
	}

	/**
	 * Returns the default label
	 * 
	 * @return the label
	 */
	protected String getDefaultLabel() {
		return MSG_COMPONENT_DEFAULT_4;
	}

	/**
	 * Adds a new parameter
	 */
	protected void addParameter() {
		final String defaultParameter = getDefaultParameterName();
		final ScriptParameter<String> parameter = ScriptParameter.<String> create(defaultParameter, "");
		// New parameters are added here only; editParameter skips list changes when isNew is true.
		final ScriptParameter<?> updatedParameter = editParameter(parameter, true);
		if (updatedParameter != null) {
			m_parameters.add(updatedParameter);
			updateParameterList();
		}
	}

	/**
	 * Edits the specified parameter
	 * 
	 * @param parameter the parameter to edit
	 * @return the updated parameter or <code>null</code> if cancelled
	 */
	protected ScriptParameter<?> editParameter(final ScriptParameter<?> parameter) {
		return editParameter(parameter, false);
	}

	/**
	 * Edits the specified parameter
	 * 
	 * @param parameter the parameter to edit
	 * @param isNew indicates that a new parameter is created and not just edited
	 * @return the updated parameter or <code>null</code> if cancelled
	 */
	protected ScriptParameter<?> editParameter(final ScriptParameter<?> parameter, final boolean isNew) {
		final String caption = getCaption(isNew);
		final Collection<String> parameterNames = retrieveParameterNames();
		// The parameter's own name is excluded so saving under an unchanged name is not reported
		// as taken.
		parameterNames.remove(parameter.getName());

		final ScriptParameterEditor editorDialog = new ScriptParameterEditor(caption, isNew, parameter, m_context, this,
				this.showDataSet);
		editorDialog.setKnownNames(parameterNames);
		editorDialog.setIcon(m_parameterIcon);

		editorDialog.setDefaultLabel(getDefaultLabel());

		editorDialog.showDialog();
		final ScriptParameter<?> updatedParameter = editorDialog.getParameter();
		if (!isNew && (updatedParameter != null)) {
			// Replaces by removal and re-adding rather than in place, so the list is re-sorted
			// afterwards.
			m_parameters.remove(parameter);
			m_parameters.add(updatedParameter);
			updateParameterList();
		}

		return updatedParameter;
	}

	/**
	 * Returns the name of existing parameters
	 * 
	 * @return the names, cannot be <code>null</code>
	 */
	protected Collection<String> retrieveParameterNames() {
		final Collection<String> result = new HashSet<>();
		for (final ScriptParameter<?> parameter : m_parameters) {
			result.add(parameter.getName());
		}
		return result;
	}

	/**
	 * Returns the pane caption
	 * 
	 * @param isNew the new state
	 * @return the caption
	 */
	protected String getCaption(final boolean isNew) {
		final String caption = isNew ? MSG_COMPONENT_NEW_SCRIPT_PARAMETER : MSG_COMPONENT_EDIT_SCRIPT_PARAMETER;
		return caption;
	}

	/**
	 * Removes the specified parameter
	 * 
	 * @param parameter the parameter
	 */
	protected void removeParameter(final ScriptParameter<?> parameter) {
		// A null parameter removes nothing but still refreshes the list.
		m_parameters.remove(parameter);
		updateParameterList();
	}

	/**
	 * Updates the parameter list
	 */
	protected void updateParameterList() {
		// The model is rebuilt from the sorted list, so m_parameters is always the source of truth
		// for display order.
		Collections.sort(m_parameters, s_parameterComparator);
		m_listModel.clear();
		for (final ScriptParameter<?> parameter : m_parameters) {
			m_listModel.addElement(parameter);
		}
	}
}
