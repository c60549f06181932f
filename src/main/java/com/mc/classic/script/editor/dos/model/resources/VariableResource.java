/*
 * Holds a variable resource's name and value as strings, alongside a HelperVariable with the
 * value's typed settings. On load both strings are read from the instance's data, and the helper
 * is read from its first child named "helper". toDataNode writes the two strings and adds the
 * helper's own node as a child.
 */
package com.mc.classic.script.editor.dos.model.resources;

import com.mc.classic.script.editor.dos.component.resource.editors.SetVariablePanel;
import com.mc.classic.script.panel.commands.element.HelperVariable;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

/**
 * A variable resource: the name and value it sets, with the typed settings of the value.
 */
public class VariableResource extends Resource {

    /**
     * The name the constructor searches for among the data's children; toDataNode adds the
     * helper's node without naming it, so a reload finds it only when that node carries this name.
     */
    private static final String s_HELPER = "helper";

    private final HelperVariable m_helperVariable = new HelperVariable();
    private String m_variableName = "";
    private String m_variableValue = "";

    public VariableResource(ResourceBundle resourceBundle) {
        super(resourceBundle);
    }

    public VariableResource(ResourceInstance resourceInstance) {
        super(resourceInstance);
        DataNode data = readData();
        if (data != null) {
            // valueOf turns a missing key into "", so both strings are non-null after loading.
            m_variableName = valueOf(data.getString("VariableName"));
            m_variableValue = valueOf(data.getString("VariableValue"));
            DataNode[] helpers = data.findChildren(s_HELPER);
            // With no such child the helper keeps its defaults; with several, only the first is
            // read.
            if (helpers.length > 0) {
                m_helperVariable.fromDataNode(helpers[0]);
            }
        }
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    public HelperVariable getHelperVariable() {
        return m_helperVariable;
    }

    public String getVariableName() {
        return m_variableName;
    }

    public void setVariableName(String variableName) {
        // Stores the argument as given, null included; only values read in the constructor pass
        // through valueOf.
        m_variableName = variableName;
    }

    public String getVariableValue() {
        return m_variableValue;
    }

    public void setVariableValue(String variableValue) {
        m_variableValue = variableValue;
    }

    protected DataNode toDataNode() {
        DataNode data = new DataNode("resource", "VariableResource");
        data.putString("VariableName", m_variableName);
        data.putString("VariableValue", m_variableValue);
        // Added as a child node, not as attributes, to match the findChildren lookup on load.
        data.addChild(m_helperVariable.toDataNode());
        return data;
    }

    public IPropertyPage[] getPropertyPages() {
        return new IPropertyPage[] {new SetVariablePanel(this)};
    }
}
