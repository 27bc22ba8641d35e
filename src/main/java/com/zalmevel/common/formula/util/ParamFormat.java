/*
 * Reshapes raw response text into ordered fastjson objects according to a tree of ParamBean
 * settings, each giving a name, a ParamType, a DataType, whether it repeats and whether it is
 * required. getJSONValue and getXMLValue(ParamBean, String) are the entry points: the first looks
 * each top-level setting up in a JSON object, the second parses XML and walks it with
 * getXMLValue(ParamBean, Element). getValue converts one text value by type and recurses, calling
 * back into the element walker for embedded XML, so JSON and XML can nest inside each other. The
 * encoded field, shared by all calls on an instance, sets the XML declared encoding and the
 * charset plain text is re-encoded with. Optional settings are dropped when their result is null
 * or, for nested objects and arrays, empty; required ones are kept even then.
 */
package com.zalmevel.common.formula.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.esb.base.enums.DataType;
import com.zalmevel.esb.base.enums.ParamType;

import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.xml.sax.SAXException;

/**
 * 参数配置格式化<br>
 *
 */
public class ParamFormat {
    /** 返回值编码格式 */
    private String encoded;

    /**
     * Only getXMLValue(ParamBean, String) replaces a blank encoding with UTF-8, and it stores that
     * in this field, so later getValue calls on the same instance also see UTF-8.
     */
    public ParamFormat(String encoded) {
        this.encoded = encoded;
    }

    private static final Logger logger = LoggerFactory.getLogger(ParamFormat.class);

