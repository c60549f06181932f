/*
 * Builds the Test Suite menu from any ICommonModel, in the same order as the Script menu. It has
 * the two slot dialogs and a separator, then the common execution model's actions, but no error
 * types editor.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.menu;

import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.components.menu.ActionMenuItem;
import com.mc.common.resource.Messages;

import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JSeparator;

public class MenuTestSuite extends JMenu {

    public MenuTestSuite(ICommonModel macroScriptModel) {
        super(Messages.MSG_COMPONENT_TEST_SUITE);
        setMnemonic('S');

        add(new ActionMenuItem(macroScriptModel.getSlotConfigModel().getAction(SlotConfigModel.s_ACTION_SLOT_CONFIG_DIALOG)));
        add(new ActionMenuItem(macroScriptModel.getGlobalSlotPropertiesModel().getAction(GlobalSlotPropertiesModel.s_ACTION_GLOBAL_SLOT_PROPERTIES_DIALOG)));
        add(new JSeparator());

        // Items follow the list's iteration order. An empty list leaves the separator as the last
        // entry, and a non-AbstractAction element makes the cast throw.
        Iterator iter = macroScriptModel.getCommonExecutionModel().getActionList().iterator();
        while (iter.hasNext()) {
            add(new ActionMenuItem((AbstractAction) iter.next(), false));
        }
    }
}
