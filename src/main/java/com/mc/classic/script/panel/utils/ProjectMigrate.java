/*
 * Copies a project into a new project and turns its scripts, resource bundles and Java commands
 * into generated Java classes and XML data files in the new project's storage. migrateProject
 * creates and commits the new project, opens its storage and hands each test case scriptset to a
 * Migrator, which writes a Java wrapper plus a TestCase.xml. While script XML is rewritten by
 * cleanupXMLDataRecurse and its helpers, every referenced resource bundle and Java command is
 * given a unique class path in m_resourcePaths. migrateProject then walks those recorded paths to
 * generate action and state classes, and writes the project descriptor last. Paths that fail are
 * kept in m_problemPaths for the caller.
 */
package com.mc.classic.script.panel.utils;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;
import com.mc.afsclient.AFSProjectManager;
import com.mc.api.action.codegen.InterpretedActionGenerator;
import com.mc.api.action.codegen.JavaActionGenerator;
import com.mc.api.common.codegen.Generator;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.device.DeviceAttributeManager;
import com.mc.api.project.codegen.ProjectGenerator;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.api.state.codegen.InterpretedStateGenerator;
import com.mc.api.testcase.codegen.InterpretedTestCaseGenerator;
import com.mc.api.util.InterpreterUtils;
import com.mc.api.util.NameUtils;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.Stringtable;
import com.mc.common.util.CustomerPackageUtils;
import com.mc.common.util.ShareCodeUtils;
import com.mc.common.util.VersionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceType;
import com.mc.obmodel.FileEntry;
import com.mc.obmodel.FileVersion;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.Muser;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceCategory;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.ResourceLibrary;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptFolder;
import com.mc.obmodel.Scriptset;
import com.mc.script.ScriptGen;
import com.mc.script.commands.branch.BranchLoop;
import com.mc.script.commands.branch.BranchObject;
import com.mc.script.commands.branch.BranchWaitImage;
import com.mc.script.commands.branch.BranchWaitState;
import com.mc.script.commands.branch.BranchWaitText;
import com.mc.script.commands.element.ElementHelper;
import com.mc.script.commands.element.ElementInstance;
import com.mc.script.commands.element.ExecuteAction;
import com.mc.script.commands.element.FindAndTouch;
import com.mc.script.commands.element.HelperExpression;
import com.mc.script.commands.element.HelperPlayAudio;
import com.mc.script.commands.element.HelperResource;
import com.mc.script.commands.element.HelperScriptParam;
import com.mc.script.commands.element.HelperWaitAudio;
import com.mc.script.commands.element.HelperWaitImage;
import com.mc.script.commands.element.HelperWaitState;
import com.mc.script.commands.element.HelperWaitText;
import com.mc.script.commands.element.JavaCommand;
import com.mc.script.commands.element.Loop;
import com.mc.script.commands.element.Macro;
import com.mc.script.commands.element.NavTo;
import com.mc.script.commands.element.SendKeys;
import com.mc.script.commands.element.SetVariable;
import com.mc.script.commands.element.WaitImage;
import com.mc.script.commands.element.WaitState;
import com.mc.script.commands.element.WaitText;
import com.mc.scripting.ui.common.features.initializer.TestCenterInitializer;
import com.mc.studio.MainFrame;
import com.mc.ui.framework.PropertyTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * One instance migrates one source project. m_newProject, m_afsProject, m_baseClassPath and
 * m_propertyTracker are only set inside migrateProject, so the Migrator classes and the cleanup
 * methods below work only once migrateProject has set them.
 */
public class ProjectMigrate {
    /**
     * Orders device type associations by ascending ID, so the per-device XML files of a resource
     * bundle are visited in a stable order, for example IDs 7, 2, 5 become 2, 5, 7.
     */
    private static final Comparator<ResourceInstanceDeviceType> deviceTypeComparator = new Comparator<ResourceInstanceDeviceType>() {
        @Override
        public int compare(ResourceInstanceDeviceType o1, ResourceInstanceDeviceType o2) {
            return new Integer(o1.getID()).compareTo(o2.getID());
        }

    };

    /**
     * Sorts scripts by ascending version with null entries last, so versions 3, null, 1 come out
     * as 1, 3, null.
     */
    private static final Comparator<Script> versionComparator = new Comparator<Script>() {

        @Override
        public int compare(Script arg0, Script arg1) {
            // A null first argument ranks after any non-null one, and two nulls compare equal.
            if (arg0 == null) {
                if (arg1 == null)
                    return 0;
                return 1;
            }
            if (arg1 == null)
                return -1;
            // Both sides are non-null here; the first version is boxed so Integer.compareTo gives
            // -1, 0 or 1 without the overflow a subtraction could hit.
            return new Integer(arg0.getVersion()).compareTo(arg1.getVersion());
        }

    };

    /**
     * Base for the output strategies. Subclasses decide where generated files go, while the shared
     * generate methods write through m_afsProject and then confirm the result by looking for the
     * expected file on disk. projectDevices gathers every device met along the way so the project
     * descriptor can list them.
     */
    private abstract class Migrator {
        /**
         * Filled by trackDevices while test cases and resources are generated and read only by
         * generateProjectXML, so createProjectXML must run after all other create calls to list
         * every device; being a set, a device met many times is listed once as far as Device
         * equality allows.
         */
        private final Set<Device> projectDevices = new HashSet<Device>();

        /**
         * Returns true when the project descriptor file was produced.
         */
        public abstract boolean createProjectXML();

        /**
         * Each create method reports failure by returning false; the ProjectMigrate wrappers also
         * catch exceptions and record the path as a problem.
         */
        public abstract boolean createTestCase(Scriptset scriptset, String scriptPath);

        public abstract boolean createAction(ResourceBundle resource, String scriptPath);

        public abstract boolean createState(ResourceBundle resource, String scriptPath);

        /**
         * Overload for a Java command found inside a script; actionPath is a slash-separated class
         * path ending in the class name, as built by checkFilePath.
         */
        public abstract boolean createAction(JavaCommand command, String actionPath);

        /**
         * Takes varargs so a whole device array can be added in one call; the array itself must
         * not be null.
         */
        protected void trackDevices(Device... devices) {
            projectDevices.addAll(Arrays.asList(devices));
        }

        /**
         * Builds a root/project/devices DataNode tree with one device node per tracked device,
         * runs every generator that ProjectGenerator supplies for m_afsProject and the base class
         * path, and returns project.xml from folder if that file exists afterwards. A generator
         * returning null, a GeneratorException or an IOException all lead to null.
         */
        protected File generateProjectXML(Project project, File folder) {
            DataNode projectData = new DataNode("root");
            DataNode projectNode = new DataNode("project");
            projectNode.put("id", String.valueOf(project.getID()));
            DataNode devicesNode = new DataNode("devices");
            for (Device device : projectDevices) {
                DataNode deviceNode = new DataNode("device");
                // mcd is the device's jumper position, which is also the key used to look up the
                // customer package ID in the original project's data.
                deviceNode.putInt("mcd", device.getJumperPosition());
                deviceNode.putInt("package_instance_id", CustomerPackageUtils.findCustomerPackageID(
                        m_origProject.getDataAccess(), device.getJumperPosition()));
                deviceNode.put("name", device.getName());
                devicesNode.addChild(deviceNode);
            }
            projectNode.addChild(devicesNode);
            projectData.addChild(projectNode);
            try {
                AFSProject afsProject = m_afsProject;
                ProjectGenerator generator = new ProjectGenerator(afsProject, m_baseClassPath, projectData);
                for (Generator g : generator.getGenerators()) {
                    // A null result from create is turned into a GeneratorException so that both
                    // kinds of failure take the same null return below.
                    if (g.create() == null) {
                        throw new GeneratorException("Can't crete project files");
                    }
                }
            } catch (GeneratorException e) {
                Log.error(e);
                return null;
            } catch (IOException e) {
                Log.error(e);
                return null;
            }
            // The result depends on project.xml being present in the given folder after
            // generation; a missing file gives null even when every generator reported success.
            File descriptorFile = new File(folder, "project.xml");
            if (descriptorFile.exists())
                return descriptorFile;
            return null;
        }

