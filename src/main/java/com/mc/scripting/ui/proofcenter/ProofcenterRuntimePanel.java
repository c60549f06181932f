/*
 * Specializes the test-cycle runtime screen for the proof center. It supplies proof center
 * selector, device and breadcrumb panels and a ProofcenterRuntimeModel, hides the breadcrumbs, and
 * fills the info panel with a web page chosen by whether the customer has the proof center
 * feature.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.common.Config;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.product.DAFeature;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterBreadcrumbPanel;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterDevicePanel;
import com.mc.scripting.ui.proofcenter.views.panels.ProofcenterSelectorPanel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimeModel;
import com.mc.scripting.ui.testcycles.features.runtime.TestcycleRuntimePanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleBreadcrumbPanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleDevicePanel;
import com.mc.scripting.ui.testcycles.features.runtime.views.panels.TestcycleSelectorPanel;
import com.mc.ui.framework.components.panels.HTMLPagePanel;

import javax.swing.JPanel;

public class ProofcenterRuntimePanel extends TestcycleRuntimePanel
{

	private static final long serialVersionUID = 4721701607033210064L;

	public ProofcenterRuntimePanel(ScriptingContext context)
	{
		super(context);
		
		// The proof center shows no breadcrumbs
		m_breadcrumbPanel.setVisible(false);
	}

	@Override
	protected TestcycleSelectorPanel createSelectorPanel()
	{
		return new ProofcenterSelectorPanel(m_context);
	}

	@Override
	protected TestcycleRuntimeModel createRuntimeModel()
	{
		// The model gets this panel so it can switch between the default and device screens.
		return new ProofcenterRuntimeModel(m_context, this);
	}

	@Override
	protected TestcycleBreadcrumbPanel createBreadcrumbPanel()
	{
		return new ProofcenterBreadcrumbPanel();
	}

	@Override
	protected TestcycleDevicePanel createDevicePanel()
	{
		ProofcenterDevicePanel result =  new ProofcenterDevicePanel(m_context);
		return result;
	}

	@Override
	protected JPanel createInfoPanel()
	{
		String marketingURL = null;
		String marketingDAURL = null;
		// Customers with the feature get the developer info page, others get the partner page.
		// Each choice builds two URLs from the same config path, one on the getting-started server
		// and one on the DA HTTP server, and both are passed to loadPage.
		if (StaticCustomerModel.isFeatureAvailable(DAFeature.PROOFCENTER))
		{
			marketingURL = CommonUtils.getGettingStartedSever() + Config.get("harmony.proofcenterDeveloperInfoUrl");
			marketingDAURL = CommonUtils.getDAHttpUrl() + Config.get("harmony.proofcenterDeveloperInfoUrl");
		}
		else
		{
			marketingURL = CommonUtils.getGettingStartedSever() + Config.get("harmony.proofcenterPartnerInfoUrl");
			marketingDAURL = CommonUtils.getDAHttpUrl() + Config.get("harmony.proofcenterPartnerInfoUrl");
		}
		HTMLPagePanel marketingInfoPanel = HTMLPagePanel.getHTMLPagePanel(m_context);
		marketingInfoPanel.loadPage(marketingURL, marketingDAURL);
		return marketingInfoPanel;
	}


	
	
}
