// Stand-in for the maker's classic script command model: orders element links top to bottom.
package com.mc.script.comparator;

import com.mc.script.IElementLink;

import java.util.Comparator;

public class IElementLinkYComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2) {
        IElementLink element1 = (IElementLink) o1;
        IElementLink element2 = (IElementLink) o2;
        int result = Integer.compare(element1.getYPos(), element2.getYPos());
        if (result == 0)
            result = Integer.compare(element1.getXPos(), element2.getXPos());
        return result;
    }
}
