/*
 * Checks that a wait-for-text helper panel whose snapshot was made not editable ignores mouse
 * input. The panel is built over a new SimpleWaitEvent and an action script from StudioFixture. A
 * 100 by 100 image is then put into the snapshot's label so the events land inside it. A click
 * followed by a drag is dispatched straight to the label, and the command's include-selection flag
 * must stay false.
 */
package com.mc.scripting.ui.common.features.script.panel.views.helper;

import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import com.mc.classic.script.panel.commands.element.SimpleWaitEvent;
import com.mc.device.access.utils.snapshot.SelectablePhoneSnapshot;
import com.mc.obmodel.ScriptElement;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.scripting.ui.common.actions.InstanceCreation;
import com.mc.ui.framework.components.images.ImageLabel;

public class HelperWaitTextPanelTest {

    /** A click on a snapshot that is not editable leaves it so: dragging over it afterwards selects no area. */
    @Test
    public void snapshotNotEditableStaysSoAfterAClick() throws Exception {
        SimpleWaitEvent wait = new SimpleWaitEvent(null, new ScriptElement(StudioFixture.mainFrame().getDataAccess(), false), false);
        HelperWaitTextPanel panel = new HelperWaitTextPanel(wait.getAlwaysHelperWaitText(), wait,
                StudioFixture.newActionScript("Snapshot Project", "Read Banner"));
        panel.initialize();
        panel.setImageFieldEditorEditable(false);
        // The first snapshot found in the panel. Its image label is what receives the events.
        ImageLabel image = ((SelectablePhoneSnapshot) InstanceCreation.find(panel, SelectablePhoneSnapshot.class).get(0)).getImage();
        image.setImage(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB));
        // The label needs a size as well as an image, since a component that was never laid out
        // has zero size.
        image.setSize(100, 100);

        // A plain click comes first, because the click itself must not make the snapshot editable.
        mouse(image, MouseEvent.MOUSE_PRESSED, 10);
        mouse(image, MouseEvent.MOUSE_RELEASED, 10);
        mouse(image, MouseEvent.MOUSE_PRESSED, 10);
        // Dragging from 10,10 to 60,60 would select a 50 by 50 area if the snapshot were editable.
        mouse(image, MouseEvent.MOUSE_DRAGGED, 60);
        mouse(image, MouseEvent.MOUSE_RELEASED, 60);

        assertFalse(wait.getAlwaysHelperWaitText().getIncludeSelection());
    }

    private static void mouse(ImageLabel image, int id, int at) {
        // Each event goes straight to the component, with x and y both set to at and one click of
        // the first button.
        image.dispatchEvent(new MouseEvent(image, id, 0L, 0, at, at, 1, false, MouseEvent.BUTTON1));
    }
}
