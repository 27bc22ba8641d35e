/*
 * Evaluates configured formulas against per-execution context data, and assembles JSON maps and
 * XML documents from parameter trees. Context JSON is stored by source name, either in an
 * in-memory map or, when MapDB is enabled, in a file-backed hash map named from applicationId and
 * salt. The addContext methods fill that store and getObject reads it through JSONPath. getObject
 * dispatches on the formula type (fixed value, array-index variable, context path, constant,
 * function, app variable, system parameter, basis value, custom parser) and memoizes some results
 * in executeCache for the life of the instance. getParamMap, getMap and getXMLString walk
 * ParamBean trees, setting aryIndex entries and basis_ contexts before evaluating child formulas
 * so those children can read the current array item. An instance serves one execution: add
 * contexts, evaluate or build payloads, then call clear.
 */
package com.zalmevel.common.formula.core;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.elog.service.ApplicationContextProvider;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupSettingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.dao.AppVariableDao;
import com.zalmevel.common.formula.core.dao.FormulaConstantDao;
import com.zalmevel.common.formula.core.entity.ConstantEntity;
import com.zalmevel.common.formula.core.entity.EsbAppVariableEntity;
import com.zalmevel.common.formula.core.entity.FunctionEntity;
import com.zalmevel.common.formula.core.enums.AssignType;
import com.zalmevel.common.formula.core.function.ExcelClazzConstant;
import com.zalmevel.common.formula.core.function.ExcelFormula;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.core.service.FormulaService;
import com.zalmevel.common.formula.core.service.FunctionService;
import com.zalmevel.common.formula.util.ExcelFuncUtil;
import com.zalmevel.common.formula.util.ParamFormat;
import com.zalmevel.common.formula.util.TreeUtil;
import com.zalmevel.common.formula.util.Utils;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.ebuilder.common.util.SystemVariableUtil;
import com.zalmevel.esb.base.entity.formula.Parser;
import com.zalmevel.esb.base.enums.ContextKeyEnum;
import com.zalmevel.esb.base.enums.DataType;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.esb.framework.config.EsbConfig;
import com.zalmevel.esb.framework.utils.EsbFileUtil;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.HTreeMap;
import org.mapdb.Serializer;
import org.mapdb.serializer.SerializerCompressionWrapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 公式计算解析
 */
public class Eval {

    private static final Logger logger = LoggerFactory.getLogger(Eval.class);

    /**
     * Formula types whose argument values getExpressFormula wraps in single quotes when it writes
     * a generic Excel call; arguments of any other type are written bare.
     */
    private static final List<String> EXCEL_STRING_LIST = new ArrayList<String>() {{
        add(ParamType.STRING.getValue());
        add(ParamType.DATE.getValue());
        add(ParamType.DATETIME.getValue());
        add(ParamType.TIME.getValue());
    }};

    /**
     * Excel function names that getExpressFormula treats as binary comparisons, written as left
     * value, operator, then the right value in parentheses, instead of as a NAME(args) call.
     */
    private static final List<String> EXCEL_COMPARE_LIST = new ArrayList<String>() {{
        add(">");
        add(">=");
        add("<");
        add("<=");
        add("=");
        add("!=");
    }};

    private static final List<String> EXCEL_LOGIC_LIST = new ArrayList<String>() {{
        add("IF");
        add("AND");
        add("OR");
        add("NOT");
        add("IN");
        add("LIKE");
        add("ISEMPTY");
        add("IFS");
    }};

    /**
     * Formula names whose first positional argument getExpressFormula holds back and appends,
     * quoted, as the last argument of the Excel call; the check is made against the formula's own
     * name, not the Excel function name.
     */
    private static final List<String> EXCEL_CONST_TYPE_LIST = new ArrayList<String>() {{
        add("PAD");
        add("IDCARD");
        add("DATEADD");
        add("DATEDIFF");
        add("AGGREGATION");
    }};

    /**
     * Fully qualified class names of functions that get this instance's applicationId inserted as
     * their first argument in the FUNCTION case of getObject; the match is made against the loaded
     * class's name.
     */
    private static final List<String> NEED_FLOW_ID_FUNC = new ArrayList<String>() {{
        add("com.zalmevel.common.formula.core.function.stream.AttachmentToByte");
        add("com.zalmevel.common.formula.core.function.stream.AttachmentToBase64");
        add("com.zalmevel.common.formula.core.function.stream.AttachmentToFile");
        add("com.zalmevel.common.formula.core.function.stream.AttachmentToFileArray");
    }};

    /**
     * Lookup from each ContextKeyEnum description to its value, used to rewrite the first segment
     * of a CONTEXT path so that a configured description resolves to the real top-level context
     * key. Collectors.toMap throws at class initialization if two constants share a description.
     */
    static Map<String, String> CONTEXT_KEY_MAP = Arrays.stream(ContextKeyEnum.values()).collect(Collectors.toMap(ContextKeyEnum::getDesc, ContextKeyEnum::getValue));

    private String tenantKey;               //租户编码

    private Long userId;                    //执行人员

    private Long applicationId;             //应用id

    private DistributionLockInterface distributionLockInterface; // 分布式锁接口

    private AppVariableDao appVariableDao; // 应用变量实现接口

    private FormulaConstantDao constantDao; //公式常量接口

    private ExcelRunService excelRunService; //excel执行服务

    private HrmCommonUtil hrmCommonUtil; //hrm信息解析包

    /**
     * Execution discriminator: it is the default CONTEXT source when a formula names none, part of
     * the MapDB file and map name, the suffix of app-variable cache keys, and the distributed lock
     * key in setAppVariable.
     */
    private String salt;

    /**
     * When multiple is true, CONTEXT lookups in getObject are never stored in executeCache, so
     * each evaluation reads the context again.
     */
    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    private boolean isMultiple = false;

    private BaseCache baseCache;

    /**
     * Optional hook that turns raw event data into context JSON and resolves CUSTOM formulas;
     * without it addEventContext does nothing and CUSTOM formulas yield null.
     */
    private Parser parser;          //自定义公式解析接口

    /**
     * Pulls every collaborator from the application context and leaves MapDB disabled, so contexts
     * live only in the in-memory map; salt and applicationId stay null until their setters run.
     */
    public Eval(String tenantKey, Long userId) {
        this.tenantKey = tenantKey;
        this.userId = userId;
        formulaService = ApplicationContextProvider.getBean(FormulaService.class);
        functionService = ApplicationContextProvider.getBean(FunctionService.class);
        baseCache = ApplicationContextProvider.getBean(BaseCache.class);
        distributionLockInterface = ApplicationContextProvider.getBean(DistributionLockInterface.class);
        appVariableDao = ApplicationContextProvider.getBean(AppVariableDao.class);
        constantDao = ApplicationContextProvider.getBean(FormulaConstantDao.class);
        excelRunService = ApplicationContextProvider.getBean(ExcelRunService.class);
        hrmCommonUtil = ApplicationContextProvider.getBean(HrmCommonUtil.class);
    }

    /**
     * Same wiring as the two-argument constructor, plus MapDB persistence. enableMapDB, salt and
     * applicationId are assigned before initMapDB because the database file name comes from
     * getDBKey, which joins applicationId and salt.
     */
    public Eval(String tenantKey, Long userId, boolean enableMapDB, String salt, Long applicationId) {
        this.tenantKey = tenantKey;
        this.userId = userId;
        formulaService = ApplicationContextProvider.getBean(FormulaService.class);
        functionService = ApplicationContextProvider.getBean(FunctionService.class);
        baseCache = ApplicationContextProvider.getBean(BaseCache.class);
        distributionLockInterface = ApplicationContextProvider.getBean(DistributionLockInterface.class);
        appVariableDao = ApplicationContextProvider.getBean(AppVariableDao.class);
        constantDao = ApplicationContextProvider.getBean(FormulaConstantDao.class);
        excelRunService = ApplicationContextProvider.getBean(ExcelRunService.class);
        hrmCommonUtil = ApplicationContextProvider.getBean(HrmCommonUtil.class);
        this.enableMapDB = enableMapDB;
        this.salt = salt;
        this.applicationId = applicationId;
        initMapDB();
    }

    /**
     * Encoding handed to ParamFormat when incoming JSON or XML is parsed, and written as the XML
     * declaration encoding in getXMLString; a blank value leaves the dom4j default in place.
     */
    private String chartSet = "UTF-8";              //xml等解析编码格式

    /**
     * In-memory context store keyed by source name; reads and writes bypass it while enableMapDB
     * is true, although clear still empties it.
     */
    private Map<String, JSON> contexts = new HashMap<>();               //上下文对象集(一次接口就一个上下文，可以将入参继承下来)

    /**
     * Per-instance memo of formula definitions by id, filled only by getObject(Long); the other
     * id-based getters query formulaService every time. Ids whose lookup returns null are not
     * stored, so they are queried again on each call.
     */
    private Map<Long, FormulaBean> formulaBeanCache = new HashMap<>();

    /**
     * Results memoized for the life of this instance, keyed by the AssignType value plus the
     * source and path, the constant id, or the system-parameter text. Only non-null results are
     * stored (non-empty ones for system parameters), so a null result is recomputed on every call.
     */
    private Map<String, Object> executeCache = new HashMap<>(); // 规则公式公式执行缓存

    /**
     * Current loop position of each array being expanded, keyed by a param key or by "index_" plus
     * a param id. Entries are set before child formulas run and removed after the loop, so a
     * VARIABLE formula "aryIndex#key" or a BASISVALUE formula sees the index of the item being
     * built.
     */
    private Map<String, Integer> aryIndex = new HashMap<>();        //数组遍历时的索引值

    private DB mapDB; // 数据库持久化到文档

    private boolean enableMapDB = false; // 是否启用数据库持久化

    private FormulaService formulaService;

    private FunctionService functionService;

    public void setChartSet(String chartSet) {
        this.chartSet = chartSet;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /**
     * 上下文JSON转换
     * @param source 节点事件定义
     * @param value 数据集map（如{methodInput: [{name: '张三', age:28}]}）----总体原则：一级子节点就是表名
     */
    public void addContext(String source, Map<String, Object> value) {
        // Ignored when either argument is null or empty. If the source already has a context, each
        // new entry is put into it and value becomes the merged map, so existing keys survive and
        // same-named keys are overwritten: existing {a:1,c:3} plus {a:5,b:2} stores {a:5,c:3,b:2}.
        // Without an existing context the map is stored as given, after a JSON round trip.
        if (value == null || value.isEmpty() || source == null || source.isEmpty()) return;
        JSON data = getContexts(source);
        if (data != null) { // 获取已有的上下文，如果有把新上下文拼接上去
            // Precondition: a context already stored under this source must be a JSONObject, or
            // this cast throws.
            JSONObject json = (JSONObject) data;
            Iterator<Map.Entry<String, Object>> iterator = value.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                json.put(entry.getKey(), entry.getValue());
                // Reassigning value leaves the iterator, which was taken from the original map,
                // undisturbed; after the last entry value holds the whole merged object. Under
                // MapDB, json is a deserialized copy, so the write below is what persists the
                // merge.
                value = JSONObject.parseObject(JSON.toJSONString(json), Map.class);
            }
        }
        addContextBase(source, JSONObject.parseObject(JSON.toJSONString(value)));
    }

    /**
     * 使用分组属性配置处理json数据
     * @param source
     * @param data
     * @param paramGroupSettingBean
     * @param event 是否是事件
     */
    @Deprecated
    public void addContext(String source, String data, ParamGroupSettingBean paramGroupSettingBean, boolean event) {
        // Without a group setting nothing is added.
        if (paramGroupSettingBean == null) {
            return;
        }

        // Event data with a registered parser bypasses the table settings entirely; the parser's
        // JSON becomes the context.
        if (event && parser != null && ObjectUtil.isNotEmpty(data)) {
            JSON customData = parser.getData(source, tenantKey, userId, data);
            addContextBase(source, customData);
        } else {
            List<ParamSettingBean> tables = paramGroupSettingBean.getTables();
            JSONObject resultData = new JSONObject(true);
            // Each configured table becomes one top-level key of resultData, holding the values
            // ParamFormat extracts from the raw data for that table's parameters.
            for (ParamSettingBean paramSettingBean : tables) {
                String name = paramSettingBean.getName();
                List<ParamBean> list = paramSettingBean.getTableData();
                list = TreeUtil.getTreeList(list);
                ParamFormat formart = new ParamFormat(chartSet);
                JSONObject jsonObject = new JSONObject(true);
                for (ParamBean paramBean : list) {
                    Object childData = formart.getValue(paramBean, data);
                    jsonObject.put(paramBean.getParamName(), childData);
                }
                resultData.put(name,jsonObject);
                // Stored after every table with the same resultData object, so the final stored
                // context holds all tables; a table's key is replaced only if a later table has
                // the same name.
                addContextBase(source, resultData);
            }
        }
    }

