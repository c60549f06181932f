/*
 * Models an interpreted test case kept in one folder as a Java source file, an XML descriptor
 * named by that Java file, and an optional Metadata.xml. doLoadContent finds and parses the Java
 * file for parameters and guid, then loads the XML descriptor and metadata, sets up schedule
 * support, reads script variables from the XML, tracks the files and adds listeners that re-parse
 * everything when any of them changes. The setters for variables, guid and parameters call
 * generateToDisk, which rebuilds the descriptor XML from the variables and scheduling flag and
 * then regenerates the Java source. In MAM mode, metadata is rebuilt from the descriptor XML, and
 * the metadata file is created, checked out and checked in through AFS when needed.
 */
package com.mc.scripting.ui.automation.models;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSFile;
import com.mc.afsutils.JavaParseUtils;
import com.mc.api.common.codegen.EmptyFileXMLGenerator;
import com.mc.api.common.codegen.exception.GeneratorException;
import com.mc.api.common.java_parser.JavaCompilationUnit;
import com.mc.api.script.ScriptParameter;
import com.mc.api.testcase.codegen.InterpretedTestCaseGenerator;
import com.mc.api.testcase.codegen.InterpretedTestCaseParser;
import com.mc.api.testcase.codegen.MetadataParser;
import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.ParserException;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.CommonUtils;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.models.DescriptorModel;
import com.mc.scripting.ui.common.models.ExcludeFromCopyContainer;
import com.mc.scripting.ui.common.models.FileCollectionModel;
import com.mc.scripting.ui.common.models.FileModel;
import com.mc.scripting.ui.common.models.InterpretedScriptContainer;
import com.mc.scripting.ui.common.models.ScheduleContainer;
import com.mc.scripting.ui.common.models.ScheduleModelBase;
import com.mc.scripting.ui.common.models.TestcaseContainer;
import com.mc.scripting.ui.common.models.filesystem.FileObject;
import com.mc.scripting.ui.common.models.filesystem.FolderObject;
import com.mc.scripting.ui.common.models.listeners.FileListener;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.models.scheduling.ScheduleData;
import com.mc.scripting.ui.common.models.scheduling.ScheduleSupport;
import com.mc.scripting.ui.common.utils.VisualScriptGen;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Test case model
 */
