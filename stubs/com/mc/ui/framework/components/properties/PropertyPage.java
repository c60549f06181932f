// Stand-in for the framework's property page: one named page of a multi-page properties panel.
package com.mc.ui.framework.components.properties;

import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.ui.framework.controllers.DataOperation;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class PropertyPage extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The name in the page list. */
    public abstract String getPageName();

    public abstract String getPageTooltip();

    /** @return false to keep the dialog open because the page holds invalid data */
    public boolean validateData() {
        return true;
    }

    /** Adds the page's changes to the operations the dialog runs when it is confirmed; a page with nothing to save adds none. */
    public void saveChanges(FileOperation fileOperation, DataOperation dataOperation) {
    }

    /** A read-only field showing the text. */
    protected JTextField createReadOnlyField(String text) {
        JTextField field = new JTextField(text);
        field.setEditable(false);
        return field;
    }
}
