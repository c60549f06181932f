/*
 * Checks that a NavTo keys page offers its input modes again after its device goes away and comes
 * back. The page is given device 1, then no device, then device 1 again. The test then looks
 * through the page's labels for a visible one reading "Input mode:".
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages;

import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.Test;

import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;

public class NavToKeysPageTest {

    /** A device chosen again after no device was selected shows its input modes to choose from again. */
    @Test
    public void inputModeChoiceShowsAgainWhenTheDeviceIsChosenAfterNone() throws Exception {
        DeviceModel device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(1);
        NavToKeysPage page = new NavToKeysPage(new NavTo(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false),
                StudioFixture.newActionScript("Keys Project", "Open Mail"));

        page.handleDeviceChanged(device);
        // A null device stands for no selection, after which the input mode choice must come back
        // with the next device.
        page.handleDeviceChanged(null);
        page.handleDeviceChanged(device);

        boolean shown = false;
        for (Component label : InstanceCreation.find(page, JLabel.class)) {
            // One visible match is enough, and a hidden label with that text does not count.
            shown |= "Input mode:".equals(((JLabel) label).getText()) && label.isVisible();
        }
        assertTrue(shown);
    }
}
