package com.mc.scripting.ui.monitoring.transactions.components.editors;

import javax.swing.DefaultComboBoxModel;

class TimerComboBoxModel extends DefaultComboBoxModel {
    // Only the page display option is selectable; other items fall back to "Error" unless marked as ignored
    @Override
    public void setSelectedItem(final Object anObject) {
        // A null selection is passed through so the combo box can be cleared.
        if (anObject != null) {
            boolean ignore = false;
            if (anObject instanceof SelectionObject) {
                final SelectionObject sObject = (SelectionObject) anObject;

                ignore = sObject.getIgnore();
            }

            // Only the item whose text equals TIMER_DISPLAY_PAGE is selected as given; an ignored
            // item leaves the current selection as it was.
            if (anObject.toString().equals(TransactionPanel.TIMER_DISPLAY_PAGE)) {
                super.setSelectedItem(anObject);
            } else if (!ignore) {
                super.setSelectedItem("Error");
            }
        } else {
            super.setSelectedItem(anObject);
        }
    }
}
