/*
 * Offers six mutually exclusive radio items for zoom from 100 down to 50 percent and pushes the
 * chosen value into the script panel's shared zoom setting. The constructor reads the saved "Zoom"
 * config value through getZoom, preselects the nearest item at or below it, and applies that value
 * at once. Each later click applies its item's fixed percent.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.menu;

import com.mc.classic.script.panel.ScriptPanelCommons;
import com.mc.common.resource.Messages;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class MenuZoom extends JMenu implements ActionListener {
    private MainFrame m_mainFrame;

    private JMenuItem m_item100;
    private JMenuItem m_item90;
    private JMenuItem m_item80;
    private JMenuItem m_item70;
    private JMenuItem m_item60;
    private JMenuItem m_item50;

    public MenuZoom(MainFrame mainFrame) {
        super(Messages.MSG_COMPONENT_ZOOM);
        setMnemonic('Z');

        m_mainFrame = mainFrame;

        int zoomPercent = getZoom();

        m_item100 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_100, new ImageIcon(UIDefines.IMG_ZOOM_100));
        m_item100.addActionListener(this);
        add(m_item100);

        m_item90 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_90, new ImageIcon(UIDefines.IMG_ZOOM_90));
        m_item90.addActionListener(this);
        add(m_item90);

        m_item80 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_80, new ImageIcon(UIDefines.IMG_ZOOM_80));
        m_item80.addActionListener(this);
        add(m_item80);

        m_item70 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_70, new ImageIcon(UIDefines.IMG_ZOOM_70));
        m_item70.addActionListener(this);
        add(m_item70);

        m_item60 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_60, new ImageIcon(UIDefines.IMG_ZOOM_60));
        m_item60.addActionListener(this);
        add(m_item60);

        m_item50 = new JRadioButtonMenuItem(Messages.MSG_COMPONENT_ZOOM_50, new ImageIcon(UIDefines.IMG_ZOOM_50));
        m_item50.addActionListener(this);
        add(m_item50);

        // The button group makes selecting one item deselect the others, so at most one zoom level
        // shows as chosen.
        ButtonGroup grp1 = new ButtonGroup();
        grp1.add(m_item100);
        grp1.add(m_item90);
        grp1.add(m_item80);
        grp1.add(m_item70);
        grp1.add(m_item60);
        grp1.add(m_item50);

        // Values are bucketed downward: 85 selects the 80 item and 99 selects the 90 item. getZoom
        // allows 40 to 49, which match no branch, so a saved 45 leaves no item selected.
        if      (zoomPercent == 100) m_item100.setSelected(true);
        else if (zoomPercent >=  90) m_item90.setSelected(true);
        else if (zoomPercent >=  80) m_item80.setSelected(true);
        else if (zoomPercent >=  70) m_item70.setSelected(true);
        else if (zoomPercent >=  60) m_item60.setSelected(true);
        else if (zoomPercent >=  50) m_item50.setSelected(true);

        // The config value itself is applied, not its bucket, so a saved 85 is applied as 85 even
        // though the 80 item is shown.
        ScriptPanelCommons.getInstance().setZoom(zoomPercent);
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Stays 100 if the source is none of the six items, so an unknown source resets the zoom
        // to full size.
        int zoomPercent = 100;

        if (source.equals(m_item100)) {
            zoomPercent = 100;
            m_item100.setSelected(true);
        }
        else if (source.equals(m_item90)) {
            zoomPercent = 90;
            m_item90.setSelected(true);
        }
        else if (source.equals(m_item80)) {
            zoomPercent = 80;
            m_item80.setSelected(true);
        }
        else if (source.equals(m_item70)) {
            zoomPercent = 70;
            m_item70.setSelected(true);
        }
        else if (source.equals(m_item60)) {
            zoomPercent = 60;
            m_item60.setSelected(true);
        }
        else if (source.equals(m_item50)) {
            zoomPercent = 50;
            m_item50.setSelected(true);
        }
        // Applied after every click, even when the chosen item was already selected.
        ScriptPanelCommons.getInstance().setZoom(zoomPercent);
    }

    /**
     * Values outside 40 to 100 inclusive fall back to 100: 30 and 120 both give 100, while 40 and
     * 100 are kept as they are.
     */
    public int getZoom() {
        int zoomPercent = m_mainFrame.getConfig().getInt("Zoom");  //$NON-NLS-1$
        if ((zoomPercent < 40) || (zoomPercent > 100)) zoomPercent = 100;
        return zoomPercent;
    }
}
