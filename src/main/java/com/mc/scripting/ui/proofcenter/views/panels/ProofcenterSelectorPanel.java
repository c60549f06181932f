/*
 * Adapts the testcycle selector to certification applications. It supplies a project selector that
 * lists applications instead of testcycles, and rebuilds the toolbar so it holds the back button
 * and a share code redeem button. setApplications passes the applications to that selector and
 * then shows it.
 */
package com.mc.scripting.ui.proofcenter.views.panels;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.proofcenter.ProofcenterUIDefines;
import com.mc.scripting.ui.proofcenter.actions.SubscribeToProgram;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;
import com.mc.scripting.ui.proofcenter.views.panels.project.ProofcenterProjectSelectorPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleSelectorPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.project.ProjectSelectorPanel;
import com.mc.ui.framework.components.buttons.ToolbarButton;

import java.util.Collection;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class ProofcenterSelectorPanel extends TestcycleSelectorPanel {
    private static final long serialVersionUID = -1627487918093025314L;

    public ProofcenterSelectorPanel(ScriptingContext context) {
        super(context);

        // Rebuilds the toolbar with the back button pinned left and the share code button right.
        m_toolbar.removeAll();
        // The column spec "0[]push[]0" creates two cells with no outer inset and a push gap
        // between them, which keeps the redeem button against the right edge.
        m_toolbar.setLayout(new MigLayout("fillx", "0[]push[]0", "0[]0"));
        m_toolbar.add(m_backButton, "wmin button");

        JButton redeemButton = new ToolbarButton(ToolbarButton.ButtonAlign.RIGHT, ProofcenterUIDefines.TEXT_REDEEM_SHARE_CODE);
        redeemButton.setToolTipText(ProofcenterUIDefines.TOOLTIP_REDEEM_SHARE_CODE);
        // A click on the redeem button runs SubscribeToProgram with this panel's scripting
        // context.
        redeemButton.addActionListener(new SubscribeToProgram(context));
        m_toolbar.add(redeemButton, "wmin button");
    }

    public void setApplications(Collection<CertificationApplicationController> applications) {
        // The cast relies on m_projectSelector having been built by createProjectSelector below;
        // any other selector type would throw ClassCastException here.
        ProofcenterProjectSelectorPanel projectSelector = (ProofcenterProjectSelectorPanel) m_projectSelector;

        projectSelector.setApplications(applications);
        showProjectSelector();
    }

    @Override
    protected ProjectSelectorPanel createProjectSelector(ScriptingContext context) {
        return new ProofcenterProjectSelectorPanel(context);
    }
}
