/*
 * Edits a GetQID element by letting the user pick the variable it is stored into. The combo box
 * lists project, script and parameter variables from the script model's variable provider, leaving
 * out dataset variables. initialize loads the full list, and opening the popup runs
 * refreshVariableList, which adds new names and drops names the provider no longer reports.
 * Picking an entry writes the variable's name, with its project prefix rewritten to carry the
 * project ID, and its type into the element. The Add/Remove button opens an EditVariablesDialog
 * over the script variables; OK saves the new list through a file operation and refreshes the
 * selector.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.GetQID;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.views.components.dialogs.EditVariablesDialog;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.models.SortedComboBoxModel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

public class GetQIDPage extends ElementInstancePageBase<GetQID> {
	private static final long serialVersionUID = 1L;
	private final JComboBox m_variableSelector;
	/**
	 * Maps each name shown in the selector to its variable; these keys may differ from the
	 * project-prefixed name stored in the model.
	 */
	private final Map<String, ScriptParameter<?>> m_knownVariables = new HashMap<String, ScriptParameter<?>>();

	/**
	 * Taken from the element's meta script model and passed to the edit-variables dialog.
	 */
	private final ScriptingContext m_scriptContext;

	public GetQIDPage(GetQID elementInstance, ScriptViewModel scriptModel) {
		super(elementInstance, scriptModel);
		m_scriptContext = elementInstance.getMetaScriptModel().getScriptContext();

		m_variableSelector = new JComboBox();
		m_variableSelector.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuCanceled(PopupMenuEvent arg0) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
				// The list is refreshed each time the popup opens, so variables added or removed
				// elsewhere appear before the user picks.
				refreshVariableList();
			}
		});
		m_variableSelector.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs for every action event, including ones caused by setting the selection in
				// code, such as setSelectedItem in doUpdateViewFromObject.
				handleVariableSelected((String) m_variableSelector.getSelectedItem());
				fireElementMetadataChanged();
			}
		});

		final JButton editVariablesButton = new RoundRectButton("Add/ Remove...");
		editVariablesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final EditInstanceDialog editVariableDialog = createEditDialog(e);
				editVariableDialog.addOkListener(new ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {
						// Saves first, then closes the dialog, then refreshes, so the selector
						// picks up the saved additions and deletions.
						saveNewVariables(editVariableDialog);
						editVariableDialog.dispose();
						refreshVariableList();
					}
				});
				editVariableDialog.showDialog();
			}
		});

		final JPanel setVariablePanel = new JPanel();
		// Clears anything the base class added, so the scroll pane becomes the page's only
		// content.
		removeAll();
		setVariablePanel.setLayout(new MigLayout("fill", "3[]", "9[]5[]5[]11[]9"));
		setVariablePanel.add(l("Set QID Variable:"), "wrap");

		setVariablePanel.add(m_variableSelector, "growx");

		setVariablePanel.add(editVariablesButton, "align right, wrap");
		setVariablePanel.setPreferredSize(new Dimension(400, 400));
		JScrollPane jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setViewportView(setVariablePanel);
		jScrollPane.setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
		ComponentUtils.makeWhite(setVariablePanel);
		add(jScrollPane);
	}

	@Override
	public String getPageName() {
		return Messages.MSG_COMPONENT_GETQID;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Loads the variable list after base initialization has run.
		LoadVariables();
	}

	public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
		page.addFields((ElementVisual) m_model);
	}

	@Override
	protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
		m_scriptModel.initializationStarted(this);

		String selectedName = m_model.getVariableName();
		// The model holds the project-prefixed name, so map it back to the listed name.
		if ((selectedName != null) && (!m_knownVariables.containsKey(selectedName))) {
			for (String knownName : m_knownVariables.keySet()) {
				if (selectedName.equals(getPrefixedProjectVariableName(knownName))) {
					selectedName = knownName;
					break;
				}
			}
		}
		// A name that matches no listed variable, even after prefix mapping, is added with an
		// empty value so the selector can still show it.
		if ((selectedName != null) && (!m_knownVariables.containsKey(selectedName))) {
			createAndAddVariable(selectedName, "");
		}
		// A null name is passed through unchanged.
		m_variableSelector.setSelectedItem(selectedName);
		m_scriptModel.initializationDone(this);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		ComponentUtils.cleanupChildren(this);
	}

	/**
	 * Rewrites a generic project prefix into one that carries the current project ID; names
	 * already carrying the ID, or with no project prefix, come back unchanged. If the project
	 * message were P and the ID 7, P.count becomes P7.count, while P7.count stays as it is.
	 */
	private String getPrefixedProjectVariableName(String variableName) {
		String prefix = Messages.MSG_COMPONENT_PROJECT
				+ m_scriptModel.getOptions().getProjectProvider().getProjectController().getObProject().getID() + ".";
		String prefix2 = Messages.MSG_COMPONENT_PROJECT + ".";
		if (variableName.contains(prefix)) {
			return variableName;
		} else if (variableName.contains(prefix2)) {
			return prefix + variableName.replace(prefix2, "");
		} else {
			return variableName;
		}

	}

	/**
	 * Updates the selector in place rather than rebuilding it: unknown non-blank, non-dataset
	 * names are added, and known names the provider no longer reports are removed. Nothing happens
	 * when there is no provider.
	 */
	private void refreshVariableList() {
		final ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
		if (variableProvider != null) {
			// Collects the names of every reported variable, datasets included; the list is used
			// only to decide which known names to remove.
			List<String> variablesFromFile = new ArrayList<String>();
			final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider
					.getVariables();
			Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
			if ((tempCollection != null) && (!tempCollection.isEmpty())) {
				for (ScriptParameter<?> variable : tempCollection) {
					variablesFromFile.add(variable.getName());
					if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())
							&& !m_knownVariables.keySet().contains(variable.getName())) {
						createAndAddVariable(variable);
					}
				}
			}
			tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
			tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
			if ((tempCollection != null) && (!tempCollection.isEmpty())) {
				for (ScriptParameter<?> variable : tempCollection) {
					variablesFromFile.add(variable.getName());
					if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())
							&& !m_knownVariables.keySet().contains(variable.getName())) {
						createAndAddVariable(variable);
					}
				}
			}
			tempCollection.clear();

			// Removing through the iterator lets the map shrink during the loop; the empty name is
			// never removed.
			Iterator<String> iter = m_knownVariables.keySet().iterator();
			while (iter.hasNext()) {
				String variableKey = iter.next();
				if (variableKey != null && variablesFromFile != null && !variablesFromFile.contains(variableKey)
						&& !variableKey.equals("")) {
					iter.remove();
					// The selector item is removed together with the map entry, so the two stay in
					// step.
					removeDeletedVariable(variableKey);
				}
			}
		}
	}

	/**
	 * Rebuilds the map and the selector from scratch. Project variables are added first, then
	 * script and parameter variables, which replace any project entry with the same name. The
	 * names go into a new model in sorted order, and a view update with a null source follows.
	 */
	private void LoadVariables() {

		m_knownVariables.clear();

		final ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
		final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider
				.getVariables();
		Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
		if ((tempCollection != null) && (!tempCollection.isEmpty())) {
			for (ScriptParameter<?> variable : tempCollection) {
				if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
					m_knownVariables.put(variable.getName(), variable);
				}
			}
		}
		tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
		tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
		if ((tempCollection != null) && (!tempCollection.isEmpty())) {
			for (ScriptParameter<?> variable : tempCollection) {
				if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
					m_knownVariables.put(variable.getName(), variable);
				}
			}
		}
		tempCollection.clear();
		// Sorting applies only to this load; variables added later are appended through addItem.
		List<String> allVariableNames = new ArrayList<String>(m_knownVariables.keySet());
		Collections.sort(allVariableNames);
		m_variableSelector.setModel(new SortedComboBoxModel(allVariableNames.toArray()));
		updateViewFromObject(null);
	}

	private boolean isIncluded(ScriptParameter<?> variable) {
		// Only variables whose type is exactly DatasetVariable are excluded.
		boolean isDataset = variable.getType() == DatasetVariable.class;
		return !isDataset;
	}

	private void handleVariableSelected(String variableName) {
		// Blank names, null included, are ignored; a name missing from the map is first created
		// with an empty value so it can still be assigned.
		if (StringUtil.isBlank(variableName) == false) {
			ScriptParameter<?> variable = m_knownVariables.get(variableName);
			if (variable == null) {
				variable = createAndAddVariable(variableName, "");
			}
			handleVariableSelected(variable);
		}
	}

	private ScriptParameter<?> createAndAddVariable(String name, String value) {
		ScriptParameter<?> result = ScriptParameter.create(name, value);
		createAndAddVariable(result);
		return result;
	}

	private ScriptParameter<?> createAndAddVariable(final ScriptParameter<?> variable) {
		// Adds the name to both the map and the selector; every caller checks the map first, so no
		// duplicate items are added.
		m_knownVariables.put(variable.getName(), variable);
		m_variableSelector.addItem(variable.getName());
		return variable;
	}

	private void handleVariableSelected(ScriptParameter<?> variable) {
		// The stored name carries the project ID prefix, and the type is stored as the text of its
		// type class.
		m_model.setVariableName(getPrefixedProjectVariableName(variable.getName()));
		m_model.setVariableType(variable.getType().toString());
	}

	private void removeDeletedVariable(String name) {
		// Item and action listeners are detached while the item is removed so removal does not
		// notify them.
		ItemListener[] itemListeners = m_variableSelector.getItemListeners();
		for (ItemListener itemListener : itemListeners) {
			m_variableSelector.removeItemListener(itemListener);
		}
		ActionListener[] actionListeners = m_variableSelector.getActionListeners();
		for (ActionListener actionListener : actionListeners) {
			m_variableSelector.removeActionListener(actionListener);
		}
		m_variableSelector.removeItem(name);
		// Listeners are re-attached after the removal, so later selections notify them as before.
		for (ActionListener actionListener : actionListeners) {
			m_variableSelector.addActionListener(actionListener);
		}
		for (ItemListener itemListener : itemListeners) {
			m_variableSelector.addItemListener(itemListener);
		}
	}

	private void saveNewVariables(final EditInstanceDialog editVariableDialog) {
		// Saves only when the container's controller is a VersionedScriptingController; otherwise
		// the dialog's edits are not stored. The update runs inside a named file operation that is
		// committed at once.
		final ParametrizedInstanceContainer parametrizedModel = (ParametrizedInstanceContainer) (ScriptContainer) m_scriptModel
				.getOptions().getContainer();
		final ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(parametrizedModel);
		if (controller instanceof VersionedScriptingController<?>) {
			final FileOperation fileOperation = parametrizedModel.getProject().getFileSystem()
					.createFileOperation("save variables");
			fileOperation.addFileUpdate(new Runnable() {
				public void run() {
					// The cast holds because createEditDialog always returns an
					// EditVariablesDialog.
					parametrizedModel.setScriptVariables(((EditVariablesDialog) editVariableDialog).getNewVariables());
				}
			});
			fileOperation.commit();
		}
	}

	private EditInstanceDialog createEditDialog(ActionEvent e) {
		// Only the SCRIPT variables are given to the dialog for editing.
		final Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = m_scriptModel
				.getOptions().getVariableProvider().getVariables();
		final Collection<ScriptParameter<?>> variableCollection = variables
				.get(ScriptVariableProvider.VariableType.SCRIPT);
		return new EditVariablesDialog(variableCollection, m_scriptContext);
	}

}
