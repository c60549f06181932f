/*
 * Hosts a WebForm in a two-page element panel: a WebFormCommandPanel page titled Web Form and a
 * TimeoutPanel page, with a preferred size of 500 by 800. Read-only changes, saves and cleanup are
 * each passed on to both pages, and the timeout page saves before the form page and the base
 * panel. A help icon opens the web commands tooltip on a left click.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.tooltips.WebCommandsTooltip;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Web form panel.
 *
 */
public class WebFormPanel extends DefaultElementInstancePanel<ElementVisual> {
    /**
     * Package-private, unlike the timeout page, so other classes in this package can reach the
     * form page.
     */
    final WebFormCommandPanel m_webFormCommandPage;
    private final TimeoutPanel m_timeOutPanel;

    protected final JLabel helpButton = new JLabel(new ImageIcon(UIDefines.IMG_HELP));

    /**
     * Construct from operation.
     *
     * @param element
     */
    public WebFormPanel(WebForm element, ScriptViewModel scriptModel) {
        super(element, scriptModel);

        this.setPreferredSize(new Dimension(500, 800));
        this.m_contentPanel.setPreferredSize(new Dimension(500, 800));

        m_webFormCommandPage = new WebFormCommandPanel(element, scriptModel);
        this.m_contentPanel.add("Web Form", m_webFormCommandPage);

        this.m_timeOutPanel = new TimeoutPanel(element, scriptModel);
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
        this.m_webFormCommandPage.setReadOnly(readOnly);
        this.m_timeOutPanel.setReadOnly(readOnly);
    }

    @Override
    protected void savePage() {
        // The timeout page saves before the form page, and both save before the base class.
        this.m_timeOutPanel.saveData();
        this.m_webFormCommandPage.saveData();
        super.savePage();
    }

    @Override
    public void cleanup() {
        // The base cleanup runs first, then the form page's and then the timeout page's.
        super.cleanup();
        m_webFormCommandPage.cleanup();
        m_timeOutPanel.cleanup();
    }

    /**
     * Becomes true on the first paint and never goes back to false.
     */
    boolean isPainted = false;

    @Override
    public void paint(Graphics g) {
        if (!isPainted) {
            isPainted = true;
        }
        // Painting itself is left entirely to the base class.
        super.paint(g);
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
