/*
 * A placeholder panel shown when no script element is selected, built on the element panel base
 * with a null element.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.scripting.ui.common.features.script.panel.views.common.ElementInstancePanelBase;
import com.mc.ui.framework.components.labels.TitleLabel;
import com.mc.ui.framework.utils.ComponentUtils;

import net.miginfocom.swing.MigLayout;

public class NoElementsSelectedPanel extends ElementInstancePanelBase<ElementVisual> {

    private static final long serialVersionUID = 1L;

    public NoElementsSelectedPanel() {
        super(null);

        m_titleField.setText("Nothing Selected");

        TitleLabel noElementSelected = new TitleLabel("No Script Element Selected");

        // removeAll drops every component the base constructor added, so the centered label
        // becomes the only child.
        removeAll();

        ComponentUtils.makeWhite(this);

        setLayout(new MigLayout("fill", "0[300]0", "0[]0"));

        add(noElementSelected, "alignx center");
    }
}
