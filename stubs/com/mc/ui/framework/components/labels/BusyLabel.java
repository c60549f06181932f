// Stand-in for the framework's busy label: a SwingX busy label that turns while shown.
package com.mc.ui.framework.components.labels;

import java.awt.Dimension;

import org.jdesktop.swingx.JXBusyLabel;

public class BusyLabel extends JXBusyLabel {

    private static final long serialVersionUID = 1L;

    public BusyLabel() {
        setBusy(true);
    }

    public BusyLabel(Dimension size) {
        super(size);
        setBusy(true);
    }
}
