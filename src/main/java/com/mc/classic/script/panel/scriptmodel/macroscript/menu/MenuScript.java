/*
 * Builds the Script menu from a MetaScriptModel. The menu opens with the slot configuration
 * dialog, the global slot properties dialog and the error types editor, then a separator. After
 * that comes one item for each action of the meta execution model, in list order.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.menu;

import com.mc.classic.script.panel.errors.EditErrorTypes;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.classic.script.panel.ui.slotconfig.globalproperties.model.GlobalSlotPropertiesModel;
import com.mc.classic.script.panel.ui.slotconfig.model.SlotConfigModel;
import com.mc.classic.ui.components.menu.ActionMenuItem;
import com.mc.common.resource.Messages;

import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JSeparator;

public class MenuScript extends JMenu {

    public MenuScript(MetaScriptModel metaScriptModel) {
        super(Messages.MSG_COMPONENT_SCRIPT);
        setMnemonic('S');

        add(new ActionMenuItem(metaScriptModel.getSlotConfigModel().getAction(SlotConfigModel.s_ACTION_SLOT_CONFIG_DIALOG)));
        add(new ActionMenuItem(metaScriptModel.getGlobalSlotPropertiesModel().getAction(GlobalSlotPropertiesModel.s_ACTION_GLOBAL_SLOT_PROPERTIES_DIALOG)));
        // Unlike the two actions above, this one is not fetched from a model. A new instance is
        // made for each menu and given the main frame.
        add(new ActionMenuItem(new EditErrorTypes(metaScriptModel.getMainFrame())));
        add(new JSeparator());

        // The list is untyped, so each element is cast to AbstractAction. Any other element type
        // throws ClassCastException while the menu is being built.
        Iterator iter = metaScriptModel.getMetaExecutionModel().getActionList().iterator();
        while (iter.hasNext()) {
            add(new ActionMenuItem((AbstractAction) iter.next(), false));
        }
    }
}
