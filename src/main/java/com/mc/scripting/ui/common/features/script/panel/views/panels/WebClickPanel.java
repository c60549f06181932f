/*
 * Hosts the web click editor as two tabs: a scrolled WebClickCommandPanel titled "Web Touch" and a
 * TimeoutPanel titled "Timeout". The command panel is built between initializationStarted and
 * initializationDone on the script model. Read-only, cleanup and save calls are forwarded to both
 * child panels. A help icon opens a WebCommandsTooltip at the pointer on a left click.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.WebClick;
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

public class WebClickPanel extends DefaultElementInstancePanel<ElementVisual>
{
    private final WebClickCommandPanel m_webClickPage;
    private TimeoutPanel m_timeOutPanel;

    protected final JLabel helpButton = new JLabel( new ImageIcon( UIDefines.IMG_HELP ) );

    public WebClickPanel(final WebClick element, final ScriptViewModel scriptModel)
    {
        super(element, scriptModel);
        // saveData in the command panel checks isAllInitializationDone, so this bracket decides
        // when its saves take effect.
        scriptModel.initializationStarted(this);
        m_webClickPage = new WebClickCommandPanel(element, scriptModel);
        scriptModel.initializationDone(this);

        JScrollPane scrollPane = new JScrollPane(m_webClickPage);
        // The panel, scroll pane and content all prefer 300 by 1000 pixels, and the content has a
        // minimum height of 600.
        setPreferredSize(new Dimension(300, 1000));
        scrollPane.setPreferredSize(new Dimension(300, 1000));
        m_contentPanel.setMinimumSize(new Dimension(300, 600));
        m_contentPanel.setPreferredSize(new Dimension(300, 1000));
        m_contentPanel.add("Web Touch", scrollPane);
        // Built after initializationDone, so it falls outside the initialization bracket.
        m_timeOutPanel = new TimeoutPanel(element, scriptModel);
        m_contentPanel.add("Timeout", m_timeOutPanel);
        helpButton.setOpaque( false );
        helpButton.setBorder( null );
        helpButton.addMouseListener( new MouseAdapter(){
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                // Only the left button reacts, and each click creates a new tooltip dialog.
                if (mouseEvent.getButton() == MouseEvent.BUTTON1) { //Left mouse button
                    final WebCommandsTooltip webCommandsTooltip = new WebCommandsTooltip();
                    webCommandsTooltip.showDialog(mouseEvent.getXOnScreen(), mouseEvent.getYOnScreen());
                }
            }
        });
    }


    @Override
    public void setReadOnly(final boolean readOnly)
    {
        // Sets the base field directly and forwards to both children without calling the
        // superclass method.
        m_isReadOnly = readOnly;
        m_webClickPage.setReadOnly(readOnly);
        m_timeOutPanel.setReadOnly(readOnly);
    }

    @Override
    public void cleanup()
    {
        // Children are cleaned up before the base class.
        m_timeOutPanel.cleanup();
        m_webClickPage.cleanup();
        super.cleanup();
    }

    @Override
    protected void savePage()
    {
        // The timeout settings are saved first, then the command panel, then the base page.
        m_timeOutPanel.saveData();
        m_webClickPage.saveData();
        super.savePage();
    }

    @Override
   public boolean hasContextHelp()
       {
           return true;
       }

    @Override
    public JComponent getHelpButton()
    {
        return helpButton;
    }

}
