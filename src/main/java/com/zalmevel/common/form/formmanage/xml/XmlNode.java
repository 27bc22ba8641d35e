/*
 * Models one node of an XML tree as a name, a list of attributes and a list of child nodes; nodes
 * nest through the child list to form the tree whose root XmlConfig holds.
 */
package com.zalmevel.common.form.formmanage.xml;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XmlNode implements Serializable {
	private static final long serialVersionUID = -6978395736480777543L;

	/** 节点名称*/
	@ApiModelProperty("节点名称")
	private String name;

	/** 节点属性*/
	@ApiModelProperty("节点属性")
	private List<NodeAttr> nodeAttrList = new ArrayList<>();

	/** 子节点信息*/
	@ApiModelProperty("子节点信息")
	private List<XmlNode> childNode;

	/**
	 * The attribute list starts as an empty ArrayList while the child list starts null, so readers
	 * of getChildNode must allow for null on nodes built without children.
	 */
	public XmlNode() {

	}

	public XmlNode(String name) {
		this.name = name;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes by the caller show in this
	 * node, and passing null makes addNodeAttrList fail.
	 */
	public XmlNode(String name, List<NodeAttr> nodeAttrList) {
		this.name = name;
		this.nodeAttrList = nodeAttrList;
	}

	public XmlNode(String name, List<NodeAttr> nodeAttrList, List<XmlNode> childNode) {
		this.name = name;
		this.nodeAttrList = nodeAttrList;
		this.childNode = childNode;
	}

	/**
	 * Appends to whatever list is current, which must be non-null and modifiable; an immutable
	 * list set from outside would make this throw.
	 */
	public void addNodeAttrList(NodeAttr nodeAttr){
		nodeAttrList.add(nodeAttr);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NodeAttr> getNodeAttrList() {
		return nodeAttrList;
	}

	public void setNodeAttrList(List<NodeAttr> nodeAttrList) {
		this.nodeAttrList = nodeAttrList;
	}

	public List<XmlNode> getChildNode() {
		return childNode;
	}

	public void setChildNode(List<XmlNode> childNode) {
		this.childNode = childNode;
	}
}
