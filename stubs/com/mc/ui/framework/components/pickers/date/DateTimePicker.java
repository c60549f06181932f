// Stand-in for the framework's date and time picker: a SwingX date picker beside a time spinner.
package com.mc.ui.framework.components.pickers.date;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXDatePicker;

/** getDate joins the day of the date picker with the time of the spinner. */
public class DateTimePicker extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JXDatePicker m_datePicker = new JXDatePicker(new Date());
    private final SpinnerDateModel m_timeModel = new SpinnerDateModel();
    private final JSpinner m_timeSpinner = new JSpinner(m_timeModel);
    private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<ChangeListener>();

    public DateTimePicker() {
        super(new FlowLayout(FlowLayout.LEFT, 3, 0));
        setOpaque(false);
        m_timeSpinner.setEditor(new JSpinner.DateEditor(m_timeSpinner, "HH:mm"));
        add(m_datePicker);
        add(m_timeSpinner);
        m_datePicker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireStateChanged();
            }
        });
        m_timeModel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireStateChanged();
            }
        });
    }

    public void addChangeListener(ChangeListener listener) {
        m_listeners.add(listener);
    }

    public Date getDate() {
        Date day = m_datePicker.getDate();
        if (day == null) {
            return null;
        }
        Calendar result = Calendar.getInstance();
        result.setTime(day);
        Calendar time = Calendar.getInstance();
        time.setTime(m_timeModel.getDate());
        result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    public void setDate(Date date) {
        Date value = date != null ? date : new Date();
        m_datePicker.setDate(value);
        m_timeModel.setValue(value);
    }

    public void setEditable(boolean editable) {
        m_datePicker.setEnabled(editable);
        m_timeSpinner.setEnabled(editable);
    }

    /** Whether the date can be typed, or only picked from the calendar. */
    public void setEnableTextEdit(boolean enableTextEdit) {
        m_datePicker.getEditor().setEditable(enableTextEdit);
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : m_listeners) {
            listener.stateChanged(event);
        }
    }
}
