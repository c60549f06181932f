/*
 * Hosts a WebElement in a two-page element panel: a WebElementCommandPanel page titled Web Element
 * and a TimeoutPanel page, each with a preferred size of 400 by 800. Saving runs the timeout page,
 * then the command page, then the base save, and read-only changes are passed to both pages. A
 * help icon opens the web commands tooltip on a left click.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WebElement;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.WebCommandsTooltip;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Web element panel.
 *
 */
public class WebElementPanel extends DefaultElementInstancePanel<ElementVisual> {
    private WebElementCommandPanel m_webElementPage;
    private final TimeoutPanel m_timeOutPanel;

    protected final JLabel helpButton = new JLabel(new ImageIcon(UIDefines.IMG_HELP));

    /**
     * Construct from operation.
     *
     * @param element
     */
    public WebElementPanel(WebElement element, ScriptViewModel scriptModel) {
        super(element, scriptModel);

        // Construction of the command page is bracketed by the script model's initialization
        // tracking, which WebElementCommandPanel.saveData checks through isAllInitializationDone
        // before writing anything.
        scriptModel.initializationStarted(this);

        this.setPreferredSize(new Dimension(400, 800));
        this.m_contentPanel.setPreferredSize(new Dimension(400, 800));

        m_webElementPage = new WebElementCommandPanel(element, scriptModel);
        m_webElementPage.setPreferredSize(new Dimension(400, 800));

        scriptModel.initializationDone(this);

        this.m_contentPanel.add("Web Element", m_webElementPage);
        this.m_timeOutPanel = new TimeoutPanel(element, scriptModel);
        this.m_contentPanel.add("Timeout", this.m_timeOutPanel);

        helpButton.setOpaque(false);
        helpButton.setBorder(null);
        helpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // Only a left click opens the tooltip, placed at the click's screen position.
                if (mouseEvent.getButton() == MouseEvent.BUTTON1) { // Left Click
                    WebCommandsTooltip webCommandsTooltip = new WebCommandsTooltip();
                    webCommandsTooltip.showDialog(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
                }
            }
        });

        this.revalidate();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // If the save and discard buttons were disabled before the call, they are disabled again
        // after the pages change state, so switching read-only cannot enable them.
        boolean saveButtonState = saveButton.isEnabled();
        this.m_isReadOnly = readOnly;
        this.m_webElementPage.setReadOnly(readOnly);
        this.m_timeOutPanel.setReadOnly(readOnly);
        if (!saveButtonState) {
            saveButton.setEnabled(saveButtonState);
            discardButton.setEnabled(saveButtonState);
        }
    }

    @Override
    protected void savePage() {
        // The timeout page saves first, then the command page writes its controls into the
        // element, then the base class saves.
        this.m_timeOutPanel.saveData();
        this.m_webElementPage.saveData();
        super.savePage();
    }

    @Override
    public void cleanup() {
        // The base cleanup runs first, then the timeout page's cleanup.
        super.cleanup();
        m_timeOutPanel.cleanup();
    }

    /**
     * Determine if this panel includes help
     *
     * @return true
     */
    @Override
    public boolean hasContextHelp() {
        return true;
    }

    /**
     * Get the help button
     *
     * @return the help button
     */
    @Override
    public JComponent getHelpButton() {
        return helpButton;
    }
}
