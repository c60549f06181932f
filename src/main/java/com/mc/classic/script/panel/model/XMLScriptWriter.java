/*
 * Writes one Script and its related objects to an XML file through a SAX ContentHandler backed by
 * an Apache XMLSerializer. Callers pass the script and two per-element file-name maps to
 * setScript, then call exportScript. exportScript opens the root Script element and calls the
 * section writers in a fixed order: script set, branches, devices, timers, elements, variables.
 * All writers share the current handler in m_xmlDoc and one reusable attribute buffer, and image
 * and audio bytes are written as hex text. getScriptDevices flattens the devices of either a
 * macro's resource instance or the script's own device slots into helper records.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.dos.ResourceFinder;
import com.mc.common.dos.ResourceUtil;
import com.mc.obmodel.AudioHeader;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.ImageHeader;
import com.mc.obmodel.ResourceInstanceDeviceType;
import com.mc.obmodel.Script;
import com.mc.obmodel.ScriptBranch;
import com.mc.obmodel.ScriptDevice;
import com.mc.obmodel.ScriptElement;
import com.mc.obmodel.ScriptTimer;
import com.mc.obmodel.ScriptVariable;
import com.mc.obmodel.Scriptset;
import com.mc.script.commands.element.ElementInstance;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The fields hold per-export state (handler, attribute buffer, maps), so one instance writes one
 * document at a time.
 */
public class XMLScriptWriter {
    /**
     * exportScript returns at once, writing nothing, while this is null.
     */
    protected Script m_script = null;
    protected OutputFormat m_outputFormat = null;
    protected XMLSerializer m_serializer = null;
    /**
     * Obtained from the serializer at the start of each export; the protected section writers use
     * it, so they only work while exportScript is running.
     */
    protected ContentHandler m_xmlDoc = null;
    /**
     * Shared attribute buffer; each element must clear it before adding its own attributes, or the
     * previous element's attributes are emitted again.
     */
    protected AttributesImpl m_attributes = null;
    /**
     * Maps element ID to data set file name; writeScriptElements looks up every element here, so
     * the map must be non-null before an export.
     */
    protected HashMap<Integer, String> m_dataSetFileMap;
    protected HashMap<Integer, String> m_elementImageFileMap;
    protected int m_selectedDeviceTypeID;

