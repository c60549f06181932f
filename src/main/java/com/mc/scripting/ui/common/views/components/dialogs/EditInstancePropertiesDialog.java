package com.mc.scripting.ui.common.views.components.dialogs;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.views.components.pages.InstanceOverviewPage;
import com.mc.ui.framework.components.dialogs.EditInstanceDialog;
import com.mc.ui.framework.components.properties.MultiPagePropertiesPanel;
import com.mc.ui.framework.components.properties.PropertyPage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 *	Base class for dialogs with edit properties of some instance.
 */
public class EditInstancePropertiesDialog extends EditInstanceDialog
{
	private static final long serialVersionUID = 1L;

	// --------------------------------------------------------------------------------------
	// PROTECTED MEMBERS
	// --------------------------------------------------------------------------------------

	/** All pages of the dialog */
	protected final MultiPagePropertiesPanel m_mainPanel;

	/** The overview page with ID and short description about the instance */
	protected PropertyPage m_overviewPage;

	/** The page which will be open by default */
	protected PropertyPage m_activePage;

	/** All additional pages (except overview page) of the dialog */
	protected List<PropertyPage> m_pages = new ArrayList<PropertyPage>();

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	public EditInstancePropertiesDialog(ScriptingController<?> controller, ScriptingContext context)
	{
		// The dialog is parented to the main frame of the context.
		this(controller, context.getMainFrame(), context);
	}

	public EditInstancePropertiesDialog(ScriptingController<?> controller, Frame parent, ScriptingContext context)
	{
		super("", true, parent);

		if (controller == null)
		{
			// The controller is required because it supplies the overview page, title, caption and
			// icon.
			throw new IllegalArgumentException("No action specified");
		}

		m_overviewPage = new InstanceOverviewPage(controller);
		m_mainPanel = new MultiPagePropertiesPanel();

		setTitle(controller.getName());
		// The dialog is created modal by super and then made non-modal here.
		setModal(false);
		setCaption(controller.getName());
		setIcon(controller.getIcon().getIcon24());
		setPreferredSize(new Dimension(550, 500));

		m_contentPanel.setLayout(new BorderLayout());
		m_contentPanel.add(m_mainPanel, BorderLayout.CENTER);
	}

	// --------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------------------------------------------

	/**
	 * Display a page in the dialog. Pages are added below the overview page in the order they are added.
	 * @param page the page to add
	 */
	public void addPage(PropertyPage page)
	{
		m_pages.add(page);
	}

	/**
	 * Find a page of a certain type which was added to this dialog
	 * @param pageType the type of page to find
	 * @return the page having the specified type or <code>null</code> if the dialog has no page of the specified type
	 */
	public <T> T getPage(Class<T> pageType)
	{
		// search the page
		for (PropertyPage page : m_pages)
		{
			if (pageType.isInstance(page))
			{
				return pageType.cast(page);
			}
		}
		return null;
	}

	public void setOverviewPage(PropertyPage overviewPage)
	{
		if (overviewPage == null)
		{
			throw new IllegalArgumentException("No overview page specified");
		}
		// A replacement overview page must be set before showDialog, which is where pages are
		// added to the panel.
		m_overviewPage = overviewPage;
	}

	/**
	 * Open the specified page
	 * @param page the page to open
	 */
	public void openPage(PropertyPage page)
	{
		// Before showDialog the page is not in the panel yet; m_activePage is stored so showDialog
		// can switch to it again.
		m_mainPanel.switchToPage(page);
		m_activePage = page;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showDialog()
	{
		// dynamically add wanted pages
		m_mainPanel.addPage(m_overviewPage);

		for (PropertyPage page : m_pages)
		{
			m_mainPanel.addPage(page);
		}

		// open the active page

		if (m_activePage != null)
		{
			m_mainPanel.switchToPage(m_activePage);
		}

		// set read only flag on all components

		ComponentUtils.setReadOnly(m_mainPanel, m_isReadOnly);

		// With only the overview page nothing can be edited, so there is just a single OK button.
		if (m_pages.isEmpty())
		{
			// Overview only
			setOkText("OK");
			setCancelVisible(false);
		}
		super.showDialog();
	}

}
