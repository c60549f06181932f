package com.mc.scripting.ui.common.features.script.common.parser;

import com.mc.common.DataNode;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.script.IElementLink;

import java.util.List;

/**
 * Convenience class that generates a data node ready to be written to a script file.
 */
public class ScriptElementGenerator {

    /**
     * Generate a data node representing both script commands and out of script
     * commands.
     * @param scriptElement Root script element, not null
     * @param outOfScriptElements Root out of script element
     * @return DataNode
     */
    public static DataNode generate(final IElementLink scriptElement,
            final List<IElementLink> outOfScriptElements) {
        final DataNode rootNode = new DataNode("root");

        // Script elements are a linked chain written directly under root, followed by one
        // "outofscript" child holding the out-of-script chains.
        appendAll(scriptElement, rootNode);

        final DataNode outOfScriptNode = DataNodeUtils
                .findCreateChild(rootNode, "outofscript");

        // A null list throws here; each list entry is the head of its own chain and is written in
        // full.
        for (final IElementLink element : outOfScriptElements) {
            appendAll(element, outOfScriptNode);
        }

        return rootNode;
    }

    private static void appendAll(final IElementLink rootElement,
            final DataNode parentNode) {
        IElementLink current = rootElement;
        // Walks the chain from its head; a null head writes nothing.
        while (current != null) {
            parentNode.addChild(current.toDataNode());
            current = current.getNextLink();
        }
    }
}
