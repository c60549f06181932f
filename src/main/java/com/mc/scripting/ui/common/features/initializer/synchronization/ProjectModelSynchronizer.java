/*
 * Parses an update payload as XML and applies it to a ProjectModel. popuplateChanges first reads
 * the "implementations" element into a map from testcase GUID to ImplementationType. It then walks
 * the root's direct children, adding devices from "devices" and testcases from "testcases"; the
 * testcase step uses the map to decide which shells to create. Implementation and testcase changes
 * are queued as Runnables on DataOperation and FileOperation batches, each committed once per
 * section, and carried out by ProjectModelSynchronizerUtils. Device models are added inside an
 * implicit version-control checkout.
 */
package com.mc.scripting.ui.common.features.initializer.synchronization;

import com.mc.common.ParserException;
import com.mc.common.XMLUtil;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.initializer.synchronization.ProjectModelSynchronizerUtils.ImplementationType;
import com.mc.scripting.ui.common.models.filesystem.FileOperation;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.VersionControlUtils;
import com.mc.ui.framework.controllers.DataOperation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectModelSynchronizer {

    private static final String NODE_DEVICES = "devices";
    private static final String NODE_DEVICE = "device";
    private static final String NODE_TESTCASES = "testcases";
    private static final String NODE_TESTCASE = "testcase";
    private static final String NODE_IMPLEMENTATIONS = "implementations";
    private static final String NODE_IMPLEMENTATION = "implementation";
    private static final String NODE_MODEL = "model";

    private final ScriptingContext m_context;
    private final ProjectModelSynchronizerUtils m_utils;


    public ProjectModelSynchronizer(ScriptingContext context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        m_context = context;
        m_utils = new ProjectModelSynchronizerUtils(context);
    }


    /**
     * Implementations must be read before the testcase loop, because populateProjectTestcases
     * looks up each testcase in the map they produce. If the implementations element is absent,
     * the map stays empty, so no testcase files are generated, although descriptions are still
     * stored.
     */
    public void popuplateChanges(ProjectModel project, String xmlData) throws ParserException {
        Element rootElement = XMLUtil.parseXML(xmlData);


        /* Populate implementations first (testcase-device declarations) */
        Map<String,ImplementationType> implementationDeclarations = Collections.emptyMap();
        Node node = extractChildNode(NODE_IMPLEMENTATIONS, rootElement);
        if (node != null) {
            implementationDeclarations = populateProjectImplementations(project, node);
        }


        /*
         * Walk the tree and populate changes
         */
        NodeList children = rootElement.getChildNodes();
        // An empty root has nothing to walk, so this returns right after parsing.
        if (children.getLength() < 1) {
            return;
        }
        // Only direct children of the root are examined, in document order. The implementations
        // element is ignored here because it was already handled, and repeated devices or
        // testcases elements are each processed.
        for (int i=0; i<children.getLength(); ++i) {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            if (NODE_DEVICES.equals(nodeName)) {
                populateProjectDevices(project, child);
            } else if (NODE_TESTCASES.equals(nodeName)) {
                populateProjectTestcases(project, child, implementationDeclarations);
            }
        }
    }


    /**
     * For each implementation element, queues an addImplementation update and merges that entry's
     * flags into the testcase's map value. Example: two entries for GUID G, the first with only
     * shouldAutomate gives AUTOMATE; the second with only shouldDefineManual then sees both as
     * true and yields BOTH. Entries with both flags false are still written to the model but add
     * nothing to the map.
     */
    private Map<String,ImplementationType> populateProjectImplementations(final ProjectModel project, Node child) {
        Map<String,ImplementationType> result = new HashMap<String,ImplementationType>();
        DataOperation dataOperation = m_context
                .getDataManager()
                .createDataOperation("update implementations");

        NodeList childNodes = child.getChildNodes();
        for (int i=0; i<childNodes.getLength(); ++i) {
            Node childNode = childNodes.item(i);

            if (NODE_IMPLEMENTATION.equals(childNode.getNodeName())) {
                final String testcaseGuid = extractAttribute("testcaseGuid", childNode);
                final String globalId = extractAttribute("globalId", childNode);
                final String majorVersion = extractAttribute("majorVersion", childNode);
                final String minorVersion = extractAttribute("minorVersion", childNode);
                // The flags come from child element text rather than attributes. A missing child
                // yields null, which compares as false.
                final boolean shouldDefineManual = "true".equalsIgnoreCase(extractChildValue("shouldDefineManual", childNode));
                final boolean shouldAutomate = "true".equalsIgnoreCase(extractChildValue("shouldAutomate", childNode));

                dataOperation.addDataUpdate(new Runnable() {

                    @Override
                    public void run() {
                        // Integer.parseInt runs only when the batch executes this Runnable and
                        // sits outside addImplementation's own exception handling. A missing or
                        // non-numeric version attribute therefore throws at commit time rather
                        // than while parsing.
                        m_utils.addImplementation(project, testcaseGuid, globalId,
                                Integer.parseInt(majorVersion), Integer.parseInt(minorVersion),
                                shouldDefineManual, shouldAutomate);
                    }});
                if (shouldDefineManual || shouldAutomate) {
                    ImplementationType value = result.get(testcaseGuid);
                    boolean shouldAutomateAny = shouldAutomate || (value == ImplementationType.AUTOMATE)
                            || (value == ImplementationType.BOTH);
                    boolean shouldDeclearManualAny = shouldDefineManual || (value == ImplementationType.DECLEAR_MANUAL)
                            || (value == ImplementationType.BOTH);
                    if (shouldAutomateAny && shouldDeclearManualAny) {
                        value = ImplementationType.BOTH;
                    } else if (shouldDeclearManualAny){
                        value = ImplementationType.DECLEAR_MANUAL;
                    } else  {
                        value = ImplementationType.AUTOMATE;
                    }
                    result.put(testcaseGuid, value);
                }
            }
        }
        // All queued implementation updates are applied together here, before any testcase is
        // processed.
        dataOperation.commit();
        return result;
    }


    /**
     * Each testcase element queues one file update, which creates the shells, and one data update,
     * which stores the name and description. The file batch is committed before the data batch.
     */
    private void populateProjectTestcases(final ProjectModel project, Node child,
            Map<String,ImplementationType> implementationDeclarations) {
        FileOperation fileOperation = project
                .getFileSystem()
                .createFileOperation("synchronize testcases");
        DataOperation dataOperation = m_context
                .getDataManager()
                .createDataOperation("synchronize testcases");

        NodeList childNodes = child.getChildNodes();
        for (int i=0; i<childNodes.getLength(); ++i) {
            Node childNode = childNodes.item(i);
            if (NODE_TESTCASE.equals(childNode.getNodeName())) {
                final String guid = extractAttribute("guid", childNode);
                final String name = extractChildValue("name", childNode);
                final String folder = extractChildValue("folder", childNode);
                final String description = extractChildValue("description", childNode);
                // This is null when no implementation entry for this GUID set either flag, and
                // addTestcase then skips file creation.
                final ImplementationType implementationType = implementationDeclarations.get(guid);

                // Defer addition of the testcase until the file operation is committed
                fileOperation.addFileUpdate(new Runnable() {

                    @Override
                    public void run() {
                        m_utils.addTestcase(project, guid, name, folder, implementationType);
                    }});

                dataOperation.addDataUpdate(new Runnable() {

                    @Override
                    public void run() {
                        m_utils.addTestcaseDescription(project, guid, name, description);
                    }});
            }
        }
        fileOperation.commit();
        dataOperation.commit();
    }


    /**
     * Each "model" element runs addDevice in its own implicit-checkout call. A "device" element
     * goes to the MCD overload, which only logs. Its parseInt runs immediately, so a non-numeric
     * mcd throws out of popuplateChanges.
     */
    private void populateProjectDevices(final ProjectModel project, Node child) {
        NodeList childNodes = child.getChildNodes();
        for (int i=0; i<childNodes.getLength(); ++i) {
            Node childNode = childNodes.item(i);


            if (NODE_MODEL.equals(childNode.getNodeName())) {
                final String globalId = extractAttribute("globalId", childNode);
                final String majorOsVersion = extractAttribute("majorVersion", childNode);
                final String minorOsVersion = extractAttribute("minorVersion", childNode);

                VersionControlUtils.executeWithImplicitCheckout(project, new Runnable() {

                    @Override
                    public void run() {
                        try {
                            m_utils.addDevice(project, globalId, Integer.parseInt(majorOsVersion), Integer.parseInt(minorOsVersion));
                        } catch (Exception e) {
                            // Runnable.run cannot throw checked exceptions such as
                            // ParserException, so failures are wrapped with the global ID for
                            // context.
                            throw new RuntimeException ("Unable to add device " + globalId, e);
                        }
                    }}, m_context, "update project devices");
            } else if (NODE_DEVICE.equals(childNode.getNodeName())) {
                String mcd = extractAttribute("mcd", childNode);
                m_utils.addDevice(project, Integer.parseInt(mcd));
            }
        }
    }


    private static String extractChildValue(String childName, Node node) {
        Node child = extractChildNode(childName, node);
        // getTextContent returns the concatenated text of all descendants. The result is null only
        // when the child element is absent.
        return (child != null) ? child.getTextContent() : null;
    }


    /**
     * Returns the first direct child with that name; deeper descendants are not searched.
     */
    private static Node extractChildNode(String childName, Node node) {
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); ++i) {
            Node child = children.item(i);
            if (childName.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }


    /**
     * Returns null when the attribute is absent or the name is null.
     */
    private static String extractAttribute(String attributeName, Node node) {
        NamedNodeMap attributes = node.getAttributes();
        if (attributeName != null) {
            Node attributeNode = attributes.getNamedItem(attributeName);
            if (attributeNode != null) {
                return attributeNode.getNodeValue();
            }
        }
        return null;
    }
}
