/*
 * Holds the settings of an upload command: the name of the active upload helper, the upload type,
 * a checkpoint flag and a comment, plus up to three optional helper objects that start as null.
 * fromDataNode reads the four scalar values, then for each helper either rebuilds it from a
 * matching "helper" child node or clears it, so after loading the helpers mirror the node. The
 * toDataNode variants write the same four keys and append one child node per non-null helper.
 * Variable lookups and renames go only to the helpers that exist, and the element reports no
 * children and no branches.
 */
package com.mc.classic.script.panel.commands.element;

import com.mc.classic.script.panel.scriptmodel.MetaScriptModel;
import com.mc.common.DataNode;
import com.mc.obmodel.ScriptElement;
import com.mc.script.IBranchLink;
import com.mc.test.script.ScriptComponent;

/**
*  The AdvancedUploadApp class is the script editor element for the AdvancedUploadApp 
*  command.
*/
public class AdvancedUploadApp extends ElementVisual {
	
	/**
	 * Static and shared by every instance, so a change made through the array returned by
	 * getVisisbleFields affects all AdvancedUploadApp elements.
	 */
	public static String[] s_visibleFields = { "CheckPoint", "Comment" } ;
	

	//Data Members of the class
	String m_activeUploadHelper = "HelperUploadMyApp";
	String m_uploadType = "DATA_CABLE";
	boolean m_isCheckPoint = false;
	String m_comment = "";
	
	/**
	 * Each helper stays null until a getAlways accessor, a setter or fromDataNode fills it, and a
	 * null helper is skipped by containsVariable, renameVariable and every toDataNode variant.
	 */
	HelperUploadMyApp m_helperUploadMyApp = null;
	HelperUploadFile m_helperUploadFile = null;
	HelperUploadUrl m_helperUploadUrl = null;
	
	
	public AdvancedUploadApp( MetaScriptModel msModel, ScriptComponent tnComponent, boolean parseXMLData ) {
		super(msModel, tnComponent );
		// Stored values are loaded before initDisplayInfo runs, and display info is set up only
		// when m_scriptDisplay is already present.
		if( parseXMLData ) { fromScriptElement(); }
		if( m_scriptDisplay != null ) { initDisplayInfo(true); }
	}

	public AdvancedUploadApp( MetaScriptModel msModel, ScriptElement tnComponent, boolean parseXMLData ) {
		super(msModel, tnComponent );
		if( parseXMLData ) { fromScriptElement(); }
		if( m_scriptDisplay != null ) { initDisplayInfo(true); }
	}
	
	/**
	 * A brand-new element keeps the default field values and has no helpers when toScriptElement
	 * is called.
	 */
	public AdvancedUploadApp( MetaScriptModel msModel ) {
		super(msModel, "AdvancedUploadApp");
		toScriptElement();
	}	
	
	
	public boolean supportsChildren() { return false; }
	public boolean supportsReturn() { return false; }			

	public String getActiveUploadHelper() {
		return m_activeUploadHelper;
	}	
	
	public void setActiveUploadHelper( String newValue ) {
		m_activeUploadHelper = newValue;
	}
	
	
	public String getUploadType() {
		return m_uploadType;
	}
	
	public void setUploadType( String newValue ) {
		m_uploadType = newValue;
	}

	
	public boolean getCheckPoint() {
		return this.m_isCheckPoint;
	}
	
	public void setCheckPoint( boolean newValue ) {
		this.m_isCheckPoint = newValue;
	}

	
	public String getComment() {
		return m_comment;
	}
	
	public void setComment( String newValue ) {
		m_comment = newValue;
	}
	
	
	public HelperUploadMyApp getHelperUploadMyApp() {
		return m_helperUploadMyApp;
	}
	
	/**
	 * Creates the helper on first call and returns the same instance on every later call, so
	 * callers may fill it in place.
	 */
	public HelperUploadMyApp getAlwaysHelperUploadMyApp() {
		if( m_helperUploadMyApp == null ) {
			m_helperUploadMyApp = new HelperUploadMyApp();
		}
		return m_helperUploadMyApp;
	}
	
	public void setHelperUploadMyApp( HelperUploadMyApp helper ) {
		m_helperUploadMyApp = helper;
	}
	
	
	public HelperUploadFile getHelperUploadFile() {
		return m_helperUploadFile;
	}
	
	public HelperUploadFile getAlwaysHelperUploadFile() {
		if( m_helperUploadFile == null ) {
			m_helperUploadFile = new HelperUploadFile();
		}
		return m_helperUploadFile;
	}
	
	public void setHelperUploadFile( HelperUploadFile helper ) {
		m_helperUploadFile = helper;
	}
	
	
	public HelperUploadUrl getHelperUploadUrl() {
		return m_helperUploadUrl;
	}
	
	public HelperUploadUrl getAlwaysHelperUploadUrl() {
		if( m_helperUploadUrl == null ) {
			m_helperUploadUrl = new HelperUploadUrl();
		}
		return m_helperUploadUrl;
	}
	
	public void setHelperUploadUrl( HelperUploadUrl helper ) {
		m_helperUploadUrl = helper;
	}
		
	
	
