package com.mc.scripting.ui.automation.features.ondevice.impl.android.communication;

import java.util.Map;

/**
 * <p>Protocol Utils</p>
 *
 *
 * <p><b>Description :</b></p>
 * Class that helps encoding messages to the on device protocol without large amounts of duplicate code.
 * <br><br>
 *
 */
public class ProtocolUtils {

  /**
   * Method used to convert the map for the view element to XML format for the server
   * 
   * @param viewMap
   *            Form data map
   * @return Returns String
   */
  public String toXML(Map<String, String> viewMap) {
    StringBuilder sb = new StringBuilder();

    // The fields are always written in the order id, type, name, text. Absent fields are simply
    // left out, so a view without text gives no text element.
    sb.append(tag("view",
        tag("id", escape(viewMap.get("ViewID"))) +
            tag("type", escape(viewMap.get("ViewType"))) +
            tag("name", escape(viewMap.get("ViewName"))) +
            tag("text", escape(viewMap.get("ViewText")))));

    return sb.toString();
  }

  /**
   * Escapes the XML special characters of a field value.
   *
   * @param value
   *            Field value, may be null
   * @return Escaped value, or null when the value is null
   */
  private String escape(final String value) {
    if (value == null) {
      return null;
    }
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Method used to return a tag {@code <name>content</name>}
   *
   * @param name
   *            tag name
   * @param content
   *            Tag content without the less than greater than symbols.
   * @return Tag with the content
   */
  private String tag(final CharSequence name, final String content) {
    // Content is inserted as is, without escaping. For example, tag("id", "7") gives "<id>7</id>",
    // and tag("id", "") gives "".
    if (content == null || content.length() <= 0) {
      return "";
    } else {
      return "<" + name + ">" + content + "</" + name + ">";
    }
  }
}