    /**
     * 解析 XML 文本，不加载外部实体
     */
    private static Document parseXml(String text) throws DocumentException {
        // Turning off external general entities, external parameter entities and external DTD
        // loading keeps parsing to the given text, with no outside files or URLs read while the
        // document is built.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // If the parser rejects a feature, the ones set before it stay set, the later ones are
            // skipped, a warning is logged and parsing still goes ahead.
            logger.warn("XML 解析器安全特性设置失败：{}", e.getMessage());
        }
        return reader.read(new StringReader(text));
    }

    /**
     * 根据配置说明配置类型获取 XML 參數值
     *
     * @param values XML 對象
     * @return 解析后的 JSON 對象
     */
    public JSONObject getXMLValue(ParamBean paramBean, String values) {
        // Blank input gives null rather than an empty object, before the encoding field is
        // touched.
        if (StringUtils.isBlank(values)) {
            return null;
        }
        if (StringUtils.isBlank(encoded)) {
            encoded = "UTF-8";
        }
        try {
            // Input is trimmed and unescaped before parsing, so entity-escaped XML is accepted,
            // e.g. "&lt;a/&gt;" parses as <a/>.
            values = StringEscapeUtils.unescapeXml(StringUtils.strip(values));
            // The text is already a Java string, so the encoding set next is only recorded on the
            // document, not used to decode it.
            Document document = parseXml(values);
            document.setXMLEncoding(encoded);
            Element element = document.getRootElement();
            // Each child setting is matched against the root element itself, so child names refer
            // to elements or attributes directly under the root; for <resp><code>0</code></resp>
            // with setting result having plain child code, the output is {"result":{"code":"0"}}.
            List<ParamBean> childList = paramBean.getChildren();
            JSONObject childJSON = new JSONObject(true);
            for (ParamBean child : childList) {
                JSONObject dataJson = getXMLValue(child, element);
                if (dataJson != null && !dataJson.isEmpty()) {
                    // putAll merges the children's results into one object, so a later child with
                    // the same name overwrites an earlier one.
                    childJSON.putAll(dataJson);
                }
            }
            // An optional setting with nothing found yields null; a required one yields its name
            // mapped to an empty object.
            if (!paramBean.isRequired() && childJSON.isEmpty()) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put(paramBean.getParamName(), childJSON);
            return jsonObject;
        } catch (DocumentException e) {
            // Malformed XML is logged and yields null; the logged text is the trimmed, unescaped
            // form.
            logger.error("XML 格式错误：{}", values);
        }
        return null;
    }

    /**
     * 根据配置说明配置类型获取 XML 參數值
     *
     * @param paramBean 參數值配置信息
     * @param element   XML 對象
     * @return 解析后的 JSON 對象数组（按配置对应）
     */
    public JSONObject getXMLValue(ParamBean paramBean, Element element) {
        // A null element, as passed down when a single child element is absent, yields null, which
        // every caller here skips.
        if (element == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(true);
        // An empty element carrying href="#id" stands for the multiRef element with that id
        // elsewhere in the document, the SOAP multi-reference style; e.g. <item href="#id0"/> is
        // read as <multiRef id="id0">. With no match, the empty element is kept.
        if (!element.hasContent()) {
            String href = element.attributeValue("href");
            if (href != null && href.startsWith("#")) {
                href = href.substring(1);
                // 多引用 element.getDocument() || element.getRoot()
                Document document = element.getDocument();

                Node node = document.selectSingleNode("//multiRef[@id='" + href + "']");
                if (node != null) {
                    element = (Element) node;
                }
            }
        }
        List<ParamBean> childList = paramBean.getChildren();
        // Only an XML-typed setting with children nests; any other setting, including an XML one
        // without children, is read as a leaf below.
        if (ParamType.XML == paramBean.getParamType() && childList != null && !childList.isEmpty()) {
            // 情况 1 当前字段为 xml 类型，且有子节点
            if (paramBean.isArrs()) {
                JSONArray jsonAry = new JSONArray();
                // 情况 1.1 当前为 xml 增多节点，所有需要所有按名称判断
                List<Element> childs = element.elements(paramBean.getParamName());
                // elements(name) gives the direct children with that name, each becoming one
                // object; under <list><row><a>1</a></row><row><a>2</a></row></list>, a repeating
                // setting row with child a gives {"row":[{"a":"1"},{"a":"2"}]}.
                for (Element childData : childs) {
                    JSONObject childJSON = new JSONObject(true);
                    for (ParamBean child : paramBean.getChildren()) {
                        JSONObject dataJson = getXMLValue(child, childData);
                        if (dataJson != null && !dataJson.isEmpty()) {
                            childJSON.putAll(dataJson);
                        }
                    }
                    jsonAry.add(childJSON);
                }
                // An empty array is kept only for a required setting; a matched element whose
                // children are all missing still adds an empty object, so the array is not empty
                // then.
                if (paramBean.isRequired() || !jsonAry.isEmpty()) {
                    jsonObject.put(paramBean.getParamName(), jsonAry);
                }
            } else {
                // element(name) takes the first child with that name; if there is none, each child
                // call gets null, so the object stays empty and is kept only when required.
                Element childData = element.element(paramBean.getParamName());
                JSONObject childJSON = new JSONObject(true);
                for (ParamBean child : paramBean.getChildren()) {
                    JSONObject dataJson = getXMLValue(child, childData);
                    if (dataJson != null && !dataJson.isEmpty()) {
                        childJSON.putAll(dataJson);
                    }
                }
                if (paramBean.isRequired() || !childJSON.isEmpty()) {
                    jsonObject.put(paramBean.getParamName(), childJSON);
                }
            }
        } else {
            String val = null;
            // An attribute is read from the current element itself, not from a child; a required
            // but missing attribute becomes an empty string.
            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                // 当前值为属性值
                Attribute attribute = element.attribute(paramBean.getParamName());
                if (attribute != null) {
                    // 情况 2 属性值
                    val = attribute.getValue();
                    jsonObject.put(paramBean.getParamName(), getValue(paramBean, val));
                } else if (paramBean.isRequired()) {
                    jsonObject.put(paramBean.getParamName(), "");
                }
            } else if (DataType.CONTENT == paramBean.getDataType()) {
                // 当前值为节点文本
                val = element.getText();
                // Content is the current element's own text, e.g. a JSON payload wrapped in CDATA,
                // converted by getValue according to the setting's type.
                if (paramBean.isArrs()) {
                    // 情况 3 文本节点数组（适合情况：对json进行格式化并返回的数据，类似<root><![CDATA[{……}]]></root>）
                    JSONArray jsonArray = new JSONArray();
                    // A List result, such as a parsed JSONArray, is flattened into the array;
                    // anything else, even null or blank text, is added as one item, so this array
                    // holds at least one item.
                    Object vals = getValue(paramBean, val);
                    if (vals != null && vals instanceof List) {
                        List list = (List) vals;
                        jsonArray.addAll(list);
                    } else {
                        jsonArray.add(vals);
                    }
                    if (paramBean.isRequired() || !jsonArray.isEmpty()) {
                        jsonObject.put(paramBean.getParamName(), jsonArray);
                    }
                } else {
                    // 情况 4 文本节点（适合情况：对json进行格式化并返回的数据，类似<root><![CDATA[{……}]]></root>）
                    Object data = getValue(paramBean, val);
                    // Blank text comes back from getValue as an empty string, not null, so even an
                    // optional setting keeps it.
                    if (paramBean.isRequired() || data != null) {
                        jsonObject.put(paramBean.getParamName(), data);
                    }
                }
            } else if (paramBean.isArrs()) {
                // 情况 5 数组节点
                List<Element> datas = element.elements(paramBean.getParamName());
                // Each repeated child element with the setting's name is read as its own value;
                // with no matches the array stays empty.
                JSONArray jsonArray = new JSONArray();
                // A copy of the bean with isArrs cleared lets getValue parse each item as a single
                // value; the shared bean keeps its flag.
                ParamBean itemBean = new ParamBean();
                BeanUtils.copyProperties(paramBean, itemBean);
                itemBean.setArrs(false);
                for (Element data : datas) {
                    if (data != null) {
                        val = data.getText();
                        // Items that come back as a List are flattened in, others appended one by
                        // one, null included.
                        Object vals = getValue(itemBean, val);
                        if (vals != null && vals instanceof List) {
                            List list = (List) vals;
                            jsonArray.addAll(list);
                        } else {
                            jsonArray.add(vals);
                        }
                    }
                }
                if (paramBean.isRequired() || !jsonArray.isEmpty()) {
                    jsonObject.put(paramBean.getParamName(), jsonArray);
                }
            } else {
                // 情况 6 文本节点
                Element data = element.element(paramBean.getParamName());
                // A missing child leaves val null, which getValue returns unchanged, so the key is
                // written, holding null, only for a required setting.
                if (data != null) {
                    val = data.getText();
                }
                Object obj = getValue(paramBean, val);
                if (paramBean.isRequired() || obj != null) {
                    jsonObject.put(paramBean.getParamName(), obj);
                }
            }
        }
        // Past the null check this returns an object, possibly empty; callers drop empty ones.
        return jsonObject;
    }

    /**
     * 根据配置说明配置类型获取參數值
     *
     * @param values 配置值
     * @return 格式化后的值
     */
    public Object getValue(ParamBean paramBean, String values) {
        // Blank input is returned as is, so null stays null and whitespace-only text stays a
        // non-null string; callers treat only null as missing, so optional blank values are still
        // written.
        if (StringUtils.isBlank(values)) {
            return values;
        }
        // Surrounding whitespace is stripped before any parsing.
        values = StringUtils.strip(values);
        Object value = null;
        if (ParamType.JSON == paramBean.getParamType()) {
            // 格式化为 JSON 類型
            List<ParamBean> childList = paramBean.getChildren();
            // A repeating JSON setting expects a JSON array of objects and reshapes each object
            // through the child settings.
            if (paramBean.isArrs()) {
                // 解析為 JSONArray
                JSONArray jsonDataAry;
                try {
                    JSONArray jsonAry = JSONArray.parseArray(values);
                    jsonDataAry = new JSONArray();
                    for (int i = 0; i < jsonAry.size(); i++) {
                        JSONObject jsonObj = new JSONObject(true);
                        JSONObject childJSON = jsonAry.getJSONObject(i);
                        for (ParamBean childData : childList) {
                            // getString turns a nested value into its JSON text, which the
                            // recursive call parses again by the child's own type; a missing key
                            // gives null.
                            Object val = getValue(childData, childJSON.getString(childData.getParamName()));
                            // Optional children that come out null are skipped; required ones are
                            // written even as null.
                            if (!childData.isRequired() && val == null) {
                                continue;
                            }
                            jsonObj.put(childData.getParamName(), val);
                        }
                        // Empty reshaped objects are kept only when the setting is required.
                        if (paramBean.isRequired() || !jsonObj.isEmpty()) {
                            jsonDataAry.add(jsonObj);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, e.g. text such as abc that isn't a JSON array, wraps the whole
                    // stripped text as a single item: ["abc"].
                    logger.error("返回参数格式与配置格式不一致,返回为JSONArray:{}", values);
                    jsonDataAry = new JSONArray();
                    jsonDataAry.add(values);
                }
                value = jsonDataAry;
            } else {
                // 解析為 JSONObject
                try {
                    // OrderedField keeps the source's key order while parsing.
                    JSONObject jsonObj = JSONObject.parseObject(values, Feature.OrderedField);
                    JSONObject jsonDataObj = new JSONObject(true);
                    // With child settings the object is rebuilt from just those keys and unlisted
                    // keys are dropped; with none, the value is the field named like the setting
                    // itself, as text, so setting data over {"data":{"x":1}} gives the string
                    // {"x":1}.
                    if (childList != null && childList.size() > 0) {
                        // 处理配置的子类型
                        for (ParamBean childData : childList) {
                            Object val = getValue(childData, jsonObj.getString(childData.getParamName()));
                            if (!childData.isRequired() && val == null) {
                                continue;
                            }
                            jsonDataObj.put(childData.getParamName(), val);
                        }
                        value = jsonDataObj;
                    } else {
                        value = jsonObj.getString(paramBean.getParamName());
                    }
                } catch (Exception e) {
                    // Text that isn't a JSON object falls back to the stripped raw text.
                    logger.error("返回参数格式与配置格式不一致,返回为JSONObject:{}", values);
                    value = values;
                }
            }
        } else if (ParamType.XML == paramBean.getParamType() || ParamType.XML_STRING == paramBean.getParamType()) {
            try {
                // Unescaping first accepts XML that arrived entity-escaped, e.g. inside a JSON
                // string.
                values = StringEscapeUtils.unescapeXml(values);
                Document document = parseXml(values);
                // Unlike getXMLValue(ParamBean, String), this path does not default a blank
                // encoding before recording it.
                document.setXMLEncoding(encoded);
                Element element = document.getRootElement();
                List<ParamBean> childList = paramBean.getChildren();
                JSONObject childJSON = new JSONObject(true);
                for (ParamBean child : childList) {
                    JSONObject dataJson = getXMLValue(child, element);
                    if (dataJson != null && !dataJson.isEmpty()) {
                        childJSON.putAll(dataJson);
                    }
                }
                // An optional setting with nothing found falls back to the unescaped XML text
                // rather than null, unlike getXMLValue(ParamBean, String).
                if (!paramBean.isRequired() && childJSON.isEmpty()) {
                    value = Utils.null2String(values);
                } else {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put(paramBean.getParamName(), childJSON);
                    value = jsonObject;
                }
            } catch (DocumentException e) {
                // Malformed XML also falls back to the unescaped text.
                logger.error("返回 XML 格式错误：{}", values);
                value = Utils.null2String(values);
            }
        } else {
            // Any other type is treated as plain text.
            values = Utils.null2String(values);
            try {
                // For a non-UTF-8 encoding, the text's bytes in that charset are decoded again
                // with the platform default charset; an unknown charset name throws and the text
                // is kept unchanged.
                if ("UTF-8".equals(encoded)) {
                    values = Utils.null2String(values);
                } else {
                    values = new String(Utils.null2String(values).getBytes(encoded));
                }
                // A repeating plain setting must hold a JSON array, e.g. [1,2] becomes a
                // JSONArray; text that doesn't parse as an array is kept as a string.
                if (paramBean.isArrs()) {
                    JSONArray jsonArray = JSONArray.parseArray(values);
                    value = jsonArray;
                } else {
                    value = values;
                }
            } catch (Exception e) {
                value = values;
            }
        }
        return value;
    }

    /**
     * 获取 JSONObject 格式化返回值
     *
     * @param paramBeans 参数配置
     * @param values     数据值
     * @return 返回值
     */
    public JSONObject getJSONValue(List<ParamBean> paramBeans, String values) {
        // Blank text gives null; text that isn't a JSON object makes parseObject throw, and this
        // method does not catch it.
        if (StringUtils.isBlank(values)) {
            return null;
        }
        JSONObject jsonObject = JSONObject.parseObject(values, Feature.OrderedField);
        return this.getJSONValue(paramBeans, jsonObject);
    }

    /**
     * 获取 JSONObject 格式化返回值
     *
     * @param paramBeans 参数配置
     * @param values     数据值
     * @return 返回值
     */
    public JSONObject getJSONValue(List<ParamBean> paramBeans, JSONObject values) {
        JSONObject jsonObject = new JSONObject(true);
        // Each top-level setting is looked up by name in the given object; e.g. settings code
        // (plain) and data (JSON with child id) over {"code":0,"data":{"id":5,"x":1}} give
        // {"code":"0","data":{"id":"5"}}, with x dropped.
        for (ParamBean paramBean : paramBeans) {
            Object val = this.getValue(paramBean, values.getString(paramBean.getParamName()));
            if (!paramBean.isRequired() && val == null) {
                continue;
            }
            jsonObject.put(paramBean.getParamName(), val);
        }
        return jsonObject;
    }

}
