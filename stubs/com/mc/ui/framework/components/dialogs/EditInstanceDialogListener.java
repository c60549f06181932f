// Stand-in for the framework's edit dialog listener: asked to validate before the dialog accepts OK.
package com.mc.ui.framework.components.dialogs;

public interface EditInstanceDialogListener {

    /** @return false to keep the dialog open */
    boolean validateData();
}
