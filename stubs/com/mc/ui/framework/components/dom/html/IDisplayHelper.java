// Stand-in for the framework's DOM display helper: how a DOM node is named and shown.
package com.mc.ui.framework.components.dom.html;

import org.w3c.dom.Node;

public interface IDisplayHelper {

    /** The XPath (or other path) that identifies the node. */
    String toXPath(Node node);

    /** The text a tree shows for the node. */
    String toDisplayString(Node node);
}
