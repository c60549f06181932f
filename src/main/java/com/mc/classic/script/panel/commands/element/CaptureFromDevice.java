/*
 * Models a capture-from-device script command, holding a helper name, a capture target, a variable
 * name, a checkpoint flag, a comment, and up to two optional image and video extraction helpers.
 * The scalar fields map to DataNode keys, and each helper that is present is stored as its own
 * child node. Helpers are created lazily by the getAlways methods, which fromDataNode reuses when
 * a helper child is found. When a helper is absent from a loaded node, it is cleared. Variable
 * lookups and renames are passed only to the helpers that exist.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

public class CaptureFromDevice extends ElementVisual {
		
	public static String s_visibleFields[] = { "CheckPoint", "Comment"};
	
	/**
	 * These are the defaults when nothing is loaded; a loaded node replaces all of them, including
	 * with whatever getString returns for a missing key.
	 */
	String m_activeCaptureHelper = "HelperExtractImage";
	String m_captureTarget = "PROOF";
	String m_variableName = "";
	boolean m_isCheckPoint = false;
	String m_comment = "";
	
	/**
	 * Both helpers may be null, and every method that touches them checks for null first, except
	 * the getAlways accessors.
	 */
	HelperExtractImage m_helperExtractImage = null;
	HelperExtractVideo m_helperExtractVideo = null;
	
	public CaptureFromDevice(MetaScriptModel model, ScriptComponent parent, boolean initForm) {
		super(model, parent);
		if (initForm) fromScriptElement();
		if (m_scriptDisplay != null) initDisplayInfo(true);
	}
	
	public CaptureFromDevice(MetaScriptModel model, ScriptElement element, boolean initForm) {
		super(model, element);
		if (initForm) fromScriptElement();
		if (m_scriptDisplay != null) initDisplayInfo(true);
	}
	
	public CaptureFromDevice(MetaScriptModel model) {
		super(model, "CaptureFromDevice");
		toScriptElement();
	}
	
	@Override public boolean supportsChildren() {return false;}
	@Override public boolean supportsReturn() {return false;}
	
	public String getActiveCaptureHelper() {
		return m_activeCaptureHelper;
	}
	
	public void setActiveCaptureHelper(String newValue) {
		m_activeCaptureHelper = newValue;
	}
	public String getCaptureTarget() {
		return m_captureTarget;
	}
	public void setCaptureTarget(String newValue) {
		m_captureTarget = newValue;
	}
	public String getVariableName() {
		return m_variableName;
	}
	public void setVariableName(String newValue) {
		m_variableName = newValue;
	}
	@Override public boolean getCheckPoint() {return m_isCheckPoint;}
    @Override public void setCheckPoint(boolean newValue) {m_isCheckPoint = newValue;}
    
    @Override public String getComment() {return m_comment;}
    @Override public void setComment(String newValue) {m_comment = newValue;}
    
	public HelperExtractImage getHelperExtractImage()
	{
		return m_helperExtractImage;
	}
	
	/**
	 * Creates the helper on first call and returns the same instance afterwards, so the result is
	 * never null.
	 */
	public HelperExtractImage getAlwaysHelperExtractImage()
	{
		if(m_helperExtractImage==null)
		{
			m_helperExtractImage = new HelperExtractImage();
		}
		
		return m_helperExtractImage;
	}
	
	public void setHelperExtractImage(HelperExtractImage helper)
	{
		m_helperExtractImage = helper;
	}
	
	public HelperExtractVideo getHelperExtractVideo()
	{
		return m_helperExtractVideo;
	}
	
	public HelperExtractVideo getAlwaysHelperExtractVideo()
	{
		if(m_helperExtractVideo==null)
		{
			m_helperExtractVideo = new HelperExtractVideo();
		}
		
		return m_helperExtractVideo;
	}
	
	public void setHelperExtractVideo(HelperExtractVideo helper)
	{
		m_helperExtractVideo = helper;
	}
    
	/**
	 * The answer comes from the helpers alone: true as soon as either one reports the variable,
	 * false when both are null or neither does.
	 */
	@Override
	public boolean containsVariable(String variable) {
		if(m_helperExtractImage!=null)
		{
			if(m_helperExtractImage.containsVariable(variable)) return true;
		}
		
		if(m_helperExtractVideo!=null)
		{
			if(m_helperExtractVideo.containsVariable(variable)) return true;
		}

		return false;
	}

	/**
	 * Each helper that exists is asked to rename, so both get the same replacement.
	 */
	@Override
	public void renameVariable(String variable, String replace) {
		
		if(m_helperExtractImage!=null)
		{
			m_helperExtractImage.renameVariable(variable, replace);
		}
		
		if(m_helperExtractVideo!=null)
		{
			m_helperExtractVideo.renameVariable(variable, replace);
		}
	}

	@Override
	public IBranchLink[] getElementBranches() {
		return new IBranchLink[0];
	}

	@Override
	public void fromDataNode(DataNode node) {
		m_activeCaptureHelper = node.getString("ActiveCaptureHelper");
		m_captureTarget = node.getString("CaptureTarget");
		m_variableName = node.getString("VariableName");
		m_isCheckPoint = node.getBool("CheckPoint");
		m_comment = node.getString("Comment");
		
		// Each helper is looked up as a child by type "helper" and its own name. If one is found,
		// the existing helper (or a new one) is filled from it. If not, the field is nulled, so
		// reloading a node without that child discards a helper set earlier.
		DataNode helpHelperExtractImage = node.findChild("helper", "HelperExtractImage");
		
		if(helpHelperExtractImage!=null)
		{
			// Called only for its side effect of making sure m_helperExtractImage exists before
			// fromDataNode is called on it.
			getAlwaysHelperExtractImage();
			m_helperExtractImage.fromDataNode(helpHelperExtractImage);
		}
		else {
			m_helperExtractImage = null;
		}
		
		DataNode helpHelperExtractVideo = node.findChild("helper", "HelperExtractVideo");
		
		if(helpHelperExtractVideo!=null)
		{
			// Same pattern as the image helper: an existing video helper is reused and overwritten
			// rather than replaced.
			getAlwaysHelperExtractVideo();
			m_helperExtractVideo.fromDataNode(helpHelperExtractVideo);
		}
		else{
			m_helperExtractVideo = null;
		}
		
	}

	@Override
	public void fromDataNode(DataNode node, boolean includeBase) {
		fromDataNode(node);
		// Own fields and helpers are loaded before the base element reads the same node.
		m_scriptElement.fromDataNode(node);
	}

	@Override
	public DataNode toDataNode() {
		DataNode block = new DataNode("command");
		block.setName("CaptureFromDevice");
		return toDataNode(block);
	}

	/**
	 * Base data is written only when the script element exists and has no script element of its
	 * own. The scalar keys follow, then one child per non-null helper, image before video.
	 */
	public DataNode toDataNode(DataNode block) {
		if (getScriptElement() != null)
        {
            if (getScriptElement().getScriptElement() == null)
            	getScriptElement().toDataNode(block);
        }
		block.putString("ActiveCaptureHelper", m_activeCaptureHelper);
		block.putString("CaptureTarget", m_captureTarget);
		block.putString("VariableName", m_variableName);
		block.putBool("CheckPoint", m_isCheckPoint);
		block.putString("Comment", m_comment);

		if(m_helperExtractImage != null)
		{
			block.addChild(m_helperExtractImage.toDataNode());
		}
		
		if(m_helperExtractVideo != null)
		{
			block.addChild(m_helperExtractVideo.toDataNode());
		}
		
		return block;
	}

	@Override
	public DataNode toDataNode(boolean includeBase) {
		DataNode block = new DataNode("command");
		block.setName("CaptureFromDevice");
		return toDataNode(block, includeBase);
	}

	public DataNode toDataNode(DataNode block, boolean includeBase) {
		if (getScriptElement() != null)
        {
            if (getScriptElement().getScriptElement() == null)
            	getScriptElement().toDataNode(block);
        }
		
		block.putString("ActiveCaptureHelper", m_activeCaptureHelper);
		block.putString("CaptureTarget", m_captureTarget);
		block.putString("VariableName", m_variableName);
		block.putBool("CheckPoint", m_isCheckPoint);
		block.putString("Comment", m_comment);

		if(m_helperExtractImage != null)
		{
			// Unlike the one-argument overload, includeBase is passed through to each helper's
			// toDataNode.
			block.addChild(m_helperExtractImage.toDataNode(includeBase));
		}
		
		if(m_helperExtractVideo != null)
		{
			block.addChild(m_helperExtractVideo.toDataNode(includeBase));
		}
		
		return block;
	}

	@Override
	public String[] getVisisbleFields() {
		return s_visibleFields;
	}
}
