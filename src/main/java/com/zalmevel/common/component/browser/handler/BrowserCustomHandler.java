/*
 * Reads stored per-business, per-control settings and uses them to reshape a browser (picker)
 * request and its returned properties: data-scope parameters, the variable ids each control needs,
 * visible tabs and their order, and the default tab. It also converts an advanced-search condition
 * into the condition-designer structure. Every public method is static and reads the static
 * service fields, which are filled only when Spring calls init after building this bean, so these
 * calls depend on that bean existing. Most methods mutate the passed parameter map or bean in
 * place. They catch and log their own exceptions, so callers get whatever was built before a
 * failure rather than an error.
 */
package com.zalmevel.common.component.browser.handler;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.handler.advancesearch.ConditionFormDataSupplier;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeComponentType;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionItem;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionSet;
import com.zalmevel.common.component.browser.handler.browserscope.BrowserScopeConditionTypeDef;
import com.zalmevel.common.component.browser.handler.datascope.BrowserDataScopeHandlerFactory;
import com.zalmevel.common.component.browser.handler.datascope.base.entity.BrowserDataScopeParam;
import com.zalmevel.common.component.browser.handler.datascope.hrm.entity.OperatorMatrixRuleEntity;
import com.zalmevel.common.component.browser.handler.datascope.hrm.entity.OperatorSetEntity;
import com.zalmevel.common.component.browser.handler.datascope.hrm.inter.RemoteHrmDataScopeService;
import com.zalmevel.common.component.browser.handler.ext.variable.inter.DataScopeHandler;
import com.zalmevel.common.component.browser.handler.ext.variable.proxy.DataScopeProxyService;
import com.zalmevel.common.component.browser.handler.util.ConditionUtil;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.browser.util.BrowserUtil;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.hrm.dto.browser.ext.WeaBrowserTabBeanWapper;
import com.zalmevel.component.utils.base.Utils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @Description 浏览按钮处理自定义配置
 */
@Component
public class BrowserCustomHandler {

    private static final Logger logger = LoggerFactory.getLogger(BrowserCustomHandler.class);

    /**
     * Static copies of the injected beans, assigned in init; static methods see null here until
     * that has run.
     */
    private static BrowserTabConfigService browserTabConfigService;

    private static BrowserDataScopeService browserDataScopeService;

    private static RemoteHrmDataScopeService remoteHrmDataScopeService;

    private static BrowserConditionPageDao pageDao;

    /**
     * The lazily resolved injection targets below exist only to be copied into the static fields
     * by init.
     */
    @Lazy
    @Autowired
    private BrowserTabConfigService initBrowserTabConfigService;

    @Lazy
    @Autowired
    private BrowserDataScopeService initBrowserDataScopeService;

    /**
     * Obtained through the RPC framework's reference annotation rather than Spring autowiring,
     * then copied to the static field by init.
     */
    @Lazy
    @RpcReference
    private RemoteHrmDataScopeService initRemoteHrmDataScopeService;

    @Autowired
    private BrowserConditionPageDao initPageDao;

    @RpcReference(group = "bcw")
    private DataScopeHandler baseDataScope;

