/*
 * Base feature provider whose initialize passes the main frame, with null as the second argument,
 * to the shared TestCenterInitializer. Its uninitialize does nothing.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;

public abstract class TestCenterFeatureProviderBase implements FeatureProvider
{
	
	@Override
	public void initialize(MainFrame mainFrame) throws FeatureException
	{
		TestCenterInitializer testCenterInitializer = TestCenterInitializer.getInstance();
		testCenterInitializer.initialize(mainFrame, null);
	}

	@Override
	public void uninitialize()
	{
		
	}
	
	
}
