/*
 * Runs CertificationApplicationsLoader against the fixture's test center after subscribing to a
 * project by code. It checks that the loader ends without error and loads exactly one application,
 * named "Demo App".
 */
package com.mc.scripting.ui.proofcenter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.mc.common.util.SubscriptionUtils;
import com.mc.common.util.concurrency.ProgressListenerAdapter;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.proofcenter.controllers.CertificationApplicationController;

public class CertificationApplicationsLoaderTest {

    /** The seeded certification application arrives with its binary once its program's code is redeemed; the loader doesn't wait for more. */
    @Test(timeout = 20000)
    public void seededApplicationIsLoaded() throws Exception {
        TestCenterInitializer testCenter = StudioFixture.testCenter();
        // The subscription runs as a data operation, and waitUntilCommitted() blocks until it is
        // committed, so the project exists before the list is refreshed.
        testCenter.getContext().getDataManager().commitOperation("redeem", () -> SubscriptionUtils.subscribeToProject(
                testCenter.getContext().getDataAccess(), "0000154321", new ProgressListenerAdapter())).waitUntilCommitted();
        // Refreshing after the commit lets the test center list the newly subscribed project
        // before the loader is built.
        testCenter.refreshProjectList();
        CertificationApplicationsLoader loader = new CertificationApplicationsLoader(testCenter.getContext());

        // run() is called on the test thread, so its error and results can be read as soon as it
        // returns.
        loader.run();

        assertNull(loader.getError());
        List<String> names = new ArrayList<String>();
        for (CertificationApplicationController application : loader.getLoadedApplications()) {
            names.add(application.getName());
        }
        // Comparing the list's string form checks both that there is a single entry and what its
        // name is.
        assertEquals("[Demo App]", names.toString());
    }
}
