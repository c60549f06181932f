/*
 * Adapts an ElementVisual to ObjectWrapper for the advanced page, returning the element itself
 * both as the wrapped object and as the element instance. Field names come from the element's
 * visible-field list. Types, values and writes go through an ObjectFieldAccessor over the element.
 * Default values are read through a second accessor over a separate element built in the
 * constructor by newObjectOfSameType.
 */
package com.mc.scripting.ui.common.features.script.panel.views.pages.advanced;

import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.ui.framework.components.editors.ObjectFieldAccessor;

import java.util.Arrays;
import java.util.Collection;

public class ElementInstanceWrapper implements ObjectWrapper {

	private final ElementVisual m_elementInstance;
	private final ObjectFieldAccessor m_fieldAccessor;
	private final ObjectFieldAccessor m_deafultFieldAccessor;

	public ElementInstanceWrapper(ElementVisual elementVisual) {
		if (elementVisual == null) {
			throw new IllegalArgumentException("No element instance specified");
		}
		
		m_elementInstance = elementVisual;
		m_fieldAccessor = new ObjectFieldAccessor(elementVisual);
		// Must follow the assignment above, since newObjectOfSameType reads m_elementInstance.
		m_deafultFieldAccessor = new ObjectFieldAccessor(newObjectOfSameType());
	}

	@Override
	public Object getObject() {
		return m_elementInstance;
	}
	
	/**
	 * @return the instance of this object that's referenced by this helper.
	 */
	@Override
	public ElementVisual getElementInstance() {
		return m_elementInstance;
	}
	
	/**
	 * @return a collection of fields that can be edited on this object.
	 */
	@Override
	public Collection<String> getFields() {
		return Arrays.asList(m_elementInstance.getVisisbleFields());
		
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
	
	public ElementVisual newObjectOfSameType() {
		try {
		
			ElementVisual element = ElementVisual.elementFactory(m_elementInstance.getMetaScriptModel(),  m_elementInstance);
			// The new element is built by the element factory from the instance's meta-script
			// model and then loaded from the instance's own data node; any exception ends in the
			// RuntimeException below and fails the constructor.
			element.fromDataNode(m_elementInstance.toDataNode(true), true);
			
			return element;
		} catch(Exception e) {}
		throw new RuntimeException(
			"Programming error: unable to create new element helper");	
	}
	
}
