// Stand-in for the framework's field editor interface: edits one named field of an object.
package com.mc.ui.framework.components.editors;

import javax.swing.JComponent;

public interface FieldEditor {

    String getName();

    /** The field's value as text. */
    String getValue();

    boolean isValueDefault();

    /** Builds the editor's component; called once, before getComponent. */
    void initialize();

    boolean isInitalized();

    JComponent getComponent();

    /** Shows the field's value from the object. */
    void updateViewFromObject(Object source);

    void cleanup();
}
