// Stand-in for the framework's controller interface: a named model object that can refresh its views.
package com.mc.ui.framework.controllers;

public interface Controller {

    String getName();

    /** Refreshes every view showing this controller. */
    void refreshViews();
}
