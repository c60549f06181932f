/*
 * Shows the state of one script run as one of four CardLayout cards: an empty default card, a busy
 * card, a result card with an outcome line and optional "View Result..." link, and an error card
 * with a "Show details..." link. Callers switch cards through setBusy, setIsExecuting, setResult
 * and setException. The last result and error stay in fields, so the links can later open them
 * through ViewScriptResult or ViewErrorDetails with the project and context given at construction.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels;

import com.mc.api.script.result.ScriptResult;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ViewScriptResult;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.CommonUIDefines;
import com.mc.ui.framework.actions.ViewErrorDetails;
import com.mc.ui.framework.components.labels.LinkLabel;
import com.mc.ui.framework.components.labels.TinyBusyLabel;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScriptResultPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ProjectModel m_project;
    private final ScriptingContext m_context;

    private final JPanel m_contentPanel;
    private final TinyBusyLabel m_busyLabel;
    private final JLabel m_resultLabel;
    private final LinkLabel m_viewResultLink;

    /**
     * Replaced only by setResult, so once a result exists, any later setIsExecuting(false) returns
     * to the result card until setResult is called again.
     */
    private ScriptResult m_currentResult;
    private Throwable m_currentError;

    /**
     * Both arguments are needed by the actions the result and error links open; a null for either
     * throws IllegalArgumentException before any component is built.
     */
    public ScriptResultPanel(ProjectModel project, ScriptingContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }

        m_project = project;
        m_context = context;

        m_busyLabel = new TinyBusyLabel();
        m_resultLabel = new JLabel();
        m_viewResultLink = new LinkLabel();

        // These names are the keys showPanel uses; CardLayout.show ignores a name that was never
        // added, leaving the current card shown.
        m_contentPanel = new JPanel(new CardLayout());
        m_contentPanel.add(createDefaultPanel(), "default");
        m_contentPanel.add(createResultPanel(m_resultLabel, m_viewResultLink),
                "result");
        m_contentPanel.add(createBusyPanel(m_busyLabel), "running");
        m_contentPanel.add(createErrorPanel(), "error");

        setLayout(new BorderLayout());
        add(m_contentPanel, BorderLayout.CENTER);

        showPanel("default");
    }

    public void setViewResultsVisible(boolean isVisible) {
        m_viewResultLink.setVisible(isVisible);
    }

    /**
     * Clearing busy always returns to the default card, not to a stored result;
     * setIsExecuting(false) is the way back to the result card.
     */
    public void setBusy(boolean isBusy, String message) {
        m_busyLabel.setBusy(isBusy);
        m_busyLabel.setText(message);

        if (isBusy) {
            showPanel("running");
        } else {
            showPanel("default");
        }
    }

    /**
     * Stopping chooses the result card only if a result was stored earlier, else the default card;
     * setResult or setException after this call switches the card again.
     */
    public void setIsExecuting(boolean isExecuting) {
        if (isExecuting) {
            setBusy(true, Messages.MSG_COMPONENT_EXECUTING + "...");
        } else if (m_currentResult != null) {
            showPanel("result");
        } else {
            showPanel("default");
        }
    }

    public void setResult(ScriptResult result) {
        m_currentResult = result;
        updateResult(result);

        showPanel("result");
    }

    public void setException(Throwable th) {
        m_currentError = th;

        showPanel("error");
    }

    protected void showPanel(String name) {
        CardLayout cardLayout = (CardLayout) m_contentPanel.getLayout();
        cardLayout.show(m_contentPanel, name);
    }

    protected JPanel createDefaultPanel() {
        JPanel result = new JPanel(new BorderLayout());
        ComponentUtils.makeWhite(result);

        return result;
    }

    protected JPanel createBusyPanel(TinyBusyLabel busyLabel) {
        JPanel result = new JPanel(new MigLayout("fillx", "5[center]5",
                "3[]3"));
        ComponentUtils.makeWhite(result);

        result.add(busyLabel, "split");

        return result;
    }

    /**
     * hidemode 2 collapses the link's size and gaps when setViewResultsVisible(false) hides it,
     * instead of keeping empty space for it.
     */
    protected JPanel createResultPanel(JLabel resultLabel,
            LinkLabel viewResultLink) {
        viewResultLink.setText("View Result...");
        viewResultLink.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleShowResult();
            }
        });

        JPanel result = new JPanel(new MigLayout("fillx", "5[center]5",
                "3[]2[]3"));
        ComponentUtils.makeWhite(result);

        result.add(resultLabel, "wrap");
        result.add(viewResultLink, "hidemode 2");

        return result;
    }

    protected JPanel createErrorPanel() {
        JLabel errorLabel = new JLabel();
        errorLabel.setIcon(CommonUIDefines.s_errorIcon16);
        errorLabel.setText("Unable to execute the script");

        LinkLabel viewError = new LinkLabel();
        viewError.setText("Show details...");
        viewError.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleShowError();
            }
        });

        JPanel result = new JPanel(new MigLayout("fillx", "5[center]5",
                "3[]2[]3"));
        ComponentUtils.makeWhite(result);

        result.add(errorLabel, "wrap");
        result.add(viewError);

        return result;
    }

    /**
     * Success needs a non-null result whose return reports success, so setResult(null) reads
     * "Execution failed".
     */
    protected void updateResult(ScriptResult result) {
        if (result != null && result.getReturn().isSuccess()) {
            m_resultLabel.setIcon(CommonUIDefines.s_successIcon16);
            m_resultLabel.setText("Execution completed");
        } else {
            m_resultLabel.setIcon(CommonUIDefines.s_errorIcon16);
            m_resultLabel.setText("Execution failed");
        }
    }

    /**
     * Does nothing until setException has stored an error; then it wraps the error in an
     * ExceptionMessage and fires ViewErrorDetails at once with a synthetic ActionEvent.
     */
    protected void handleShowError() {
        if (m_currentError != null) {
            ExceptionMessage message = new ExceptionMessage(m_currentError,
                    m_context);
            ViewErrorDetails errorDetails = new ViewErrorDetails(message,
                    m_context);
            errorDetails
                    .actionPerformed(new ActionEvent(this, 0, "show"));
        }
    }

    /**
     * Ignored until a non-null result is stored; then a ViewScriptResult built from the result,
     * project and context is fired with a synthetic event.
     */
    protected void handleShowResult() {
        if (m_currentResult != null) {
            ViewScriptResult viewResult = new ViewScriptResult(m_currentResult,
                    m_project, m_context);
            viewResult.actionPerformed(new ActionEvent(this, 0, "show"));
        }
    }

}
