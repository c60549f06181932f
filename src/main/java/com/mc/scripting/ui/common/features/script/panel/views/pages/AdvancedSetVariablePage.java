/*
 * Lets the user pick a script variable for a set-variable element and enter the value to assign to
 * it. Variables come from the options' variable provider in project, script and parameter groups,
 * with dataset-typed ones left out, and are kept in a name-keyed map mirrored by the combo box.
 * initialize loads the map and combo model and then syncs the selection from the element; each
 * popup opening re-reads the provider, adding new names and dropping vanished ones. A user
 * selection writes the project-prefixed name and type back to the element only once the script
 * model reports all initialization done, so code that brackets its own combo changes with
 * initializationStarted/Done does not write back. The "Add/ Remove..." button edits script
 * variables in a dialog and saves them through a file operation.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.AdvancedSetVariable;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.helper.HelperHardcodedValuePanel;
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

public class AdvancedSetVariablePage extends ElementInstancePageBase<AdvancedSetVariable> {

    private static final long serialVersionUID = 1L;

    /**
     * Holds plain variable names; createAndAddVariable appends items here in step with the map,
     * and LoadVariables replaces the whole model.
     */
    private final JComboBox m_variableSelector;
    private final HelperHardcodedValuePanel m_hardcodedValuePanel;
    /**
     * Keys are names as listed in the combo, values are the provider's parameters or ones built on
     * the fly from a name and value.
     */
    private final Map<String, ScriptParameter<?>> m_knownVariables = new HashMap<String, ScriptParameter<?>>();
    private final ScriptingContext m_scriptContext;

    public AdvancedSetVariablePage(AdvancedSetVariable elementInstance, ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);

        m_scriptContext = elementInstance.getMetaScriptModel().getScriptContext();
        // The value panel is bound to the element's hardcoded value; its value type is switched as
        // variables are chosen.
        m_hardcodedValuePanel = new HelperHardcodedValuePanel(m_model.getAlwaysHelperHardcodedValue(), m_model, m_scriptModel);

        m_variableSelector = new JComboBox();
        // Refreshing before each popup opens picks up variables added or removed elsewhere since
        // the last load.
        m_variableSelector.addPopupMenuListener(new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                refreshVariableList();
            }


            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}


            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
        m_variableSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // During view sync setSelectedItem also fires this listener, and this guard keeps
                // that from being treated as a user choice.
                if (m_scriptModel.isAllInitializationDone()) {
                    handleVariableSelected((String)m_variableSelector.getSelectedItem());
                    fireElementMetadataChanged();
                }
            }
        });

        JButton editVariablesButton = new RoundRectButton("Add/ Remove...");
        editVariablesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                // OK saves, disposes and then refreshes, so the combo reflects the saved list the
                // next time it is shown.
                final EditInstanceDialog editVariableDialog = createEditDialog(e);
                editVariableDialog.addOkListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        saveNewVariables(editVariableDialog);
                        editVariableDialog.dispose();
                        refreshVariableList();
                    }
                });
                editVariableDialog.showDialog();
            }
        });

        JPanel setVariablePanel = new JPanel();

        // Clears whatever the base constructor added before this page builds its own layout.
        removeAll();

        setVariablePanel.setLayout(new MigLayout("fill", "9[]9", "9[]5[]5[]11[]9"));
        setVariablePanel.add(l("Select Variable:"), "wrap");
        setVariablePanel.add(m_variableSelector, "growx");
        setVariablePanel.add(editVariablesButton, "align right, wrap");
        setVariablePanel.add(m_hardcodedValuePanel, "grow, gaptop 5");
        setVariablePanel.setPreferredSize(new Dimension(400,400));

        JScrollPane jScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setViewportView(setVariablePanel);
        jScrollPane.setBorder(BorderFactory.createEmptyBorder());

        setLayout(new BorderLayout());
        ComponentUtils.makeWhite(setVariablePanel);
        add(jScrollPane);
    }

    @Override
    public String getPageName() {
        return Messages.MSG_COMPONENT_VARIABLE;
    }

    @Override
    public void initialize() {
        super.initialize();
        m_hardcodedValuePanel.initialize();
        // LoadVariables rebuilds the map and combo model and then refreshes the view, so it runs
        // after the value panel is initialized.
        LoadVariables();
    }

    public void populateAdvancedPage(ElementInstanceAdvancedPage page) {
        page.addFields((ElementVisual) m_model);
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {

        // Marks this page as initializing so the selection set below is not written back through
        // the action listener.
        m_scriptModel.initializationStarted(this);

        // Example with the prefix constant written as P and project id 7: the known name "P.speed"
        // prefixes to "P7.speed", so a model value of "P7.speed" is mapped back to "P.speed" for
        // the combo.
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
        // A name still unmatched is added as a new parameter built from the stored hardcoded
        // value, so the combo can still show the saved selection.
        if (selectedName != null && !m_knownVariables.containsKey(selectedName)) {
            createAndAddVariable(selectedName, m_model.getAlwaysHelperHardcodedValue().getValue());
        }

        // Type names match case-insensitively; any other type string leaves the panel's current
        // value type unchanged.
        if (m_model.getAlwaysHelperHardcodedValue().getType().equalsIgnoreCase("Integer"))
            m_hardcodedValuePanel.setValueType(Integer.class);

        if (m_model.getAlwaysHelperHardcodedValue().getType().equalsIgnoreCase("String"))
            m_hardcodedValuePanel.setValueType(String.class);

        if (m_model.getAlwaysHelperHardcodedValue().getType().equalsIgnoreCase("Boolean"))
            m_hardcodedValuePanel.setValueType(Boolean.class);

        m_variableSelector.setSelectedItem(selectedName);
        m_hardcodedValuePanel.updateViewFromObject(source);

        m_scriptModel.initializationDone(this);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        ComponentUtils.cleanupChildren(this);
    }

    /**
     * Builds the full prefix P + project id + "." and the short prefix P + "."; a name with the
     * full prefix is returned as is, one with the short prefix has it removed and the full prefix
     * prepended, and other names pass through. Example with id 42: "P.count" becomes "P42.count".
     */
    private String getPrefixedProjectVariableName(String variableName) {
        String prefix = Messages.MSG_COMPONENT_PROJECT+
                m_scriptModel.getOptions().getProjectProvider().
                getProjectController().getObProject().getID()+".";

        String prefix2 = Messages.MSG_COMPONENT_PROJECT+".";

        if(variableName.contains(prefix)) {
            return variableName;
        } else if(variableName.contains(prefix2)) {
            return prefix + variableName.replace(prefix2, "");
        } else {
            return variableName;
        }

    }

    /**
     * Unlike LoadVariables this only adds and removes entries, so the current selection stays in
     * place; it does nothing when no provider is set.
     */
    private void refreshVariableList() {
        ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
        if (variableProvider != null) {

            // Collects every name the provider reports, dataset and blank ones included, so the
            // removal pass below only drops names the provider no longer lists.
            List<String> variablesFromFile = new ArrayList<>();

            Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider.getVariables();

            // Process project-level variables
            Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
            if (tempCollection != null && !tempCollection.isEmpty()) {
                for (ScriptParameter<?> variable : tempCollection) {
                    variablesFromFile.add(variable.getName());
                    if (isIncluded(variable)) {
                        if (!StringUtil.isBlank(variable.getName()) && !m_knownVariables.keySet().contains(variable.getName())) {
                            createAndAddVariable(variable);
                        }
                    }
                }
            }

            tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
            tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
            // Process script and parameter variables
            if (tempCollection != null && !tempCollection.isEmpty()) {
                for (ScriptParameter<?> variable : tempCollection) {
                    variablesFromFile.add(variable.getName());
                    if (isIncluded(variable)) {
                        if (!StringUtil.isBlank(variable.getName())
                                && !m_knownVariables.keySet().contains(variable.getName())) {
                            createAndAddVariable(variable);
                        }
                    }
                }
            }
            tempCollection.clear();

            // Removing through the iterator avoids a ConcurrentModificationException while the key
            // set is walked.
            Iterator<String> iter = m_knownVariables.keySet().iterator();

            while(iter.hasNext()) {
                String variableKey = iter.next();
                // An empty key is always kept.
                if (variableKey != null && variablesFromFile != null && !variablesFromFile.contains(variableKey) && !variableKey.equals("")) {
                    iter.remove();
                    removeDeletedVariable(variableKey);
                }
            }
        }
    }

    /**
     * Project variables go in first and script and parameter variables after, so on a repeated
     * name the later put replaces the earlier entry.
     */
    private void LoadVariables() {
        m_knownVariables.clear();

        ScriptVariableProvider variableProvider = m_scriptModel.getOptions().getVariableProvider();
        Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = variableProvider.getVariables();

        // Process project-level variables
        Collection<ScriptParameter<?>> tempCollection = variables.get(ScriptVariableProvider.VariableType.PROJECT);
        if (tempCollection != null && !tempCollection.isEmpty()) {
            for (ScriptParameter<?> variable : tempCollection) {
                if (isIncluded(variable)) {
                    if (!StringUtil.isBlank(variable.getName())) {
                        m_knownVariables.put(variable.getName(), variable);
                    }
                }
            }
        }

        tempCollection = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
        tempCollection.addAll(variables.get(ScriptVariableProvider.VariableType.PARAMETER));
        // Process script and parameter variables
        if (tempCollection != null && !tempCollection.isEmpty()) {
            for (ScriptParameter<?> variable : tempCollection) {
                if (isIncluded(variable)) {
                    if (!StringUtil.isBlank(variable.getName())) {
                        m_knownVariables.put(variable.getName(), variable);
                    }
                }
            }
        }
        tempCollection.clear();

        List<String> allVariableNames = new ArrayList<String>(m_knownVariables.keySet());
        Collections.sort(allVariableNames);

        // Names are sorted before being handed to the combo model.
        m_variableSelector.setModel(new SortedComboBoxModel(allVariableNames.toArray()));

        // Syncs the combo selection and value panel with the element now that the list exists.
        updateViewFromObject(null);
    }

    /**
     * Compares the class by identity, so only parameters whose type is exactly DatasetVariable are
     * excluded.
     */
    private boolean isIncluded(ScriptParameter<?> variable) {

        // Dataset variables are not shown in the selector
        boolean isDataset = (variable.getType() == DatasetVariable.class);
        return !isDataset;
    }

    /**
     * A blank name clears the panel's value type; an unknown name is first created with an empty
     * value so there is a parameter to read the type from.
     */
    private void handleVariableSelected(String variableName) {
        if (!StringUtil.isBlank(variableName)) {
            ScriptParameter<?> variable = m_knownVariables.get(variableName);
            if (variable == null) {
                variable = createAndAddVariable(variableName, "");
            }
            m_hardcodedValuePanel.setValueType(variable.getType());
            handleVariableSelected(variable);
        } else {
            m_hardcodedValuePanel.setValueType(null);
        }
    }

    private ScriptParameter<?> createAndAddVariable(String name, String value) {
        ScriptParameter<?> result = ScriptParameter.create(name, value);

        createAndAddVariable(result);
        return result;
    }

    /**
     * Callers check the map before calling, since the combo item is appended even when the map
     * entry is only replaced.
     */
    private ScriptParameter<?> createAndAddVariable(ScriptParameter<?> variable) {
        m_knownVariables.put(variable.getName(), variable);
        m_variableSelector.addItem(variable.getName());
        return variable;
    }

    private void handleVariableSelected(ScriptParameter<?> variable) {
        // The element stores the prefixed name and the type as Class.toString, for example "class
        // java.lang.Integer".
        m_model.setVariableName(getPrefixedProjectVariableName(variable.getName()));
        m_model.setVariableType(variable.getType().toString());

        m_hardcodedValuePanel.setValueType(variable.getType());
    }

    /**
     * Removes the variable named <code>name</code> from the selector, with its item listeners detached meanwhile
     * @param name of the variable you want to remove
     */
    private void removeDeletedVariable(String name) {
        // Listeners are snapshotted and re-added in their original order once the item is gone;
        // action listeners stay attached, which is why the initialization bracket below is needed.
        ItemListener[] itemListeners = m_variableSelector.getItemListeners();

        for(ItemListener itemListener : itemListeners) {
            m_variableSelector.removeItemListener(itemListener);
        }

        // Marked as initialization so the action listener does not write the new selection back.
        m_scriptModel.initializationStarted(this);
        m_variableSelector.removeItem(name);
        m_scriptModel.initializationDone(this);

        for(ItemListener itemListener : itemListeners) {
            m_variableSelector.addItemListener(itemListener);
        }
    }

    /**
     * Saving happens only under a versioned controller; the script-variable update runs as a file
     * update of a committed file operation. The cast relies on createEditDialog returning an
     * EditVariablesDialog.
     */
    private void saveNewVariables(final EditInstanceDialog editVariableDialog) {
        final ParametrizedInstanceContainer parametrizedModel =
            (ParametrizedInstanceContainer) (ScriptContainer) m_scriptModel.getOptions().getContainer();

        ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(parametrizedModel);
        if (controller instanceof VersionedScriptingController) {
            FileOperation fileOperation = parametrizedModel.getProject().getFileSystem().createFileOperation("save variables");
            fileOperation.addFileUpdate(new Runnable() {
                @Override
                public void run() {
                    parametrizedModel.setScriptVariables(((EditVariablesDialog) editVariableDialog).getNewVariables());
                }
            });
            fileOperation.commit();
        }
    }

    /**
     * Only the script group is passed to the dialog, so project and parameter variables are not
     * edited here.
     */
    private EditInstanceDialog createEditDialog(ActionEvent e) {
        Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables =
                    m_scriptModel.getOptions().getVariableProvider().getVariables();
            Collection<ScriptParameter<?>> variableCollection = variables
                    .get(ScriptVariableProvider.VariableType.SCRIPT);
            EditInstanceDialog dialog = new EditVariablesDialog(variableCollection, m_scriptContext);
        return dialog;
    }
}
