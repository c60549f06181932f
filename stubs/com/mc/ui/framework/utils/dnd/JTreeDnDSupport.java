// Stand-in for the framework's drag-and-drop support for a JTree whose nodes hold objects of type T.
package com.mc.ui.framework.utils.dnd;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drags the selected objects of type T (the user objects of the tree's nodes) and drops them onto
 * another object of type T, as a move, or as a copy when the user holds the copy key.
 */
public abstract class JTreeDnDSupport<T> {

    private final Class<T> m_objectClass;
    private List<T> m_draggedObjects = new ArrayList<T>();

    public JTreeDnDSupport(Class<T> objectClass) {
        m_objectClass = objectClass;
    }

    protected abstract boolean canCopyNodes(Collection<T> copiedNodes, T destination);

    protected abstract boolean canMoveNodes(Collection<T> movedNodes, T destination);

    protected abstract void handleNodesCopied(Collection<T> copiedNodes, T destination);

    protected abstract void handleNodesMoved(Collection<T> movedNodes, T destination);

    protected abstract DraggedObjectId createObjectID(T object);

    public void enableDragAndDrop(final JTree tree) {
        tree.setDragEnabled(true);
        tree.setDropMode(javax.swing.DropMode.ON);
        tree.setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                return COPY_OR_MOVE;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                List<T> objects = new ArrayList<T>();
                List<DraggedObjectId> ids = new ArrayList<DraggedObjectId>();
                TreePath[] paths = tree.getSelectionPaths();
                if (paths != null) {
                    for (TreePath path : paths) {
                        T object = toObject(path);
                        if (object != null) {
                            DraggedObjectId id = createObjectID(object);
                            if (id != null) {
                                objects.add(object);
                                ids.add(id);
                            }
                        }
                    }
                }
                if (objects.isEmpty()) {
                    return null;
                }
                m_draggedObjects = objects;
                return new DraggedObjectIdTransferable(ids);
            }

            @Override
            public boolean canImport(TransferSupport support) {
                if (!support.isDrop() || !support.isDataFlavorSupported(DraggedObjectIdTransferable.getDataFlavor())) {
                    return false;
                }
                T destination = toObject(((JTree.DropLocation) support.getDropLocation()).getPath());
                if (destination == null || m_draggedObjects.isEmpty() || m_draggedObjects.contains(destination)) {
                    return false;
                }
                return support.getDropAction() == COPY
                    ? canCopyNodes(m_draggedObjects, destination) : canMoveNodes(m_draggedObjects, destination);
            }

            @Override
            public boolean importData(TransferSupport support) {
                if (!canImport(support)) {
                    return false;
                }
                T destination = toObject(((JTree.DropLocation) support.getDropLocation()).getPath());
                List<T> dragged = new ArrayList<T>(m_draggedObjects);
                if (support.getDropAction() == COPY) {
                    handleNodesCopied(dragged, destination);
                } else {
                    handleNodesMoved(dragged, destination);
                }
                return true;
            }

            @Override
            protected void exportDone(JComponent source, Transferable data, int action) {
                m_draggedObjects = new ArrayList<T>();
            }
        });
    }

    private T toObject(TreePath path) {
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        Object object = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return m_objectClass.isInstance(object) ? m_objectClass.cast(object) : null;
    }
}