    public XMLScriptWriter() 
    {
        // Output method XML, ISO-8859-1 encoding, indenting on, with one space per nesting level
        // set just below.
        m_outputFormat = new OutputFormat("XML", "ISO-8859-1", true);
        m_outputFormat.setIndent(1);
        m_outputFormat.setIndenting(true);
        // One serializer is created here and reused for every export; only its output stream
        // changes per call.
        m_serializer = new XMLSerializer();
        m_serializer.setOutputFormat(m_outputFormat);
        m_attributes = new AttributesImpl();
    }
    public void setScript(Script scr, HashMap<Integer, String> dataSetFileMap, HashMap<Integer, String> elementImageFileMap) 
    {
        // The maps are kept by reference, so entries a caller adds before exportScript are still
        // seen.
        m_script = scr;
        m_dataSetFileMap = dataSetFileMap;
        m_elementImageFileMap = elementImageFileMap;
    }
    public void setSelectedDeviceTypeID(int deviceTypeID) 
    {
        m_selectedDeviceTypeID = deviceTypeID;
    }
    /**
     * The dataSetFilePath is written verbatim as a root attribute. IOException and SAXException
     * are printed and not rethrown, so the method returns normally whether or not the file was
     * completed.
     */
    public void exportScript(String filename, String dataSetFilePath) 
    {
        if (m_script == null)
            return;
        try
        {
            FileOutputStream xmlStream = 
                new FileOutputStream(filename);
                // The stream must be bound before asContentHandler so the returned handler writes
                // into this file.
                m_serializer.setOutputByteStream(xmlStream);
            m_xmlDoc = m_serializer.asContentHandler();
            m_xmlDoc.startDocument();
            // Clears attributes left from a previous export before building the root element's
            // list.
            m_attributes.clear();
            addAttribute("type", "mcscript");
            addAttribute("version", "1.0");
            addAttribute("numDevices", m_script.getNumDevices());
            Integer SCRIPT_ID = m_script.getID();
            addAttribute("scriptId", SCRIPT_ID.toString());
            addAttribute("DataSetFilePath", dataSetFilePath);
            // Without a data table the three DataSet attributes are still written, each as a
            // single space, so readers always find them.
            if(m_script.getDataTable() != null)
            {
            	addAttribute("DataSetRecordCriteria", Integer.toString(m_script.getDataTable().getRecordCriteria()));
            	addAttribute("DataSetContinueOnFailure", Integer.toString(m_script.getDataTable().getContinueOnFailure()));
            	addAttribute("DataSetSelectedRecord", Integer.toString(m_script.getDataTable().getSelectedRecord()));
            }else{
            	addAttribute("DataSetRecordCriteria", " ");
            	addAttribute("DataSetContinueOnFailure", " ");
            	addAttribute("DataSetSelectedRecord", " ");
            }

            // The section writers below nest their elements inside this root, and their call order
            // fixes the order of its children.
            m_xmlDoc.startElement("", "", "Script", m_attributes);
            writeScriptSet();
            writeBranches();
            writeDevices();   
            writeScriptTimers();
            writeScriptElements();
            writeScriptVariables();            
            m_xmlDoc.endElement("","","Script");
            m_xmlDoc.endDocument();
            // Flushed and closed only after endDocument so the closing tags reach the file.
            xmlStream.flush();
            xmlStream.close();
        }
        catch(java.io.IOException ex)
        {
            ex.printStackTrace();
        }
        catch(SAXException ex)
        {
            ex.printStackTrace();
        }
    }    
    /**
     * For a macro script set the name comes from its resource instance's bundle instead of the set
     * itself. isMonitorScript is true whenever the monitor ID is non-zero. A SAX error is logged
     * at debug level and export continues with the next section.
     */
    protected void writeScriptSet() 
    {
        Scriptset scrSet = m_script.getScriptset();
        String name = scrSet.getName();
        if (ResourceUtil.isMacro(scrSet)) {
            name = scrSet.getResourceInstance().getResourceBundle().getName();
        }
            
        String desc = scrSet.getDescription();  
        
        m_attributes.clear();
        addAttribute("isTestSuite", scrSet.getIsTestsuite());
        addAttribute("isMonitorScript", (scrSet.getScriptMonitorID() != 0));
        addAttribute("name", name);
        addAttribute("description", desc);
        try
        {
            m_xmlDoc.startElement("","","Scriptset",m_attributes);            
            m_xmlDoc.endElement("","","Scriptset");    
        }
        catch(SAXException ex)
        {
            Log.debug2("XMLScriptWriter.writeScriptSet", ex.getMessage());
        }
    }    
    /**
     * Collects timers from ToggleTimer elements by reading the number between TimerID tags in each
     * element's XML. For "<TimerID>12</TimerID>" indexOf plus 9 skips the nine-character opening
     * tag and yields 12. Timers are keyed by ID, so several toggles of one timer give one entry. A
     * missing tag or non-numeric value throws a runtime exception that the SAXException handler
     * does not catch.
     */
    protected void writeScriptTimers() 
    {
        ScriptElement[] scrElements = m_script.getScriptElements();
        m_attributes.clear();
        try
        {
            boolean isTimer = false;
            Hashtable<Integer, ScriptTimer> scrTimerList = new Hashtable<Integer, ScriptTimer>();
            for (ScriptElement scrElem : scrElements)
            {
                scrElem.getXmlData();
                if (scrElem.getScriptCommandID().equals("ToggleTimer"))
                {
                    isTimer = true;
                    int timerId = Integer.parseInt(scrElem.getXmlData().substring(
                        scrElem.getXmlData().indexOf("<TimerID>")+ 9,
                        scrElem.getXmlData().indexOf("</TimerID>")));
                    // Hashtable does not accept null values, so a lookup that finds no timer makes
                    // the put below throw.
                    ScriptTimer timer = scrElem.getDataAccess().findObject(ScriptTimer.class, timerId);
                    scrTimerList.put(timerId, timer);
                }             
            }
            // Hashtable value order is not defined, so ScriptTimer children need not follow
            // element order.
            Iterator iter = scrTimerList.values().iterator();
            m_attributes.clear();
            // With no ToggleTimer element the whole ScriptTimers section is omitted, unlike the
            // other sections which are always written.
            if (isTimer)
            {
                addAttribute("size", Integer.valueOf(scrTimerList.size()));
                m_xmlDoc.startElement("", "", "ScriptTimers", m_attributes);
                while (iter.hasNext())
                {
                    m_attributes.clear();
                    ScriptTimer scrTimer = (ScriptTimer)iter.next();
                    addAttribute("elementId", Integer.valueOf(scrTimer.getID()));
                    addAttribute("name", scrTimer.getName());
                    addAttribute("type", scrTimer.getType());
                    m_xmlDoc.startElement("","","ScriptTimer", m_attributes);
                    m_xmlDoc.endElement("","","ScriptTimer");
                }
                m_xmlDoc.endElement("","","ScriptTimers");
            }
        }
        catch (SAXException e)
        {
            Log.debug2("XMLScriptWriter.writeScriptTimers", e.getMessage());
        }
    }    
    /**
     * Writes one ScriptBranch per branch with its position, name, type and element ID, a child
     * holding the branch XML, and an optional Image child.
     */
    protected void writeBranches() 
    {
        m_attributes.clear();
        ScriptBranch[] branches = m_script.getScriptBranchs();
        Integer numBranches = branches.length;
        try {
            addAttribute("size", numBranches.toString());
            m_xmlDoc.startElement("","","ScriptBranches", m_attributes);
            for (ScriptBranch branch : branches)
            {
                m_attributes.clear();            
                addAttribute("position", Integer.valueOf(branch.getBranchPosition()));
                addAttribute("name", branch.getName());
                addAttribute("type", branch.getType());
                addAttribute("elementId", branch.getScriptElementID());
                m_xmlDoc.startElement("","","ScriptBranch", m_attributes);
                m_xmlDoc.startElement("","","xmlData", null);
                
                // The branch XML is passed as character data, so the serializer escapes its markup
                // rather than nesting it as elements.
                char[] xmlData = branch.getXmlData().toCharArray();                
                m_xmlDoc.characters(xmlData, 0, xmlData.length);
                m_xmlDoc.endElement("","","xmlData");
                
                ImageHeader imageHeader = branch.getImageHeader();
                // The branch attributes are still in the buffer here, so the Image element carries
                // them along with imageFormat.
                if(imageHeader != null){

	                addAttribute("imageFormat", imageHeader.getImageFormat());	
	
	                m_xmlDoc.startElement("","","Image", m_attributes);
	                // Image bytes are loaded on demand; if they are still absent after
	                // loadCollection the Image element is written empty.
	                if (imageHeader.getImageData() == null)
	                    imageHeader.loadCollection();
	                if (imageHeader.getImageData() != null) {
	                    byte[] imgData = imageHeader.getImageData().getImageBytes();
	                    // encodeHex gives two lowercase hex digits per byte, so bytes 0x0A 0xFF
	                    // become "0aff".
	                    char[] cdata = Hex.encodeHex(imgData);
	                    m_xmlDoc.characters(cdata, 0, cdata.length);
	                }
	                m_xmlDoc.endElement("","","Image");
                }
                m_xmlDoc.endElement("","","ScriptBranch");
            }
            m_xmlDoc.endElement("","","ScriptBranches");
        }
        catch(SAXException ex)
        {
            Log.debug2("XMLScriptWriter.writeBranches", ex.getMessage());
        }
    }
    /**
     * Writes one empty ScriptDevice per helper, with the jumper position written as the MCD
     * attribute; macro devices carry slot -1.
     */
    protected void writeDevices() {
        try {
            
            List<XMLScriptDeviceHelper> scriptDevices = getScriptDevices(m_script);            
            
            m_attributes.clear();
            addAttribute("size", Integer.valueOf(scriptDevices.size()));
            m_xmlDoc.startElement("", "", "ScriptDevices", m_attributes);
            
            for (XMLScriptDeviceHelper helper : scriptDevices)
            {
                m_attributes.clear();
                addAttribute("slot", Integer.valueOf(helper.getSlotNum()));
                addAttribute("MCD", Integer.valueOf(helper.getJumperPosition()));
                addAttribute("packageInstanceId", Integer.valueOf(helper.getPackageInstanceID()));
                m_xmlDoc.startElement("","","ScriptDevice", m_attributes);                
                m_xmlDoc.endElement("","","ScriptDevice");
            }
            m_xmlDoc.endElement("","","ScriptDevices");
        }
        catch(SAXException ex)
        {
            Log.debug2("XMLScriptWriter.writeDevices", ex.getMessage());
        }       
    } 

    
    protected void writeScriptElements() 
    {
        
        // Write script elements
        ScriptElement[] scrElements = m_script.getScriptElements();
        // The size attribute counts every element, including inactive ones.
        m_attributes.clear();
        addAttribute("size", 
            Integer.valueOf(scrElements.length));
        try
        {
            m_xmlDoc.startElement("","","ScriptElements", m_attributes);
            for (ScriptElement scrElem : scrElements)
            {
                m_attributes.clear();                         
                addAttribute("elementId", Integer.valueOf(scrElem.getID()));
                addAttribute("name", scrElem.getName());
                addAttribute("scriptCommand", scrElem.getScriptCommandID());
                addAttribute("xpos", Integer.valueOf(scrElem.getXPos()));
                addAttribute("ypos", Integer.valueOf(scrElem.getYPos()));
                addAttribute("isActive", Boolean.valueOf(scrElem.getIsActive()));
                addAttribute("isExpanded", Boolean.valueOf(scrElem.getIsExpanded()));
                addAttribute("isMacroCall", Boolean.valueOf(scrElem.getIsMacroCall()));
                addAttribute("isStartNode", Boolean.valueOf(scrElem.getIsStartNode()));
                addAttribute("slotNum", scrElem.getSlotNum());
                addAttribute("elementTimeStamp", scrElem.getScriptElementTimestamp());
                addAttribute("resourceBundleId", scrElem.getResourceBundleWID());
                String dataSetFileName; 
                // Elements without a map entry get an empty DataSetFile attribute, so every
                // ScriptElement carries both file attributes.
                if((dataSetFileName = m_dataSetFileMap.get(scrElem.getID())) != null)
                {
                    addAttribute("DataSetFile", dataSetFileName);
                }
                else
                {
                    addAttribute("DataSetFile", "");
                }
                // The empty initializer is overwritten by the assignment inside the condition.
                String elementImageFileName = "";
                if((elementImageFileName = m_elementImageFileMap.get(scrElem.getID())) != null)
                {
                    addAttribute("ElementThumbnailFile", elementImageFileName);
                }
                else
                {
                    addAttribute("ElementThumbnailFile", "");
                }
                
                scrElem.getXmlData();
                
                m_xmlDoc.startElement("","","ScriptElement", m_attributes);
                m_xmlDoc.startElement("","","xmldata", null);                                    
                                    
                Map<Integer, Integer> deviceMap = new HashMap<Integer, Integer>();
                // getScriptDevices runs once per element, each time fetching the data access
                // object and rebuilding the device list.
                List<XMLScriptDeviceHelper> scriptDevices = getScriptDevices(scrElem.getScript());
                
                for (XMLScriptDeviceHelper sd : scriptDevices) {
                    // Keys are slot numbers, so a later device with the same slot replaces the
                    // earlier one.
                    deviceMap.put(sd.getSlotNum(), sd.getDeviceTypeID());
                }
                // The element is turned into a DataNode tree only to find its helper nodes.
                ElementInstance elementInstance = ElementInstance.elementFactory(scrElem, true);
                DataNode commandData = elementInstance.toDataNode();        
        
                // Look up the helper resource nodes of the element
                DataNode[] helperResources = commandData.findChildren("helper", "HelperResource");
                // Falls back to every helper child when no helper child is named HelperResource.
                if (helperResources == null || helperResources.length < 1) {
                    helperResources = commandData.findChildren("helper");
                }

                boolean resEnabled = false;
                int resourceId = 0;

                String elementXml = scrElem.getXmlData();
                if(helperResources != null && helperResources.length > 0) {
                    DataNode helperResource = null;
                    
                    // The first node with a nested HelperResource decides the flag and stops the
                    // loop; otherwise each pass reads the flag from the first helper node, so
                    // helperResources[0] decides.
                    for (DataNode node : helperResources) {
                        helperResource = node.findChild("helper", "HelperResource");
                        if(helperResource != null) { 
                            resEnabled = helperResource.getBool("IsResourceEnabled");
                            
                            break;
                        } else {
                             helperResource = null;
                             resEnabled = helperResources[0].getBool("IsResourceEnabled");
                        }
                    }                   
                    
                    // When enabled, the bundle ID is read from the same node that supplied the
                    // flag.
                    if(resEnabled) {
                        // Extract the resource bundle id from the helper
                        if(helperResource != null) {
                             resourceId = helperResource.getInt("ResourceBundleId");
                        } else {
                            resourceId = helperResources[0].getInt("ResourceBundleId");
                        }
                        
                        addAttribute("IsResourceEnabled", "true"); 
                    }
                }
                                    
                // Element XML is written as escaped text content, as for branches.
                char[] xmlData = elementXml.toCharArray();
                m_xmlDoc.characters(xmlData, 0, xmlData.length);
                m_xmlDoc.endElement("","","xmlData");
                
                // Cleared so the Image and Audio elements do not repeat the ScriptElement
                // attributes.
                m_attributes.clear();
                
                ImageHeader imageHeader = scrElem.getImageHeader();
                if(imageHeader != null) {
                    addAttribute("imageFormat", imageHeader.getImageFormat());

                    m_xmlDoc.startElement("","","Image", m_attributes);
                    if (imageHeader.getImageData() == null)
                        imageHeader.loadCollection();
                    if (imageHeader.getImageData() != null) {
                        byte[] imgData = imageHeader.getImageData().getImageBytes();
                        char[] cdata = Hex.encodeHex(imgData);
                        m_xmlDoc.characters(cdata, 0, cdata.length);
                    }
                    m_xmlDoc.endElement("","","Image");
                }
                
                // The buffer is not cleared after the image, so when both exist Audio carries
                // imageFormat as well as audioFormat.
                AudioHeader audioHeader = scrElem.getAudioHeader();
                if(audioHeader != null){
                    addAttribute("audioFormat", audioHeader.getAudioFormat());

                    m_xmlDoc.startElement("","","Audio", m_attributes);
                    // Audio bytes load on demand like image bytes; an empty Audio element results
                    // when none are found.
                    if (audioHeader.getPlayAudioData() == null)
                        audioHeader.loadCollection();
                    if (audioHeader.getPlayAudioData() != null) {
                        byte[] audioData = audioHeader.getPlayAudioData().getAudioBytes();
                        char[] cdata = Hex.encodeHex(audioData);
                        m_xmlDoc.characters(cdata, 0, cdata.length);
                    }
                    m_xmlDoc.endElement("","","Audio");
                }
                m_xmlDoc.endElement("","","ScriptElement");
            }
            m_xmlDoc.endElement("","","ScriptElements");
        }
        catch(SAXException ex)
        {
            Log.debug2("XMLScriptWriter.writeScriptElements", ex.getMessage());
        }
    }  
    
