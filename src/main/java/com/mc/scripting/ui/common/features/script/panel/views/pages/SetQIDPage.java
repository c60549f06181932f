/*
 * Builds the editor page for a SetQID element: one combo box lists the non-dataset project, script
 * and parameter variables, and the chosen entry is written to the model as the variable that
 * receives the QID value. initialize loads the full list from the script model's variable provider
 * into m_knownVariables and a new combo model, then pulls the model's current name into the view.
 * Opening the drop-down re-syncs both, adding newly reported variables and dropping ones the
 * provider no longer reports. Selecting an entry stores a project-prefixed name and the variable's
 * type on the model and fires a metadata change; doUpdateViewFromObject maps that prefixed name
 * back to the listed one.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.SetQID;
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
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.scripting.ui.common.views.components.dialogs.EditVariablesDialog;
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
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.miginfocom.swing.MigLayout;

/**
 * Panel for SetQID ElementInstance
 */
public class SetQIDPage extends ElementInstancePageBase<SetQID> {
    private static final long serialVersionUID = 1L;

    /**
     * Sole input on the page; its items mirror the keys of m_knownVariables, which
     * createAndAddVariable and removeDeletedVariable keep in step.
     */
    private final JComboBox m_variableSelector;

    // Known variables by name
    private final Map<String, ScriptParameter<?>> m_knownVariables = new HashMap<String, ScriptParameter<?>>();
    /**
     * Script context of the element's meta script model, handed to the variables dialog built by
     * createEditDialog.
     */
    private final ScriptingContext m_scriptContext;

