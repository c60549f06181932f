/*
 * Checks how the script canvas walks and edits a chain of script commands. Commands are built
 * without a backing store and wired by hand: link joins two commands in both directions, and nest
 * hangs a run of commands under a parent as one named branch. ScriptElementUtils is then asked for
 * every element and for the ends of the script's paths. ScriptElementManager is asked to move
 * commands between the script and its list of commands outside it.
 */
package com.mc.scripting.ui.common.features.script.canvas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.obmodel.ScriptElement;
import com.mc.script.IElementLink;
import com.mc.script.commands.element.AdvancedLoop;
import com.mc.script.commands.element.AdvancedWaitEvent;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.Success;
import com.mc.script.commands.element.Trace;
import com.mc.script.commands.element.Wait;

public class ScriptElementUtilsTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    @BeforeClass
    public static void setUpDataDir() {
        // The class rule has already created the folder when this runs, so its root exists.
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
    }

    /**
     * Sets both the next and the previous link so the two commands agree on their order.
     */
    private static void link(IElementLink previous, IElementLink next) {
        previous.setNextLink(next);
        next.setPreviousLink(previous);
    }

    /**
     * Only the first child becomes the parent's nested link, and the others are reached through
     * next links. Every child gets the parent and the branch name. At least one child is required,
     * since children[0] is read first.
     */
    private static void nest(ElementInstance parent, String branchName, IElementLink... children) {
        parent.setNestedLink(children[0]);
        for (int i = 0; i < children.length; i++) {
            children[i].setParentLink(parent);
            children[i].setBranchName(branchName);
            if (i > 0) {
                link(children[i - 1], children[i]);
            }
        }
    }

    /** The canvas finds where each path of a script ends, to attach the commands dropped after it. */
    @Test
    public void endsAndElementsOfAScriptWithALoop() {
        Wait start = new Wait((ScriptElement) null, false);
        AdvancedLoop loop = new AdvancedLoop((ScriptElement) null, false);
        // Called only for what it does to the loop, before the commands are nested. Its result is
        // unused.
        loop.getAlwaysBranchLoop();
        Trace inLoop = new Trace((ScriptElement) null, false);
        Success last = new Success((ScriptElement) null, false);
        link(start, loop);
        nest(loop, "Loop", inLoop, last);

        // The only expected end is last. The nested path ends there, and the loop, with nothing
        // after it, is not counted as an end.
        List<IElementLink> ends = ScriptElementUtils.retrieveBranchEnds(start);
        List<IElementLink> all = ScriptElementUtils.retrieveAllElements(start);

        assertEquals(Arrays.<IElementLink>asList(last), ends);
        // Each command comes before the commands nested in it: start, loop, inLoop, last.
        assertEquals(Arrays.<IElementLink>asList(start, loop, inLoop, last), all);
    }

    @Test
    public void emptyBranchEndsNoPath() {
        Wait start = new Wait((ScriptElement) null, false);
        AdvancedWaitEvent waitEvent = new AdvancedWaitEvent((ScriptElement) null, false);
        // Called only for what it does to the wait event, which is left with no commands in that
        // branch.
        waitEvent.getAlwaysBranchTimeout();
        link(start, waitEvent);

        // The only tail is an empty branch, so no path end is found, yet both commands are still
        // walked.
        assertTrue(ScriptElementUtils.retrieveBranchEnds(start).isEmpty());
        assertEquals(2, ScriptElementUtils.retrieveAllElements(start).size());
    }

    /** A command dropped from outside the script onto a script command joins the script and leaves the out-of-script list. */
    @Test
    public void droppedOutOfScriptCommandJoinsTheScript() {
        Wait start = new Wait((ScriptElement) null, false);
        Trace orphan = new Trace((ScriptElement) null, false);
        // The orphan starts at x 3 and is dropped below at 0, 0, where the move links it into the
        // script after start.
        orphan.setXPos(3);
        ScriptElementManager manager = new ScriptElementManager();
        // The out-of-script list is a mutable ArrayList because moveElementsTo must remove the
        // orphan from it, as the final assertion checks.
        manager.setScriptElements(start, new ArrayList<IElementLink>(Arrays.<IElementLink>asList(orphan)));

        assertTrue(manager.moveElementsTo(Arrays.<IElementLink>asList(orphan), 0, 0));

        // The dropped command is linked right after start.
        assertSame(orphan, start.getNextLink());
        assertTrue(manager.getOutOfScriptElements().isEmpty());
    }

    /** The first command moved off the script leaves the rest of the script, whose next command becomes the first. */
    @Test
    public void movedFirstCommandLeavesTheRestOfTheScript() {
        // These commands come from the classic panel, each with its own ScriptElement, unlike the
        // bare commands of the tests above.
        IElementLink start = classicWait();
        IElementLink next = classicWait();
        IElementLink last = classicWait();
        link(start, next);
        link(next, last);
        ScriptElementManager manager = new ScriptElementManager();
        manager.setScriptElements(start, new ArrayList<IElementLink>());

        // Moves start off the script to x 3, y 0.
        assertTrue(manager.moveElementsTo(Arrays.<IElementLink>asList(start), 3, 0));

        // next takes over as the root, and last stays after it.
        assertSame(next, manager.getScriptRoot());
        assertSame(last, next.getNextLink());
        // last ends at y 1, the row after the new root.
        assertEquals(1, last.getYPos());
        // The moved start is now the only command outside the script.
        assertEquals(Arrays.<IElementLink>asList(start), manager.getOutOfScriptElements());
    }

    private static IElementLink classicWait() {
        return new com.mc.classic.script.panel.commands.element.Wait(null, new ScriptElement(null, true), false);
    }
}
