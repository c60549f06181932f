// Stand-in for the JGo diagram library: an element of a saved diagram DOM.
package com.nwoods.jgo;

public interface DomElement extends DomNode {

    void setAttribute(String name, String value);

    /** The attribute's value, or an empty string when it is not set. */
    String getAttribute(String name);

    void appendChild(DomNode child);
}
