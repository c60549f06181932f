/*
 * Adapts the parameter list panel to variables by setting the variable icon and supplying
 * variable-specific captions, tooltips, value label and default names.
 */
package com.mc.scripting.ui.common.views.components.panels;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.views.components.panels.parameters.ScriptParametersListPanel;

public class VariablesListPanel extends ScriptParametersListPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The same as the two-argument constructor with showDataSet set to true.
     */
    public VariablesListPanel(ScriptingContext context) {
        super(context, true);
        m_parameterIcon = ScriptingUIDefines.s_variableIcon24;
    }
    
    public VariablesListPanel(ScriptingContext context, boolean showDataSet) {
        super(context, showDataSet);
        m_parameterIcon = ScriptingUIDefines.s_variableIcon24;
    }

    /**
     * Chooses the caption by whether a new variable is being added or an existing one edited.
     */
    @Override
    protected String getCaption(boolean isNew) {        
        String caption = isNew? "New Variable"  + "" :
                 "Edit Variable"; 
        return caption;
    }

    /**
     * Numbers the default name by list size plus one: an empty list gives New Variable, and two
     * existing entries give New Variable 3.
     */
    @Override
    protected String getDefaultParameterName() {
        String parameterSuffix = m_parameters.size() > 0 ? " " + (m_parameters.size() + 1) : "";
        return "New Variable" + parameterSuffix;
    }

    @Override
    protected String getAddParameterTooltip() {
        return "Add new variable";
    }

    @Override
    protected String getRemoveParameterToolTip() {
        return"Remove variable";
    }

    @Override
    protected String getDefaultLabel() {
        return "Value:";
    }

    @Override
    protected String getEditParameterToolTip() {
        return Messages.MSG_COMPONENT_CHANGE_PARAMETER_NAME_TYPE_OR_DEFAULT_VALUE;
    }

}