        /**
         * Maps the script's devices to slots, stores the chosen devices in the property tracker
         * under keys derived from scriptPath, generates the interpreted test case class in the
         * /src directory of scriptPath's parent, and returns
         * sourceFolder/scriptPath/ClassName.java if it exists, else null.
         */
        protected File generateTestCaseJavaCode(Script script, String scriptPath, File sourceFolder) {
            NameUtils.toPackagePath(scriptPath);
            // The class name is made from the last path segment, passed with its leading slash;
            // scriptPath must contain a slash, since lastIndexOf returning -1 makes substring
            // throw.
            String className = NameUtils.toClassName(scriptPath.substring(scriptPath.lastIndexOf("/")));
            Map<Integer, String> slotNames = new HashMap<Integer, String>();
            List<Device> devices = new ArrayList<Device>();
            // devices is indexed by slot number and padded with nulls so set never goes out of
            // range; slots 3 and 0 give [d0, null, null, d3]. A device with a negative slot is
            // left out of the list but still tracked.
            for (ScriptDevice scriptDevice : script.getScriptDevices()) {
                if (scriptDevice.getSlotNum() >= 0) {
                    while (scriptDevice.getSlotNum() >= devices.size()) {
                        devices.add(null);
                    }
                    devices.set(scriptDevice.getSlotNum(), scriptDevice.getDevice());
                    // Slots above zero are named one-based: slot 2 is stored under key 3 as "Slot
                    // 3". Slot zero never gets a name, so a script that uses only slot zero counts
                    // as single-device.
                    if (scriptDevice.getSlotNum() > 0) {
                        slotNames.put(scriptDevice.getSlotNum() + 1, "Slot " + (scriptDevice.getSlotNum() + 1));
                    }
                }
                if (scriptDevice.getDevice() != null) {
                    trackDevices(scriptDevice.getDevice());
                }
            }

            Device primaryDevice = null;
            Map<String, Device> secondaryDevices = new HashMap<String, Device>();

            // The first non-null entry becomes the primary device; each later one is keyed "Slot "
            // plus its index plus one, matching the names built above, so slot 2 maps to "Slot 3".
            // If slot zero is empty, the lowest filled slot becomes primary instead.
            int i = 0;
            for (Device device : devices) {
                if (device != null) {
                    if (primaryDevice == null) {
                        primaryDevice = device;
                    } else {
                        secondaryDevices.put("Slot " + (i + 1), device);
                    }
                }
                i++;
            }

            String scriptKey;

            // The key is interpreted_tc_ plus the package form of /src/ joined to scriptPath with
            // its extension stripped, ending in .multi_device when any slot above zero is used and
            // in .device otherwise.
            if (!slotNames.isEmpty()) {
                scriptKey = "interpreted_tc_"
                        + NameUtils.toPackageName(NameUtils.stripExtension(File.separator + "src" + File.separator + scriptPath))
                        + ".multi_device";
            } else {
                scriptKey = "interpreted_tc_"
                        + NameUtils.toPackageName(NameUtils.stripExtension(File.separator + "src" + File.separator + scriptPath))
                        + ".device";
            }
            // A multi-device script stores the primary under scriptKey.primary; a single-device
            // script stores it under scriptKey and also under the shared
            // interpreted_tc_editor.device key, which each such script overwrites, so the last one
            // migrated wins.
            if (primaryDevice != null) {
                if (!slotNames.isEmpty()) {
                    m_propertyTracker.putMCD(scriptKey + ".primary", primaryDevice.getJumperPosition());
                } else {
                    m_propertyTracker.putMCD(scriptKey, primaryDevice.getJumperPosition());
                    m_propertyTracker.putMCD("interpreted_tc_editor.device", primaryDevice.getJumperPosition());
                }
            }
            // Each named slot with a device is stored as scriptKey.slot_N with N the one-based
            // key, for example .slot_3 for slot index 2.
            for (Map.Entry<Integer, String> slotName : slotNames.entrySet()) {
                if (secondaryDevices.get(slotName.getValue()) != null) {
                    m_propertyTracker.putMCD(scriptKey + ".slot_" + slotName.getKey(),
                            secondaryDevices.get(slotName.getValue()).getJumperPosition());
                }
            }
            try {
                // The generator gets the AFS directory of the script's parent folder, the class
                // name, TestCase.xml as the data file name, an empty string set, the multi-device
                // flag and the slot names.
                InterpretedTestCaseGenerator generator = new InterpretedTestCaseGenerator(
                        m_afsProject.findDirectory("/src/" + scriptPath.substring(0, scriptPath.lastIndexOf("/"))), className,
                        "TestCase.xml", Collections.<String> emptySet(), !slotNames.isEmpty(), slotNames);
                generator.create();
            } catch (GeneratorException e) {
                Log.error(e);
                return null;
            }
            // Null is returned whenever the file is absent at this path, whatever the generator
            // reported.
            File javaFile = new File(sourceFolder, scriptPath + File.separator + className + ".java");
            if (javaFile.exists())
                return javaFile;
            return null;
        }

        /**
         * Wraps a JavaCommand's code in an action class whose execute method calls
         * extension_<command ID> with the test manager, the device interface and a Stringtable
         * over the context, then returns SUCCESS(); the result is the generated .java file or
         * null.
         */
        protected File generateCommandJavaCode(JavaCommand command, String packageName, String className, File sourceFolder) {
            // Each import line ends in a newline so the block can be placed straight before the
            // generated class.
            String imports = "" + "import com.mc.common.Stringtable;\n" + "import com.mc.test.script.TestManager;\n"
                    + "import com.mc.test.common.DeviceInterface;\n\n" + "import com.mc.api.script.ScriptInterpreterHelper;\n"
                    + "import com.mc.api.action.Action;\n" + "import com.mc.api.script.IScriptContext;\n"
                    + "import com.mc.api.script.ScriptReturn;\n" + "import com.mc.api.device.Device;\n";
            String executeBody = "\t\textension_" + command.getID()
                    + "(ScriptInterpreterHelper.getTestManager(), "
                    + "ScriptInterpreterHelper.getDeviceInterface(device), new Stringtable(context));";
            String externalMethod;
            // Stored code has every $command.ID placeholder replaced by the numeric ID so its
            // method name matches the call in executeBody; ID 42 gives extension_42. Null or empty
            // code gets an empty method with the same signature, so the call in execute still has
            // a target.
            if (command.getCode() != null && command.getCode().length() > 0) {
                externalMethod = command.getCode().replace("$command.ID", "" + command.getID());
            } else {
                externalMethod = "\tprivate void extension_" + command.getID()
                        + " (TestManager manager, DeviceInterface deviceInterface, Stringtable scriptVariables) {}";
            }
            try {
                // The target directory is /src plus packageName as a file path; the body string
                // holds the execute override followed by the extension method.
                JavaActionGenerator generator = new JavaActionGenerator(m_afsProject.findDirectory("/src/" + NameUtils.toFilePath(packageName)),
                        className, Collections.emptySet(), imports, "\t@Override\n\tprotected ScriptReturn execute(Device device, IScriptContext context) {\n"
                                + executeBody + "\n\t\treturn SUCCESS();\n\t}\n\n" + externalMethod + "\n");
                generator.create();
            } catch (GeneratorException e) {
                Log.error(e);
                return null;
            }
            File javaFile = new File(sourceFolder, NameUtils.toFilePath(packageName) + File.separator + className + ".java");
            if (javaFile.exists())
                return javaFile;
            return null;
        }

        /**
         * Registers the associations' devices, generates an interpreted action class whose
         * per-device data files use the DeviceType prefix, and returns the .java file if it
         * exists, else null.
         */
        protected File generateActionJavaCode(String packageName, String className,
                List<ResourceInstanceDeviceType> deviceAssociations, File sourceFolder) {
            // Adds every device of the associated device types to projectDevices before the class
            // is generated.
            resolveDeviceAttributes("DeviceType", deviceAssociations);
            try {
                InterpretedActionGenerator generator = new InterpretedActionGenerator(
                        m_afsProject.findDirectory("/src/" + NameUtils.toFilePath(packageName)), className, "DeviceType");
                generator.create();
            } catch (GeneratorException e) {
                Log.error(e);
                return null;
            }
            File javaFile = new File(sourceFolder, NameUtils.toFilePath(packageName) + File.separator + className + ".java");
            if (javaFile.exists())
                return javaFile;
            return null;
        }

        /**
         * Same flow as generateActionJavaCode, but with InterpretedStateGenerator for state
         * classes.
         */
        protected File generateStateJavaCode(String packageName, String className,
                List<ResourceInstanceDeviceType> deviceAssociations, File sourceFolder) {
            resolveDeviceAttributes("DeviceType", deviceAssociations);
            try {
                InterpretedStateGenerator generator = new InterpretedStateGenerator(
                        m_afsProject.findDirectory("/src/" + NameUtils.toFilePath(packageName)), className, "DeviceType");
                generator.create();
            } catch (GeneratorException e) {
                Log.error(e);
                return null;
            }
            File javaFile = new File(sourceFolder, NameUtils.toFilePath(packageName) + File.separator + className + ".java");
            if (javaFile.exists())
                return javaFile;
            return null;
        }

        /**
         * For each association whose device type has at least one device, reads the current
         * attribute value of the first device, maps it to attributeName_value.xml and tracks all
         * of that type's devices; a value "abc" gives "DeviceType_abc.xml". Associations sharing a
         * value share one entry, and types without devices are skipped.
         */
        private Map<String, String> resolveDeviceAttributes(String attributeName,
                List<ResourceInstanceDeviceType> deviceAssociations) {
            Map<String, String> deviceMapping = new HashMap<String, String>();

            for (int i = 0; i < deviceAssociations.size(); ++i) {
                ResourceInstanceDeviceType deviceAssociation = deviceAssociations.get(i);
                DeviceType deviceType = deviceAssociation.getDeviceType();
                if (deviceType != null && deviceType.getDevices().length > 0) {
                    String attributeValue = DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(deviceType.getDevices()[0],
                            false);
                    String filename = attributeName + "_" + attributeValue + ".xml";
                    deviceMapping.put(attributeValue, filename);
                    if (deviceType.getDevices() != null) {
                        trackDevices(deviceType.getDevices());
                    }
                }
            }
            return deviceMapping;
        }

        /**
         * Runs ScriptGen with macro generation off over an empty Stringtable, then rewrites the
         * tree with cleanupXMLDataRecurse and serialises it. Returns null when ScriptGen throws
         * ParserException. The cleanup step is where referenced bundles and Java commands get
         * their paths recorded in m_resourcePaths.
         */
        protected String getXMLData(Script script, String scriptPath) {
            DataNode scriptNode = null;
            String xml = null;
            try {
                ScriptGen scriptGen = new ScriptGen(script, scriptPath, false, new HashSet<>());
                scriptGen.setGenerateMacros(false);
                scriptNode = scriptGen.buildXMLDataNodes(new Stringtable());
            } catch (ParserException e) {
                Log.error("Could not generate XML for script " + scriptPath + " version " + script.getVersion() + "["
                        + script.getID() + "]", e);
            }
            if (scriptNode != null) {
                scriptNode = cleanupXMLDataRecurse(scriptNode);
                xml = scriptNode.toXML();
            }
            return xml;
        }

    }

    /**
     * Writes output to the local workspace under <project package name, lowercased>/src; folderMap
     * ties each scriptset to its output folder between createJavaWrapper and
     * createTestCaseVersion.
     */
    protected class FileMigrator extends Migrator {
        private File workspaceFolder;
        private File projectSrcFolder;
        /**
         * Filled by createJavaWrapper and read by createTestCaseVersion, so a scriptset's wrapper
         * must be created first.
         */
        private Map<Scriptset, File> folderMap;

        protected FileMigrator() {
            super();
            // Reads m_newProject's name, so this migrator can only be built after migrateProject
            // has created the new project.
            this.workspaceFolder = NameUtils.getWorkspaceFolder(m_origProject.getDataAccess());
            this.projectSrcFolder = new File(workspaceFolder.getAbsolutePath() + File.separator
                    + NameUtils.toPackageName(m_newProject.getName()).toLowerCase() + File.separator + "src");
            this.folderMap = new HashMap<Scriptset, File>();
        }

        @Override
        public boolean createProjectXML() {
            // Uses the same lowercased package name as the parent of projectSrcFolder, so
            // descriptor and sources share one project folder.
            File projectFolder = new File(workspaceFolder, NameUtils.toPackageName(m_newProject.getName()).toLowerCase());
            if (!projectFolder.exists()) {
                projectFolder.mkdirs();
            }
            File projectFile = generateProjectXML(m_newProject, projectFolder);
            return (projectFile != null);
        }

