/*
 * Builds the Macro Script menu with one item for each action in the meta execution model's action
 * list, in list order.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.menu;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.ui.components.menu.ActionMenuItem;
import com.mc.common.resource.Messages;

import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

public class MenuMacroScript extends JMenu {

    public MenuMacroScript(MetaScriptModel metaScriptModel) {
        super(Messages.MSG_COMPONENT_MACRO_SCRIPT);
        setMnemonic('S');

        // Each element is cast to AbstractAction, so any other type in the list throws
        // ClassCastException here; an empty list yields an empty menu.
        Iterator iter = metaScriptModel.getMetaExecutionModel().getActionList().iterator();
        while (iter.hasNext()) {
            add(new ActionMenuItem((AbstractAction) iter.next(), false));
        }
    }
}
