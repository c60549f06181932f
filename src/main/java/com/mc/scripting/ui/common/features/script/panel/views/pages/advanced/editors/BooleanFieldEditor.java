/*
 * Shows a boolean field as a choice between true and false, and each view refresh selects the
 * wrapped object's current Boolean value.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.editors;

import com.mc.scripting.ui.common.features.script.common.ScriptViewModel;
import com.mc.scripting.ui.common.features.script.panel.views.pages.advanced.ObjectWrapper;

import java.util.Arrays;
import java.util.Collection;

public class BooleanFieldEditor extends MultipleSelectFieldEditor
	{
	/**
	 * One fixed list shared by every instance, in the order true then false, and passed to
	 * setValues by each constructor.
	 */
	private static final Collection<Boolean> s_values = Arrays.asList(
			new Boolean[]{true, false});

	public BooleanFieldEditor(String fieldName, ObjectWrapper objectWrapper, ScriptViewModel scriptModel)
		{
		super(fieldName, objectWrapper, scriptModel);
		setValues(s_values);
		}

	@Override
	protected void doUpdateViewFromObject()
		{
		setSelectedValue(m_objectWrapper.getFieldValue(m_fieldName, Boolean.class));
		}
	}
