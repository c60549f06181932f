// Stand-in for the maker's classic UI library: combo box of the times of a day in fixed minute steps.
package com.mc.classic.ui.components.combobox;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;

/**
 * Lists the times of one day, every given number of minutes from 00:00; the selected time is given
 * as minutes since midnight.
 */
public class ComboBoxTime extends JComboBox {
    private static final long serialVersionUID = 1L;

    private final int m_stepMinutes;

    public ComboBoxTime(int stepMinutes) {
        m_stepMinutes = stepMinutes > 0 ? stepMinutes : 60;
        for (int mins = 0; mins < 24 * 60; mins += m_stepMinutes) {
            addItem(new TimeItem(mins));
        }
    }

    public int getSelectedTime() {
        Object item = getSelectedItem();
        return item instanceof TimeItem ? ((TimeItem) item).m_minutes : 0;
    }

    /** Selects the listed time at or just before the given minutes since midnight. */
    public void setSelectedTime(int minutes) {
        int index = Math.max(0, Math.min(getItemCount() - 1, minutes / m_stepMinutes));
        setSelectedIndex(index);
    }

    public void setSelectedTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setSelectedTime(calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE));
    }

    private static class TimeItem {
        final int m_minutes;

        TimeItem(int minutes) {
            m_minutes = minutes;
        }

        public String toString() {
            return String.format("%02d:%02d", m_minutes / 60, m_minutes % 60);
        }
    }
}
