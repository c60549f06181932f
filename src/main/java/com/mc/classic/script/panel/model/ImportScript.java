/*
 * Imports a script, saved as XML, into either a project or a resource bundle, all inside one
 * data-access transaction. importScript shows a blocking progress dialog that calls run. run loads
 * the customer's devices and package instances, then streams the file through a SAX parser with
 * this object as the handler. startElement creates Scriptset, Script, timer, branch, device and
 * element objects as their tags open. characters and endElement gather text, hex image and hex
 * audio into the current element or branch. The file's tag order matters: the script and scriptset
 * tags must come before the rest, and branches and timers before the elements that use them.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.UIMessages;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.table.instance.ResInstanceTablePanel;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.Log;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.resource.Messages;
import com.mc.common.util.file.CSVFileReader;
import com.mc.common.util.file.CSVFileWriter;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.CustomerPackageInstance;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.DataTable;
import com.mc.obmodel.Device;
import com.mc.obmodel.DeviceAssociation;
import com.mc.obmodel.ImageData;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.PlayAudioData;
import com.mc.obmodel.Project;
import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptElementThumbnails;
import com.mc.obmodel.ScriptMonitor;
import com.mc.obmodel.ScriptTimer;
import com.mc.obmodel.Scriptset;
import com.mc.studio.MainFrame;
import com.mc.test.testsuite.model.ScriptDataSet;
import com.mc.ui.framework.deprecated.ModalProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Import an XML file representation of a Script into the system.
 *
 */
public class ImportScript extends DefaultHandler implements ModalProgressDialog.Task {

    /**
     * Besides being parsed, this file's parent folder is the base that resolveImportFile resolves
     * data-set and thumbnail names against.
     */
    protected File m_fileImportScript = null;
    /**
     * Created by importScript; fatalError hides it before showing the error, so a parse must not
     * reach fatalError unless importScript started it.
     */
    protected ModalProgressDialog m_progressDialog;

    protected String m_message;
    /**
     * Only one listener is kept, and it is called without a null check during parsing and at the
     * end of run, so one must be registered before run.
     */
    protected ChangeListener m_listener;
    protected MainFrame m_mainFrame;
    protected int m_percentComplete;

    /**
     * Devices skipped while importing into a resource bundle; after parsing, run shows their names
     * in one warning.
     */
    protected List<Device> m_removedDevicesList = new ArrayList<Device>();

    // parser state and the tags recognised in the script file
    protected enum STATE {
        BEGINDOCUMENT,
        BEGINELEMENT,
        FINISHELEMENT,
        FINISHDOCUMENT,
        NOTDEFINED
    }

    protected enum TAG {
        NONE,
        MCSCRIPT,
        SCRIPTSET,
        SCRIPTBRANCHES,
        SCRIPTBRANCH,
        SCRIPTDEVICES,
        SCRIPTDEVICE,
        SCRIPTELEMENTS,
        SCRIPTELEMENT,
        XMLDATA,
        IMAGE,
        SCRIPTTIMERS,
        SCRIPTTIMER,
        AUDIO
    }

    protected STATE m_state;
    /**
     * Only two levels of nesting are tracked: the tag now open and its parent. endElement moves
     * the parent back into m_currTag and clears m_prevTag.
     */
    protected TAG m_currTag = TAG.NONE;
    protected TAG m_prevTag = TAG.NONE;
    protected Scriptset m_Scriptset;
    protected com.mc.obmodel.Script m_Script;
    /**
     * Set at the start of run; every object created during parsing is built against it.
     */
    protected DataAccess m_DataAccess;
    // We need to be able to map ScriptBranches and ScriptTimers with their
    // ScriptElement, so we keep a temporary map.
    protected Map<Long, List<ScriptBranch>> m_ScriptBranches = new HashMap<Long, List<ScriptBranch>>();
    /**
     * Keyed by the elementId attribute of each scripttimer tag, which is the number a ToggleTimer
     * element's TimerID refers to.
     */
    protected Hashtable<Long, ScriptTimer> m_ScriptTimers = new Hashtable<Long, ScriptTimer>();
    /**
     * Stays 1 unless the script tag supplies numDevices; initScript copies it, so the script tag
     * has to come before scriptset.
     */
    protected int m_NumDevices = 1;
    /**
     * Snapshot of the devices known to the data access, searched by jumper position in
     * initDevices.
     */
    protected ArrayList<Device> m_allDevices;
    /**
     * Package instance IDs the customer owns; a device whose packageInstanceId is not in this set
     * is not imported.
     */
    protected Set<Integer> m_cpiSet = new HashSet<Integer>();
    
    /**
     * Set only when importing into a resource bundle, and initDevices uses its presence to pick
     * resource-bundle handling over project handling.
     */
    protected Map<ResourceInstanceDeviceType, Device> m_resDeviceTypeMap = null;

