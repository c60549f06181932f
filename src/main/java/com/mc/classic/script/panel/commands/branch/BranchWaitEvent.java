package com.mc.classic.script.panel.commands.branch;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.util.xml.DataNodeUtils;
import com.mc.test.script.ScriptBranchComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * BranchWaitEvent handles the wait event command, keeping one helper per
 * helper class and tracking which of them is active.
 */
public class BranchWaitEvent extends BranchObject {
	protected static final String XML_TYPE = "BranchWaitEvent";

	protected static final String XML_BRANCH = "branch";

	private ElementHelper m_activeHelper;
	private final Map<Class<?>, ElementHelper> m_helpers = new HashMap<Class<?>, ElementHelper>();

	/**
	 * Constructor for <code>BranchWaitEvent</code>.
	 */
	public BranchWaitEvent(ElementVisual elementVisual, ScriptBranchComponent scriptBranch, boolean parseXMLData) {
		super(elementVisual, scriptBranch);
		// Parsing needs a script branch; with none, the helper map stays empty and no helper is
		// active.
		if (parseXMLData && m_scriptBranch != null) {
			String xmlData = m_scriptBranch.getXmlData();
			try {
				DataNode dataNode = DataNode.fromXML(xmlData);
				fromDataNode(dataNode);
			} catch (Exception e) {
				Log.error(e);
			}
		}
	}

	/**
	 * Constructor for <code>BranchWaitEvent</code>. This alternate
	 * constructor is used to create a new <code>BranchWaitEvent</code> that
	 * does not yet have a corresponding <code>ScriptBranch</code>.
	 */
	public BranchWaitEvent(ElementVisual elementVisual, String type, String name) {
		super(elementVisual, type, name);
	}
	
	public ElementHelper getActiveHelper() {
		return m_activeHelper;
	}
	
	/**
	 * Returns the cached helper of exactly this class, creating and caching one on first request;
	 * later calls return the same instance.
	 */
	public <T extends ElementHelper> T retrieveHelper(Class<T> helperClass) {
		if (helperClass == null) {
			throw new IllegalArgumentException("No helper class specified");
		}
	
		T result = helperClass.cast(m_helpers.get(helperClass));
		if (result == null) {
			result = createHelper(helperClass);
			m_helpers.put(helperClass, result);
		}
	
		return result;
	}

	public void setActiveHelper(ElementHelper helper) {
		if (helper == null) {
			throw new IllegalArgumentException("No active helper specified");
		}
		
		m_activeHelper = helper;
		// The helper is stored under its runtime class, replacing any helper of that class already
		// in the map.
		m_helpers.put(helper.getClass(), m_activeHelper);
	}

	/**
	 * This method associates the string data from the <code>ScriptBranch</code>
	 * with helper data from the command.
	 */
	@Override
	protected void fromDataNodeInternal(DataNode node) {
		
		// pack up the helpers into the a sub nodes
		DataNode helpersNode = new DataNode("helpers");
		// This packed node is built but never attached to anything.
		for( ElementHelper helper : m_helpers.values() ) {
			DataNode helperNode = new DataNode("helper");
			helper.toDataNode( helperNode );
			helpersNode.addChild( helperNode );
		}

		for(DataNode helperNode : DataNodeUtils.getChildren(node, "helpers.helper")) {
			// The child's name is read as a simple class name in the element package, matching the
			// name written by toDataNode.
			String helperClassName = helperNode.getName();
			// Unknown or non-helper names give null and that child is skipped, so one bad entry
			// does not stop the rest loading.
			ElementHelper helper = createHelper(helperClassName);
			if (helper != null) {
				helper.fromDataNode(helperNode);
				m_helpers.put(helper.getClass(), helper);
			}
		}
		
		String activeHelperClass = node.get("ActiveHelper");
		// Matches by simple name as written in toDataNode; a missing or unmatched ActiveHelper
		// leaves the active helper unchanged.
		for (ElementHelper helper : m_helpers.values()) {
			if (helper.getClass().getSimpleName().equals(activeHelperClass)) {
				m_activeHelper = helper;
				break;
			}
		}
		
		// Fallback: with no active helper, a HelperWaitImage becomes active, created and cached if
		// absent.
		if (m_activeHelper == null) {
			m_activeHelper = retrieveHelper(HelperWaitImage.class);
		}
	}

	/**
	 * Associate all the helper fields with string data, which will be stored in
	 * the <code>ScriptBranch</code>.
	 */
	@Override
	protected DataNode toDataNode(DataNode node) {
		// ActiveHelper is written only when one is set; on load its absence leads to the
		// HelperWaitImage fallback.
		if (m_activeHelper != null) {
			node.put("ActiveHelper", m_activeHelper.getClass().getSimpleName());
		}
		
		// pack up the helpers into the node
		DataNode helpersNode = new DataNode("helpers");
		for( ElementHelper helper : m_helpers.values() ) {
			DataNode helperNode = new DataNode("helper");
			helper.toDataNode( helperNode );
			// Naming each child after its helper class is what lets fromDataNodeInternal recreate
			// it by reflection.
			helperNode.setName(helper.getClass().getSimpleName());
			helpersNode.addChild( helperNode );
		}
		
		node.setCategory(XML_BRANCH);
		node.setName(XML_TYPE);
		node.addChild(helpersNode);
		
		return node;
	}

	/**
	 * This method is used to get the property panel.
	 */
	@Override
	protected IPropertyPage getPropertyPageInternal() {
		// No property panel for wait event
		return null;
	}
	
	private ElementHelper createHelper(String helperClassName) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends ElementHelper> helperClass = (Class<? extends ElementHelper>)Class.forName("com.mc.classic.script.panel.commands.element." + helperClassName);
			return createHelper(helperClass);
		} catch (ClassNotFoundException e) {
			Log.error("Unknown helper class: " + helperClassName, e);
		} catch (ClassCastException e) {
			Log.error("Class \"" + helperClassName + "\" is not a helper", e);
		}

		return null;
	}
	
	private static <T extends ElementHelper> T createHelper(Class<T> helperClass) {
		try {
			// Needs a public no-argument constructor; a helper without one is treated as a
			// programming error and thrown unchecked.
			return helperClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("Programming error: unable to create a helper", e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Programming error: unable to create a helper", e);
		}			
	}
}
