/*
 * Holds the settings of a wait-for-text helper and saves and restores them through DataNode. The
 * plain fields are a selection rectangle, the text and its language, two text colours, a selected
 * colour, the image size, data, header id, format and version, a display flag and a fail
 * threshold. An optional nested HelperResource hangs off the same object. Variable lookup and
 * renaming touch only the text field and that resource. fromDataNode and the toDataNode overloads
 * must use the same key strings, or a save followed by a load drops values.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.common.util.VariableUtil;
import com.mc.script.IBranchLink;

/**
 * Answers false to supportsChildren and supportsReturn and returns an empty branch list, so
 * nothing links out of this element.
 */
public class HelperWaitText extends ElementHelper
{
	/**
	 * Shared by every instance and returned as-is by getVisisbleFields, so writing into this array
	 * changes what every HelperWaitText reports; being empty, it lists no field.
	 */
	public static String [] s_visibleFields = {};
	
	public boolean supportsChildren()
	{
		return false;
	}
	public boolean supportsReturn()
	{
		return false;
	}
	
	/**
	 * Getters and Setters
	 */

	int m_uploadID	 = 0;
	boolean m_imageValid = false;
	boolean m_includeSelection = false;
	
	/**
	 * Origin and size of the selection; nothing here checks that width or height are positive
	 * before they are stored or saved.
	 */
	int m_selectX = 0;
	int m_selectY = 0;
	int m_selectW = 0;
	int m_selectH = 0;
	
	/**
	 * Empty by default; it is the only plain field that containsVariable and renameVariable look
	 * at.
	 */
	String m_textToWait = "";
	String m_textToWaitLanguage = "English";
	/**
	 * Colours are plain ints saved and loaded with putInt/getInt unchanged; the accessors and keys
	 * use the Text prefix (TextForeground), while the field names use color.
	 */
	int m_colorForeground = 0x404040;
	int m_colorBackground = 0x000000;
	
	int m_selectedColor = 0x000000;
	
	int m_imageWidth  = 0;
	int m_imageHeight = 0;
	String m_rawImageData = "";
	/**
	 * Starts as null, unlike the other string fields, so callers of getImageHeaderId must allow
	 * for null until it is set or loaded.
	 */
	String m_imageHeaderId = null;
	String m_imageFormat  = "";
	int m_imageVersion	  = 0;
	
	boolean m_isSecondaryDisplay = false;
	/**
	 * Defaults to zero and is only stored and reloaded here; this class compares nothing against
	 * it.
	 */
	int	m_failThreshold = 0;
	
	public int getUploadID()
	{
		return m_uploadID;
	}
	public void setUploadID(int newValue)
	{
		m_uploadID = newValue;
	}
	public boolean getImageValid()
	{
		return m_imageValid;
	}
	public void setImageValid(boolean newValue)
	{
		m_imageValid = newValue;
	}
	
	public boolean getIncludeSelection()
	{
		return m_includeSelection;
	}
	public void setIncludeSelection(boolean newValue)
	{
		m_includeSelection = newValue;
	}
	public int getSelectX()
	{
		return m_selectX;
	}
	public void setSelectX(int newValue)
	{
		m_selectX = newValue;
	}
	public int getSelectY()
	{
		return m_selectY;
	}
	public void setSelectY(int newValue)
	{
		m_selectY = newValue;
	}
	public int getSelectW()
	{
		return m_selectW;
	}
	public void setSelectW(int newValue)
	{
		m_selectW = newValue;
	}
	public int getSelectH()
	{
		return m_selectH;
	}
	public void setSelectH(int newValue)
	{
		m_selectH = newValue;
	}
	public String getTextToWait()
	{
		return m_textToWait;
	}
	public void setTextToWait(String newValue)
	{
		m_textToWait = newValue;
	}
	public String getTextToWaitLanguage()
	{
		return m_textToWaitLanguage;
	}
	public void setTextToWaitLanguage(String newValue)
	{
		m_textToWaitLanguage = newValue;
	}
	public int getTextForeground()
	{
		return m_colorForeground;
	}
	public void setTextForeground(int newValue)
	{
		m_colorForeground = newValue;
	}
	public int getTextBackground()
	{
		return m_colorBackground;
	}
	public void setTextBackground(int newValue)
	{
		m_colorBackground = newValue;
	}
	
	public int getSelectedColor()
	{
		return m_selectedColor;
	}
	public void setSelectedColor(int newValue)
	{
		m_selectedColor = newValue;
	}
	
