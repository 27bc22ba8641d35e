package com.zalmevel.common.security.util;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Security helpers shared by the modules.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    /**
     * Sets an XML parser factory against external entities (XXE): documents with a DOCTYPE are
     * refused, and no external entity, DTD or XInclude is loaded.
     */
    public static void setDBFFeature(DocumentBuilderFactory factory) throws ParserConfigurationException {
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);
    }
}
