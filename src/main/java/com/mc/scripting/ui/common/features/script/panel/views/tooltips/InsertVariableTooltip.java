/*
 * Presents a modal dialog in which the user picks a script variable, script parameter or project
 * variable and hands its name to a callback. refreshView reads the variables from the model's
 * variable provider into a map keyed by four option objects, fills the type box from the
 * categories that have entries, and each type selection reloads the variable box from that map,
 * with every dataset variable expanded into one entry per column. Picking or typing a name updates
 * the value row and the insert button. The button or the Enter key qualifies project names with
 * the current project id, passes the name to the callback and disposes the dialog. refreshView
 * must run before the boxes show anything, and showType narrows the loaded map afterwards.
 */
package com.mc.scripting.ui.common.features.script.panel.views.tooltips;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider.VariableType;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.utils.ScriptParametersComparator;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class InsertVariableTooltip extends JDialog implements ComponentSupportsCleanup{

    private static final long serialVersionUID = 1L;

    /**
     * Entries built by getDataSetVariableNames contain this text, and handleVariableSelected uses
     * it to tell a dataset column entry from an unknown name.
     */
    private static final String DATASET_PREFIX = "DataSet.";

    private static final String PROJECT = "Project";

    /**
     * Public; within this class insertSelectedVariable and getDataSetVariableNames test for and
     * strip it, so that for example "Project.Rate" becomes "Rate".
     */
    public static final String PROJECT_PREFIX = PROJECT + ".";

    private static final ScriptParametersComparator s_parameterComparator = new ScriptParametersComparator();

    /**
     * The four option objects act as identity keys: they key m_variables, fill the type box and
     * are turned into labels by VariableTypeRenderer, which compares them with ==. They are
     * static, so a type selected before a refresh still matches the rebuilt model.
     */
    private static final Object s_allVariablesOption = new Object();

    private static final Object s_scriptVariablesOption = new Object();

    private static final Object s_scriptParamtersOption = new Object();

    private static final Object s_projectVariablesOption = new Object();

    protected final ScriptViewModel m_scriptModel;

    private final JComboBox m_variableTypeBox;

    private final JComboBox m_variableBox;

    private final JLabel m_variableValueLabel;

    private final JLabel m_variableDescription;

    private final JPanel m_contentPanel = new JPanel();

    private VariableSelectedCallback m_callback = null;

    /**
     * Maps each option object to its sorted parameter list. refreshView replaces it, and showType
     * replaces it with a filtered copy. A missing key means that category was empty when the map
     * was built.
     */
    private Map<Object, List<ScriptParameter<?>>> m_variables = new HashMap<Object, List<ScriptParameter<?>>>();

    /**
     * Static, so every instance shares it and each constructor call overwrites it with its model's
     * project id. The name qualification in insertSelectedVariable and getDataSetVariableNames
     * reads whichever value was set last.
     */
    private static int s_projectId;

    /**
     * Kept together with m_keyAdapter so that cleanup can remove exactly the key listener added in
     * the constructor.
     */
    private final Component m_variableEditorComponent;

    private final KeyAdapter m_keyAdapter;

    private final JButton m_insertButton;

    public InsertVariableTooltip(ScriptViewModel scriptModel) {
        this(scriptModel.getContext().getMainFrame(), scriptModel);
    }

    public InsertVariableTooltip(final JFrame frame, final ScriptViewModel scriptModel) {
        super(frame, "Select Variable", true);

        if (scriptModel == null) {
            throw new IllegalArgumentException("No script model specified");
        }

        m_scriptModel = scriptModel;
        s_projectId = m_scriptModel.getOptions().getProjectProvider().getProjectController().getObProject().getID();
        JLabel variableTypeLabel = new JLabel(Messages.MSG_COMPONENT_SHOW + ":");
        m_variableTypeBox = new JComboBox();
        m_variableTypeBox.setRenderer(new VariableTypeRenderer());
        // Every selection change in the type box, including the ones refreshView makes, reloads
        // the variable box.
        m_variableTypeBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                InsertVariableTooltip.this.handleVariableTypeSelected(m_variableTypeBox.getSelectedItem());
            }
        });

        JLabel variableLabel = new JLabel(Messages.MSG_COMPONENT_INSERT + ":");
        m_variableBox = new JComboBox();
        // Passes the current entry, whether picked or typed, to handleVariableSelected so the
        // value row and insert button follow it.
        m_variableBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                InsertVariableTooltip.this.handleVariableSelected((String) m_variableBox.getSelectedItem());
            }
        });

        m_variableEditorComponent = m_variableBox.getEditor().getEditorComponent();
        // Releasing Enter in the variable box's editor inserts the current entry and closes the
        // dialog, the same as the insert button.
        m_keyAdapter = new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    InsertVariableTooltip.this.insertSelectedVariable();
                    dispose();
                }
            }
        };
        m_variableEditorComponent.addKeyListener(m_keyAdapter);

        // Variable description
        m_variableDescription = new JLabel("");
        m_variableDescription.setForeground(Color.gray);

        // Insert button
        m_insertButton = new RoundRectButton(Messages.MSG_COMPONENT_INSERT_VARIABLE);
        m_insertButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Trigger the insertion of the variable
                InsertVariableTooltip.this.insertSelectedVariable();
                // Close the dialog
                dispose();
            }
        });
        // Stays disabled until handleVariableSelected sees a known or non-blank name.
        m_insertButton.setEnabled(false);

        ComponentUtils.makeWhite(m_contentPanel);

        m_variableValueLabel = new JLabel("Value:");
        // Set the content
        m_contentPanel.setLayout(new MigLayout("fill", "[]", "0[]0[]0[]0"));
        m_contentPanel.add(variableTypeLabel, "split");
        m_contentPanel.add(m_variableTypeBox, "gapleft 7, wmin 120, wmax 140, wrap");
        m_contentPanel.add(variableLabel, "split");
        m_contentPanel.add(m_variableBox, "wmin 180, alignx left, growx, wrap");
        m_contentPanel.add(m_variableValueLabel, "split");
        m_contentPanel.add(m_variableDescription, "gapleft 8, wrap");
        m_contentPanel.add(m_insertButton, "wmin 40, alignx left");

        // Set the correct size
        m_contentPanel.setPreferredSize(new Dimension(300, 170));
        getContentPane().add(m_contentPanel, BorderLayout.CENTER);

        // Matches the panel's 300 by 170 preferred size, which keeps the dialog from being sized
        // below its content.
        setMinimumSize(new Dimension(300, 170));
        setPreferredSize(new Dimension(300, 170));
    }

    @Override
    public boolean requestFocusInWindow() {
        // Sends focus to the variable box so the user can pick or type a name at once.
        return m_variableBox.requestFocusInWindow();
    }

    public void setDestination(final JTextComponent destination) {
        // The default destination: insert at the caret, with the name wrapped in percent signs.
        setDestination(destination, false, true);
    }

    /**
     * Installs a callback that writes the chosen name into destination and replaces any callback
     * set before. With escapeVariable the name "Rate" is written as "%Rate%". With replaceText the
     * whole text is replaced; otherwise the text goes in at the caret. A BadLocationException from
     * the document propagates to insertSelectedVariable, which logs it.
     */
    public void setDestination(final JTextComponent destination, final boolean replaceText, final boolean escapeVariable) {
        setVariableSelectedCallback(new VariableSelectedCallback() {

            @Override
            public void variableSelected(String variableName) throws Exception {
                String textToInsert;
                if (escapeVariable) {
                    textToInsert = "%" + variableName + "%";
                } else {
                    textToInsert = variableName;
                }
                Document document = destination.getDocument();
                if (replaceText) {
                    destination.setText(textToInsert);
                } else {
                    document.insertString(destination.getCaretPosition(), textToInsert, null);
                }
            }
        });
    }

    public void setVariableSelectedCallback(VariableSelectedCallback callback) {
        m_callback = callback;
    }

    public void refreshView() {
        // Rebuilds the variable map, then rebuilds the type box from the categories that have
        // entries. The previous type is restored if one was selected; otherwise the first entry,
        // All Variables, is chosen. Selecting through the box runs its listener, which reloads the
        // variable box.
        m_variables = createVariables();

        // Refresh the first combo box
        Object selected = m_variableTypeBox.getSelectedItem();
        m_variableTypeBox.setModel(InsertVariableTooltip.toComboBoxModel(createAvailableVariableTypes()));
        if (selected != null) {
            m_variableTypeBox.setSelectedItem(selected);
        } else {
            m_variableTypeBox.setSelectedIndex(0);
        }

        // Brings the value row and insert button in line with whatever the variable box now holds.
        handleVariableSelected((String) m_variableBox.getSelectedItem());
    }

    /**
     * Keeps only parameters whose getType() is exactly one of the given classes. Subclasses do not
     * match, and a call with no classes removes every parameter; for example,
     * showType(String.class) drops a parameter of type Integer. The filtered map replaces
     * m_variables and the variable box is reloaded for the current type. The type box is not
     * rebuilt, so a category may now show an empty list.
     */
    public void showType(Class<?>... types) {
        // Copy the variable map
        Map<Object, List<ScriptParameter<?>>> variables =
            CollectionUtils.copySyncronous(m_variables);

        for (Map.Entry<Object, List<ScriptParameter<?>>> variable : variables.entrySet()) {
            List<ScriptParameter<?>> list = variable.getValue();

            // Check the items in the list to ensure they match the types
            Iterator<ScriptParameter<?>> iter = list.iterator();
            while (iter.hasNext()) {
                ScriptParameter<?> p = iter.next();
                boolean isValid = false;

                for (Class<?> type : types) {
                    if (p.getType() == type) {
                        isValid = true;
                    }
                }

                if (!isValid) {
                    iter.remove();
                }
            }
        }

        // Set the variable
        m_variables = variables;

        // Refresh the view
        handleVariableTypeSelected(m_variableTypeBox.getSelectedItem());
    }

    // ---------------------------- Private methods -----------------------------

    protected Map<Object, List<ScriptParameter<?>>> createVariables() {
        // Reads the provider's variables by type and builds one list per category, each copied and
        // sorted with the shared comparator. A category whose collection is null or empty gets no
        // key. The all-variables list is always stored, even when empty. It is sorted again after
        // the merge so the categories interleave in comparator order, and a parameter found in two
        // categories appears twice in it.
        Map<Object, List<ScriptParameter<?>>>result = new HashMap<Object, List<ScriptParameter<?>>>();

        List<ScriptParameter<?>> allVariables = new ArrayList<ScriptParameter<?>>();

        ScriptVariableProvider provider = m_scriptModel.getOptions().getVariableProvider();
        Map<VariableType, Collection<ScriptParameter<?>>> variables = provider.getVariables();
        Collection<ScriptParameter<?>> tempCollection = null;

        // Get the list of script variables
        tempCollection = variables.get(VariableType.SCRIPT);
        if (tempCollection != null && !tempCollection.isEmpty()) {
            List<ScriptParameter<?>> scriptVariables = new ArrayList<ScriptParameter<?>>(tempCollection);
            Collections.sort(scriptVariables, s_parameterComparator);
            result.put(s_scriptVariablesOption, scriptVariables);
            allVariables.addAll(scriptVariables);
        }

        // Get the list of parameters
        tempCollection = variables.get(VariableType.PARAMETER);
        if (tempCollection != null && !tempCollection.isEmpty()) {
            List<ScriptParameter<?>> scriptParameters = new ArrayList<ScriptParameter<?>>(tempCollection);
            Collections.sort(scriptParameters, s_parameterComparator);
            result.put(s_scriptParamtersOption, scriptParameters);
            allVariables.addAll(scriptParameters);
        }

        // Get the list of project variables
        tempCollection = variables.get(VariableType.PROJECT);
        if (tempCollection != null && !tempCollection.isEmpty()) {
            List<ScriptParameter<?>> projectVariables = new ArrayList<ScriptParameter<?>>(tempCollection);
            Collections.sort(projectVariables, s_parameterComparator);
            result.put(s_projectVariablesOption, projectVariables);
            allVariables.addAll(projectVariables);
        }

        // Add the full list
        Collections.sort(allVariables, s_parameterComparator);
        result.put(s_allVariablesOption, allVariables);

        return result;
    }

    /**
     * Loads the variable box with the names for the chosen type; a type with no key gives an empty
     * box. The new model has no selection, so the index is -1 and handleVariableSelected("")
     * resets the value row and button until the user picks or types a name.
     */
    private void handleVariableTypeSelected(Object selectedItem) {
        // Set the model for the second box
        m_variableBox.setModel(InsertVariableTooltip.toComboBoxModel(m_variables.get(selectedItem)));

        // If we have a selected item, fire the selection
        if (m_variableBox.getSelectedIndex() > 0) {
            handleVariableSelected(m_variableBox.getSelectedItem().toString());
        } else {
            handleVariableSelected("");
        }
    }

    /**
     * There are three cases. A name matching a loaded parameter shows that parameter's value. Any
     * other non-blank text, such as a typed name or a dataset column entry, still enables
     * insertion and shows a note. Blank text hides the value row and disables insertion.
     */
    private void handleVariableSelected(String selectedItem) {
        // Search for this parameter through the map
        ScriptParameter<?> parameter = findScriptParameter(selectedItem);

        // If we have param, update display
        if (parameter != null) {
            m_variableValueLabel.setVisible(true);
            m_variableDescription.setVisible(true);
            m_insertButton.setEnabled(true);
            m_variableDescription.setText(parameter.getValueAsString());
        } else if (!StringUtil.isBlank(selectedItem)){
            // Since the item was typed in, and no parameter found,
            m_variableValueLabel.setVisible(true);
            m_variableDescription.setVisible(true);
            m_insertButton.setEnabled(true);

            // since this variable is not found display the dataset error description
            if (selectedItem.contains(DATASET_PREFIX)) {
                m_variableDescription.setText("Column value will be taken from a dataset.");
            } else {
                // The <html> prefix makes the JLabel render the message as HTML.
                m_variableDescription.setText(NLS.bind("<html>\"{0}\" is not known to exist.", selectedItem));
            }
        } else {
            m_variableValueLabel.setVisible(false);
            m_variableDescription.setVisible(false);
            m_insertButton.setEnabled(false);
        }
    }

    /**
     * Always lists All Variables first, then script variables, script parameters and project
     * variables, each only when its list has entries. Right after a refresh, the type box
     * therefore offers no empty category.
     */
    private List<?> createAvailableVariableTypes() {
        List<Object> result = new ArrayList<Object>(5);
        result.add(s_allVariablesOption);

        List<ScriptParameter<?>> vars = m_variables.get(s_scriptVariablesOption);
        if (vars != null && !vars.isEmpty()) {
            result.add(s_scriptVariablesOption);
        }

        vars = m_variables.get(s_scriptParamtersOption);
        if (vars != null && !vars.isEmpty()) {
            result.add(s_scriptParamtersOption);
        }

        vars = m_variables.get(s_projectVariablesOption);
        if (vars != null && !vars.isEmpty()) {
            result.add(s_projectVariablesOption);
        }

        return result;
    }

    private void insertSelectedVariable() {
        // Does nothing when no entry is selected, the entry is blank or no callback is set. Any
        // exception from the callback is logged and swallowed, and the caller still disposes the
        // dialog.
        Object selectedObject = m_variableBox.getSelectedItem();
        if (selectedObject != null) {
            String selectedVarable = String.valueOf(selectedObject);
            if (!StringUtil.isBlank(selectedVarable) && m_callback != null) {
                try {
                    Collection<ScriptParameter<?>> projectVariables = m_variables.get(s_projectVariablesOption);

                    Boolean isProjectVar = selectedVarable.contains(PROJECT_PREFIX);

                    // Qualify known project variables with the current project id
                    if (projectVariables != null && isProjectVar) {
                        selectedVarable = selectedVarable.replace(PROJECT_PREFIX, "");

                        for (ScriptParameter<?> variable : projectVariables) {
                            String varName = String.valueOf(variable);

                            if (isProjectVar) {
                                varName = varName.replace(PROJECT_PREFIX, "");

                                // This is a substring test, so a variable named "Rate" also
                                // matches an entry "RateLimit".
                                if (selectedVarable.contains(varName)) {
                                    selectedVarable = Messages.MSG_COMPONENT_PROJECT + s_projectId + "." + selectedVarable;
                                    break;
                                }
                            }
                        }
                    }

                    m_callback.variableSelected(selectedVarable);
                } catch (Exception e) {
                    Log.error("Unable to insert variable", e);
                }
            }
        }
    }

    private ScriptParameter<?> findScriptParameter(Object selectedItem) {
        // A linear search over every list in the map, including the all-variables list, that
        // returns the first parameter whose name equals the entry. A null entry matches nothing
        // and yields null.
        for (List<ScriptParameter<?>> parameterList: m_variables.values()) {
            for (ScriptParameter<?> parameter : parameterList) {
                if (parameter.getName().equals(selectedItem)) {
                    return parameter;
                }
            }
        }
        return null;
    }

    private static ComboBoxModel toComboBoxModel(List<ScriptParameter<?>> parameters) {
        // Turns parameters into display names. A dataset variable contributes one name per column
        // through getDataSetVariableNames, and any other parameter contributes its own name. A
        // null list gives an empty model.
        if (parameters != null) {
            List<String> names = new ArrayList<String>();
            for (ScriptParameter<?> parameter : parameters) {
                if (parameter.getType() == DatasetVariable.class) {
                    names.addAll(getDataSetVariableNames(parameter));
                } else {
                    names.add(parameter.getName());
                }
            }

            DefaultComboBoxModel comboModel = new DefaultComboBoxModel(names.toArray());
            // Clears the selection that DefaultComboBoxModel puts on its first element, so no
            // variable is preselected and the insert button stays off.
            comboModel.setSelectedItem(null);

            return comboModel;
        }

        return new DefaultComboBoxModel();
    }

    protected static List<String> getDataSetVariableNames(ScriptParameter<?> parameter) {
        // Builds one name per column, shaped by the parameter name's prefix. With project id 7 and
        // column "Col": "Project.Sales" gives "Project7.DataSet.Sales.Col"; "Project3.Sales" keeps
        // its own number and gives "Project3.DataSet.Sales.Col"; plain "Sales" gives
        // "DataSet.Sales.Col". A parameter of any other type gives an empty list.
        ArrayList<String> result = new ArrayList<String>();

        if (parameter.getType() == DatasetVariable.class) {
            DatasetVariable variable = (DatasetVariable) parameter.getValue();
            for (String columnName : variable.getColumnNames()) {
                StringBuilder parameterName = new StringBuilder();

                String name = parameter.getName();

                // This check must come first, because every name starting with "Project." also
                // starts with "Project".
                if (name.startsWith(PROJECT_PREFIX)) {
                    columnName = name.replace(PROJECT_PREFIX, "") + "." + columnName;
                    parameterName.append(PROJECT + s_projectId + "." + DATASET_PREFIX + columnName);
                } else if (name.startsWith(PROJECT)) {
                    String prefix = PROJECT + s_projectId + ".";
                    String[] splitValue = name.replace(PROJECT, "").split("[.]+");

                    // After every "Project" is removed, the text before the first dot is the
                    // project number. Only a numeric value different from the current id replaces
                    // the default prefix, so non-numeric text keeps the current id.
                    if (splitValue.length > 0 && StringUtil.isNumeric(splitValue[0])
                            && Integer.parseInt(splitValue[0]) != s_projectId) {
                        prefix = PROJECT + splitValue[0] + ".";
                    }

                    columnName = name.replace(prefix, "") + "." + columnName;
                    parameterName.append(prefix + DATASET_PREFIX + columnName);
                } else {
                    parameterName.append(DATASET_PREFIX + parameter.getName() + "."
                            + columnName);
                }

                result.add(parameterName.toString());
            }
        }
        return result;
    }

    // ---------------------------- Public methods -----------------------------

    public void showDialog(JComponent cmp) {
        // The dialog is modal, so setVisible(true) blocks until the dialog is hidden or disposed,
        // for example by the insert button or Enter.
        setLocationRelativeTo(cmp);
        setVisible(true);
    }

    // ---------------------------- Static methods -----------------------------

    private static ComboBoxModel toComboBoxModel(Collection<?> items) {
        // Used for the type box. Unlike the parameter overload, it keeps the model's default
        // selection of the first item.
        if (items != null) {
            return new DefaultComboBoxModel(items.toArray());
        }

        return new DefaultComboBoxModel();
    }

    /**
     * This is a helper interface used to alert outside classes of the parameter/variable name that was selected.
     *
     * <p>
     * Note that the format is purely in terms of the name of parameter and must be formatted appropriately for whatever
     * destination the interface was attached to.
     */
    public interface VariableSelectedCallback {
        void variableSelected(String variableName) throws Exception;
    }

    /**
     * Removes listeners and components, drops the callback and empties the variable map. After
     * this, the insert path does nothing until a callback is set again.
     */
    @Override
	public void cleanup() {
    	ComponentUtils.cleanComboBox(m_variableBox);
    	ComponentUtils.cleanComboBox(m_variableTypeBox);
    	ComponentUtils.removeAllActionListeners(m_insertButton);

    	m_variableEditorComponent.removeKeyListener(m_keyAdapter);

    	m_contentPanel.removeAll();
    	getContentPane().removeAll();

    	m_callback = null;

		m_variables.clear();

    	removeAll();
	}

    // ---------------------------- Inner classes ------------------------------

    private static class VariableTypeRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
            // Compares by identity with the option objects and substitutes their labels; any other
            // value goes to the default renderer unchanged.
            if (value == s_allVariablesOption) {
                value = "All Variables";
            } else if (value == s_scriptParamtersOption) {
                value = "Script Parameters";
            } else if (value == s_scriptVariablesOption) {
                value = "Script Variables";
            } else if (value == s_projectVariablesOption) {
                value = Messages.MSG_COMPONENT_PROJECT;
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}
