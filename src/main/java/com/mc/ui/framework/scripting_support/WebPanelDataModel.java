package com.mc.ui.framework.scripting_support;

import org.w3c.dom.Element;

/**
 * What a web command panel is editing: the kind of command, the page element chosen in its
 * element list, and the CSS or XPath expression received for it.
 */
public class WebPanelDataModel {

	/** Kind of web command a panel edits. */
	public enum Kind {
		CLICK,
		ELEMENT,
		FORM
	}

	private final Kind m_kind;
	/**
	 * Both fields are null until set. They are volatile so a value set on one thread is seen by
	 * readers on another.
	 */
	private volatile String m_cssXPath;
	private volatile Element m_selectedElement;

	/**
	 * The kind is fixed here and never changes afterwards. The factories below are the public way
	 * to pick one.
	 */
	protected WebPanelDataModel(Kind kind) {
		m_kind = kind;
	}

	public static WebPanelDataModel createWebClickModel() {
		return new WebPanelDataModel(Kind.CLICK);
	}

	public static WebPanelDataModel createWebElementModel() {
		return new WebPanelDataModel(Kind.ELEMENT);
	}

	public static WebPanelDataModel createWebFormModel() {
		return new WebPanelDataModel(Kind.FORM);
	}

	public Kind getKind() {
		return m_kind;
	}

	public String getCSSXPath() {
		return m_cssXPath;
	}

	public void setCSSXPath(String cssXPath) {
		m_cssXPath = cssXPath;
	}

	public Element getSelectedElement() {
		return m_selectedElement;
	}

	public void setSelectedElement(Element selectedElement) {
		m_selectedElement = selectedElement;
	}
}
