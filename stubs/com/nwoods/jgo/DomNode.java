// Stand-in for the JGo diagram library: a node of a saved diagram DOM.
package com.nwoods.jgo;

public interface DomNode {

    DomNode getNextSibling();
}
