/*
 * Adapts an ElementHelper, together with the ElementVisual it belongs to, to ObjectWrapper so the
 * advanced page can list and edit the helper's fields. Field names come from the helper's
 * visible-field list. Types, current values and writes go through an ObjectFieldAccessor over the
 * helper itself. Default values are read through a second accessor over a fresh instance of the
 * helper's runtime class, built once in the constructor.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.classic.script.panel.commands.element.ElementHelper;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.ui.framework.components.editors.ObjectFieldAccessor;

import java.util.Arrays;
import java.util.Collection;

public class ElementHelperWrapper implements ObjectWrapper {

	private final ElementHelper m_elementHelper;
	private final ElementVisual m_parentElement;
	private final ObjectFieldAccessor m_fieldAccessor;
	private final ObjectFieldAccessor m_deafultFieldAccessor;

	public ElementHelperWrapper(ElementHelper elementHelper, ElementVisual parentElement) {
		if (elementHelper == null) {
			throw new IllegalArgumentException("No element helper specified");
		}
		
		if (parentElement == null) {
			throw new IllegalArgumentException("No parent element specified");
		}
		
		m_elementHelper = elementHelper;
		m_parentElement = parentElement;
		m_fieldAccessor = new ObjectFieldAccessor(elementHelper);
		// Must run after m_elementHelper is assigned, because newObjectOfSameType reads its class;
		// a failure there throws out of the constructor.
		m_deafultFieldAccessor = new ObjectFieldAccessor(newObjectOfSameType());
	}	

	/**
	 * @return the instance of this object that's referenced by this helper.
	 */
	@Override
	public ElementVisual getElementInstance() {
		return m_parentElement;
	}
	
	@Override
	public Object getObject() {
		return m_elementHelper;
	}
	
	/**
	 * @return a collection of fields that can be edited on this object.
	 */
	@Override
	public Collection<String> getFields() {
		return Arrays.asList(m_elementHelper.getVisisbleFields());
	}
	
	@Override
	public Class<?> getFieldType(String field) {
		return m_fieldAccessor.getFieldType(field);
	}

	@Override
	public <T> T getFieldValue(String field, Class<T> type) {
		return (T) m_fieldAccessor.getFieldValue(field, type);
	}
	
	@Override
	public <T> T getDefaultFieldValue(String field, Class<T> type) {
		return (T) m_deafultFieldAccessor.getFieldValue(field, type);
	}
	
	@Override
	public void setFieldValue(String field, Object value) {
		m_fieldAccessor.setFieldValue(field, value);
	}
	
	@SuppressWarnings("unchecked")
	private ElementHelper newObjectOfSameType() {
		try {
			Class<? extends ElementHelper> objectClass =
				(Class<? extends ElementHelper>) m_elementHelper.getClass();
			
			// Needs an accessible no-argument constructor; any exception from reflection falls
			// through to the RuntimeException below.
			return objectClass.newInstance();
		} catch(Exception e) {}
		throw new RuntimeException(
			"Programming error: unable to create new element helper");	
	}
	
}
