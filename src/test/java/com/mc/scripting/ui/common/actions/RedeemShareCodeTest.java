/*
 * Checks redeeming a share code. It finds a shared project that has a code, confirms the user's
 * project list does not show it, and redeems the code. The project must then carry one more
 * subscription, for the current user, and be listed once. A made-up code must get the not-valid
 * message. listed refreshes the Test Center's project list before counting, so each count reflects
 * the subscriptions at that moment.
 */
package com.mc.scripting.ui.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.mc.common.resource.Messages;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.MuserProjectSubscription;
import com.mc.obmodel.Project;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.common.models.project.ProjectModel;

public class RedeemShareCodeTest {

    /** Another customer's shared project is listed once its code subscribes the user; a code no project carries is refused. */
    @Test
    public void codeOfASharedProjectIsRedeemed() throws Exception {
        TestCenterInitializer testCenter = StudioFixture.testCenter();
        ScriptingContext context = testCenter.getContext();
        DataAccess dataAccess = context.getDataAccess();
        Project shared = null;
        // Keeps the last shared project with a code among the tracked objects. If there is none,
        // shared stays null and the next line throws.
        for (Project project : dataAccess.getTrackingObjects(Project.class)) {
            if (project.getIsShared() && project.getShareCode() != null) {
                shared = project;
            }
        }
        // The count before redeeming lets the test check for exactly one new subscription.
        int subscriptions = shared.getMuserProjectSubscriptions().length;
        RedeemShareCode redeem = new RedeemShareCode(context);
        assertEquals(0, listed(testCenter, shared));

        // A null return means the code was redeemed; on failure a message is returned, as the last
        // assert shows.
        assertNull(redeem.redeemShareCode(shared.getShareCode()));
        MuserProjectSubscription[] after = shared.getMuserProjectSubscriptions();
        assertEquals(subscriptions + 1, after.length);
        // The new subscription is expected last in the array and must belong to the logged-in
        // user.
        assertEquals(dataAccess.getMuser().getID(), after[after.length - 1].getMuserID());
        assertEquals(1, listed(testCenter, shared));
        assertEquals(Messages.MSG_COMPONENT_SHARE_CODE_NOT_VALID, redeem.redeemShareCode("9999999999"));
    }

    /**
     * Compares by identity, so only models wrapping this same Project object are counted. The list
     * is refreshed first so recent subscriptions count.
     */
    private static int listed(TestCenterInitializer testCenter, Project project) {
        testCenter.refreshProjectList();
        int count = 0;
        for (ProjectModel model : testCenter.listProjects()) {
            count += model.getObProject() == project ? 1 : 0;
        }
        return count;
    }
}
