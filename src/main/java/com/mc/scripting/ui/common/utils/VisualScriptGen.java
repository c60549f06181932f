/*
 * Turns a linked script graph into a DataNode tree that serialises to XML, and reads script
 * variables back from such XML. buildXMLNodes puts the parameters under a root node, walks the
 * chain from the start node through recurseGenXML, then puts every element the walk did not reach
 * under an "outofscript" child. recurseGenXML shares one mutable element collection with its
 * caller and removes each element it emits, so each element is emitted once and the leftover loop
 * ends. generateXML links raw script content with a factory of its own and runs the same build
 * without a meta model.
 */
package com.mc.scripting.ui.common.utils;

import com.mc.api.script.ScriptParameter;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.script.IBranchLink;
import com.mc.script.IElementLink;
import com.mc.script.IElementLinkFactory;
import com.mc.script.ScriptLink;
import com.mc.test.script.ScriptBranchComponent;
import com.mc.test.script.ScriptComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class VisualScriptGen {
    private static final String     ROOT_NODE = "root";
    private static final String     OUT_NODE  = "outofscript";
    /**
     * ID, desc and type are put on every command node and on every branch node; slot_num and
     * supportsReturn only on command nodes.
     */
    public static final String      ID_NODE    = "ID";
    public static final String      DESC_NODE  = "desc";
    public static final String      TYPE_NODE  = "type";
    private static final String     SLOT_NUM   = "slot_num";
    private static final String     SUPPORTS_RETURN = "supportsReturn";
    private final MetaScriptModel   m_metaScriptModel;
    private final ScriptLink        m_scriptLink;
    private final Collection<ScriptParameter<?>> m_scriptParameters;
    
    public VisualScriptGen(final MetaScriptModel metaScriptModel,
                           final ScriptLink scriptLink,
                           final Collection<ScriptParameter<?>> scriptParameters) {
        m_scriptParameters = scriptParameters;
        m_scriptLink = scriptLink;
        m_metaScriptModel = metaScriptModel;
    }

    public DataNode buildXMLNodes ( ) {
        // Working copy of every linked node; recurseGenXML removes what it emits, so what remains
        // afterwards was not reachable from the start node.
        final List<IElementLink>  scriptElements = new ArrayList<IElementLink>(m_scriptLink.getAllNodes());
        final HashMap<String,IElementLink> myNodes = new HashMap<String,IElementLink>();
        // Only checks for repeated element names: a repeat is logged and the first node with that
        // name stays in the map.
        for(int i = 0; i < scriptElements.size(); i++){
            final IElementLink node = scriptElements.get(i);
            if (myNodes.containsKey(node.getScriptElement().getName())){
                Log.error("Error in input nodes. Check MetaControl");
            }
            else
                myNodes.put(node.getScriptElement().getName(), node);
        }
        final IElementLink startNode = m_scriptLink.getStartNode();
        final DataNode rootNode = new DataNode(ROOT_NODE);
        /* populate variables */
        if (m_scriptParameters != null) {
            for (ScriptParameter<?> parameter : m_scriptParameters) {
                rootNode.addChild(parameter.toDataNode());
            }
        }
        if (startNode != null)
            recurseGenXML(rootNode, startNode, scriptElements);
        final DataNode outofScriptNode = rootNode.newChild(OUT_NODE,"0");
        // Each pass removes at least get(0), because recurseGenXML removes its starting element
        // first, so the loop ends.
        while (scriptElements.size()>0){
            recurseGenXML(outofScriptNode,scriptElements.get(0),scriptElements);
        }
        return rootNode;
    }

    /**
     * Emits element and its chain of next links under parentNode, recursing into nested chains for
     * branches; a null element adds nothing.
     */
    public void recurseGenXML ( final DataNode parentNode, final IElementLink element , final Collection<IElementLink> scriptElements ) {
        IElementLink currNode = element;
        while  (currNode!=null) {
            // Removing first means buildXMLNodes' leftover loop never emits this element a second
            // time.
            scriptElements.remove(currNode);
            final ScriptComponent scriptElement = currNode.getScriptElement();
            final ElementVisual elementInstance = ElementVisual.elementFactory(m_metaScriptModel, scriptElement, true);
            elementInstance.cleanup();
            final DataNode commandData = elementInstance.toDataNode();
            commandData.setName(scriptElement.getScriptCommandID());
            commandData.putInt(ID_NODE, scriptElement.getID());
            commandData.putString(DESC_NODE, scriptElement.getName());
            commandData.putString(TYPE_NODE, scriptElement.getScriptCommandID());
            commandData.putInt(SLOT_NUM, scriptElement.getSlotNum());
            commandData.putBool(SUPPORTS_RETURN, elementInstance.supportsReturn());
            // Branch handling runs when there is a nested link or at least one branch. A null
            // branch array is treated as empty.
            if (currNode.getNestedLink()!=null || ((currNode.getElementBranches()!=null) && (currNode.getElementBranches().length>0) ) ) {
                // traverse down the element branches and elements
                IBranchLink[] branches = currNode.getElementBranches() != null ? currNode.getElementBranches() : new IBranchLink[0];
                int iPosition = 0;
                IElementLink nestedElement = currNode.getNestedLink();
                // Positions and nested chains advance together: the nested link pairs with
                // position 0 and each next sibling with the next position. With 2 branches and 3
                // nested siblings the loop makes 3 passes and the third finds no branch.
                while ( (nestedElement!=null) || (iPosition <= branches.length-1) ){
                    // The branch at the same array index is the fallback; the scan replaces it
                    // with the first non-null branch whose declared position equals iPosition. For
                    // [b(pos 1), b(pos 0)] at position 0, b(pos 0) is chosen.
                    IBranchLink currBranch = iPosition < branches.length ? branches[iPosition] : null;
                    for (int iBranch = 0; iBranch< branches.length; iBranch++){
                        if (branches[iBranch] != null) {
                            final ScriptBranchComponent branch = branches[iBranch].getScriptBranch();
                            if (branch.getBranchPosition() == iPosition) {
                                currBranch = branches[iBranch];
                                break;
                            }
                        }
                    }
                    if (currBranch != null) {
                        DataNode branchData = currBranch.toDataNode();
                        branchData.putInt(ID_NODE, currBranch.getScriptBranch().getID());
                        branchData.putString(DESC_NODE, currBranch.getScriptBranch().getName());
                        branchData.putString(TYPE_NODE, currBranch.getScriptBranch().getType());
                        // When branches outnumber nested siblings, nestedElement is null here and
                        // the branch node stays empty.
                        recurseGenXML(branchData, nestedElement, scriptElements);
                        commandData.addChild(branchData);
                    }
                    else{
                        // The nested chain at this position is not emitted here; its first element
                        // stays in the collection and is later emitted under the out-of-script
                        // node.
                        Log.info("CodeGen: Unreachable branching fail: "+ (nestedElement != null ? nestedElement.getScriptElement().getName() : null));
                    }
                    // step in position
                    iPosition++;
                    if (nestedElement != null)
                        nestedElement = nestedElement.getNextSiblingLink();
                }
            }
            parentNode.addChild(commandData);
            // Elements after a node whose link supports return are not followed here and stay in
            // the collection for the leftover loop.
            if (currNode.supportsReturn())
                break;
            currNode = currNode.getNextLink();
        }
    }

    /**
     * Generate a XML formatted script container out of the given script content.
     *
     * @param content the script content to link and convert
     * @param variables the script variables to add to the root node, may be null
     * @param supportsScheduling not used
     * @return generated xml string
     */
    public static String generateXML(String content, Collection<ScriptParameter<?>> variables, boolean supportsScheduling) {
        // Element links come from ElementVisual without a meta model, and safeDelete accepts every
        // component.
        IElementLinkFactory factory = new IElementLinkFactory() {
            @Override
            public IElementLink newIElementLink(ScriptComponent e) {
                return ElementVisual.elementFactory(null, e, true);
            }

            public boolean safeDelete(ScriptComponent e) {
                return true;
            }
        };

        ScriptLink scriptLink = new ScriptLink(factory);
        scriptLink.linkScript(ScriptComponent.getAllNodes(content), null);
        VisualScriptGen scriptGen = new VisualScriptGen(null, scriptLink, variables);
        DataNode dataNode = scriptGen.buildXMLNodes();
        return dataNode.toXML();
    }

    /**
     * Parses out the scripts variables from the XML string
     * @param content the script content
     * @return variables collection, or an empty collection in case of any errors
     */
    public static Collection<ScriptParameter<?>> parseXMLForVariables(String content) {
        Collection<ScriptParameter<?>> result = new ArrayList<>();
        try {
            DataNode rootNode = DataNode.fromXML(content);
            // A null root gives an empty result.
            if (rootNode != null) {
                final DataNode[] variableNodes = rootNode.findChildren("Variable");
                // Each child named Variable becomes one parameter; if one fails, the loop stops
                // and the parameters added before it are still returned.
                for (DataNode dNode : variableNodes) {
                    result.add(ScriptParameter.fromDataNode(dNode));
                }
            }
        }
        catch (Exception e) {
            Log.error("Unable to parse out scipt variables", e);
        }
        return result;
    }
}