        @Override
        public boolean createTestCase(Scriptset scriptset, String scriptPath) {
            // Only one script per scriptset is migrated: the checked-out script when there is one,
            // else the latest. The XML version is written only after the Java wrapper succeeds,
            // and a scriptset with neither script fails.
            Script script = scriptset.getLatestScript();
            if (scriptset.getCheckedOutScript() != null)
                script = scriptset.getCheckedOutScript();
            if (script != null) {
                if (createJavaWrapper(script, scriptPath))
                    return createTestCaseVersion(script);
            }
            return false;
        }

        @Override
        public boolean createAction(JavaCommand command, String actionPath) {
            // actionPath a/b/Cls gives projectSrcFolder/a/b/Cls.java; the package comes from the
            // part before the last slash and the class name from the file name without its
            // extension.
            File javaFile = new File(projectSrcFolder, NameUtils.toFilePath(actionPath) + ".java");
            File folder = new File(javaFile.getParent());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return (generateCommandJavaCode(command,
                    NameUtils.toPackagePath(actionPath.substring(0, actionPath.lastIndexOf("/"))),
                    javaFile.getName().substring(0, javaFile.getName().lastIndexOf(".")), projectSrcFolder) != null);
        }

        @Override
        public boolean createAction(ResourceBundle resource, String scriptPath) {
            boolean success = false;
            File javaFile = new File(projectSrcFolder, scriptPath.replace("/", File.separator) + ".java");
            File folder = new File(javaFile.getParent());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (folder.exists()) {
                // Sorting happens per instance, so associations stay grouped by instance in
                // instance order.
                List<ResourceInstanceDeviceType> deviceAssociations = new ArrayList<ResourceInstanceDeviceType>();
                for (ResourceInstance instance : resource.getResourceInstances()) {
                    List<ResourceInstanceDeviceType> deviceTypes = Arrays.asList(instance.getResourceInstanceDeviceTypes());
                    Collections.sort(deviceTypes, deviceTypeComparator);
                    deviceAssociations.addAll(deviceTypes);
                }
                success = generateActionJavaCode(NameUtils.toPackagePath(scriptPath.substring(0, scriptPath.lastIndexOf("/"))),
                        javaFile.getName().substring(0, javaFile.getName().lastIndexOf(".")), deviceAssociations,
                        projectSrcFolder) != null;
                if (success) { // XML instances are only generated if the java file is generated
                    int currentResourceInstance = 0;
                    // Associations whose resource instance ID is 0 are skipped, since
                    // currentResourceInstance stays 0; every other association is considered.
                    for (ResourceInstanceDeviceType deviceAssociation : deviceAssociations) {
                        if (deviceAssociation.getResourceInstanceID() != currentResourceInstance) {
                            // An association without a device type, or whose type has no devices,
                            // produces no file.
                            if (deviceAssociation.getDeviceType() != null
                                    && deviceAssociation.getDeviceType().getDevices().length > 0) {
                                // The file name uses the cleaned attribute value of the type's
                                // first device; two associations with the same value write the
                                // same file, and the later write replaces the earlier content.
                                String attributeValue = DeviceAttributeManager
                                        .getCleanAttributeValue(DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(
                                                deviceAssociation.getDeviceType().getDevices()[0], false));
                                File xmlFile = new File(folder, "DeviceType_" + attributeValue + ".xml");
                                boolean wroteToFile = false;
                                try {
                                    // The file is created up front so that it exists even when no
                                    // content can be produced; the empty-root write below then
                                    // fills it.
                                    if (!xmlFile.exists()) {
                                        xmlFile.createNewFile();
                                    }
                                    ResourceInstance resourceInstance = deviceAssociation.getResourceInstance();
                                    if (resourceInstance != null) {
                                        String xml = null;
                                        // The bundle's type decides the content: type 4 takes the
                                        // script of the instance's single scriptset, type 3 takes
                                        // the instance's stored XML, and any other type is logged
                                        // and falls through to the empty root.
                                        switch (resource.getResourceTypeID()) {
                                            case 4:
                                                try {
                                                    Scriptset macroScriptset = null;
                                                    Script latestMacroScript = null;
                                                    // A scriptset is used only when the instance has
                                                    // exactly one; none or several leave xml null.
                                                    Scriptset[] scriptsets = resourceInstance.getScriptsets();
                                                    if (scriptsets.length == 1) {
                                                        macroScriptset = scriptsets[0];
                                                    }
                                                    if (macroScriptset != null) {
                                                        // As for test cases, a checked-out script takes
                                                        // precedence over the latest one.
                                                        latestMacroScript = macroScriptset.getLatestScript();
                                                        if (macroScriptset.getCheckedOutScript() != null)
                                                            latestMacroScript = macroScriptset.getCheckedOutScript();
                                                    }
                                                    if (latestMacroScript != null) {
                                                        // The bundle's class path is given to ScriptGen as
                                                        // the script path; the cleanup inside getXMLData may
                                                        // record further resource paths.
                                                        xml = getXMLData(latestMacroScript, scriptPath);
                                                    }
                                                    if (xml != null && xml.length() > 0) {
                                                        FileUtils.writeStringToFile(xmlFile, xml);
                                                        wroteToFile = true;
                                                    }
                                                } catch (Exception e) {
                                                    Log.error(e);
                                                    success = false;
                                                }
                                                break;
                                            case 3:
                                                DataNode rootNode = new DataNode("root");
                                                // The stored instance XML is parsed, normalised by
                                                // cleanupResourceNode and wrapped in a root node
                                                // before writing; empty or null XML leaves the file
                                                // to the empty-root fallback.
                                                if (resourceInstance.getXmlData() != null && resourceInstance.getXmlData().length() > 0) {
                                                    try {
                                                        DataNode resourceNode = DataNode.fromXML(resourceInstance.getXmlData());
                                                        resourceNode = cleanupResourceNode(resourceInstance, resourceNode);
                                                        rootNode.addChild(resourceNode);
                                                        xml = rootNode.toXML();
                                                        FileUtils.writeStringToFile(xmlFile, xml);
                                                        wroteToFile = true;
                                                    } catch (ParserException e) {
                                                        Log.error(e);
                                                        success = false;
                                                    }
                                                }
                                                break;
                                            default:
                                                Log.error("Unknown resource type: " + resource.getResourceTypeID());
                                                break;
                                        }
                                    }
                                    if (!wroteToFile) {
                                        // just write an empty root node
                                        FileUtils.writeStringToFile(xmlFile, "<root></root>");
                                    }
                                } catch (IOException e) {
                                    Log.error(e);
                                    success = false;
                                }
                            }
                        }
                    }
                }
            }
            // True only when the class was generated and no file step failed.
            return success;
        }

        @Override
        public boolean createState(ResourceBundle resource, String scriptPath) {
            boolean success = true;
            File javaFile = new File(projectSrcFolder, scriptPath.replace("/", File.separator) + ".java");
            File folder = new File(javaFile.getParent());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (folder.exists()) {
                List<ResourceInstanceDeviceType> deviceAssociations = new ArrayList<ResourceInstanceDeviceType>();
                for (ResourceInstance instance : resource.getResourceInstances()) {
                    List<ResourceInstanceDeviceType> deviceTypes = Arrays.asList(instance.getResourceInstanceDeviceTypes());
                    Collections.sort(deviceTypes, deviceTypeComparator);
                    deviceAssociations.addAll(deviceTypes);
                }
                success = generateStateJavaCode(NameUtils.toPackagePath(scriptPath.substring(0, scriptPath.lastIndexOf("/"))),
                        javaFile.getName().substring(0, javaFile.getName().lastIndexOf(".")), deviceAssociations,
                        projectSrcFolder) != null;
                int currentResourceInstance = 0;
                if (success) { // XML instances are only generated if the java file is
                               // generated
                    for (ResourceInstanceDeviceType deviceAssociation : deviceAssociations) {
                        if (deviceAssociation.getResourceInstanceID() != currentResourceInstance) {
                            if (deviceAssociation.getDeviceType() != null
                                    && deviceAssociation.getDeviceType().getDevices().length > 0) {
                                String attributeValue = DeviceAttributeManager
                                        .getCleanAttributeValue(DeviceAttributeManager.getCurrentDeviceTypeAttributeValue(
                                                deviceAssociation.getDeviceType().getDevices()[0], false));
                                File xmlFile = new File(folder, "DeviceType_" + attributeValue + ".xml");
                                boolean wroteToFile = false;
                                try {
                                    if (!xmlFile.exists()) {
                                        xmlFile.createNewFile();
                                    }
                                    ResourceInstance resourceInstance = deviceAssociation.getResourceInstance();
                                    if (resourceInstance != null) {
                                        String xml = null;
                                        // Types 1 and 2 both copy the instance's stored XML
                                        // through cleanupResourceNode; unlike actions there is no
                                        // script-based case.
                                        switch (resource.getResourceTypeID()) {
                                            case 1:
                                            case 2:
                                                DataNode rootNode = new DataNode("root");
                                                if (resourceInstance.getXmlData() != null
                                                        && resourceInstance.getXmlData().length() > 0) {
                                                    try {
                                                        DataNode resourceNode = DataNode.fromXML(resourceInstance.getXmlData());
                                                        resourceNode = cleanupResourceNode(resourceInstance, resourceNode);
                                                        rootNode.addChild(resourceNode);
                                                        xml = rootNode.toXML();
                                                        FileUtils.writeStringToFile(xmlFile, xml);
                                                        wroteToFile = true;
                                                    } catch (ParserException e) {
                                                        Log.error(e);
                                                        success = false;
                                                    }
                                                }
                                                break;
                                            default:
                                                Log.error("Unknown resource type: " + resource.getResourceTypeID());
                                                break;
                                        }
                                    }
                                    if (!wroteToFile) {
                                        // just write an empty root node
                                        FileUtils.writeStringToFile(xmlFile, "<root></root>");
                                    }
                                } catch (IOException e) {
                                    Log.error(e);
                                    success = false;
                                }
                            }
                        }
                    }
                }
            }
            return success;
        }

        /**
         * Creates projectSrcFolder/scriptPath as a folder and records it for the scriptset before
         * generating, so createTestCaseVersion can find the folder; the test case's TestCase.xml
         * then sits in the folder named after the script.
         */
        private boolean createJavaWrapper(Script script, String scriptPath) {
            Scriptset scriptset = script.getScriptset();
            String filePath = projectSrcFolder.getAbsolutePath() + File.separator + scriptPath.replace("/", File.separator);
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            folderMap.put(scriptset, folder);
            return (generateTestCaseJavaCode(script, scriptPath, projectSrcFolder) != null);
        }