    protected com.mc.obmodel.Project m_project;
    /**
     * The element most recently opened; the XMLDATA, image and audio tags that follow fill it in.
     */
    protected com.mc.obmodel.ScriptElement m_ScriptElement;
    protected com.mc.obmodel.ScriptMonitor m_scriptMonitor;
    protected ObjectWrapper m_objectWrapper;
    /**
     * Most recent branch; XMLDATA or image data read while a scriptbranch tag is the parent go
     * onto it.
     */
    protected com.mc.obmodel.ScriptBranch m_Scriptbranch;
    protected com.mc.obmodel.ScriptTimer m_ScriptTimer;
    protected String m_ImgFormat;
    protected String m_audioFormat;
    /**
     * Replaced at every start tag, so it only holds the text read since the last element opened.
     */
    protected StringBuffer m_XmlData;
    /**
     * TimerID read from the most recent ToggleTimer element's data.
     */
    private long iid;
    private ResourceBundleWrapper m_resBundleWrapper;
    private ResourceBundle m_resBundle;
    /**
     * Created in initScriptset in resource-bundle mode; the scriptset and each
     * ResourceInstanceDeviceType point to it, and run adds it to the resource editor.
     */
    private ResourceInstance m_newResInstance;
    
    /**
     * Built from the script tag's DataSet attributes; initScript turns it into a DataTable on the
     * script.
     */
    ScriptDataSet m_scriptDataSet = null;

    /**
     * Creates an importer for the supplied script file.
     *
     * @param fileImportScript file accessor for the incoming file
     * @param project project the script is imported into
     * @param mainFrame reference to the main studio window
     */
    public ImportScript(File fileImportScript, com.mc.obmodel.Project project, MainFrame mainFrame) {
        // The file has to be checked here because resolveImportFile later reads its parent folder.
        if (null == fileImportScript) {
            throw new NullPointerException(Messages.MSG_COMPONENT_CAN_NOT_IMPORT_A_NULL_FILE);
        }
        m_fileImportScript = fileImportScript;
        m_mainFrame = mainFrame;
        m_project = project;

        m_allDevices = new ArrayList<Device>();

        m_XmlData = new StringBuffer();
        m_state = STATE.NOTDEFINED;
        m_currTag = TAG.NONE;
    }
    
    public ImportScript(File fileImportScript, ResourceBundleWrapper resBundle, MainFrame mainFrame) {
        if (null == fileImportScript) {
            throw new NullPointerException(Messages.MSG_COMPONENT_CAN_NOT_IMPORT_A_NULL_FILE_2);
        }
        m_fileImportScript = fileImportScript;
        m_mainFrame = mainFrame;
        m_resBundleWrapper = resBundle;
        // This constructor leaves m_project null, which makes every later project-or-bundle check
        // take the bundle branch.
        m_resBundle = m_resBundleWrapper.getResourceBundle();

        m_allDevices = new ArrayList<Device>();

        m_XmlData = new StringBuffer();
        m_state = STATE.NOTDEFINED;
        m_currTag = TAG.NONE;
    }

    public String getMessage() {
        return m_message;
    }

    public int getPercentComplete() {
        return m_percentComplete;
    }

    public void addChangeListener(ChangeListener l) {
        // Replaces any listener set earlier, not adds to it.
        m_listener = l;
    }

    /**
     * Import the script set into the supplied parent object folder.
     *
     * @param objectWrapper
     */
    public void importScript(ObjectWrapper objectWrapper) {
        // The target folder wrapper decides whether monitor scripts are allowed and how a slot of
        // -1 is treated.
        m_objectWrapper = objectWrapper;

        m_progressDialog = new ModalProgressDialog(m_mainFrame, Messages.MSG_COMPONENT_IMPORT_SCRIPT_4,
                Messages.MSG_COMPONENT_IMPORTING_SCRIPT, Messages.MSG_COMPONENT_IMPORTING);
        m_progressDialog.addTask(this);
        m_progressDialog.run();	//note ... blocking until completion
    }

