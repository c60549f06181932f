/*
 * Shows a shared HelperWaitTextPanel for the text region and adds a button that opens a text
 * extraction options dialog. Initialization and view refresh go to the wrapped panel. The button
 * runs the dialog as a background task, fills it from m_model and waits for it to close. Only when
 * that wait returns true are the dialog's values copied into the model and a metadata change
 * fired.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperExtractText;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.HelperPanelBase;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.TextExtractionOptionsDialog;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class HelperExtractTextPanel extends HelperPanelBase<HelperExtractText>
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The panel is supplied by the caller and serves twice: as the visible child above the button
     * and as the dialog's text extraction provider.
     */
    private final HelperWaitTextPanel m_waitTextPanel;
    
    public HelperExtractTextPanel(HelperExtractText model,
            ElementVisual parentElement, ScriptViewModel scriptModel, HelperWaitTextPanel waitTextPanel)
    {
        super(model, parentElement, scriptModel);
        
        m_waitTextPanel = waitTextPanel;
        
        JButton editExtraction = new RoundRectButton("Text Extraction Options...");
        editExtraction.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                handleEditExtractionPressed();
            }
        });
        
        setLayout(new MigLayout("fill", "0[]0", "0[]5[]0"));
        ComponentUtils.makeWhite(this);
        add(m_waitTextPanel, "h 300, grow, wrap");
        add(editExtraction, "align right");
    }
    
    @Override
    public void initialize()
    {
        // The base panel initializes first; the wrapped panel, which this class does not build, is
        // then initialized explicitly.
        super.initialize();
        m_waitTextPanel.initialize();
    }
    
    @Override
    protected void doUpdateViewFromObject(Object source)
    {
        // This panel shows no model fields of its own, so a refresh only updates the wrapped
        // panel.
        m_waitTextPanel.updateViewFromObject(source);
    }
    
    private void handleEditExtractionPressed()
    {
        // Handed to the background task manager so that the blocking wait for the dialog runs
        // there and not inside the button's action listener.
        m_scriptModel.getContext().getBackgroundTaskManager().executeTask("Edit extraction options", new Runnable()
        {
            @Override
            public void run()
            {
                final TextExtractionOptionsDialog optionsDialog = new TextExtractionOptionsDialog(m_scriptModel);
                // Fills the dialog from the current model so it opens showing the stored options.
                optionsDialog.updateViewFromHelper(m_model);
                optionsDialog.setTextExtractionProvider(m_waitTextPanel);
                optionsDialog.showDialog();
                // If the wait is interrupted, the exception is swallowed and the model stays as it
                // was.
                try
                {
                    boolean okClicked = optionsDialog.waitUntilDisposeRequested();
                    if(okClicked)
                    {
                        // Copies the dialog values into the model only when the wait returned
                        // true; any other outcome leaves the model untouched.
                        optionsDialog.populateHelperFromView(m_model);
                        fireElementMetadataChanged();
                    }
                }
                catch (InterruptedException e)
                {}
            }
        });
    }
}