        private boolean createTestCaseVersion(Script script) {
            boolean success = false;
            Scriptset scriptset = script.getScriptset();
            File folder = folderMap.get(scriptset);
            if (folder != null && folder.exists()) {
                // ScriptGen is given the folder's absolute path as the script path here.
                String xml = getXMLData(script, folder.getAbsolutePath());
                if (xml != null) {
                    try {
                        // Written under the same TestCase.xml name that generateTestCaseJavaCode
                        // passed to the test case generator.
                        String filePath = folder.getAbsolutePath() + File.separator + "TestCase.xml";
                        FileUtils.writeStringToFile(new File(filePath), xml);
                        success = true;
                    } catch (IOException e) {
                        Log.error(e);
                    }
                }
            }
            return success;
        }

    }

    /**
     * Stores generated files as versioned FileEntry objects on the new project: each file is
     * checked out for the current user and its first file data set to the generated bytes.
     * TestCase.xml entries are children of the scriptset's Java entry, and that Java entry is
     * committed once per migrated script version. The resource and command methods return true
     * without producing anything.
     */
    protected class ObmodelMigrator extends Migrator {
        /**
         * One Java entry and one XML entry per scriptset, reused across that scriptset's versions
         * so each version becomes a new checkout of the same entries.
         */
        private Map<Scriptset, FileEntry> testCaseJava;
        private Map<Scriptset, FileEntry> testCaseXML;

        protected ObmodelMigrator() {
            super();
            this.testCaseJava = new HashMap<Scriptset, FileEntry>();
            this.testCaseXML = new HashMap<Scriptset, FileEntry>();
        }

