/*
 * A combo box entry that displays as its name and carries an ignore flag. When the flag is set,
 * TimerComboBoxModel leaves the current selection unchanged instead of falling back to "Error".
 */
package com.mc.scripting.ui.monitoring.transactions.components.editors;

class SelectionObject {
    String name = "";

    SelectionObject(final String name) {
        this.name = name;
    }

    SelectionObject(final String name, final boolean ignore) {
        this.name = name;
        this.ignore = ignore;
    }

    @Override
    public String toString() {
        return name;
    }

    private boolean ignore = false;

    public void setIgnore(final boolean value) {
        ignore = value;
    }

    public boolean getIgnore() {
        return ignore;
    }
}