    /**
     * Required to support ModalProgressDialog.Task. Collects the available
     * devices and package instances, registers a new resource instance and
     * warns about removed devices.
     */
    public void run() {

        try {
            m_DataAccess = m_mainFrame.getDataAccess();
            // Every object created while parsing belongs to this transaction; the finally block
            // commits it.
            m_DataAccess.beginTransaction("Import Script");
            
            // Devices and package instances are loaded once, before parsing, because initDevices
            // checks every scriptdevice tag against them.
            for (Device dobj : (Device[]) m_DataAccess.getTrackingObjects(Device.class)) {
            	m_allDevices.add(dobj);
            }

            for (CustomerPackageInstance cpi : m_DataAccess.getCustomer().getCustomerPackageInstances()) {
                m_cpiSet.add(cpi.getPackageInstanceID());
            }
            
            if (m_resBundle != null) {
                // Maps device types already in the bundle to their devices, so initDevices can
                // leave out devices the bundle already covers.
                m_resDeviceTypeMap = ResourceFinder.findDeviceMapForDeviceTypes(m_resBundle, m_DataAccess);
            }

            SAXParser parser = null;
            try {
                parser = SAXParserFactory.newInstance().newSAXParser();
                // Blocks while the parser calls startDocument, startElement, characters,
                // endElement and endDocument on this object, in document order.
                parser.parse(m_fileImportScript, this);
            }
            catch (Exception e) {
                // fatalError throws, and parse errors and exceptions from the handler methods also
                // end up here, so a rejected file is logged and rolled back and no warning or
                // final listener call happens.
                Log.error(e);
                m_DataAccess.rollback();
                return;
            }
            if (m_resBundle != null) {
                // In bundle mode the new resource instance is added to the instance table and the
                // device tree is rebuilt so the editor shows the import.
                if (m_newResInstance != null) {
                    ResInstanceTablePanel resInstancePanel = ClassicScriptingCommons.getInstance().getResourceEditor().getCenterPanel().getInstanceTablePanel();
                    resInstancePanel.addToList(m_newResInstance, true);
                    ClassicScriptingCommons.getInstance().getResourceEditor().getNavigationPanel().getResourceDeviceManager().initializeTree(true, null);
                }
            }

            // Non-empty only in bundle mode, where initDevices records devices it did not import.
            if(m_removedDevicesList.size()>0)
            {
                final StringBuffer warningMessage = new StringBuffer();
                warningMessage.append(UIMessages.MSG_PASTE_MACRO_DEVICES_REMOVED);

                for (Device device : m_removedDevicesList)
                {
                    warningMessage.append("\n    ");
                    warningMessage.append(device.getName());
                }
                // The warning is queued on the Swing event thread rather than shown directly from
                // this task.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        //Display warning messages
                        m_mainFrame.getDialogCommon().warningMessage(warningMessage.toString());
                    }
                });
            }

            // Final notification once parsing has succeeded.
            m_listener.stateChanged(null);

        } //try
        finally {
            // The import is committed here; after a failed parse it is rolled back already, so
            // nothing is left to commit.
            m_DataAccess.commit();
        }
    }

    /**
     * Handle the start of the incoming XML file
     *
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void startDocument() throws SAXException {
        m_state = STATE.BEGINDOCUMENT;
    }

    /**
     * Handles the start of an element and creates the matching script objects.
     *
     * @param uri
     * @param localName
     * @param qName
     * @param att
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes att) throws SAXException {
        m_state = STATE.BEGINELEMENT;

        // The old current tag becomes the parent, so for a scriptelement tag followed by xmldata,
        // m_prevTag is SCRIPTELEMENT and m_currTag is XMLDATA.
        m_prevTag = m_currTag;
        m_currTag = getPosition(qName);
        String message = NLS.bind(Messages.MSG_COMPONENT_IMPORTING_OBJECT_0, qName);
        m_message = message;

        // Clearing the buffer here stops text from a parent tag from mixing with a child's text.
        m_XmlData = new StringBuffer();

        if (m_currTag == TAG.MCSCRIPT) {
            String ver = att.getValue("version");
            if (!ver.equals("1.0")) {
                // something bad
                // but at present there is only one version
            }
            // numDevices is required: if it is missing or not a number, Integer.valueOf throws and
            // the import stops.
            m_NumDevices = Integer.valueOf(att.getValue("numDevices"));
            
            String dataSetFileName = null;
            if (att.getValue("DataSetFilePath") != null) {
            	// A data set is only set up when DataSetFilePath is present and not blank; its
            	// path is relative to the import file's folder.
            	dataSetFileName = String.valueOf(att.getValue("DataSetFilePath"));
            }
            if (dataSetFileName != null && dataSetFileName.trim().length() > 0) {
            	try {
                    // Throws if the name leads outside the import folder; the outer catch logs
                    // this and no data set is created.
                    String absoluteFilePath = resolveImportFile(dataSetFileName.trim());
                    // String.valueOf of a missing attribute gives the text "null", which parseInt
                    // rejects; the empty catch then ignores it and this setter is not called, and
                    // the same holds for the next two attributes.
                    String recordCriteria = String.valueOf(att.getValue("DataSetRecordCriteria"));
                    m_scriptDataSet = new ScriptDataSet();
                    m_scriptDataSet.setDataSetFileName(absoluteFilePath);
                    if (recordCriteria != null && recordCriteria.length() != 0) {
                    	try {
                    		int p = Integer.parseInt(recordCriteria, 10);
                            m_scriptDataSet.setRecordCriteria(p);
                    	}
                    	catch(Exception e){
                    	}
                    }
                    String continueOnFailure = String.valueOf(att.getValue("DataSetContinueOnFailure"));
                    if (continueOnFailure != null && continueOnFailure.length() != 0) {
                    	try {
                    		int p = Integer.parseInt(continueOnFailure, 10);
                            m_scriptDataSet.setContinueOnFailure(p);
                    	}
                    	catch(Exception e){
                    	}
                    }
                    String selectedRecord = String.valueOf(att.getValue("DataSetSelectedRecord"));
                    if (selectedRecord != null && selectedRecord.length() != 0) {
                    	try {
                    		int p = Integer.parseInt(selectedRecord, 10);
                            m_scriptDataSet.setSelectedRecord(p);
                    	}
                    	catch(Exception e){
                    	}
                    }
            	}
            	catch(Exception e){
            		Log.error(e);
            	}
            }

        } else if (m_currTag == TAG.SCRIPTSET) {
            // isMonitorScript must match the target folder: monitor scripts only go into a monitor
            // script folder and plain scripts only outside one, otherwise fatalError ends the
            // parse.
            if (Boolean.parseBoolean(att.getValue("isMonitorScript"))) {
                //Indicates monitor script
                if (!(m_objectWrapper instanceof MonitorScriptFolderWrapper)) {
                    // fatalError throws, so the init calls below are not reached for a file that
                    // is not allowed here.
                    this.fatalError(new SAXParseException(Messages.MSG_COMPONENT_YOU_CAN_NOT_IMPORT_MONITOR_SCRIPTS_IN_SCRIPTS_SECTION, null));
                }
                //Initialize the ScriptMonitor entity
                initScriptMonitor();
                //Initialize the ScriptSet entity
                initScriptset(att.getValue("name"), Messages.MSG_COMPONENT_IMPORTED_SCRIPT, Boolean.getBoolean(att.getValue("isTestSuite")), m_scriptMonitor);

            } else {
                if (m_objectWrapper instanceof MonitorScriptFolderWrapper) {
                    this.fatalError(new SAXParseException(Messages.MSG_COMPONENT_YOU_CAN_NOT_IMPORT_SCRIPTS_IN_MONITOR_SCRIPTS_SECTION, null));
                }
                //Initialize the ScriptSet entity
                initScriptset(att.getValue("name"), Messages.MSG_COMPONENT_IMPORTED_SCRIPT_2, Boolean.getBoolean(att.getValue("isTestSuite")), null);

            }

            //Initialize the Script entity
            initScript();

            m_listener.stateChanged(null);

        } else if (m_currTag == TAG.SCRIPTTIMER) {
            // Each timer is stored under its elementId for ToggleTimer elements that come later,
            // then the data access commits.
            long id = Long.valueOf(att.getValue("elementId"));
            String name = att.getValue("name");
            String type = att.getValue("type");
            initTimers(id, name, type);

            m_DataAccess.commit();
            m_listener.stateChanged(null);

        } else if (m_currTag == TAG.SCRIPTBRANCH) {
            // Branches are stored under the elementId of their element, so they must appear before
            // that element: initScriptElement links only the branches already collected.
            long id = Long.valueOf(att.getValue("elementId"));
            String name = att.getValue("name");
            String type = att.getValue("type");
            int pos = Integer.valueOf(att.getValue("position"));
            initBranches(id, name, type, pos);

            m_listener.stateChanged(null);

        } else if (m_currTag == TAG.SCRIPTDEVICE) {
            int slot = Integer.valueOf(att.getValue("slot"));
            // In a plain scripts folder, a single-device slot of -1 becomes slot 0.
            if (-1 == slot && m_objectWrapper instanceof ScriptsFolderWrapper) {
                slot = 0; // for single devices select the first slot.
            }
            int devId = Integer.valueOf(att.getValue("MCD"));
            int packageInstanceId = 0;
            try {
                // A missing or non-numeric packageInstanceId becomes 0, which project-mode
                // initDevices accepts even when the customer does not own it.
                packageInstanceId = Integer.valueOf(att.getValue("packageInstanceId"));
            }
            catch (Exception e) {
                packageInstanceId = 0;
            }
            initDevices(devId, slot, packageInstanceId);
            m_listener.stateChanged(null);

        } else if (m_currTag == TAG.SCRIPTELEMENT) {
            // elementId, xpos and ypos are required; if any is missing, Long.valueOf or
            // Integer.valueOf throws and the import stops.
            long id = Long.valueOf(att.getValue("elementId"));
            String name = att.getValue("name");
            String comm = att.getValue("scriptCommand");
            int x = Integer.valueOf(att.getValue("xpos"));
            int y = Integer.valueOf(att.getValue("ypos"));
            boolean isActive = Boolean.valueOf(att.getValue("isActive"));
            boolean isExpanded = Boolean.valueOf(att.getValue("isExpanded"));
            boolean isMacroCall = Boolean.valueOf(att.getValue("isMacroCall"));
            boolean isStartNode = Boolean.valueOf(att.getValue("isStartNode"));
            boolean isTimerStart = Boolean.valueOf(att.getValue("TimerStart"));
            
            String dataSetFileName = null;
            if (att.getValue("DataSetFile") != null) {
            	dataSetFileName = String.valueOf(att.getValue("DataSetFile"));
            }

            String elementImageFileName = String.valueOf(att.getValue("ElementThumbnailFile"));

            // slotNum and elementTimeStamp default to 0 when missing, but a value that is present
            // and not numeric still throws.
            String slot = att.getValue("slotNum");
            int slotNum = 0;
            if (slot != null)
            {
            	slotNum = Integer.valueOf(slot);
            }
					
			int elementTimeStamp = 0;
            String timeStamp = att.getValue("elementTimeStamp");
            if (timeStamp != null)
            {
            	elementTimeStamp = Integer.valueOf(timeStamp, 10);
            }
            // Missing resourceBundleId is read as "0".
            int resourceBundleId = Integer.valueOf(att.getValue("resourceBundleId") == null ? "0" : att.getValue("resourceBundleId"));
            
            initScriptElement(id, name, comm, x, y, isActive, isExpanded, isMacroCall, isStartNode, isTimerStart, slotNum, dataSetFileName, elementImageFileName, elementTimeStamp, resourceBundleId);
            m_listener.stateChanged(null);

        } else if (m_currTag == TAG.IMAGE) {
            // Kept until endElement, when the collected hex text for this tag is decoded.
            m_ImgFormat = att.getValue("imageFormat");

        } else if (m_currTag == TAG.AUDIO) {
            m_audioFormat = att.getValue("audioFormat");
        }

    }

    /**
     * hook to bind values to named elements.
     *
     * @param ch free text somewhere within the starting and ending element of
     * the current document cursor.
     * @param start offset
     * @param length of the real data supplied.
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // The parser may deliver one text node in several pieces, so pieces are appended; text is
        // collected only inside xmldata, image and audio tags.
        if (m_currTag == TAG.XMLDATA || m_currTag == TAG.IMAGE || m_currTag == TAG.AUDIO) {
            m_XmlData.append(ch, start, length);
        }

    }

    /**
     * Handles the end of an element and stores the collected text, image or
     * audio data on the current object.
     *
     * @param uri
     * @param localName
     * @param qName
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // Text for an xmldata tag goes to the element or branch given by the parent tag; under any
        // other parent it is dropped.
        if (m_currTag == TAG.XMLDATA) {
            if (m_prevTag == TAG.SCRIPTELEMENT) {
                String xmlData = m_XmlData.toString();
                // A ToggleTimer element names a timer by its XML id, which has to be rewritten to
                // the ID of the ScriptTimer made earlier in this import.
                if(xmlData.indexOf("name=\"ToggleTimer\"")!= -1)
                {
                    // 9 is the length of "<TimerID>", so the substring is the digits between the
                    // opening and closing tags.
                    iid = Long.parseLong(xmlData.substring(m_XmlData.indexOf("<TimerID>")+9, xmlData.indexOf("</TimerID>")));
                    ScriptTimer st = m_ScriptTimers.get(iid);
                    if (st!=null) {
                        st.setScriptMonitor(m_scriptMonitor);
                        // Every TimerID value is replaced with the new timer's ID; if no timer had
                        // that XML id, no XML data is set on the element.
                        m_ScriptElement.setXmlData(m_XmlData.toString().replaceAll("<TimerID>\\d*</TimerID>", "<TimerID>" + st.getID() + "</TimerID>"));
                    }
                }
                else
                    m_ScriptElement.setXmlData(m_XmlData.toString());
                // The element is tied to the script only when its xmldata closes, so an element
                // without xmldata is never set to the script here.
                m_ScriptElement.setScript(m_Script);

            } else if (m_prevTag == TAG.SCRIPTBRANCH) {
                m_Scriptbranch.setXmlData(m_XmlData.toString());

            }
            // this is a multiline object which can't be handled at this level.
            //its a text object. Just add it and dont try to commit.
        } else if (m_currTag == TAG.IMAGE) {
            try {
                // Every image header gets a fresh random UUID as its ID.
                ImageHeader ih = new ImageHeader(m_DataAccess, m_Script, true);
                ih.setID(UUID.randomUUID().toString());
                ih.setImageFormat(m_ImgFormat);                
                ImageData id = new ImageData(m_DataAccess, m_Script, true);
                // Hex text that has an odd length or a non-hex character throws DecoderException,
                // which is logged, and no image is attached.
                id.setImageBytes(Hex.decodeHex(m_XmlData.toString().toCharArray()));
                ih.setImageData(id);

                // An image directly under a scriptbranch goes to that branch; under any other
                // parent it goes to the current element.
                if (m_prevTag == TAG.SCRIPTBRANCH) {
                    m_Scriptbranch.setImageHeader(ih);

                } else {
                    m_ScriptElement.setImageHeader(ih);
                }
            } //try
            catch (DecoderException e) {
                Log.error(e);
            } catch (Exception ex) {
                Log.error(ex);
            }

        } else if (m_currTag == TAG.AUDIO) {
            try {
                // Audio always goes to the current element; only DecoderException is caught here,
                // so other exceptions end the parse.
                AudioHeader audioHeader = new AudioHeader(m_DataAccess, m_Script, true);
                audioHeader.setAudioFormat(m_audioFormat);
                PlayAudioData id = new PlayAudioData(m_DataAccess, m_Script, true);
                id.setAudioBytes(Hex.decodeHex(m_XmlData.toString().toCharArray()));
                audioHeader.setPlayAudioData(id);
                m_ScriptElement.setAudioHeader(audioHeader);
            } //try
            catch (DecoderException e) {
                Log.error(e);
            }

        }


        // Logs the collected text at the end of every element, so whole hex image and audio
        // payloads are logged too.
        Log.info(m_XmlData.toString());

        // Returns to the parent tag, so closing xmldata inside a scriptelement makes SCRIPTELEMENT
        // current again with no parent recorded.
        m_currTag = m_prevTag;
        m_prevTag = TAG.NONE;
        m_state = STATE.FINISHELEMENT;
    }

    /**
     * catch the end of the current xml document.
     */
    @Override
    public void endDocument() throws SAXException {
        m_state = STATE.FINISHDOCUMENT;
    }

    /**
     * check existing tag names and return TAG.NONE if a match is not found
     *
     * @param tagName
     * @return
     */
    private TAG getPosition(String tagName) {
        // Matching ignores case; the root tag "script" maps to MCSCRIPT and any unknown tag to
        // NONE, which startElement ignores.
        if (tagName.equalsIgnoreCase("script")) {
            return TAG.MCSCRIPT;
        } else if (tagName.equalsIgnoreCase("scriptset")) {
            return TAG.SCRIPTSET;
        } else if (tagName.equalsIgnoreCase("scriptbranches")) {
            return TAG.SCRIPTBRANCHES;
        } else if (tagName.equalsIgnoreCase("scriptbranch")) {
            return TAG.SCRIPTBRANCH;
        } else if (tagName.equalsIgnoreCase("scriptdevices")) {
            return TAG.SCRIPTDEVICES;
        } else if (tagName.equalsIgnoreCase("scriptdevice")) {
            return TAG.SCRIPTDEVICE;
        } else if (tagName.equalsIgnoreCase("scriptelements")) {
            return TAG.SCRIPTELEMENTS;
        } else if (tagName.equalsIgnoreCase("scriptelement")) {
            return TAG.SCRIPTELEMENT;
        } else if (tagName.equalsIgnoreCase("scripttimers")) {
            return TAG.SCRIPTTIMERS;
        } else if (tagName.equalsIgnoreCase("scripttimer")) {
            return TAG.SCRIPTTIMER;
        } else if (tagName.equalsIgnoreCase("xmldata")) {
            return TAG.XMLDATA;
        } else if (tagName.equalsIgnoreCase("Audio")) {
            return TAG.AUDIO;
        } else if (tagName.equalsIgnoreCase("Image")) {
            return TAG.IMAGE;
        } else {
            return TAG.NONE;
        }
    }

    protected void initScriptset(String name, String description, Boolean isTestSuite, com.mc.obmodel.ScriptMonitor monitor) {
        // In project mode a name already used in the project gets a numeric suffix; in bundle mode
        // every scriptset is named "Untitled".
        name = getUniqueName(name);
        // The scriptset belongs to the project if there is one, otherwise to the bundle, under a
        // newly created resource instance.
        if (m_project != null) {
            m_Scriptset = new Scriptset(m_DataAccess, m_project, true);
            m_Scriptset.setProject(m_project);
        }
        else if (m_resBundleWrapper != null) {
            // The resource instance has to exist first because the scriptset is linked to it just
            // below.
            initResourceInstance();
            m_Scriptset = new Scriptset(m_DataAccess, m_resBundle, true);
            m_Scriptset.setResourceInstance(m_newResInstance);
            m_Scriptset.setName("Untitled");
            m_Scriptset.setDescription("");
        }
        
        m_Scriptset.setName(name);
        m_Scriptset.setDescription(description);
        m_Scriptset.setIsTestsuite(false);
        if (null != monitor) {
            // m_scriptMonitor was set by initScriptMonitor just before this call, so it is the
            // same object as monitor.
            m_Scriptset.setScriptMonitor(m_scriptMonitor);

        }
    }

    protected void initScriptMonitor() {
        // Built against m_project, which is null in bundle mode; startElement only gets here when
        // the target is a monitor script folder.
        m_scriptMonitor = new com.mc.obmodel.ScriptMonitor(m_DataAccess, m_project, true);
        m_scriptMonitor.setProject(m_project);
    }
    
    private boolean checkSelectedName(Vector<Scriptset> allScriptsets, String name) {
    	// Returns true only when a scriptset in this same project has exactly this name; the
    	// comparison is case-sensitive.
    	for (int i = 0; i < allScriptsets.size(); i++) {
    		Scriptset scriptSet = allScriptsets.elementAt(i);
    		String scriptSetName = scriptSet.getName();
    		if (m_project != null && scriptSet.getProject() != null) {
    			if (scriptSetName.compareTo(name) == 0 && m_project.getID() == scriptSet.getProjectID()) {
    				return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * When the name is taken, suffixes _1, _2 and so on are tried until one is free. If "Main" and
     * "Main_1" exist, the counter checks "Main_1" (taken), then "Main_2" (free), and the result is
     * "Main_2".
     */
    protected String getUniqueName(String name) {
    	String tempname = name;
    	int prefixcounter = 0;
    	if (m_project != null) {
    		Vector<Scriptset> allScriptsets = new Vector<Scriptset>();
    		for( Scriptset scripttemp : m_project.getScriptsets() ) {
    		   allScriptsets.add(scripttemp);
    		}
    		for (int i = 0; i < allScriptsets.size(); i++) {
    			Scriptset scriptSet = allScriptsets.elementAt(i);
    			String scriptSetName = scriptSet.getName();
    			if (m_project != null && scriptSet.getProject() != null) {
    				if (scriptSetName.compareTo(name) == 0 && m_project.getID() == scriptSet.getProjectID()) {
    					// The loop stops once the counter passes 50, so the most a name can get is
    					// "_51", even if that name is taken.
    					while (checkSelectedName(allScriptsets, tempname + "_" + ++prefixcounter)) {
    						if (prefixcounter > 50)
    							break;
    					}
    					name = tempname + "_" + prefixcounter;
    					break;
    				}
    			}
    		} 
    	}
    	else if (m_resBundleWrapper != null) {
            name = "Untitled";
    	}
    	return name;
    }

   protected void initResourceInstance() {
         // Marked as implemented and attached to the target bundle; run later shows it in the
         // resource editor.
         m_newResInstance = new ResourceInstance(m_DataAccess, m_resBundle, true);
         m_newResInstance.setIsImplemented(true);
         m_newResInstance.setResourceBundle(m_resBundle);
    }

    protected void initScript() {
        //Get new Script object from Database
        if (m_project != null) {
            // Built in the same owner as the scriptset; initScriptset has to run first because
            // m_Scriptset is used below.
            m_Script = new com.mc.obmodel.Script(m_DataAccess, m_project, true);
        }
        else if (m_resBundleWrapper != null) {
            m_Script = new com.mc.obmodel.Script(m_DataAccess, m_resBundle, true);
        }
        
        //Set ScriptSet
        m_Script.setScriptset(m_Scriptset);
        m_Script.setNumDevices(m_NumDevices);
        
       //Add the ScriptDataSet
        if (m_scriptDataSet != null) {
        	String absoluteFilePath = m_scriptDataSet.getDataSetFileName();
			CSVFileReader csvReader;
			try {
				// The CSV is read and written back to a string, so the DataTable stores the text
				// as the writer produces it, not the raw file bytes; any failure is logged and the
				// script is kept without a data table.
				csvReader = new CSVFileReader(absoluteFilePath);
	        	csvReader.processCSVFile();
				StringWriter stringWriter = new StringWriter();
				CSVFileWriter fileWriter = new CSVFileWriter(csvReader, stringWriter);
				fileWriter.writeCSVFile();
	        	DataTable dataTable = new DataTable(m_DataAccess, m_Script, true);
				dataTable.setCsvData(stringWriter.toString());
				dataTable.setContinueOnFailure(m_scriptDataSet.getContinueOnFailure());
				dataTable.setRecordCriteria(m_scriptDataSet.getRecordCriteria());
				dataTable.setSelectedRecord(m_scriptDataSet.getSelectedRecord());
	        	m_Script.setDataTable(dataTable);
			}
			catch (Exception e1) {
				Log.error(e1);
			}
        }
        
        // After the script is set as latest, the scriptset is checked out to the current user with
        // this script as its checked-out script, so the import stays open for editing.
        m_Scriptset.setLatestScript(m_Script);
        
        m_DataAccess.checkoutScript(m_Scriptset);

        // This latestversion always + 1
        m_Scriptset.setLatestVersion(m_Scriptset.getLatestVersion() + 1);

        m_Scriptset.setIsCheckedOut(true);
        m_Scriptset.setCheckedOutMuser(m_DataAccess.getMuser());
        m_Scriptset.setCheckedOutScript(m_Script);
    }

    protected void initBranches(Long id, String name, String type, Integer pos) {
        //ScriptBranch for this element
        m_Scriptbranch = new ScriptBranch(m_DataAccess, m_Script, true);
        // Each branch created here belongs to the script; its element is set later, when the
        // element with the matching elementId is created.
        m_Scriptbranch.setBranchPosition(pos);
        m_Scriptbranch.setName(name);
        m_Scriptbranch.setType(type);
        m_Scriptbranch.setScript(m_Script);

        // setup a temporary mapping between this XMLID and its element
        List<ScriptBranch> list = m_ScriptBranches.get(id);
        // One element can own several branches, so each elementId holds a list.
        if (null == list) {
            m_ScriptBranches.put(id, list = new ArrayList<ScriptBranch>());
        }

        list.add(m_Scriptbranch);

    }

    protected void initTimers(Long id, String name, String type) {
        //ScriptTimer for this element
        m_ScriptTimer = new ScriptTimer(m_DataAccess, m_Script, true);
        // A repeated elementId replaces the earlier timer in the map, although both timers were
        // created.
        m_ScriptTimer.setName(name);
        m_ScriptTimer.setType(type);

        // setup temporary mapping between this XMLID and its element
        m_ScriptTimers.put(id, m_ScriptTimer);

    }

    protected void initDevices(int jumperPosition, int slot, int packageInstanceId) {
        // Uses the first device whose jumper position matches the MCD value; a device that is
        // skipped with continue lets later devices with the same jumper position be tried.
        for (Device device : m_allDevices) {
            if (device.getJumperPosition() == jumperPosition) {
                //We found the devices corresponding tomthis jumper position
                //We need to check
                if(!StaticCustomerModel.isMCPrivilegedUser())
                {
                    if(device.getDeviceCategory() == 1)
                    {
                        DeviceAssociation da = device.getDeviceAssociation();
                        if(da != null)
                        {
                            for (Device replacingDevice : da.getDevices()) {
                                if(replacingDevice.getDeviceCategory() == 2 && replacingDevice.getID() != device.getID())
                                {
                                    Log.info("Device: "+ device.getName() + " replaced with Device: " + replacingDevice.getName() + " while importing the script.");
                                    device = replacingDevice;
                                    break;
                                }

                            }
                        }
                    }
                }


                if(m_resDeviceTypeMap != null)
                {
                    // In bundle mode a device is left out when its package instance is not owned,
                    // including ID 0, or when the bundle already maps a device type to it.
                    if(!m_cpiSet.contains(packageInstanceId) || m_resDeviceTypeMap.containsValue(device))
                    {
                        m_removedDevicesList.add(device);
                        continue;
                    }
                    else
                    {
                        // Records the device's type on the new resource instance; no ScriptDevice
                        // is made in bundle mode.
                        final ResourceInstanceDeviceType resInstDeviceType = new ResourceInstanceDeviceType(m_DataAccess, m_resBundle, true);
                        resInstDeviceType.setDeviceTypeID(device.getDeviceTypeID());
                        resInstDeviceType.setResourceInstance(m_newResInstance);
                    }
                }
                else
                {
                    // Package instance 0 counts as none and is always accepted in project mode.
                    if(!m_cpiSet.contains(packageInstanceId) && packageInstanceId != 0)
                    {
                        continue;
                    }
                    // This is a new object
                    ScriptDevice scriptDevice = new ScriptDevice(m_DataAccess, m_Script, true);
                    // The slot comes from startElement, already changed from -1 to 0 for plain
                    // script folders.
                    scriptDevice.setScript(m_Script);
                    scriptDevice.setSlotNum(slot);
                    scriptDevice.setDevice(device);
                    scriptDevice.setPackageInstanceID(packageInstanceId);
                }

                //We have found the proper device for this jumper position
                //So we leave.
                break;
            }
        }
    }

    protected void initScriptElement(long id, String name, String command, int x, int y, boolean active, boolean expanded, boolean macrocall,
                                     boolean startnode, boolean isTimerStart, int slotNum, String dataSetfileName, String elementImageFileName, int elementTimeStamp, int resourceBundleId) {

        // Built with the flags and position from the tag; data set, thumbnail and branch links are
        // then added.
        m_ScriptElement = new com.mc.obmodel.ScriptElement(m_DataAccess, m_Script, true);
        m_ScriptElement.setIsActive(active);
        m_ScriptElement.setIsExpanded(expanded);
        m_ScriptElement.setIsMacroCall(macrocall);
        m_ScriptElement.setIsStartNode(startnode);
        m_ScriptElement.setXPos(x);
        m_ScriptElement.setYPos(y);
        m_ScriptElement.setName(name);
        m_ScriptElement.setScriptCommandID(command);
        m_ScriptElement.setSlotNum(slotNum);
        m_ScriptElement.setScriptElementTimestamp (elementTimeStamp);
        m_ScriptElement.setResourceBundleWID(resourceBundleId);
        
        // Like the script-level data set, this element's CSV is resolved under the import folder
        // and stored as rewritten text; a failure is logged and the element is kept without it.
        if (dataSetfileName != null && dataSetfileName.trim().length() > 0) {
    		CSVFileReader csvReader;
    		try {
    			String absoluteFilePath = resolveImportFile(dataSetfileName.trim());
    			csvReader = new CSVFileReader(absoluteFilePath);
            	csvReader.processCSVFile();
    			StringWriter stringWriter = new StringWriter();
    			CSVFileWriter fileWriter = new CSVFileWriter(csvReader, stringWriter);
    			fileWriter.writeCSVFile();
            	DataTable dataTable = new DataTable(m_DataAccess, m_Script, true);
    			dataTable.setCsvData(stringWriter.toString());
            	m_ScriptElement.setDataTable(dataTable);
    		}
    		catch (Exception e1) {
    			Log.error(e1);
    		}
        }
        
        // A missing thumbnail attribute becomes the text "null" through String.valueOf, so only a
        // resolved file that exists is read.
        if (elementImageFileName!= null && elementImageFileName.trim().length() > 0) {
            try {
            	String absoluteFilePath = resolveImportFile(elementImageFileName.trim());
            	File imageFile = new File(absoluteFilePath);
            	if (imageFile.exists()) {
            		try (FileInputStream fileInputStream = new FileInputStream(imageFile)) {
            			// The array is sized to the file length and filled with one read call.
            			byte[] imageData = new byte[(int)imageFile.length()];
            			fileInputStream.read(imageData);
                        ScriptElementThumbnails scriptElementThumbNails = new ScriptElementThumbnails(m_DataAccess, m_Script, true);
                        scriptElementThumbNails.setImageData(imageData);
                        m_ScriptElement.setScriptElementThumbnails(scriptElementThumbNails);
                        // Any element with a thumbnail marks the whole scriptset as a
                        // record-playback script.
                        if (!m_Script.getScriptset().getIsRecordplaybackScript()) {
                        	m_Script.getScriptset().setIsRecordplaybackScript((true));
                        }
            		}
                }
            }
            catch(Exception e) {
            	Log.error(e);
            }
        }

        // Links the branches that were stored under this element's elementId before the element
        // tag appeared.
        List<ScriptBranch> scriptBranches = m_ScriptBranches.get(id);
        if (scriptBranches != null) {
            for (ScriptBranch sb : scriptBranches) {
                sb.setScriptElement(m_ScriptElement);
            }
        }

    }

    /**
     * Joins the name to the import file's folder and rejects names whose canonical path is not
     * inside that folder, such as "../other.csv".
     */
    private String resolveImportFile(String fileName) throws IOException {
        File baseDir = m_fileImportScript.getParentFile();
        String absoluteFilePath = baseDir.getAbsolutePath() + "/" + fileName;
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator stops a sibling folder from passing the prefix check: with base
        // "/data/in/", the path "/data/in2/x.csv" is rejected.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!new File(absoluteFilePath).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("File is outside the import folder: " + fileName);
        }
        return absoluteFilePath;
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        // Hides the progress dialog so the error message is not behind it, then rethrows so the
        // parse stops and run rolls back.
        m_progressDialog.setVisible(false);
        JOptionPane.showMessageDialog(m_mainFrame, e.getMessage(), Messages.MSG_COMPONENT_ERROR_12, JOptionPane.ERROR_MESSAGE);
        throw e;
    }

}