	public int getImageWidth()
	{
		return m_imageWidth;
	}
	public void setImageWidth(int newValue)
	{
		m_imageWidth = newValue;
	}
	public int getImageHeight()
	{
		return m_imageHeight;
	}
	public void setImageHeight(int newValue)
	{
		m_imageHeight = newValue;
	}
	public String getRawImageData()
	{
		return m_rawImageData;
	}
	public void setRawImageData(String newValue)
	{
		m_rawImageData = newValue;
	}
	public String getImageHeaderId()
	{
		return m_imageHeaderId;
	}
	public void setImageHeaderId(String newValue)
	{
		m_imageHeaderId = newValue;
	}
	public String getImageFormat()
	{
		return m_imageFormat;
	}
	public void setImageFormat(String newValue)
	{
		m_imageFormat = newValue;
	}
	public int getImageVersion()
	{
		return m_imageVersion;
	}
	public void setImageVersion(int newValue)
	{
		m_imageVersion = newValue;
	}
	public boolean getSecondaryDisplay()
	{
		return m_isSecondaryDisplay;
	}
	public void setSecondaryDisplay(boolean newValue)
	{
		m_isSecondaryDisplay = newValue;
	}
	public int getFailThreshold()
	{
		return m_failThreshold;
	}
	public void setFailThreshold(int newValue)
	{
		m_failThreshold = newValue;
	}
	
	// helper resource
	HelperResource m_helperResource = null;
	
	/**
	 * Field may be null; getAlwaysHelperResource is the variant that creates one on demand.
	 */
	public HelperResource getHelperResource()
	{
		return m_helperResource;
	}
	public HelperResource getAlwaysHelperResource()
	{
		// Because toDataNode writes a child whenever this field is non-null, a call here makes a
		// resource node appear in later saves even if nothing is set on it.
		if (m_helperResource == null)
		{
			m_helperResource = new HelperResource();
		}
		
		return m_helperResource;
	}
	/**
	 * Setting null detaches the resource, so later saves write no child and variable checks skip
	 * it.
	 */
	public void setHelperResource(HelperResource helper)
	{
		m_helperResource = helper;
	}
	
	/**
	 * Other Public Methods
	 */
	
	public boolean containsVariable(String variable)
	{
		VariableUtil varUtil = new VariableUtil(m_textToWait);
		
		// A hit in the text returns at once without consulting the resource; a variable present
		// only in the resource is caught by the second check.
		if (varUtil.contains(variable) == true)
		{
			return true;
		}
		
		if ((m_helperResource != null) && (m_helperResource.containsVariable(variable) == true))
		{
			return true;
		}
		
		return false;
	}

	public void renameVariable(String variable, String replace)
	{
		// The rename result is written back to m_textToWait, and the nested resource is asked to
		// rename in place.
		VariableUtil varUtil = new VariableUtil(m_textToWait);
		m_textToWait = varUtil.rename(variable, replace);
		
		// With no resource attached, only the text is renamed.
		if (m_helperResource != null)
		{
			m_helperResource.renameVariable(variable, replace);
		}
	}
	
	public IBranchLink[] getElementBranches()
	{
		return new IBranchLink[] {};
	}
	
	/**
	 * Framework to Save / Load from app data
	 */
	