        @Override
        public boolean createProjectXML() {
            String xml = null;
            String antText = null;
            String javaText = null;
            String srcFolder = "src/" + m_baseClassPath;
            try {
                // The parent of a newly created temp file gives the system temp directory used as
                // the generation target.
                File projectFolder = File.createTempFile("tmp", "txt").getParentFile();
                File projectFile = generateProjectXML(m_newProject, projectFolder);
                File antFile = new File(projectFolder, "build.xml");
                File javaFile = new File(projectFolder, srcFolder + "Project.java");
                xml = FileUtils.readFileToString(projectFile);
                antText = FileUtils.readFileToString(antFile);
                javaText = FileUtils.readFileToString(javaFile);
            } catch (IOException e) {
                Log.error(e);
            }
            // All three texts must be non-empty before any entry is created, so a partial result
            // adds no entries.
            if (xml != null && xml.length() != 0) {
                if (antText != null && antText.length() != 0) {
                    if (javaText != null && javaText.length() != 0) {
                        Muser user = m_newProject.getDataAccess().getMuser();
                        FileEntry xmlEntry = m_newProject.newFileEntry();
                        xmlEntry.setPath("/project.xml");
                        xmlEntry.setProject(m_newProject);
                        VersionUtils.CheckoutResult<FileEntry, FileVersion, FileEntry, Muser> checkoutResult = VersionUtils.FileEntryUtils
                                .checkoutEntry(xmlEntry, user);
                        if (checkoutResult.getReturnCode() != VersionUtils.CheckoutReturnCode.CHECKOUT_SUCCESS) {
                            Log.error("Could not check out " + xmlEntry.getPath() + ": " + checkoutResult.getReturnCode());
                            return false;
                        }
                        FileVersion checkedOutVersion = VersionUtils.FileEntryUtils.getVersion(xmlEntry, user);
                        // Expects the checkout to leave at least one file data slot on the
                        // version; String.getBytes uses the platform default charset.
                        checkedOutVersion.getFileDatas()[0].setFileData(xml.getBytes());
                        FileEntry antEntry = m_newProject.newFileEntry();
                        antEntry.setPath("build.xml");
                        antEntry.setProject(m_newProject);
                        checkoutResult = VersionUtils.FileEntryUtils.checkoutEntry(antEntry, user);
                        if (checkoutResult.getReturnCode() != VersionUtils.CheckoutReturnCode.CHECKOUT_SUCCESS) {
                            Log.error("Could not check out " + antEntry.getPath() + ": " + checkoutResult.getReturnCode());
                            return false;
                        }
                        checkedOutVersion = VersionUtils.FileEntryUtils.getVersion(antEntry, user);
                        checkedOutVersion.getFileDatas()[0].setFileData(antText.getBytes());
                        FileEntry javaEntry = m_newProject.newFileEntry();
                        javaEntry.setPath(srcFolder + "Project.java");
                        javaEntry.setProject(m_newProject);
                        checkoutResult = VersionUtils.FileEntryUtils.checkoutEntry(javaEntry, user);
                        if (checkoutResult.getReturnCode() != VersionUtils.CheckoutReturnCode.CHECKOUT_SUCCESS) {
                            Log.error("Could not check out " + javaEntry.getPath() + ": " + checkoutResult.getReturnCode());
                            return false;
                        }
                        checkedOutVersion = VersionUtils.FileEntryUtils.getVersion(javaEntry, user);
                        checkedOutVersion.getFileDatas()[0].setFileData(javaText.getBytes());
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean createTestCase(Scriptset scriptset, String scriptPath) {
            boolean success = true;
            String filePath = "src/" + scriptPath;
            Script[] scripts = scriptset.getScripts();
            Arrays.sort(scripts, versionComparator);
            for (Script script : scripts) {
                // &= keeps success false once any step has failed, and the break ends the loop
                // right there.
                success &= createJavaWrapper(script, filePath);
                if (success) {
                    success &= createXMLFile(script, filePath);
                }
                if (!success) {
                    break;
                }
            }
            if (success && scripts.length > 0) {
                if (scripts[scripts.length - 1] != scriptset.getCheckedOutScript()
                        && scripts[scripts.length - 1] != scriptset.getLatestScript()) {
                    Script latestScript = scriptset.getLatestScript();
                    if (scriptset.getCheckedOutScript() != null)
                        latestScript = scriptset.getCheckedOutScript();
                    if (latestScript != null) {
                        success &= createJavaWrapper(latestScript, filePath);
                        if (success) {
                            success &= createXMLFile(latestScript, filePath);
                        }
                    }
                }
            }
            return success;
        }

        /**
         * Generates the test case into a folder under the temp directory, reads the Java back and
         * stores it as a new checkout of the scriptset's Java entry, creating that entry on first
         * use. Returns false when no Java text was produced or the checkout fails.
         */
        private boolean createJavaWrapper(Script script, String scriptPath) {
            Scriptset scriptset = script.getScriptset();
            DataAccess dataAccess = m_newProject.getDataAccess();
            Muser user = dataAccess.getMuser();
            String javaCode = null;
            try {
                File tmpFolder = File.createTempFile("tmp", "txt").getParentFile();
                File srcFolder = new File(tmpFolder, scriptPath);
                if (!srcFolder.exists()) {
                    srcFolder.mkdirs();
                }
                File javaFile = generateTestCaseJavaCode(script, scriptPath, srcFolder);
                if (javaFile != null && javaFile.exists()) {
                    javaCode = FileUtils.readFileToString(javaFile);
                }
            } catch (IOException e) {
                Log.error(e);
            }

            if (javaCode != null && javaCode.length() != 0) {
                FileEntry entry = testCaseJava.get(scriptset);
                if (entry == null) {
                    entry = new FileEntry(m_newProject.getDataAccess(), m_newProject, true);
                    entry.setPath("/" + scriptPath + "/"
                            + NameUtils.toClassName(NameUtils.toPackageName(scriptset.getName()) + ".java"));
                    entry.setProject(m_newProject);
                    testCaseJava.put(scriptset, entry);
                }
                VersionUtils.CheckoutResult<FileEntry, FileVersion, FileEntry, Muser> checkoutResult = VersionUtils.FileEntryUtils
                        .checkoutEntry(entry, user);
                if (checkoutResult.getReturnCode() != VersionUtils.CheckoutReturnCode.CHECKOUT_SUCCESS) {
                    Log.error("Could not check out " + scriptPath + ": " + checkoutResult.getReturnCode());
                    return false;
                }
                FileVersion checkedOutVersion = VersionUtils.FileEntryUtils.getVersion(entry, user);
                checkedOutVersion.getFileDatas()[0].setFileData(javaCode.getBytes());
                return true;
            }
            return false;
        }

        /**
         * Checks out the scriptset's TestCase.xml entry, created on first use as a child of the
         * Java entry, sets the script's XML, then commits the Java entry with the script's
         * check-in text or an empty one. Must run after createJavaWrapper for the same scriptset,
         * because the Java entry is taken from testCaseJava.
         */
        private boolean createXMLFile(Script script, String scriptPath) {
            Scriptset scriptset = script.getScriptset();
            Muser user = m_newProject.getDataAccess().getMuser();
            String xml = getXMLData(script, scriptPath);
            if (xml != null && xml.length() != 0) {
                FileEntry javaFile = testCaseJava.get(scriptset);
                FileEntry entry = testCaseXML.get(scriptset);
                if (entry == null) {
                    entry = new FileEntry(m_newProject.getDataAccess(), m_newProject, true);
                    entry.setPath("/" + scriptPath + "/" + "TestCase.xml");
                    entry.setProject(m_newProject);
                    entry.setParentFileEntry(javaFile);
                    testCaseXML.put(scriptset, entry);
                }
                VersionUtils.CheckoutResult<FileEntry, FileVersion, FileEntry, Muser> checkoutResult = VersionUtils.FileEntryUtils
                        .checkoutEntry(entry, user);
                if (checkoutResult.getReturnCode() != VersionUtils.CheckoutReturnCode.CHECKOUT_SUCCESS) {
                    Log.error("Could not check out " + scriptPath + ": " + checkoutResult.getReturnCode());
                    return false;
                }
                FileVersion checkedOutVersion = VersionUtils.FileEntryUtils.getVersion(entry, user);
                checkedOutVersion.getFileDatas()[0].setFileData(xml.getBytes());

                // Only the Java entry is passed to commitEntry; a null check-in description
                // becomes an empty string.
                VersionUtils.CommitResult<FileEntry, FileVersion, FileEntry, Muser> commitResult = VersionUtils.FileEntryUtils
                        .commitEntry(javaFile, user, script.getCheckinDesc() != null ? script.getCheckinDesc() : "");
                if (commitResult.getReturnCode() != VersionUtils.CommitReturnCode.COMMIT_SUCCESS) {
                    Log.error("Could not commit " + scriptPath + ": " + commitResult.getReturnCode());
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * These three return true without producing files, so resource and command paths never
         * become problem paths for this migrator.
         */
        @Override
        public boolean createAction(JavaCommand command, String actionPath) {
            return true;
        }

        @Override
        public boolean createAction(ResourceBundle resource, String scriptPath) {
            return true;
        }

        @Override
        public boolean createState(ResourceBundle resource, String scriptPath) {
            return true;
        }
    }

    /**
     * Source of scripts, folders, resources and the data access used for most lookups; it is only
     * read.
     */
    private final Project m_origProject;
    private final MainFrame m_mainFrame;
    /**
     * Set from the Test Center context at the start of migrateProject; receives the device keys
     * written for each test case.
     */
    private PropertyTracker m_propertyTracker;
    /**
     * Created and committed by migrateProject; holds the copied settings and the unique
     * "(migrated)" name.
     */
    private Project m_newProject;
    /**
     * Storage that all generators write into; created once per migration right after the project
     * is committed.
     */
    private AFSProject m_afsProject;
    /**
     * com/<customer package name>/<new project package name>, both lowercased; test cases go under
     * test_cases, resources under actions and states.
     */
    private String m_baseClassPath;
    /**
     * Maps each ResourceBundle or JavaCommand met during script cleanup to its chosen
     * slash-separated class path; checkFilePath scans the values to keep paths unique, and
     * migrateProject later generates a class for each entry.
     */
    private final Map<Object, String> m_resourcePaths = new HashMap<Object, String>();
    /**
     * Paths of test cases, actions and states whose creation failed or threw, shown to the caller
     * through getProblemPaths.
     */
    private final Set<String> m_problemPaths = new HashSet<String>();

    public ProjectMigrate(Project origProject, MainFrame mainFrame) {
        m_origProject = origProject;
        m_mainFrame = mainFrame;
    }

    /**
     * Initialises the Test Center, then under a class-wide lock creates and commits the new
     * project, opens its storage, starts a transaction and migrates, in order, automation test
     * cases, monitoring test cases, the resource libraries reached from them, Java commands and
     * finally the project descriptor, reporting progress from 0 to 100. Returns true whenever it
     * returns; failures go to getProblemPaths, while a project that cannot be committed or stored
     * throws RuntimeException.
     */
    public boolean migrateProject(ProgressListener listener) {
        TestCenterInitializer testCenter = TestCenterInitializer.getInstance();
        testCenter.initialize(m_mainFrame, listener);
        m_propertyTracker = testCenter.getContext().getPropertyTracker();
        // Locks on the class object, so only one migration at a time runs this block across all
        // instances.
        synchronized (ProjectMigrate.class) {
            double progress = 0;
            double progressIncrement = 0;

            m_newProject = new Project(m_origProject.getDataAccess(), m_origProject.getParentCollection(), true);
            // Copies the source project's settings; name, description, compatibility, share code
            // and external management are then overridden.
            m_newProject.fromProject(m_origProject, false);
            m_newProject.setName(m_origProject.getName() + " (migrated)");
            m_newProject.setDescription("migrated from [" + m_origProject.getName() + "]");
            m_newProject.setIs50Compatible(true);
            m_newProject.setShareCode(ShareCodeUtils.generateRandomCode(m_origProject.getCustomerID()));
            m_newProject.setIsManagedExternally(false);
            // Runs after the name is set so the uniqueness check covers the "(migrated)" name.
            checkProjectName();
            // Commit happens before storage is opened, because storage is keyed by the new
            // project's ID, which must be positive.
            m_newProject.getDataAccess().commit();

            try {
                // Waiting failures are only logged; the ID check below is what stops the
                // migration.
                m_newProject.waitAvailable(10);
            } catch (Exception e) {
                Log.error(e);
            }

            if (m_newProject.getID() <= 0) {
                throw new RuntimeException("Project could not be committed");
            }
            // The migrated project's files go to its own storage, opened as the Test Center opens a new project.
            DataAccess dataAccess = m_newProject.getDataAccess();
            try {
                // Storage is opened with the data network, the user's last name and the workspace
                // folder, then a read-write project is created for the new project's ID, the
                // user's ID and the new name.
                m_afsProject = new AFSProjectManager(dataAccess.getDataNetwork(), dataAccess.getMuser().getLastName(),
                        NameUtils.getWorkspaceFolder(dataAccess).getAbsolutePath()).createNewReadWriteProject(m_newProject.getID(),
                        dataAccess.getMuser().getID(), m_newProject.getName());
            } catch (AFSException e) {
                throw new RuntimeException("Project storage could not be created", e);
            }

            // begin transaction for the new project
            m_newProject.getDataAccess().beginTransaction("migrate project");

            m_baseClassPath = "com/" + NameUtils.toPackageName(m_origProject.getCustomer().getName()).toLowerCase() + "/"
                    + NameUtils.toPackageName(m_newProject.getName()).toLowerCase();

            String testCasesClassPath = m_baseClassPath + "/" + "test_cases";
            // Only folders with no parent folder are collected; subfolders are reached through
            // createTestCasesRecurse.
            List<ScriptFolder> oldTopLevelFolders = new ArrayList<ScriptFolder>();
            for (ScriptFolder folder : m_origProject.getScriptFolders()) {
                if (folder.getScriptFolder() == null) {
                    oldTopLevelFolders.add(folder);
                }
            }

            // Progress checkpoints are 5 here, then 10, 20 at most for automation folders, 30, 40
            // at most for monitoring folders, 50, and up to 100 across resource libraries.
            progress = notifyProgress(listener, 5);
            // Runs each migrator in the array, here a single FileMigrator, through the whole
            // sequence below.
            for (Migrator migrator : new Migrator[] { new FileMigrator() }) {
                Set<Scriptset> topLevelScriptsets = new HashSet<Scriptset>();
                Set<Scriptset> topLevelMonitorScriptsets = new HashSet<Scriptset>();
                Set<Scriptset> topLevelRecordPlaybackScriptsets = new HashSet<Scriptset>();
                // Top-level scriptsets are sorted by kind: monitor scriptsets and plain test
                // cases, which are neither test suites nor tied to a resource instance, are
                // migrated below, while any other top-level scriptset is not handed to a migrator
                // here.
                for (Scriptset scriptset : m_origProject.getScriptsets()) {
                    if (scriptset.getScriptFolder() == null) {
                        if (scriptset.getScriptMonitor() != null) {
                            topLevelMonitorScriptsets.add(scriptset);
                        } else if (scriptset.getIsRecordplaybackScript()) {
                            topLevelRecordPlaybackScriptsets.add(scriptset);
                        } else if (!scriptset.getIsTestsuite() && scriptset.getResourceInstance() == null) {
                            topLevelScriptsets.add(scriptset);
                        }
                    }
                }
                // Plain test cases go under base/test_cases/automation; their folder paths follow
                // below it.
                String automationPath = testCasesClassPath + "/" + "automation";
                boolean success = createTestCases(migrator, topLevelScriptsets.toArray(new Scriptset[0]), automationPath);
                progress = notifyProgress(listener, 10);
                // Spreads progress from 10 to 20 over the top-level folders, so 5 folders add 2
                // each; with no folders the loop body never runs.
                progressIncrement = (20 - progress) / oldTopLevelFolders.size();
                for (ScriptFolder oldFolder : oldTopLevelFolders) {
                    // Monitor and record/playback folders are skipped in this pass; monitor
                    // folders are handled in the next one.
                    if (!oldFolder.getIsMonitorScript() && !oldFolder.getIsRecordplaybackScriptFolder()) {
                        success = createTestCasesRecurse(migrator, oldFolder, automationPath);
                    }
                    progress = notifyProgress(listener, progress + progressIncrement);
                }

                String monitoringPath = testCasesClassPath + "/" + "monitoring";
                success = createTestCases(migrator, topLevelMonitorScriptsets.toArray(new Scriptset[0]), monitoringPath);
                progress = notifyProgress(listener, 30);
                // Same spreading for the monitoring pass, from 30 to 40; progress then jumps to
                // 50.
                progressIncrement = (40 - progress) / oldTopLevelFolders.size();
                for (ScriptFolder oldFolder : oldTopLevelFolders) {
                    if (oldFolder.getIsMonitorScript()) {
                        success = createTestCasesRecurse(migrator, oldFolder, monitoringPath);
                    }
                    progress = notifyProgress(listener, progress + progressIncrement);
                }
                progress = notifyProgress(listener, 50);

                // Libraries are gathered only from bundles already recorded while cleaning script
                // XML, so a library that no migrated script touched is not migrated, while each
                // gathered library is migrated whole, including bundles no script referenced.
                Set<ResourceLibrary> resourceLibraries = new HashSet<ResourceLibrary>();
                for (Object o : m_resourcePaths.keySet()) {
                    if (o instanceof ResourceBundle) {
                        ResourceCategory resourceCategory = ((ResourceBundle) o).getResourceCategory();
                        if (resourceCategory != null && resourceCategory.getResourceLibrary() != null) {
                            resourceLibraries.add(resourceCategory.getResourceLibrary());
                        }
                    }
                }

                // progressIncrement is each library's share of what is left and
                // libraryProgressIncrement that share divided by the library's category count; 50
                // points over 2 libraries of 5 categories give 25 and 5.
                progressIncrement = (100 - progress) / resourceLibraries.size();
                for (ResourceLibrary library : resourceLibraries) {
                    double libraryProgressIncrement = progressIncrement / library.getResourceCategorys().length;
                    for (ResourceCategory category : library.getResourceCategorys()) {
                        for (ResourceBundle bundle : category.getResourceBundles()) {
                            String resourcePath = null;
                            // A bundle already recorded keeps its path, so references written into
                            // script XML and the generated class agree; other bundles get a fresh
                            // unique path.
                            if (m_resourcePaths.containsKey(bundle)) {
                                resourcePath = m_resourcePaths.get(bundle);
                            } else {
                                resourcePath = checkResourcePath(bundle);
                            }
                            if (resourcePath != null) {
                                // Types 3 and 4 become actions and types 1 and 2 states; type 5 is
                                // skipped without an error, and any other type is only logged.
                                switch (bundle.getResourceTypeID()) {
                                    case 4:
                                    case 3:
                                        success = createAction(migrator, bundle, resourcePath);
                                        break;
                                    case 1:
                                    case 2:
                                        success = createState(migrator, bundle, resourcePath);
                                        break;
                                    case 5:
                                        break;
                                    default:
                                        Log.error("Unknown resource type: " + bundle.getResourceTypeID());
                                        break;
                                }
                                // Recording a successful bundle makes later checkFilePath calls
                                // treat its path as taken.
                                if (success) {
                                    m_resourcePaths.put(bundle, resourcePath);
                                }
                            } else {
                                Log.error("Could not find path to resource: " + bundle + " [" + bundle.getID() + "]");
                            }
                        }
                    }
                    // Advances once per library by libraryProgressIncrement.
                    progress = notifyProgress(listener, progress + libraryProgressIncrement);
                }

                // Java commands are recorded only during script cleanup, so this must follow the
                // test case passes; each gets an action class at its recorded path.
                for (Object o : m_resourcePaths.keySet()) {
                    if (o instanceof JavaCommand) {
                        String actionPath = m_resourcePaths.get(o);
                        success = createAction(migrator, (JavaCommand) o, actionPath);
                    }
                }

                // Written last so projectDevices already holds every device tracked by earlier
                // steps; the result is not checked.
                migrator.createProjectXML();

            }

            if (listener != null) {
                listener.notifyCompleted();
            }
        }
        return true;
    }

    /**
     * Returns the live set, not a copy; it can hold null when createTestCases fails before any
     * path was built.
     */
    public Set<String> getProblemPaths() {
        return m_problemPaths;
    }

    /**
     * Valid only after migrateProject has created the new project; before that m_newProject is
     * null.
     */
    public String getNewProjectName() {
        return m_newProject.getName();
    }

    /**
     * Reports the progress cast to int, truncating 12.7 to 12, and returns the unrounded value so
     * fractional increments keep adding up.
     */
    private static double notifyProgress(ProgressListener listener, double newProgress) {
        if (listener != null)
            listener.notifyProgress((int) newProgress);
        return newProgress;
    }

    /**
     * Compares case-insensitively with every tracked Project other than the new one and appends "
     * 1", " 2" and so on to the original name until nothing matches; if "X (migrated)" and "X
     * (migrated) 1" exist, the result is "X (migrated) 2". Each retry rescans all projects.
     */
    private void checkProjectName() {
        String originalProjectName = m_newProject.getName();
        String newProjectName = originalProjectName;
        boolean unique = false;
        int append = 1;
        while (!unique) {
            unique = true;
            for (Project project : m_newProject.getDataAccess().getTrackingObjects(Project.class)) {
                if (project.getName() != null && project.getName().equalsIgnoreCase(newProjectName)
                        && !project.equals(m_newProject)) {
                    newProjectName = originalProjectName + " " + (append++);
                    unique = false;
                    break;
                }
            }
        }
        m_newProject.setName(newProjectName);
    }

    /**
     * Appends the folder's package name to path, migrates the folder's scriptsets and then each
     * child folder depth first, so folder A holding folder B ends up as path/<A>/<B>. The result
     * is false if any level failed.
     */
    private boolean createTestCasesRecurse(Migrator migrator, ScriptFolder folder, String path) {
        String myPath = path + "/" + NameUtils.toPackageName(folder.getName());
        boolean success = createTestCases(migrator, folder.getScriptsets(), myPath);
        for (ScriptFolder childFolder : folder.getScriptFolders()) {
            success &= createTestCasesRecurse(migrator, childFolder, myPath);
        }
        return success;
    }

    /**
     * Each scriptset's class path is path plus the package form of its name; failures and
     * exceptions make the result false and add the path to m_problemPaths, but the remaining
     * scriptsets are still tried.
     */
    private boolean createTestCases(Migrator migrator, Scriptset[] scriptsets, String path) {
        boolean success = true;
        String scriptPath = null;
        for (Scriptset scriptset : scriptsets) {
            try {
                String scriptName = scriptset.getName();
                // "1 Login" becomes "tc1 Login" before conversion; an empty name throws here and
                // is handled as a failure by the catch below.
                if (!Character.isLetter(scriptName.charAt(0))) {
                    scriptName = "tc" + scriptName; // All Java classes must start
                                                    // with a letter
                }
                scriptPath = path + "/" + NameUtils.toPackageName(scriptName);
                if (!migrator.createTestCase(scriptset, scriptPath)) {
                    success = false;
                    m_problemPaths.add(scriptPath);
                }
            } catch (Exception e) {
                success = false;
                // When the very first scriptset throws before its path was built, scriptPath is
                // still null and null is added.
                m_problemPaths.add(scriptPath);
                Log.error(e);
            }
        }
        return success;
    }

    /**
     * Turns both a false result and any exception from the migrator into a recorded problem path
     * and a false return.
     */
    private boolean createAction(Migrator migrator, JavaCommand command, String resourcePath) {
        try {
            if (migrator.createAction(command, resourcePath)) {
                return true;
            }
        } catch (Exception e) {
            Log.error(e);
        }
        m_problemPaths.add(resourcePath);
        return false;
    }

    /**
     * Same error handling as the Java command overload, for resource bundles migrated as actions.
     */
    private boolean createAction(Migrator migrator, ResourceBundle bundle, String resourcePath) {
        try {
            if (migrator.createAction(bundle, resourcePath)) {
                return true;
            }
        } catch (Exception e) {
            Log.error(e);
        }
        m_problemPaths.add(resourcePath);
        return false;
    }

    /**
     * Same error handling for resource bundles migrated as states.
     */
    private boolean createState(Migrator migrator, ResourceBundle bundle, String resourcePath) {
        try {
            if (migrator.createState(bundle, resourcePath)) {
                return true;
            }
        } catch (Exception e) {
            Log.error(e);
        }
        m_problemPaths.add(resourcePath);
        return false;
    }

    /**
     * Rewrites a script node tree into the migrated format. At the root, commands inside phone
     * nodes move up to the root; a command is rebuilt from its element instance with position,
     * one-based slot, cleaned branches and helper or resource conversion; any other node has its
     * command children cleaned. Returns the node to use, which may be a new node replacing the
     * input.
     */
    private DataNode cleanupXMLDataRecurse(DataNode scriptNode) {
        if (scriptNode.getCategory().equals("root")) {
            // lift commands out of "phone" nodes to the root
            DataNode[] childNodes = scriptNode.findChildren("phone");
            for (DataNode childNode : childNodes) {
                scriptNode.removeChild(childNode);
                for (DataNode grandChildNode : childNode.findChildren("command")) {
                    scriptNode.removeChild(grandChildNode);
                    // Each command is detached before its cleaned result is attached, because
                    // cleanup may return a different node.
                    scriptNode.addChild(cleanupXMLDataRecurse(grandChildNode));
                }
            }
        } else if (scriptNode.getCategory().equals("command")) {
            // A null element from the factory leaves the command node unchanged.
            ElementInstance element = ElementInstance.elementFactory(scriptNode, true);
            if (element != null) {
                // Description, position and slot come from the ScriptElement with the node's ID in
                // the new project's data access; without one they default to the node name, 0, 0
                // and slot 0.
                int scriptElementID = scriptNode.getInt("ID");
                ScriptElement scriptElement = m_newProject.getDataAccess().findObject(ScriptElement.class,
                        scriptElementID);
                if (scriptElement != null) {
                    element.setDesc(scriptElement.getName());
                    element.setXPos(scriptElement.getXPos());
                    element.setYPos(scriptElement.getYPos());
                    element.setSlotIndex(scriptElement.getSlotNum());
                } else {
                    element.setDesc(scriptNode.getName());
                    element.setXPos(0);
                    element.setYPos(0);
                    element.setSlotIndex(0);
                }
                // SlotNum is one-based, replaces slot_num
                scriptNode.putInt("SlotNum", element.getSlotIndex() + 1);
                scriptNode.getVariables().remove("slot_num");
                BranchObject[] branches = element.getElementBranches();
                DataNode[] branchNodes = scriptNode.findChildren("branch");
                // Branches and branch nodes are paired by index up to the shorter list; each
                // branch node gets the branch's position, is detached, converted according to its
                // helper and resource, cleaned recursively and re-attached.
                for (int i = 0; i < branches.length && i < branchNodes.length; i++) {
                    BranchObject branch = branches[i];
                    branchNodes[i].putInt("Position", branch.getPosition());
                    // deal with child branch nodes first
                    scriptNode.removeChild(branchNodes[i]);
                    ElementHelper branchHelper = InterpreterUtils.findHelper(branch);
                    HelperResource branchResource = findHelperResource(branch);
                    if (branchHelper != null) {
                        DataNode helperNode = findHelperNode(branchNodes[i], branchHelper);
                        // An enabled resource turns the branch's wait into a state reference
                        // through cleanupResourceHelper, with the branch node passed as both
                        // element and helper node; otherwise cleanupHelper refreshes the helper's
                        // media fields.
                        if (branchResource != null && branchResource.getIsResourceEnabled()) {
                            DataNode resourceNode = branchNodes[i].findChild("helper", "HelperResource");
                            branchNodes[i] = cleanupResourceHelper(branchHelper, branchResource, branchNodes[i], resourceNode,
                                    branchNodes[i]);
                        } else {
                            branchNodes[i] = cleanupHelper(branchHelper, helperNode, branchNodes[i]);
                        }
                    }
                    scriptNode.addChild(cleanupXMLDataRecurse(branchNodes[i]));
                }
                // After the branches the element itself is converted: a helper with an enabled
                // resource becomes a state reference, a helper alone is refreshed, a resource
                // without a helper may become an action call, and anything else goes through
                // cleanupCommand.
                ElementHelper helper = InterpreterUtils.findHelper(element);
                HelperResource resource = findHelperResource(element);
                if (helper != null) {
                    DataNode helperNode = findHelperNode(scriptNode, helper);
                    if (resource != null && resource.getIsResourceEnabled()) {
                        DataNode resourceNode = scriptNode.findChild("helper", "HelperResource");
                        scriptNode = cleanupResourceHelper(helper, resource, scriptNode, resourceNode, helperNode);
                    } else {
                        scriptNode = cleanupHelper(helper, helperNode, scriptNode);
                    }
                } else if (resource != null) {
                    DataNode resourceNode = scriptNode.findChild("helper", "HelperResource");
                    scriptNode = cleanupResourceCommand(element, resource, scriptNode, resourceNode);
                } else {
                    // standard command
                    scriptNode = cleanupCommand(element, scriptNode);
                }
            }
        } else {
            for (DataNode childNode : scriptNode.findChildren("command")) {
                scriptNode.removeChild(childNode);
                scriptNode.addChild(cleanupXMLDataRecurse(childNode));
            }
        }
        return scriptNode;
    }

    /**
     * Rewrites macros and Java commands as ExecuteAction nodes that call their generated action
     * class and records the class path in m_resourcePaths; moves a loop's first-branch settings
     * onto the Loop element. A macro or command whose target cannot be found gets an ExecuteAction
     * with an empty path, and other element types come back unchanged.
     */
    private DataNode cleanupCommand(ElementInstance element, DataNode scriptNode) {
        DataAccess dataAccess = m_origProject.getDataAccess();
        ExecuteAction action = null;
        if (element instanceof Macro) {
            Macro macro = (Macro) element;
            int scriptElementID = scriptNode.getInt("ID");
            // The macro's ScriptElement and bundle are looked up in the original project's data
            // access.
            ScriptElement scriptElement = dataAccess.findObject(ScriptElement.class, scriptElementID);
            if (scriptElement != null && scriptElement.getResourceBundle() != null) {
                ResourceBundle macroBundle = scriptElement.getResourceBundle();
                // A bundle referenced again gets the same path, because checkFilePath ignores the
                // bundle's own recorded entry when checking for clashes.
                String macroPath = checkResourcePath(macroBundle);
                action = new ExecuteAction(null, false);
                action.fromDataNode(scriptNode);
                // Timeout -1 and first/last image proof are set on every ExecuteAction built here;
                // slashes become dots to form the class name, so com/x/actions/a/B gives
                // com.x.actions.a.B.
                action.setTimeout(-1);
                action.setPath(macroPath.replace("/", "."));
                action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
                m_resourcePaths.put(macroBundle, macroPath);
            } else {
                action = new ExecuteAction(null, false);
                action.fromDataNode(scriptNode);
                action.setTimeout(-1);
                action.setPath("");
                action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
            }
            // Each macro parameter is copied to the action with its name, value and type flags.
            for (HelperScriptParam src : macro.getHelperScriptParam()) {
                HelperScriptParam dest = action.growHelperScriptParam();
                dest.setName(src.getName());
                dest.setValue(src.getValue());
                dest.setIsBoolean(src.getIsBoolean());
                dest.setIsNumeric(src.getIsNumeric());
                dest.setIsText(src.getIsText());
            }
        } else if (element instanceof JavaCommand) {
            // A Java command's class lives under the actions path of the script that contains it,
            // followed by the command description in package and class form and any uniqueness
            // suffix; description D in scriptset S inside folder F gives base/actions/<F>/<S>/<D
            // package>/<D class>.
            String name = element.getDesc();
            ScriptElement scriptElement = dataAccess.findObject(ScriptElement.class, element.getID());
            String folder = null;
            if (scriptElement != null) {
                folder = getScriptPath(scriptElement.getScript());
            }
            if (folder != null) {
                String path = checkFilePath(folder + "/" + NameUtils.toPackageName(name), name, element);
                action = new ExecuteAction(null, false);
                action.fromDataNode(scriptNode);
                action.setTimeout(-1);
                action.setPath(path.replace("/", "."));
                action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
                m_resourcePaths.put(element, path);
            } else {
                action = new ExecuteAction(null, false);
                action.fromDataNode(scriptNode);
                action.setTimeout(-1);
                action.setPath("");
                action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
            }
        } else if (element instanceof Loop) {
            // Loop settings and each multi-value variable of the first branch are copied onto the
            // Loop element before it is re-serialised.
            Loop loop = (Loop) element;
            BranchLoop branch = null;
            if (loop.getElementBranches().length > 0) {
                branch = (BranchLoop) loop.getElementBranches()[0];
            }
            if (branch != null) {
                loop.setMaxLoopEnabled(branch.getMaxLoopEnabled());
                loop.setMaxLoopCount(branch.getMaxLoopCount());
                loop.setLoopCount(branch.getLoopCount());
                loop.setLoopFixedCount(branch.getFixedLoop());
                Stringtable multi = branch.getMultiValues();
                for (String variableName : multi.keys()) {
                    HelperExpression expression = loop.growHelperExpression();
                    expression.setVariableName(variableName);
                    expression.setVariableValue(multi.get(variableName));
                }
            }
            // The branch node is taken before toDataNode replaces scriptNode, and is then attached
            // to the new node.
            DataNode branchNode = scriptNode.findChild("branch", "BranchLoop");
            scriptNode = loop.toDataNode();
            if (branchNode != null) {
                scriptNode.addChild(branchNode);
            }
        }
        if (action != null) {
            scriptNode = action.toDataNode();
        }
        return scriptNode;
    }

    /**
     * Returns folder/ClassName, adding _1, _2 and so on to both folder and name while another key
     * in m_resourcePaths already holds that path, compared case-insensitively. If a/b/Login
     * belongs to another bundle, the result is a/b_1 plus the class form of Login_1; the key's own
     * entry never counts as a clash.
     */
    private String checkFilePath(String folder, String name, Object resource) {
        String newResourcePath = folder;
        String newResourceName = name;
        boolean unique = false;
        int append = 1;
        while (!unique) {
            unique = true;
            for (Map.Entry<Object, String> entry : m_resourcePaths.entrySet()) {
                if (entry.getValue().equalsIgnoreCase(newResourcePath + "/" + NameUtils.toClassName(newResourceName))
                        && !entry.getKey().equals(resource)) {
                    newResourcePath = folder + "_" + append;
                    newResourceName = name + "_" + (append++);
                    unique = false;
                    break;
                }
            }
        }
        return newResourcePath + "/" + NameUtils.toClassName(newResourceName);
    }

    /**
     * Builds base/actions or base/states, then the library and category chain, then the package
     * form of the bundle name, and makes the result unique with checkFilePath; type 5 and unknown
     * types return null.
     */
    private String checkResourcePath(ResourceBundle resourceBundle) {
        String folderRoot = null;
        switch (resourceBundle.getResourceTypeID()) {
            case 4:
            case 3:
                folderRoot = m_baseClassPath + "/" + "actions";
                break;
            case 1:
            case 2:
                folderRoot = m_baseClassPath + "/" + "states";
                break;
            case 5:
                break;
            default:
                Log.error("Unknown resource type: " + resourceBundle.getResourceTypeID());
                break;
        }
        if (folderRoot != null) {
            String resourceName = resourceBundle.getName();
            if (!Character.isLetter(resourceName.charAt(0))) { // All Java classes must
                                                               // start with a letter
                if (folderRoot.endsWith("states")) {
                    // A state named "3G Home" becomes "s3G Home", an action "a3G Home".
                    resourceName = "s" + resourceName;
                } else if (folderRoot.endsWith("actions")) {
                    resourceName = "a" + resourceName;
                }
            }
            String folder = folderRoot + "/" + getResourcePath(resourceBundle.getResourceCategory()) + "/"
                    + NameUtils.toPackageName(resourceName);
            return checkFilePath(folder, resourceName, resourceBundle);
        }
        return null;
    }

    /**
     * Walks up the parent categories recursively so the path reads library/top category/.../this
     * category, each part in package form, with lib or cat put in front of names that do not start
     * with a letter. Needs a non-null library and non-empty names.
     */
    private String getResourcePath(ResourceCategory resourceCategory) {
        ResourceCategory parentCategory = resourceCategory.getParentResourceCategory();
        String categoryName = resourceCategory.getCategoryname();
        String libraryName = resourceCategory.getResourceLibrary().getName();
        if (!Character.isLetter(categoryName.charAt(0))) {
            categoryName = "cat" + categoryName; // All Java classes must start with a
                                                 // letter
        }
        if (!Character.isLetter(libraryName.charAt(0))) {
            libraryName = "lib" + libraryName; // All Java classes must start with a
                                               // letter
        }
        categoryName = NameUtils.toPackageName(categoryName);
        libraryName = NameUtils.toPackageName(libraryName);
        return (parentCategory != null ? getResourcePath(parentCategory) : libraryName) + "/" + categoryName;
    }

    /**
     * Builds base/actions/<outermost folder>/.../<scriptset> in package form by walking up the
     * folder chain; returns null when the script or its scriptset is null, which cleanupCommand
     * treats as a missing target.
     */
    private String getScriptPath(Script script) {
        String scriptPath = null;
        if (script != null) {
            Scriptset scriptset = script.getScriptset();
            if (scriptset != null) {
                scriptPath = NameUtils.toPackageName(scriptset.getName());
                ScriptFolder folder = scriptset.getScriptFolder();
                while (folder != null) {
                    scriptPath = NameUtils.toPackageName(folder.getName()) + "/" + scriptPath;
                    folder = folder.getScriptFolder();
                }
                scriptPath = m_baseClassPath + "/" + "actions" + "/" + scriptPath;
            }
        }
        return scriptPath;
    }

    /**
     * Normalises a stored resource instance node: for image or text wait helpers it sets the
     * instance's image header ID when present, the version when positive and the format, which is
     * DAT when there is no image header. The description is then reset to the node name and the
     * position to 0, 0 before re-serialising; a node the factory cannot build comes back as is.
     */
    private DataNode cleanupResourceNode(ResourceInstance resourceInstance, DataNode resourceNode) {
        String imageHeaderID = resourceInstance.getImageHeaderID();
        ImageHeader imageHeader = resourceInstance.getImageHeader();
        int imageVersion = 0;
        String imageFormat = "DAT";
        if (imageHeader != null) {
            imageVersion = imageHeader.getVersion();
            imageFormat = imageHeader.getImageFormat();
        }

        ElementInstance element = ElementInstance.elementFactory(resourceNode);
        if (element != null) {
            ElementHelper helper = InterpreterUtils.findHelper(element);
            if (helper != null) {
                if (helper instanceof HelperWaitImage) {
                    HelperWaitImage helperImage = (HelperWaitImage) helper;
                    if (imageHeaderID != null) {
                        helperImage.setImageHeaderId(imageHeaderID);
                    }
                    if (imageVersion > 0) {
                        helperImage.setImageVersion(imageVersion);
                    }
                    if (imageFormat != null && imageFormat.length() > 0) {
                        helperImage.setImageFormat(imageFormat);
                    }
                } else if (helper instanceof HelperWaitText) {
                    HelperWaitText helperText = (HelperWaitText) helper;
                    if (imageHeaderID != null) {
                        helperText.setImageHeaderId(imageHeaderID);
                    }
                    if (imageVersion > 0) {
                        helperText.setImageVersion(imageVersion);
                    }
                    if (imageFormat != null && imageFormat.length() > 0) {
                        helperText.setImageFormat(imageFormat);
                    }
                } else if (helper instanceof HelperWaitAudio || helper instanceof HelperPlayAudio) {
                    // do nothing
                }
            }
            element.setDesc(resourceNode.getName());
            element.setXPos(0);
            element.setYPos(0);
            resourceNode = element.toDataNode();
        }
        return resourceNode;
    }

    /**
     * For an element with an enabled resource, removes the HelperResource node; if the bundle
     * exists and the element is SendKeys or NavTo, the node is replaced with an ExecuteAction
     * calling the bundle's action class and the path is recorded. A missing bundle gives an
     * ExecuteAction with an empty path, while SetVariable and other types keep the node minus the
     * resource helper.
     */
    private DataNode cleanupResourceCommand(ElementInstance element, HelperResource resource, DataNode scriptNode,
            DataNode resourceNode) {
        ExecuteAction action = null;
        DataAccess dataAccess = m_origProject.getDataAccess();
        if (resource != null && resource.getIsResourceEnabled()) {
            int resourceID = resource.getResourceBundleId();
            ResourceBundle resourceBundle = dataAccess.findObject(ResourceBundle.class, resourceID);
            dataAccess.loadCollection(ResourceBundle.class, resourceID);
            scriptNode.removeChild(resourceNode);
            if (resourceBundle != null) {
                if (!(element instanceof SetVariable)) {
                    if (element instanceof SendKeys || (element instanceof NavTo)) {
                        String resourcePath = checkResourcePath(resourceBundle);
                        action = new ExecuteAction(null, false);
                        action.fromDataNode(scriptNode);
                        action.setTimeout(-1);
                        action.setPath(resourcePath.replace("/", "."));
                        action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
                        m_resourcePaths.put(resourceBundle, resourcePath);
                    }
                }
            } else {
                action = new ExecuteAction(null, false);
                action.fromDataNode(scriptNode);
                action.setTimeout(-1);
                action.setPath("");
                action.setProofType(ScriptResultCaptureDescriptor.ScriptResultCaptureType.FIRST_LAST_IMAGE.toString());
            }
        }
        if (action != null) {
            scriptNode = action.toDataNode();
        }
        return scriptNode;
    }

    /**
     * Converts a wait on an image, text or audio resource into a wait on the state class generated
     * for that bundle. Branch nodes become BranchWaitState, WaitImage, WaitText and WaitAudio
     * elements become WaitState, and other elements gain a HelperWaitState child; in each case the
     * path is recorded in m_resourcePaths.
     */
    private DataNode cleanupResourceHelper(ElementHelper helper, HelperResource resource, DataNode elementNode,
            DataNode resourceNode, DataNode helperNode) {
        DataAccess dataAccess = m_origProject.getDataAccess();
        if (resource != null && resource.getIsResourceEnabled()) {
            int resourceID = resource.getResourceBundleId();
            ResourceBundle resourceBundle = dataAccess.findObject(ResourceBundle.class, resourceID);
            dataAccess.loadCollection(ResourceBundle.class, resourceID);
            if (resourceBundle != null
                    && (helper instanceof HelperWaitImage || helper instanceof HelperWaitText || helper instanceof HelperWaitAudio)) {
                // Command children are saved before the node is replaced, since toDataNode below
                // builds a new node without them.
                DataNode[] children = elementNode.findChildren("command");
                elementNode.removeChild(helperNode);
                String resourcePath = checkResourcePath(resourceBundle);
                if (helperNode.getName().startsWith("Branch")) {
                    BranchWaitState branchWaitState = new BranchWaitState(null, null, false);
                    branchWaitState.fromDataNode(helperNode);
                    branchWaitState.setType("BranchWaitState");
                    HelperWaitState helperWaitState = branchWaitState.getHelperWaitState();
                    helperWaitState.setPath(resourcePath.replace("/", "."));
                    // The first-command IDs are read from the old node and written onto the
                    // rebuilt branch node.
                    int firstBranchCommandID = elementNode.getInt("first_branch_command_id");
                    int firstCommandID = elementNode.getInt("first_command_id");
                    elementNode = branchWaitState.toDataNode();
                    for (DataNode childNode : children) {
                        elementNode.addChild(childNode);
                    }
                    elementNode.putInt("first_branch_command_id", firstBranchCommandID);
                    elementNode.putInt("first_command_id", firstCommandID);
                } else if (elementNode.getName().equals("WaitImage") || elementNode.getName().equals("WaitText")
                        || elementNode.getName().equals("WaitAudio")) {
                    WaitState waitState = new WaitState(null, false);
                    waitState.fromDataNode(elementNode);
                    HelperWaitState helperWaitState = waitState.getAlwaysHelperWaitState();
                    helperWaitState.setPath(resourcePath.replace("/", "."));
                    elementNode = waitState.toDataNode();
                } else {
                    HelperWaitState helperWaitState = new HelperWaitState();
                    helperWaitState.setPath(resourcePath.replace("/", "."));
                    elementNode.addChild(helperWaitState.toDataNode());
                }
                m_resourcePaths.put(resourceBundle, resourcePath);
            }
        }
        return elementNode;
    }

    /**
     * Reads image and audio fields from the element node, detaches the old helper node, copies the
     * values that are present (non-null image header ID, positive versions and audio header ID,
     * non-empty formats and raw data) into the helper object, and attaches its new serialisation.
     * Helpers of other types are not re-attached.
     */
    private DataNode cleanupHelper(ElementHelper helper, DataNode helperNode, DataNode elementNode) {
        String imageHeaderID = elementNode.get("ImageHeaderId");
        int imageVersion = elementNode.getInt("ImageVersion");
        String imageFormat = elementNode.getString("ImageFormat");
        String rawImageData = elementNode.getString("RawImageData");
        int audioHeaderID = elementNode.getInt("AudioHeaderId");
        int audioVersion = elementNode.getInt("AudioVersion");
        String audioFormat = elementNode.getString("AudioFormat");
        String rawAudioData = elementNode.getString("RawAudioData");
        elementNode.removeChild(helperNode);
        if (helper instanceof HelperWaitImage) {
            HelperWaitImage helperImage = (HelperWaitImage) helper;
            if (imageHeaderID != null) {
                helperImage.setImageHeaderId(imageHeaderID);
            }
            if (imageVersion > 0) {
                helperImage.setImageVersion(imageVersion);
            }
            if (imageFormat != null && imageFormat.length() > 0) {
                helperImage.setImageFormat(imageFormat);
            }
            if (rawImageData != null && rawImageData.length() > 0) {
                helperImage.setRawImageData(rawImageData);
            }
            elementNode.addChild(helperImage.toDataNode());
        } else if (helper instanceof HelperWaitText) {
            HelperWaitText helperText = (HelperWaitText) helper;
            if (imageHeaderID != null) {
                helperText.setImageHeaderId(imageHeaderID);
            }
            if (imageVersion > 0) {
                helperText.setImageVersion(imageVersion);
            }
            if (imageFormat != null && imageFormat.length() > 0) {
                helperText.setImageFormat(imageFormat);
            }
            if (rawImageData != null && rawImageData.length() > 0) {
                helperText.setRawImageData(rawImageData);
            }
            elementNode.addChild(helperText.toDataNode());
        } else if (helper instanceof HelperWaitAudio) {
            HelperWaitAudio helperAudio = (HelperWaitAudio) helper;
            if (audioHeaderID > 0) {
                helperAudio.setAudioHeaderId(audioHeaderID);
            }
            if (audioVersion > 0) {
                helperAudio.setAudioVersion(audioVersion);
            }
            if (audioFormat != null && audioFormat.length() > 0) {
                helperAudio.setAudioFormat(audioFormat);
            }
            if (rawAudioData != null && rawAudioData.length() > 0) {
                helperAudio.setRawAudioData(rawAudioData);
            }
            elementNode.addChild(helperAudio.toDataNode());
        } else if (helper instanceof HelperPlayAudio) {
            HelperPlayAudio helperAudio = (HelperPlayAudio) helper;
            if (audioHeaderID > 0) {
                helperAudio.setAudioHeaderId(audioHeaderID);
            }
            if (audioVersion > 0) {
                helperAudio.setAudioVersion(audioVersion);
            }
            if (audioFormat != null && audioFormat.length() > 0) {
                helperAudio.setAudioFormat(audioFormat);
            }
            if (rawAudioData != null && rawAudioData.length() > 0) {
                helperAudio.setRawAudioData(rawAudioData);
            }
            elementNode.addChild(helperAudio.toDataNode());
        }
        return elementNode;
    }

    /**
     * Only SetVariable, SendKeys, NavTo, WaitImage, WaitText and FindAndTouch give a resource; the
     * wait and touch types read it through their getAlwaysHelper accessors, and every other
     * element gives null.
     */
    private static HelperResource findHelperResource(ElementInstance element) {
        if (element instanceof SetVariable) {
            return ((SetVariable) element).getHelperResource();
        } else if (element instanceof SendKeys) {
            return ((SendKeys) element).getHelperResource();
        } else if (element instanceof NavTo) {
            return ((NavTo) element).getHelperResource();
        } else if (element instanceof WaitImage) {
            return ((WaitImage) element).getAlwaysHelperWaitImage().getHelperResource();
        } else if (element instanceof WaitText) {
            return ((WaitText) element).getAlwaysHelperWaitText().getHelperResource();
        } else if (element instanceof FindAndTouch) {
            return ((FindAndTouch) element).getAlwaysHelperWaitImage().getHelperResource();
        }
        return null;
    }

    /**
     * Only image and text wait branches are checked, and only when their helper exists; any other
     * branch gives null.
     */
    private static HelperResource findHelperResource(BranchObject branchObject) {
        if (branchObject instanceof BranchWaitImage) {
            if (((BranchWaitImage) branchObject).getHelperWaitImage() != null) {
                return ((BranchWaitImage) branchObject).getHelperWaitImage().getHelperResource();
            }
        } else if (branchObject instanceof BranchWaitText) {
            if (((BranchWaitText) branchObject).getHelperWaitText() != null) {
                return ((BranchWaitText) branchObject).getHelperWaitText().getHelperResource();
            }
        }
        return null;
    }

    /**
     * Finds the helper child named after the helper class for image, text and audio waits; any
     * other helper, HelperPlayAudio included, gives null.
     */
    private DataNode findHelperNode(DataNode scriptNode, ElementHelper helper) {
        if (helper instanceof HelperWaitImage) {
            return scriptNode.findChild("helper", "HelperWaitImage");
        } else if (helper instanceof HelperWaitText) {
            return scriptNode.findChild("helper", "HelperWaitText");
        } else if (helper instanceof HelperWaitAudio) {
            return scriptNode.findChild("helper", "HelperWaitAudio");
        }
        return null;
    }

}