    /**
     * Copies leaf values from xmlString into s. For xmlString "<cmd
     * name=\"X\"><Delay>5</Delay></cmd>", baseTag is "cmd", completeTag is "cmd name=\"X\"", the
     * inner text "<Delay>5</Delay>" records Delay to 5, and s "<Delay>1</Delay>" becomes
     * "<Delay>5</Delay>". The root tag must have an attribute, since baseTag ends at the first
     * space.
     */
    protected String replaceXml(String s, String xmlString) {
        String st = s;
        HashMap<String, String> map = new HashMap<String, String>();
        String baseTag = xmlString.substring(xmlString.indexOf('<')+ 1,
            xmlString.indexOf(' '));
        String completeTag = xmlString.substring(xmlString.indexOf('<')+ 1,
            xmlString.indexOf('>'));
    
        xmlString = xmlString.substring(xmlString.indexOf("<"+ completeTag + ">")+ 
            completeTag.length()+ 2, xmlString.length());
        xmlString = xmlString.substring(0,
            xmlString.indexOf("</" + baseTag + ">")) ;       
            
        while(xmlString.trim().length() > 1) {
            // HelperResource helper blocks are replaced by a space before each tag is read, so
            // their children are never recorded.
            xmlString = xmlString.replaceAll("<helper name=\"HelperResource\">(.*\\r*\\n*)*</helper>", " ");       
            
            String tag = xmlString.substring(xmlString.indexOf('<')+ 1,
                xmlString.indexOf('>'));
            
            String tmpBaseTag = null;
            // A space before the first '>' means the leading tag has attributes; such an element
            // is treated as a container and its content is entered instead of recorded.
            if(xmlString.indexOf(' ') > 0 && xmlString.indexOf(' ') < xmlString.indexOf('>')) {
                tmpBaseTag = xmlString.substring(xmlString.indexOf('<')+ 1,
                    xmlString.indexOf(' '));
            } 
            
            if(tmpBaseTag != null) {
                xmlString.substring(xmlString.indexOf("<"+ tag + ">")+ 
                    tag.length()+ 2, xmlString.indexOf("</"+ tmpBaseTag + ">")) ;
                
                
                // Step into the content of the nested element
                xmlString = xmlString.substring(xmlString.indexOf("<"+
                    tag+ ">")+
                    tag.length()+ 2, xmlString.indexOf("</"+ tmpBaseTag + ">"));
            } else {
            
                // A tag without attributes is a leaf: its text is recorded and parsing resumes
                // after its closing tag.
                String value = xmlString.substring(xmlString.indexOf("<"+ tag + ">")+ 
                    tag.length()+ 2, xmlString.indexOf("</"+ tag + ">")) ;
                xmlString = xmlString.substring(xmlString.indexOf("</"+ tag + ">")+ 
                    tag.length()+ 3, xmlString.length()) ;
                map.put(tag, value);
            } 
        }
        
        Set set = map.entrySet();
        Iterator it= set.iterator();
        while(it.hasNext())
        {
            String s1 = it.next().toString();            
            
            // Entries print as "tag=value"; an empty value gives one part and is skipped, and a
            // value containing '=' keeps only the text before it.
            String splitarray[]= s1.split("=");
            if(splitarray.length > 1){
                // Tag and value go into a regex and its replacement, and '.' stops at line ends,
                // so the match runs from the first opening to the last closing tag on one line.
                st = st.replaceAll("<"+ splitarray[0] + ">.*</" + splitarray[0] + ">", 
                    "<"+ splitarray[0] + ">" + splitarray[1] + "</" +  
                    splitarray[0] + ">");
            }
        }   
        
        // [^^]*? lazily matches any characters except '^', including line breaks, so each
        // HelperResource block up to its first closing helper tag is removed.
        st = st.replaceAll("<helper name=\"HelperResource\">[^^]*?</helper>", "");
        
        return st;
    }
    
