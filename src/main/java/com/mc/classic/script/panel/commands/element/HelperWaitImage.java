/*
 * Holds the settings of an image wait step and converts them to and from a DataNode: a selection
 * rectangle, image size and data strings, match thresholds, a colour mask, an optional
 * HelperResource and an ordered list of WaitImageLibraryItem entries. The list lives in a plain
 * array, and grow, remove and reset replace it with a new array on each change. On save the
 * resource and then each library item become child nodes. On load the resource is looked up by
 * type and name, and the list is cleared and rebuilt from the library-item children. Variable
 * searches and renames cover the resource and every item.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.common.DataNode;
import com.mc.script.IBranchLink;

public class HelperWaitImage extends ElementHelper
{
	/**
	 * Empty and shared: getVisisbleFields returns this very array.
	 */
	static public String[] s_visibleFields = new String[]{ };

	// elements
	int m_uploadID;
	boolean m_imageValid;
	boolean m_includeSelection;
	int m_selectX;
	int m_selectY;
	int m_selectW;
	int m_selectH;
	boolean m_fixedImage;
	boolean m_isSecondaryDisplay;
	int m_colorMask;
	int m_imageWidth;
	int m_imageHeight;
	String m_rawImageData;
	String m_formattedImage;
	String m_imageHeaderId;
	String m_imageFormat;
	int m_imageVersion;
	int m_pixelThreshold;
	int m_colorThreshold;
	int m_areaThreshold;
	HelperResource m_helperResource;

	// elements
	WaitImageLibraryItem m_waitImageLibraryItems[];

	public HelperWaitImage()
	{
		m_uploadID = 0;
		m_imageValid = false;
		m_includeSelection = false;
		m_selectX = 0;
		m_selectY = 0;
		m_selectW = 0;
		m_selectH = 0;
		m_fixedImage = false;
		m_isSecondaryDisplay = false;
		// 16777215 is 0xFFFFFF, with the low 24 bits set. Like the thresholds below, it is only
		// the value a new helper saves until it is changed or loaded over.
		m_colorMask = 16777215;
		m_imageWidth = 0;
		m_imageHeight = 0;
		m_rawImageData = "";
		m_formattedImage = "";
		// Starts null while the other strings start empty, so code that reads it before a load or
		// set must allow for null.
		m_imageHeaderId = null;
		m_imageFormat = "";
		m_imageVersion = 0;
		// These defaults hold only for a helper that was never loaded; fromDataNode overwrites
		// each threshold with the node's value.
		m_pixelThreshold = 95;
		m_colorThreshold = 70;
		m_areaThreshold = 100;
		m_helperResource = null;

		m_waitImageLibraryItems = new WaitImageLibraryItem[0];
	}

	public boolean supportsChildren()
	{
		return(false);
	}

	public boolean supportsReturn()
	{
		return(false);
	}

	public int getUploadID()
	{
		return(m_uploadID);
	}

	public void setUploadID(int newValue)
	{
		m_uploadID = newValue;
	}

	public boolean getImageValid()
	{
		return(m_imageValid);
	}

	public void setImageValid(boolean newValue)
	{
		m_imageValid = newValue;
	}

	public boolean getIncludeSelection()
	{
		return(m_includeSelection);
	}

	public void setIncludeSelection(boolean newValue)
	{
		m_includeSelection = newValue;
	}

	public int getSelectX()
	{
		return(m_selectX);
	}

	public void setSelectX(int newValue)
	{
		m_selectX = newValue;
	}

	public int getSelectY()
	{
		return(m_selectY);
	}

	public void setSelectY(int newValue)
	{
		m_selectY = newValue;
	}

	public int getSelectW()
	{
		return(m_selectW);
	}

	public void setSelectW(int newValue)
	{
		m_selectW = newValue;
	}

	public int getSelectH()
	{
		return(m_selectH);
	}

	public void setSelectH(int newValue)
	{
		m_selectH = newValue;
	}

	public boolean getFixedImage()
	{
		return(m_fixedImage);
	}

	public void setFixedImage(boolean newValue)
	{
		m_fixedImage = newValue;
	}

	public boolean getSecondaryDisplay()
	{
		return(m_isSecondaryDisplay);
	}

	public void setSecondaryDisplay(boolean newValue)
	{
		m_isSecondaryDisplay = newValue;
	}

	public int getColorMask()
	{
		return(m_colorMask);
	}

	public void setColorMask(int newValue)
	{
		m_colorMask = newValue;
	}

	public int getImageWidth()
	{
		return(m_imageWidth);
	}

	public void setImageWidth(int newValue)
	{
		m_imageWidth = newValue;
	}

	public int getImageHeight()
	{
		return(m_imageHeight);
	}

	public void setImageHeight(int newValue)
	{
		m_imageHeight = newValue;
	}

	public String getRawImageData()
	{
		return(m_rawImageData);
	}

	public void setRawImageData(String newValue)
	{
		m_rawImageData = newValue;
	}

	public String getFormattedImage()
	{
		return(m_formattedImage);
	}

	public void setFormattedImage(String newValue)
	{
		m_formattedImage = newValue;
	}

	public String getImageHeaderId()
	{
		return(m_imageHeaderId);
	}

	public void setImageHeaderId(String newValue)
	{
		m_imageHeaderId = newValue;
	}

	public String getImageFormat()
	{
		return(m_imageFormat);
	}

	public void setImageFormat(String newValue)
	{
		m_imageFormat = newValue;
	}

	public int getImageVersion()
	{
		return(m_imageVersion);
	}

	public void setImageVersion(int newValue)
	{
		m_imageVersion = newValue;
	}

	public int getPixelThreshold()
	{
		return(m_pixelThreshold);
	}

	public void setPixelThreshold(int newValue)
	{
		m_pixelThreshold = newValue;
	}

	public int getColorThreshold()
	{
		return(m_colorThreshold);
	}

	public void setColorThreshold(int newValue)
	{
		m_colorThreshold = newValue;
	}

	public int getAreaThreshold()
	{
		return(m_areaThreshold);
	}

	public void setAreaThreshold(int newValue)
	{
		m_areaThreshold = newValue;
	}

	public HelperResource getHelperResource()
	{
		return(m_helperResource);
	}

	public HelperResource getAlwaysHelperResource()
	{
		if(m_helperResource == null)
			m_helperResource = new HelperResource();
		return(m_helperResource);
	}

	public void setHelperResource(HelperResource helper)
	{
		m_helperResource = helper;
	}

	/**
	 * Copies the current items into an array one slot longer and puts a fresh item in the last
	 * slot: adding to two items gives length three, with the new item at index 2. The caller gets
	 * the item back to fill in, as fromDataNode does. Each add copies the whole array.
	 */
	public WaitImageLibraryItem growWaitImageLibraryItem()
	{
		WaitImageLibraryItem newObj = new WaitImageLibraryItem();
		WaitImageLibraryItem oldArray[] = m_waitImageLibraryItems;
		m_waitImageLibraryItems = new WaitImageLibraryItem[m_waitImageLibraryItems.length + 1];
		for(int i = 0; i < oldArray.length; i ++)
			m_waitImageLibraryItems[i] = oldArray[i];
		m_waitImageLibraryItems[oldArray.length] = newObj;
		return(newObj);
	}

	/**
	 * Builds an array one slot shorter and copies every item except the one that is the same
	 * object (compared with ==, not equals). Items after it move down one index, so removing B
	 * from [A, B, C] gives [A, C].
	 */
	public void removeWaitImageLibraryItem(WaitImageLibraryItem oldVar)
	{
		WaitImageLibraryItem oldArray[] = m_waitImageLibraryItems;
		m_waitImageLibraryItems = new WaitImageLibraryItem[oldArray.length - 1];
		boolean foundVar = false;
		for(int i = 0; i < oldArray.length; i ++)
		{
			if(oldArray[i] == oldVar)
				foundVar = true;
			else if(foundVar)
				m_waitImageLibraryItems[i - 1] = oldArray[i];
			else
				m_waitImageLibraryItems[i] = oldArray[i];
		}
	}

	/**
	 * Returns the live array, not a copy. After any grow, remove or reset the field points to a
	 * new array, so an array fetched earlier no longer reflects the list.
	 */
	public WaitImageLibraryItem[] getWaitImageLibraryItem()
	{
		return(m_waitImageLibraryItems);
	}

	public void resetWaitImageLibraryItem()
	{
		m_waitImageLibraryItems = new WaitImageLibraryItem[0];
	}

	/**
	 * The resource is checked first, then each item in order; the first hit returns true without
	 * looking further.
	 */
	public boolean containsVariable(String variable)
	{
		if(m_helperResource != null && m_helperResource.containsVariable(variable))
			return(true);
		for(int iWaitImageLibraryItem = 0; iWaitImageLibraryItem < m_waitImageLibraryItems.length; iWaitImageLibraryItem ++)
		{
			if(m_waitImageLibraryItems[iWaitImageLibraryItem].containsVariable(variable))
				return(true);
		}
		return(false);
	}

	/**
	 * Unlike the search, the rename visits the resource and every item, since each may hold its
	 * own use of the name.
	 */
	public void renameVariable(String variable, String replace)
	{
		if(m_helperResource != null)
			m_helperResource.renameVariable(variable, replace);
		for(int iWaitImageLibraryItem = 0; iWaitImageLibraryItem < m_waitImageLibraryItems.length; iWaitImageLibraryItem ++)
			m_waitImageLibraryItems[iWaitImageLibraryItem].renameVariable(variable, replace);
	}

	public IBranchLink[] getElementBranches()
	{
		return(new IBranchLink[0]);
	}

	public void fromDataNode(DataNode dataNode)
	{
		m_uploadID = dataNode.getInt("UploadID");
		m_imageValid = dataNode.getBool("ImageValid");
		m_includeSelection = dataNode.getBool("IncludeSelection");
		m_selectX = dataNode.getInt("SelectX");
		m_selectY = dataNode.getInt("SelectY");
		m_selectW = dataNode.getInt("SelectW");
		m_selectH = dataNode.getInt("SelectH");
		m_fixedImage = dataNode.getBool("FixedImage");
		m_isSecondaryDisplay = dataNode.getBool("SecondaryDisplay");
		m_colorMask = dataNode.getInt("ColorMask");
		m_imageWidth = dataNode.getInt("ImageWidth");
		m_imageHeight = dataNode.getInt("ImageHeight");
		m_rawImageData = dataNode.getString("RawImageData");
		m_formattedImage = dataNode.getString("FormattedImage");
		m_imageHeaderId = dataNode.getString("ImageHeaderId");
		m_imageFormat = dataNode.getString("ImageFormat");
		m_imageVersion = dataNode.getInt("ImageVersion");
		m_pixelThreshold = dataNode.getInt("PixelThreshold");
		m_colorThreshold = dataNode.getInt("ColorThreshold");
		m_areaThreshold = dataNode.getInt("AreaThreshold");
		DataNode helpHelperResource = dataNode.findChild("helper", "HelperResource");
		if(helpHelperResource != null)
		{
			// Loads into the existing resource when there is one; a node without the child sets it
			// to null instead.
			getAlwaysHelperResource();
			m_helperResource.fromDataNode(helpHelperResource);
		}
		else
			m_helperResource = null;

		// Clearing first makes the list match the node's library-item children exactly, whatever
		// was held before. Items are created new rather than reused, unlike the resource above.
		resetWaitImageLibraryItem();
		DataNode helpWaitImageLibraryItem[] = dataNode.findChildren("helper", "WaitImageLibraryItem");
		for(int iWaitImageLibraryItem = 0; iWaitImageLibraryItem < helpWaitImageLibraryItem.length; iWaitImageLibraryItem ++)
		{
			WaitImageLibraryItem newObj = growWaitImageLibraryItem();
			newObj.fromDataNode(helpWaitImageLibraryItem[iWaitImageLibraryItem]);
		}
	}

	/**
	 * The recurse flag is ignored; loading works the same either way.
	 */
	public void fromDataNode(DataNode dataNode, boolean recurse)
	{
 		fromDataNode(dataNode);
	}

	public DataNode toDataNode()
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitImage");
		return(toDataNode(dataNode));
	}

	public DataNode toDataNode(DataNode dataNode)
	{
		dataNode.putInt("UploadID", m_uploadID);
		dataNode.putBool("ImageValid", m_imageValid);
		dataNode.putBool("IncludeSelection", m_includeSelection);
		dataNode.putInt("SelectX", m_selectX);
		dataNode.putInt("SelectY", m_selectY);
		dataNode.putInt("SelectW", m_selectW);
		dataNode.putInt("SelectH", m_selectH);
		dataNode.putBool("FixedImage", m_fixedImage);
		dataNode.putBool("SecondaryDisplay", m_isSecondaryDisplay);
		dataNode.putInt("ColorMask", m_colorMask);
		dataNode.putInt("ImageWidth", m_imageWidth);
		dataNode.putInt("ImageHeight", m_imageHeight);
		dataNode.putString("RawImageData", m_rawImageData);
		dataNode.putString("FormattedImage", m_formattedImage);
		dataNode.putString("ImageHeaderId", m_imageHeaderId);
		dataNode.putString("ImageFormat", m_imageFormat);
		dataNode.putInt("ImageVersion", m_imageVersion);
		dataNode.putInt("PixelThreshold", m_pixelThreshold);
		dataNode.putInt("ColorThreshold", m_colorThreshold);
		dataNode.putInt("AreaThreshold", m_areaThreshold);
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode());
		// Items are written after the resource child, one child node per item in array order.
		for(int iWaitImageLibraryItem = 0; iWaitImageLibraryItem < m_waitImageLibraryItems.length; iWaitImageLibraryItem ++)
			dataNode.addChild(m_waitImageLibraryItems[iWaitImageLibraryItem].toDataNode());
		return(dataNode);
	}

	public DataNode toDataNode(boolean recursive)
	{
		DataNode dataNode = new DataNode("helper");
		dataNode.setName("HelperWaitImage");
		return(toDataNode(dataNode, recursive));
	}

	/**
	 * Writes the same keys as toDataNode(DataNode). recursive is only passed on to the resource
	 * and to each item when they build their child nodes.
	 */
	public DataNode toDataNode(DataNode dataNode, boolean recursive)
	{
		dataNode.putInt("UploadID", m_uploadID);
		dataNode.putBool("ImageValid", m_imageValid);
		dataNode.putBool("IncludeSelection", m_includeSelection);
		dataNode.putInt("SelectX", m_selectX);
		dataNode.putInt("SelectY", m_selectY);
		dataNode.putInt("SelectW", m_selectW);
		dataNode.putInt("SelectH", m_selectH);
		dataNode.putBool("FixedImage", m_fixedImage);
		dataNode.putBool("SecondaryDisplay", m_isSecondaryDisplay);
		dataNode.putInt("ColorMask", m_colorMask);
		dataNode.putInt("ImageWidth", m_imageWidth);
		dataNode.putInt("ImageHeight", m_imageHeight);
		dataNode.putString("RawImageData", m_rawImageData);
		dataNode.putString("FormattedImage", m_formattedImage);
		dataNode.putString("ImageHeaderId", m_imageHeaderId);
		dataNode.putString("ImageFormat", m_imageFormat);
		dataNode.putInt("ImageVersion", m_imageVersion);
		dataNode.putInt("PixelThreshold", m_pixelThreshold);
		dataNode.putInt("ColorThreshold", m_colorThreshold);
		dataNode.putInt("AreaThreshold", m_areaThreshold);
		if(m_helperResource != null)
			dataNode.addChild(m_helperResource.toDataNode(recursive));
		for(int iWaitImageLibraryItem = 0; iWaitImageLibraryItem < m_waitImageLibraryItems.length; iWaitImageLibraryItem ++)
			dataNode.addChild(m_waitImageLibraryItems[iWaitImageLibraryItem].toDataNode(recursive));
		return(dataNode);
	}

	public String[] getVisisbleFields()
	{
		return(s_visibleFields);
	}
	}
