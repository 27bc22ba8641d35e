// Stands in for the e-builder's exported component node (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.handler.export;

import java.util.List;

import java.io.Serializable;

/**
 * The HTML of one exported component, with its style text.
 */
public class ComponentNode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String compHtml;
    private final String compStyle;

    public ComponentNode(String compHtml, String compStyle) {
        this.compHtml = compHtml;
        this.compStyle = compStyle;
    }

    public String getCompHtml() {
        return compHtml;
    }

    public String getCompStyle() {
        return compStyle;
    }

    private ComponentNode parentNode;

    private List<ComponentNode> childNodes;

    public ComponentNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(ComponentNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<ComponentNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<ComponentNode> childNodes) {
        this.childNodes = childNodes;
    }
}
