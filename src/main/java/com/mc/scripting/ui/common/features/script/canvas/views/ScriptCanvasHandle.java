/*
 * Selection handle whose visible shape is a JGoEllipse on the same rectangle. Painting, pen,
 * brush, copying and SVG reading and writing all go to that ellipse, so the handle shows as a
 * circle. ScriptCanvasSelection builds it on a NODE_TOTAL_DIAMETER square centred on the node's
 * bounds.
 */
package com.mc.scripting.ui.common.features.script.canvas.views;

import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.DomElement;
import com.nwoods.jgo.DomNode;
import com.nwoods.jgo.JGoBrush;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoEllipse;
import com.nwoods.jgo.JGoHandle;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoView;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class ScriptCanvasHandle extends JGoHandle {
    private static final long serialVersionUID = 1L;

    protected final JGoEllipse m_ellipse;

    public ScriptCanvasHandle(Rectangle r, int curtype) {
        super(r, curtype);
        // Assigned only after super(...) returns, so a pen or brush call made from the superclass
        // constructor sees null; the accessors check for that.
        m_ellipse = new JGoEllipse(r);
        // Only this constructor sets the default handle size to the node diameter; the
        // three-argument one keeps the inherited defaults.
        setDefaultHandleWidth(ScriptCanvas.NODE_TOTAL_DIAMETER);
        setDefaultHandleHeight(ScriptCanvas.NODE_TOTAL_DIAMETER);
    } // Constructor

    public ScriptCanvasHandle(Rectangle r, int curtype, int kind) {
        super(r, curtype, kind);
        m_ellipse = new JGoEllipse(r);
    } // Constructor

    public void setBrush(JGoBrush b) {
        if (m_ellipse != null) {
            m_ellipse.setBrush(b);
        }
    } // setBrush

    public JGoBrush getBrush() {
        // Null until the ellipse is assigned.
        return (m_ellipse != null) ? m_ellipse.getBrush() : null;
    } // getBrush

    public void setPen(JGoPen p) {
        if (m_ellipse != null) {
            m_ellipse.setPen(p);
        }
    } // setPen

    public JGoPen getPen() {
        return (m_ellipse != null) ? m_ellipse.getPen() : null;
    } // getPen

    public JGoObject copyObject(JGoCopyEnvironment env) {
        // The copy is made from the ellipse, not from this handle.
        return m_ellipse.copyObject(env);
    } // copyObject

    public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
        m_ellipse.SVGWriteObject(svgDoc, jGoElementGroup);
    } // SVGWriteObject

    public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
        return m_ellipse.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement);
    } // SVGReadObject

    public void SVGWriteAttributes(DomElement svgElement) {
        m_ellipse.SVGWriteAttributes(svgElement);
    } // SVGWriteAttributes

    public void SVGReadAttributes(DomElement svgElement) {
        m_ellipse.SVGReadAttributes(svgElement);
    } // SVGReadAttributes

    public void paint(Graphics2D g, JGoView view) {
        // super.paint is not called, so only the ellipse is drawn.
        m_ellipse.paint(g, view);
    } // paint

} // class ScriptCanvasHandle
