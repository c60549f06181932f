/*
 * Round-trips command helpers through their data-node form: each helper is saved with toDataNode,
 * turned to XML text and parsed back, then loaded into a new helper. The reflection test fills
 * every plain field of every listed helper class with a distinct value and collects each field
 * that comes back different. The two audio tests check the sample and frame rates directly through
 * their setters and getters.
 */
package com.mc.classic.script.panel.commands.element;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.common.DataNode;

public class ElementHelperTest {

    /**
     * A temporary directory that setup installs as the studio data directory before any helper is
     * created.
     */
    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Each listed class is created with its no-argument constructor and cast to ElementHelper.
     */
    private static final Class<?>[] HELPERS = { HelperDoNothing.class, HelperExpression.class, HelperExtractImage.class,
            HelperExtractText.class, HelperExtractVideo.class, HelperFormElement.class, HelperHardcodedValue.class,
            HelperKeyRecordTime.class, HelperLoopConditional.class, HelperLoopDataset.class, HelperLoopFixed.class,
            HelperPlayAudio.class, HelperRegularTouch.class, HelperResource.class, HelperScriptParam.class,
            HelperSwipe.class, HelperUploadFile.class, HelperUploadMyApp.class, HelperUploadUrl.class,
            HelperVariable.class, HelperVariableReference.class, HelperWaitAgent.class, HelperWaitAudio.class,
            HelperWaitImage.class, HelperWaitObject.class, HelperWaitState.class, HelperWaitText.class,
            HelperWaitTextObject.class, HelperWaitWeb.class, HelperWebWait.class, WaitImageLibraryItem.class };

    /**
     * Collects the non-static String, int, boolean and double fields declared from the given class
     * up to, but not including, ElementHelper or Object, and makes them accessible. Fields
     * declared on ElementHelper itself are not checked.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<Field>();
        for (Class<?> c = type; c != ElementHelper.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())
                        && (f.getType() == String.class || f.getType() == int.class || f.getType() == boolean.class
                                || f.getType() == double.class)) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    /** Every setting of every command helper of the classic script model is written to its node and read back. */
    @Test
    public void everySettingOfEveryHelperSurvivesSaving() throws Exception {
        List<String> lost = new ArrayList<String>();
        int checked = 0;
        for (Class<?> type : HELPERS) {
            ElementHelper helper = (ElementHelper) type.getDeclaredConstructor().newInstance();
            // ints and doubles share one counter starting at 3, so the values differ from one
            // another and from 0; for example, fields int, double, int get 3, 4.5 and 5.
            int i = 3;
            for (Field f : fields(type)) {
                if (f.getType() == String.class) {
                    // A string field gets "v" plus its field name, and a boolean field is flipped
                    // from its default.
                    f.set(helper, "v" + f.getName());
                } else if (f.getType() == int.class) {
                    f.setInt(helper, i++);
                } else if (f.getType() == double.class) {
                    f.setDouble(helper, i++ + 0.5);
                } else {
                    f.setBoolean(helper, !f.getBoolean(helper));
                }
            }
            // Goes through XML text and back, so anything toXML drops shows up as a lost field.
            DataNode node = DataNode.fromXML(helper.toDataNode().toXML());
            ElementHelper loaded = (ElementHelper) type.getDeclaredConstructor().newInstance();
            loaded.fromDataNode(node);
            for (Field f : fields(type)) {
                checked++;
                // Values are compared through String.valueOf, so nulls and every field type
                // compare the same way.
                if (!String.valueOf(f.get(helper)).equals(String.valueOf(f.get(loaded)))) {
                    lost.add(type.getSimpleName() + "." + f.getName() + " " + f.get(helper) + " -> " + f.get(loaded));
                }
            }
        }
        // Comparing against an empty list makes a failure print every lost field, for example
        // "HelperSwipe.x 3 -> 0".
        assertEquals(new ArrayList<String>(), lost);
        // Requiring more than 100 checked fields stops the test from passing when reflection finds
        // almost nothing.
        assertEquals(true, checked > 100);
    }

    /** A Play Audio step saved and opened again keeps the frame rate of its recording, which its playback format needs. */
    @Test
    public void playAudioKeepsTheFrameRateOfItsRecording() throws Exception {
        HelperPlayAudio helper = new HelperPlayAudio();
        helper.setSampleRate(8000);
        // Sample and frame rate are both 8000, so only the frame rate is read back.
        helper.setFrameRate(8000);
        HelperPlayAudio loaded = new HelperPlayAudio();
        loaded.fromDataNode(DataNode.fromXML(helper.toDataNode().toXML()));
        assertEquals(8000f, loaded.getFrameRate(), 0f);
    }

    /** A Wait Audio step saved and opened again keeps the sample and frame rates of its audio format. */
    @Test
    public void waitAudioKeepsItsSampleAndFrameRates() throws Exception {
        HelperWaitAudio helper = new HelperWaitAudio();
        helper.setSampleRate(8000);
        // The frame rate differs from the sample rate, so a swapped or shared value would fail one
        // of the two asserts.
        helper.setFrameRate(4000);
        HelperWaitAudio loaded = new HelperWaitAudio();
        loaded.fromDataNode(DataNode.fromXML(helper.toDataNode().toXML()));
        assertEquals(8000f, loaded.getSampleRate(), 0f);
        assertEquals(4000f, loaded.getFrameRate(), 0f);
    }
}
