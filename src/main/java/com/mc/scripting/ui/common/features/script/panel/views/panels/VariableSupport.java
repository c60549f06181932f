/*
 * Resolves a %-delimited variable reference into its string value, using the script variables,
 * script parameters and project variables supplied by the view model's variable provider.
 * getVariableValue tries a project-dataset pattern, then a script-dataset pattern, and passes each
 * %-separated piece of the match to getProjectDatasetValue or getScriptDatasetValue. Only if
 * neither pattern matches does it compare the whole input with %name% for each variable. The
 * dataset helpers split a piece on dots, find a variable by name, parse its value as a
 * DatasetVariable and read the named column's first row.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.script.DatasetVariable;
import com.mc.api.script.ScriptParameter;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.features.script.common.ScriptVariableProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableSupport {

    /**
     * These three collections are set once in the constructor from the provider's map and are only
     * read afterwards.
     */
    Collection<ScriptParameter<?>> scriptVariables;
    Collection<ScriptParameter<?>> scriptParameters;
    Collection<ScriptParameter<?>> projectVariables;

    public VariableSupport(ScriptViewModel scriptModel) {
        ScriptVariableProvider provider = scriptModel.getOptions().getVariableProvider();
        Map<ScriptVariableProvider.VariableType, Collection<ScriptParameter<?>>> variables = provider
                .getVariables();
        scriptVariables = variables.get(ScriptVariableProvider.VariableType.SCRIPT);
        scriptParameters = variables.get(ScriptVariableProvider.VariableType.PARAMETER);
        projectVariables = variables.get(ScriptVariableProvider.VariableType.PROJECT);
    }

    /**
     * Get variable value
     */
    public String getVariableValue(String variable) {

        // The message constants are spliced into the regex as they are, and the .* parts are
        // greedy, so a match runs from the first qualifying % to the last % in the input.
        String expression = "%" + Messages.MSG_COMPONENT_PROJECT + ".*\\." //$NON-NLS-1$//$NON-NLS-2$
                + Messages.MSG_COMPONENT_DATASET + "\\..*\\..*%"; //$NON-NLS-1$//$NON-NLS-2$

        Pattern pattern = Pattern.compile(expression);

        Matcher matcher = pattern.matcher(variable);

        if (matcher.find()) {
            String group = matcher.group();

            // The match starts with %, so the first piece is empty. Blank pieces are skipped and
            // the remaining resolved values are concatenated, so several adjacent references yield
            // one joined string.
            String[] data = group.split("%"); //$NON-NLS-1$

            StringBuffer dataBuffer = new StringBuffer();

            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    if (data[i].trim().length() != 0) {
                        dataBuffer.append(getProjectDatasetValue(data[i]));
                    }
                }
            }
            return dataBuffer.toString();
        }

        expression = "%" + Messages.MSG_COMPONENT_DATASET + "\\..*\\..*%"; //$NON-NLS-1$//$NON-NLS-2$

        pattern = Pattern.compile(expression);

        matcher = pattern.matcher(variable);

        if (matcher.find()) {
            String group = matcher.group();

            String[] data = group.split("%"); //$NON-NLS-1$

            StringBuffer dataBuffer = new StringBuffer();

            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    if (data[i].trim().length() != 0) {
                        dataBuffer.append(getScriptDatasetValue(data[i]));
                    }
                }
            }
            return dataBuffer.toString();
        }

        // Only an exact %name% match counts here. Script variables are searched before script
        // parameters and then project variables, so the first collection holding a name wins.
        for (ScriptParameter parameter : scriptVariables) {
            String var = "%" + parameter.getName() + "%"; //$NON-NLS-1$//$NON-NLS-2$
            if (variable.equals(var)) {
                return parameter.getValueAsString();
            }
        }

        for (ScriptParameter parameter : scriptParameters) {
            String var = "%" + parameter.getName() + "%"; //$NON-NLS-1$//$NON-NLS-2$
            if (variable.equals(var)) {
                return parameter.getValueAsString();
            }
        }
        for (ScriptParameter parameter : projectVariables) {
            String var = "%" + parameter.getName() + "%"; //$NON-NLS-1$//$NON-NLS-2$
            if (variable.equals(var)) {
                return parameter.getValueAsString();
            }
        }

        // Nothing matched, so the result is an empty string rather than null.
        return new String();
    }

    /**
     * Project Dataset Value
     */
    protected String getProjectDatasetValue(String dataSetName) {
        if (dataSetName != null) {
            // At least four dot-separated parts are needed. For a piece a.b.c.d the lookup name is
            // a.c and the column is d. The part b and any parts after the fourth are ignored.
            String[] allParts = dataSetName.split("\\."); //$NON-NLS-1$
            if (allParts != null && allParts.length > 3) {
                String projectName = allParts[0];
                String variableName = allParts[2];
                String columnName = allParts[3];

                if ((variableName != null && !variableName.isEmpty()) && (columnName != null && !columnName.isEmpty())) {
                    variableName = projectName + "." + variableName; //$NON-NLS-1$
                    for (ScriptParameter parameter : projectVariables) {
                        if (variableName.equals(parameter.getName())) {
                            // A name match whose value does not parse to a DatasetVariable does
                            // not end the search, so later variables with the same name are still
                            // tried.
                            DatasetVariable variable = DatasetVariable.createDatasetVariable(parameter.getValueAsString());
                            if (variable != null) {
                                // Only row index 0 of the column is returned.
                                return variable.getColumnValue(columnName, 0);
                            }
                        }
                    }
                }
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Script Dataset Value
     */
    protected String getScriptDatasetValue(String dataSetName) {
        // Script variables are added first, so they shadow script parameters that have the same
        // name.
        ArrayList<ScriptParameter> allParameters = new ArrayList<>();
        allParameters.addAll(scriptVariables);
        allParameters.addAll(scriptParameters);

        if (dataSetName != null) {
            String[] allParts = dataSetName.split("\\."); //$NON-NLS-1$
            if (allParts != null && allParts.length > 2) {
                // For a piece a.b.c the variable is b and the column is c, and a is ignored. Fewer
                // than three parts gives an empty string.
                String variableName = allParts[1];
                String columnName = allParts[2];

                if ((variableName != null && !variableName.isEmpty()) && (columnName != null && !columnName.isEmpty())) {

                    for (ScriptParameter parameter : allParameters) {
                        if (variableName.equals(parameter.getName())) {
                            DatasetVariable variable = DatasetVariable.createDatasetVariable(parameter.getValueAsString());
                            if (variable != null) {
                                return variable.getColumnValue(columnName, 0);
                            }
                        }
                    }
                }
            }
        }

        return ""; //$NON-NLS-1$
    }

}
