package com.mc.scripting.ui.automation.views.states.editors.detectors.text;

import com.mc.common.component.phone.TextExtractor;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.script.commands.element.WaitText;

import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Base class for the AdvancedWaitTextPanel
 */
abstract class AdvancedWaitTextPanelBase extends JPanel implements ComponentSupportsCleanup {

    private static final long serialVersionUID = 1L;
    private final StateWaitTextEditor m_parentEditor;

    AdvancedWaitTextPanelBase(StateWaitTextEditor parentEditor) {
        m_parentEditor = parentEditor;
    }

    /**
     * Builds text extraction options from the stored wait-text settings and hands them to the
     * subclass GUI.
     */
    public void updateWaitTextProperties(WaitText waitText) {

        int foregroundColor;
        int backgroundColor;
        int transformationValue;
        String language;
        foregroundColor = waitText.getAlwaysHelperWaitText().getTextForeground();
        backgroundColor = waitText.getAlwaysHelperWaitText().getTextBackground();
        transformationValue = waitText.getAlwaysHelperWaitText().getSelectedColor();
        language = waitText.getAlwaysHelperWaitText().getTextToWaitLanguage();

        Rectangle clip = null;

        // A region is only applied when the stored selection is included; otherwise extraction
        // covers the whole snapshot.
        if (waitText.getAlwaysHelperWaitText().getIncludeSelection()) {
            clip = new Rectangle();
            clip.setRect(waitText.getAlwaysHelperWaitText().getSelectX(), waitText.getAlwaysHelperWaitText().getSelectY(),
                    waitText.getAlwaysHelperWaitText().getSelectW(), waitText.getAlwaysHelperWaitText().getSelectH());
        }

        // Colours, transformation, language and the fail threshold come from the always-present
        // helper.
        TextExtractor.TextExtractionOptions textExtractionOptions = new TextExtractor.TextExtractionOptions(backgroundColor, foregroundColor, transformationValue,
                language, waitText.getAlwaysHelperWaitText().getFailThreshold());

        if (clip != null) {
            textExtractionOptions.setRegion(clip);
        }

        this.setExtractionOptions(textExtractionOptions);

    }

    /**
     * Change notifications are forwarded to the parent editor, which owns the listener.
     */
    protected void fireDataChanged() {
        m_parentEditor.handleChangeMade();
    }

    @Override
    public void cleanup() {
        // Cleanup is delegated to the parent editor, which holds the resources.
        m_parentEditor.cleanup();
    }

    /**
     * Called when changes in the phone snapshot occur
     *
     * @param snapshot
     */
    abstract void setPhoneSnapshot(SelectablePhoneSnapshot snapshot);

    /**
     * Given a set of text extraction options, set the state of the configuration GUI
     *
     * @param textOptions - text extraction options
     */
    abstract void setExtractionOptions(TextExtractor.TextExtractionOptions textOptions);

    /**
     * Get the text extraction options to be used for the state
     *
     * @return text extraction options
     */
    abstract TextExtractor.TextExtractionOptions getTextExtractionOptions();
}
