package com.mc.scripting.ui.common.actions;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.mc.api.common.codegen.Generator;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

/**
 * Runs a create-instance command as the user does, without showing its dialog: the name is typed
 * into the dialog's name field and the items given are chosen in its combo boxes in their order,
 * then the command's generators make the files and the new controller is returned.
 */
public class InstanceCreation {

    /**
     * choices[i] goes to the i-th combo box in the order find gives; more choices than combo boxes
     * throws IndexOutOfBoundsException.
     */
    public static ScriptingController<?> create(CreateInstance action, String name, String... choices) throws Exception {
        EditInstanceDialog dialog = action.createNewInstanceDialog();
        ((JTextField) find(dialog.getContentPane(), JTextField.class).get(0)).setText(name);
        for (int i = 0; i < choices.length; i++) {
            ((JComboBox<?>) find(dialog.getContentPane(), JComboBox.class).get(i)).setSelectedItem(choices[i]);
        }
        Collection<Generator> generators = new ArrayList<Generator>();
        // The generators are gathered from the dialog's values, so this comes before the dialog is
        // disposed.
        action.addGenerators(generators, dialog);
        dialog.dispose();
        // The generators make the files, and the new instance's controller is returned.
        return action.createInstance(generators);
    }

    /** The components of the type below the container, in their order (those inside one are not looked into). */
    public static List<Component> find(Container container, Class<?> type) {
        List<Component> found = new ArrayList<Component>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(child);
            } else if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
