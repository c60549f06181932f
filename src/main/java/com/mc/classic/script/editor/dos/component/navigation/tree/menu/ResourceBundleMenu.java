/*
 * Builds the right-click menu for one resource bundle in the navigation tree. The constructor
 * stores the wrapper and then calls init, which adds rename, delete and properties items for every
 * bundle. It adds paste, import and edit-parameters items only when ResourceUtil.isMacro reports
 * the bundle as a macro. Rename and properties are routed to this class's actionPerformed and
 * matched by reference. The other items carry their own Action objects, built from the wrapper and
 * the script manager held by ClassicScriptingCommons.
 */
package com.mc.classic.script.editor.dos.component.navigation.tree.menu;

import com.mc.classic.script.editor.ClassicScriptingCommons;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions.DeleteResourceAction;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions.EditResourceParamsAction;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions.ImportScriptAction;
import com.mc.classic.script.editor.dos.component.navigation.tree.menu.actions.PasteResourceAction;
import com.mc.classic.script.editor.dos.component.navigation.tree.treemodel.ResourceBundleWrapper;
import com.mc.classic.script.editor.dos.component.resource.panel.ResourceInfoPanel;
import com.mc.classic.ui.components.property.IPropertyPage;
import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapper;
import com.mc.common.dos.ResourceUtil;
import com.mc.common.resource.Messages;
import com.mc.obmodel.Scriptset;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ResourceBundleMenu extends JPopupMenu implements ActionListener{
	/**
	 * The bundle node this menu acts on; it is shared by every item and by the Action objects
	 * built in init.
	 */
	private ResourceBundleWrapper m_resourceBundleWrapper;
	private JMenuItem m_rename, m_menuDeleteResource, m_menuPasteResource, 
	m_menuImportScript, m_menuEditResourceParams, m_properties;
	
    private static final ImageIcon IMG_RENAME = new javax.swing.ImageIcon(UIDefines.IMG_RENAME);
    private static final ImageIcon IMG_PROPERTIES = new javax.swing.ImageIcon(
            UIDefines.IMG_RESOURCE_PROPERTIES);
	
	public ResourceBundleMenu(ResourceBundleWrapper resourceBundleWrapper){
		m_resourceBundleWrapper = resourceBundleWrapper;
		init();
	}
	
	private void init(){
        m_rename = new JMenuItem(Messages.MSG_COMPONENT_RENAME, IMG_RENAME);
        m_rename.addActionListener(this);
        add(m_rename);
        
        // The macro test is made twice, so that delete and the separator sit between the
        // macro-only paste/import items and the macro-only edit-parameters item.
        if (ResourceUtil.isMacro(m_resourceBundleWrapper.getResourceBundle())){                
            m_menuPasteResource = new JMenuItem(new PasteResourceAction(m_resourceBundleWrapper, 
            		ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager()));
            add(m_menuPasteResource);
            // Paste starts disabled and is enabled just below only when a suitable copy exists, so
            // the flag reflects the clipboard state at the moment the menu is built.
            m_menuPasteResource.setEnabled(false);

            m_menuImportScript = new JMenuItem(new ImportScriptAction(m_resourceBundleWrapper, 
            		ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager()));
            add(m_menuImportScript);
            // Paste is only available when a live script set has been copied
            ObjectWrapper copiedObject = ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager().getPrimaryCopied();
            // The null check comes first so getDataObject is never called on a missing copy, and
            // instanceof also rejects a null data object before isDeletedObject is reached.
            if (null != copiedObject && copiedObject.getDataObject() instanceof Scriptset && !copiedObject.getDataObject().isDeletedObject()){
                m_menuPasteResource.setEnabled(true);
            }
        }  

        m_menuDeleteResource = new JMenuItem(new DeleteResourceAction(m_resourceBundleWrapper));
        add(m_menuDeleteResource);
        add(new JSeparator());

        if (ResourceUtil.isMacro(m_resourceBundleWrapper.getResourceBundle())){                
            m_menuEditResourceParams = new JMenuItem(new EditResourceParamsAction(m_resourceBundleWrapper, 
            		ClassicScriptingCommons.getInstance().getResourceEditor().getScriptManager()));
            add(m_menuEditResourceParams);
        }

        m_properties = new JMenuItem(Messages.MSG_COMPONENT_RESOURCE_PROPERTIES, IMG_PROPERTIES);
        m_properties.addActionListener(this);
        add(m_properties);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        // Only rename and properties register this listener, so any other source falls through and
        // does nothing here.
        if (m_rename == src){
        	m_resourceBundleWrapper.renameInTree();
        }else if (m_properties == src){
        	// A new dialog is built on every click, with a single ResourceInfoPanel page for the
        	// bundle. It is centred on the main frame before it is shown.
        	PropertyDialog2 props = new PropertyDialog2(m_resourceBundleWrapper.getMainFrame(), Messages.MSG_COMPONENT_PROPERTIES_14, 
        			new IPropertyPage[]{new ResourceInfoPanel(m_resourceBundleWrapper.getResourceBundle())});
        	props.centerInParent();
        	props.setVisible(true);
        }
	}
}