	/**
	 * Stops at the first existing helper that reports the variable, checking MyApp, then File,
	 * then Url; returns false when all three are null.
	 */
	public boolean containsVariable( String variable ) {
		if( m_helperUploadMyApp != null && m_helperUploadMyApp.containsVariable(variable) ) {
			return true;
		}
		if( m_helperUploadFile != null && m_helperUploadFile.containsVariable(variable) ) {
			return true;
		}
		if( m_helperUploadUrl != null && m_helperUploadUrl.containsVariable(variable) ) {
			return true;
		}	
		return false;
	}
	
	
	/**
	 * Unlike containsVariable, this does not stop early: every existing helper gets the rename.
	 */
	public void renameVariable( String variable, String replace ) {
		if( m_helperUploadMyApp != null ) {
			m_helperUploadMyApp.renameVariable( variable, replace );
		}
		if( m_helperUploadFile != null ) {
			m_helperUploadFile.renameVariable( variable, replace );
		}
		if( m_helperUploadUrl != null ) {
			m_helperUploadUrl.renameVariable( variable, replace );
		}		
	}	

	
	/**
	 * Always a new empty array, matching supportsChildren returning false.
	 */
	public IBranchLink[] getElementBranches() { return new IBranchLink[0]; }	
	
	
	
	public void fromDataNode( DataNode dataNode ) {
		m_activeUploadHelper = dataNode.getString("ActiveUploadHelper");
		m_uploadType = dataNode.getString("UploadType");
		m_isCheckPoint = dataNode.getBool("CheckPoint");
		m_comment = dataNode.getString("Comment");	
		
		
		// Each helper's presence follows the node: a matching child refills the helper (reusing an
		// existing instance), and a missing child sets it to null, discarding any helper set
		// earlier.
		DataNode helpHelperUploadMyApp = dataNode.findChild( "helper", "HelperUploadMyApp");
		if( helpHelperUploadMyApp != null ) {
			getAlwaysHelperUploadMyApp(); m_helperUploadMyApp.fromDataNode( helpHelperUploadMyApp );
		} else { m_helperUploadMyApp = null; }
		
		DataNode helpHelperUploadFile = dataNode.findChild( "helper", "HelperUploadFile");
		if( helpHelperUploadFile != null ) {
			getAlwaysHelperUploadFile(); m_helperUploadFile.fromDataNode( helpHelperUploadFile );
		} else { m_helperUploadFile = null; }
		
		DataNode helpHelperUploadUrl = dataNode.findChild( "helper", "HelperUploadUrl");
		if( helpHelperUploadUrl != null ) {
			getAlwaysHelperUploadUrl(); m_helperUploadUrl.fromDataNode( helpHelperUploadUrl );
		} else { m_helperUploadUrl = null; }		
	}
		
	/**
	 * The recurse flag has no effect here; both paths also pass the node to m_scriptElement.
	 */
	public void fromDataNode( DataNode dataNode, boolean recurse ) {
		fromDataNode( dataNode );
		m_scriptElement.fromDataNode(dataNode);
	}
	
	public DataNode toDataNode() {
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName("AdvancedUploadApp");		
		return toDataNode(dataNode);
	}
	
	public DataNode toDataNode( DataNode dataNode ) {
		// Base element data is written only when getScriptElement() returns a wrapper whose own
		// getScriptElement() is null.
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode );
		}			
		
		dataNode.putString("ActiveUploadHelper", this.m_activeUploadHelper);
		dataNode.putString("UploadType", this.m_uploadType);
		dataNode.putBool("CheckPoint", this.m_isCheckPoint);
		dataNode.putString("Comment", this.m_comment);
		
		// Helpers are appended in the fixed order MyApp, File, Url, and fromDataNode finds each
		// again by name through findChild.
		if( m_helperUploadMyApp != null ) {
			dataNode.addChild( m_helperUploadMyApp.toDataNode() );
		}		
		if( m_helperUploadFile != null ) {
			dataNode.addChild( m_helperUploadFile.toDataNode() );
		}		
		if( m_helperUploadUrl != null ) {
			dataNode.addChild( m_helperUploadUrl.toDataNode() );
		}
		
		return dataNode;
	}
	
	
	
	
	public DataNode toDataNode( boolean recursive ) {
		DataNode dataNode = new DataNode( "command" );
		dataNode.setName("AdvancedUploadApp");		
		return toDataNode(dataNode, recursive);
	}
	
	public DataNode toDataNode( DataNode dataNode, boolean recursive ) {
		if( getScriptElement() != null && getScriptElement().getScriptElement() == null) {
			getScriptElement().toDataNode( dataNode );
		}			
		
		dataNode.putString("ActiveUploadHelper", this.m_activeUploadHelper);
		dataNode.putString("UploadType", this.m_uploadType);
		dataNode.putBool("CheckPoint", this.m_isCheckPoint);
		dataNode.putString("Comment", this.m_comment);
		
		// Same output as the non-recursive variant, except the recursive flag is passed on to each
		// helper's toDataNode.
		if( m_helperUploadMyApp != null ) {
			dataNode.addChild( m_helperUploadMyApp.toDataNode( recursive ) );
		}		
		if( m_helperUploadFile != null ) {
			dataNode.addChild( m_helperUploadFile.toDataNode( recursive ) );
		}		
		if( m_helperUploadUrl != null ) {
			dataNode.addChild( m_helperUploadUrl.toDataNode( recursive ) );
		}
		
		return dataNode;
	}	
	
	public String[] getVisisbleFields() { return s_visibleFields; }			

}
