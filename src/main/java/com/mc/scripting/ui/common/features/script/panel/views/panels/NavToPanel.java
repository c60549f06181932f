/*
 * Builds the tabbed property panel for a NavTo element: a Logic page for keys, a Condition page,
 * and an advanced page whose fields follow the element's current wait type. NavToWaitType maps the
 * stored numeric wait type to the helper class that holds that condition's settings.
 * Initialization runs the base panel first, then both sub pages, all between initializationStarted
 * and initializationDone calls on the script model.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.classic.script.panel.commands.element.HelperWaitImage;
import com.mc.classic.script.panel.commands.element.HelperWaitObjectBase;
import com.mc.classic.script.panel.commands.element.HelperWaitState;
import com.mc.classic.script.panel.commands.element.HelperWaitText;
import com.mc.classic.script.panel.commands.element.NavTo;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.common.AdvancedPageBuilder;
import com.mc.scripting.ui.common.features.script.panel.views.pages.NavToConditionPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.NavToKeysPage;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ElementInstanceAdvancedPage;

import java.awt.Dimension;

public class NavToPanel extends DefaultElementInstancePanel<NavTo>
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric IDs are 0, 1, 3 and 4; no type uses 2.
	 */
	public enum NavToWaitType
	{
		IMAGE(HelperWaitImage.class, 0),
		TEXT(HelperWaitText.class, 1),
		STATE(HelperWaitState.class, 3),
		OBJECT(HelperWaitObjectBase.class, 4);
		
		// Immutable properties.
		public final Class<?> helperClass;
		public final int ID;

		private NavToWaitType(Class<?> helperClass, int ID)
		{
			this.helperClass = helperClass;
			this.ID = ID;
		}

		/**
		 * Linear search over the constants; an ID with no match, such as 2, returns null.
		 */
		public static NavToWaitType valueOf(int id)
		{
			for (NavToWaitType type : values())
			{
				if(type.ID == id)
					return type;
			}
			return null;
		}
	}
	
	private final NavToKeysPage m_keysPage;
	private final NavToConditionPage m_conditionPage;

	
	public NavToPanel(NavTo element, ScriptViewModel scriptModel)
	{
		super(element, scriptModel);
		
		m_keysPage = new NavToKeysPage(element, scriptModel);
		// The callback reads m_conditionPage when it runs, not when it is created, so building the
		// condition page on the next line works as long as the callback is not invoked during
		// construction.
		m_keysPage.setShowConditionCallback(new Runnable()
		{
			@Override
			public void run()
			{
				m_contentPanel.setSelectedComponent(m_conditionPage);
			}
		});
		m_conditionPage = new NavToConditionPage(element, scriptModel);

		// Add the two pages.
		m_contentPanel.add("Logic", m_keysPage);
		m_contentPanel.add("Condition", m_conditionPage);
		
		// The advanced page is populated dynamically from the active wait condition.
		setAdvancedPageBuilder(new NavToAdvancedBuilder());
		
		setPreferredSize(new Dimension(400, 950));
	}
	
	@Override
	public void initialize()
	{
		// Sub pages are initialized after the base panel, and all of it sits between
		// initializationStarted and initializationDone for this panel.
		m_scriptModel.initializationStarted(this);
		super.initialize();
		
		// Initialize sub pages.
		m_keysPage.initialize();
		m_conditionPage.initialize();
		
		m_scriptModel.initializationDone(this);
	}
	
	private class NavToAdvancedBuilder implements AdvancedPageBuilder
	{		
		/**
		 * Fields of the NavTo itself come first, then those of whichever helper matches the wait
		 * type; OBJECT matches no branch, so it gets neither helper fields nor a caption.
		 */
		@Override
		public void populateAdvancedPage(ElementInstanceAdvancedPage page)
		{
			// Add non-wait fields for this element first.
			page.addFields(m_model);
			
			// Add fields for the current condition helper object (wait image, for example).
			if (isActiveConditionHelper(HelperWaitImage.class))
			{
				page.addFields(m_model.getAlwaysHelperWaitImage(), m_model);
				
				HelperWaitImage helperWaitImage = m_model.getAlwaysHelperWaitImage();
				com.mc.script.commands.element.HelperWaitImage commandImage = new com.mc.script.commands.element.HelperWaitImage();
				
				// Copies the helper into its command counterpart; the copy is not used further.
				commandImage.fromDataNode(helperWaitImage.toDataNode(true));
				
				page.setCaption("Note: displaying options for wait image");
			}
			else if (isActiveConditionHelper(HelperWaitText.class))
			{
				page.addFields(m_model.getAlwaysHelperWaitText(), m_model);
				page.setCaption("Note: displaying options for wait text");
			}
			else if (isActiveConditionHelper(HelperWaitState.class))
			{
				page.addFields(m_model.getAlwaysHelperWaitState(), m_model);
				page.setCaption("Note: displaying options for wait state");
			}
		}
		
		private boolean isActiveConditionHelper(Class<?> helperClass)
		{
			// Compares class identity, so the wait type must map to exactly that helper class; for
			// example ID 1 maps to HelperWaitText and selects the wait text branch.
			NavToWaitType navToType = NavToWaitType.valueOf(m_model.getWaitType());
			return (helperClass == navToType.helperClass);
		}
	}
}
