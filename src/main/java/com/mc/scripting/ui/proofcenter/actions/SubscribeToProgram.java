/*
 * Runs after the base class has redeemed a share code for the Proofcenter project. It waits for
 * each of the user's project subscriptions to become available, then synchronously asks the server
 * to package devices for the customer's Proofcenter package. Last, it refreshes the project list.
 */
package com.mc.scripting.ui.proofcenter.actions;

import com.mc.netobjects.PackageDeviceRequest;
import com.mc.obmodel.MuserProjectSubscription;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.RedeemShareCode;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.scripting.ui.proofcenter.utils.ProofcenterRetrievalUtils;

/**
 * Redeems a share code to subscribe to the Proofcenter project
 */
public class SubscribeToProgram extends RedeemShareCode {
    private static final long serialVersionUID = 1L;
    /**
     * This limit is applied to each subscription in turn, so the total wait grows with the number
     * of subscriptions.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    public SubscribeToProgram(ScriptingContext context) {
        super(context);
    }

    @Override
    protected void handleCodeRedeemed() throws InterruptedException {

        waitUntilFinalized(m_context.getDataAccess().getMuser().getMuserProjectSubscriptions());

        PackageDeviceRequest packageDevicesRequest = new PackageDeviceRequest();
        packageDevicesRequest.setPackageID(ProofcenterRetrievalUtils.findProofcenterPackageID(m_context.getDataAccess()
                .getCustomer()));
        // Blocks with a limit of 300, ten times the per-subscription wait, before the project list
        // is refreshed.
        packageDevicesRequest.sendSync(m_context.getDataAccess().getDataNetwork(), 300);

        // reload the project list so the new subscription becomes visible
        TestCenterInitializer.getInstance().refreshProjectList();
    }

    private void waitUntilFinalized(MuserProjectSubscription[] projectSubscriptions) throws InterruptedException {
        for (MuserProjectSubscription subscription : projectSubscriptions) {
            subscription.waitAvailable(DEFAULT_TIMEOUT);
        }
    }
}
