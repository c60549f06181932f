package com.mc.scripting.ui.common.features.script.common.parser;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.DataNode;
import com.mc.common.util.xml.DataNodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class that parses a data node (content of a script file) to create
 * the corresponding script elements. Supports parsing out of script elements.
 */
public class ScriptElementParser {

    public static final String OUT_OF_SCRIPT_NODE = "outofscript";

    /**
     * Parse the node and return the root element
     *
     * @param dataNode Data node, not null
     * @param model    Script model, not null
     * @return ElementVisual or null if no element were found
     */
    public static ElementVisual parseScriptElement(final DataNode dataNode,
                                                   final ScriptModel model) {
        if (dataNode == null) {
            throw new IllegalArgumentException("No data node specified");
        }
        ElementVisual lastElementInstance = null;
        ElementVisual rootElementInstance = null;

        // Only "command" children are read; the "outofscript" child is skipped here and handled by
        // parseOutOfScriptCommands.
        for (final DataNode topLevelCommand : dataNode.findChildren("command")) {
            final List<ElementVisual> elementInstances = createElements(model,
                    topLevelCommand);
            // One command may convert to several elements. All of them are linked into a single
            // chain in document order, and the first becomes the root. Example: commands A then B,
            // where A yields a1 and a2, give the chain a1 -> a2 -> b1.
            for (final ElementVisual elementInstance : elementInstances) {
                if (lastElementInstance != null) {
                    lastElementInstance.setNextLink(elementInstance);
                } else {
                    rootElementInstance = elementInstance;
                }
                lastElementInstance = elementInstance;
            }
        }

        return rootElementInstance;
    }

    /**
     * Parses the out of script commands and returns them.
     *
     * @param dataNode Data node, not null
     * @param model    Script model, not be null
     * @return List of elements, never null
     */
    public static List<ElementVisual> parseOutOfScriptCommands(
            final DataNode dataNode, final ScriptModel model) {

        if (dataNode == null) {
            throw new IllegalArgumentException("No data node specified");
        }
        final List<ElementVisual> result = new ArrayList<ElementVisual>();

        // Creates an empty "outofscript" child on the given node when it is missing, so parsing
        // modifies the node and returns an empty list rather than null.
        final DataNode outOfScriptNode = DataNodeUtils.findCreateChild(dataNode,
                OUT_OF_SCRIPT_NODE);

        for (final DataNode topLevelCommand : outOfScriptNode
                .findChildren("command")) {

            final List<ElementVisual> newElements = createElements(model,
                    topLevelCommand);
            // Out-of-script elements are returned as a flat list and are not linked to each other.
            result.addAll(newElements);
        }

        return result;
    }

    private static List<ElementVisual> createElements(final ScriptModel scriptModel,
            final DataNode topLevelCommand) {
        final ElementVisual result = ElementVisual.elementFactory(null,
                topLevelCommand.get("type"));

        // The element is filled from the node before conversion, so the converter sees its full
        // state.
        result.fromDataNode(topLevelCommand, true);
        return new ElementInstanceConverter(scriptModel)
                .retrieveConvertedElement(result);
    }
}
