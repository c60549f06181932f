/*
 * Builds LocalProofPanel instances from local proofs and inspects the Swing tree they produce.
 * Each test makes a proof in one of two ways: by running an on-device action with a last-image
 * capture, or by building a LocalProof from byte arrays. It passes the proof through load(), then
 * walks panel.m_content with find() or labels(). The class rule and setUpStudio() give every test
 * one temporary data directory, one main frame, the default device access context and
 * Device.get(1).
 */
package com.mc.scripting.ui.common.views.results.proof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextPane;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.device.Device;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.helper.ScriptHelper;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.script.result.ScriptResultProof;
import com.mc.api.script.result.ScriptResultProof.LocalProof;
import com.mc.api.script.result.ScriptResultProof.ProofType;
import com.mc.device.access.DeviceAccessContext;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceAction;
import com.mc.scripting.ui.automation.features.ondevice.OnDeviceActionAdapter;
import com.mc.ui.framework.components.images.ResizableImage;
import com.mc.scripting.ui.common.StudioFixture;

public class LocalProofPanelTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    private static final Dimension SIZE = new Dimension(200, 300);

    private static Device s_device;
    private static DeviceAccessContext s_context;

    @BeforeClass
    public static void setUpStudio() throws Exception {
        // Set before StudioFixture.mainFrame() runs, so anything that reads this property during
        // that call already sees the per-class temporary folder.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_context = DeviceAccessContext.getDefaultContext();
        s_device = Device.get(1);
    }

    /**
     * Casts to LocalProof, so a proof of any other class fails with ClassCastException;
     * doLoadProofs() runs before returning, so tests inspect m_content only after loading.
     */
    private static LocalProofPanel load(ScriptResultProof proof) {
        LocalProofPanel panel = new LocalProofPanel((LocalProof) proof, SIZE, s_context);
        panel.doLoadProofs();
        return panel;
    }

    /**
     * Depth-first, pre-order search: a match is added before its own descendants, so list order
     * follows nesting and sibling order, which the expected-text test relies on when it reads
     * texts.get(0) and texts.get(1).
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Collects JLabel texts in find() order, skipping ResizableImage instances so image components
     * add no entries; the video test compares this list as one string.
     */
    private static List<String> labels(LocalProofPanel panel) {
        List<String> texts = new ArrayList<String>();
        for (JLabel label : find(panel.m_content, JLabel.class, new ArrayList<JLabel>())) {
            if (!(label instanceof ResizableImage)) {
                texts.add(label.getText());
            }
        }
        return texts;
    }

    /** The screen captured at the end of a run on the device is shown as the run's proof. */
    @Test
    public void screenOfARunIsShownAsItsProof() throws Exception {
        OnDeviceAction action = OnDeviceAction.create(null);
        action.setAdapter(new OnDeviceActionAdapter() {
            public String getName() {
                return "Open mail";
            }

            public ScriptReturn executeAction(Device device, IScriptContext context) {
                return ScriptReturn.SUCCESS;
            }
        });
        // An empty anonymous subclass is enough, since the test sets only the primary device and
        // the capture descriptor on it.
        ScriptHelper helper = new ScriptHelper() {
        };
        helper.setPrimaryDevice(s_device);
        helper.setCaptureDescriptor(ScriptResultCaptureDescriptor.CAPTURE_LAST_IMAGE);
        ScriptResult result = action.execute(helper);
        assertEquals(1, result.getProofs().size());

        LocalProofPanel panel = load(result.getProofs().get(0));

        List<ResizableImage> images = find(panel.m_content, ResizableImage.class, new ArrayList<ResizableImage>());
        assertEquals(1, images.size());
        assertNotNull(images.get(0).getImage());
        // An image proof gets no selector, unlike the expected-text proof below, which offers
        // three views.
        assertTrue(find(panel.m_content, JComboBox.class, new ArrayList<JComboBox>()).isEmpty());
    }

    @Test
    public void expectedTextProofOffersActualExpectedAndExtracted() throws Exception {
        ScriptResultProof screen = new ScriptResultProof.LocalImageProof(1, new java.awt.image.BufferedImage(4, 4,
                java.awt.image.BufferedImage.TYPE_INT_RGB));
        // Order matters: index 0 is the image bytes from the LocalImageProof, index 1 the expected
        // text and index 2 the extracted text, both UTF-8.
        byte[][] data = { screen.getData()[0], "Inbox <3>".getBytes("UTF-8"), "Inb0x".getBytes("UTF-8") };
        LocalProof proof = new LocalProof(ProofType.EXPECTED_TEXT, 1, "Title", data);
        proof.setBranch("Found", true);

        LocalProofPanel panel = load(proof);

        JComboBox selector = find(panel.m_content, JComboBox.class, new ArrayList<JComboBox>()).get(0);
        assertEquals(3, selector.getItemCount());
        assertEquals("Actual Image", selector.getItemAt(0));
        assertEquals("Expected Text", selector.getItemAt(1));
        assertEquals("Extracted Text", selector.getItemAt(2));
        assertTrue(labels(panel).contains("Found (matched)"));
        List<JTextPane> texts = find(panel.m_content, JTextPane.class, new ArrayList<JTextPane>());
        assertEquals(2, texts.size());
        // The expected text is shown HTML-escaped, so "<3>" appears as "&lt;3&gt;"; the message
        // argument prints the actual text on failure.
        assertTrue(texts.get(0).getText(), texts.get(0).getText().contains("Inbox &lt;3&gt;"));
        // Index 2 is "Extracted Text"; selecting it must show the second pane's enclosing
        // component two parents up and hide the first one's.
        selector.setSelectedIndex(2);
        assertTrue(texts.get(1).getParent().getParent().isVisible());
        assertTrue(!texts.get(0).getParent().getParent().isVisible());
    }

    @Test
    public void videoWithoutDataAsksForUpload() {
        // With an empty data array the panel falls back to three labels: the title with a trailing
        // colon, a notice and a prompt.
        LocalProofPanel panel = load(new LocalProof(ProofType.VIDEO, 1, "Run video", new byte[0][]));

        assertEquals("[Run video:, Video preview unavailable, Upload result to view]", labels(panel).toString());
    }
}