    public SetQIDPage(SetQID elementInstance,
            ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        m_scriptContext = elementInstance.getMetaScriptModel().getScriptContext();
        // create selector
        m_variableSelector = new JComboBox();
        // Re-reading the provider each time the drop-down opens lets variables added or deleted
        // elsewhere show up without rebuilding the page.
        m_variableSelector.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                refreshVariableList();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        // Runs for user choices and for programmatic selections alike, since Swing fires action
        // events from setSelectedItem too.
        m_variableSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A null or blank selection leaves the model untouched in handleVariableSelected,
                // but the metadata change is still fired.
                handleVariableSelected((String)m_variableSelector.getSelectedItem());
                fireElementMetadataChanged();
            }
        });

        JPanel setVariablePanel = new JPanel();
        // Drops any children already on the page so that only the scroll pane added below remains.
        this.removeAll();
        // One column with 9-pixel side insets; the row spec sets the vertical gaps between the
        // label and the selector.
        setVariablePanel.setLayout(
                new MigLayout(
                        "fill",
                        "9[]9",
                        "9[]5[]5[]11[]9"));
        setVariablePanel.add(l("Set Variable Which holds QID value:"), "wrap");
        setVariablePanel.add(m_variableSelector, "growx");
        // With a fixed 400x400 preferred size, the scroll pane shows scrollbars only when the page
        // is smaller than that.
        setVariablePanel.setPreferredSize(new Dimension(400,400));
        // add panel to scroll pane
        JScrollPane jScrollPane = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jScrollPane.setViewportView(setVariablePanel);
        jScrollPane.setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(setVariablePanel);
        this.add(jScrollPane);
    }

    @Override
    public String getPageName() {
        return Messages.MSG_COMPONENT_SETQID;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Runs after the base initialization; LoadVariables rebuilds the map and combo model and
        // ends by pulling the model's stored variable into the view.
        LoadVariables();
    }

    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        page.addFields(m_model);
    }

    @Override
    protected void doUpdateViewFromObject(
            final Object source,
            ElementInstanceChangeListener.ChangeType changeType) {
        // Brackets the selection change with initializationStarted/Done on the script model, so
        // listeners that check isInitializing can treat it as a view refresh.
        m_scriptModel.initializationStarted(this);

        // Example, with P for Messages.MSG_COMPONENT_PROJECT and project ID 7: the model may hold
        // 'P7.count' while the list has 'P.count'; the loop finds the listed key whose prefixed
        // form equals the stored name and selects that key instead.
        String selectedName = m_model.getVariableName();
        // The model holds the project-prefixed name, so map it back to the listed name.
        if (selectedName != null && !m_knownVariables.containsKey(selectedName)) {
            for (String knownName : m_knownVariables.keySet()) {
                if (selectedName.equals(getPrefixedProjectVariableName(knownName))) {
                    selectedName = knownName;
                    break;
                }
            }
        }
        // A name still not found, such as one the provider no longer lists, is added as a new
        // empty-valued entry so the stored value stays visible and selectable.
        if(selectedName!=null && !m_knownVariables.containsKey(selectedName))
            createAndAddVariable(selectedName, "");

        // A null name leaves nothing selected.
        m_variableSelector.setSelectedItem(selectedName);

        m_scriptModel.initializationDone(this);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        ComponentUtils.cleanupChildren(this);
    }

    /**
     * Normalises a name to 'P<projectID>.name', with P as Messages.MSG_COMPONENT_PROJECT. Names
     * that already contain the full prefix, and names that contain neither form, come back
     * unchanged. A name containing only 'P.' has each 'P.' removed and the full prefix put in
     * front. Example with ID 7: 'P.count' becomes 'P7.count'.
     */
    private String getPrefixedProjectVariableName(String variableName) {
        String prefix = Messages.MSG_COMPONENT_PROJECT +
                m_scriptModel.getOptions().getProjectProvider().getProjectController().getObProject().getID() + ".";
        String prefix2 = Messages.MSG_COMPONENT_PROJECT + ".";
        if(variableName.contains(prefix)) {
            return variableName;
        }
        else if(variableName.contains(prefix2)) {
            return prefix + variableName.replace(prefix2, "");
        }
        return variableName;
    }

    /**
     * Populate with script model variables
     */
    private void refreshVariableList() {
        // Populate script model variables
        ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
        // Without a provider the list is left as it is.
        if (variableProvider != null) {

            // Collects every name the provider reports, dataset and blank ones included, so the
            // removal step below drops only names that are truly gone.
            List<String> variablesFromFile = new ArrayList<String>();

            Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables =
                    variableProvider.getVariables();
            Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
            if (tempCollection != null && !tempCollection.isEmpty()) {
                for (ScriptParameter<?> variable :tempCollection) {
                    variablesFromFile.add(variable.getName());
                    // Only names not already in the map are added, so repeated popups do not
                    // create duplicate combo entries.
                    if (isIncluded(variable) && !StringUtil.isBlank(variable.getName()) &&
                            !m_knownVariables.keySet().contains(variable.getName())) {
                        createAndAddVariable(variable);
                    }
                }
            }

            tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
            // Parameter variables are merged into the script collection so both kinds go through
            // one loop.
            tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));

            if (tempCollection != null && !tempCollection.isEmpty()) {
                for (ScriptParameter<?> variable :tempCollection) {
                    variablesFromFile.add(variable.getName());
                    if (isIncluded(variable) && !StringUtil.isBlank(variable.getName()) &&
                            !m_knownVariables.keySet().contains(variable.getName())) {
                        createAndAddVariable(variable);
                    }
                }
            }
            tempCollection.clear();

            // Remove deleted variables from the drop down list
            for (Iterator<String> iter = m_knownVariables.keySet().iterator(); iter.hasNext();) {
                String variableKey = iter.next();

                if (variableKey != null && variablesFromFile != null && (
                        !variablesFromFile.contains(variableKey))
                        && !variableKey.equals("")) {
                    iter.remove();
                    // The combo entry goes after the map entry, with listeners detached, so
                    // removing a selected item does not write a new variable to the model.
                    removeDeletedVariable(variableKey);
                }
            }
        }
    }

    /**
     * Full rebuild used by initialize: unlike refreshVariableList, it clears the map first and
     * replaces the combo model with a new one built from the sorted names, then syncs the view.
     */
    private void LoadVariables() {
        // Clear old copy
        m_knownVariables.clear();

        // Populate script model variables
        ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
        Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables =
                variableProvider.getVariables();

        Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
        if (tempCollection != null && !tempCollection.isEmpty()) {
            for (ScriptParameter<?> variable :tempCollection) {
                if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
                    m_knownVariables.put(variable.getName(), variable);
                }
            }
        }

        tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
        tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));

        if (tempCollection != null && !tempCollection.isEmpty()) {
            for (ScriptParameter<?> variable :tempCollection) {
                if (isIncluded(variable) && !StringUtil.isBlank(variable.getName())) {
                    m_knownVariables.put(variable.getName(), variable);
                }
            }
        }
        tempCollection.clear();
        List<String> allVariableNames = new ArrayList<String>(m_knownVariables.keySet());
        Collections.sort(allVariableNames);
        // The new model discards items added earlier by createAndAddVariable;
        // doUpdateViewFromObject re-adds the model's name if it is not among the loaded ones.
        m_variableSelector.setModel(new SortedComboBoxModel(allVariableNames.toArray()));

        // Refreshes the view from the model so the stored variable is selected in the new list.
        updateViewFromObject(null);
    }

    /**
     * Dataset variables are left out; the check compares the exact class, so only a type equal to
     * DatasetVariable.class is excluded.
     */
    private boolean isIncluded(ScriptParameter<?> variable) {
        boolean isDataset = variable.getType()==DatasetVariable.class;
        return !isDataset;
    }

    /**
     * Blank names are ignored. A name not in the map is first created with an empty value and
     * registered, then written to the model.
     */
    private void handleVariableSelected(String variableName) {
        if(!StringUtil.isBlank(variableName)) {
            ScriptParameter<?> variable = m_knownVariables.get(variableName);

            if (variable==null) {
                variable = createAndAddVariable(variableName, "");
            }
            handleVariableSelected(variable);
        }
    }

    /**
     * Builds a parameter through ScriptParameter.create and registers it in both the map and the
     * combo box.
     */
    private ScriptParameter<?> createAndAddVariable(String name, String value) {
        ScriptParameter<?> result = ScriptParameter.create(
                name, value);
        createAndAddVariable(result);
        return result;
    }

    private ScriptParameter<?> createAndAddVariable(ScriptParameter<?>variable) {
        // put replaces any map entry of the same name, but addItem always appends, so callers
        // check the map first to avoid duplicate combo entries.
        m_knownVariables.put(variable.getName(), variable);
        m_variableSelector.addItem(variable.getName());
        return variable;
    }

    private void handleVariableSelected(ScriptParameter<?> variable) {
        // The stored name is project-prefixed (see getPrefixedProjectVariableName), and the type
        // is stored as its toString text.
        m_model.setVariableName(getPrefixedProjectVariableName(variable.getName()));
        m_model.setVariableType(variable.getType().toString());
    }

    /**
     * Listeners are detached around removeItem because removing the selected entry changes the
     * selection, which would otherwise fire actionPerformed and write a different variable to the
     * model; they are re-added in their original order afterwards.
     */
    private void removeDeletedVariable(String name) {
        // Disable selection listeners
        ItemListener[] itemListeners = m_variableSelector.getItemListeners();
        for (ItemListener itemListener : itemListeners) {
            m_variableSelector.removeItemListener(itemListener);
        }
        ActionListener[] actionListeners = m_variableSelector.getActionListeners();
        for (ActionListener actionListener : actionListeners) {
            m_variableSelector.removeActionListener(actionListener);
        }

        // Remove entry from combo box
        m_variableSelector.removeItem(name);

        // Re-enable listeners
        for (ItemListener itemListener : itemListeners) {
            m_variableSelector.addItemListener(itemListener);
        }
        for (ActionListener actionListener : actionListeners) {
            m_variableSelector.addActionListener(actionListener);
        }
    }

    private void saveNewVariables(
            final EditInstanceDialog editVariableDialog) {
        final ParametrizedInstanceContainer parametrizedModel =
                (ParametrizedInstanceContainer)m_scriptModel.getOptions().getContainer();
        ScriptingController<?> controller =
                ControllerRetrievalUtils.retrieveController(
                        parametrizedModel);
        if(controller instanceof VersionedScriptingController) {
            FileOperation fileOperation = parametrizedModel.getProject().getFileSystem().createFileOperation(
                    "save variables");
            fileOperation.addFileUpdate(new Runnable() {
                @Override
                public void run() {
                    // Set new variables to model
                    parametrizedModel.setScriptVariables(
                            ((EditVariablesDialog)editVariableDialog).getNewVariables());
                }
            });
            fileOperation.commit();
        }
    }

    private EditInstanceDialog createEditDialog(ActionEvent e) {
        Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables =
                m_scriptModel.getOptions().getVariableProvider().getVariables();
        Collection<ScriptParameter<?>> variableCollection =
                variables.get(ScriptVariableProvider.VariableType.SCRIPT);
        return new EditVariablesDialog(
                variableCollection,
                m_scriptContext);
    }
}
