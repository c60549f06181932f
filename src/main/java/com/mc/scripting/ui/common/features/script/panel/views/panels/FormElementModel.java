/*
 * Builds a Swing table model from the input, select and textarea elements of an HTML form held as
 * a DOM tree. It makes one row per distinct field name and one row per unnamed field. The
 * constructor walks the form recursively and groups same-named elements. It then pairs each row
 * with a HelperFormElement, copied by position from the WebForm's saved helpers or derived from
 * the DOM. Cell reads and edits go through that helper list, while getRowCount counts the
 * collected elements, so both lists must stay the same length.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.api.webtest.enums.ActionSelectors;
import com.mc.classic.script.panel.commands.element.HelperFormElement;
import com.mc.classic.script.panel.commands.element.WebForm;
import com.mc.common.DataNode;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.util.html.HtmlOptionTagCSVCreator;
import com.mc.util.html.HtmlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class FormElementModel extends AbstractTableModel
{

	/**
	 * Column indexes equal the enum's declaration order: 0 Name, 1 Type, 2 Options, 3 Action, 4
	 * Value; the int constants below repeat those positions.
	 */
	public static final FormElementModelTableName[] COLUMN_NAMES = FormElementModelTableName.values();

	public static final int NAME_COLUMN = 0;
	public static final int TYPE_COLUMN = 1;
	public static final int ELEMENT_VALUE_COLUMN = 2;
	public static final int ELEMENT_ACTION_COLUMN = 3;
	public static final int ACTION_COLUMN = 4;

	/**
	 * Holds, in document order, the first element of each name plus every unnamed element; each
	 * entry is one table row.
	 */
	protected ArrayList<Element> elementData = new ArrayList<>();
	/**
	 * Maps a field name to every matching element in document order, so radio buttons sharing the
	 * name "color" become one row for the whole group.
	 */
	protected HashMap<String, ArrayList<Element>> elementsWithSameName = new HashMap<>();
	protected Element parentFormElement;
	/**
	 * Holds one helper per row at the same index as elementData, with the name, id, type, value,
	 * chosen action and set value that the table shows and edits.
	 */
	protected ArrayList<HelperFormElement> valuesForElements = new ArrayList<>();

	/**
	 * When true, isCellEditable refuses every cell.
	 */
	protected boolean isReadOnly;

	public void setReadOnly(boolean isReadOnly)
	{
		this.isReadOnly = isReadOnly;
	}

	FormElementModel()
	{
		//All it does is initialize the lists
	}

	public ArrayList<HelperFormElement> getHelperFormElements()
	{
		return valuesForElements;
	}

	public ArrayList<Element> getElementData()
	{
		return elementData;

	}

	/**
	 * Saved helpers are matched to rows purely by index: saved helper i fills row i, and rows past
	 * the end of the saved array are built fresh from the DOM.
	 */
	FormElementModel(Element formElement, WebForm webElement)
	{
		parentFormElement = formElement;
		NodeList childNodes = parentFormElement.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Object node = childNodes.item(i);
			if (node instanceof Element)
			{
				getDetails((Element) node);
			}
		}

		HelperFormElement[] helperFormElements = webElement.getHelperFormElement();

		if (elementData.size() > 0)
		{
			for (int i = 0; i < elementData.size(); i++)
			{
				HelperFormElement formElementNew = new HelperFormElement();
				if (helperFormElements.length > i)
				{
					// Round-tripping through a DataNode fills a new helper from the saved one
					// instead of sharing the saved instance.
					DataNode dataNode = helperFormElements[i].toDataNode();

					formElementNew.fromDataNode(dataNode);

				}
				else
				{

					String name = elementData.get(i).getAttribute("Name");

					if (name == null || name.isEmpty())
					{
						name = elementData.get(i).getAttribute("name");
					}

					String id = elementData.get(i).getAttribute("id");

					// For a named row the id becomes every non-empty id of the same-named
					// elements, joined by commas; ids "r1" and "r2" give "r1,r2", and if none has
					// an id the result is "".
					if (name != null && !name.isEmpty())
					{
						StringBuffer idBuffer = new StringBuffer();

						formElementNew.setElementName(name);

						ArrayList<Element> elements = elementsWithSameName.get(name);

						for (int j = 0; j < elements.size(); j++)
						{
							Element element = elements.get(j);
							String idAttrib = element.getAttribute("id");

							if (idAttrib != null && !idAttrib.isEmpty())
							{
								idBuffer.append(element.getAttribute("id"));
								idBuffer.append(",");
							}
						}

						// Each appended id ends with a comma, so a non-empty buffer is at least
						// two characters and its last one is the trailing comma to drop; "r1,r2,"
						// becomes "r1,r2".
						if (idBuffer.length() > 1)
						{
							idBuffer.deleteCharAt(idBuffer.length() - 1);
						}

						id = idBuffer.toString();
					}

					if (id != null)
					{
						formElementNew.setId(id);
					}
					else
					{
						formElementNew.setId("");
					}

					StringBuffer elementText = new StringBuffer();

					ArrayList<Element> vals = new ArrayList<Element>();

					// Named rows show the texts of all group members joined by commas; unnamed
					// rows show only their own element's text.
					if (name != null && !name.isEmpty())
					{
						vals = elementsWithSameName.get(name);

						for (int j = 0; j < vals.size(); j++)
						{
							String s = getElementText(vals.get(j));
							elementText.append(s);

							if (j < vals.size() - 1)
							{
								elementText.append(",");
							}
						}
					}
					else
					{
						elementText.append(getElementText(elementData.get(i)));
					}

					String text = elementText.toString();

					formElementNew.setElementValue(text);

					String type = getElementType(elementData.get(i));

					formElementNew.setElementType(type);

					// New rows start with no action, which keeps the Set Value cell locked in
					// isCellEditable until SET_VALUE is chosen.
					formElementNew.setAction(ActionSelectors.NONE.getName());

				}

				valuesForElements.add(formElementNew);
			}
		}
	}

	/**
	 * Recursively visits the element and all its descendant elements in document order. Hidden and
	 * submit inputs are not collected, but their children are still searched. The first element of
	 * a name starts its map entry and becomes a row; later ones only join that entry.
	 */
	private void getDetails(Element element)
	{

		String tagName = HtmlUtil.getTagName(element);
		String tagType = element.getAttribute("type");
		boolean isHidden = ("hidden".equals(tagType));
		boolean isSubmit = ("submit".equals(tagType));
		boolean isFormElement = tagName.equals("input") || tagName.equals("select") || tagName.equals("textarea");

		if (!isHidden && isFormElement && !isSubmit)
		{
			boolean addElement = false;

			String name = element.getAttribute("name");

			if (name == null || name.isEmpty())
			{
				name = element.getAttribute("Name");
			}

			// Unnamed elements cannot be grouped, so each becomes its own row.
			if (name == null || name.isEmpty())
			{
				addElement = true;
			}
			else if (!elementsWithSameName.containsKey(name))
			{
				addElement = true;
				ArrayList<Element> values = new ArrayList<Element>();
				values.add(element);
				elementsWithSameName.put(name, values);
			}

			// Reaching here with addElement false means the name is already mapped, so the element
			// joins the existing group without adding a row.
			if (!addElement && name != null)
			{
				ArrayList<Element> values = elementsWithSameName.get(name);
				values.add(element);
			}

			if (addElement)
			{
				elementData.add(element);
			}
		}

		for (int i = 0; i < element.getChildNodes().getLength(); i++)
		{
			if (element.getChildNodes().item(i) instanceof Element)
			{
				getDetails((Element) element.getChildNodes().item(i));
			}
		}
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMN_NAMES[column].getFriendlyName();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount()
	{
		return elementData.size();
	}

	@Override
	public void setValueAt(Object element, int row, int column)
	{
		// Only the Action and Value columns are stored: Action expects an ActionSelectors and
		// stores its name, Value expects a String. Rows without a helper are logged and ignored.
		if (row >= valuesForElements.size())
		{
			Log.error(" setValueAt, Helper FormElement not found for row " + row);
			return;
		}

		HelperFormElement formElement = valuesForElements.get(row);

		switch (COLUMN_NAMES[column])
		{
			case Action:
				formElement.setAction(((ActionSelectors) element).getName());
				break;

			case Value:
				formElement.setElementSetValue((String) element);
				break;

			default:
				return;
		}
	}

	private String getElementText(Element element)
	{
		// DOM getAttribute returns "" for a missing attribute, so an empty value is treated as
		// missing and a select falls back to its options.
		if (element.getAttribute("value") != null && !element.getAttribute("value").isEmpty())
		{
			return element.getAttribute("value");
		}
		else if (HtmlUtil.isSelectTag(element))
		{
			// If there is no value but this is a select element, return a CSV string of OPTION tag text values.
			return new HtmlOptionTagCSVCreator(element.getChildNodes()).toCSV();
		}

		return "";
	}

	/**
	 * DOM getAttribute gives "" for a missing attribute, so an element without a type yields "".
	 */
	private String getElementType(Element element)
	{
		if (element.getAttribute("type") != null)
		{
			return element.getAttribute("type");
		}

		return "";
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Unless read-only, Action is always editable, and Value is editable only while the row's
		// action is SET_VALUE.
		if (isReadOnly)
		{
			return false;
		}

		if (row >= valuesForElements.size())
		{
			Log.error(" setValueAt, Helper FormElement not found for row " + row);
			return false;
		}

		HelperFormElement formElement = valuesForElements.get(row);

		switch (COLUMN_NAMES[column])
		{
			case Action:
				return true;

			case Value:
				ActionSelectors actionSelector = ActionSelectors.getByName(formElement.getAction());

				if (actionSelector != ActionSelectors.SET_VALUE)
				{
					return false;
				}

				return true;

			default:
				return false;
		}

	}

	@Override
	public Object getValueAt(int row, int column)
	{
		ActionSelectors actionSelector;

		// The Action cell returns an ActionSelectors looked up from the stored name, the same type
		// setValueAt expects back.
		switch (COLUMN_NAMES[column])
		{
			case Action:
				actionSelector = ActionSelectors.getByName(valuesForElements.get(row).getAction());
				return actionSelector;

			case Value:
				if (row < valuesForElements.size() && valuesForElements.get(row) != null)
				{
					return valuesForElements.get(row).getElementSetValue();
				}
				break;

			// A name with an id gives "user/u1", a name without an id gives "user", and an empty
			// name with id "q" gives "<None>/q".
			case Name:
				if (valuesForElements.get(row).getElementName() != null && !valuesForElements.get(row).getElementName().isEmpty() && valuesForElements.get(row).getId() != null
						&& !valuesForElements.get(row).getId().isEmpty())
				{
					return valuesForElements.get(row).getElementName() + "/" + valuesForElements.get(row).getId();
				}
				else if (valuesForElements.get(row).getElementName() != null && (!valuesForElements.get(row).getElementName().isEmpty() || valuesForElements.get(row).getId() == null || valuesForElements.get(row).getId().isEmpty()))
				{
					if ((valuesForElements.get(row).getElementName() != null && !valuesForElements.get(row).getElementName().isEmpty() && valuesForElements.get(row).getId() == null
							|| valuesForElements.get(row).getId().isEmpty()))
					{
						return valuesForElements.get(row).getElementName();
					}
					return "";
				}
				return "<None>/" + valuesForElements.get(row).getId();

			case Type:
				return valuesForElements.get(row).getElementType();

			case Options:
				return valuesForElements.get(row).getElementValue();

			default:
				break;
		}
		return "";
	}

	/**
	 * Collects values for a row: each group member's text split on commas, with " " for a member
	 * with no text, always ending with Messages.EXECUTE_ACTION_PANEL_MSG1_2. A select whose
	 * options CSV is "a,b" contributes "a" and "b"; an unnamed row yields only the final message.
	 */
	public String[] getValuesForElementAtRow(int row)
	{
		ArrayList<String> values = new ArrayList<String>();

		String name = valuesForElements.get(row).getElementName();

		if (name != null && !name.isEmpty())
		{
			ArrayList<Element> elements = elementsWithSameName.get(name);

			for (Element element : elements)
			{
				String val = getElementText(element);

				if (val == null || val.isEmpty())
				{
					values.add(" ");
				}
				else
				{
					String[] allValues = val.split(",");

					if (allValues != null)
					{
						for (String s : allValues)
						{
							values.add(s);

						}
					}
				}
			}
		}

		values.add(Messages.EXECUTE_ACTION_PANEL_MSG1_2);

		String[] valArray = new String[values.size()];

		return values.toArray(valArray);
	}
}
