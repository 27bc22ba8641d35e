/*
 * Wraps the root of an XmlNode tree as a serializable holder; the root can be passed to the
 * constructor or set later, and the no-argument constructor leaves it null until setRootNode is
 * called.
 */
package com.zalmevel.common.form.formmanage.xml;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class XmlConfig implements Serializable {
    private static final long serialVersionUID = -8222766720426606868L;

    @ApiModelProperty("根节点信息")
    private XmlNode rootNode;

    public XmlConfig() {
    }

    public XmlConfig(XmlNode rootNode) {
        this.rootNode = rootNode;
    }

    public XmlNode getRootNode() {
        return rootNode;
    }

    public void setRootNode(XmlNode rootNode) {
        this.rootNode = rootNode;
    }
}
