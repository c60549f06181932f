/*
 * Base for editors that bind one named field of an ObjectWrapper to a Swing panel and keep it in
 * step with the ScriptViewModel. The constructor builds the change listener, captures the default
 * as text and wires the Use Default button. initialize wraps the subclass editor in a
 * FieldEditorPanel, registers with the model and runs the first refresh, and cleanup undoes the
 * registrations. Edits go out through setFieldValue, tagged with this editor as the source so its
 * own listener skips them. Model changes come in through updateViewFromObject on the event
 * dispatch thread.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.classic.script.panel.commands.branch.BranchObject;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.common.Log;
import com.mc.common.util.ComponentSupportsReadOnly;
import com.mc.scripting.ui.common.features.script.common.ElementInstanceChangeListener;
import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.FieldLabelProvider;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;
import com.mc.ui.framework.components.buttons.RoundRectButton;
import com.mc.ui.framework.components.editors.FieldEditor;
import com.mc.ui.framework.components.labels.WrappableLabel;
import com.mc.ui.framework.utils.ComponentUtils;
import com.mc.ui.framework.utils.TextUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public abstract class FieldEditorBase implements FieldEditor
	{
	protected final String m_fieldName;
	protected final ObjectWrapper m_objectWrapper;
	protected final ScriptViewModel m_scriptModel;
	protected final RoundRectButton m_useDefaultButton;
	protected final ElementInstanceChangeListener m_changeListener;

	/**
	 * Set only at the end of initialize; getComponent throws until then.
	 */
	protected boolean m_isInitialized;
	protected JComponent m_editorComponent;
	/**
	 * True only while the refresh runnable runs, so changes the view makes to itself are not
	 * written back or fired.
	 */
	protected boolean m_isValueAdjusting;
	/**
	 * Text form of the default, compared with getValue's text; null when reading the default
	 * threw.
	 */
	protected String m_defaultValue;

	protected final ActionListener m_useDefaultActionListener;

	public FieldEditorBase(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel)
		{
		m_fieldName = fieldName;
		m_objectWrapper = objectWrapper;
		m_scriptModel = scriptModel;
		m_isInitialized = false;

		m_changeListener = createChangeListener();

		// Runs inside the constructor, so an overriding retrieveDefaultValue executes before
		// subclass fields are assigned.
		m_defaultValue = retrieveDefaultValue();
		m_useDefaultButton = new RoundRectButton("Use Default");

		// Listener is a field, so it can be added and removed from the button, as needed
		m_useDefaultActionListener = new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				// Need to set to the default value
				setFieldValue(m_objectWrapper.getDefaultFieldValue(m_fieldName, Object.class));

				// Just update the view, the data change will fire with it
				updateViewFromObject(null);
				}
			};
		m_useDefaultButton.addActionListener(m_useDefaultActionListener);
		}

	@Override
	public void initialize()
		{
		JComponent fieldEditor = retrieveFieldEditor();
		if (fieldEditor != null)
			{
			// Without a subclass editor, m_editorComponent stays null and getComponent returns
			// null after initialize.
			m_editorComponent = addFieldToPanel(fieldEditor);
			}

		m_scriptModel.addChangeListener(m_changeListener);
		// A null source always passes the source check, so this first refresh fills the view and
		// sets the button state.
		updateViewFromObject(null);

		m_isInitialized = true;
		}

	@Override
	public boolean isInitalized()
		{
		return m_isInitialized;
		}

	@Override
	public JComponent getComponent()
		{
		if (!isInitalized())
			{
			throw new IllegalStateException("Editor not initalized");
			}
		return m_editorComponent;
		}

	@Override
	public String getName()
		{
		return m_fieldName;
		}

	@Override
	public String getValue()
		{
		// String.valueOf turns a null field into the text "null", the same text
		// retrieveDefaultValue produces for a null default.
		Object value = getFieldValue(Object.class);
		return String.valueOf(value);
		}

	public String getDefaultValue()
		{
		return m_defaultValue;
		}

	@Override
	public void cleanup()
		{
		m_scriptModel.removeChangeListener(m_changeListener);
		m_useDefaultButton.removeActionListener(m_useDefaultActionListener);
		ComponentUtils.cleanup(m_editorComponent);
		}

	@Override
	public void updateViewFromObject(Object source)
		{
		// Skips events this editor fired itself, because the view already shows that value.
		if (source != this)
			{
			if (!SwingUtilities.isEventDispatchThread())
				{
				// Off the event dispatch thread, the refresh is queued and the caller does not
				// wait for it.
				SwingUtilities.invokeLater(getRunnable());
				}
			else
				{
				getRunnable().run();
				}
			}
		}

	private Runnable getRunnable()
		{
		return new Runnable()
			{
			@Override
			public void run()
				{
				m_isValueAdjusting = true;
				try
					{
					doUpdateViewFromObject();
					// The button is enabled only when the current value differs from the default.
					m_useDefaultButton.setEnabled(!isValueDefault());
					}
				finally
					{
					m_isValueAdjusting = false;
					}
				}
			};
		}

	@Override
	public boolean isValueDefault()
		{
		// Get values.  Some may return null, others may not
		String fieldValue = getValue();
		String defaultValue = getDefaultValue();

		// Compare
		if (fieldValue == null && defaultValue == null)
			{
			return true;
			}
		if (fieldValue == null && defaultValue != null)
			{
			return false;
			}
		return fieldValue.equals(defaultValue);
		}

	protected void setFieldValue(Object newValue)
		{
		// Ignored during a refresh, so component listeners triggered by the view update neither
		// write the same value back nor refire.
		if (!m_isValueAdjusting)
			{
			// Set the value
			m_objectWrapper.setFieldValue(m_fieldName, newValue);

			// Fire
			fireValueChanged();
			}
		}

	protected <T> T getFieldValue(Class<T> type)
		{
		return m_objectWrapper.getFieldValue(m_fieldName, type);
		}

	protected void fireValueChanged()
		{
		if (!m_isValueAdjusting)
			{
			m_scriptModel.fireElementChanged(m_objectWrapper.getElementInstance(),
					ElementInstanceChangeListener.ChangeType.METADATA, this);
			}
		// The button state is recomputed even when the model event is suppressed.
		m_useDefaultButton.setEnabled(!isValueDefault());
		}

	protected String retrieveDefaultValue()
		{
		try
			{
			// For example, a default of 5.0 becomes "5.0", the same text getValue gives for a
			// field holding 5.0.
			Object value = m_objectWrapper.getDefaultFieldValue(m_fieldName, Object.class);
			// Want to get the string value, since that is what other implementations will return.
			return String.valueOf(value);
			}
		catch (Exception e)
			{
			Log.debug1("FieldEditorBase", "Unable to retrieve default value for field " + m_fieldName);
			return null;
			}
		}

	protected abstract JComponent retrieveFieldEditor();

	protected abstract void doUpdateViewFromObject();

	/**
	 * @return a new change listener.  Could be overridden
	 */
	protected ElementInstanceChangeListener createChangeListener()
		{
		return new ElementInstanceChangeListener()
			{
			@Override
			public ElementVisual getElementVisual()
				{
				return m_objectWrapper.getElementInstance();
				}

			@Override
			public void elementChanged(ElementVisual elementVisual, ChangeType changeType,
					Object source)
				{
				// Refreshes only for changes from another source to the wrapped object, and
				// ignores rename-only changes.
				if (source != FieldEditorBase.this)
					{
					if (elementVisual == m_objectWrapper.getObject())
						{
						if (changeType != ChangeType.NAME)
							{
							updateViewFromObject(source);
							}
						}
					}
				}

			// All other methods are ignored
			@Override public void branchChanged(ElementVisual elementVisual, ChangeType changeType,
					Object source, BranchObject oldBranch, BranchObject newBranch){}
			@Override public void slotChanged(ElementVisual elementVisual){}
			@Override public void recordingStarted(){}
			@Override public void recordingStopped(){}
			};
		}

	protected JComponent addFieldToPanel(JComponent field)
		{
		return new FieldEditorPanel(field);
		}

	/**
	 * Panel to display the field and descriptor
	 */
	protected class FieldEditorPanel extends JPanel implements ComponentSupportsReadOnly
		{
		private static final long serialVersionUID = 1L;
		private boolean m_isReadOnly;

		public FieldEditorPanel(JComponent field)
			{
			// The heading shows the field name split from camel case, and the description below it
			// ends with a colon.
			JLabel fieldNameLabel = new JLabel(TextUtils.unCamelCase(FieldEditorBase.this.getName()));
			ComponentUtils.makeBold(fieldNameLabel);
			String description = FieldLabelProvider.getFieldDescription(FieldEditorBase.this.getName(),
					m_objectWrapper);
			WrappableLabel descriptionLabel = new WrappableLabel(description + ":");
			// The description label is preferred at 500 pixels wide and two text lines tall, and
			// longer text wraps.
			descriptionLabel.setPreferredSize(new Dimension(500, descriptionLabel.getLineHeight(2)));

			// Four rows hold the name, the description, the editor indented by nine, and the
			// right-aligned Use Default button; push takes up the spare height.
			setLayout(new MigLayout("fill", "9[]9", "9[]7[]5[]5[]push"));
			ComponentUtils.makeWhite(this);
			add(fieldNameLabel, "wrap");
			add(descriptionLabel, "growx, wrap");
			add(field, "gap 9, growx, wrap");
			add(m_useDefaultButton, "align right");
			}

		@Override
		public void setReadOnly(boolean readOnly)
			{
			m_isReadOnly = readOnly;
			// Stores the flag and recomputes the button state from the default comparison alone.
			m_useDefaultButton.setEnabled(!isValueDefault());
			}

		/**
		 * @return if is read only
		 */
		public boolean isReadOnly()
			{
			return m_isReadOnly;
			}
		}
	}
