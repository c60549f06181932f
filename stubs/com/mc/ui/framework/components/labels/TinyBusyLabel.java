// Stand-in for the framework's small busy label (16 by 16).
package com.mc.ui.framework.components.labels;

import java.awt.Dimension;

public class TinyBusyLabel extends BusyLabel {

    private static final long serialVersionUID = 1L;

    public TinyBusyLabel() {
        super(new Dimension(16, 16));
    }
}
