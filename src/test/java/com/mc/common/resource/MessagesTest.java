package com.mc.common.resource;

import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import javax.swing.Action;

import org.junit.Test;

import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionCopyAllNodes;
import com.mc.classic.script.panel.commands.model.actions.elementmenu.ActionCopyElement;

public class MessagesTest {

    /** Every text reads as a text, not as its own key, and the classic element menu's copy commands read apart. */
    @Test
    public void textsAreTexts() throws Exception {
        // Every public field of Messages is read statically. A field whose value equals its own
        // name fails.
        for (Field field : Messages.class.getFields()) {
            assertNotEquals(field.getName(), field.get(null));
        }
        // The two copy actions must show different names in the element menu.
        assertNotEquals(new ActionCopyElement().getValue(Action.NAME), new ActionCopyAllNodes().getValue(Action.NAME));
    }
}
