/*
 * Shows which action a cleanup-action script element runs and lets the user pick a different one.
 * The constructor builds a read-only name field and a Select button that opens a
 * controller-picking tooltip limited to action controllers of the current project. Picking a
 * controller stores its script class as the model path, redraws the field and fires a metadata
 * change on the script model. doUpdateViewFromObject redraws the same field from the model path
 * when the element changes elsewhere, so both routes display through displayAction.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.ExecuteCleanupAction;
import com.mc.common.resource.Messages;
import com.mc.common.util.StringUtil;
import com.mc.scripting.ui.automation.controllers.ActionController;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ProjectProvider;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.SelectControllerTooltip;
import com.mc.scripting.ui.common.utils.ProjectFilter;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.dialogs.tooltip.TooltipDialogLocation;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.ContextMenuUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

public class ExecuteCleanupActionPage extends ElementInstancePageBase<ExecuteCleanupAction>
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared filter that admits only ActionController instances. It is handed to the tooltip
     * together with a ProjectFilter for the current project.
     */
    private static final ControllerFilter          s_actionFilter = new ControllerFilter()
    {
        public boolean include(Controller controller)
        {
            return controller instanceof ActionController;
        }
    };

    private final SelectControllerTooltip          m_selectControllerTooltip;
    private final JTextField                       m_selectedActionName;


    public ExecuteCleanupActionPage(ExecuteCleanupAction executeTestcase, ScriptViewModel scriptModel)
    {
        super(executeTestcase, scriptModel);

        // retrieveProjectController reads m_scriptModel, so it can only run after the super call;
        // the project must be known before the tooltip is built because the ProjectFilter needs
        // it.
        ProjectController project = retrieveProjectController();

        m_selectedActionName = new JTextField();
        // The field is never edited directly, since the path changes only through selection, but
        // the attached context menu still lets the user copy its value.
        ContextMenuUtils.attachCopyValueToClipboard(m_selectedActionName);
        m_selectedActionName.setEditable(false);

        m_selectControllerTooltip = new SelectControllerTooltip(scriptModel);
        m_selectControllerTooltip.setTooltipLocation(TooltipDialogLocation.RIGHT_BOTTOM);
        m_selectControllerTooltip.setTitle("Select Action");
        m_selectControllerTooltip.setFilters(Arrays.asList(s_actionFilter, new ProjectFilter(project)));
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
                // Controllers are refreshed on every click, so the list matches the projects as
                // they are when the button is pressed rather than when the page was built.
                m_selectControllerTooltip.refreshControllers();
                m_selectControllerTooltip.showDialog(selectButton);
            }
        });

        // The label and the name field share the first row; the button sits alone on the next row,
        // aligned left.
        JPanel selectorPanel = new JPanel(new MigLayout("fill", "0[]5[]0", "0[]5[]7[]0"));
        ComponentUtils.makeWhite(selectorPanel);
        selectorPanel.add(l(Messages.MSG_COMPONENT_ACTION + ":"), "");
        selectorPanel.add(m_selectedActionName, "growx, wrap");
        selectorPanel.add(selectButton, "align left, wrap");

        setLayout(new MigLayout("fill", "9[]9", "9[]push"));
        ComponentUtils.makeWhite(this);

        add(selectorPanel, "growx, wrap");

    }


    @Override
    public void setReadOnly(boolean b)
    {
        super.setReadOnly(b);
        m_selectedActionName.setEnabled(false);
    }


    @Override
    public String getPageName()
    {
        return Messages.MSG_COMPONENT_ACTION;
    }


    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType)
    {
        // A blank path leaves the field showing whatever it showed before.
        displayAction(m_model.getPath());
    }


    @Override
    public void cleanup()
    {
        super.cleanup();
        ComponentUtils.cleanup(m_selectControllerTooltip);
    }


    /**
     * Controllers that are not ActionController are ignored. The path is written to the model
     * before the view and listeners are updated, so both see the new value.
     */
    private void handleControllerSelected(Controller controller)
    {
        if (controller instanceof ActionController)
        {
            String actionClass = ((ActionController) controller).getScriptClass();
            m_model.setPath(actionClass);
            displayAction(actionClass);

            m_scriptModel.fireElementChanged((ElementVisual) getModel(), ElementInstanceChangeListener.ChangeType.METADATA,
                this);
        }
    }


    /**
     * The display name is the last dot-separated segment, passed through TextUtils.unCamelCase.
     * For example, "a.b.OpenMenu" gives ix pointing at the last dot and className "OpenMenu". A
     * path with no dot (ix -1) or a leading dot (ix 0) shows an empty name, but the tooltip still
     * shows the full path. A blank path changes nothing.
     */
    private void displayAction(String actionPath)
    {
        if (!StringUtil.isBlank(actionPath))
        {
            String actionName;
            int ix = actionPath.lastIndexOf(".");
            if (ix > 0)
            {
                String className = actionPath.substring(ix + 1, actionPath.length());
                actionName = TextUtils.unCamelCase(className);
            }
            else
                actionName = "";

            m_selectedActionName.setText(actionName);
            m_selectedActionName.setToolTipText(NLS.bind("Full path is \"{0}\".", actionPath));
            m_selectedActionName.putClientProperty("DA_FULL_VALUE", actionName);
        }
    }


    /**
     * The project comes from the project provider in the script model's options.
     */
    private ProjectController retrieveProjectController()
    {
        ProjectProvider projectProvider = m_scriptModel.getOptions().getProjectProvider();
        return projectProvider.getProjectController();
    }
}
