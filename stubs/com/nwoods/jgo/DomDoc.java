// Stand-in for the JGo diagram library: a saved diagram DOM document.
package com.nwoods.jgo;

public interface DomDoc {

    DomElement createElement(String tagName);
}