    /**
     * Writes each variable's name, description and three type flags as attributes of an empty
     * ScriptVariable element.
     */
    protected void writeScriptVariables() 
    {
        // Write script variables
        ScriptVariable[] scrVars = m_script.getScriptVariables();      
        m_attributes.clear();
        addAttribute("size", 
            Integer.valueOf(scrVars.length));
        try
        {
            m_xmlDoc.startElement("","","ScriptVariables", m_attributes);
            for (ScriptVariable scrVar : scrVars)
            {
                m_attributes.clear();                                
                addAttribute("name", scrVar.getName());
                addAttribute("description", scrVar.getDescription());
                addAttribute("isBoolean", Boolean.valueOf(scrVar.getIsBoolean()));
                addAttribute("isNumeric", Boolean.valueOf(scrVar.getIsNumeric()));
                addAttribute("isText", Boolean.valueOf(scrVar.getIsText()));
                
                m_xmlDoc.startElement("","","ScriptVariable", m_attributes);
                m_xmlDoc.endElement("","","ScriptVariable");
            }
            m_xmlDoc.endElement("","","ScriptVariables");
        }
        catch(SAXException ex)
        {
            Log.debug2("XMLScriptWriter.writeScriptVariables", ex.getMessage());
        }
    }        
    protected void addAttribute(String name, String value) 
    {
        // Every attribute is declared CDATA with empty namespace URI and local name; only the
        // qualified name is set.
        m_attributes.addAttribute("", "", name, "CDATA", value);
    }
    /**
     * value.toString() throws NullPointerException on a null Integer, as does the Boolean
     * overload.
     */
    protected void addAttribute(String name, Integer value) 
    {
        addAttribute(name, value.toString());
    }
    protected void addAttribute(String name, Boolean value) 
    {
        addAttribute(name, value.toString());
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) 
    {
    }
    