    public void addEventContext(String source, String data){
        // Does nothing unless a parser is registered and both source and data are non-empty; the
        // parser's result is re-parsed as a JSONObject before storage.
        if(parser != null && StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(source)){
            JSON customData = parser.getData(source,tenantKey,userId,data);
            //添加上下文
            addContextBase(source, JSONObject.parseObject(JSON.toJSONString(customData)));
        }
    }

    /**
     * JSON字符串上下文添加（可跳过分组配置项）
     * @param source
     * @param json
     * @param list 要取出值的参数列表
     */
    public void addJSONContext(String source, String json, List<ParamBean> list) {
        // Unlike addContext(Map), this replaces any context already stored under the source
        // instead of merging into it. ParamFormat extracts only the listed parameters from the
        // JSON text.
        list = TreeUtil.getTreeList(list);
        ParamFormat formart = new ParamFormat(chartSet);
        JSONObject jsonObject = formart.getJSONValue(list, json);
        addContextBase(source, jsonObject);
    }

    /**
     * XML字符串上下文添加（可跳过分组配置项）
     * @param source
     * @param xml
     * @param paramBean 参数信息
     */
    public void addXmlContext(String source, String xml, ParamBean paramBean) {
        // The parameter's children are replaced in place with TreeUtil.getTreeList's result before
        // parsing, so the caller's ParamBean is modified. The resulting JSON object replaces any
        // existing context for the source.
        List<ParamBean> childs = paramBean.getChildren();
        if (childs != null && !childs.isEmpty()) {
            paramBean.setChildren(TreeUtil.getTreeList(childs));
        }

        ParamFormat format = new ParamFormat(chartSet);
        JSONObject jsonObject = format.getXMLValue(paramBean, xml);
        addContextBase(source, jsonObject);
    }

    /**
     * 上下文数据移除
     * @param source
     */
    public void remove(String source) {
        // Removes the source only from the store that is active; with MapDB enabled the in-memory
        // map is not touched.
        if (enableMapDB) {
            HTreeMap map = createOrOpen();
            map.remove(source);
        } else {
            contexts.remove(source);
        }
    }

    /**
     * 获取JSON字符串
     * @param list
     * @return
     */
    public String getJSONString(List<ParamBean> list) {
        // Serializes getParamMap's insertion-ordered map, so JSON keys keep the order of the
        // parameter list.
        Map<String, Object> map = getParamMap(list);
        return JSONObject.toJSONString(map);
    }

    /**
     * 获取JSON数据
     * @param paramBean
     * @return
     */
    public String getJSONArrayString(ParamBean paramBean) {
        return getJSONArray(paramBean).toJSONString();
    }

    /**
     * 获取JSON数组
     * @param paramBean
     * @return
     */
    private JSONArray getJSONArray(ParamBean paramBean) {
        // Count-driven array: the formula must evaluate to a number, since getInteger's null
        // result on a failed conversion cannot be unboxed into num. For num 3, aryIndex[paramKey]
        // takes 0, 1 and 2 while each child map is built, giving a three-element array; num 0 or
        // less gives [].
        int num = getInteger(paramBean.getFormulaId());
        JSONArray ary = new JSONArray();
        for (int i = 0; i < num; i++) {
            aryIndex.put(paramBean.getParamKey(), i);
            Map<String, Object> map = getParamMap(paramBean.getChildren());
            ary.add(map);
        }
        // Cleared after the loop so formulas evaluated outside this array see no leftover index.
        aryIndex.remove(paramBean.getParamKey());
        return ary;
    }

    /**
     * 获取XML字符串
     */
    public String getXMLString(ParamBean root) {
        // Builds a fresh document rooted at the given parameter and fills it recursively through
        // xmlChildFormart; nested XML_STRING parameters call back here, producing a separate
        // document whose text is embedded in the parent.
        Document document = DocumentHelper.createDocument();
        //编码设置优先
        if (StringUtils.isNotBlank(chartSet)) {
            document.setXMLEncoding(chartSet);
        }

        Element rootElement = addElement(root, document);

        xmlChildFormart(root.getChildren(), rootElement);

        return document.asXML();
    }

