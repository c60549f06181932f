/*
 * Tests saving script commands and converting classic ones. Two tests build Wait, Trace and
 * Success elements linked in both directions, plus one unlinked Trace. They pass the first element
 * and the unlinked ones to ScriptElementGenerator.generate, and read the result after a round trip
 * through XML. A third test initialises the classic scripting feature on the main frame, builds a
 * classic text-between extraction and converts it with ElementInstanceConverter.
 */
package com.mc.scripting.ui.common.features.script.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.api.util.TextUtils;
import com.mc.classic.script.editor.ClassicScriptingFeatureProvider;
import com.mc.classic.script.panel.commands.element.ExtractText;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IElementLink;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.Success;
import com.mc.script.commands.element.Trace;
import com.mc.script.commands.element.Wait;
import com.mc.scripting.ui.common.StudioFixture;

public class ScriptElementGeneratorTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /**
     * The data folder is set before any test runs.
     */
    @BeforeClass
    public static void setUpDataDir() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Sets the link in both directions, as a chain needs it to be walked either way.
     */
    private static void link(IElementLink previous, IElementLink next) {
        previous.setNextLink(next);
        next.setPreviousLink(previous);
    }

    /** The canvas saves the script chain and the commands left outside it; the file reads back as the same commands. */
    @Test
    public void scriptAndOutOfScriptCommandsAreSavedInOrder() throws Exception {
        Wait wait = new Wait((ScriptElement) null, false);
        Trace trace = new Trace((ScriptElement) null, false);
        Success success = new Success((ScriptElement) null, false);
        link(wait, trace);
        link(trace, success);
        // This Trace is linked to nothing, so it only reaches the output through the out-of-script
        // list.
        Trace orphan = new Trace((ScriptElement) null, false);

        // generate takes the first element of the chain and the list of commands outside it.
        DataNode root = ScriptElementGenerator.generate(wait, Arrays.<IElementLink>asList(orphan));
        // The result is written to XML and parsed back, so the asserts check what a saved file
        // would hold.
        DataNode saved = DataNode.fromXML(root.toXML());

        DataNode[] children = saved.getChildren();
        // Three chain elements in link order, followed by one node holding the out-of-script
        // commands.
        assertEquals(4, children.length);
        assertEquals("Wait", children[0].getName());
        assertEquals("Trace", children[1].getName());
        assertEquals("Success", children[2].getName());
        assertEquals("outofscript", children[3].getCategory());
        DataNode[] outOfScript = children[3].getChildren();
        assertEquals(1, outOfScript.length);
        // elementFactory rebuilds each command from its node, which shows that the node keeps the
        // command type.
        assertTrue(ElementInstance.elementFactory(children[0]) instanceof Wait);
        assertTrue(ElementInstance.elementFactory(outOfScript[0]) instanceof Trace);
    }

    @Test
    public void emptyScriptStillHasTheOutOfScriptSection() {
        // With no first element and an empty list, the root holds only the out-of-script section,
        // and that section is empty.
        DataNode root = ScriptElementGenerator.generate(null, Collections.<IElementLink>emptyList());

        assertEquals(1, root.getChildren().length);
        assertEquals(0, root.findChildren("outofscript")[0].getChildren().length);
    }

    /** A classic "text between words" extraction whose start word is a parameter keeps it as the start word when converted. */
    @Test
    public void convertedTextBetweenKeepsTheStartWordParameter() throws Exception {
        // The classic provider is initialised on the main frame before the classic script model is
        // built.
        new ClassicScriptingFeatureProvider().initialize(StudioFixture.mainFrame());
        ScriptModel model = new ScriptModel(StudioFixture.mainFrame(), null);
        ExtractText source = new ExtractText(model);
        // The extraction type is set through the numeric id of TEXT_BETWEEN.
        source.setTextExtractionType(TextUtils.TextExtractionType.TEXT_BETWEEN.id);
        source.setStartWordParameter("greeting");

        // The converter returns a list, and the first entry is taken as the converted extraction.
        ExtractText converted = (ExtractText) new ElementInstanceConverter(model).retrieveConvertedElement(source).get(0);

        // The parameter name set as the start word must come back as the converted element's start
        // word.
        assertEquals("greeting", converted.getHelperExtractText().getStartWord());
    }
}
