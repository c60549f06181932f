/*
 * Builds the popup menu for a project node, with a migrate item when migration is enabled in
 * configuration or the user is a super user, plus a properties item. The menu listens to its own
 * items: properties opens a centered property dialog over the project using the wrapper's property
 * pages, and migrate starts a MigrateProjectAction.
 */
package com.mc.classic.script.panel.model;

import com.mc.classic.ui.components.property.PropertyDialog2;
import com.mc.classic.ui.model.objectwrapper.ObjectWrapperManager;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.obmodel.Project;
import com.mc.ui.framework.UIDefines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ProjectMenu extends JPopupMenu implements ActionListener
{
   protected ObjectWrapperManager m_scriptManager;
   protected ProjectWrapper m_projectWrapper;
   protected Project m_Project;   

   protected JMenuItem m_properties = null;
   protected JMenuItem m_migrate = null;
   protected JMenuItem m_rename = null;	// not supported

   /**
    * Creates an ProjectMenu that has menu items for 
    * Migrate (when migration is supported)
    * Properties
    * @param scriptManager
    * @param projectWrapper
    */
   public ProjectMenu(ScriptManager scriptManager, ProjectWrapper projectWrapper )
   {
      // Takes the project from the wrapper and delegates to the general constructor.
      this( scriptManager, projectWrapper, projectWrapper.getProject() ); 
   }

   public ProjectMenu(ObjectWrapperManager scriptManager, ProjectWrapper objectWrapper, Project project)
   {
      super();
      m_scriptManager = scriptManager;
      m_projectWrapper = objectWrapper;
      m_Project = project;

      // true is passed as the fallback for the config key, and super users get the item either
      // way; when it is not added, m_migrate stays null.
      if( Config.get("automation.migrationSupported", true ) || StaticCustomerModel.isRoleMCSuperUser() ){
         m_migrate = new JMenuItem( Messages.MSG_COMPONENT_MIGRATE_TO_ACTIONSTATE_PROJECT, new ImageIcon(UIDefines.IMG_PROJECT_MIGRATE) );
         m_migrate.addActionListener(this);
         add(m_migrate);
      } 
      
      m_properties = new JMenuItem(Messages.MSG_COMPONENT_PROPERTIES, new ImageIcon(UIDefines.IMG_PROJECT_PROPS) );
      m_properties.addActionListener(this);
      add(m_properties);

   }

   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      // Sources are matched with equals against the stored items; a null item never equals a real
      // event source, so its branch is skipped.
      if( source.equals( m_properties ) ){
          PropertyDialog2 props = new PropertyDialog2( m_scriptManager.getMainFrame(),
                m_Project,
                "Project Properties",
                null,
                m_projectWrapper.getPropertyPages() );
          
            props.centerInParent();
            props.setVisible(true);           
      }else if( source.equals( m_migrate ) ){
          (new MigrateProjectAction( m_scriptManager, m_projectWrapper ) ).start(); 
      }else if( source.equals( m_rename ) ){
          m_projectWrapper.renameInTree(); 
      }

   }
}