    /**
     * 循环节点解析
     */
    private void xmlChildFormart(List<ParamBean> paramBeanList, Element rootElement) {
        // Nothing is added for an empty list or a missing parent element.
        if (paramBeanList == null || paramBeanList.isEmpty() || rootElement == null) return;

        for (ParamBean paramBean : paramBeanList) {
            if (paramBean.isArrs()) { //数组处理

                // An array parameter marked CONTENT creates no element: its computed value becomes
                // the text of the parent element, so a later CONTENT sibling overwrites an earlier
                // one.
                if (DataType.CONTENT == paramBean.getDataType()) {
                    String value;
                    if (ParamType.JSON == paramBean.getParamType()) {
                        value = getJSONArrayString(paramBean);
                    } else if (ParamType.XML_STRING == paramBean.getParamType() || ParamType.XML == paramBean.getParamType()) {
                        value = getXMLString(paramBean);
                    } else {
                        value = getBasicValue(paramBean.getFormulaId(), paramBean.getParamType());
                    }
                    if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                        rootElement.setText(value);
                    }
                    continue;
                }

                // JSON and XML arrays are count-driven: the formula yields how many items to
                // produce, and aryIndex[paramKey] carries 0 to n-1 into the child formulas of each
                // item.
                if (ParamType.JSON == paramBean.getParamType() || ParamType.XML == paramBean.getParamType() || ParamType.XML_STRING == paramBean.getParamType()) {
                    int num = getInteger(paramBean.getFormulaId());
                    for (int i = 0; i < num; i++) {
                        aryIndex.put(paramBean.getParamKey(), i);
                        if (ParamType.JSON == paramBean.getParamType()) {
                            String value = getJSONString(paramBean.getChildren());
                            if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                                Element element = addElement(paramBean, rootElement);
                                setXmlValue(element, paramBean, value);
                            }
                        } else if (ParamType.XML_STRING == paramBean.getParamType()) {
                            if (paramBean.getChildren() != null && !paramBean.getChildren().isEmpty()) {
                                // Only the first child is used as the root of the embedded XML
                                // document.
                                String value = getXMLString(paramBean.getChildren().get(0));
                                if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                                    Element element = addElement(paramBean, rootElement);
                                    setXmlValue(element, paramBean, value);
                                }
                            }
                        } else if (ParamType.XML == paramBean.getParamType()) {
                            Element element = addElement(paramBean, rootElement);
                            List<ParamBean> childList = paramBean.getChildren();
                            if (childList != null && !childList.isEmpty()) {
                                xmlChildFormart(childList, element);
                            }
                            // An optional item element that ended up with no child elements is
                            // removed again, so empty optional structures do not appear.
                            if (element.isTextOnly() && !paramBean.isRequired()) {
                                rootElement.remove(element);
                            }
                        }
                    }
                    aryIndex.remove(paramBean.getParamKey());
                } else {
                    // Scalar arrays are value-driven, one sibling element per value. A List gives
                    // one per item, and a comma-separated String such as "a,b" gives two. Any
                    // other array or object gives exactly one, because Arrays.asList on a single
                    // Object wraps it as one element.
                    Object val = getObject(paramBean.getFormulaId());
                    List<Object> vals = new ArrayList<>();
                    if (val != null) {
                        if (val instanceof List) {
                            List data = (List) val;
                            vals.addAll(data);
                        } else if (val.getClass().isArray()) {
                            vals.addAll(Arrays.asList(val));
                        } else if (val instanceof String) {
                            vals.addAll(Arrays.asList(((String) val).split(",")));
                        } else {
                            vals.add(val);
                        }
                    } else {
                        //val为null的情况下，需要维持val的值为null，如果以list的格式存在会导致空数组数据被解析成带0节点的xml
                        vals.add(val);
                    }
                    // Only an empty List can arrive here with no values, since null contributes
                    // one null entry; an optional parameter then gets no element at all.
                    if (!paramBean.isRequired() && vals.isEmpty()) { //非必填项且值为空
                        continue;
                    }
                    for (int i = 0; i < vals.size(); i++) {
                        // The element is added before setXmlValue decides; if an optional value
                        // formats to blank, setXmlValue returns early and the element stays in the
                        // document, empty.
                        Element element = addElement(paramBean, rootElement);
                        // 处理节点属性
                        setXmlValue(element, paramBean, Utils.null2String(formatValue(vals.get(i), paramBean.getParamType())));
                    }
                }

            } else {
                // Non-array parameters produce at most one element; JSON children are serialized
                // into that element's value as a JSON string.
                if (ParamType.JSON == paramBean.getParamType()) {
                    String value = getJSONString(paramBean.getChildren());
                    if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                        Element element = addElement(paramBean, rootElement);
                        setXmlValue(element, paramBean, value);
                    }
                } else if (ParamType.XML_STRING == paramBean.getParamType()) {
                    if (paramBean.getChildren() != null && !paramBean.getChildren().isEmpty()) {
                        String value = getXMLString(paramBean.getChildren().get(0));
                        if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                            Element element = addElement(paramBean, rootElement);
                            setXmlValue(element, paramBean, value);
                        }
                    }
                } else if (ParamType.XML == paramBean.getParamType()) {
                    Element element = addElement(paramBean, rootElement);
                    List<ParamBean> childList = paramBean.getChildren();
                    if (childList != null && !childList.isEmpty()) {
                        xmlChildFormart(childList, element);
                    }
                    if (element.isTextOnly() && !paramBean.isRequired()) {
                        rootElement.remove(element);
                    }
                } else {
                    // Leaf parameters are evaluated as typed strings; an optional one with a blank
                    // result gets no element.
                    String value = getBasicValue(paramBean.getFormulaId(), paramBean.getParamType());
                    if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                        Element element = addElement(paramBean, rootElement);
                        setXmlValue(element, paramBean, value);
                    }
                }
            }
        }
    }

    /**
     * 节点按照属性生成（适用于数组元素生成、单节点生成）
     */
    private Element addElement(ParamBean paramBean, Branch parentElement) {
        // A non-blank prefix makes a qualified name, such as "soap:Body" for prefix soap and name
        // Body.
        Element element;
        if (StringUtils.isNotBlank(paramBean.getPrefix())) {
            element = parentElement.addElement(paramBean.getPrefix() + ":" + paramBean.getParamName());
        } else {
            element = parentElement.addElement(paramBean.getParamName());
        }
        //节点命名空间
        paramBean.namespaceToMap();
        // namespaceToMap has just filled the map read here; declarations with a blank prefix are
        // skipped.
        Map<String, String> namespace = paramBean.getNamespaceMap();
        if (namespace != null && !namespace.isEmpty()) {
            for (Map.Entry<String, String> entry : namespace.entrySet()) {
                if (StringUtils.isNotBlank(entry.getKey())) {
                    element.addNamespace(entry.getKey(), entry.getValue());
                }
            }
        }
        return element;
    }

    /**
     * XML节点赋值
     * @param element
     * @param paramBean
     * @param value
     */
    private void setXmlValue(Element element, ParamBean paramBean, String value) {
        // Does nothing when the value is blank and the parameter is optional; required parameters
        // are written even when blank.
        if (element == null || paramBean == null || (!paramBean.isRequired() && StringUtils.isBlank(value))) return;
        // NODE and CONTENT set the element text and CDATA appends a CDATA section. Every other
        // data type sets an attribute, named after the parameter, on the element the caller
        // created for it.
        if (DataType.NODE == paramBean.getDataType() || DataType.CONTENT == paramBean.getDataType()) { // 节点值
            element.setText(value);
        } else if (DataType.CDATA == paramBean.getDataType()) { // 片段值
            element.addCDATA(value);
        } else { // 节点属性值
            element.addAttribute(paramBean.getParamName(), value);
        }
    }

    /**
     * 获取实际的数据对象
     * @param paramList
     * @return
     */
    public Map<String, Object> getParamMap(List<ParamBean> paramList) {
        // Builds an insertion-ordered map from parameter name to computed value, recursing into
        // children. For each parameter id, basisKey names a context holding the array's source
        // value and indexKey names the aryIndex entry for the current item; BASISVALUE formulas
        // among the children read both to pick their value from the item being built.
        Map<String, Object> paramValues = new LinkedHashMap<>();
        for (ParamBean paramBean : paramList) {
            String basisKey = "basis_" + paramBean.getId() ;
            String indexKey = "index_" + paramBean.getId() ;
            if (paramBean.isArrs()) { //数组处理
                if (ParamType.JSON == paramBean.getParamType()) {
                    //JSON对象
                    Long formulaId = paramBean.getFormulaId();
                    //公式对象
                    FormulaBean formulaBean = formulaService.getFormulaDetail(formulaId, tenantKey);
                    //公式basisValue
                    Object basisValue = getObject(formulaBean);
                    // The type of the basis value decides how many child maps are produced and
                    // what the children can read as the current item.
                    if (!ObjectUtil.isEmpty(formulaBean) && !ObjectUtil.isEmpty(basisValue)){
                        // A single JSON object is stored as a one-item list under the parameter id
                        // in the basis context, and one child map is built at index 0.
                        if(basisValue instanceof JSONObject) { // json对象
                            addContext(basisKey, new HashMap<String, Object>() {
                                { put(String.valueOf(paramBean.getId()), new ArrayList<Object>() {{
                                    add(basisValue);
                                }}
                                );
                                }
                            });
                            aryIndex.put(indexKey, 0);
                            JSONArray array = new JSONArray();
                            Map<String, Object> childParamMap = getParamMap(paramBean.getChildren());
                            array.add(childParamMap);
                            aryIndex.remove(indexKey);
                            // The array already holds one map, even an empty one, so this skip
                            // does not fire on this branch.
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()){
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else if (basisValue instanceof Integer|| basisValue instanceof Float || basisValue instanceof BigDecimal ) { // 数值
                            int intValue = Double.valueOf(Math.ceil(Double.parseDouble(basisValue.toString()))).intValue();
                            JSONArray array = new JSONArray();
                            for (int i = 1; i <= intValue; i++) {
                                aryIndex.put(indexKey, i);
                                Map<String, Object> childParamMap = getParamMap(paramBean.getChildren());
                                array.add(childParamMap);
                            };
                            aryIndex.remove(indexKey);
                            // A count of zero or less leaves the array empty, which drops an
                            // optional parameter.
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else if (basisValue instanceof List || basisValue.getClass().isArray()) {
                            List<Object> list = basisValue instanceof List ? (List<Object>)basisValue : Arrays.asList(ArrayUtil.wrap(basisValue));
                            int size = list.size();
                            addContext(basisKey, new HashMap<String, Object>() {{ put(String.valueOf(paramBean.getId()), list); }});
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < size; i++) {
                                aryIndex.put(indexKey, i);
                                Map<String, Object> childParamMap = getParamMap(paramBean.getChildren());
                                array.add(childParamMap);
                            };
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else { // 字符串
                            JSONArray array = new JSONArray();
                            aryIndex.put(indexKey, 0);
                            addContext(basisKey, new HashMap<String, Object>(2) {{ put(String.valueOf(paramBean.getId()), basisValue); }});
                            Map<String, Object> childParamMap = getParamMap(paramBean.getChildren());
                            array.add(childParamMap);
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        }
                    }else{
                        // No formula, or an empty basis value: a required parameter gets the
                        // literal string "[]", and an optional one is omitted.
                        if(paramBean.isRequired()){
                            paramValues.put(paramBean.getParamName(), "[]");
                        }
                    }
                } else {
                    // Non-JSON arrays are value lists. A List contributes its items, an array is
                    // kept as one item, and any other non-empty value is one item. An empty
                    // non-null value is also kept, so "" gives [""], while null gives [] and is
                    // dropped when optional.
                    Object val = getObject(paramBean.getFormulaId());
                    List<Object> valList = new ArrayList<>();
                    if (ObjectUtil.isNotEmpty(val)) {
                        if (val instanceof List) {
                            List<Object> data = (List) val;
                            valList.addAll(data);
                        } else if (val.getClass().isArray()) {
                            valList.addAll(Collections.singletonList(val));
                        } else {
                            valList.add(val);
                        }
                    } else {
                        //val为null的情况下，需要维持val的值为null，如果以list的格式存在，在直接将对象进行JsonSting的格式化时，会导致空数组数据也被解析，被解析成[null]
                        if (val != null) {
                            valList.add(val);
                        }
                    }
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(valList)) continue;
                    // ATTRIBUTE parameters carry the list serialized as a JSON string instead of
                    // the list itself.
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        paramValues.put(paramBean.getParamName(), JSONArray.toJSONString(valList));
                    } else {
                        paramValues.put(paramBean.getParamName(), valList);
                    }
                }
            } else {
                // Leaves are formatted by their declared type. An optional leaf whose formatted
                // value is null or empty is omitted, which covers a null string value, because
                // formatValue turns it into "".
                if (ObjectUtil.isEmpty(paramBean.getChildren())) {
                    Object val = getObject(paramBean.getFormulaId());
                    Object formatValue = formatValue(val, paramBean.getParamType());
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(formatValue)) continue;
                    paramValues.put(paramBean.getParamName(), formatValue);
                } else {
                    // Nested objects recurse; an optional one whose children all dropped out is
                    // omitted.
                    Map<String, Object> childParamMap = getParamMap(paramBean.getChildren());
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(childParamMap)) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        paramValues.put(paramBean.getParamName(), JSON.toJSONString(childParamMap));
                    } else {
                        paramValues.put(paramBean.getParamName(), childParamMap);
                    }

                }
            }
        }
        return paramValues;
    }
    /**
     * 获取实际的数据对象（使用参数节点自带的公式对象）
     * @param paramList
     * @return
     */
    public Map<String, Object> getParamMapWithParamBeanFormula(List<ParamBean> paramList) {
        // Same algorithm as getParamMap, but each parameter's formula comes from the FormulaBean
        // attached to the ParamBean instead of a lookup by formula id. Recursion stays in this
        // variant, so the whole tree uses attached formulas.
        Map<String, Object> paramValues = new LinkedHashMap<>();
        for (ParamBean paramBean : paramList) {
            String basisKey = "basis_" + paramBean.getId();
            String indexKey = "index_" + paramBean.getId();
            if (paramBean.isArrs()) { //数组处理
                if (ParamType.JSON == paramBean.getParamType()) {
                    // No formulaService lookup here; a ParamBean without attached formula data
                    // evaluates to null and is handled as an empty basis value.
                    FormulaBean formulaBean = paramBean.getFormulaData();
                    Object basisValue = getObject(formulaBean);
                    if (!ObjectUtil.isEmpty(formulaBean) && !ObjectUtil.isEmpty(basisValue)){
                        if (basisValue instanceof JSONObject) { // json对象
                            addContext(basisKey, new HashMap<String, Object>() {
                                {
                                    put(String.valueOf(paramBean.getId()), new ArrayList<Object>() {{
                                                add(basisValue);
                                            }}
                                    );
                                }
                            });
                            aryIndex.put(indexKey, 0);
                            JSONArray array = new JSONArray();
                            Map<String, Object> childParamMap = getParamMapWithParamBeanFormula(paramBean.getChildren());
                            array.add(childParamMap);
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()){
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else if (basisValue instanceof Integer|| basisValue instanceof Float || basisValue instanceof BigDecimal ) { // 数值
                            // Same count rule as getParamMap: the value is rounded up and indices
                            // start at 1.
                            int intValue = Double.valueOf(Math.ceil(Double.parseDouble(basisValue.toString()))).intValue();
                            JSONArray array = new JSONArray();
                            for (int i = 1; i <= intValue; i++) {
                                aryIndex.put(indexKey, i);
                                Map<String, Object> childParamMap = getParamMapWithParamBeanFormula(paramBean.getChildren());
                                array.add(childParamMap);
                            };
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else if (basisValue instanceof List || basisValue.getClass().isArray()) {
                            List<Object> list = basisValue instanceof List ? (List<Object>)basisValue : Arrays.asList(ArrayUtil.wrap(basisValue));
                            int size = list.size();
                            addContext(basisKey, new HashMap<String, Object>() {{ put(String.valueOf(paramBean.getId()), list); }});
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < size; i++) {
                                aryIndex.put(indexKey, i);
                                Map<String, Object> childParamMap = getParamMapWithParamBeanFormula(paramBean.getChildren());
                                array.add(childParamMap);
                            };
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        } else { // 字符串
                            JSONArray array = new JSONArray();
                            aryIndex.put(indexKey, 0);
                            addContext(basisKey, new HashMap<String, Object>(2) {{ put(String.valueOf(paramBean.getId()), basisValue); }});
                            Map<String, Object> childParamMap = getParamMapWithParamBeanFormula(paramBean.getChildren());
                            array.add(childParamMap);
                            aryIndex.remove(indexKey);
                            if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(array)) continue;
                            if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                                paramValues.put(paramBean.getParamName(), array.toJSONString());
                            } else {
                                paramValues.put(paramBean.getParamName(), array);
                            }
                        }
                    }else{
                        if (paramBean.isRequired()) {
                            paramValues.put(paramBean.getParamName(), "[]");
                        }
                    }
                } else {
                    // getObject(FormulaBean) returns null for a missing formula, which yields an
                    // empty list here.
                    Object val = getObject(paramBean.getFormulaData());
                    List<Object> valList = new ArrayList<>();
                    if (ObjectUtil.isNotEmpty(val)) {
                        if (val instanceof List) {
                            List<Object> data = (List) val;
                            valList.addAll(data);
                        } else if (val.getClass().isArray()) {
                            valList.addAll(Collections.singletonList(val));
                        } else {
                            valList.add(val);
                        }
                    } else {
                        //val为null的情况下，需要维持val的值为null，如果以list的格式存在，在直接将对象进行JsonSting的格式化时，会导致空数组数据也被解析，被解析成[null]
                        if (val != null) {
                            valList.add(val);
                        }
                    }
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(valList)) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        paramValues.put(paramBean.getParamName(), JSONArray.toJSONString(valList));
                    } else {
                        paramValues.put(paramBean.getParamName(), valList);
                    }
                }
            } else {
                if (ObjectUtil.isEmpty(paramBean.getChildren())) {
                    Object val = getObject(paramBean.getFormulaData());
                    Object formatValue = formatValue(val, paramBean.getParamType());
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(formatValue)) continue;
                    paramValues.put(paramBean.getParamName(), formatValue);
                } else {
                    Map<String, Object> childParamMap = getParamMapWithParamBeanFormula(paramBean.getChildren());
                    if (!paramBean.isRequired() && !ObjectUtil.isNotEmpty(childParamMap)) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        paramValues.put(paramBean.getParamName(), JSON.toJSONString(childParamMap));
                    } else {
                        paramValues.put(paramBean.getParamName(), childParamMap);
                    }

                }
            }
        }
        return paramValues;
    }
    /**
     * Older map builder. Nested objects switch to getParamMap, XML arrays become XML strings, and
     * JSON arrays use the count-driven getJSONArray keyed by paramKey instead of the basis
     * contexts.
     */
    @Deprecated
    public Map<String, Object> getMap(List<ParamBean> list) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (ParamBean paramBean : list) {
            if (paramBean.isArrs()) { //数组处理

                if (ParamType.XML == paramBean.getParamType() || ParamType.XML_STRING == paramBean.getParamType()) {
                    List<ParamBean> childList = paramBean.getChildren();
                    if (childList != null && !childList.isEmpty()) {
                        // Each iteration writes to the same map key, so only the last item's XML
                        // survives: for num 3, the value built at index 2 is kept.
                        int num = getInteger(paramBean.getFormulaId());
                        for (int i = 0; i < num; i++) {
                            aryIndex.put(paramBean.getParamKey(), i);
                            String value = getXMLString(childList.get(0));
                            if (paramBean.isRequired() || StringUtils.isNotBlank(value)) {
                                values.put(paramBean.getParamName(), value);
                            }
                        }
                        aryIndex.remove(paramBean.getParamKey());
                    }
                } else if (ParamType.JSON == paramBean.getParamType()) {
                    JSONArray ary = getJSONArray(paramBean);
                    if (!paramBean.isRequired() && (ary == null || ary.isEmpty())) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        values.put(paramBean.getParamName(), ary.toJSONString());
                    } else {
                        values.put(paramBean.getParamName(), ary);
                    }
                } else {
                    Object val = getObject(paramBean.getFormulaId());
                    List<Object> vals = new ArrayList<>();
                    // Unlike getParamMap, a null value becomes a list with one null entry, so this
                    // parameter is never skipped as empty.
                    if (val != null) {
                        if (val instanceof List) {
                            List data = (List) val;
                            vals.addAll(data);
                        } else if (val.getClass().isArray()) {
                            vals.addAll(Arrays.asList(val));
                        } else {
                            vals.add(val);
                        }
                    } else {
                        //val为null的情况下，需要维持val的值为null，如果以list的格式存在会导致空数组数据被解析成带0节点的xml
                        vals.add(val);
                    }
                    if (!paramBean.isRequired() && vals.isEmpty()) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        values.put(paramBean.getParamName(), JSONArray.toJSONString(vals));
                    } else {
                        values.put(paramBean.getParamName(), vals);
                    }
                }
            } else {
                if (paramBean.getChildren() != null && !paramBean.getChildren().isEmpty()) {
                    Map<String, Object> map = getParamMap(paramBean.getChildren());
                    if (!paramBean.isRequired() && map.isEmpty()) continue;
                    if (DataType.ATTRIBUTE == paramBean.getDataType()) {
                        values.put(paramBean.getParamName(), JSONObject.toJSONString(map));
                    } else {
                        values.put(paramBean.getParamName(), map);
                    }
                } else {
                    Object val = getObject(paramBean.getFormulaId());
                    Object formatVal = formatValue(val, paramBean.getParamType());

                    // Leaves are omitted only when the formatted value is null; default-typed null
                    // values format to "" and are kept.
                    if (!paramBean.isRequired() && formatVal == null) continue;
                    values.put(paramBean.getParamName(), formatVal);
                }
            }
        }
        return values;
    }


    /**
     * 值格式化
     * @param val
     * @param paramType
     * @return
     */
    public Object formatValue(Object val, ParamType paramType) {
        // Converts a raw value to the representation of the given type, falling back to the
        // original value when conversion throws. Types without a case, STRING among them, get
        // toString() output, with null becoming "".
        String strVal = val == null ? "" : val.toString();
        Object retValue = null;
        switch (paramType) {
            case DATE :
                try {
                    Date date = Utils.stringToDate(strVal);
                    retValue = Utils.dateToString(date);
                } catch (Exception e) {
                    logger.error("日期参数转换失败：", e);
                    retValue = val;
                }
                break;
            case DATETIME :
                try {
                    // Uses String.valueOf, so a null value is passed on as the text "null" rather
                    // than "".
                    strVal = Utils.formatTimeString(String.valueOf(val));
                    Date date = Utils.stringToDate(strVal);
                    retValue = Utils.datetimeToString(date);
                } catch (Exception e) {
                    logger.error("日期时间参数转换失败：", e);
                    retValue = val;
                }
                break;
            case DOUBLE :
                try {
                    // The value goes through its plain-string form and ends as a BigDecimal, so
                    // "1E+3" becomes 1000. An empty or non-numeric string throws and the original
                    // value is returned.
                    retValue = new BigDecimal(strVal).toPlainString();
                    retValue = new BigDecimal(String.valueOf(retValue));
                } catch (Exception e) {
                    logger.error("浮点数转换失败：", e);
                    retValue = val;
                }
                break;
            case INT :
                try {
                    // Parsed as a double, then truncated toward zero: "3.9" gives 3 and "-3.9"
                    // gives -3.
                    retValue = Double.valueOf(strVal).intValue();
                } catch (Exception e) {
                    logger.error("整数转换失败：", e);
                    retValue = val;
                }
                break;
            case BOOLEAN:
                try {
                    // Only blank text, "false" and "0" (case-insensitive) are false; any other
                    // text, such as "no", is true.
                    retValue = !StringUtils.isBlank(strVal) && !StringUtils.equalsIgnoreCase(strVal, "false") && !StringUtils.equalsIgnoreCase(strVal, "0");
                } catch (Exception e) {
                    logger.error("布尔型转换失败：", e);
                    retValue = val;
                }
                break;
            case JSON:
                try {
                    // Round-trips through JSON text, trying an object first and an array second;
                    // if both fail, the original value is returned.
                    retValue = JSONObject.parseObject(JSON.toJSONString(val));
                } catch (Exception e) {
                    logger.info("尝试转换成JSONArray……");
                    try {
                        retValue = JSONArray.parseArray(JSON.toJSONString(val));
                    } catch (Exception exception) {
                        logger.error("JSON转换失败", exception);
                        retValue = val;
                    }
                }
                break;
            case BINARY:
                try {
                    // 判断如果数据已经是byte流数据 直接返回
                    if (val instanceof byte[]) {
                        return val;
                    }
                    // A String is taken as a file name inside the temp directory for this
                    // applicationId and replaced by the file's bytes. resolveTempFilePath throws
                    // for a name that leads outside that directory, and any failure leaves the
                    // result null rather than the original value.
                    if (val instanceof String) {
                        retValue = EsbFileUtil.getBytes(resolveTempFilePath(EsbConfig.getTempPath() + applicationId, (String) val));
                        return retValue;
                    } else {
                        retValue = val;
                    }
                } catch (Exception e) {
                    logger.error("字节流转换失败!");
                    logger.error(EsbUtil.getStackMsg(e));
                }
                break;

            default : retValue = strVal;
        }
        return retValue;
    }

    /**
     * 拼接临时目录下的文件路径，并确认其位于该目录之内
     * @param baseDir 临时目录
     * @param name 文件名
     * @return 文件路径
     */
    private static String resolveTempFilePath(String baseDir, String name) throws IOException {
        // Joins the name onto the base directory and compares canonical forms, which resolve ".",
        // ".." and symbolic links. Path.startsWith compares whole name elements, so a base of
        // /tmp/7 accepts /tmp/7/a.bin but rejects /tmp/7/../8/a.bin and /tmp/70/a.bin. The
        // returned path is the joined, non-canonical string.
        String path = baseDir + File.separator + name;
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("文件路径超出临时目录范围：" + name);
        }
        return path;
    }

    /**
     * 获取基础类型计算值
     * @param formulaId
     * @param paramType
     * @return
     */
    public String getBasicValue(Long formulaId, ParamType paramType) {
        // Evaluates a formula as the requested type and renders it as text: dates as yyyy-MM-dd,
        // date-times as yyyy-MM-dd HH:mm:ss, and other types through their typed getter. For DATE
        // and DATETIME the formula must yield a parseable date, because SimpleDateFormat.format
        // throws on the null that getDate returns on failure.
        String strVal = "";
        switch (paramType) {
            case DATE :
                Date date = getDate(formulaId);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                strVal = format.format(date);
                break;
            case DATETIME:
                Date datetime = getDate(formulaId);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                strVal = format1.format(datetime);
                break;
            case DOUBLE:
                Double dobVal = getDouble(formulaId);
                strVal = Utils.null2String(dobVal);
                break;
            case INT:
                Integer intVal = getInteger(formulaId);
                strVal = Utils.null2String(intVal);
                break;
            case BOOLEAN:
                Boolean bool = getBoolean(formulaId);
                // String.valueOf renders a null Boolean as "null".
                strVal = String.valueOf(bool);
                break;
            default :
                strVal = getString(formulaId);
        }
        return strVal;
    }

    /**
     * 获取数值对象值
     * @param formulaId
     * @return
     */
    public Integer getInteger(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getInteger(formulaData);
    }

    /**
     * 获取数值对象值
     * @param formulaData
     * @return
     */
    public Integer getInteger(FormulaBean formulaData) {
        // An Integer is returned directly. Anything else is parsed as a double and truncated, with
        // null defaulting to "0": "12.7" gives 12 and null gives 0. Text that is not a number
        // yields null.
        Object val = getObject(formulaData);
        try {
            if (val instanceof Integer) {
                return (Integer)val;
            } else {
                return Double.valueOf(Utils.null2String(val, "0")).intValue();
            }

        } catch (Exception e) {
            logger.error("整数转换失败：", e);
            return null;
        }
    }

    /**
     * 获取浮点对象值
     * @param formulaId
     * @return
     */
    public Double getDouble(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getDouble(formulaData);
    }

    /**
     * 获取浮点对象值
     * @param formulaData
     * @return
     */
    public Double getDouble(FormulaBean formulaData) {
        // A Double is returned directly; anything else is parsed through BigDecimal, and a value
        // that does not parse yields null.
        Object val = getObject(formulaData);
        try {
            if (val instanceof Double) {
                return (Double)val;
            } else {
                return new BigDecimal(Utils.null2String(val)).doubleValue();
            }

        } catch (Exception e) {
            logger.error("浮点数转换失败：", e);
            return null;
        }
    }

    /**
     * 获取布尔对象值
     * @param formulaId
     * @return
     */
    public Boolean getBoolean(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getBoolean(formulaData);
    }

    /**
     * 获取布尔对象值
     * @param formulaData
     * @return
     */
    public Boolean getBoolean(FormulaBean formulaData) {
        // Non-Boolean values follow the same truth rule as formatValue's BOOLEAN case.
        Object val = getObject(formulaData);
        try {
            if (val instanceof Boolean) {
                return (Boolean)val;
            } else {
                String strVal = Utils.null2String(val);
                return !StringUtils.isBlank(strVal) && !StringUtils.equalsIgnoreCase(strVal, "false") && !StringUtils.equalsIgnoreCase(strVal, "0");
            }

        } catch (Exception e) {
            logger.error("布尔型转换失败：", e);
            return null;
        }
    }

    /**
     * 获取字符串对象值
     * @param formulaId
     * @return
     */
    public String getString(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getString(formulaData);
    }

    /**
     * 获取字符串对象值
     * @param formulaData
     * @return
     */
    public String getString(FormulaBean formulaData) {
        Object val = getObject(formulaData);
        return Utils.null2String(val);
    }

    /**
     * 获取列表对象
     * @param formulaData
     * @return
     */
    public List<Object> getList(FormulaBean formulaData) {
        // Never returns null. A List is returned as the same instance, an array is wrapped as a
        // one-item list containing the array, and any other value becomes a one-item list. A null
        // value makes getClass throw, which is caught, so the result is a list holding one null.
        Object val = getObject(formulaData);
        try {
            if (val instanceof List) {
                return (List<Object>) val;
            } else {
                if (val.getClass().isArray()) {
                    return Collections.singletonList(val);
                }
            }

        } catch (Exception e) {
            logger.error("getList转换异常", e);
        }
        return new ArrayList<Object>() {{ add(val); }};
    }
    /**
     * 获取列表对象
     * 参照getList方法区别在于当参数不存在时返回null
     * @param formulaData
     * @return
     */
    public List<Object> getListF(FormulaBean formulaData, boolean force) {
        // With force false this keeps getList's behaviour; with force true a null value returns
        // null instead of a list holding null.
        if(!force) return getList(formulaData);

        Object val = getObject(formulaData);
        if(val == null) return null;

        try {
            if (val instanceof List) {
                return (List<Object>) val;
            } else {
                if (val.getClass().isArray()) {
                    return Collections.singletonList(val);
                }
            }

        } catch (Exception e) {
            logger.error("getList转换异常", e);
        }
        return new ArrayList<Object>() {{ add(val); }};
    }
    /**
     * 获取列表对象
     * @param formulaId
     * @return
     */
    public List<Object> getList(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getList(formulaData);
    }

    /**
     * 获取长整型列表对象
     * @param formulaId
     * @return
     */
    public List<Long> getListLong(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getListLong(formulaData);
    }

    /**
     * 获取长整型列表对象
     * @param formulaData
     * @return
     */
    public List<Long> getListLong(FormulaBean formulaData) {
        // Parses every string from getListString; if any element is not a long, the whole result
        // is an empty list, because longList is replaced only on success: ["1","2"] gives [1,2]
        // and ["1","x"] gives [].
        List<String> stringList = getListString(formulaData);
        List<Long> longList = new ArrayList<>();

        try {
            longList = stringList.stream().map(Long::parseLong).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("getListLong转换异常", e);
        }
        return longList;
    }

    /**
     * 获取字符传列表对象
     * @param formulaId
     * @return
     */
    public List<String> getListString(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getListString(formulaData);
    }

    /**
     * 获取字符串列表对象
     * @param formulaData
     * @return
     */
    public List<String> getListString(FormulaBean formulaData) {
        // Flattens the value into strings. Inside a nested list, strings are split on commas,
        // Longs are stringified, JSON objects contribute their optionId, and other element types
        // are skipped. A top-level string is parsed as a JSON array when it is one; otherwise the
        // brackets are stripped and the text split on commas, so "[a,b]", which is not valid JSON,
        // gives a and b. A failure part-way returns what was collected before it.
        List<Object> list = getList(formulaData);
        List<String> result = new LinkedList<>();

        try {
            for (Object object : list) {
                if(object instanceof List){ // 判断为列表直接解析
                    // json解析 筛选必要属性optionId
                    JSONArray jsonArray = JSONObject.parseArray(JSON.toJSONString(object));
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Object data = jsonArray.get(i);
                        if(data instanceof String){
                            String dataStr = (String) data;
                            if (dataStr.contains(",")) {
                                List<String> ids = Arrays.asList(dataStr.split(","));
                                result.addAll(ids);
                            } else {
                                result.add(dataStr);
                            }
                        }else if(data instanceof Long){
                            result.add(String.valueOf(data));
                        }else if(data instanceof JSONObject){
                            JSONObject jsonObject = (JSONObject) data;
                            result.add(jsonObject.getString("optionId"));
                        }
                    }
                } else if(object instanceof  String){ // 兼容字符串
                    // Text such as ["1","2"] parses as a JSON array, and each element contributes
                    // its string form.
                    if (object != null && isJsonArray(object.toString())) {
                        // 处理成数组
                        JSONArray jsonStr = JSONArray.parseArray(object.toString());
                        // 遍历数组元素放入list
                        for (Object o : jsonStr) {
                            result.add(o.toString());
                        }
                    } else {     // 处理id分割 (1,2)
                        String str = object.toString();
                        // Only the text between the first [ and the following ] is kept before
                        // splitting.
                        if(str.contains("[") || str.contains("]")) {
                            // 去除Str中的【】
                            str = StringUtils.substringBetween(str, "[", "]");
                        }
                        String[] idArray = str.split(",");
                        result.addAll(Arrays.stream(idArray).collect(Collectors.toList()));
                    }
                }else if(object instanceof Long){
                    result.add(String.valueOf(object));
                }else{
                    if (object != null) {
                        result.add(String.valueOf(object));
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getListString转换异常", e);
        }

        return result;
    }

    /**
     * 获取日期时间
     */
    public Date getDate(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getDate(formulaData);
    }

    /**
     * 获取Long对象值
     * @param formulaId
     * @return
     */
    public Long getLong(Long formulaId) {
        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getLong(formulaData);
    }
    /**
     * 获取Long对象值
     * (强制)
     * 当参数不存在时返回null
     * @param formulaId
     * @return
     */
    public Long getLongF(Long formulaId, boolean force) {
        if(!force) return getLong(formulaId);

        FormulaBean formulaData = formulaService.getFormulaDetail(formulaId, tenantKey);
        return getLongF(formulaData, Boolean.TRUE);
    }

    /**
     * 获取Long对象值
     * @param formulaData
     * @return
     */
    public Long getLong(FormulaBean formulaData) {
        // A Long is returned directly; null defaults to 0, and any text Long.valueOf rejects, such
        // as "12.5", yields null.
        Object val = getObject(formulaData);
        try {
            if (val instanceof Long) {
                return (Long)val;
            } else {
                return Long.valueOf(Utils.null2String(val, "0"));
            }

        } catch (Exception e) {
            logger.error("Long转换失败：", e);
            return null;
        }
    }
    /**
     * 获取Long对象值
     * (强制)
     * 当参数不存在时返回null
     * @param formulaData
     * @return
     */
    public Long getLongF(FormulaBean formulaData, boolean force) {
        // With force, Convert.toLong performs the conversion, so a null value stays null instead
        // of becoming 0.
        if(!force){
            return getLong(formulaData);
        }
        Object val = getObject(formulaData);
        Long res = null;
        try {
            res = Convert.toLong(val);
        }catch (Exception e){
            logger.error("LongF强转失败："+EsbUtil.getStackMsg(e));
        }
        return res;
    }

    /**
     * 获取日期对象值
     * @param formulaData
     * @return
     */
    public Date getDate(FormulaBean formulaData) {
        // Dates pass through; other values are parsed by Utils.stringToDate, and a failure yields
        // null.
        Object val = getObject(formulaData);
        try {
            if (val instanceof Date) {
                return (Date)val;
            } else {
                return Utils.stringToDate(Utils.null2String(val));
            }

        } catch (Exception e) {
            logger.error("日期参数转换失败：", e);
            return null;
        }
    }

    /**
     * 获取参数值
     * @return
     */
    public Object getObject(Long formulaId) {
        // Resolves the formula definition through formulaBeanCache before evaluating it, so an id
        // repeated within one execution reaches formulaService only once.
        FormulaBean formulaData = null;
        FormulaBean cacheFormulaBean = formulaBeanCache.get(formulaId);
        if(cacheFormulaBean != null){
            formulaData = cacheFormulaBean;
        }else{
            formulaData = formulaService.getFormulaDetail(formulaId,tenantKey);
            if(formulaData != null){
                formulaBeanCache.put(formulaId,formulaData);
            }
        }
        return getObject(formulaData);
    }
    /**
     * 参数配置计算
     * @param formulaData
     */
    public Object getObject(FormulaBean formulaData) {
        // Central evaluator: each formula type has its own way of producing a value. Most cases
        // log and swallow exceptions, so a failing formula evaluates to null instead of aborting
        // the payload being built.
        Object val = null;
        if (formulaData == null) return null;

        switch (formulaData.getType()) {
            case FIXED :
                // A fixed value is only converted to the formula's declared type.
                val = formatValue(formulaData.getValue(), ParamType.getParamType(formulaData.getFormulaType()));
                break;
            case VARIABLE:
                String variableName = Utils.null2String(formulaData.getValue());
                // Only names of the form aryIndex#key are resolved: "aryIndex#items" returns the
                // current index set for items, or 0 when no loop has set it, and any other
                // variable name evaluates to null.
                if (variableName.startsWith("aryIndex#")) {
                    String aryKey = variableName.substring(9);
                    if (aryIndex.containsKey(aryKey)) {
                        val =  aryIndex.get(aryKey);
                    } else {
                        val = 0;
                    }
                }
                break;
            case CONTEXT: {
                boolean validCache = true;
                //数据来源
                String source = formulaData.getSource();
                // A formula without a source reads the context stored under salt.
                if (StringUtils.isBlank(source)) {
                    source = String.valueOf(salt);
                }

                // 根据上下文数据来源获取上下文信息
                JSON context = getContexts(source);
                // A missing context returns null before the cache is consulted.
                if (context == null) return null;

                //取值路径
                String value = formulaData.getValue();
                // 计算缓存key 上下文:来源:值
                String contextCacheKey = AssignType.CONTEXT.getValue() + ":" + source + ":" + value;

                // 缓存命中则直接返回
                Object data = executeCache.get(contextCacheKey);
                // A cached value is returned without reading the context again, so a context
                // changed after the first read is not seen for the same source and path.
                if(data != null) {
                    logger.info("动态赋值-【上下文】执行命中执行缓存，executeCacheKey={}，value={}", contextCacheKey, data);
                    return data;
                }


                List<FormulaBean> children = formulaData.getChildren();
                // A configObject with a multKey, or a path starting with CycleParams, switches
                // caching off, because the result depends on state that changes between calls.
                if (ObjectUtil.isNotEmpty(formulaData.getConfigObject()) || value.startsWith("CycleParams")) {
                    //将公式参数转化成jsonobj对象
                    JSONObject jsonObject = ObjectUtil.isNotEmpty(formulaData.getConfigObject()) ? formulaData.getConfigObject().toJavaObject(JSONObject.class) : new JSONObject();
                    //上下文取值如果出现多选字段，则特殊处理
                    if (ObjectUtil.isNotEmpty(jsonObject.getString("multKey"))) {
                        validCache = false;
                        // Multi-select paths are built by transformMultiple and evaluated
                        // directly, skipping the key rewriting and type formatting below.
                        value = transformMultiple(source, jsonObject.getString("multValue"), children);
                        logger.info("多次执行上下文计算，context={}, jsonpath={}",JSON.toJSONString(context),value);
                        //json对象通过jsonpath表达式取值
                        return JSONPath.eval(context, value);
                    }else if(value.startsWith("CycleParams")){
                        validCache = false;
                        // CycleParams paths are resolved beneath the source's own key.
                        value = source + "." + value;
                    }
                }
                // 解析取值路径
                String[] ary = value.split("\\.");

                // Only the first segment is rewritten through CONTEXT_KEY_MAP.
                if (ObjectUtil.isNotEmpty(ary)) {
                    // 判断如果是设置字段 特殊处理一下
                    String key = ary[0];
                    if (CONTEXT_KEY_MAP.containsKey(key)) {
                        ary[0] = CONTEXT_KEY_MAP.get(key);
                    }
                }

                //取值路径中存在position的位置，需从children中动态获取对应数据值
                Map<String, Integer> positionMap = getPositionMap(children);

                //最终jsonpath表达式
                StringBuilder jsonpath = new StringBuilder();
                // Each dotted segment becomes a bracketed JSONPath step. "items[]" becomes
                // ['items'][*], "items[p1]" becomes ['items'][n] with n the integer value of the
                // child at position p1, and a plain name becomes ['name']. For example,
                // order.items[p1].name with p1 evaluating to 2 gives
                // ['order']['items'][2]['name'].
                for (String key : ary) {
                    if (key.endsWith("[]")) { //处理key为数组的情况
                        key = key.substring(0, key.length() - 2);
                        jsonpath.append("['").append(key).append("']").append("[*]");
                    } else if (hasPosition(key)) {
                        // Paths indexed by a child's value can change between calls, so they are
                        // not cached.
                        validCache = false;
                        //key中存在[]
                        String position = StringUtils.substringBetween(key, "[", "]");
                        //substringBetween(str,open,close)获取str中两个字符串之间的字符串，不包括前后两个字符串
                        //replace出key的原始值，没截取[]值
                        key = key.substring(0, key.length() - position.length() - 2);
                        jsonpath.append("['").append(key).append("']");
                        //取Map中的position对应key值，并把key获取到的value作为索引拼接字符串
                        Integer index = positionMap.get(position);
                        // When no child has the position, the step written is the key a second
                        // time followed by [*], and an error is logged.
                        if (index == null) {
                            logger.error("没有在children中找到指定的position：formulaData-----{}", formulaData);
                            jsonpath.append("['").append(key).append("']").append("[*]");
                        } else {
                            jsonpath.append("[").append(index).append("]");
                        }
                    }else {
                        jsonpath.append("['").append(key).append("']");
                    }
                }
                //对象通过JsonPath.eval方法进行取值运算，支持jsonpath表达式
                val = JSONPath.eval(context, jsonpath.toString());
                // The result is converted to the formula's declared type only when it is non-empty
                // and a type is set; formatContextValue leaves wildcard results unconverted.
                if(ObjectUtil.isNotEmpty(val) && ObjectUtil.isNotEmpty(formulaData.getFormulaType())){
                    val = formatContextValue(jsonpath.toString(), val, ParamType.getParamType(formulaData.getFormulaType()));
                }
                // A result is cached only when it is non-null, multiple mode is off, the path has
                // no position or multi/cycle handling, and the source differs from salt. Lookups
                // against the default salt source are therefore evaluated every time.
                if(val != null && !isMultiple && validCache){
                    if(!source.equalsIgnoreCase(salt)) executeCache.put(contextCacheKey, val);
                }
                break;
            }
            case CONVERT:
                //todo(自定义逻辑处理)
                break;
            // Constants are looked up by id within this tenant among rows whose delete type is 0,
            // converted by their content type, and cached per id; a missing row or a query error
            // yields null.
            case CONST: {
                //常量计算
                String constantId = formulaData.getValue();
                // 计算缓存key 常量:id
                String constCacheKey = AssignType.CONST.getValue() + ":" + constantId;

                // 命中执行缓存直接返回
                Object data = executeCache.get(constCacheKey);
                if(data != null) {
                    logger.info("动态赋值-【常量】执行命中执行缓存，executeCacheKey={}，value={}", constCacheKey, data);

                    return data;
                }

                try {
                    ConstantEntity constantEntity = new LambdaQueryChainWrapper<>(constantDao)
                            .eq(ConstantEntity::getTenantKey, tenantKey)
                            .eq(ConstantEntity::getDeleteType, 0)
                            .eq(ConstantEntity::getId, constantId)
                            .one();

                    if(constantEntity != null) {
                        val = formatValue(constantEntity.getContent(), ParamType.getParamType(constantEntity.getContentType()));
                        if(val != null){
                            executeCache.put(constCacheKey, val);
                        }
                    }
                } catch (Exception e) {
                    logger.error("常量计算失败, formulaData={}", formulaData);
                    logger.error("常量计算异常：{}", EsbUtil.getStackMsg(e));
                }
                break;
            }
            // The value has the form functionId#position#position..., with a trailing # tolerated.
            // An excelFunc entry in the config sends evaluation to the Excel engine; otherwise the
            // function class is loaded by name and called with the arguments the positions select.
            case FUNCTION:
                try {
                    String functionValue = formulaData.getValue().trim();

                    String configStr = formulaData.getConfig();

                    ExcelFunc excelFunc = null;

                    //如果配置项不为空，尝试将表达式转换为ExcelFunc
                    if (ObjectUtil.isNotEmpty(configStr)) {
                        JSONObject configObject = JSONObject.parseObject(configStr);
                        Object excelFuncObject = configObject.get("excelFunc");
                        if (ObjectUtil.isNotEmpty(excelFuncObject)) {
                            excelFunc = JSONObject.parseObject(JSON.toJSONString(excelFuncObject), ExcelFunc.class);
                        }
                    }

                    // "15#p1#p2#" and "15#p1#p2" are treated the same.
                    if (functionValue.endsWith("#")) {
                        functionValue = functionValue.substring(0, functionValue.length() - 1);
                    }
                    //将函数 参数分割 一部分是函数id 其余部分是函数的每个参数的id
                    String[] ary = functionValue.split("#");
                    // The first #-separated part must be a numeric function id; Long.valueOf
                    // throws otherwise, and the catch below logs it.
                    Long functionId = Long.valueOf(ary[0]);
                    //组装参数
                    FunctionEntity functionBean = new FunctionEntity();
                    if (!ObjectUtil.isNotEmpty(excelFunc)) {
                        //非Excel函数，进行传统计算
                        functionBean = functionService.getFunctionBean(tenantKey, functionId);

                        // Every child that has a position is evaluated and converted to its
                        // declared type up front, keyed by that position.
                        Map<String, Object> positionMap = new HashMap<>();
                        List<FormulaBean> children = formulaData.getChildren();
                        if (children != null && children.size() > 0) {
                            for (FormulaBean child : children) {
                                String position = child.getPosition();
                                if (Utils.isNotEmpty(position)) {
                                    positionMap.put(position, formatValue(getObject(child), Objects.requireNonNull(ParamType.getParamType(child.getFormulaType()))));
                                }
                            }
                        }

                        //根据名称调用
                        String clazzName = functionBean.getClazz();
                        // A new instance of the function class is created on every evaluation,
                        // through its no-argument constructor.
                        Class clazz = Class.forName(clazzName.trim());
                        Function function = (Function) clazz.newInstance();

                        //参数个数校验
                        Long paramNumber = functionBean.getParamSize();
                        // The tenant is placed in the RPC context before the function runs.
                        TenantRpcContext.setTenantKey(tenantKey);
                        //计算无参数值
                        if (paramNumber == 0) {
                            // A function declared with zero parameters is called without
                            // arguments, whatever positions the value lists; only a result code of
                            // 200 sets the value.
                            FuncResult result = function.calculate();
                            if (result.getCode() == 200) {
                                val = result.getData();
                            }
                            break;
                        } else {
                            Integer childrenSize = formulaData.getChildren().size();
                            // A declared size of -1 accepts any number of children; otherwise
                            // there must be at least as many children as declared parameters, or
                            // the evaluation fails and is logged.
                            if (paramNumber != -1 && paramNumber > childrenSize) {
                                logger.error("函数参数个数不匹配，要求必填参数个数：{},实际参数个数：{}", functionBean.getParamSize(), childrenSize);
                                throw new Exception("参数个数不匹配！");
                            }
                        }

                        //计算有参数值
                        List<Object> paramList = new ArrayList<>();
                        // Arguments follow the order of the positions in the value, not the order
                        // of the children: "15#p2#p1" passes the value of p2 and then p1, and a
                        // position no child has passes null.
                        for (int l = 1; l < ary.length; l++) {
                            paramList.add(positionMap.get(ary[l]));
                        }
                        //针对需要applicationId的函数，在参数里直接添加
                        if (NEED_FLOW_ID_FUNC.contains(clazz.getName())) {
                            // Listed functions get applicationId prepended, which shifts the
                            // configured arguments one place to the right.
                            paramList.add(0, applicationId);
                        }

                        FuncResult funcResult = function.calculate(paramList.toArray());

                        // Any result code other than 200 leaves the value null.
                        if (funcResult.getCode() == 200) {
                            val = funcResult.getData();
                        }
                    } else {
                        //进入Excel函数计算
                        logger.info("===进入Excel函数计算===");

                        // The expression is built from the children and run with the result of
                        // hrmCommonUtil.getSimpleEmployee for userId.
                        ExpressFormula expressFormula = this.getExpressFormula(excelFunc, formulaData);
                        ExcelResult excelResult = excelRunService.run(expressFormula, null, hrmCommonUtil.getSimpleEmployee(userId));
                        if (ObjectUtil.isNotEmpty(excelResult) && excelResult.isStatus()) {
                            //对于Excel区域JSON来说 需要单独处理
                            if (ParamType.JSON.getValue().equals(ExcelFuncUtil.toEsbFuncType(excelFunc.getReturnType()))) {
                                Object resultData = excelResult.getData();
                                com.zalmevel.excel.formula.entity.parameter.DataType[] dataTypes = (com.zalmevel.excel.formula.entity.parameter.DataType[]) resultData;
                                List<Object> resultList = new ArrayList<>();
                                Optional.ofNullable(dataTypes).ifPresent(t->{
                                    for (com.zalmevel.excel.formula.entity.parameter.DataType type : t) {
                                        resultList.add(type.getContent());
                                    }
                                });
                                return resultList;
                            }
                            if (ParamType.STRING.getValue().equals(ExcelFuncUtil.toEsbFuncType(excelFunc.getReturnType()))) {
                                return excelResult.getStringData();
                            }
                            if (ParamType.INT.getValue().equals(ExcelFuncUtil.toEsbFuncType(excelFunc.getReturnType()))) {
                                return excelResult.getNumberData();
                            }
                            if (ParamType.BOOLEAN.getValue().equals(ExcelFuncUtil.toEsbFuncType(excelFunc.getReturnType()))) {
                                return excelResult.getBoolData();
                            }
                        }
                        logger.info("===Excel函数计算失败:{}===", JSON.toJSONString(excelResult));
                        return null;
                    }
                } catch (Exception e) {
                    logger.error("函数计算异常：{}", EsbUtil.getStackMsg(e));
                }
                break;
            // The value is an app-variable id. Its row supplies the application id and name that,
            // with the id and salt, form the same cache key setAppVariable writes, so values set
            // during this execution are read back here.
            case APPVARIABLE: {
                String value = formulaData.getValue();
                if(Utils.isEmpty(value)) return null;
                try {
                    Long id = Long.valueOf(value);
                    EsbAppVariableEntity entity = new LambdaQueryChainWrapper<>(appVariableDao)
                            .eq(EsbAppVariableEntity::getTenantKey, tenantKey)
                            .eq(EsbAppVariableEntity::getDeleteType, 0)
                            .eq(EsbAppVariableEntity::getId, id)
                            .one();
                    if(entity == null){ //获取变量为空 则直接返回
                        break;
                    }
                    String name = entity.getName();
                    Long appId = entity.getApplicationId();
                    Long sceneId = entity.getSceneId();
                    String cacheKey = "app:" + appId + ":" + entity.getId() + ":" + name + ":" + salt;
                    // Read from the ESB region of BaseCache and converted to the variable's
                    // declared type; an absent entry passes null into formatValue, which turns it
                    // into "" for string-like types.
                    Object cacheValue = baseCache.get("ESB", cacheKey);
                    cacheValue = formatValue(cacheValue, ParamType.getParamType(entity.getType()));
                    return  cacheValue;
                } catch (Exception e) {
                    logger.error("应用变量计算异常: {}", EsbUtil.getStackMsg(e));
                }
                break;
            }
            // The value has the form type#position#position.... Children are indexed by position,
            // and the positions after the type are combined in the listed order; types other than
            // multipleSelect and textarea, or no children, evaluate to null.
            case MULTIPLE:
                try {
                    String dataValue  = formulaData.getValue();
                    List<FormulaBean> children = formulaData.getChildren();
                    if(!ObjectUtil.isNotEmpty(dataValue)){
                        break;
                    }
                    //#分割第一项为字段类型
                    String[] index = dataValue.trim().split("#");
                    String type = index[0];
                    //children对象转换
                    if(ObjectUtil.isNotEmpty(children)) {
                        // Two children with the same position make Collectors.toMap throw; the
                        // catch logs it and the result is null.
                        Map<String, FormulaBean> formulaBeanMap = children.stream().collect(Collectors.toMap(FormulaBean::getPosition, formulaBean1 -> formulaBean1));
                        //针对不同字段类型处理
                        // 多选 将自身及其子节点存储到List
                        if ("multipleSelect".equalsIgnoreCase(type)){
                            // multipleSelect concatenates the string lists of every referenced
                            // child into one list.
                            List<Object> resultList = new LinkedList();
                            for(int i=1;i< index.length;i++){
                                // position对应节点
                                FormulaBean formulaBean = formulaBeanMap.get(index[i]);
                                Optional.ofNullable(formulaBean).ifPresent(t->resultList.addAll(getListString(t)));
                            }
                            return resultList;
                        } else if("textarea".equalsIgnoreCase(type)){ // textarea 拼接各子节点字符串
                            StringBuilder sb = new StringBuilder();
                            for (int i = 1; i < index.length; i++) {
                                FormulaBean formulaBean = formulaBeanMap.get(index[i]);
                                Optional.ofNullable(formulaBean).ifPresent(t->sb.append(getString(t)));
                            }
                            return sb.toString();
                        }
                    }
                } catch (Exception e) {
                    logger.error("多选、textarea模式计算异常：{}", EsbUtil.getStackMsg(e));
                }
                break;
            // System-parameter text is expanded for this user and tenant by SystemVariableUtil,
            // and non-empty results are cached per text.
            case SYSTEMPARAMS:
                try {
                    String dataValue  = formulaData.getValue();
                    if(!ObjectUtil.isNotEmpty(dataValue)){
                        break;
                    }
                    // 计算缓存key 系统参数:参数
                    String sysParamsCacheKey = AssignType.SYSTEMPARAMS.getValue() + ":" + dataValue;

                    // 命中执行缓存直接返回
                    Object sysData = executeCache.get(sysParamsCacheKey);
                    if(sysData != null) {
                        logger.info("动态赋值-【系统参数】执行命中执行缓存，executeCacheKey={}，value={}", sysParamsCacheKey, sysData);
                        return sysData;
                    }

                    String systemValue = SystemVariableUtil.replace(dataValue, userId, tenantKey);
                    logger.info("===计算系统参数===租户：{},人员ID{}，参数：{},计算结果：{}", tenantKey, userId, dataValue, systemValue);
                    if(StringUtils.isNotEmpty(systemValue)){
                        executeCache.put(sysParamsCacheKey, systemValue);
                    }
                    return systemValue;
                } catch (Exception e) {
                    logger.error("系统参数计算异常：{}", EsbUtil.getStackMsg(e));
                }
                break;
            // Reads the item currently being built by getParamMap, or a form-setting context.
            case BASISVALUE:
                try {
                    //表单设置依据对象
                    if(ObjectUtil.isNotEmpty(formulaData.getConfigObject())){
                        JSONObject configObject = (JSONObject) formulaData.getConfigObject();
                        String basisType = configObject.getString("basisType");
                        String basisSource = configObject.getString("basisSource");
                        // Form-setting basis values use a dotted path whose first segment must be
                        // mainBasis or detailBasis. That segment selects the context stored under
                        // "FormSetting#" plus its name, and the whole path, first segment
                        // included, becomes the JSONPath. Other first segments yield null.
                        if(basisType != null && "formSetting".equals(basisType)){
                            String dataValue  = formulaData.getValue();
                            String[] split = dataValue.split("\\.");
                            if(!"mainBasis".equals(split[0]) && !"detailBasis".equals(split[0])){
                                break;
                            }
                            String dataFrom = "FormSetting" + "#" + split[0];
                            JSON basisContext = getContexts(dataFrom);
                            String finalJSONPath = getSettingJSONPath(formulaData, split);
                            val = JSONPath.eval(basisContext, finalJSONPath);
                            break;
                        }
                    }
                    String dataValue  = formulaData.getValue();
                    if(!ObjectUtil.isNotEmpty(dataValue)){
                        break;
                    }
                    // Otherwise the value has the form paramId#field, where paramId is the array
                    // parameter whose basis_ context and index_ entry getParamMap set up.
                    String[] split = dataValue.split("#");
                    String paramId = split[0];
                    String basisKey = "basis_" + paramId;
                    String indexKey = "index_" + paramId;
                    Integer index = aryIndex.get(indexKey);
                    JSON basisContext = getContexts(basisKey);
                    // esbAssignSelf with a basis context returns the item itself: the stored value
                    // when it is not a list, or else the list element at the current index.
                    if ("esbAssignSelf".equalsIgnoreCase(split[1]) && ObjectUtil.isNotEmpty(basisContext)) {
                        Object basisValue =  ((JSONObject) basisContext).get(paramId);
                        if (!(basisValue instanceof List) && !basisValue.getClass().isArray()) {
                           return  ((JSONObject)basisContext).get(paramId);
                        } else {
                            List<Object> list = (List<Object>)basisValue;
                            return list.get(index);
                        }
                    } else if (("esbAssignSelf".equalsIgnoreCase(split[1]) || "index".equalsIgnoreCase(split[1])) && ObjectUtil.isNotEmpty(index)) {
                        return index;
                    } else {
                        // Any other field reads the last dotted segment of the field from the
                        // current item: paramId 42, field order.amount and index 1 give the path
                        // [42][1].amount.
                        String[] currKeyArr = split[1].split("\\.");
                        String currKey = currKeyArr[currKeyArr.length - 1];
                        String basisJsonPath = "[" + split[0] + "][" + index + "]" + "." + currKey;
                        if(ObjectUtil.isNotEmpty(basisContext) && ObjectUtil.isNotEmpty(basisJsonPath)){
                            val = JSONPath.eval(basisContext, basisJsonPath);
                        }
                    }
                } catch (Exception e) {
                    logger.error("依据值计算异常：{}", EsbUtil.getStackMsg(e));
                }
                break;
            // Resolution is handed to the registered parser; with none registered, or on a parser
            // error, the result is null.
            case CUSTOM:
                if(parser == null){
                    logger.error("未注册自定义解析处理器:{}", formulaData.toString());
                    break;
                }

                try {
                    val = parser.getValue(tenantKey, userId, formulaData.getValue());
                }catch (Exception e){
                    logger.error("自定义解析失败:{},{}", parser.getClass(), formulaData.toString());
                }
                break;
            default:
                logger.error("不支持的公式类别:{}", formulaData.toString());
                break;
        }
        return val;

    }

    /**
     * Applies the CONTEXT path rules to every segment, the first included, but without
     * CONTEXT_KEY_MAP rewriting and without cache bookkeeping.
     */
    private String getSettingJSONPath(FormulaBean formulaData, String[] split) {
        StringBuilder jsonpath = new StringBuilder();
        List<FormulaBean> children = formulaData.getChildren();
        //取值路径中存在position的位置，需从children中动态获取对应数据值
        Map<String, Integer> positionMap = getPositionMap(children);
        for (String key : split) {
            if (key.endsWith("[]")) { //处理key为数组的情况
                key = key.substring(0, key.length() - 2);
                jsonpath.append("['").append(key).append("']").append("[*]");
            } else if (hasPosition(key)) {
                //key中存在[]
                String position = StringUtils.substringBetween(key, "[", "]");
                //substringBetween(str,open,close)获取str中两个字符串之间的字符串，不包括前后两个字符串
                //replace出key的原始值，没截取[]值
                key = key.substring(0, key.length() - position.length() - 2);
                jsonpath.append("['").append(key).append("']");
                //取Map中的position对应key值，并把key获取到的value作为索引拼接字符串
                Integer index = positionMap.get(position);
                if (index == null) {
                    logger.error("没有在children中找到指定的position：formulaData-----{}", formulaData);
                    jsonpath.append("['").append(key).append("']").append("[*]");
                } else {
                    jsonpath.append("[").append(index).append("]");
                }
            } else {
                jsonpath.append("['").append(key).append("']");
            }
        }

        return jsonpath.toString();
    }

    /**
     *  上下文取值类型兼容处理
     * @param jsonpath
     * @param val
     * @param paramType
     * @return
     */
    private Object formatContextValue(String jsonpath, Object val, ParamType paramType) {
        // Empty values and untyped formulas pass through unchanged.
        if(ObjectUtil.isEmpty(val) || ObjectUtil.isEmpty(paramType)) return val;
        //通配取值结果不做格式化
        if(!jsonpath.contains("[*]")) {
            // Only single-result paths are converted; a path containing [*] yields a list, which
            // is returned as JSONPath produced it.
            val = formatValue(val, paramType);
        }
        return val;
    }

    /**
     * 中台模块定义参数
     *
     * @param excelFunc
     * @param formulaData
     * @return
     */
    private List<FormulaVar> getModuleVarList(ExcelFunc excelFunc, FormulaBean formulaData) {

        if (ObjectUtil.isEmpty(excelFunc) || ObjectUtil.isEmpty(formulaData)) return null;

        List<FormulaVar> formulaVarList = new ArrayList<>();

        List<FormulaBean> children = formulaData.getChildren();
        if (ObjectUtil.isNotEmpty(children)) {
            for (FormulaBean child : children) {
                FormulaVar formulaVar = new FormulaVar();
                formulaVar.setFormId(null);
                formulaVar.setDataType(FixFieldType.Text.toString());
                formulaVar.setContent(null);
                formulaVar.setFixName(null);
                formulaVar.setFixFieldKey(null);
                formulaVar.setFieldId(null);
                formulaVar.setDataOptionList(null);
                formulaVar.setOptionContent(null);
                formulaVar.setFormId(null);
                formulaVar.setScore(null);
                formulaVar.setComponentKey(null);
                formulaVarList.add(formulaVar);
            }
        }
        return null;
    }


    /**
     * 封装ExpressFormula对象并返回
     *
     * @param excelFunc
     * @param formulaData
     * @return
     */
    private ExpressFormula getExpressFormula(ExcelFunc excelFunc, FormulaBean formulaData) throws
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Returns null when either argument is empty. The reference type and return type are both
        // derived from the formula's type.
        if (ObjectUtil.isEmpty(excelFunc) || ObjectUtil.isEmpty(formulaData)) return null;

        ExpressFormula expressFormula = new ExpressFormula();
        expressFormula.setReferenceType(ExcelFuncUtil.toExcelFuncType(formulaData.getFormulaType()));
        expressFormula.setIsDelete(0); //0 为未删除状态 1：已删除
        if (ObjectUtil.isNotEmpty(formulaData.getChildren())) {
            StringBuilder sb = new StringBuilder();

            //如果当前执行节点的子节点不为空，则将子节点的输入进行对应函数拼接
            List<FormulaBean> children = formulaData.getChildren();
            // Functions registered in ExcelClazzConstant build their own expression text from this
            // evaluator and the formula, and take precedence over the generic forms below.
            if(ExcelClazzConstant.clazzMap.containsKey(excelFunc.getName())){
                String clazzName = ExcelClazzConstant.clazzMap.get(excelFunc.getName());
                Class<?> aClass = Class.forName(clazzName);
                ExcelFormula excelFormula = (ExcelFormula) aClass.newInstance();
                String formula = excelFormula.getExcelFormula(this, excelFunc, formulaData);
                expressFormula.setFormula(formula);

            }else{
                // Comparison operators take their operands from the value function#left#right and
                // produce, for example, 5>(3) when left evaluates to 5 and right to 3.
                if (EXCEL_COMPARE_LIST.contains(excelFunc.getName())) {
                    String value = formulaData.getValue();
                    String[] split = value.split("#");

                    Map<String, Object> positionMap = children.stream().collect(Collectors.toMap(FormulaBean::getPosition, this::getObject));
                    //比较表达式：左值 运算符 (右值)
                    sb.append(positionMap.get(split[1])).append(excelFunc.getName()).append("(").append(positionMap.get(split[2])).append(")");
                    expressFormula.setFormula(sb.toString());
                } else {
                    // Generic form NAME(arg,...): each position listed after the function name
                    // contributes its evaluated child, quoted when the child's type is string,
                    // date, date-time or time.
                    sb.append(excelFunc.getName()).append("(");

                    String operateParam = "";

                    String dataValue = formulaData.getValue();
                    String[] split = dataValue.split("#");

                    //取值格式：函数#position#position...，按position顺序拼接各参数的计算结果

                    Map<String, Object> positionMap = children.stream().collect(Collectors.toMap(FormulaBean::getPosition, this::getObject));
                    Map<String, FormulaBean> childMap = children.stream().collect(Collectors.toMap(FormulaBean::getPosition, formulaBean -> formulaBean));
                    for (int i = 1; i < split.length; i++) {
                        String position = split[i];
                        //常量类函数的第一个参数作为操作参数放到最后
                        if (EXCEL_CONST_TYPE_LIST.contains(formulaData.getName()) && i == 1) {
                            // For the const-type names, the first listed position is held back and
                            // appended, quoted, as the final argument: PAD#p1#p2#p3 with p1=L,
                            // string p2=7 and numeric p3=3 becomes PAD('7',3,'L') when both names
                            // are PAD.
                            operateParam = Utils.null2String(positionMap.get(position));
                            continue;
                        }

                        Object value = positionMap.get(position);
                        if (EXCEL_STRING_LIST.contains(childMap.get(position).getFormulaType())) {
                            sb.append("'").append(value).append("'").append(",");
                        } else {
                            sb.append(value).append(",");
                        }
                    }

                    if (ObjectUtil.isNotEmpty(operateParam)) {
                        sb.append("'").append(operateParam).append("'").append(",");
                    }

                    // Removes the comma after the last argument before the call is closed.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(")");
                    expressFormula.setFormula(sb.toString());
                }
            }

        } else {
            // Without children, the function's own format string is used as the formula.
            expressFormula.setFormula(excelFunc.getFormatString());
        }

        //输入框定义参数，暂以null传入
        expressFormula.setParameter(null);

        // Module is fixed to ESB, and the display name is built from the formula's name.
        expressFormula.setModule("ESB"); //写死
        expressFormula.setName("ESB执行" + formulaData.getName() + "函数");
        expressFormula.setDescription(excelFunc.getDescription());
        expressFormula.setReturnType(ExcelFuncUtil.toExcelFuncType(formulaData.getFormulaType()));
        logger.info("EXCEL函数封装formula==={}", expressFormula.getFormula());
        return expressFormula;
    }

    /**
     * 构建children中的数值对象集合
     * @param children
     * @return
     */
    private Map<String, Integer> getPositionMap(List<FormulaBean> children) {
        // Maps each child's position to its value as an integer, for use as an array index in
        // paths. Children without a position are skipped, and a value that cannot be converted is
        // stored as null, which later reads as an unknown position.
        Map<String, Integer> positionMap = new HashMap<>(16);
        if (children == null || children.isEmpty()) return positionMap;
        for (FormulaBean child : children) {
            String position = child.getPosition();
            if (Utils.isNotEmpty(position)) {
                positionMap.put(position, getInteger(child));
            }
        }
        return positionMap;
    }

    /**
     * 上下文设置多选jsonpath格式化
     * @param multiValue 多选取值参数
     * @param children 子节点数据
     * @return
     */
    private String transformMultiple(String source, String multiValue, List<FormulaBean> children) {
        // Prefixes the source to the multi-select path. Each segment starting with multiple
        // becomes a marker built from the preceding segment and, when it has a [position], that
        // position's integer in braces followed by @. The segments after the last multiple segment
        // are then appended, and the dotted result is handed to constructJsonPath.
        multiValue = source + "." + multiValue;
        String[] valueSplit = multiValue.split("\\.");
        StringBuilder path = new StringBuilder();
        Map<String, Integer> positionMap = getPositionMap(children);
        int actionPosition = 0;
        for (int i = 0; i < valueSplit.length; i++) {
            String key = valueSplit[i];
            if(key.startsWith("multiple")){
                actionPosition = i + 1; //记录动作起始下标
                String position = StringUtils.substringBetween(key, "[", "]");
                if(StringUtils.isEmpty(position)){
                    path.append(valueSplit[i-1]);
                }else{
                    //取position对应key值，并把key获取到的value作为索引拼接字符串
                    Integer index = positionMap.get(position);
                    if (index != null) {
                        path.append(valueSplit[i-1]).append("{").append(index).append("}").append("@");
                    }
                }
            }
        }

        // The first segment after the marker is also written onto the marker, unless it is the
        // CycleParams key.
        if(!ContextKeyEnum.CycleParams.getValue().equalsIgnoreCase(valueSplit[actionPosition])) {
            path.append(valueSplit[actionPosition]);
        }

        String[] paramsArray = Arrays.copyOfRange(valueSplit, actionPosition, valueSplit.length);
        path.append(".").append(String.join(".", paramsArray));

        return constructJsonPath(path.toString(), positionMap);
    }

    /**
     * 构建json结构
     * @param path 以.分隔的取值路径
     * @param positionMap
     * @return
     */
    private String constructJsonPath(String path, Map<String, Integer> positionMap) {
        // Turns a dotted path into bracketed JSONPath steps. Unlike the CONTEXT case, a position
        // with no matching child adds no index step at all, leaving just ['key'].
        StringBuilder jsonPath = new StringBuilder();
        String[] values = path.split("\\.");

        if(values.length > 0){
            for(int i= 0; i< values.length; i++){
                String value = values[i];
                if (value.endsWith("[]")) { //处理key为数组的情况
                    jsonPath.append("['").append(value, 0, value.indexOf("[")).append("']").append("[*]");
                } else {
                    String position = StringUtils.substringBetween(value, "[", "]");
                    if(StringUtils.isNotEmpty(position)) {
                        String key = value.substring(0, value.indexOf("["));
                        jsonPath.append("['").append(key).append("']");
                        Integer index = positionMap.get(position);
                        if (index != null) {
                            jsonPath.append("[").append(index).append("]");
                        }
                    } else {
                        jsonPath.append("['").append(value).append("']");
                    }
                }
            }
        }
        return jsonPath.toString();
    }


    /**
     * True only for non-blank text that fastjson parses as a JSON array; any parse failure gives
     * false.
     */
    public static boolean isJsonArray(String content) {
        if (StringUtils.isBlank(content)) {
            return false;
        }
        if (StringUtils.isEmpty(content)) {
            return false;
        }

        try {
            JSONArray jsonStr = JSONArray.parseArray(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the key has non-empty text between [ and ], so items[p1] has a position while
     * items[] does not.
     */
    private boolean hasPosition(String key) {
        String position = StringUtils.substringBetween(key, "[", "]");
        if (StringUtils.isNotEmpty(position)) {
            return true;
        }
        return false;
    }

    /**
     * 获取应用变量
     * @param variableId 应用变量id
     * @return object数据值
     */
    public Object getAppVariable(Long variableId) {
        // Returns the raw cached value, unconverted, or null when the id is empty or no live row
        // exists for this tenant. The cache key app:appId:id:name:salt matches setAppVariable and
        // the APPVARIABLE case, so values are scoped to this salt.
        if(Utils.isEmpty(variableId)) return null;

        // 读取数据库中应用变量信息，以获得key和应用id
        EsbAppVariableEntity entity = new LambdaQueryChainWrapper<>(appVariableDao)
                .eq(EsbAppVariableEntity::getTenantKey, tenantKey)
                .eq(EsbAppVariableEntity::getDeleteType, 0)
                .eq(EsbAppVariableEntity::getId, variableId)
                .one();
        if(entity == null){ //获取变量为空 则直接返回
            return null;
        }
        Long appId = entity.getApplicationId();
        Long sceneId = entity.getSceneId();
        String key = entity.getName();
        String cacheKey = "app:" + appId + ":" + entity.getId() + ":" + key + ":" + salt;
        Object value = baseCache.get("ESB", cacheKey);

        return value;
    }

    /**
     * 设置应用变量
     * @param variableId 应用变量id
     * @param value 需要设置的值
     * @return 是否设置成功，默认为false
     */
    public Boolean setAppVariable(Long variableId, Object value) {
        // Writes or clears the variable in the ESB cache region while holding the distributed lock
        // keyed by salt. A null value deletes the entry and still returns false; otherwise the
        // result is what the cache reports for the set. Any exception is logged and returns false.
        if(Utils.isEmpty(variableId)) return false;

        // 读取数据库中应用变量信息，以获得key和应用id
        EsbAppVariableEntity entity = new LambdaQueryChainWrapper<>(appVariableDao)
                .eq(EsbAppVariableEntity::getTenantKey, tenantKey)
                .eq(EsbAppVariableEntity::getDeleteType, 0)
                .eq(EsbAppVariableEntity::getId, variableId)
                .one();
        if(entity == null){ //获取变量为空 则直接返回
            return false;
        }

        Long appId = entity.getApplicationId();
        Long sceneId = entity.getSceneId();
        String key = entity.getName();
        String cacheKey = "app:" + appId + ":" + entity.getId() + ":" + key + ":" + salt;
        boolean bool = false;

        try {
            distributionLockInterface.tryLock(salt);
            //如果value为空，将删除缓存数据
            if (value == null) {
                baseCache.del("ESB", cacheKey);
            } else {
                bool = baseCache.set("ESB", cacheKey, value);
            }
            distributionLockInterface.unLock(salt);
        } catch (Exception e) {
            logger.error("设置应用变量缓存错误，id={}", variableId);
            return false;
        }
        return bool;
    }

    /**
     * 获取应用变量
     * @param variableId 应用变量id
     * @param type 变量类型
     * @return 对应类型的值
     */
    public Object getAppVariable(Long variableId, ParamType type) {
        // The raw cached value is converted with formatValue, so an absent entry becomes "" for
        // string-like types.
        Object value = getAppVariable(variableId);

        //根据类型进行返回类型转换
        return formatValue(value, type);
    }


    /**
     * 获取映射数据
     * @param source 数据来源
     * @param name 数据名称
     * @param other 入参数据
     * @return
     */
    public String getData(String source, String name, Map<String, Object> other) {
        // Returns null for an empty source or name, and the named field as a string otherwise. If
        // the context is absent or not a JSON object, the error is logged and "" is returned; the
        // other map is not consulted.
        if (StringUtils.isEmpty(source) || StringUtils.isEmpty(name)) return null;
        String result = "";
        try {
            JSONObject data = (JSONObject) getContexts(source);
            result = data.getString(name);
        } catch (Exception e) {
            logger.error("获取映射数据失败");
            logger.error("Exception: {}", EsbUtil.getStackMsg(e));
        }
        return result;
    }

    /**
     * Single write path for contexts. Under MapDB the value is serialized on put, so a context
     * read with getContexts and then modified must be written back through here for the change to
     * persist.
     */
    private void addContextBase(String source, JSON data) {
        if (enableMapDB) {
            // 使用map db进行持久化
            HTreeMap map = createOrOpen();
            map.put(source, data);
        } else {
            contexts.put(source, data);
        }
    }


    /**
     * Returns null when nothing is stored under the source; under MapDB each call returns a
     * freshly deserialized object.
     */
    public JSON getContexts(String source) {
        if (enableMapDB) {
            HTreeMap map = createOrOpen();
            JSON context = (JSON) map.get(source);
            return context;
        } else {
            return contexts == null ? null : contexts.get(source);
        }
    }

    /**
     * 初始化DB对象
     */
    private void initMapDB() {
        // Runs once per instance, only with MapDB enabled. The directory is created if needed, and
        // the file path is the configured path concatenated directly with getDBKey. The database
        // closes on JVM shutdown, and its file is deleted once it is closed.
        if (enableMapDB && mapDB == null) {
            String mapDBPath = EsbConfig.getMapDBPath();
            File file = new File(mapDBPath);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            String dbKey = getDBKey();
            mapDB = DBMaker.fileDB(mapDBPath + dbKey).fileMmapEnableIfSupported().fileMmapPreclearDisable().cleanerHackEnable().closeOnJvmShutdown().fileDeleteAfterClose().make();
        }
    }

    /**
     * Empties the in-memory contexts and, under MapDB, closes the database, which also deletes its
     * file. mapDB is not reset, so this must be the last call made on the instance.
     */
    public void clear() {
        contexts.clear();
        if (enableMapDB && mapDB != null) {
            // 关闭持久化
            mapDB.close();
        }
    }

    /**
     * 创建或者打开文档
     * @return
     */
    private HTreeMap createOrOpen() {
        // Opens the per-execution map named by getDBKey, with string keys and compressed
        // Java-serialized values, so stored contexts must be Serializable.
        String dbKey = getDBKey();
        return mapDB.hashMap(dbKey).keySerializer(Serializer.STRING).valueSerializer(new SerializerCompressionWrapper(Serializer.JAVA)).createOrOpen();
    }

    /**
     * 获取持久化地址根据区分
     * @return
     */
    public String getDBKey() {
        // 使用应用id拼接业务ID
        return applicationId + "_" + salt;
    }

    public JSONObject getData(String source, String name) {
        return null;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Renders a value for an Excel expression: strings and dates are wrapped in single quotes,
     * null stays null, and anything else is returned unchanged. A Date is quoted using its
     * toString text.
     */
    public Object getExcelSqlVar(Object val) {
        if (val == null) return null;
        if (val instanceof String || val instanceof Date) {
            return "'" + val + "'";
        }
        return val;
    }

    /**
     * Renders a list as a bracketed, comma-separated Excel array of getExcelSqlVar values: [1,
     * "a"] gives [1,'a'], an empty list gives [], and a null list gives "".
     */
    public String getExcelSqlVarList(List<Object> list) {
        if (list == null) return "";
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        list.forEach(object -> {
            sb.append(getExcelSqlVar(object)).append(",");
        });
        // 空列表时没有多余的逗号可删
        if (!list.isEmpty()) {
            sb.deleteCharAt(sb.length()-1);
        }
        sb.append("]");
        return sb.toString();
    }
}