    /**
     * Flattens the condition's layout rows into one list and builds one designer field per layout
     * whose item key resolves in the item map. Layouts with no matching item are skipped. The name
     * is set to an empty string. Fields are assigned only after the loop finishes, so any
     * exception inside it leaves the returned set with just its id and name.
     */
    public static BrowserScopeConditionSet convertSearchConditionToScopeLayout(WeaSearchCondition weaSearchCondition) {
        BrowserScopeConditionSet browserScopeConditionSet = new BrowserScopeConditionSet();
        try {
            browserScopeConditionSet.setId(weaSearchCondition.getConditionId());
            browserScopeConditionSet.setName("");
            // getLayout is a list of rows, each a list of layouts; flatMap keeps row order
            // followed by in-row order.
            List<WeaSearchConditionLayout> layoutList = weaSearchCondition.getLayout().stream()
                    .flatMap(Collection::stream).collect(Collectors.toList());

            Map<String, WeaSearchConditionItem> itemsMap = weaSearchCondition.getItems();

            List<BrowserScopeConditionItem> browserScopeConditionItems = new ArrayList<>();
            for (WeaSearchConditionLayout layout : layoutList) {
                String[] items = layout.getItems();
                // The last key in the layout's items array selects the item; an empty array throws
                // and is caught below, which discards every field.
                String item = items[items.length - 1];
                WeaSearchConditionItem weaSearchConditionItem = itemsMap.get(item);

                if (weaSearchConditionItem == null) {
                    continue;
                }

                WeaSearchConditionItemType itemType = weaSearchConditionItem.getItemType();
                BrowserScopeComponentType componentType = BrowserScopeComponentType.from(itemType);

                BrowserScopeConditionItem browserScopeConditionItem = new BrowserScopeConditionItem();
                browserScopeConditionItem.setId(layout.getId());
                // The layout id converted from camel case to underscore case, for example
                // "createDate" becomes "create_date".
                browserScopeConditionItem.setName(StrUtil.toUnderlineCase(layout.getId()));
                browserScopeConditionItem.setText(layout.getLabel());
                browserScopeConditionItem.setItemTypeFromWeaSearchCondition(weaSearchConditionItem.getItemType());
                browserScopeConditionItem.setCompType(componentType);
                browserScopeConditionItem.setType(BrowserScopeComponentType.getType(componentType));
                browserScopeConditionItem.setConditionType(BrowserScopeConditionTypeDef
                        .getWeaSearchConditionOptions(componentType, true));
                // The first condition-type option becomes the initial value, so the list for this
                // component type must not be empty or the whole conversion fails.
                browserScopeConditionItem.setConditionTypeValue(browserScopeConditionItem.getConditionType().get(0).getId());

                // Only the option-based component types copy their choices into config, each as an
                // id/name pair taken from the option's id and content.
                if (Arrays.asList(BrowserScopeComponentType.Select, BrowserScopeComponentType.RadioBox, BrowserScopeComponentType.CheckBox)
                        .contains(browserScopeConditionItem.getCompType())) {
                    List<WeaSearchConditionOption> options = weaSearchConditionItem.getOptions();

                    List<Map> optionConfig = new ArrayList<>();
                    if (CollectionUtil.isNotEmpty(options)) {
                        for (WeaSearchConditionOption option : options) {
                            optionConfig.add(new HashMap() {{
                                put("id", option.getId());
                                put("name", option.getContent());
                            }});
                        }
                    }

                    // Config is set only when at least one option exists, so an option type
                    // without options keeps no config.
                    if (CollectionUtil.isNotEmpty(optionConfig)) {
                        browserScopeConditionItem.setConfig(new HashMap<String, Object>() {{
                            put("name", layout.getLabel());
                            put("title", layout.getLabel());
                            put("options", optionConfig);
                        }});
                    }
                }


                // For related-browser fields, config carries the module and type of the item's
                // browser bean; with no browser bean the field is still added, just without
                // config.
                if (BrowserScopeComponentType.RelateBrowser.equals(browserScopeConditionItem.getCompType())) {
                    WeaBrowserBean browserBean = weaSearchConditionItem.getBrowserBean();
                    if(browserBean != null){
                        browserScopeConditionItem.setConfig(new HashMap<String, Object>() {{
                            put("name", layout.getLabel());
                            put("componentKey", BrowserScopeComponentType.RelateBrowser);
                            put("browserType", new HashMap<String, Object>() {{
                                put("module", browserBean.getModule());
                                put("type", browserBean.getType());
                            }});
                        }});
                    }
                }

                browserScopeConditionItems.add(browserScopeConditionItem);
            }

            browserScopeConditionSet.setFields(browserScopeConditionItems);
        } catch (Exception e) {
            logger.error("将高级搜索参数转换为条件设计器参数报错:" + e.getMessage(), e);
        }


        return browserScopeConditionSet;
    }

    /**
     * 高级搜索配置处理（已废弃）
     */
    @Deprecated
    public static void handleAdvanceSearchConfigs(Map<String, Object> mergeParams) {
    }

    /**
     * Delegates to ConditionFormDataSupplier, which fills the advanced-search form data in
     * mergeParams for the given browser.
     */
    public static void handleAdvanceSearchConfigs(Map<String, Object> mergeParams, Browser browser) {
        ConditionFormDataSupplier.supply(mergeParams, browser);
    }

    /**
     * 将变量key替换为真实值
     *
     * @param searchValue
     * @param variableMap
     * @return
     */
    public static JSONObject replaceVariables(String searchValue, Map<String, Object> variableMap) {
        // String values replace the bare ${key} as escaped JSON string text. Other values replace the quoted "${key}"
        // with their JSON form, so {"a":"${ids}"} with ids = [1,2] becomes {"a":[1,2]}. A
        // non-string placeholder inside a longer string is left as it is.
        return BrowserUtil.replaceVariables(searchValue, variableMap);
    }