public class InterpretedTestcaseModel extends FileCollectionModel implements TestcaseContainer, InterpretedScriptContainer,
																			 ScheduleContainer, ExcludeFromCopyContainer {
	/**
	 * Folder holding the test case files; tracksFile treats any path that starts with its absolute
	 * path as belonging to this model.
	 */
	protected final FolderObject m_modelFolder;
	protected final ProjectModel m_project;

	/**
	 * These models stay null until doLoadContent runs, so the accessors and generateToDisk need
	 * content to be loaded first.
	 */
	protected       JavaTestcaseModel     m_javaTestcase;
	protected       DescriptorModel       m_xmlDecriptor;
	/**
	 * Null when the folder has no Metadata.xml; checkAndGenerateMetaFile creates and assigns it
	 * later.
	 */
	protected       DescriptorModel       m_xmlMetadata;
	protected       ScheduleSupport		  m_scheduleSupport;

	/**
	 * Created in doLoadContent over the Java file handle and reused by every later parseDescriptor
	 * call.
	 */
	protected       InterpretedTestCaseParser m_parsedDescriptor = null;

	protected Collection<ScriptParameter<?>> m_parameters     = Collections.emptySet();
	/**
	 * Null until parseTestCaseXML reads the descriptor, and refreshed each time updateDescriptor
	 * runs.
	 */
	protected Collection<ScriptParameter<?>> m_scriptVariables = null;

	protected String  m_guid        = null;

	protected InterpretedTestcaseModel(FolderObject parentFolder, ProjectModel project) {
		super(project);
		m_modelFolder = parentFolder;
		m_project = project;
	}

	public String getDescriptor() {
		return m_xmlDecriptor.getContent();
	}

	public FileModel getTestcaseXML() {
		return m_xmlDecriptor;
	}

	public JavaTestcaseModel getJavaTestcase() {
		return m_javaTestcase;
	}

	/**
	 * Set testcase XML descriptor content to new value
	 * 
	 * @param newDescriptor new testcase XML descriptor content
	 */
	public void setDescriptor(String newDescriptor) {
		m_xmlDecriptor.setContent(newDescriptor);
		if(CommonUtils.isMAMMode()){
			// Here metadata is built from the raw new content, while generateToDisk first passes
			// the content through VisualScriptGen.generateXML.
			generateMetaData(newDescriptor);
		}
	}

	public String getMetaDataContent() {
		if (m_xmlMetadata != null) {
			return m_xmlMetadata.getContent();
		}

		return null;
	}

	public FileModel getMetadataFileModel() {
		return m_xmlMetadata;
	}

	public void setMetadataContent(String newMetadataContent) {
		if (m_xmlMetadata != null) {
			m_xmlMetadata.setContent(newMetadataContent);
		}
	}

	@Override
	public String getName() {
		String filename = m_javaTestcase.getName();
		// lastIndexOf strips only the last extension, so "a.b.java" gives "a.b" and "Login.java"
		// gives "Login".
		if (filename.contains(".")) {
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
		return m_javaTestcase.getScriptClass();
	}

	@Override
	public Collection<ScriptParameter<?>> getScriptVariables() {
		return CollectionUtils.copySyncronous(m_scriptVariables);
	}

	@Override
	public void setScriptVariables(Collection<ScriptParameter<?>> variables) {
		// Null is rejected before anything is stored or regenerated.
		if (variables == null) {
			throw new IllegalArgumentException("No variables specified");
		}
		m_scriptVariables = variables;
		// Each setter rebuilds both the descriptor XML and the Java source from the whole current
		// state.
		generateToDisk();
	}

	/**
	 *
	 * @param guid new guid of the script
	 */
	@Override
	public void setGuid(String guid) {
		m_guid = guid;
		generateToDisk();
	}

    @Override
    public Collection<ScriptParameter<?>> getParameters() {
	return m_parameters != null ? m_parameters : Collections.<ScriptParameter<?>>emptySet();
    }

    @Override
    public void setParameters(Collection<ScriptParameter<?>> parameters) {
	if (parameters == null) {
	    throw new IllegalArgumentException("No parameters specified");
	}
	m_parameters = parameters;
	generateToDisk();
    }

	@Override
	public String getGuid() {
		return m_guid;
	}

	@Override
	public FileModel getDescriptorFile() {
		// no separate file stores the script descriptor (parameters),
		// the java file holds it
		return m_javaTestcase;
	}

	@Override
	public boolean isSchedulingEnabled() {
		return m_scheduleSupport.isSchedulingEnabled();
	}

	public void setSchedulingEnabled(boolean enabled) {
		m_scheduleSupport.setSchedulingEnabled(enabled);
	}

	@Override
	public Collection<? extends FileModel> getCopyExclusions() {
		// The schedule model is the one file left out when this test case is copied.
		return Arrays.asList(m_scheduleSupport.getScheduleModel());
	}

	@Override
	public ScheduleModelBase getScheduleModel() {
		return m_scheduleSupport.getScheduleModel();
	}

	public ScheduleData getScheduleData() {
		return m_scheduleSupport.getScheduleData();
	}

	@Override
	public void setScheduleData(ScheduleData scheduleData) {
		m_scheduleSupport.setScheduleData(scheduleData);
	}

	//Does not really write any resource to disk, it just modifies current resources
	@Override
	public boolean generateToDisk() {
		// The descriptor path is set on ParserException only while generateXML runs, and is
		// cleared right after it.
		ParserException.setFileName(m_xmlDecriptor.getAbsolutePath());
		String xml = VisualScriptGen.generateXML(m_xmlDecriptor.getContent(), m_scriptVariables, m_scheduleSupport.isSchedulingEnabled());
		ParserException.clear();

		// Metadata uses the freshly generated XML, and it is built before the descriptor content
		// is replaced.
		if (CommonUtils.isMAMMode()) {
			generateMetaData (xml);
		}
		m_xmlDecriptor.setContent(xml);

		try {
			String className = getName();
			// The Java source is generated in the parent of the model folder's AFS directory,
			// using the class name from getName, the descriptor file name as the implementation
			// file, the current parameters and the guid.
			InterpretedTestCaseGenerator testCaseGenerator = new InterpretedTestCaseGenerator(m_modelFolder.getAFSDirectory().getParentDirectory(),
																										  className, m_xmlDecriptor.getName(),
																										  m_parameters, false, Collections.<String, String>emptyMap(), null, null, m_guid);
			String newContent = testCaseGenerator.generate();
			// The result is whatever the Java model's setContent reports.
			return m_javaTestcase.setContent(newContent);
		} catch (GeneratorException e) {
			// GeneratorException is wrapped as unchecked, so the setters that call generateToDisk
			// declare no checked exception.
			throw new RuntimeException("Unable to gerate model", e);
		}
	}


	@Override
	public void trackFile(FileModel file) {
		super.trackFile(file);
	}

	@Override
	public void untrackFile(FileModel file) {
		super.untrackFile(file);
	}

	@Override
	public void fireDescriptorChanged() {
		super.fireDescriptorChanged();
	}

	@Override
	public boolean tracksFile(String fullPath) {
		return fullPath.startsWith(m_modelFolder.getAbsolutePath());
	}

	@Override
	public String toString() {
		return "[Interpreted testcase: " + getName() + "]";
	}

	@Override
	protected void doLoadContent(ProgressListener progressListener) throws IOException {
		// the XML descriptor and test code should be at the top level of the
		// model folder
		FileObject testcaseJavaFile = m_modelFolder.getFirstChildByExtention("java");
		if (testcaseJavaFile == null || !testcaseJavaFile.exists()) {
			throw new IllegalStateException(m_modelFolder + ": does not contain java descriptor file");
		}

		m_javaTestcase = JavaTestcaseModel.load(testcaseJavaFile, m_project);
		// The Java file has to be parsed before the XML lookup, because the implementation file
		// name used on the next step comes from this parser.
		m_parsedDescriptor = new InterpretedTestCaseParser(m_javaTestcase.getFile().getFileHandle());
		parseDescriptor();

		// the XML file name comes from the java parser
		FileObject testcaseXmlFile = m_modelFolder.getFirstChildByName(m_parsedDescriptor.getImplementationFileName());
		if (testcaseXmlFile == null) {
			throw new IllegalStateException(" Testcase XML file doesn't exist (" + testcaseXmlFile + ")");
		}
		m_xmlDecriptor = DescriptorModel.load(testcaseXmlFile.getFile(), this, m_project);
		if (m_xmlDecriptor.isEmpty()) {
			// An empty descriptor gets a bare root element, so later XML parsing and generation
			// have a document to work on.
			m_xmlDecriptor.setContent("<root></root>");
		}

		FileObject metaDataXmlFile = m_modelFolder.getFirstChildByName("Metadata.xml");
		if (metaDataXmlFile != null) {
			m_xmlMetadata = DescriptorModel.load(metaDataXmlFile.getFile(), this, m_project);
			if (m_xmlMetadata.isEmpty()) {
				m_xmlMetadata.setContent("<root></root>");
			}
		}
		else {
			m_xmlMetadata = null;
		}

		// Schedule support is created only after the descriptor models exist; after it,
		// parseTestCaseXML fills m_scriptVariables from the descriptor.
		m_scheduleSupport = new ScheduleSupport(m_project, this, m_modelFolder);
		m_scheduleSupport.parseDescriptor();
		parseTestCaseXML();

		// Tracking happens only after all parsing has succeeded, so a load that throws leaves no
		// files tracked.
		trackFile(m_javaTestcase);
		trackFile(m_xmlDecriptor);
		if (m_xmlMetadata != null) {
			trackFile(m_xmlMetadata);
		}

		// An edit to the Java file re-parses the descriptor, schedule and Java code; removing the
		// file tears down the whole collection.
		m_javaTestcase.addListener(new FileListener() {
			@Override
			public void contentChanged() {
				updateDescriptor();
				fireDescriptorChanged();
			}

			@Override
			public void fileRemoved() {
				handleCollectionRemoved();
				fireCollectionRemoved();
			}

			@Override
			public void modelUnloaded() {
			}
		});
		// For the XML descriptor only content edits are handled; its removal does nothing here.
		m_xmlDecriptor.addListener(new FileListener() {
			@Override
			public void contentChanged() {
				updateDescriptor();
				fireDescriptorChanged();
			}

			@Override
			public void modelUnloaded() {
			}

			@Override
			public void fileRemoved() {
			}
		});

		if (m_xmlMetadata != null) {
			m_xmlMetadata.addListener(new FileListener() {
				@Override
				public void contentChanged() {
					updateDescriptor();
					fireDescriptorChanged();
				}

				@Override
				public void modelUnloaded() {
				}

				@Override
				public void fileRemoved() {
				}
			});
		}
	}

	/**
	 * Builds one text buffer per device implementation, keyed by the first entry of that
	 * implementation's collection, plus "Unpartitioned" and "All". The parser fills them from the
	 * regenerated XML, using "All" as the default bucket. Only the per-implementation buffers are
	 * returned. For example, implementations {k: ["X", "Y"]} give a result with the single key
	 * "X". Each value is cast to List, so a non-List collection throws ClassCastException.
	 */
	public Hashtable <String,String> getTimerList() {

		String xml = VisualScriptGen.generateXML(m_xmlDecriptor.getContent(), m_scriptVariables, m_scheduleSupport.isSchedulingEnabled());
		ParserException.clear();

		MetadataParser metaParserGenerator = new MetadataParser();

		Map<String, Collection<String>> implementations = m_project.getDeviceImplementation();
		Hashtable <String, StringBuffer> internalResult = new Hashtable<String, StringBuffer> ();
		internalResult.put ("Unpartitioned", new StringBuffer());
		internalResult.put ("All", new StringBuffer());

		for (String key : implementations.keySet()) {
			internalResult.put (((List<String>) implementations.get(key)).get(0).toString(), new StringBuffer ());
		}

		metaParserGenerator.getTimerListFromXML(xml, m_project.getFileSystem().getRoot().getFileHandle(), internalResult, "All");

		Hashtable <String,String> result = new Hashtable <String,String> ();
		for (String key : internalResult.keySet ()) {
			if (key.equals ("Unpartitioned") || key.equals ("All")) continue;
			StringBuffer value = internalResult.get (key);
			result.put (key, value.toString());
		}

		return result;
	}

	/**
	 * The public variant regenerates the descriptor XML from the current state before building
	 * metadata.
	 */
	public void generateMetaData() {
		String xml = VisualScriptGen.generateXML(m_xmlDecriptor.getContent(), m_scriptVariables, m_scheduleSupport.isSchedulingEnabled());
		ParserException.clear();

		generateMetaData(xml);
	}

	private void generateMetaData(String testCaseXML) {
		MetadataParser metaParserGenerator = new MetadataParser();
		metaParserGenerator.setProjectID(m_project.getAFSProject().getProjectID());
		metaParserGenerator.setProjectName(m_project.getName());
		metaParserGenerator.setAuthor(m_project.getAFSProject().getUserName());
		// Type and node count are fixed values, not read from the project.
		metaParserGenerator.setMetaType("http");
		metaParserGenerator.setNodes(1);

		// device details are taken from the first device of the project, if any
		try {
			// Any failure while looking up the device is swallowed, so metadata is still
			// generated, just without a device ID or name.
			if (m_project.getDeviceMCDs() != null && !m_project.getDeviceMCDs().isEmpty()) {
				int mcd = m_project.getDeviceMCDs().iterator().next();
				metaParserGenerator.setDeviceID(Integer.toString (mcd));
				metaParserGenerator.setDeviceName(m_project.getContext().getDeviceManager().getDevice(mcd).getDeviceName());
			}
		}
		catch (Exception ex) {

		}

		String tcPath = m_xmlDecriptor.getRelativePath();
		// Finds "/PROJECT_NAME/" case-insensitively, with spaces in the project name turned into
		// underscores; the +1 skips the leading slash. For "/root/My_Proj/tests/Login/Login.xml"
		// and the project "My Proj", indexOf gives 5, so the substring starts at 6. When the
		// segment is absent, indexOf gives -1, so the index becomes 0 and the full path is kept.
		int indexOfProjectName = tcPath.toUpperCase ().indexOf ("/" + m_project.getName().replace (' ', '_').toUpperCase () + "/") + 1;
		String metaXML = null;
		if (indexOfProjectName >= 0) {
			tcPath = tcPath.substring (indexOfProjectName);

			// remove the xml if its still present
			if (tcPath.endsWith(".xml")){
				// Drops the file name, so "My_Proj/tests/Login/Login.xml" becomes
				// "My_Proj/tests/Login", the script name becomes "Login" and the script path
				// becomes "My_Proj/tests/Login/Login".
				int index = tcPath.lastIndexOf('/');
				tcPath = tcPath.substring(0, index);
			}
			int nameIndex = tcPath.lastIndexOf ('/');
			metaParserGenerator.setScriptName (tcPath.substring (nameIndex + 1));
			metaParserGenerator.setScriptPath (tcPath + "/" + metaParserGenerator.getScriptName());
			// Created and modified times are both taken from the descriptor file's local
			// timestamp.
			Date modified = new Date (m_xmlDecriptor.getFile().getLocalTimestamp ());

			metaParserGenerator.setLastModifiedTime (modified.toString());
			metaParserGenerator.setCreatedTime (modified.toString());
			metaParserGenerator.setScriptTimeout(240);
			metaParserGenerator.setCustomerId(m_project.getContext().getDataAccess().getCustomer().getID());

			metaXML = metaParserGenerator.generateFromTestCase(testCaseXML, m_project.getFileSystem().getRoot().getFileHandle(), m_parameters);
		}

		// If generation produced nothing but a metadata file exists, it is reset to a bare root
		// element.
		if (metaXML == null && m_xmlMetadata != null) {

			metaXML = "<root></root>";
		}

		// The file is written only when there is no metadata model yet or the content actually
		// differs.
		if (metaXML != null && (m_xmlMetadata == null || (!metaXML.equals (m_xmlMetadata.getContent()))) ) {
			// Creates Metadata.xml if it is missing, and returns a file that this method must
			// check in, or null.
			AFSFile metaDataFile = checkAndGenerateMetaFile();
			// Creation failed, so there is no model to write to.
			if (m_xmlMetadata == null) {
				return;
			}
			AFSFile currentMetaDataFile = m_xmlMetadata.getFile();
			// A checked-out-other ID of 0 is taken to mean no one else holds the file; in that
			// case the file is checked out here and queued for check-in.
			if (!(currentMetaDataFile.getIsCheckedOutToUser() || currentMetaDataFile.getCheckedOutOtherID() != 0)) {
				// the file has been checked in.. check it out
				try {
					currentMetaDataFile.checkoutFile();
					metaDataFile = currentMetaDataFile;
					Log.error("Meta data file is not checked out :" + currentMetaDataFile);
				} catch (AFSException e) {
					Log.error(e);
				}
			}
			m_xmlMetadata.setContent(metaXML);
			if (metaDataFile != null) {
				try {
					// Check-in happens after the new content is set, so the generated metadata is
					// what gets committed.
					metaDataFile.checkinFile("Generated missing meta datafile");
				} catch (AFSException e) {
					Log.error(e);
				}
			}
		}
	}

	/**
	 * Acts only when no metadata model exists. It creates an empty Metadata.xml beside the Java
	 * source, checks it out and loads it as m_xmlMetadata. If the model's parent is checked out in
	 * cascade, it returns null, so the caller does not check the file in. IO and AFS errors are
	 * logged and also lead to null.
	 */
	private AFSFile checkAndGenerateMetaFile() {
		AFSFile metaDataFile = null;
		if (m_xmlMetadata == null){
			try {
				boolean isParentCheckOut = false;
				try {
					isParentCheckOut = isCheckedOutCascade();
				} catch (VersionControlException e) {
					Log.error(e);
				}
				metaDataFile = new EmptyFileXMLGenerator(m_modelFolder.getAFSDirectory().getParentDirectory(), getName(), "Metadata.xml").create();
				if (metaDataFile != null){
					metaDataFile.checkoutFile();
					m_xmlMetadata = DescriptorModel.load(metaDataFile, this, m_project);
					if (isParentCheckOut) {
						metaDataFile = null;
					}
				}else {
					Log.error("Unable to generate meta data. File not found");
				}
			} catch (IOException e1) {
				Log.error (e1);
			} catch (AFSException e) {
				Log.error (e);
			}
		}
		return metaDataFile;
	}

	/**
	 * Needs m_javaTestcase and m_parsedDescriptor from doLoadContent. Any parser failure is
	 * rethrown as IOException carrying only the message. Parameters and guid are overwritten only
	 * after a successful parse.
	 */
	protected void parseDescriptor()
		throws IOException {

		try {
			final String javaCode = JavaParseUtils.readJavaCode(m_javaTestcase.getFile());
			final JavaCompilationUnit compiledUnit = JavaParseUtils.parseJavaFile(m_javaTestcase.getFile());
			m_parsedDescriptor.parse(compiledUnit, javaCode);
		} catch (Exception e) {
			throw new IOException("Caught parser exception: " + e.getMessage());
		}
		m_parameters = m_parsedDescriptor.getParameters();
		m_guid = m_parsedDescriptor.getGuid();
	}

	protected void parseTestCaseXML() {
		// Script variables always come from the XML descriptor content, not from the Java file.
		m_scriptVariables = VisualScriptGen.parseXMLForVariables(m_xmlDecriptor.getContent());
	}

	@Override
	protected void handleCollectionRemoved() {
		super.handleCollectionRemoved();
		// Unloading runs only once per load; the flag is reset so that a second removal does
		// nothing.
		if (m_contentLoaded) {
			m_javaTestcase.unloadModel();
			m_xmlDecriptor.unloadModel();

			if (m_scheduleSupport != null) {
				m_scheduleSupport.unloadModel();
			}
			m_contentLoaded = false;
		}
	}

	/**
	 * Three independent steps, each with its own try: reload the descriptor and its variables,
	 * re-parse the schedule, and re-parse the Java code. A failure is logged and does not stop the
	 * steps that follow.
	 */
	protected void updateDescriptor() {
		try {
			m_xmlDecriptor.updateContent();
			parseTestCaseXML();
		} catch (IOException ioex) {
			Log.error("Unable to update descriptor content", ioex);
		}

		try {
			if (m_scheduleSupport != null) {
				m_scheduleSupport.parseDescriptor();
			}
			else {
				Log.info("Scheduler support not found for " + this);
			}
		} catch (IOException ioex) {
			Log.error("Unable to parse descriptor content", ioex);
		}
		try {
			parseDescriptor();
		} catch (IOException ioex) {
			Log.error("Unable to parse descriptor content", ioex);
		}
	}


	/**
	 * Load interpreted testcase model
	 * 
	 * @param parentFolder folder where testcase resides
	 * @param parentProject project where testcase belongs
	 * @return new testcase model
	 */
	public static InterpretedTestcaseModel load(FolderObject parentFolder, ProjectModel parentProject) {
		if (parentFolder == null) {
			throw new IllegalArgumentException("No parent folder specified");
		}
		if (parentProject == null) {
			throw new IllegalArgumentException("No parent project specified");
		}
		// Only constructs the model; no file is read until doLoadContent runs.
		final InterpretedTestcaseModel newTestCaseModel = new InterpretedTestcaseModel(parentFolder, parentProject);
		return newTestCaseModel;
	}

	@Override
	protected FolderObject getFolder() {
		return m_modelFolder;
	}
}
