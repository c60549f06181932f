/*
 * Reuses the testcycle breadcrumb panel and sets the label of its root entry to "Proofcenter".
 */
package com.mc.scripting.ui.proofcenter.views.panels;

import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleBreadcrumbPanel;

public class ProofcenterBreadcrumbPanel extends TestcycleBreadcrumbPanel {
    private static final long serialVersionUID = 1L;

    public ProofcenterBreadcrumbPanel() {
        m_rootNameLabel.setText("Proofcenter");
    }
}
