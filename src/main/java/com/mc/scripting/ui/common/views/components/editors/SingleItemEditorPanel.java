/*
 * Panel that puts one editor component beside a device selector in a horizontal split. The
 * constructor only validates its inputs and creates the toolbar, the message slider and a device
 * selector restricted by the project's device filter. Nothing is laid out until setEditor, which
 * builds the split and replaces all children. The left side stacks the toolbar over messages over
 * the editor, and the right side holds the selector's docked component. Running state, messages,
 * read-only mode and edit-menu building are passed on to the toolbar, message home and editor. The
 * divider position is saved through the UI state tracker.
 */
package com.mc.scripting.ui.common.views.components.editors;

import com.mc.api.util.NameUtils;
import com.mc.common.util.ComponentSupportsCleanup;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.device.access.DeviceProvider;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.scripting.ui.common.views.components.panels.DockableDeviceWithSelector;
import com.mc.ui.framework.UIDefines;
import com.mc.ui.framework.components.menus.EditMenuModel;
import com.mc.ui.framework.components.menus.EditMenuProvider;
import com.mc.ui.framework.components.panels.ActiveToolbar;
import com.mc.ui.framework.components.panels.DockablePanel;
import com.mc.ui.framework.components.panels.SeamlessSplitPanel;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.SliderMessagesHome;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SingleItemEditorPanel<T extends JComponent>
	extends JPanel
	implements MessageContainer, RunnableContainer, ComponentSupportsReadOnly,
		ComponentSupportsCleanup, EditMenuProvider
{
	private static final long serialVersionUID = 1L;
	/**
	 * Appended to m_propertyPrefix to form the key used both to read and to track the horizontal
	 * divider location.
	 */
	protected static final String KEY_HORIZONTAL_DIVIDER_LOCATION = ".h_divider";

	protected final String m_propertyPrefix;
	protected final ProjectModel m_project;
	protected final ScriptingContext m_context;
	protected final ActiveToolbar m_toolbar;
	protected final SliderMessagesHome m_messagesHome;
	protected final DockableDeviceWithSelector m_deviceSelector;

	protected boolean m_readOnly;
	/**
	 * Null until setEditor is called.
	 */
	protected T m_editor; // editor component
	/**
	 * Only stored and returned here; nothing in this class acts on it.
	 */
	protected boolean m_timerCheck;

	public SingleItemEditorPanel(String propertyPrefix, ProjectController project, ScriptingContext context)
	{
		this(propertyPrefix, project.getModel(), context);
	}

	public SingleItemEditorPanel(String propertyPrefix, ProjectModel project, ScriptingContext context)
	{
		if (propertyPrefix == null)
		{
			throw new IllegalArgumentException("No property prefix specified");
		}
		if (project == null)
		{
			throw new IllegalArgumentException("No project specified");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("No context specified");
		}
		m_propertyPrefix = propertyPrefix;
		m_project = project;
		m_context = context;
		// createToolbar is overridable and runs inside this constructor, so an override cannot yet
		// see fields a subclass initialises.
		m_toolbar = createToolbar();
		m_messagesHome = new SliderMessagesHome(UIDefines.STUDIO_MAX_MESSAGES_IN_PAGE);
		// The selector keeps its own settings under prefix + ".device", separate from the divider
		// key.
		m_deviceSelector = new DockableDeviceWithSelector(
			project, m_propertyPrefix + ".device", context);
		m_deviceSelector.setFilter(project.getDeviceFilter());
	}

	public void addMessage(UIMessage message)
	{
		m_messagesHome.addMessage(message);
	}

	public void setIsRunning(boolean isRunning)
	{
		m_toolbar.setBusy(isRunning);
	}

	public void setRunLabel(String text)
	{
		m_toolbar.setBusyLabel(text);
	}

	public T getEditor()
	{
		return m_editor;
	}

	public DeviceProvider getDeviceProvider()
	{
		return m_deviceSelector;
	}

	public boolean isTimerCheckEnabled()
	{
		return m_timerCheck;
	}

	public void setTimerCheck(boolean timerCheck)
	{
		m_timerCheck = timerCheck;
	}

	public boolean isReadOnly()
	{
		return m_readOnly;
	}

	/**
	 * Applies the mode to the current editor only; setEditor does not re-apply m_readOnly to a
	 * later editor.
	 */
	public void setReadOnly(boolean readOnly)
	{
		m_readOnly = readOnly;
		ComponentUtils.setReadOnly(m_editor, readOnly);
	}

	/**
	 * Each call builds a fresh split around the new component, and removeAll drops the previous
	 * layout, so only the latest editor is shown.
	 */
	public void setEditor(T editorComponent)
	{
		if (editorComponent == null)
		{
			throw new IllegalArgumentException("No editor specified");
		}
		m_editor = editorComponent;
		JComponent editorSplit = createEditorSplit(editorComponent);
		removeAll();
		setLayout(new BorderLayout());
		add(editorSplit, BorderLayout.CENTER);
	}

	public void refreshPanel()
	{
		m_deviceSelector.refreshPanel();
	}

	@Override
	public void buildEditMenu(EditMenuModel editMenuModel)
	{
		if (m_editor instanceof EditMenuProvider)
		{
			((EditMenuProvider)m_editor).buildEditMenu(editMenuModel);
		}
	}

	@Override
	public void cleanup()
	{
		// Only the device selector is cleaned up here; the editor component is not touched.
		m_deviceSelector.cleanup();
	}

	/**
	 * Overridable hook for subclasses that need a different toolbar.
	 */
	protected ActiveToolbar createToolbar()
	{
		return new ActiveToolbar();
	}

	protected JComponent createEditorSplit(JComponent editorComponent)
	{
		JPanel editorWrapper = new JPanel(new BorderLayout());
		editorWrapper.add(m_messagesHome, BorderLayout.NORTH);
		editorWrapper.add(editorComponent, BorderLayout.CENTER);

		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add(m_toolbar, BorderLayout.NORTH);
		editorPanel.add(editorWrapper, BorderLayout.CENTER);

		final JSplitPane mainSplit = createHorizontalSplitPane(editorPanel,
			m_deviceSelector.getDockedComponent());
		// When undocked, the split is frozen and the divider is pushed to the panel width minus
		// 20: a 1000 px panel puts it at 980, leaving a narrow strip on the right. Docking again
		// restores the saved location and re-enables dragging.
		m_deviceSelector.addDockStateListener(new DockablePanel.DockStateListener()
		{
			@Override
			public void dockStateChanged(boolean isDocked)
			{
				if (!isDocked)
				{
					mainSplit.setEnabled(false);
					mainSplit.setDividerLocation(getWidth() - 20);
				}
				else
				{
					mainSplit.setDividerLocation(retrieveSavedHorizontalDividerLocation());
					mainSplit.setEnabled(true);
				}
			}
		});
		return mainSplit;
	}

	/**
	 * Splitter that splits from left to right
	 * @param left the left side to split
	 * @param right the right side to split
	 */
	protected JSplitPane createHorizontalSplitPane(JComponent left, JComponent right)
	{
		left.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.lightGray));
		JSplitPane result = new SeamlessSplitPanel(JSplitPane.HORIZONTAL_SPLIT);
		// A stored positive location wins; otherwise the divider starts at 70% of the width.
		int savedLocation = retrieveSavedHorizontalDividerLocation();
		if (savedLocation > 0)
		{
			result.setDividerLocation(savedLocation);
		}
		else
		{
			result.setDividerLocation(0.7f);
		}
		// On resize the left side takes 70% of the change: widening by 100 px gives 70 px to the
		// editor and 30 px to the right side.
		result.setResizeWeight(0.7f);
		result.setLeftComponent(left);
		result.setRightComponent(right);
		// Uses the same key as retrieveSavedHorizontalDividerLocation, so a moved divider is what
		// the next panel restores.
		m_context.getUIStateTracker().trackSplitPane(
			result, m_propertyPrefix + KEY_HORIZONTAL_DIVIDER_LOCATION);
		return result;
	}

	protected int retrieveSavedHorizontalDividerLocation()
	{
		// Returns -1 when nothing is stored, which createHorizontalSplitPane treats as "use the
		// proportional default".
		return m_context.getUIStateTracker().get(
			m_propertyPrefix + KEY_HORIZONTAL_DIVIDER_LOCATION, -1);
	}

	protected static String createPropertyPrefix(String prefix, String suffix)
	{
		// Both parts go through NameUtils.toPackageName before being joined with a dot.
		return NameUtils.toPackageName(prefix) + "." + NameUtils.toPackageName(suffix);
	}
}