    /**
     * For a macro script set, one helper per Device found for the resource instance's device
     * types, with slot -1 and the first package instance device's ID. Otherwise one per script
     * device with a real slot and a Device, so slots -1, 2 with a device and 3 without one give
     * one helper, for slot 2.
     */
    public List<XMLScriptDeviceHelper> getScriptDevices(Script script) 
    {
        ArrayList<XMLScriptDeviceHelper> deviceList = new ArrayList<XMLScriptDeviceHelper>();
        DataAccess dataAccess = ObjectMother.getInstance().getDataAccess();
        if (ResourceUtil.isMacro(script.getScriptset())) {
            
            Map<ResourceInstanceDeviceType, Device> map = ResourceFinder.findDeviceMapForDeviceTypes(script.getScriptset().getResourceInstance(), dataAccess);
            
            for(Device device : map.values())
            {
                deviceList.add(
                    new XMLScriptDeviceHelper(device.getDeviceTypeID(), 
                        device.getJumperPosition(), 
                        device.getPackageInstanceDevices()[0].getPackageInstanceID(),-1));
            }            
            
        } else {
            ScriptDevice[] scriptDevices = script.getScriptDevices();
            for(int i=0; i < scriptDevices.length; i++)
            {
                ScriptDevice sd = scriptDevices[i];
                if ((sd.getSlotNum() != -1) && (sd.getDevice() != null)) 
                {
                    deviceList.add( new XMLScriptDeviceHelper( sd.getDevice().getDeviceTypeID(),
                                                                   sd.getDevice().getJumperPosition(),
                                                                   sd.getPackageInstanceID(), 
                                                                   sd.getSlotNum()));
                }    
            }            
        }
        return deviceList;
    }
}
