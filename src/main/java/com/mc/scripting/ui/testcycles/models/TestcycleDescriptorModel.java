package com.mc.scripting.ui.testcycles.models;

import com.mc.afsutils.JavaParseUtils;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;
import com.mc.api.testcycle.codegen.InterpretedTestCycleParser;
import com.mc.api.testcycle.codegen.InterpretedTestCycleXMLGenerator;
import com.mc.api.testcycle.codegen.InterpretedTestCycleXMLParser;
import com.mc.api.util.NameUtils;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Testcycle;
import com.mc.scripting.ui.automation.models.JavaTestcaseModel;
import com.mc.scripting.ui.common.models.DescriptorModel;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.TestcycleContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.VisualScriptGen;
import com.mc.ui.framework.controllers.DataManager;
import com.mc.ui.framework.controllers.DataOperation;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory representation of an XML testcycle and Java testcase descriptor
 * 
 */
public class TestcycleDescriptorModel extends FileCollectionModel implements TestcycleContainer {
    // Structural //
    protected final FolderObject m_modelFolder;
    /**
     * All data access in this model goes through this project's context, both the data manager and
     * the device manager.
     */
    protected final ProjectModel m_project;

    // Associated Files //
    protected JavaTestcaseModel m_javaTestcycle;
    /**
     * Null until doLoadContent succeeds; methods that read it, such as retrieveTestcases and
     * getScriptVariables, need the content to be loaded first.
     */
    protected DescriptorModel m_xmlDecriptor;

    // Decriptor Data - testcycle.java //
    /**
     * The model for editing the testcycle in the java editor
     */
    protected InterpretedTestCycleParser m_parsedTestcycleJava = null;

    // Testcycle.xml Data //
    /**
     * The model for editing the testcycle in the testcycle editor
     */
    protected InterpretedTestCycleXMLParser m_parsedTestcycleXML = null;

    /**
     * The ID of the ob run test-cycle
     */
    protected int m_obTestcycleID = 0;

    /**
     * The testcycle content
     */
    protected String m_content = "<root></root>";

    /**
     * The collection of device MCDs that this testcase applies to
     */
    protected Collection<Integer> m_primaryDevices = Collections.emptySet();

    /**
     * The maps of secondary devices, keyed by device MCD.
     */
    protected Map<Integer, Map<String, Integer>> m_secondaryDeviceMaps = new HashMap<Integer, Map<String, Integer>>();

    /** Script variables **/
    // Script variable cache
    protected Collection<ScriptParameter<?>> m_testcycleVariables = null;
    

    /**
     * Creates a new testcycle descriptor model
     * 
     * @param parentFolder
     *            The folder that holds this testcycle
     * @param parentProject
     *            The project that this testcycle is in
     */
    protected TestcycleDescriptorModel(FolderObject parentFolder, ProjectModel parentProject) {
        // The constructor only records the folder and project; files are read later in
        // doLoadContent.
        super(parentProject);

        m_modelFolder = parentFolder;
        m_project = parentProject;
    }
    
    

    @Override
    public Collection<Integer> getPrimaryDevices() {
		return m_primaryDevices;
	}
    

    public Map<String, Integer> getSecondaryDeviceMap(int primaryDeviceMCD) {
		Map<String, Integer> result = m_secondaryDeviceMaps.get(primaryDeviceMCD);
		// Returns a copy so callers cannot change the stored map; a device with no map yields an
		// empty map, never null.
		return result != null ? CollectionUtils.copySyncronous(result) : Collections.<String,Integer>emptyMap();
	}


	public Map<Integer, Map<String, Integer>> getSecondaryDeviceMaps() {
		return CollectionUtils.copySyncronous(m_secondaryDeviceMaps);
	}
	
    @Override
    public Collection<String> retrieveTestcases() throws ParserException {
        InterpretedTestCycleXMLParser parser = new InterpretedTestCycleXMLParser();
        // Parses the XML on disk each time rather than using the cached parser, so it reflects the
        // current file content.
        parser.parse(m_xmlDecriptor.getContent());

        return parser.getTestcases();
    }


    public void setPrimaryDevices(Collection<Integer> devices) {
        // Check inputs
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }

        // The collection is stored as given, not copied, and is written out straight away, so
        // every set causes a disk write.
        m_primaryDevices = devices;

