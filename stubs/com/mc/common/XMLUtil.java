// Stand-in for the maker's common library: XML helpers on the JDK's DOM parser.
package com.mc.common;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLUtil {

    /** The root element of the XML text. */
    public static Element parseXML(String xml) throws ParserException {
        if (xml == null) {
            throw new ParserException("No XML data");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new ParserException("Could not parse XML: " + e.getMessage(), e);
        }
    }
}
