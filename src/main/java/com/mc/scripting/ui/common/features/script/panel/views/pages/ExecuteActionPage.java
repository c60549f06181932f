/*
 * Edits an execute-action element. The user picks an action controller from a tooltip filtered to
 * action controllers and the current project, the controller's script class becomes the element's
 * path, and the page shows that class's un-camel-cased name. If the path resolves to a
 * parametrized script container, a parameters table is shown, and its edits rebuild the element's
 * script-param helpers. If the path resolves to no container, a red warning is shown instead.
 * Refreshes redisplay from the stored path, and stopAllEditing commits any open cell edit.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ExecuteAction;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.automation.controllers.ActionController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.parameters.ContainerParametersPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.SelectControllerTooltip;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ExecuteActionPage extends ElementInstancePageBase<ExecuteAction> {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every page; it keeps only ActionController instances.
     */
    private static final ControllerFilter s_actionFilter = new ControllerFilter() {
        @Override
        public boolean include(Controller controller) {
            return controller instanceof ActionController;
        }
    };

    private final SelectControllerTooltip m_selectControllerTooltip;
    private final JTextField m_selectedActionName;
    private final ContainerParametersPanel m_containerParameters;
    private final JLabel m_actionMissingWarning;

    public ExecuteActionPage(ExecuteAction executeTestcase, ScriptViewModel scriptModel) {
        super(executeTestcase, scriptModel);

        // The project controller comes from the script model's options and feeds the ProjectFilter
        // below, which ties the choices to that project.
        ProjectController project = retrieveProjectController();

        m_selectedActionName = new JTextField();
        ContextMenuUtils.attachCopyValueToClipboard(m_selectedActionName);
        // The field only displays the chosen name and is never editable; setReadOnly disables it
        // again after the base call.
        m_selectedActionName.setEditable(false);
        m_selectedActionName.setEnabled(false);

        m_selectControllerTooltip = new SelectControllerTooltip(scriptModel);
        m_selectControllerTooltip.setTooltipLocation(TooltipDialogLocation.RIGHT_BOTTOM);
        m_selectControllerTooltip.setTitle("Select Action");
        m_selectControllerTooltip.setFilters(Arrays.asList(new ControllerFilter[] {s_actionFilter, new ProjectFilter(project)}));
        m_selectControllerTooltip.setControllerSelectedCallback(new SelectControllerTooltip.ControllerSelectedCallback() {
            @Override
            public void controllerSelected(Controller controller) {
                handleControllerSelected(controller);
            }
        });

        JButton selectButton = new RoundRectButton("Select...");
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Controllers are refreshed before the tooltip opens, so newly added actions
                // appear.
                m_selectControllerTooltip.refreshControllers();
                m_selectControllerTooltip.showDialog(selectButton);
            }
        });

        // An anonymous subclass that routes table edits into the element's param helpers and the
        // value-adjusting flag into this page.
        m_containerParameters = new ContainerParametersPanel(scriptModel) {
            private static final long serialVersionUID = 1L;

            @Override
            public void fireElementChanged() {
                // The param helpers are reset and regrown from the table's map, one per entry,
                // with the name taken from the parameter and the value from the table. For
                // example, a map with two parameters leaves two helpers, and a single metadata
                // event follows.
                Map<ScriptParameter<?>, String> newParameters = m_tableModel.getParameters();

                ExecuteActionPage.this.m_model.resetHelperScriptParam();

                for (Map.Entry<ScriptParameter<?>, String> entry : newParameters.entrySet()) {
                    ScriptParameter<?> parameter = entry.getKey();
                    String value = entry.getValue();

                    HelperScriptParam param = ExecuteActionPage.this.m_model.growHelperScriptParam();
                    param.setName(parameter.getName());
                    param.setValue(value);
                }

                ExecuteActionPage.this.fireElementMetadataChanged();
            }

            @Override
            public void setValueAdjusting(boolean value) {
                // Forwards the table's value-adjusting state to the page's inherited flag.
                ExecuteActionPage.this.m_isValueAdjusting = value;
            }
        };
        // Hidden until displayAction resolves the path to a parametrized container.
        m_containerParameters.setVisible(false);

        m_actionMissingWarning = new JLabel("<html>Error: selected action could not be found. This will cause an exception during script execution.");
        // The warning starts visible. A blank path makes displayAction return early, so the
        // warning and the hidden table stay as set here.
        m_actionMissingWarning.setVisible(true);
        m_actionMissingWarning.setForeground(Color.red);

        JPanel selectorPanel = new JPanel(new MigLayout("fill", "0[]5[]0", "0[]5[]7[]0"));
        ComponentUtils.makeWhite(selectorPanel);

        selectorPanel.add(l(Messages.MSG_COMPONENT_ACTION + ":"), "");
        selectorPanel.add(m_selectedActionName, "growx, wrap");
        selectorPanel.add(selectButton, "skip, align right, wrap");

        setLayout(new MigLayout("fill", "9[]9", "9[]0[]0[]9"));
        ComponentUtils.makeWhite(this);

        add(selectorPanel, "growx, wrap");
        // "hidemode 2" collapses the warning and the table when they are hidden, so the visible
        // one takes the space.
        add(m_actionMissingWarning, "hidemode 2, hmin 50, wrap");
        add(m_containerParameters, "grow, hidemode 2, wrap");

        setPreferredSize(new Dimension(300, 400));
    }

    @Override
    public String getPageName() {
        return Messages.MSG_COMPONENT_ACTION;
    }

    @Override
    public void setReadOnly(boolean b) {
        super.setReadOnly(b);
        m_selectedActionName.setEnabled(false);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        ComponentUtils.cleanup(m_selectControllerTooltip);
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // The view is rebuilt from the stored path only; the selected controller is not kept on
        // the page.
        displayAction(m_model.getPath());
        m_model.getHelperScriptParam();
    }

    private void handleControllerSelected(Controller controller) {
        if (controller instanceof ActionController) {
            String actionClass = ((ActionController) controller).getScriptClass();

            // The path is stored before it is displayed and before the event fires, so listeners
            // see the new action.
            m_model.setPath(actionClass);
            displayAction(actionClass);
            fireElementMetadataChanged();
        }
    }

    private void displayAction(String actionPath) {
        // A blank or null path leaves the field, the table and the warning unchanged.
        if (StringUtil.isBlank(actionPath)) return;

        // For "a.b.OpenSettings", ix points at the last dot and className is "OpenSettings", which
        // is then un-camel-cased. A path with no dot, or with its only dot first (ix of 0 or
        // less), shows an empty name.
        int ix = actionPath.lastIndexOf(".");

        String actionName;
        if (ix > 0) {
            String className = actionPath.substring(ix + 1, actionPath.length());
            actionName = TextUtils.unCamelCase(className);
        } else {
            actionName = "";
        }

        m_selectedActionName.setText(actionName);
        m_selectedActionName.setToolTipText(NLS.bind("Full path is \"{0}\".", actionPath));
        // The tooltip carries the full path, while the client property holds the short display
        // name.
        m_selectedActionName.putClientProperty("DA_FULL_VALUE", actionName);

        ScriptContainer actionContainer = findScriptContainer(actionPath);
        // There are three outcomes. A parametrized container shows the table filled with the
        // stored params. A null container shows the warning. Any other container leaves both
        // components' visibility as it was.
        if (actionContainer instanceof ParametrizedInstanceContainer) {
            m_containerParameters.setVisible(true);
            m_actionMissingWarning.setVisible(false);

            m_containerParameters.setParameters((ParametrizedInstanceContainer) actionContainer, m_model.getHelperScriptParam());
        } else if (actionContainer == null) {
            m_containerParameters.setVisible(false);
            m_actionMissingWarning.setVisible(true);
        }
    }

    private ScriptContainer findScriptContainer(String actionPath) {
        return m_scriptModel.getOptions().findScriptContainer(actionPath);
    }

    private ProjectController retrieveProjectController() {
        ProjectProvider projectProvider = m_scriptModel.getOptions().getProjectProvider();
        return projectProvider.getProjectController();
    }

    @Override
    public void stopAllEditing() {
        super.stopAllEditing();

        // Column 1 of the parameters table holds the edited values; stopping its editor commits a
        // value still being typed before the page stops editing.
        TableColumn column = m_containerParameters.getTable().getColumnModel().getColumn(1);
        column.getCellEditor().stopCellEditing();
    }
}
