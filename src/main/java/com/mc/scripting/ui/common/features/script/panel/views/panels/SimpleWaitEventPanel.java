/*
 * Swing editor panel for a simple wait event element that wraps a main page and a timeout panel
 * and adds an "Add Logic" button to the inherited button row. Initialization, cleanup, saving and
 * read-only changes are passed on to the main page, the timeout panel and the superclass. The
 * button starts hidden. Its visibility and enabled state are recomputed from the script model's
 * initialization and recording state whenever read-only mode, recording or button enabling
 * changes. Pressing it hands the element to its meta script model for conversion and times that
 * call.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.resource.Messages;
import com.mc.common.util.TimeMeasuringUtils;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePageBase;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;

public class SimpleWaitEventPanel<T extends ElementVisual>
    extends DefaultElementInstancePanel<T>
{
    protected JButton m_addLogicButton;
    private TimeoutPanel m_timeoutPanel = null;
    private final ElementInstancePageBase mainPage;

    public SimpleWaitEventPanel(
            final String mainPageName,
            final ElementInstancePageBase<T> mainPage,
            T element,
            ScriptViewModel scriptModel)
    {
        super(mainPageName, mainPage, element, scriptModel);
        // The timeout panel works on the same element as the superclass, m_model, and shares the
        // script view model.
        m_timeoutPanel = new TimeoutPanel((ElementVisual)m_model, m_scriptModel);
        this.mainPage = mainPage;
        this.addLogicButton();        
    }
    
    
    
    @Override
	protected void addButtonPanel() {
		// The constraint string starts a new row, skips one cell, pins the width at 280, and with
		// hidemode 3 hidden buttons take no space.
		add(buttonPanel, "newline, skip 1, wmin 280, wmax 280, hidemode 3");
	}



	protected void addLogicButton() {
        // A 40x20 spacer separates the new button from the buttons already in the row.
        buttonPanel.add(Box.createRigidArea(new Dimension(40, 20)));
        m_addLogicButton = new JButton("Add Logic");
        m_addLogicButton.setFont(new Font("Helvetica", Font.PLAIN, 11));
        m_addLogicButton.setPreferredSize(new Dimension(100, 20));
        buttonPanel.add(m_addLogicButton);
        m_addLogicButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                addLogic();
            }
        });

        // The button stays hidden until setReadOnly or recordingAction decides it may be shown.
        m_addLogicButton.setVisible(false);
    }

    protected void addLogic() {
        TimeMeasuringUtils timeMeasuringUtils = TimeMeasuringUtils.createTimeMeasuringUtils();
        timeMeasuringUtils.startTracking();

        MetaScriptModel metaScriptModel = ((ElementVisual)m_model).getMetaScriptModel();
        // The cast requires the edited element to be a SimpleWaitEvent. Any other ElementVisual
        // throws ClassCastException here.
        metaScriptModel.convertSimpleWaitEvent((SimpleWaitEvent)m_model);

        // The elapsed time is reported under this class with the label "Adding logic".
        timeMeasuringUtils.stopTracking(getClass(), "Adding logic");
    }

    public void initialize()
    {
        // All three components are marked as initializing before work starts, so
        // shouldShowAddLogic and shouldEnableAddLogic return false until the matching
        // initializationDone calls below.
        m_scriptModel.initializationStarted(this);
        m_scriptModel.initializationStarted(this.mainPage);
        m_scriptModel.initializationStarted(m_timeoutPanel);
        
        super.initialize();

        if (m_scriptModel.getOptions().getErrorCodeProvider() != null) {
            // The timeout tab goes in at index 1 only when an error code provider is set.
            // Otherwise the panel exists but is never shown or filled.
            m_contentPanel.insertTab(Messages.MSG_COMPONENT_TIMEOUT, null, m_timeoutPanel, null, 1);
            m_timeoutPanel.initData();
        }
        
        m_scriptModel.initializationDone(m_timeoutPanel);
        m_scriptModel.initializationDone(this.mainPage);
        m_scriptModel.initializationDone(this);
    }

    public void cleanup()
    {
        super.cleanup();
        mainPage.cleanup();
        m_timeoutPanel.cleanup();
    }

    protected void savePage()
    {
        // Timeout data is saved first, then the main page, then the superclass.
        m_timeoutPanel.saveData();
        mainPage.savePage();
        super.savePage();
    }

    public void setReadOnly(boolean readOnly)
    {
        m_timeoutPanel.setReadOnly(readOnly);
        mainPage.setReadOnly(readOnly);
        super.setReadOnly(readOnly);
        if (m_addLogicButton != null) {
            // The button is shown only when the panel is not read-only, recording is off and no
            // tracked component is still initializing.
            m_addLogicButton.setVisible(!readOnly && shouldShowAddLogic());
            m_addLogicButton.setEnabled(!readOnly && shouldEnableAddLogic());
        }
    }
 
    @Override
    public void recordingAction() {
        super.recordingAction();
        // Only visibility is recomputed here. The enabled state is left as it was.
        if (m_addLogicButton != null) m_addLogicButton.setVisible(shouldShowAddLogic());
    }

    public void disableButtons() {
        super.disableButtons();
        if (m_addLogicButton != null) {
            m_addLogicButton.setEnabled(shouldEnableAddLogic());
        }
    }

    public void enableButtons(){
        super.enableButtons();
        if (m_addLogicButton != null) {
            m_addLogicButton.setEnabled(shouldEnableAddLogic());
        }
    }

    private boolean shouldEnableAddLogic() {
        // Enabling also requires the save button to be disabled, besides the read-only and
        // initialization checks.
        return !saveButton.isEnabled() && !isReadOnly() &&
                !m_scriptModel.isInitializing(this) && !m_scriptModel.isInitializing(this.mainPage) && !m_scriptModel.isInitializing(m_timeoutPanel) &&
                m_scriptModel.isAllInitializationDone();
    }

    private boolean shouldShowAddLogic() {
        return !m_scriptModel.isInitializing(this) && !m_scriptModel.isRecordingOn() &&
                !m_scriptModel.isInitializing(this.mainPage) && !m_scriptModel.isInitializing(m_timeoutPanel) &&
                m_scriptModel.isAllInitializationDone();
    }
}
