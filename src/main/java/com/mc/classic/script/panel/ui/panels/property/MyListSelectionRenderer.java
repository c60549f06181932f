/*
 * Draws each list entry as one panel holding a label that shows an ErrorCode's name. The same
 * panel instance is reused for every row. The label is added on the first call, and after that
 * only its text and the colours change. Colours come from the UIManager list defaults, with fixed
 * fallbacks when a key is missing.
 */
package com.mc.classic.script.panel.ui.panels.property;

import com.mc.api.project.ErrorCode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class MyListSelectionRenderer extends JPanel implements ListCellRenderer {

    private static final long serialVersionUID = 1L;
    // Make renderer as the label.
    JLabel label = new JLabel();
   
    // Method returns custom cell renderer for each picklist item in object panel.
    public Component getListCellRendererComponent(JList list, Object value, 
            int index, boolean isSelected, boolean cellHasFocus) {
        
        // A value that is not an ErrorCode throws ClassCastException here, and a null value throws
        // NullPointerException at getName.
        ErrorCode errorCode = (ErrorCode)value;
        label.setText(errorCode.getName());
        label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
        
        // Runs only on the first call, when the panel is still empty. The preferred width is taken
        // from the list's width at that moment and is not updated later; the height is fixed at
        // 20.
        if (getComponentCount() <= 0) {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            setPreferredSize(new Dimension(list.getWidth(), 20));
            add(label);
        }
       
        Color foreGround, backGround;
        if (isSelected) {
            // Brighten the foreground color.
            foreGround = Color.white;
            // brighter() on white still returns white, so selected text is drawn in white.
            foreGround = foreGround.brighter();
            foreGround = foreGround.brighter();
            // Get the backgroud color used by the UI delegate.
            backGround = (Color)(UIManager.getDefaults().get(
                                        "List.selectionBackground"));
            // Look-and-feels without this key fall back to blue for selection.
            if (backGround == null) 
            {
                // use default selection colors
                backGround = Color.blue;
            }
        } 
        else 
        {
            // Get the default List foreground and background colors.
            foreGround = (Color)(UIManager.getDefaults().get("List.foreground"));
            if (foreGround == null) 
            {
                foreGround = Color.black;
            }
            backGround = (Color)(UIManager.getDefaults().get("List.background"));
            if (backGround == null) 
            {
                backGround = Color.white;
            }
        }
        setBackground(backGround);
        label.setForeground(foreGround);
        // Both the panel and the label get the colour, so the label's text matches the row state.
        setForeground(foreGround);
        return this;
    }    
}
