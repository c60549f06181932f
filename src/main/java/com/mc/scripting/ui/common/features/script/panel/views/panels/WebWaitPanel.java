/*
 * Hosts a WebWait in a two-page element panel. The first page, titled Wait Web, is a
 * WebElementCommandPanel in its wait mode wrapped in a borderless scroll pane, and the second is a
 * TimeoutPanel. Both pages are built inside the script model's initialization bracket, which
 * WebElementCommandPanel.saveData checks before writing. Saving runs the timeout page first, so
 * its values are already in the WebWait when the command page copies the wait fields into the
 * element.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WebWait;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.WebCommandsTooltip;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Web wait panel.
 *
 */
public class WebWaitPanel extends DefaultElementInstancePanel<ElementVisual> {
    private final WebElementCommandPanel m_webElementPage;
    private final TimeoutPanel m_timeOutPanel;

    protected final JLabel helpButton = new JLabel(new ImageIcon(UIDefines.IMG_HELP));

    /**
     * Construct from operation.
     *
     * @param element
     */
    public WebWaitPanel(WebWait element, ScriptViewModel scriptModel) {
        super(element, scriptModel);

        scriptModel.initializationStarted(this);

        // The command page's WebWait constructor is used, so the page edits a WebElement built
        // from the wait's helper.
        m_webElementPage = new WebElementCommandPanel(element, scriptModel);
        this.m_timeOutPanel = new TimeoutPanel(element, scriptModel);

        scriptModel.initializationDone(this);

        // Only the command page scrolls; the timeout page is added directly.
        JScrollPane scrollPane = new JScrollPane(m_webElementPage);
        scrollPane.setBorder(null);
        scrollPane.setViewportBorder(null);

        // Set preferred size of the component, then wrap it into a scroll panel
        this.setPreferredSize(new Dimension(300, 1000));
        scrollPane.setPreferredSize(new Dimension(300, 1000));

        // The minimum size demands, if it is less scrool pane will be ignored
        m_contentPanel.setMinimumSize(new Dimension(300, 600));
        // A minimum height of 600, below the preferred 1000, lets the content shrink so the scroll
        // pane can take over.
        m_contentPanel.setPreferredSize(new Dimension(300, 1000));

        this.m_contentPanel.add("Wait Web", scrollPane);
        this.m_contentPanel.add("Timeout", this.m_timeOutPanel);

        helpButton.setOpaque(false);
        helpButton.setBorder(null);
        helpButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                if (mouseEvent.getButton() == MouseEvent.BUTTON1) { // Left Click
                    WebCommandsTooltip webCommandsTooltip = new WebCommandsTooltip();
                    webCommandsTooltip.showDialog(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
                }
            }
        });
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.m_isReadOnly = readOnly;
        this.m_webElementPage.setReadOnly(readOnly);
        this.m_timeOutPanel.setReadOnly(readOnly);
    }

    /**
     * @see DefaultElementInstancePanel#savePage()
     */
    @Override
    protected void savePage() {
        // The timeout page saves first, so the command page's copy of WebWait.s_visibleFields and
        // of the timeout values picks up its changes.
        this.m_timeOutPanel.saveData();
        this.m_webElementPage.saveData();
        super.savePage();
    }

    /**
     * @see DefaultElementInstancePanel#cleanup()
     */
    @Override
    public void cleanup() {
        // The pages are cleaned up before the base class, the reverse of the order used in the
        // other two web panels.
        this.m_timeOutPanel.cleanup();
        this.m_webElementPage.cleanup();

        super.cleanup();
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