	public void fromDataNode(DataNode dataNode)
	{
		// Each key is read unconditionally and must match the key written by toDataNode; any
		// default for a missing key comes from DataNode, not from here.
		m_uploadID	 = dataNode.getInt("UploadID");
		m_imageValid = dataNode.getBool("ImageValid");
		m_includeSelection = dataNode.getBool("IncludeSelection");
		m_selectX = dataNode.getInt("SelectX");
		m_selectY = dataNode.getInt("SelectY");
		m_selectW = dataNode.getInt("SelectW");
		m_selectH = dataNode.getInt("SelectH");
		m_textToWait = dataNode.getString("TextToWait");
		m_textToWaitLanguage = dataNode.getString("TextToWaitLanguage");
		m_colorForeground = dataNode.getInt("TextForeground");
		m_colorBackground = dataNode.getInt("TextBackground");
		m_selectedColor = dataNode.getInt("SelectedColor");
		m_imageWidth = dataNode.getInt("ImageWidth");
		m_imageHeight = dataNode.getInt("ImageHeight");
		m_rawImageData = dataNode.getString("RawImageData");
		m_imageHeaderId = dataNode.getString("ImageHeaderId");
		m_imageFormat = dataNode.getString("ImageFormat");
		m_imageVersion = dataNode.getInt("ImageVersion");
		m_isSecondaryDisplay = dataNode.getBool("SecondaryDisplay");
		m_failThreshold = dataNode.getInt("FailThreshold");
		
		// helper resource
		DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
		
		// An existing resource object is reused and overwritten in place; a new one is created
		// only when the field is null.
		if (helpHelperResource != null)
		{
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperResource);
		}
		else
		{
			// Clearing the field when no resource child exists keeps a resource from earlier state
			// from surviving the reload.
			m_helperResource = null;
		}
	}
	
	/**
	 * The recurse flag is ignored and the nested resource is always loaded, whereas
	 * toDataNode(boolean) passes its flag on.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
		fromDataNode(dataNode);
	}
	
	public DataNode toDataNode()
	{
		// Tag "helper" plus the name HelperWaitText mark the node; toDataNode(boolean) builds the
		// same pair.
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitText");
		
		return toDataNode(dataNode);
	}
	
	public DataNode toDataNode(DataNode dataNode)
	{
		// Writes the same keys in the same order as toDataNode(DataNode, boolean); the two lists
		// must be edited together.
		dataNode.putInt 	("UploadID",	 m_uploadID);
		dataNode.putBool 	("ImageValid",	 m_imageValid);
		dataNode.putBool 	("IncludeSelection",	 m_includeSelection);
		dataNode.putInt 	("SelectX",  	 m_selectX);
		dataNode.putInt 	("SelectY",  	 m_selectY);
		dataNode.putInt 	("SelectW",		 m_selectW);
		dataNode.putInt 	("SelectH",		 m_selectH);
		dataNode.putString	("TextToWait", 	 m_textToWait);
		dataNode.putString	("TextToWaitLanguage", 	 m_textToWaitLanguage);
		dataNode.putInt		("TextForeground",	 m_colorForeground);
		dataNode.putInt		("TextBackground",	 m_colorBackground);
		dataNode.putInt		("SelectedColor",	 m_selectedColor);
		dataNode.putInt		("ImageWidth",		 m_imageWidth);
		dataNode.putInt		("ImageHeight",		 m_imageHeight);
		dataNode.putString	("RawImageData", 	 m_rawImageData);
		dataNode.putString	("ImageHeaderId", 	 m_imageHeaderId);
		dataNode.putString	("ImageFormat",	 	 m_imageFormat);
		dataNode.putInt		("ImageVersion",	 m_imageVersion);
		dataNode.putBool 	("SecondaryDisplay", m_isSecondaryDisplay);
		dataNode.putInt		("FailThreshold",	 m_failThreshold);
		
		// The child is added only when a resource exists, which is what lets fromDataNode set the
		// field back to null on load.
		if (m_helperResource != null)
		{
			dataNode.addChild(m_helperResource.toDataNode());
		}
		
		return dataNode;
	}
	
	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitText");
		
		return toDataNode(dataNode, recursive);
	}
	
	/**
	 * Differs from toDataNode(DataNode) only in forwarding recursive to the resource's own
	 * toDataNode.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		dataNode.putInt 	("UploadID",	 m_uploadID);
		dataNode.putBool 	("ImageValid",	 m_imageValid);
		dataNode.putBool 	("IncludeSelection",	m_includeSelection);
		dataNode.putInt 	("SelectX",  	 		m_selectX);
		dataNode.putInt 	("SelectY",  	 		m_selectY);
		dataNode.putInt 	("SelectW",		 		m_selectW);
		dataNode.putInt 	("SelectH",		 		m_selectH);
		dataNode.putString	("TextToWait", 	 		m_textToWait);
		dataNode.putString	("TextToWaitLanguage", 	m_textToWaitLanguage);
		dataNode.putInt		("TextForeground",	 	m_colorForeground);
		dataNode.putInt		("TextBackground",	 	m_colorBackground);
		dataNode.putInt		("SelectedColor",		m_selectedColor);
		dataNode.putInt		("ImageWidth",			m_imageWidth);
		dataNode.putInt		("ImageHeight",			m_imageHeight);
		dataNode.putString	("RawImageData", 	 	m_rawImageData);
		dataNode.putString	("ImageHeaderId", 	 	m_imageHeaderId);
		dataNode.putString	("ImageFormat",	 	 	m_imageFormat);
		dataNode.putInt		("ImageVersion",		m_imageVersion);
		dataNode.putBool 	("SecondaryDisplay", 	m_isSecondaryDisplay);
		dataNode.putInt		("FailThreshold",	 	m_failThreshold);
		
		if (m_helperResource != null)
		{
			dataNode.addChild(m_helperResource.toDataNode(recursive));
		}
		
		return dataNode;
	}

	/**
	 * Return the list of visible fields in the GUI
	 * 
	 */
	public String [] getVisisbleFields()
	{
		return s_visibleFields;
	}
}
