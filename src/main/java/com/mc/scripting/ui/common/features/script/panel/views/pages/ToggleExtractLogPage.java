/*
 * Provides the editor page for a ToggleExtractLog element, offering a choice between starting and
 * stopping device log extraction. Two grouped radio buttons drive a CardLayout panel that shows
 * the note for the chosen mode. A user click updates the view, then the model's extraction-start
 * flag, then fires a metadata change. doUpdateViewFromObject only refreshes the view from the
 * model and does not fire anything.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import com.mc.classic.script.panel.commands.element.ToggleExtractLog;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ToggleExtractLogPage extends ElementInstancePageBase<ToggleExtractLog> {
	
    private static final long serialVersionUID = 1L;

    /**
     * These are card keys. They must match the names used when adding the cards and when calling
     * showPanel.
     */
    private static final String PANEL_START_EXTRACTING = "PANEL_START_EXTRACTING";
    private static final String PANEL_STOP_EXTRACTING = "PANEL_STOP_EXTRACTING";

    private final JRadioButton m_stop = new JRadioButton("Stop Extracting Log");
    private final JRadioButton m_start;
    private final JPanel m_extractOptionsPanel;

    public ToggleExtractLogPage(ToggleExtractLog startRecording, ScriptViewModel scriptModel) {
        super(startRecording, scriptModel);

        ComponentUtils.makeWhite(m_stop);
        m_stop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleToggleExtractionOption(false);
            }
        });

        m_start = new JRadioButton("Start Extracting Log");
        ComponentUtils.makeWhite(m_start);
        m_start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleToggleExtractionOption(true);
            }
        });

        // The group makes the two radio buttons mutually exclusive, so selecting one in
        // updateExtractionOptions deselects the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(m_stop);
        buttonGroup.add(m_start);

        // This panel must keep its CardLayout, because showPanel casts its layout to CardLayout.
        m_extractOptionsPanel = new JPanel(new CardLayout());

        JPanel startExtractingPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]7[]22[]7[]0"));
        ComponentUtils.makeWhite(startExtractingPanel);
        startExtractingPanel.add(l("Log extraction will be started"), "align center");

        JLabel extractionStopHelp = new JLabel(
                "<html>Note: extracted device log will be appended to the script result.");
        extractionStopHelp.setForeground(Color.gray);

        JPanel stopExtractingPanel = new JPanel(new MigLayout("fill", "0[]0", "0[]7[]0"));
        ComponentUtils.makeWhite(stopExtractingPanel);
        stopExtractingPanel.add(l("Log extraction will be stopped"), "align center, wrap");
        stopExtractingPanel.add(extractionStopHelp, "h 50!");

        m_extractOptionsPanel.add(startExtractingPanel, PANEL_START_EXTRACTING);
        m_extractOptionsPanel.add(stopExtractingPanel, PANEL_STOP_EXTRACTING);

        setLayout(new MigLayout("fill", "9[]9", "9[]9[]9[]push"));

        ComponentUtils.makeWhite(this);
        add(m_extractOptionsPanel, "grow, wrap");
        add(m_start, "align center, wrap");
        add(m_stop, "align center");
        setPreferredSize(new Dimension(200, 400));
    }

    @Override
    protected void doUpdateViewFromObject(Object source, ElementInstanceChangeListener.ChangeType changeType) {
        // Reflects the stored flag without writing back to the model, so loading the page fires no
        // change.
        updateExtractionOptions(m_model.getIsExtractionStart());
    }

    private void handleToggleExtractionOption(boolean shouldStartRecording) {
        // The view is switched first, then the flag is stored, then listeners are notified, so
        // they see the updated model.
        updateExtractionOptions(shouldStartRecording);

        m_model.setIsExtractionStart(shouldStartRecording);
        fireElementMetadataChanged();
    }

    /**
     * Both branches select a button with true (shouldStartExtracting in the first, its negation in
     * the second). For example, false shows the stop card and selects the stop button.
     */
    private void updateExtractionOptions(boolean shouldStartExtracting) {
        if (shouldStartExtracting) {
            showPanel(PANEL_START_EXTRACTING);
            m_start.setSelected(shouldStartExtracting);
        } else {
            showPanel(PANEL_STOP_EXTRACTING);
            m_stop.setSelected(!shouldStartExtracting);
        }
    }

    private void showPanel(String name) {
        CardLayout cardLayout = (CardLayout)m_extractOptionsPanel.getLayout();
        cardLayout.show(m_extractOptionsPanel, name);
    }
}
