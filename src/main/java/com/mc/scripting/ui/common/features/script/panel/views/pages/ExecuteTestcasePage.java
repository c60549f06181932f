/*
 * Lets a script element choose another test case to run and edit the parameters passed to it. The
 * picker tooltip is filtered through checkController, which accepts candidates by project
 * relationship and by device slot count. Choosing a test case writes its script class to the model
 * path. displayTestcase then shows the name, looks up the script container to show either a
 * parameter table or a not-found warning, and re-runs checkController to flag test cases that
 * cannot run here. Edits in the parameter panel rebuild the model's helper parameter list and fire
 * a metadata change. m_numSlots is fixed at construction and decides which kinds of test case are
 * offered.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ExecuteTestcase;
import com.mc.classic.script.panel.commands.element.HelperScriptParam;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.device.access.MultiDeviceProvider;
import com.mc.scripting.ui.automation.controllers.InterpretedMultiDeviceTestcaseController;
import com.mc.scripting.ui.automation.controllers.InterpretedTestcaseController;
import com.mc.scripting.ui.automation.controllers.TestcaseController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.common.parameters.ContainerParametersPanel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.SelectControllerTooltip;
import com.mc.scripting.ui.common.models.ParametrizedInstanceContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ExecuteTestcasePage extends ElementInstancePageBase<ExecuteTestcase>
{
    private static final long serialVersionUID = 1L;

    private final SelectControllerTooltip           m_selectControllerTooltip;
    private final JTextField                        m_testcaseName;
    private final ContainerParametersPanel          m_containerParameters;
    private final JLabel                            m_testcaseMissingWarning;
    /**
     * Number of devices from the multi-device provider, or 1 when the provider or its device list
     * is null. An empty list gives 0, which matches neither slot branch in checkController, so
     * only the test cycle branch can then accept a candidate.
     */
    private final int                               m_numSlots;

    public ExecuteTestcasePage(ExecuteTestcase executeTestcase, ScriptViewModel scriptModel)
    {
        super(executeTestcase, scriptModel);

        retrieveProjectController();

        m_testcaseName = new JTextField();
        ContextMenuUtils.attachCopyValueToClipboard(m_testcaseName);
        m_testcaseName.setEditable(false);

        MultiDeviceProvider deviceProvider = scriptModel.getMultiDeviceProvider();
        if (deviceProvider != null && deviceProvider.getDevices() != null)
            m_numSlots = deviceProvider.getDevices().size();
        else
            m_numSlots = 1;

        m_selectControllerTooltip = new SelectControllerTooltip(scriptModel);
        // When the test case being edited is an InterpretedTestcaseController, any candidate with
        // the same name is excluded, so a test case cannot select itself. Every other candidate is
        // decided by checkController.
        m_selectControllerTooltip.setFilter(new ControllerFilter()
        {
            @Override
            public boolean include(Controller controller)
            {
                if (m_model.getMetaScriptModel().getScriptingController() != null
                    && m_model.getMetaScriptModel().getScriptingController() instanceof InterpretedTestcaseController)
                {
                    if (m_model.getMetaScriptModel().getScriptingController().getName()
                        .equals(controller.getName()))
                        return false;
                }
                return checkController(controller);
            }
        });
        m_selectControllerTooltip.setTooltipLocation(TooltipDialogLocation.RIGHT_BOTTOM);
        m_selectControllerTooltip.setTitle("Select Testcase");
        m_selectControllerTooltip.setControllerSelectedCallback(new SelectControllerTooltip.ControllerSelectedCallback()
        {
            @Override
            public void controllerSelected(Controller controller)
            {
                handleControllerSelected(controller);
            }
        });

        final JButton selectButton = new RoundRectButton("Select...");
        selectButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                m_selectControllerTooltip.refreshControllers();
                m_selectControllerTooltip.showDialog(selectButton);
            }
        });

        // The anonymous subclass routes the panel's change notifications into this page's model
        // and its value-adjusting flag.
        m_containerParameters = new ContainerParametersPanel(scriptModel)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void fireElementChanged()
            {
                Map<ScriptParameter<?>, String> newParameters = m_tableModel.getParameters();

                // The model's parameters are cleared, then one HelperScriptParam is grown per
                // table entry. Parameters removed from the table therefore disappear, and the
                // stored order follows the map's iteration order.
                ExecuteTestcasePage.this.m_model.resetHelperScriptParam();

                for (Map.Entry<ScriptParameter<?>, String> entry : newParameters.entrySet())
                {
                    ScriptParameter<?> parameter = entry.getKey();
                    final String value = entry.getValue();

                    HelperScriptParam param = ExecuteTestcasePage.this.m_model.growHelperScriptParam();
                    param.setName(parameter.getName());
                    param.setValue(value);
                }

                // Fired only after every parameter has been written, so listeners see the complete
                // list.
                ExecuteTestcasePage.this.fireElementMetadataChanged();
            }


            @Override
            public void setValueAdjusting(boolean value)
            {
                ExecuteTestcasePage.this.m_isValueAdjusting = value;
            }
        };
        // Hidden until displayTestcase finds a parametrized container for the selected path.
        m_containerParameters.setVisible(false);

        m_testcaseMissingWarning = new JLabel(
            "<html>Error: selected test case could not be found. This will cause an exception during script execution.");
        // Visible from the start. displayTestcase returns early on a blank path, so a new element
        // with no test case keeps showing this warning.
        m_testcaseMissingWarning.setVisible(true);
        m_testcaseMissingWarning.setForeground(Color.red);

        JPanel selectorPanel = new JPanel(new MigLayout("fill", "0[]5[]0", "0[]5[]7[]0"));
        ComponentUtils.makeWhite(selectorPanel);
        selectorPanel.add(l(Messages.MSG_COMPONENT_TEST_CASE), "");
        selectorPanel.add(m_testcaseName, "growx, wrap");
        // skip moves the button into the second column, under the name field.
        selectorPanel.add(selectButton, "skip, align right, wrap");

        // Three rows: selector, warning, parameters. hidemode 2 on the last two lets a hidden row
        // collapse.
        setLayout(new MigLayout("fill", "9[]9", "9[]0[]0[]9"));
        ComponentUtils.makeWhite(this);

        add(selectorPanel, "growx, wrap");
        add(m_testcaseMissingWarning, "hidemode 2, hmin 50, wrap");
        add(m_containerParameters, "grow, hidemode 2, wrap");
    }


    /**
     * True when the controller's project is the given project, or when the given project is
     * reached through the controller project's dependencies, searched recursively by the overload
     * below. Example: the current test case is in A, A depends on B, B depends on C, and the
     * candidate is in C. A is not C, B is not C, C equals C, so the result is true.
     */
    private boolean canDependendOn(ProjectController project, ScriptingController<?> controller)
    {
        if (project.getObProject().getName().equals("NewProject2"))
        {
            Log.info("Error");
        }
        if (controller.getProject() == project)
            return true;

        for (ProjectController dependency : controller.getProject().getDependencies())
            if (canDependendOn(project, dependency))
                return true;
        return false;
    }


    /**
     * Depth-first search over the dependency graph, comparing projects by identity.
     */
    private boolean canDependendOn(ProjectController dependentProject, ProjectController mainProject)
    {
        if (mainProject == dependentProject)
            return true;

        for (ProjectController dependency : mainProject.getDependencies())
            if (canDependendOn(dependentProject, dependency))
                return true;
        return false;
    }


    /**
     * The candidate's project is taken from the controller itself or, for a ScriptingController,
     * from its project; this second check comes later and wins if both apply. A candidate without
     * a project is rejected.
     */
    private boolean checkController(Controller controller)
    {
        ProjectController projectcontroller = null;

        if (controller instanceof ProjectController)
        {
            projectcontroller = (ProjectController) controller;
        }

        if (controller instanceof ScriptingController<?>)
        {
            projectcontroller = ((ScriptingController<?>) controller).getProject();
        }

        if (projectcontroller == null)
            return false;

        // In the test cycle editor, any TestcaseController is accepted if it is in the same
        // project, compared by numeric project ID, or if its project is reachable through the
        // edited controller's dependencies. The slot checks below are skipped in that case.
        if (m_model.getMetaScriptModel().getIsTestcycleEditor()
            && controller instanceof TestcaseController)
        {
            if (projectcontroller.getObProject().getName().equals("NewProject2"))
            {
                Log.info("Here");
            }

            ScriptingController<?> testcaseController = m_model.getMetaScriptModel()
                .getScriptingController();
            if (projectcontroller.getModel().getOBProjectID().intValue() != testcaseController
                .getProject().getModel().getOBProjectID().intValue()
                && !canDependendOn(projectcontroller, testcaseController))
                return false;
            return true;
        }

        // With a single slot, only plain interpreted test cases qualify; multi-device ones are
        // excluded by the negated instanceof.
        if (m_numSlots == 1 && controller instanceof InterpretedTestcaseController
            && !(controller instanceof InterpretedMultiDeviceTestcaseController))
        {
            if (projectcontroller.getModel().getOBProjectID().intValue() == m_model.getMetaScriptModel()
                .getScriptingController().getProject().getModel().getOBProjectID().intValue()
                || canDependendOn(projectcontroller,
                    m_model.getMetaScriptModel().getScriptingController()))
                return true;
        }
        else if (m_numSlots > 1 && controller instanceof InterpretedMultiDeviceTestcaseController)
        {
            InterpretedMultiDeviceTestcaseController myController = (InterpretedMultiDeviceTestcaseController) controller;
            // A null slot list rejects the candidate. Otherwise it needs at least as many slots as
            // there are devices: with 2 devices, a candidate with 3 slots passes and one with 1
            // slot fails.
            if (myController.getAllSlotNames() != null
                && myController.getAllSlotNames().size() >= m_numSlots)
            {
                if (projectcontroller.getModel().getOBProjectID().intValue() == m_model
                    .getMetaScriptModel().getScriptingController().getProject().getModel()
                    .getOBProjectID().intValue()
                    || canDependendOn(myController.getProject(),
                        m_model.getMetaScriptModel().getScriptingController()))
                    return true;
            }
        }

        return false;
    }


    @Override
    public String getPageName()
    {
        return Messages.MSG_COMPONENT_TEST_CASE_3;
    }


    @Override
    public void cleanup()
    {
        super.cleanup();
        ComponentUtils.cleanup(m_selectControllerTooltip);
    }


    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
    {
        // A blank path leaves the name, table and warning as they were.
        displayTestcase(m_model.getPath());

    }


    private void handleControllerSelected(Controller controller)
    {
        // Only TestcaseController selections are applied. The path is stored before
        // displayTestcase runs, because that method looks up the container for the new class.
        if (controller instanceof TestcaseController)
        {
            String testcaseClass = ((TestcaseController) controller).getScriptClass();
            m_model.setPath(testcaseClass);
            displayTestcase(testcaseClass);

            fireElementMetadataChanged();
        }
    }


    private ProjectController retrieveProjectController()
    {
        ProjectProvider projectProvider = m_scriptModel.getOptions().getProjectProvider();
        return projectProvider.getProjectController();
    }


    /**
     * Shows the name in the same way as the cleanup-action page, then decides between the
     * parameter table and the warning. The executability check runs last, so its message replaces
     * the not-found text and can re-show a warning the container branch hid.
     */
    private void displayTestcase(String testcasePath)
    {
        if (!StringUtil.isBlank(testcasePath))
        {
            String testcaseName;
            int ix = testcasePath.lastIndexOf(".");
            if (ix > 0)
            {
                String className = testcasePath.substring(ix + 1, testcasePath.length());
                testcaseName = TextUtils.unCamelCase(className);
            }
            else
                testcaseName = "";

            m_testcaseName.setText(testcaseName);
            m_testcaseName.setToolTipText(NLS.bind("Full path is \"{0}\".", testcasePath));
            m_testcaseName.putClientProperty("DA_FULL_VALUE", testcaseName);

            ScriptContainer actionContainer = findScriptContainer(testcasePath);
            if (actionContainer instanceof ParametrizedInstanceContainer)
            {
                m_containerParameters.setVisible(true);
                m_testcaseMissingWarning.setVisible(false);

                // The parameters already stored in the model are passed in together with the
                // container's parameter definitions.
                m_containerParameters.setParameters((ParametrizedInstanceContainer) actionContainer,
                    m_model.getHelperScriptParam());
            }
            else
            {
                m_containerParameters.setVisible(false);
                m_testcaseMissingWarning.setText(
                    "<html>Error: selected test case could not be found. This will cause an exception during script execution.");
                m_testcaseMissingWarning.setVisible(true);
            }

            // check if the test case can be executed here - if not, then issue warning
            ScriptingController<?> controller = m_scriptModel.getOptions()
                .findScriptController(testcasePath);
            // Uses the same checkController as the picker, so a stored test case the picker would
            // not offer is flagged. When no controller is found for the path, no extra warning is
            // added.
            if (controller != null && !checkController(controller))
            {
                m_testcaseMissingWarning.setText(
                    "<html>Error: selected test case cannot be executed as it requires more devices than the current test case is setup to use. This will cause an error during script execution.");
                m_testcaseMissingWarning.setVisible(true);
            }
        }
    }


    private ScriptContainer findScriptContainer(String testcasePath)
    {
        return m_scriptModel.getOptions().findScriptContainer(testcasePath);
    }


    @Override
    public void stopAllEditing()
    {
        super.stopAllEditing();

        // Stops any edit still in progress in column 1 of the parameter table, so a value being
        // typed goes through the cell editor before editing ends.
        TableColumn column = m_containerParameters.getTable().getColumnModel().getColumn(1);
        column.getCellEditor().stopCellEditing();
    }
}
