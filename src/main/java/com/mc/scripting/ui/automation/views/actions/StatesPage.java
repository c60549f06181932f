/*
 * A property page where an interpreted action's start and end states are chosen, each with a
 * selector and a details panel below it. Both selectors start from the action's current states;
 * when either changes, its handler swaps in the chosen state's details component, or a "no state
 * selected" placeholder for an empty choice, and the page is refreshed. The page never writes the
 * selection back to the action; callers read it through getStartState and getEndState.
 */
package com.mc.scripting.ui.automation.views.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.automation.controllers.InterpretedActionController;
import com.mc.scripting.ui.automation.controllers.StateController;
import com.mc.scripting.ui.automation.utils.AutomationSelectorUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.views.components.ControllerSelector;
import com.mc.scripting.ui.common.views.components.panels.ControllerDetailsPanel;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.UIThreadUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StatesPage extends PropertyPage {

    private static final long serialVersionUID = 1L;

    /**
     * Supplies the project for both selectors and the initial start and end states; the
     * constructor rejects null.
     */
    private final InterpretedActionController m_action;

    private final ControllerSelector m_startStateSelector;

    private final JPanel m_startStateDetails;

    private final ControllerSelector m_endStateSelector;

    private final JPanel m_endStateDetails;

    public StatesPage(InterpretedActionController action, ScriptingContext context) {
        super();

        if (action == null) {
            throw new IllegalArgumentException("No action specified");
        }
        m_action = action;

        final JLabel startStateLabel = new JLabel(Messages.MSG_COMPONENT_START_STATE + ":");
        m_startStateSelector = new ControllerSelector(AutomationSelectorUtils.s_statesFilter,
                Messages.MSG_COMPONENT_SELECT_START_STATE, action.getProject(), context);
        // Allowing empty means getStartState can return null, which the handler shows as the
        // placeholder.
        m_startStateSelector.setAllowEmpty(true);
        m_startStateSelector.setSelected(m_action.getStartState());
        // Not focusable, so keyboard focus does not go to the selector.
        m_startStateSelector.setFocusable(false);

        m_startStateSelector.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleStartStateChanged(getStartState());
                // The details panel is rebuilt after the page is laid out, so a refresh is
                // requested for the new component to show.
                UIThreadUtils.refreshLater(StatesPage.this);
            }
        });

        m_startStateDetails = new JPanel(new BorderLayout());
        ComponentUtils.makeWhite(m_startStateDetails);
        m_startStateDetails.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        final JLabel endStateLabel = new JLabel(Messages.MSG_COMPONENT_END_STATE + ":");
        m_endStateSelector = new ControllerSelector(AutomationSelectorUtils.s_statesFilter,
                Messages.MSG_COMPONENT_SELECT_END_STATE, action.getProject(), context);
        m_endStateSelector.setAllowEmpty(true);
        m_endStateSelector.setSelected(m_action.getEndState());
        m_endStateSelector.setFocusable(false);

        m_endStateSelector.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                handleEndStateChanged(getEndState());
                UIThreadUtils.refreshLater(StatesPage.this);
            }
        });

        m_endStateDetails = new JPanel(new BorderLayout());
        ComponentUtils.makeWhite(m_endStateDetails);
        m_endStateDetails.setBorder(BorderFactory.createLineBorder(Color.lightGray));

        // Fills both details panels once from the action's current states before layout; no
        // refresh is needed because the page is not shown yet.
        handleStartStateChanged(m_action.getStartState());
        handleEndStateChanged(m_action.getEndState());

        // One column with 5-pixel margins and six rows: 3-pixel gaps within each label, selector
        // and details group, 10 pixels between the start and end groups, and "push" taking the
        // spare height below.
        setLayout(new MigLayout("fill", "5[]5", "5[]3[]3[]10[]3[]3[]push"));

        add(startStateLabel, "wrap");
        add(m_startStateSelector, "gap 10, growx, wrap");
        // "h 100!" fixes the details panel at 100 pixels whatever the state's component asks for.
        add(m_startStateDetails, "gap 10, h 100!, growx,  wrap");

        add(endStateLabel, "wrap");
        add(m_endStateSelector, "gap 10, growx, wrap");
        add(m_endStateDetails, "gap 10, h 100!, growx, wrap");
    }

    public StateController<?> getStartState() {
        // The cast assumes the selector holds only state controllers or nothing; an empty
        // selection returns null.
        return (StateController<?>) m_startStateSelector.getSelected();
    }

    public StateController<?> getEndState() {
        return (StateController<?>) m_endStateSelector.getSelected();
    }

    public String getPageName() {
        return Messages.MSG_COMPONENT_STATES;
    }

    public String getPageTooltip() {
        // No tooltip is given for this page.
        return null;
    }

    protected void handleStartStateChanged(final StateController<?> newStartState) {
        // Clearing first leaves only the new state's component in the panel instead of adding it
        // next to the previous one.
        m_startStateDetails.removeAll();
        final JComponent component = newStartState != null ? newStartState.getDetailsComponent()
                : createEmptyComponent();
        m_startStateDetails.add(component, BorderLayout.CENTER);
    }

    protected void handleEndStateChanged(final StateController<?> newEndState) {
        m_endStateDetails.removeAll();
        final JComponent component = newEndState != null ? newEndState.getDetailsComponent()
                : createEmptyComponent();
        m_endStateDetails.add(component, BorderLayout.CENTER);
    }

    /**
     * Placeholder shown when no state is chosen: the "no state selected" message centered in HTML
     * with 15 pixels of top padding, wrapped in a ControllerDetailsPanel.
     */
    protected JComponent createEmptyComponent() {
        final StringBuffer details = new StringBuffer("<html>");
        details.append("<p style=\"text-align:center;padding-top:15px;\">")
                .append(Messages.MSG_COMPONENT_NO_STATE_SELECTED).append("</p>");

        return new ControllerDetailsPanel(details.toString());
    }
}
