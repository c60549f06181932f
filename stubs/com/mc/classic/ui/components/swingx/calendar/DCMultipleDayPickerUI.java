// Stand-in for the maker's classic UI library: row of toggle buttons picking week days.
package com.mc.classic.ui.components.swingx.calendar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Seven toggle buttons, index 0 for Sunday to 6 for Saturday. A click by the user tells the
 * listeners; setting days from code does not.
 */
public class DCMultipleDayPickerUI extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JToggleButton[] m_days = new JToggleButton[7];
    private final List<DCMultipleDayPickerEventListener> m_listeners = new CopyOnWriteArrayList<DCMultipleDayPickerEventListener>();

    public DCMultipleDayPickerUI() {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < m_days.length; i++) {
            // DateFormatSymbols numbers the days from 1 (Sunday).
            m_days[i] = new JToggleButton(names[i + 1]);
            m_days[i].setMargin(new java.awt.Insets(1, 2, 1, 2));
            m_days[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireValueChanged();
                }
            });
            add(m_days[i]);
        }
    }

    public void addMultipleDayPickerValueChangedListener(DCMultipleDayPickerEventListener listener) {
        m_listeners.add(listener);
    }

    private void fireValueChanged() {
        DCMultipleDayPickerEvent evt = new DCMultipleDayPickerEvent(this);
        for (DCMultipleDayPickerEventListener listener : m_listeners) {
            listener.dayPickerValueChangedEventOccurred(evt);
        }
    }

    public boolean isDaySelected(int day) {
        return m_days[day].isSelected();
    }

    public void setSelectedDay(int day, boolean selected) {
        m_days[day].setSelected(selected);
    }

    public void selectAllDays() {
        for (JToggleButton day : m_days) {
            day.setSelected(true);
        }
    }

    public void deselectAllDays() {
        for (JToggleButton day : m_days) {
            day.setSelected(false);
        }
    }

    public boolean hasAllDaysSelected() {
        for (JToggleButton day : m_days) {
            if (!day.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public boolean hasNoDaySelected() {
        for (JToggleButton day : m_days) {
            if (day.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /** Bit i is set when day i (0 = Sunday) is selected. */
    public int toIntBitMask() {
        int mask = 0;
        for (int i = 0; i < m_days.length; i++) {
            if (m_days[i].isSelected()) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (JToggleButton day : m_days) {
            day.setEnabled(enabled);
        }
    }
}