        // Generate models to disk
        generateToDisk();
    }

    public void setSecondaryDeviceMaps(Map<Integer, Map<String, Integer>> deviceMaps) {
        // Check inputs
        if (deviceMaps == null) {
            throw new IllegalArgumentException("No device maps specified");
        }

        // As with the primary devices, the map is stored by reference and immediately regenerated
        // to disk.
        m_secondaryDeviceMaps = deviceMaps;

        // Generate models to disk
        generateToDisk();
    }

    /**
     * @return The XML
     */
    public String getContent() {
        return m_content;
    }

    /**
     * Set and save the testcycle xml and send to disk.
     * 
     * @param newContent
     */
    public void setContent(String newContent) {
        // A null value is not checked here and is passed to the XML generator as is.
        m_content = newContent;

        // Generate models to disk
        generateToDisk();
    }
    

    /**
     * Get the testcycle ob ID
     * 
     * @return the ID
     */
    public int getTestcycleID() {
        return m_obTestcycleID;
    }

    /**
     * Update the testcycle ob with the new information.
     */
    public void updateObTestcycle() {
        // Get data manager
        DataManager dataManager = m_project.getContext().getDataManager();

        // Create a data operation and edit the testcycle
        DataOperation dataOperation = dataManager.createDataOperation("update testcycle path");
        // The update runs inside a data operation and applies only when commit is called below.
        dataOperation.addDataUpdate(new Runnable() {
            @Override
            public void run() {
                // Variables
                DataAccess dataAccess = m_project.getContext().getDataAccess();
                Testcycle testcycle = dataAccess.findObject(Testcycle.class,
                        m_obTestcycleID);
                String name = TestcycleDescriptorModel.this.getName();
                String path = NameUtils.retrieveClasspath("src",
                		TestcycleDescriptorModel.this.getRelativePath());
                // A missing ob record (for example when the ID is still 0) or a null name or path
                // makes both flags false, so nothing is written.
                boolean nameChanged = (testcycle != null) && (name != null)
                        && !name.equals(testcycle.getName());
                boolean pathChanged = (testcycle != null) && (path != null)
                        && !path.equals(testcycle.getPath());

                // Only edit if name or path has changed
                if (nameChanged || pathChanged) {
                    // Name and path are always written together, even if only one of them changed.
                    testcycle.setName(name);
                    testcycle.setPath(path);
                }
            }
        });
        dataOperation.commit();
    }

    @Override
    public Collection<ScriptParameter<?>> getScriptVariables() {
        // If not cached, parse and cache
        if (m_testcycleVariables == null) {
            // The cache is cleared on reload but not by generateToDisk or setContent, so it can
            // hold variables from older XML until the next load.
            m_testcycleVariables = VisualScriptGen.parseXMLForVariables(m_xmlDecriptor.getContent());
        }

        // Returns a copy so callers cannot change the cached collection.
        return CollectionUtils.copySyncronous(m_testcycleVariables);
    }

    @Override
	public void setScriptVariables(Collection<ScriptParameter<?>> variables) {
		// Check inputs
		if (variables == null) {
			throw new IllegalArgumentException("No variables specified");
		}
		
		// Save cache
		m_testcycleVariables = variables;
		
		// Save generated XML to file
		saveVariablesToFile(variables);
	}
    
    @Override
    public Collection<ScriptParameter<?>> getParameters() {
        // Testcycles take no parameters; setParameters below discards whatever it is given.
        return Collections.emptySet();
    }

    @Override
    public void setParameters(Collection<ScriptParameter<?>> parameters) throws GeneratorException {
    	// Ignore
    }
    
    public FileModel getDescriptorXML() {
        return m_xmlDecriptor;
    }

    @Override
    public String getName() {
        String filename = m_javaTestcycle.getName();

        // If the name has an extension, remove it
        if (filename.contains(".")) {
            // Strips only the last extension, so "a.b.java" gives "a.b". Throws if the java model
            // has not been loaded yet.
            return filename.substring(0, filename.lastIndexOf("."));
        } else {
            return filename;
        }
    }

    @Override
    public String getRelativePath() {
        return m_modelFolder.getRelativePath();
    }

    @Override
    public String getScriptClass() {
        return m_javaTestcycle.getScriptClass();
    }

    @Override
    public FileModel getDescriptorFile() {
        return m_javaTestcycle;
    }

    @Override
    public String toString() {
        return "[Testcycle descriptor: " + getName() + "]";
    }

    /**
     * Order matters: the java file is parsed first because it names the XML implementation file,
     * and the XML is then parsed to fill in devices, ID and content.
     */
    @Override
    protected void doLoadContent(ProgressListener progressListener) throws IOException {
        // Get the java file
        FileObject testcaseJavaFile = m_modelFolder.getFirstChildByExtention("java");

        // If the java file exists, load it in and get the xml as well
        if ((testcaseJavaFile != null) && testcaseJavaFile.exists()) {
            // Get java model
            m_javaTestcycle = JavaTestcaseModel.load(testcaseJavaFile, m_project);

            // Load the parser for java
            m_parsedTestcycleJava = new InterpretedTestCycleParser(m_javaTestcycle.getFile()
                    .getFileHandle());

            // Parse java to find the test cycle model.
            parseJavaDescriptor();

            // Find the xml descriptor
            FileObject testcycleXmlFile = m_modelFolder.getFirstChildByName(m_parsedTestcycleJava
                    .getImplementationFileName());

            // The message always prints "null", because this branch only runs when the file is
            // null.
            if (testcycleXmlFile == null) {
                throw new IllegalStateException(" Testcase XML file doesn't exist ("
                        + testcycleXmlFile + ")");
            }

            // Get the xml descriptor
            m_xmlDecriptor = DescriptorModel.load(testcycleXmlFile.getFile(), this, m_project);

            // Gives an empty file the minimal root so the XML parser has something valid to read.
            if (m_xmlDecriptor.isEmpty()) {
                // Set the default content for the testcycle
                m_xmlDecriptor.setContent("<root></root>");
            }

            // Get the xml parser
            m_parsedTestcycleXML = new InterpretedTestCycleXMLParser();

            // Parse testcycle xml
            parseXMLDescriptor();

            // Reset script variable cache
            m_testcycleVariables = null;

            // Track files
            trackFile(m_javaTestcycle);
            // Both files are tracked so that changes to either one reach the listeners below.
            trackFile(m_xmlDecriptor);

            // Listen for changes in java file so that we can reload descriptors when java changes
            m_javaTestcycle.addListener(new FileListener() {
                @Override
                public void contentChanged() {
                    // A java change reloads only the XML descriptor; the java parser is not run
                    // again here.
                    updateDescriptor();
                    fireDescriptorChanged();
                }

                @Override
                public void fileRemoved() {
                    // Removing the java file removes the whole collection, while removing the XML
                    // file is ignored.
                    handleCollectionRemoved();
                    fireCollectionRemoved();
                }

                @Override
                public void modelUnloaded() {
                }
            });

            // Listen for changes in xml
            m_xmlDecriptor.addListener(new FileListener() {
                @Override
                public void contentChanged() {
                    updateDescriptor();
                    fireDescriptorChanged();
                }

                @Override
                public void fileRemoved() {
                }

                @Override
                public void modelUnloaded() {
                }
            });
        } else {
            // If we can't find a java descriptor, just bail
            throw new IllegalStateException(m_modelFolder + ": does not contain java descriptor file");
        }
    }

    @Override
    public boolean generateToDisk() {
        // Create generator
        try {
            // Builds the XML from the in-memory content, devices and ob ID, so these fields must
            // already reflect the last parse or any later edits.
            InterpretedTestCycleXMLGenerator testcycleGenerator = new InterpretedTestCycleXMLGenerator(
                    m_modelFolder.getAFSDirectory(), m_content, m_primaryDevices,
                    m_secondaryDeviceMaps, m_obTestcycleID);

            // Generate new xml
            String newContent = testcycleGenerator.generate();

            // Write xml to file
            return m_xmlDecriptor.setContent(newContent);
        } catch (GeneratorException e) {
            // The checked generator failure is wrapped so that setters which call this do not need
            // a throws clause.
            throw new RuntimeException("Unable to generate model", e);
        }
    }

    @Override
    public boolean tracksFile(String absolutePath) {
        // A plain prefix test, so a sibling folder whose path starts with this folder's path, such
        // as "tc" and "tc2", also matches.
        return absolutePath.startsWith(m_modelFolder.getAbsolutePath());
    }

    /**
     * Update and parse the xml descriptor. Should only be called on load or when a file change
     * occurs.
     * 
     * @throws IOException
     */
    protected void parseXMLDescriptor() throws IOException {
        // Parse the content
        try {
            // Parser failures are rethrown as IOException carrying only the message; the original
            // exception is not chained.
            m_parsedTestcycleXML.parse(m_xmlDecriptor.getContent());
        } catch (ParserException e) {
            throw new IOException("Caught parser exception: " + e.getMessage());
        }

        // Trigger model data changes
        m_primaryDevices = m_parsedTestcycleXML.getDevices();
        m_secondaryDeviceMaps = m_parsedTestcycleXML.getSecondaryDeviceMaps();
        m_obTestcycleID = m_parsedTestcycleXML.getObTestcycleID();
        m_content = m_parsedTestcycleXML.getContent();
    }

    /**
     * Update and parse the java descriptor. Should only be called on load or when a file change
     * occurs.
     * 
     * @throws IOException
     */
    protected void parseJavaDescriptor() throws IOException {
        // Parse the content
        try {
            // Get the text
            String javaCode = JavaParseUtils.readJavaCode(m_javaTestcycle.getFile());

            // Get AST for java code
            JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(m_javaTestcycle.getFile());

            // Parse it
            m_parsedTestcycleJava.parse(compiledUnit, javaCode);
        } catch (Exception e) {
            // Any failure, including runtime exceptions from reading or building the AST, is
            // reported as IOException.
            throw new IOException("Caught parser exception: " + e.getMessage());
        }
    }

    /**
     * Cleans up resources used by this file collection. This method must be called by subclasses
     * when the collection is deleted, and must be called before children FileModels are deleted to
     * ensure that they are unloaded and saved to disk.
     */
    @Override
    protected void handleCollectionRemoved() {
        super.handleCollectionRemoved();

        // Guarded so that a second call, or a call before content is loaded, does not unload the
        // children again or touch null models.
        if (m_contentLoaded) {
            // Unload children
            m_javaTestcycle.unloadModel();
            m_xmlDecriptor.unloadModel();

            m_contentLoaded = false;
        }
    }

    protected void updateDescriptor() {
        // Reload xml
        try {
            // Failures are logged and not thrown, so a failed read is still followed by a parse of
            // whatever content the descriptor holds.
            m_xmlDecriptor.updateContent();
        } catch (IOException e) {
            Log.error("Unable to update descriptor content", e);
        }

        // Reset script variable cache
        m_testcycleVariables = null;

        // Parse new xml
        try {
            parseXMLDescriptor();
        } catch (IOException e) {
            Log.error("Unable to parse descriptor content", e);
        }
    }

    protected void saveVariablesToFile(Collection<ScriptParameter<?>> variables) {
        // Write variables to xml
        ParserException.setFileName(m_xmlDecriptor.getAbsolutePath());
        String xml = VisualScriptGen.generateXML(m_xmlDecriptor.getContent(), variables, false);
        ParserException.clear();

        // Replace descriptor xml
        m_xmlDecriptor.setContent(xml);
    }

    /**
     * Creates a testcycle descriptor model for a folder. The content is not loaded.
     * 
     * @param parentFolder
     *            The FolderObject that holds this testcycle. Cannot be null.
     * @param parentProject
     *            The ProjectModel that holds this testcycle. Cannot null.
     * 
     * @return A temporary model for this descriptor
     */
    public static TestcycleDescriptorModel load(FolderObject parentFolder, ProjectModel parentProject) {
        // Check inputs
        if (parentFolder == null) {
            throw new IllegalArgumentException("No parent folder specified");
        }
        if (parentProject == null) {
            throw new IllegalArgumentException("No parent project specified");
        }

        // Create new testcycle model
        TestcycleDescriptorModel newTestcycleModel = new TestcycleDescriptorModel(parentFolder,
                parentProject);

        // Nothing is loaded here; doLoadContent must run before name, descriptor or variables are
        // read.
        return newTestcycleModel;
    }

	@Override
	protected FolderObject getFolder() {
		return m_modelFolder;
	}
}
