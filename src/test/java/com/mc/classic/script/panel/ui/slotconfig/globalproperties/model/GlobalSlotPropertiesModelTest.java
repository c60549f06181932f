/*
 * Checks how the global slot properties model keeps per-slot colours and one shared opacity in the
 * studio settings. Each test builds a model on the shared main frame and changes values through
 * its control. It reads them back both from that model and from a second model built afterwards;
 * the second read is what shows that the value was stored. The opacity test sets opacity 75 again
 * at its end.
 */
package com.mc.classic.script.panel.ui.slotconfig.globalproperties.model;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.UIDefines;

public class GlobalSlotPropertiesModelTest {

    /**
     * Created once for the class and used as the studio data directory.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static MainFrame s_mainFrame;

    @BeforeClass
    public static void setUpStudio() {
        s_mainFrame = StudioFixture.mainFrame();
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /** The colour of a device slot of a classic script is changed and kept in the studio settings. */
    @Test
    public void slotColourIsKeptInTheSettings() {
        GlobalSlotPropertiesModel model = new GlobalSlotPropertiesModel(s_mainFrame);
        final AtomicInteger changes = new AtomicInteger();
        // Counts only slot-colour-change events; one setSlotColor call is expected to fire exactly
        // one.
        model.addPropertyChangeListener(e -> changes.incrementAndGet(), GlobalSlotPropertiesModel.s_SLOT_COLORS_CHANGED);

        // Alpha 75 matches the opacity that the other test sets again at its end.
        model.getGlobalSlotPropertiesControl().setSlotColor(3, new Color(200, 10, 10, 75));

        assertEquals(1, changes.get());
        assertEquals(new Color(200, 10, 10, 75), model.getSlotDCColorModel(3).getColor());
        // A model built afterwards reads the same colour for slot 3, so the value was stored and
        // not only held by the first model.
        assertEquals(new Color(200, 10, 10, 75), new GlobalSlotPropertiesModel(s_mainFrame).getSlotColor(3));
        // Slot 0 was not changed here and is expected to hold the command background colour.
        assertEquals(UIDefines.COLOR_COMMAND_BACKGROUND, model.getSlotColor(0));
    }

    /** Changing the opacity in the slot properties dialog applies it to every slot colour and keeps it. */
    @Test
    public void opacityAppliesToEverySlot() {
        GlobalSlotPropertiesModel model = new GlobalSlotPropertiesModel(s_mainFrame);

        model.getGlobalSlotPropertiesControl().setSlotColorOpacity(128);

        // Slots 0 to 9, ten in all; index 10 is rejected, as thereAreTenSlots shows.
        for (int slot = 0; slot < 10; slot++) {
            assertEquals(128, model.getSlotColor(slot).getAlpha());
        }
        assertEquals(128, new GlobalSlotPropertiesModel(s_mainFrame).getSlotColorOpacity());
        // Opacity goes back to 75, the alpha that slotColourIsKeptInTheSettings uses.
        model.getGlobalSlotPropertiesControl().setSlotColorOpacity(75);
    }

    @Test(expected = IllegalArgumentException.class)
    public void thereAreTenSlots() {
        // Index 10 is one past the last slot and is expected to throw IllegalArgumentException.
        new GlobalSlotPropertiesModel(s_mainFrame).getGlobalSlotPropertiesControl().setSlotColor(10, Color.RED);
    }
}