    /**
     * 获取数据范围变量key
     *
     * @param businessId
     * @param tenantKey
     * @return
     */
    public static Map<String, List<String>> getDataScopeVariableKeys(String businessId, String tenantKey) {
        // Builds a map from control id to the id strings its data-scope definitions refer to. The
        // sources are applied in a fixed order: ordinary scopes, SQL scopes and tree scopes, then
        // HRM rules, then the remote extension. Plain put and putAll replace any list already
        // stored for that control. HRM rules merge into it instead. An exception in the main body
        // returns only what was collected before it.
        Map<String, List<String>> variableKeys = new HashMap<>();

        try {
            // A blank tenant key falls back to the tenant of the current RPC context.
            if (StringUtils.isBlank(tenantKey)) {
                tenantKey = TenantRpcContext.getCurrentTenantKey();
            }

            BrowserDataScope condition = new BrowserDataScope();
            condition.setBusinessId(businessId);
            condition.setDeleteType(0);
            condition.setTenantKey(tenantKey);

            // Only rows with this business id, tenant and delete type 0 are read. A null result
            // throws on the stream below and yields an empty map.
            List<BrowserDataScope> browserDataScopes = browserDataScopeService.queryAll(condition);

            // Scope types whose scopeInfo holds ids; the area types are also listed separately
            // below because they get extra comma splitting.
            List<String> variableTypes = Arrays.asList("resource", "department", "subCompany", "role", "position", "odocReceiveUnit",
                    "meeting", "relatedDoc", "relatedProject", "relatedCustomer"
                    , "form_country", "normal_country"
                    // 省份
                    , "form_province", "normal_province"
                    // 城市
                    , "form_city", "normal_city"
                    // 县区
                    , "form_district", "normal_district");

            List<String> areaVariableTypes = Arrays.asList("form_country", "normal_country"
                    // 省份
                    , "form_province", "normal_province"
                    // 城市
                    , "form_city", "normal_city"
                    // 县区
                    , "form_district", "normal_district");

            // Rows with a blank control id are dropped before grouping, so they contribute nothing
            // to the map.
            Map<String, List<BrowserDataScope>> browserDataScopeMap = browserDataScopes.stream()
                    .filter(browserDataScope -> StringUtils.isNotBlank(browserDataScope.getControlId()))
                    .collect(Collectors.groupingBy(BrowserDataScope::getControlId));

            // 组织数据范围定义
            for (String controlId : browserDataScopeMap.keySet()) {
                List<BrowserDataScope> scopeList = browserDataScopeMap.get(controlId);
                scopeList = scopeList.stream().filter(browserDataScope -> variableTypes.contains(browserDataScope.getScopeType()))
                        .collect(Collectors.toList());
                // Each row contributes the text before its first colon, for example "17:abc" gives
                // "17". scopeInfo must not be null here.
                List<String> scopeInfoList = scopeList.stream().map(browserDataScope -> browserDataScope.getScopeInfo().split(":")[0])
                        .collect(Collectors.toList());

                for (BrowserDataScope scope : scopeList) {
                    if (areaVariableTypes.contains(scope.getScopeType())) {
                        // Area scopes hold comma-separated ids. For scopeInfo "11,12", the colon
                        // step gave "11,12", which the numeric filter drops, and this step adds
                        // "11" and "12".
                        scopeInfoList.addAll(Arrays.asList(scope.getScopeInfo().split(",")));
                    }
                }

                // Only pure digit strings survive; empty strings and values such as "-1" or "a1"
                // are removed.
                scopeInfoList = scopeInfoList.stream().filter(org.apache.commons.lang3.StringUtils::isNumeric).collect(Collectors.toList());

                // The control id is stored even when no id survives, leaving an empty list.
                variableKeys.put(controlId, scopeInfoList);
            }

            // sql定义数据范围
            List<BrowserDataScope> sqlScopeList = browserDataScopes.stream()
                    .filter(e -> "scopeSql".equals(e.getScopeType()) && StringUtils.isNotBlank(e.getControlId())
                            && StringUtils.isNotBlank(e.getScopeInfoRender())).collect(Collectors.toList());
            // SQL scopes take their ids from the rendered JSON via
            // ConditionUtil.analyzerScopeRender, replacing any list the ordinary scopes stored for
            // the same control.
            for (BrowserDataScope browserDataScope : sqlScopeList) {
                List<String> ids = new ArrayList<>();
                JSONObject scopeDataObj = JSONObject.parseObject(browserDataScope.getScopeInfoRender());

                ConditionUtil.analyzerScopeRender(scopeDataObj, ids);

                variableKeys.put(browserDataScope.getControlId(), ids);
            }

            // 节点数据范围定义
            List<BrowserDataScope> treeScopeList = browserDataScopes.stream()
                    .filter(e -> "scopeTree".equals(e.getScopeType()) && StringUtils.isNotBlank(e.getControlId())
                            && StringUtils.isNotBlank(e.getScopeInfoRender()) && e.getScopeInfoRender().startsWith("["))
                    .collect(Collectors.toList());
            for (BrowserDataScope browserDataScope : treeScopeList) {
                // Tree scopes whose render text starts with "[" are parsed as an array of objects,
                // and each object's "id" becomes one entry; this replaces earlier entries for the
                // control.
                JSONArray infos = JSONObject.parseArray(browserDataScope.getScopeInfoRender());

                List<String> ids = infos.stream().map(info -> ((JSONObject) info).getString("id"))
                        .collect(Collectors.toList());

                variableKeys.put(browserDataScope.getControlId(), ids);
            }
            
            //查询人力资源数据范围定义
            try {
                // An empty control id asks for the configuration of the whole business. Any
                // failure here is logged and skipped, so the later steps still run.
                Map<String, Object> browserScopeConfig = remoteHrmDataScopeService.getBrowserScopeConfig(businessId, "", tenantKey);
                // A null config means no HRM rules apply, and the map stays as built so far.
                if (browserScopeConfig != null) {
                	
                	// A missing "operatorMatrixRuleEntity" entry becomes an empty list; matrix
                	// rules add their target field per control id.
                	List<OperatorMatrixRuleEntity> list = (List<OperatorMatrixRuleEntity>)Optional.ofNullable(browserScopeConfig.get("operatorMatrixRuleEntity")).orElse(new ArrayList<>());
                    Map<String,List<String>> matrixMap = list.stream().filter(rule->StringUtils.isNotBlank(rule.getControlId()) && rule.getTargetField()!=null)
                    		.collect(Collectors.groupingBy(OperatorMatrixRuleEntity::getControlId, Collectors.mapping(rule->String.valueOf(rule.getTargetField()), Collectors.toList())));
                    
                    //提取下 根据字段属性设置人员
                	List<OperatorSetEntity> list2 = (List<OperatorSetEntity>)Optional.ofNullable(browserScopeConfig.get("operatorSetEntity")).orElse(new ArrayList<>());
                    // Operator settings add their object id per control, and the next grouping
                    // adds numeric level values per control.
                    Map<String,List<String>> fieldsMap = list2.stream().filter(entity->StringUtils.isNotBlank(entity.getControlId()) && entity.getObjectId()!=null)
                    		.collect(Collectors.groupingBy(OperatorSetEntity::getControlId, Collectors.mapping(entity->String.valueOf(entity.getObjectId()), Collectors.toList())));
                    Map<String,List<String>> fieldsMap2 = list2.stream().filter(entity->StringUtils.isNotBlank(entity.getControlId()) && org.apache.commons.lang3.StringUtils.isNumeric(entity.getLevelObj()))
                    		.collect(Collectors.groupingBy(OperatorSetEntity::getControlId, Collectors.mapping(OperatorSetEntity::getLevelObj, Collectors.toList())));
                    // merge keeps a new list as is when the control has no entry yet. Otherwise
                    // both lists are unioned in a TreeSet, which removes duplicates and sorts as
                    // strings. For example, ["12","3"] merged with ["3","5"] gives ["12","3","5"].
                    matrixMap.forEach((k,v)->{
                    	List<String> list1=variableKeys.merge(k,v, (v1,v2)->{
                    		Set<String> set = new TreeSet<>(v1);
                    		set.addAll(v2);
                    		return new ArrayList<>(set);
                    	});
                    });
                    fieldsMap.forEach((k,v)->{
                    	List<String> list1=variableKeys.merge(k,v, (v1,v2)->{
                    		Set<String> set = new TreeSet<>(v1);
                    		set.addAll(v2);
                    		return new ArrayList<>(set);
                    	});
                    });
                    fieldsMap2.forEach((k,v)->{
                    	List<String> list1=variableKeys.merge(k,v, (v1,v2)->{
                    		Set<String> set = new TreeSet<>(v1);
                    		set.addAll(v2);
                    		return new ArrayList<>(set);
                    	});
                    });
                }
            } catch (Exception e) {
                // HRM failures are logged here so the remote extension step below still runs.
                logger.error("获取人力资源数据范围变量失败:" + e.getMessage(), e);
            }
            
            
            // 远程拓展数据范围定义
            try {
                // The extension's result is applied with putAll, so a control id it returns
                // replaces the whole list built above, including merged HRM ids.
                Map<String, List<String>> moduleVariableKeys = DataScopeProxyService.getInstance().getBaseDataScope()
                        .acquireVariableKeys(browserDataScopes);
                if (CollectionUtil.isNotEmpty(moduleVariableKeys)) {
                    variableKeys.putAll(moduleVariableKeys);
                }
            } catch (Exception e) {
                logger.error("远程调用rpc获取数据范围变量失败", e);
                logger.error(e.getMessage(), e);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return variableKeys;
    }

    /**
     * 数据范围定义参数处理
     *
     * @param mergeParams
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> handleDataScopeConfigs(Map<String, Object> mergeParams) {
        // Resets scopeSql to an empty string before anything else, so that key is present on every
        // path, including early return and failure. Tries the HRM configuration first. Otherwise
        // it loads the control's stored scopes and picks SQL, tree or general handling. Returns
        // the same map instance, mutated.
        try {
            mergeParams.put("scopeSql", "");
            //人力资源数据范围
            if(assembleHrmDataScopeSql(mergeParams)){
                return mergeParams;
            }
            
            if (mergeParams.containsKey("businessId")) {
                String route = Utils.null2String(mergeParams.get("browserRoute"));
                if (StringUtils.isBlank(route)) {
                    route = Utils.null2String(mergeParams.get("browserModule"));
                }
                String browserType = Utils.null2String(mergeParams.get("browserType"));
                String businessId = Utils.null2String(mergeParams.get("businessId"));
                // A controlId that is not a String throws ClassCastException here, is logged, and
                // returns the map with only scopeSql reset.
                String controlId = (String) mergeParams.get("controlId");
                
                BrowserDataScope condition = new BrowserDataScope();
                condition.setTenantKey(TenantRpcContext.getCurrentTenantKey());
                condition.setBusinessId(businessId);
                condition.setControlId(controlId);
                condition.setDeleteType(0);
                // 查询数据范围配置
                List<BrowserDataScope> browserDataScopes = browserDataScopeService.queryAll(condition);

                // A single SQL scope row goes to the handler factory, and every key the factory
                // returns overwrites the same key in mergeParams.
                if (browserDataScopes != null) {
                    // sql数据范围定义
                    if (browserDataScopes.size() == 1 && "scopeSql".equals(browserDataScopes.get(0).getScopeType())) {
                        BrowserDataScopeParam browserDataScopeParam = new BrowserDataScopeParam();
                        browserDataScopeParam.setBrowserDataScopeList(browserDataScopes);
                        browserDataScopeParam.setBrowserParam(mergeParams);
                        Map<String, Object> additionalParam = BrowserDataScopeHandlerFactory.getInstance().handle(browserDataScopeParam);
                        mergeParams.putAll(additionalParam);
                    }
                    // tree数据范围定义
                    else if (browserDataScopes.size() == 1 && "scopeTree".equals(browserDataScopes.get(0).getScopeType())) {
                        // A single tree scope row only sets the tree root node value.
                        assembleDataScopTree(mergeParams, browserDataScopes.get(0));
                    }
                    // 一般数据范围定义
                    else {
                        // Every other case goes to general handling: an empty list, several rows,
                        // or one row of another type. Several rows that include SQL or tree types
                        // also land here.
                        assembleDataScopeConfig(mergeParams, browserDataScopes);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("数据范围定义参数修改报错:" + e.getMessage(), e);
        }
        return mergeParams;
    }

    /**
     * 获取树结构配置的根节点信息
     *
     * @param mergeParams
     * @param browserDataScope
     */
    private static void assembleDataScopTree(Map<String, Object> mergeParams, BrowserDataScope browserDataScope) {
        // Plain, non-array render text is used directly as rootNodeValue. An array needs
        // variableMap and sets a root only when it holds exactly one id. That id is swapped for
        // its mapped variable value when one exists, so [{"id":"v1"}] with v1 mapped to "42" gives
        // "42". Several ids leave rootNodeValue unset.
        try {
            String scopeInfoRender = browserDataScope.getScopeInfoRender();

            if (StringUtils.isBlank(scopeInfoRender)) {
                return;
            }

            if (!scopeInfoRender.startsWith("[")) {
                mergeParams.put("rootNodeValue", scopeInfoRender);
                return;
            }

            if (mergeParams.get("variableMap") == null) {
                return;
            }

            HashMap<String, String> variableMapping = ConditionUtil.getVariableMapping(mergeParams);
            JSONArray infos = JSONObject.parseArray(scopeInfoRender);

            List<String> ids = infos.stream().map(info -> ((JSONObject) info).getString("id"))
                    .collect(Collectors.toList());

            if (ids.size() == 1) {
                mergeParams.put("rootNodeValue", variableMapping.get(ids.get(0)) == null ? ids.get(0) : variableMapping.get(ids.get(0)));
            }
        } catch (Exception e) {
            logger.error("数据范围定义参数变量替换报错:" + e.getMessage(), e);
        }
    }
    
    /**
     * Returns true only when the browser type is "resource", a businessId key is present, and the
     * remote service returns a non-null config. That config is stored under hrmScopeConfig. Any
     * exception returns false, so the caller falls back to the generic scope handling.
     */
    private static boolean assembleHrmDataScopeSql(Map<String, Object> mergeParams){
        try{
            if(mergeParams == null || !mergeParams.containsKey("businessId")){
                return false;
            }
            // String.valueOf turns a missing type into the text "null", which fails the comparison
            // like any other non-resource type.
            String type = String.valueOf(mergeParams.get("browserType"));
            if(!"resource".equals(type)){
                return false;
            }
            String businessId = String.valueOf(mergeParams.get("businessId"));
            String controlId = (String) mergeParams.get("controlId");
            // Unlike getDataScopeVariableKeys, this passes the request's control id, so the config
            // is specific to that control.
            Map<String, Object> browserScopeConfig = remoteHrmDataScopeService.getBrowserScopeConfig(businessId, controlId, TenantRpcContext.getCurrentTenantKey());
            if(browserScopeConfig == null){
                return false;
            }
            mergeParams.put("hrmScopeConfig", browserScopeConfig);
            return true;
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * 非sql定义的数据范围将每个定义包含的占位变量替换成变量中实际值传递
     *
     * @param mergeParams
     * @param browserDataScopes
     */
    private static void assembleDataScopeConfig(Map<String, Object> mergeParams, List<BrowserDataScope> browserDataScopes) {
        // Rewrites scopeInfo in place on the scope objects before storing the whole list as
        // scopeConfig. Types in the exclusion list are neither substituted nor prefixed, but they
        // still appear in scopeConfig. Without variableMap, the list is stored unchanged.
        try {
            // 这些浏览框类型不做变量替换
            final List<String> notHandleList = Arrays.asList("meeting_mt_room", "meeting_mt_type", "meeting_mt", "crm_saleChance", "crm_customer");
            List<BrowserDataScope> needFilter = browserDataScopes.stream()
                    .filter(scope -> !notHandleList.contains(scope.getBrowserType()))
                    .collect(Collectors.toList());

            if (mergeParams.get("variableMap") != null) {
                Map<String, Object> map = (Map<String, Object>) mergeParams.get("variableMap");

                HashMap<String, String> variableKeyAndValue = new HashMap<>();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // Only list-valued variables take part; ConditionUtil.getIds reduces each list
                    // to one string that replaces the variable key.
                    if (value instanceof List) {
                        variableKeyAndValue.put(entry.getKey(), ConditionUtil.getIds(value));
                    }
                }

                for (BrowserDataScope browserDataScope : needFilter) {
                    for (Map.Entry<String, String> entry : variableKeyAndValue.entrySet()) {
                        // Each variable key is replaced by plain text substitution at every
                        // position where it occurs within scopeInfo.
                        browserDataScope.setScopeInfo(browserDataScope.getScopeInfo().replace(entry.getKey(), entry.getValue()));
                    }
                }

                // 替换当前操作者、数据创建者
                try {
                    String browserCurrentOperator = "";
                    String browserDataCreator = "";

                    // The id of the first element of each list is used. An empty or wrongly shaped
                    // list throws, which the inner catch logs. Substitutions already made stay,
                    // but no prefixes are added.
                    if (map.get("browserCurrentOperator") != null) {
                        browserCurrentOperator = String.valueOf(((Map) ((List) map.get("browserCurrentOperator")).get(0)).get("id"));
                    }
                    if (map.get("browserDataCreator") != null) {
                        browserDataCreator = String.valueOf(((Map) ((List) map.get("browserDataCreator")).get(0)).get("id"));
                    }

                    for (BrowserDataScope browserDataScope : needFilter) {
                        if ("creator".equals(browserDataScope.getScopeType()) && StringUtils.isNotBlank(browserDataCreator)) {
                            // Creator and operator scopes get the person id prepended with a
                            // colon, so creator id 7 and scopeInfo "x" give "7:x".
                            browserDataScope.setScopeInfo(browserDataCreator + ":" + browserDataScope.getScopeInfo());
                        }
                        if ("operator".equals(browserDataScope.getScopeType()) && StringUtils.isNotBlank(browserCurrentOperator)) {
                            browserDataScope.setScopeInfo(browserCurrentOperator + ":" + browserDataScope.getScopeInfo());
                        }
                    }
                } catch (Exception e) {
                    logger.error("数据范围定义参数特殊变量替换报错:" + e.getMessage(), e);
                }
            }

            // Stored even after an inner failure, since the inner catch lets execution continue to
            // this line.
            mergeParams.put("scopeConfig", browserDataScopes);
        } catch (Exception e) {
            logger.error("数据范围定义参数变量替换报错:" + e.getMessage(), e);
        }

    }

    /**
     * 获取可用的tab页id
     *
     * @param mergeParams 入参
     */
    public static void getEnableTabIds(Map<String, Object> mergeParams) {
        // Sets enableTabIds to the tab ids of the shown configurations, only for the listed
        // browser types and only when businessId is present. When no configuration is shown, the
        // key is left untouched.
        try {
            String moduleType = Utils.null2String(mergeParams.get("browserType"));
            //tab页配置只对人力资源、部门、分部、ebuilder浏览框生效
            if (mergeParams.containsKey("businessId") && Arrays.asList("resource", "department", "subcompany", "ebuilder").contains(moduleType)) {
                String businessId = String.valueOf(mergeParams.get("businessId"));
                String controlId = (String) mergeParams.get("controlId");

                List<BrowserTabConfig> configs = getBrowserTabConfigs(businessId, controlId);

                List<BrowserTabConfig> showConfig = configs.stream()
                        .filter(tabConfig -> Objects.equals(1, tabConfig.getIsShow()))
                        .collect(Collectors.toList());

                if (CollectionUtil.isNotEmpty(showConfig)) {
                    mergeParams.put("enableTabIds", showConfig.stream().map(BrowserTabConfig::getTabId).collect(Collectors.toList()));
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * tab页配置处理
     *
     * @param browserProp tab页配置
     * @param mergeParams 入参
     * @return
     */
    public static WeaBrowserBaseBean handleTabConfigs(WeaBrowserBaseBean browserProp, Map<String, Object> mergeParams) {
        // Keeps only the tabs whose configuration is shown, orders them by configured sort, and
        // picks the default tab. On mobile resource browsers it maps PC tab ids to mobile tab ids
        // to do this. The order of the default-tab steps matters: a configured default is applied
        // first, then searchAtTab when advanced settings exist, then the fixed PC HRM default
        // last. On any exception the bean is returned with whatever changes had been made by then.
        try {
            if (browserProp == null || mergeParams == null || !mergeParams.containsKey("businessId") || browserProp.getTabs() == null) {
                return browserProp;
            }
            String businessId = String.valueOf(mergeParams.get("businessId"));
            String controlId = (String) mergeParams.get("controlId");
            String module = String.valueOf(mergeParams.get("browserModule"));
            String type = String.valueOf(mergeParams.get("browserType"));
            // Advanced settings count as set when the page DAO returns at least one status row for
            // this control; a null result counts as none.
            boolean notSetAdvancedSetting = Optional.ofNullable(pageDao
                            .getStatusByControlIds(Collections.singletonList(controlId),
                                    businessId, TenantRpcContext.getCurrentTenantKey()))
                    .orElse(new ArrayList<>()).isEmpty();

            List<WeaBrowserTabBean> tabs = browserProp.getTabs();
            // On PC, pcTabs is the very list held by browserProp, so the removeIf below edits the
            // bean's tabs directly.
            List<WeaBrowserTabBean> pcTabs = getPcTabs(browserProp, mergeParams, module, type);

            List<BrowserTabConfig> configs = getBrowserTabConfigs(businessId, controlId);

            if (!CollectionUtil.isEmpty(configs) && CollectionUtil.isNotEmpty(tabs)) {
                HashMap<String, BrowserTabConfig> pcIdBrowserTabConfigMapping = new HashMap<>();

                List<BrowserTabConfig> showConfig = configs.stream()
                        .filter(tabConfig -> Objects.equals(1, tabConfig.getIsShow()))
                        .collect(Collectors.toList());

                String defaultTabId = "";

                // Shown configurations are indexed by tab id. When several are marked default, the
                // last one in query order wins.
                for (BrowserTabConfig config : showConfig) {
                    if (Objects.equals(config.getIsDefault(), 1)) {
                        defaultTabId = config.getTabId();
                    }

                    pcIdBrowserTabConfigMapping.put(config.getTabId(), config);
                }

                pcTabs.removeIf(pcTab -> !pcIdBrowserTabConfigMapping.containsKey(pcTab.getId()));
                // Sorted ascending by configured sort. A config with a null sort fails unboxing
                // and aborts the tab step through the outer catch.
                pcTabs = pcTabs.stream().sorted(Comparator.comparingInt(bean -> pcIdBrowserTabConfigMapping.get(bean.getId()).getSort()))
                        .collect(Collectors.toList());

                // Only a Boolean true counts as mobile; a string "true" takes the PC branch.
                if (Boolean.TRUE.equals((mergeParams.get("isMobile")))) {
                    // Only the first tab is checked for being a wrapper, but every tab is later
                    // cast to the wrapper type.
                    if (tabs.get(0) instanceof WeaBrowserTabBeanWapper && "resource".equals(type)) {
                        Map<String, WeaBrowserTabBean> idPcTabMapping = pcTabs.stream()
                                .collect(Collectors.toMap(WeaBrowserTabBean::getId, Function.identity()));

                        // pc到移动的标签
                        Map<String, String> mobilePcIdMapping = new HashMap<>();
                        mobilePcIdMapping.put("1", "recently");
                        mobilePcIdMapping.put("2", "teams");
                        mobilePcIdMapping.put("3", "department");
                        mobilePcIdMapping.put("4", "mySubordinate");
                        mobilePcIdMapping.put("6", "channel");
                        mobilePcIdMapping.put("5", "all");
                        mobilePcIdMapping.put("7", "myfollow");
                        mobilePcIdMapping.put("8", "external");
                        mobilePcIdMapping.put("9", "friend");

                        // Keys PC tabs by mobile id, with custom tabs keeping their own id. A PC
                        // id absent from the mapping gives a null key. Two tabs with the same key
                        // make toMap throw, and the outer catch then skips every remaining change.
                        Map<String, WeaBrowserTabBean> mobileIdAndPcTabMapping = pcTabs.stream()
                                .collect(Collectors.toMap(pcTab -> {
                                    // 自定义标签保留原id
                                    if (Objects.equals(pcTab.isCustom(), Boolean.TRUE)) {
                                        return pcTab.getId();
                                    }

                                    return mobilePcIdMapping.get(pcTab.getId());
                                }, Function.identity()));

                        List<WeaBrowserTabBean> newTabs = new ArrayList<>();
                        Map<String, String> contentIdMap = new HashMap<>();

                        // A mobile tab is kept when any child survives the filter or when its own
                        // id is a mobile key. Children are kept only if their ids are mobile keys,
                        // and are reordered by the configured sort of their matching PC tab.
                        for (WeaBrowserTabBean tab : tabs) {
                            boolean isReserve = false;
                            List<WeaBrowserTabBean> children = ((WeaBrowserTabBeanWapper) tab).getChildren();
                            if (CollectionUtil.isNotEmpty(children)) {
                                children.removeIf(childTab -> !mobileIdAndPcTabMapping.containsKey(childTab.getId()));
                                ((WeaBrowserTabBeanWapper) tab).setChildren(children.stream()
                                        .peek(childTab -> contentIdMap.put(childTab.getContent(), childTab.getId()))
                                        .sorted(Comparator.comparingInt(bean -> pcIdBrowserTabConfigMapping.get(mobileIdAndPcTabMapping.get(bean.getId()).getId()).getSort()))
                                        .collect(Collectors.toList()));

                                if (CollectionUtil.isNotEmpty(children)) {
                                    isReserve = true;
                                }
                            }

                            if (!isReserve) {
                                isReserve = mobileIdAndPcTabMapping.containsKey(tab.getId());
                            }

                            if (isReserve) {
                                newTabs.add(tab);
                                contentIdMap.put(tab.getContent(), tab.getId());
                            }
                        }

                        // Top-level mobile tabs sort by their own PC config sort. A kept tab with
                        // no key of its own must have surviving children, and it sorts by the
                        // smallest child sort, starting from 999. For example, children sorted 4
                        // and 2 give 2. A failed child lookup keeps the minimum reached so far.
                        tabs = newTabs.stream()
                                .sorted(Comparator.comparingInt(bean -> {
                                    if (!mobileIdAndPcTabMapping.containsKey(bean.getId())) {
                                        List<WeaBrowserTabBean> children = ((WeaBrowserTabBeanWapper) bean).getChildren();
                                        if (children != null) {
                                            int sort = 999;
                                            try {
                                                for (WeaBrowserTabBean child : children) {
                                                    Integer sort1 = pcIdBrowserTabConfigMapping.get(mobileIdAndPcTabMapping.get(child.getId()).getId()).getSort();
                                                    sort = Math.min(sort1, sort);
                                                }
                                            } catch (Exception e) {
                                                // skip
                                            }
                                            return sort;
                                        }
                                    }

                                    return pcIdBrowserTabConfigMapping.get(mobileIdAndPcTabMapping.get(bean.getId()).getId()).getSort();
                                }))
                                .collect(Collectors.toList());

                        if (StringUtils.isNotBlank(defaultTabId)) {
                            // The default PC tab id is translated to its mobile id; an id with no
                            // mobile entry becomes null, so no configured default is applied
                            // below.
                            defaultTabId = mobilePcIdMapping.get(defaultTabId);
                        }
                    } else {
                        // Mobile requests that are not wrapper-based resource browsers use the PC
                        // tab list as filtered and sorted above.
                        tabs = pcTabs;
                    }
                } else {
                    tabs = pcTabs;
                }

                browserProp.setTabs(tabs);

                //配置了默认tab时，未设置高级设置则使用配置的默认tab，否则使用searchAtTab
                if (StringUtils.isNotBlank(defaultTabId)) {
                    // A configured default is used directly only when no advanced setting exists;
                    // otherwise a String searchAtTab takes its place.
                    if (notSetAdvancedSetting) {
                        browserProp.setDefaultTab(defaultTabId);
                    } else {
                        if (browserProp.getSearchAtTab() instanceof String) {
                            browserProp.setDefaultTab(Utils.null2String(browserProp.getSearchAtTab()));
                        }
                    }
                }
            }

            //设置了高级设置时，以searchAtTab作为默认tab
            if (browserProp.getSearchAtTab() instanceof String) {
                String defaultTab = Utils.null2String(browserProp.getSearchAtTab());
                if (!notSetAdvancedSetting && StringUtils.isNotBlank(defaultTab)) {
                    browserProp.setDefaultTab(defaultTab);
                }
            }

            //设置了高级设置时
            if (!notSetAdvancedSetting) {
                if (!Boolean.TRUE.equals((mergeParams.get("isMobile")))) {
                    if ("hrm".equals(module) && "resource".equals(type)) {
                        // PC端人力资源浏览框默认tab为5
                        browserProp.setDefaultTab("5");
                    }
                }
            }
        } catch (Exception e) {
            logger.error("tab设置参数修改报错:" + e.getMessage(), e);
        }
        return browserProp;
    }

    /**
     * Reads this control's tab configurations for the current tenant with delete type 0; callers
     * rely on their own catch blocks for failures.
     */
    private static List<BrowserTabConfig> getBrowserTabConfigs(String businessId, String controlId) {
        BrowserTabConfig condition = new BrowserTabConfig();
        condition.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        condition.setBusinessId(businessId);
        condition.setControlId(controlId);
        condition.setDeleteType(0);

        return browserTabConfigService.queryAll(condition);
    }

    /**
     * On mobile, obtains the PC tab list by calling the browser's init with isMobile temporarily
     * set to false, then sets it back to true. If init throws, the restore is skipped and the
     * exception reaches the caller's catch. When no browser exists for the module and type, the
     * mobile tabs are returned as is.
     */
    private static List<WeaBrowserTabBean> getPcTabs(WeaBrowserBaseBean browserProp, Map<String, Object> mergeParams, String module, String type) throws Exception {
        List<WeaBrowserTabBean> pcTabs = browserProp.getTabs();

        // pc的tab情况
        if (Boolean.TRUE.equals((mergeParams.get("isMobile")))) {
            Browser browser = BrowserUtil.getBrowser(module, type);
            if (browser != null) {
                mergeParams.put("isMobile", false);
                WeaBrowserBaseBean pcBean = browser.init(mergeParams);
                pcTabs = pcBean.getTabs();
                mergeParams.put("isMobile", true);
            }
        }

        return pcTabs;
    }

    /**
     * Copies each injected instance into its static field so the static methods can use them;
     * until this runs, those fields are null.
     */
    @PostConstruct
    public void init() {
        browserTabConfigService = initBrowserTabConfigService;
        browserDataScopeService = initBrowserDataScopeService;
        remoteHrmDataScopeService = initRemoteHrmDataScopeService;
        pageDao = initPageDao;
    }
}
