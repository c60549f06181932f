package com.mc.scripting.ui.common.utils;

import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.utils.ControllerComparator;

import java.util.Comparator;

import javax.swing.JComponent;

/**
 * Shared sort orders.
 */
public class Comparators {

    /** Controllers by name, ignoring case. */
    public static final Comparator<Controller> s_controllerComparator = new ControllerComparator();

    /** Panels by component name, ignoring case; unnamed panels come first. */
    public static final Comparator<JComponent> s_panelComparator = new Comparator<JComponent>() {
        public int compare(JComponent first, JComponent second) {
            // A null name counts as empty, so unnamed panels sort first instead of throwing a
            // NullPointerException.
            String firstName = first.getName() == null ? "" : first.getName();
            String secondName = second.getName() == null ? "" : second.getName();
            return firstName.compareToIgnoreCase(secondName);
        }
    };
}
