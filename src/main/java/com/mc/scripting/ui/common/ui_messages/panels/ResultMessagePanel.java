package com.mc.scripting.ui.common.ui_messages.panels;

import com.mc.api.script.result.ScriptResult;
import com.mc.common.util.DateUtils;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.actions.ViewScriptResult;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.ui_messages.impl.ScriptResultMessage;
import com.mc.scripting.ui.common.utils.ControllerRetrievalUtils;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.panels.MessagePanelBase;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.eclipse.osgi.util.NLS;

/**
 * User Interface component which displays a {@link ScriptResultMessage}.<br>
 * <br>
 * In case it detects a non-successful result overall for the result and a child result has caused this error then
 * also information about the failed location is provided with a link for quickly navigating to the failed script.
 */
public class ResultMessagePanel extends MessagePanelBase {
    /** Serial version UID */
    private static final long serialVersionUID = 1L;
    /** The result message which backs this panel */
    private final transient ScriptResultMessage m_scriptResultMessage;
    /** A {@link JLabel} for displaying the text 'Execution failed in' */
    protected JLabel m_executionFailedIn;
    /** A {@link LinkLabel} which is used to navigate to a cause of failure location */
    protected LinkLabel m_jumpToScriptLabel;
    /** A {@link JLabel} which is used to display the name of the failed step */
    protected JLabel m_executionFailedCommand;

    /**
     * Constructor
     * @param scriptResultMessage the result message which backs the panel
     */
    public ResultMessagePanel(ScriptResultMessage scriptResultMessage) {
        // Null is rejected here since initializePanel relies on the message without checking.
        if (scriptResultMessage == null) {
            throw new IllegalArgumentException("No result message specified");
        }

        m_scriptResultMessage = scriptResultMessage;

        setToolTipText("Choose close from the context menu or double-click to close");
    }

    /**
     * This method is responsible for initializing the contents of the message panel.<br>
     * It has to be called after construction.
     */
    public void initializePanel() {
        if (m_scriptResultMessage.isSuccess()) {
            setIcon(CommonUIDefines.s_successIcon24);
        } else {
            setIcon(CommonUIDefines.s_failureIcon24);
        }

        // The timestamp prefix looks like "[12:30:05] Execution failed".
        String time = "[" + DateUtils.getTime(m_scriptResultMessage.getTimestamp()) + "] ";
        setText(time + m_scriptResultMessage.getMessage());
        setAction(createViewResultAction(m_scriptResultMessage.getResult()));

        // This must run before the layout below, since the failure labels are added only if it
        // created them.
        initJumpToFailedScriptLabels(m_scriptResultMessage.getResult());

        JPanel leftPanel = new JPanel(new MigLayout("fill", "0[]5[]0", "0[]5[]5[]0"));
        // The inner panel is made transparent so the message panel's own background shows through.
        leftPanel.setBackground(null);
        leftPanel.setOpaque(false);

        leftPanel.add(m_iconLabel, "hidemode 1, aligny top");
        leftPanel.add(m_messageArea, "growx, span 2, wrap");
        // The three failure labels are created together, so testing one is enough.
        if (m_jumpToScriptLabel != null) {
            leftPanel.add(m_executionFailedIn, "skip, split");
            leftPanel.add(m_jumpToScriptLabel, "gapleft 0, split");
            leftPanel.add(m_executionFailedCommand, "gapleft 0, wrap");
        }
        leftPanel.add(m_actionLabel, "skip, hidemode 2");

        add(leftPanel, "growx");
        add(m_closeButton, "shrink, align right");
    }

    /* (non-Javadoc)
     * @see com.mc.ui.framework.ui_messages.panels.MessagePanelBase#initLayout()
     */
    @Override
    protected void initLayout() {
        // The first column is at least 400 wide; the close button column is fixed at 24.
        setLayout(new MigLayout("fillx", "0[400::]push[24!]0", "0[]0"));
    }

    /**
     * @param result the result for which the action is being created
     * @return the action which is capable of opening the provided result
     */
    protected Action createViewResultAction(ScriptResult result) {
        if (result == null) {
            return null;
        }

        // The script must not be null here, because its project is dereferenced without a check.
        return new ViewScriptResult(result, m_scriptResultMessage.getSctipt().getProject(), m_scriptResultMessage.getContext());
    }

    /**
     * Initializes the user interface components for displaying and navigating to a failed script part
     * @param result the result having details about the failed location
     */
    private void initJumpToFailedScriptLabels(ScriptResult result) {
        ScriptContainer failedScript = m_scriptResultMessage.retrieveFailedScript();

        if (failedScript != null) {
            ScriptingController<?> controller = ControllerRetrievalUtils.retrieveController(failedScript, m_scriptResultMessage.getContext());
            TabManager tabManager = m_scriptResultMessage.getTabManager();

            // Failure navigation needs both a controller and a tab manager; without either no
            // failure labels are shown.
            if ((controller != null) && (tabManager != null)) {
                m_executionFailedIn = new JLabel();
                m_executionFailedIn.setText("Execution failed in \"");

                OpenInstance openInstance = new OpenInstance(controller, tabManager, m_scriptResultMessage.getContext());
                openInstance.setSelectedDevice(m_scriptResultMessage.retrieveFailedDevice());
                openInstance.setSelectedPosition(m_scriptResultMessage.retrieveFailedPosition());
                openInstance.putValue(Action.NAME, failedScript.getName());

                m_jumpToScriptLabel = new LinkLabel(openInstance);
                // The link is disabled when the failure lies in the script that was run itself, so
                // a link is offered only for a nested script.
                m_jumpToScriptLabel.setLinkEnabled(failedScript != m_scriptResultMessage.getSctipt());

                m_executionFailedCommand = new JLabel();
                // The quote characters here close the quote opened in the label above and wrap the
                // step name.
                m_executionFailedCommand.setText(NLS.bind("\" at \"{0}\"", m_scriptResultMessage.retrieveFailedStepName()));
            }
        }
    }
}
