// Stand-in for the maker's classic UI library: scroll pane look for phone panels (fast scrolling, no border).
package com.mc.classic.ui.components.phone;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollPaneUI;

public class PhoneScroll extends BasicScrollPaneUI {

    public void installUI(JComponent c) {
        super.installUI(c);
        scrollpane.setBorder(null);
        scrollpane.getVerticalScrollBar().setUnitIncrement(16);
        scrollpane.getHorizontalScrollBar().setUnitIncrement(16);
    }
}
