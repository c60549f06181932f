// Stand-in for the maker's classic UI library: integer spinner with a button running an action.
package com.mc.classic.ui.components.spinner;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A button for the action beside an integer spinner. The spinner registers itself on the action
 * under the key "NumericSpinner", where the action reads the chosen value back.
 */
public class NumericSpinner extends JPanel {
    private static final long serialVersionUID = 1L;

    private final SpinnerNumberModel m_model;
    private final JSpinner m_spinner;

    public NumericSpinner(int value, int minimum, int maximum, int step, Action action) {
        super(new FlowLayout(FlowLayout.CENTER, 2, 0));
        setOpaque(false);
        m_model = new SpinnerNumberModel(value, minimum, maximum, step);
        m_spinner = new JSpinner(m_model);
        add(new JButton(action));
        add(m_spinner);
        action.putValue("NumericSpinner", this);
    }

    public int getValue() {
        return m_model.getNumber().intValue();
    }

    /** A value outside the bounds is moved to the nearest bound. */
    public void setValue(int value) {
        int min = ((Number) m_model.getMinimum()).intValue();
        int max = ((Number) m_model.getMaximum()).intValue();
        m_model.setValue(Integer.valueOf(Math.max(min, Math.min(max, value))));
    }

    /** The value is kept inside the new bounds. */
    public void setMinimum(int minimum) {
        m_model.setMinimum(Integer.valueOf(minimum));
        if (getValue() < minimum) {
            m_model.setValue(Integer.valueOf(minimum));
        }
    }

    public void setMaximum(int maximum) {
        m_model.setMaximum(Integer.valueOf(maximum));
        if (getValue() > maximum) {
            m_model.setValue(Integer.valueOf(maximum));
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        m_spinner.setEnabled(enabled);
    }
}
