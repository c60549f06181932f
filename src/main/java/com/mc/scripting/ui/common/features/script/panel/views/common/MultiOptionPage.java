/*
 * Provides an editor page that lets the user pick one of several option classes in a combo box and
 * shows a matching panel in a card layout. Each option panel is registered under its class's
 * simple name, and the combo shows the names given by retrieveOptionName. A user selection
 * switches the card and reports a metadata change, but only once the script model has finished
 * initialization. The page is itself a card layout with a main card and a busy card: setBusy
 * switches between them, and the Cancel button leaves the busy state unless onBusyCancel replaces
 * its action.
 */
package com.mc.scripting.ui.common.features.script.panel.views.common;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.resource.Messages;
import com.mc.common.util.ComponentSupportsBusy;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.panels.TimeoutPanel;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.labels.BusyLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class MultiOptionPage<T extends ElementVisual> extends ElementInstancePageBase<T> implements
        AdvancedPageBuilder, ComponentSupportsBusy {

    private static final long serialVersionUID = 1L;

    protected final BusyLabel m_busyLabel;
    protected final RoundRectButton m_cancelButton;

    protected final JPanel m_helperPanel;
    protected final JComboBox m_optionsSelector;

    protected final ActionListener m_optionsComboActionListener;
    /**
     * Option whose card was last passed to handleOptionSelected; null until the first selection.
     */
    protected Class<?> m_currentlySelected = null;
    /**
     * Maps each option class to its panel; updateViewFromObject checks this map's values to skip
     * updates caused by those panels.
     */
    protected final Map<Class<?>, JComponent> m_optionPanels = new HashMap<Class<?>, JComponent>();
    protected boolean isTestCaseEditor = false;

    public MultiOptionPage(final T elementInstance, ScriptViewModel scriptModel) {
        super(elementInstance, scriptModel);
        // With no meta script model, isTestCaseEditor stays false.
        if(m_model.getMetaScriptModel() != null) {
            isTestCaseEditor = m_model.getMetaScriptModel().getIsTestCaseEditor();
        }

        // retrieveAllOptions runs inside this constructor, before the subclass's own field
        // initializers and constructor body, so it must not depend on subclass instance state.
        m_optionsSelector = new JComboBox(retrieveAllOptions());
        m_optionsSelector.setRenderer(new SendOptionsRenderer());
        m_optionsComboActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Selection events that occur during initialization are ignored, so programmatic
                // selections made while loading do not count as user edits.
                if (m_scriptModel.isAllInitializationDone()) {
                    Class<?> selectedItem = (Class<?>) m_optionsSelector.getSelectedItem();
                    handleOptionSelected(selectedItem);
                    fireElementMetadataChanged();
                }
            }
        };
        m_optionsSelector.addActionListener(m_optionsComboActionListener);

        m_helperPanel = new JPanel(new CardLayout());

        // Main card: the selector on the first row and the helper panel below it, taking at least
        // 90% of the height.
        JPanel mainPanel = new JPanel(new MigLayout("fill", "9[]9", "9[]7[]"));
        ComponentUtils.makeWhite(mainPanel);
        mainPanel.add(m_optionsSelector, "growx, wrap");
        mainPanel.add(m_helperPanel, "growx, growy, wrap, hmin 90%");

        // Init the cancel button.
        Dimension buttonDimension = new Dimension(88, 25);
        m_cancelButton = new RoundRectButton("Cancel...");
        m_cancelButton.setText("Cancel...");
        m_cancelButton.setToolTipText("Cancel...");
        m_cancelButton.setSize(buttonDimension);
        m_cancelButton.setPreferredSize(buttonDimension);
        m_cancelButton.setMinimumSize(buttonDimension);
        m_cancelButton.setMaximumSize(buttonDimension);
        // By default, Cancel only switches back to the main card and stops the busy animation;
        // onBusyCancel replaces this action.
        m_cancelButton.setAction(new AbstractAction("Cancel...") {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                setBusy(false);
            }
        });

        m_busyLabel = new BusyLabel(new Dimension(32,32));
        // The busy card centers the Cancel button and the spinner near the top, 15% from the upper
        // edge.
        JPanel busyPanel = new JPanel(new MigLayout("fill", "0[center]0", "15%[]push"));
        busyPanel.setOpaque(false);

        JPanel centerPanel = new JPanel();
        centerPanel.add(m_cancelButton);
        centerPanel.add(m_busyLabel);
        busyPanel.add(centerPanel);
        ComponentUtils.makeWhiteRecurse(busyPanel);

        setLayout(new CardLayout());
        // The card names here must match the strings used in setBusy.
        add(mainPanel, "main-panel");
        add(busyPanel, "busy-panel");
    }

    public JComponent getOptionPanel(Class<?> optionClass) {
        if (optionClass == null) {
            // A null class is rejected; an unregistered class returns null.
            throw new IllegalArgumentException("No option class specified");
        }
        return m_optionPanels.get(optionClass);
    }

    public Class<?> getSelectedOptionClass() {
        return (Class<?>) m_optionsSelector.getSelectedItem();
    }

    protected void addOptionsPanel(Class<?> optionClass, JComponent optionPanel) {
        m_optionPanels.put(optionClass, optionPanel);
        // The simple name is both the card key and the string that fromString matches, so option
        // classes need distinct simple names.
        m_helperPanel.add(optionPanel, optionClass.getSimpleName());
    }

    protected void handleOptionSelected(Class<?> selectedItem) {

        // The card switches only for a new, non-null option; a null selection still resets
        // m_currentlySelected to null while the last card stays visible.
        if (selectedItem != m_currentlySelected && selectedItem != null) {
            CardLayout layout = (CardLayout) m_helperPanel.getLayout();
            layout.show(m_helperPanel, selectedItem.getSimpleName());
            m_optionsSelector.setSelectedItem(selectedItem);
        }
        m_currentlySelected = selectedItem;
    }

    /**
     * Linear search through retrieveAllOptions that returns the first class with this simple name,
     * or null when none matches.
     */
    protected Class<?> fromString(String helperName) {
        for (Class<?> possibleMatch : retrieveAllOptions()) {
            if (possibleMatch.getSimpleName().equals(helperName)) {
                return possibleMatch;
            }
        }
        return null;
    }

    @Override
    public void cleanup() {
        m_optionsSelector.removeAll();
        m_optionsSelector.setRenderer(null);
        // Removes the combo's renderer and listener and the cancel button's action listeners
        // before the superclass cleanup runs.
        m_optionsSelector.removeActionListener(m_optionsComboActionListener);
        ComponentUtils.removeAllActionListeners(m_cancelButton);
        super.cleanup();
    }

    protected abstract Class<?>[] retrieveAllOptions();

    protected abstract Class<?> retrieveSelectedOption();

    protected abstract String retrieveOptionName(Class<?> optionClass);

    @Override
    protected void updateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // Updates whose source is one of this page's option panels or a TimeoutPanel are dropped,
        // so those panels' own edits do not reload the page; a null source passes through to the
        // superclass.
        if(source == null || !m_optionPanels.containsValue(source)) {
            if(!(source instanceof TimeoutPanel))
                super.updateViewFromObject(source, changeType);
        }
    }
    /**
     * Syncs the option selector and the shown option panel with the option
     * currently selected in the model.
     */
    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        Class<?> selectedOption = retrieveSelectedOption();
        // Compares by class identity; a change of option updates both the combo and the visible
        // card.
        if(selectedOption != m_optionsSelector.getSelectedItem()) {
            m_optionsSelector.setSelectedItem(selectedOption);
            handleOptionSelected(selectedOption);
        }
    }

    protected class SendOptionsRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A class with no display name is shown with the unknown-component message.
            value = retrieveOptionName((Class<?>) value);
            if (value == null) {
                value = Messages.MSG_COMPONENT_UNKNOWN;
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    public void setBusyLabel(String strBusyLabel) {
        m_busyLabel.setText(strBusyLabel);
    }

    @Override
    public void setBusy(boolean isBusy) {
        // The spinner and the visible card change together, so isBusy, which reads the spinner,
        // matches the card shown.
        m_busyLabel.setBusy(isBusy);
        ((CardLayout) getLayout()).show(this, isBusy ? "busy-panel" : "main-panel");
    }

    public void onBusyCancel(final Action action) {
        // The new action only delegates to the given action, so unlike the default action it does
        // not leave the busy state on its own.
        m_cancelButton.setAction(new AbstractAction("Cancel...") {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                action.actionPerformed(actionEvent);
            }
        });
    }

    public boolean isBusy() {
        return m_busyLabel.isBusy();
    }
}
