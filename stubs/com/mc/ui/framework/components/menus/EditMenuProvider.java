// Stand-in for the framework's edit menu provider interface: a view that fills the Edit menu.
package com.mc.ui.framework.components.menus;

public interface EditMenuProvider {

    void buildEditMenu(EditMenuModel editMenuModel);
}
