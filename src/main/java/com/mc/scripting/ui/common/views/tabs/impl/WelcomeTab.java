/*
 * Non-closable tab whose content, created in initTabContent, is a single welcome label.
 */
package com.mc.scripting.ui.common.views.tabs.impl;

import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.ui.framework.components.tabs.SingleViewTab;

import javax.swing.JLabel;

public class WelcomeTab extends SingleViewTab {
    
    private static final long serialVersionUID = 1L;

    private static final boolean IS_CLOSABLE = false;

    public WelcomeTab() {
        super(ScriptingUIDefines.s_welcomeIcon, "Welcome", "Welcome", IS_CLOSABLE);
    }

    protected void initTabContent() {
        add(new JLabel("Welcome to scripting 2.0!"));
    }

}
