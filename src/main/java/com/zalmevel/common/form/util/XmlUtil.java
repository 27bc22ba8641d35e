/*
 * Converts between the XmlConfig tree model and XML. xmlCreate walks the XmlNode objects
 * recursively through createRootNode into a DOM document and serializes it as UTF-8 bytes. xmlRead
 * parses a stream into a DOM and walks it back through parseElement into XmlNode objects.
 * createXmlNode builds a node from alternating attribute keys and values, and findProperValue
 * looks up an attribute by its key. Both conversions log any failure and rethrow it as
 * XmlException.
 */
package com.zalmevel.common.form.util;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.form.formmanage.xml.NodeAttr;
import com.zalmevel.common.form.formmanage.xml.XmlConfig;
import com.zalmevel.common.form.formmanage.xml.XmlException;
import com.zalmevel.common.form.formmanage.xml.XmlNode;
import com.zalmevel.common.security.util.SecurityUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil implements Serializable {

    protected static final Logger log = LoggerFactory.getLogger(XmlUtil.class);
    private static final long serialVersionUID = 6152078997697314219L;

    public XmlUtil() {
    }

    /**
     * xml 构建
     *
     * @param xmlData xml 数据
     * @return java.io.ByteArrayOutputStream 二进制流
     */
    public static ByteArrayOutputStream xmlCreate(XmlConfig xmlData) {
        try {
            // Hutool's Assert throws IllegalArgumentException, which the catch below also turns
            // into XmlException, so callers see one exception type.
            Assert.notNull(xmlData, "xmlData 不能为空");
            Assert.notNull(xmlData.getRootNode(), "xml 根节点不能为空");
            XmlNode rootNode = xmlData.getRootNode();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.newDocument();
            Element element = createRootNode(document, rootNode);
            document.appendChild(element);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Only the encoding is set, and the other output properties keep the transformer
            // defaults, so no indentation is added.
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            DOMSource domSource = new DOMSource(document);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult streamResult = new StreamResult(bos);
            transformer.transform(domSource, streamResult);
            return bos;
        } catch (Exception e) {
            log.error("xml create error", e);
            throw new XmlException("xml 生成失败");
        }
    }

    /**
     * xml 读取
     *
     * @param is 输入流
     * @return XmlConfig xml 转换对象
     */
    public static XmlConfig xmlRead(InputStream is) {
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            SecurityUtil.setDBFFeature(builderFactory);
            // With this feature the parser fails on any DOCTYPE declaration, and that failure
            // surfaces as XmlException with the format-error message.
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(is);
            // Only the root element and its element descendants are kept, while text, comments and
            // processing instructions are dropped.
            XmlNode xmlNode = parseElement(document.getDocumentElement());
            return new XmlConfig(xmlNode);
        } catch (Exception e) {
            log.error("xml read error", e);
            throw new XmlException("xml格式错误");
        }
    }

    /**
     * xml 节点创建
     *
     * @param name  节点名称
     * @param attr 节点属性
     * @return XmlNode xml node
     */
    public static XmlNode createXmlNode(String name, String... attr) {
        XmlNode xmlNode = new XmlNode(name);
        // isId flips on each argument, so even positions are keys and each odd position pairs with
        // the key before it. For example, ("field", "id", "1", "type") gives id=1 and a type
        // attribute with an empty value.
        boolean isId = true;
        if (ObjectUtil.isNotNull(attr)) {
            for (int i = 0; i < attr.length; i++) {
                if (isId) {
                    isId = false;
                } else {
                    xmlNode.addNodeAttrList(new NodeAttr(attr[i - 1], attr[i]));
                    isId = true;
                }
            }
            // An odd count leaves the last key unpaired, so that key gets an empty value.
            if (!isId) {
                xmlNode.addNodeAttrList(new NodeAttr(attr[attr.length - 1], ""));
            }
        }
        return xmlNode;
    }

    /**
     * xml节点解析
     *
     * @param element 元素
     * @return XmlNode
     */
    private static XmlNode parseElement(Element element) {
        XmlNode xmlNode = new XmlNode();
        xmlNode.setName(element.getNodeName());
        NamedNodeMap namedNodeMap = element.getAttributes();
        if (ObjectUtil.isNotNull(namedNodeMap)) {
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                Node node = namedNodeMap.item(i);
                // Attributes are added in the order the NamedNodeMap reports, which the DOM does
                // not tie to document order.
                xmlNode.addNodeAttrList(new NodeAttr(node.getNodeName(), node.getNodeValue()));
            }
        }
        NodeList nodeList = element.getChildNodes();
        if (ObjectUtil.isNotNull(nodeList)) {
            List<XmlNode> xmlNodeList = new ArrayList<>();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                // Non-element children are skipped, so a leaf element ends up with an empty child
                // list.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    xmlNodeList.add(parseElement((Element) node));
                }
            }
            xmlNode.setChildNode(xmlNodeList);
        }
        return xmlNode;
    }

    /**
     * 跟节点创建
     *
     * @param document document
     * @param node     根节点
     * @return org.w3c.dom.Element
     */
    private static Element createRootNode(Document document, XmlNode node) {
        // An invalid element name makes createElement throw, and xmlCreate wraps that as
        // XmlException.
        Element element = document.createElement(node.getName());
        // 属性字段
        if (ObjectUtil.isNotNull(node.getNodeAttrList())) {
            node.getNodeAttrList().forEach(nodeAttr -> element.setAttribute(nodeAttr.getKey(), nodeAttr.getValue()));
        }
        // 子元素
        if (ObjectUtil.isNotNull(node.getChildNode())) {
            // Children are appended in list order, building the tree depth-first through
            // recursion.
            node.getChildNode().forEach(xmlNode -> element.appendChild(createRootNode(document, xmlNode)));
        }
        return element;
    }

    /**
     * 根据属性key查找属性值
     */
    public static String findProperValue(XmlNode xmlNode, String id) {
        // xmlNode must be non-null, and a null attribute list or an empty id gives null.
        List<NodeAttr> list = xmlNode.getNodeAttrList();
        if (list != null && StringUtils.isNotEmpty(id)) {
            List<NodeAttr> attrList = list.stream().filter(nodeAttr -> id.equals(nodeAttr.getKey())).collect(Collectors.toList());
            if (ObjectUtil.isNotEmpty(attrList)) {
                // With duplicate keys, the first one in list order wins.
                return attrList.get(0).getValue();
            }
        }
        return null;
    }

}
