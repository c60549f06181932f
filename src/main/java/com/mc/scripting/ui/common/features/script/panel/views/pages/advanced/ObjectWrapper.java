package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.classic.script.panel.commands.element.ElementVisual;

import java.util.Collection;

/**
 * Lets the advanced page edit either an element or a helper of an element through one set of field
 * operations.
 */
public interface ObjectWrapper {
	
	/**
	 * The object whose fields are edited; this can differ from getElementInstance.
	 */
	Object getObject();
	
	/**
	 * @return the instance of this object that's referenced by this helper.
	 */
	ElementVisual getElementInstance();
	
	/**
	 * @return a collection of fields that can be edited on this object.
	 */
	Collection<String> getFields();
	
	/**
	 * Field names are those returned by getFields.
	 */
	Class<?> getFieldType(String field);

	<T> T getFieldValue(String field, Class<T> type);
	
	<T> T getDefaultFieldValue(String field, Class<T> type);
	
	/**
	 * Writes straight to the wrapped object; no separate save step is needed.
	 */
	void setFieldValue(String field, Object value);
	
}
