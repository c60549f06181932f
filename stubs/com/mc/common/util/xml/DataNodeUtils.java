// Stand-in for the maker's common library: DataNode look-ups by dotted paths of child categories.
package com.mc.common.util.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mc.common.DataNode;

/**
 * A path such as "state.views.view" names child categories below the given node, level by level;
 * every child of a category on the way is followed.
 */
public class DataNodeUtils {

    /** The nodes the whole path leads to, in document order. */
    public static List<DataNode> getChildren(DataNode node, String path) {
        List<DataNode> level = new ArrayList<DataNode>();
        level.add(node);
        for (String category : path.split("\\.")) {
            List<DataNode> next = new ArrayList<DataNode>();
            for (DataNode parent : level) {
                next.addAll(Arrays.asList(parent.findChildren(category)));
            }
            level = next;
        }
        return level;
    }

    /**
     * The value at the path: all but the last part name child categories, the last part names the
     * key. Null when no node on the path holds the key.
     */
    public static String getValue(DataNode node, String path) {
        int dot = path.lastIndexOf('.');
        List<DataNode> holders = new ArrayList<DataNode>();
        if (dot < 0) {
            holders.add(node);
        } else {
            holders = getChildren(node, path.substring(0, dot));
        }
        String key = path.substring(dot + 1);
        for (DataNode holder : holders) {
            String value = holder.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The first child of the category, made and added when there is none. */
    public static DataNode findCreateChild(DataNode node, String category) {
        DataNode[] children = node.findChildren(category);
        if (children.length > 0) {
            return children[0];
        }
        DataNode child = new DataNode(category);
        node.addChild(child);
        return child;
    }
}
