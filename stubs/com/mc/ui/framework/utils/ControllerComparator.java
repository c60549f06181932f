// Stand-in for the framework's controller comparator: by name, ignoring case.
package com.mc.ui.framework.utils;

import java.util.Comparator;

import com.mc.ui.framework.controllers.Controller;

public class ControllerComparator implements Comparator<Controller> {

    @Override
    public int compare(Controller first, Controller second) {
        String firstName = first.getName() == null ? "" : first.getName();
        String secondName = second.getName() == null ? "" : second.getName();
        return firstName.compareToIgnoreCase(secondName);
    }
}
