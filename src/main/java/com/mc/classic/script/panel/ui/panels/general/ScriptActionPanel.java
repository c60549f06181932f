/*
 * Toolbar strip with a gradient background holding one icon-only button per script action of the
 * execution model, followed by a label for the script name. The buttons and label sit in a
 * horizontal box panel. That panel is wrapped in a HorizontalScrollPanel with left and right arrow
 * icons, so a row wider than the space can be scrolled. The action list is read once in the
 * constructor; afterwards only setScriptName changes the strip.
 */
package com.mc.classic.script.panel.ui.panels.general;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionModel;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.ui.components.egrsoftware.button.EGRHighlightButton;
import com.mc.classic.ui.components.panel.HorizontalScrollPanel;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.panels.GradientPanel;

import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

@SuppressWarnings("serial")
public class ScriptActionPanel extends GradientPanel
{
    private final static Dimension BUTTON_DIMENSION = new Dimension(32, 32);
    private final static Dimension RIGID_SEPARATOR = new Dimension(16, 32);
    private final static Dimension SMALL_SEPARATOR = new Dimension(8, 32);

    
    private JLabel m_scriptName;
    
    public ScriptActionPanel(ICommonExecutionModel commonExecutionModel)
    {
        super(true, 0, 0, SystemColor.control, 0, 32, SystemColor.controlShadow);
        setBorder(new MatteBorder(0, 0, 1, 0, SystemColor.controlDkShadow));
        setOpaque(false);
        
        // Create the layout
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
        // Create the panel that the scroller will control
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setOpaque(false);
        // Spacing for the row: an 8-pixel gap leads, and each button is followed by a 16-pixel
        // gap, so with three actions the label starts at 8 + 3×(32+16) = 152 pixels.
        buttonPanel.add(Box.createRigidArea(SMALL_SEPARATOR));
        
        for (ScriptAction scriptAction : commonExecutionModel.getActionList())
        {
            EGRHighlightButton button = new EGRHighlightButton(scriptAction);
            // Buttons are drawn as bare icons without border, fill or focus ring; the preferred
            // and maximum sizes stop BoxLayout from stretching them beyond 32 by 32.
            button.setOpaque(false);
            button.setNoText(true);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            button.setFocusPainted(false);
            button.setPreferredSize(BUTTON_DIMENSION);
            button.setMaximumSize(BUTTON_DIMENSION);
            buttonPanel.add(button);
            buttonPanel.add(Box.createRigidArea(RIGID_SEPARATOR));
        }
        
        m_scriptName = new JLabel();
        buttonPanel.add(m_scriptName);
        buttonPanel.add(Box.createRigidArea(RIGID_SEPARATOR));
        // Glue after the label takes any spare width, so the buttons stay packed at the left.
        buttonPanel.add(Box.createHorizontalGlue());

        // The last argument is 32 + 8 = 40 pixels, one button width plus the small separator.
        HorizontalScrollPanel hScrollPanel = new HorizontalScrollPanel(buttonPanel, 
                new ImageIcon(UIDefines.IMG_NAV_LEFT_GRAY), 
                new ImageIcon(UIDefines.IMG_NAV_RIGHT_GRAY),
                SMALL_SEPARATOR,
                BUTTON_DIMENSION.width + SMALL_SEPARATOR.width);
        add(hScrollPanel);
    }
    
    public void setScriptName(String name)
    {
        m_scriptName.setText(name);
    }
}
