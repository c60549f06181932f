package com.mc.scripting.ui.common.actions;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTextField;

import com.mc.api.common.codegen.Generator;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;

/**
 * Runs a create-instance command as the user does, without showing its dialog: the name is typed
 * into the dialog's name field, then the command's generators make the files and the new
 * controller is returned.
 */
public class InstanceCreation {

    public static ScriptingController<?> create(CreateInstance action, String name) throws Exception {
        EditInstanceDialog dialog = action.createNewInstanceDialog();
        nameField(dialog.getContentPane()).setText(name);
        Collection<Generator> generators = new ArrayList<Generator>();
        action.addGenerators(generators, dialog);
        dialog.dispose();
        return action.createInstance(generators);
    }

    private static JTextField nameField(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField found = nameField((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
