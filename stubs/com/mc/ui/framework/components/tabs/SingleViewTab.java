// Stand-in for the framework's tab holding one view.
package com.mc.ui.framework.components.tabs;

import java.awt.BorderLayout;

import javax.swing.Icon;

public abstract class SingleViewTab extends Tab {

    private static final long serialVersionUID = 1L;

    public SingleViewTab(Icon icon, String title, String tooltip, boolean canClose) {
        super(icon, title, tooltip, canClose);
        setLayout(new BorderLayout());
    }
}
