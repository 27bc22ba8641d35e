/*
 * Serves a selection dialog that lists the fields of one form table, with paging, quick search,
 * autocomplete and a three-item advanced search. Each data request takes the same path. buildParam
 * reads the request map into a FormIndexFieldColumnDto, builderSearchParam lays the search text or
 * advanced filters on top, and the DTO, the current user and a Page then go to
 * FormIndexManageService. The returned rows are passed to FormIndexManageUtil.convertResultData
 * with the shared key map. Field-type choices come from a static option list built once when the
 * class loads.
 */
package com.zalmevel.common.form.physical.browser;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.physical.browser.advsearch.FormIndexAdvSearchParamForPhysical;
import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumn;
import com.zalmevel.common.form.physical.browser.column.FormIndexFieldColumnDto;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.util.FormIndexManageUtil;
import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumnGroup;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under module form and type form_dataDrivenColumnForPhysical; the same type string
 * names the search condition built in getBrowserConditionInfo.
 */
@Component
@WeaBrowserTypeLink(module = "form", type = "form_dataDrivenColumnForPhysical")
public class FormIndexFieldColumnService extends AbstractWeaBrowserBaseService {

    protected static final Logger logger = LoggerFactory.getLogger(FormIndexFieldColumnService.class);
    private static final long serialVersionUID = -1431005181872343846L;

    /**
     * Each of the five keys maps to itself. getBrowserData and browserAutoComplete both pass this
     * map to convertResultData, so a key added here is handed on in both paths.
     */
    private static final Map<String, String> BROWSER_COLUMN_KEY_VALUE = new HashMap<>();
    static {
        BROWSER_COLUMN_KEY_VALUE.put("id", "id");
        BROWSER_COLUMN_KEY_VALUE.put("name", "name");
        BROWSER_COLUMN_KEY_VALUE.put("columnName", "columnName");
        BROWSER_COLUMN_KEY_VALUE.put("desc", "desc");
        BROWSER_COLUMN_KEY_VALUE.put("columnType", "columnType");
    }

    /**
     * Field-type choices for the advanced search. Each option's value is the enum constant name
     * and its label is getDescription(true), in enum declaration order. The list is an anonymous
     * ArrayList subclass filled by its instance initializer once at class load, which is why it
     * carries its own serialVersionUID.
     */
    private static final List<WeaSearchConditionOption> COLUMNTYPE_OPTIONS = new ArrayList<WeaSearchConditionOption>() {
        private static final long serialVersionUID = -1218578373048937550L;

        {
            //字段类型选项：值为组件枚举名，显示组件描述
            Class<ComponentType> enumClass = ComponentType.class;
            // getEnumConstants returns every ComponentType, and the check below keeps only those
            // not named in the exclusion list, so a new enum constant becomes an option unless it
            // is added there.
            ComponentType[] values = enumClass.getEnumConstants();
            for (ComponentType em: values) {
                //排除组件中的非逻辑字段组件
                if ((em != ComponentType.SubLayout
                        && em != ComponentType.Frame
                        && em != ComponentType.HandwritingSignature
                        && em != ComponentType.DividingLine
                        && em != ComponentType.MobileInteraction
                        && em != ComponentType.Reserve
                        && em != ComponentType.Container
                        && em != ComponentType.ColumnPanel
                        && em != ComponentType.MultiColumn
                        && em != ComponentType.tabpanel
                        && em != ComponentType.DataTable
                        && em != ComponentType.Paragraph
                        && em != ComponentType.BarComponent
                        && em != ComponentType.PieComponent
                        && em != ComponentType.ChartComponent
                        && em != ComponentType.TableStatComponent
                        && em != ComponentType.NumberStatComponent
                        && em != ComponentType.TableComponent
                        && em != ComponentType.Monitor
                        && em != ComponentType.TableLayout
                        && em != ComponentType.TdLayout
                        && em != ComponentType.TabControl
                        && em != ComponentType.TbLayout
                        && em != ComponentType.Fold
                        && em != ComponentType.SubTableControl
                        && em != ComponentType.SliderComponent
                        && em != ComponentType.Button)) {
                    // The value is what the multi-select sends back and what builderSearchParam
                    // copies into componentKeyList, so it must stay em.name().
                    add(new WeaSearchConditionOption(em.name(), em.getDescription(true)));
                }
            }
        }
    };

    @Autowired
    FormIndexManageService formIndexManageService;

    /**
     * Static dialog setup that ignores params: 20 rows per page, advanced search on, and the
     * quick-search box named names, which is the key builderSearchParam reads from
     * quickSearchDatas.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<String, Object> browserTablePropsMap = new HashMap<>(10);
        browserTablePropsMap.put("pageSize", 20);
        bean.setBrowserTableProps(browserTablePropsMap);
        bean.setHasAdvanceSearch(true);
        bean.setQuickSearchName("names");
        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(14848, "请输入名称"));
        Map<String, Object> dialogProps = new HashMap<>(10);
        dialogProps.put("title", SystemEnv.getHtmlLabelName(14436, "表单字段"));
        dialogProps.put("icon", "Icon-Table-layout-o");
        dialogProps.put("width", 750);
        bean.setBrowserDialogProps(dialogProps);
        return bean;
    }

    /**
     * Returns an empty map, with no columns and no data, when paramExecp rejects the request.
     * Otherwise it pages with the DTO's pageNo and pageSize, which default to 1 and 20 when
     * current and pageSize are absent. It shows three columns whose keys name, columnName and desc
     * are among the keys of BROWSER_COLUMN_KEY_VALUE.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // The user is read before validation and passed through to the manage service together
        // with the DTO.
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
        Map<String, Object> resultMap = new HashMap<>(10);
        if (paramExecp(params)) return resultMap;
        // 构建参数
        FormIndexFieldColumnDto drivenParams = this.buildParam(params);
        Page<FormIndexFieldColumn> columnPage = this.pageFormDrivingColumns(drivenParams, currentUser, new Page<>(drivenParams.getPageNo(), drivenParams.getPageSize()));

        List<WeaTableColumn> weaTableColumns = new ArrayList<>();
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(18298, "字段名称"), "name"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(120551, "数据库字段名称"), "columnName"));
        weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(13058, "字段类型"), "desc"));
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());

        // 转换返回值的格式
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, FormIndexManageUtil.convertResultData(columnPage.getResult(), BROWSER_COLUMN_KEY_VALUE));
        return resultMap;
    }

    /**
     * Autocomplete always asks for page 1 with 20 rows, whatever current and pageSize say, and
     * marks the DTO with interfaceType complete. It returns only data, with no column list or data
     * type.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
        Map<String, Object> resultMap = new HashMap<>(10);
        if (paramExecp(params)) return resultMap;
        // 构建参数
        FormIndexFieldColumnDto drivenParams = this.buildParam(params);
        drivenParams.setInterfaceType("complete");
        Page<FormIndexFieldColumn> columnPage = this.pageFormDrivingColumns(drivenParams, currentUser, new Page<>(1, 20));
        // 转换返回值的格式
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, FormIndexManageUtil.convertResultData(columnPage.getResult(), BROWSER_COLUMN_KEY_VALUE));
        return resultMap;
    }

    /**
     * Runs buildParam without paramExecp, so the request must already hold numeric formId and
     * formTableId; otherwise parsing throws NumberFormatException instead of giving an empty
     * result. interfaceType total marks this call to the service.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
        // 构建参数
        FormIndexFieldColumnDto drivenParams = this.buildParam(params);
        drivenParams.setInterfaceType("total");
        Page<FormIndexFieldColumn> columnPage = this.pageFormDrivingColumns(drivenParams, currentUser, new Page<>(1, 20));
        // totalCount is a long, and intValue keeps only its low 32 bits, so a count above
        // Integer.MAX_VALUE would not come back intact.
        return Long.valueOf(columnPage.getTotalCount()).intValue();
    }

    /**
     * Ignores params and returns only the display template for chosen items.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<>(10);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, this.getDataTemplate());
        return resultMap;
    }

    /**
     * Builds three filters keyed name, columnName and columnType, each in its own layout row. The
     * two text inputs cap input at 200 characters. The type select offers COLUMNTYPE_OPTIONS and
     * allows several picks, which builderSearchParam reads back as a list.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition("form_dataDrivenColumnForPhysical");
        weaSearchCondition.setGroups(new ArrayList<>());
        weaSearchCondition.setConditionId("2");
        // The groups list and items map are created here because the put calls below go through
        // getItems().
        weaSearchCondition.setItems(new HashMap<>(10));

       // 字段名称
        WeaSearchConditionItem nameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        nameItem.setMaxLength("200");
        nameItem.setPlaceholder(SystemEnv.getHtmlLabelName(14848, "请输入名称"));
        weaSearchCondition.getItems().put("name", nameItem);

        // 数据库字段名称
        WeaSearchConditionItem columnnameItem = new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT);
        columnnameItem.setMaxLength("200");
        columnnameItem.setPlaceholder(SystemEnv.getHtmlLabelName(248853, "请输入数据库字段名"));
        weaSearchCondition.getItems().put("columnName", columnnameItem);

        // 字段类型
        WeaSearchConditionItem columnTypeItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT, COLUMNTYPE_OPTIONS);
        columnTypeItem.setMultiple(true);//设置多选
        weaSearchCondition.getItems().put("columnType", columnTypeItem);

        // The layout list must exist before the add calls below, since each row is appended
        // through getLayout().
        weaSearchCondition.setLayout(new ArrayList<>());

        // Each layout row names one domain key and points at the item of the same key in the items
        // map above.
        List<WeaSearchConditionLayout> nameLayout = FormUtils.newArrayList(new WeaSearchConditionLayout[]{
                new WeaSearchConditionLayout("names",
                        SystemEnv.getHtmlLabelName(18298, "字段名称"), new String[]{"name"})});
        weaSearchCondition.getLayout().add(nameLayout);

        List<WeaSearchConditionLayout> columnnameLayout = FormUtils.newArrayList(new WeaSearchConditionLayout[]{
                new WeaSearchConditionLayout("columnNames",
                        SystemEnv.getHtmlLabelName(248854, "数据库字段名"), new String[]{"columnName"})});
        weaSearchCondition.getLayout().add(columnnameLayout);

        List<WeaSearchConditionLayout> columntypeLayout = FormUtils.newArrayList(new WeaSearchConditionLayout[]{
                new WeaSearchConditionLayout("columnTypes",
                        SystemEnv.getHtmlLabelName(248852, "字段类型"), new String[]{"columnType"})});
        weaSearchCondition.getLayout().add(columntypeLayout);
        return weaSearchCondition;
    }

    /**
     * 请求公共表单驱动字段
     */
    private Page<FormIndexFieldColumn> pageFormDrivingColumns(FormIndexFieldColumnDto drivenParams, SimpleEmployee employee, Page<FormIndexFieldColumn> columnPage) {
        // Thin delegate: the Page passed in carries the page number and size, and the returned
        // Page supplies both the rows and totalCount to the callers.
        return formIndexManageService.pageCommonFormDrivenColumn(drivenParams, employee, columnPage);
    }

    /**
     * Template shaped as default → {theme: col1_row2, dataKeys: [name]}, so only the name key is
     * listed as a data key.
     */
    private Map<String, Object> getDataTemplate() {
        HashMap<String,Object> defaultMap = new HashMap<>(5);
        HashMap<String, Object> basemap = new HashMap<>(5);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        basemap.put("default", defaultMap);

        return basemap;
    }

    /**
     * 参数校验，参数缺失或不合法时返回true
     */
    private boolean paramExecp(Map<String, Object> params) {
        // Rejects null params, a formId or formTableId that is absent or not all digits, and an
        // absent module; the value of module is not checked. Values are turned to text first, so a
        // null value becomes "null" and fails, "12" passes, and "-12" or "1.5" fail.
        if (params == null) return true;
        if (!params.containsKey("formId") ||
                !StringUtils.isNumeric(params.get("formId")+"")) {
            return true;
        }
        if (!params.containsKey("formTableId") ||
                !StringUtils.isNumeric(params.get("formTableId")+"")) {
            return true;
        }
        if (!params.containsKey("module") ) {
            return true;
        }
        return false;
    }

    /**
     * 根据快速搜索、搜索值或高级搜索条件设置查询参数
     */
    private FormIndexFieldColumnDto builderSearchParam(Map<String, Object> param, FormIndexFieldColumnDto drivenParam) {
        // Sources are tried in order and only the first one present applies: a non-empty
        // quickSearchDatas, then searchValue, then a formDatas map. With quickSearchDatas {names:
        // "age"} the field name becomes age, and a non-empty map without names sets it to an empty
        // string.
        Map quickSearchMap = param.containsKey("quickSearchDatas") ? (Map) param.get("quickSearchDatas") : null;
        if(MapUtils.isNotEmpty(quickSearchMap)){
            drivenParam.setFieldName(quickSearchMap.containsKey("names") ? (String.valueOf(quickSearchMap.get("names"))) : "");
        }else if(param.containsKey("searchValue")){
            // Reached only when quickSearchDatas is absent or empty.
            drivenParam.setFieldName(param.containsKey("searchValue") ? (param.get("searchValue") + "") : "");
        }else if(param.containsKey("formDatas") && param.get("formDatas") instanceof Map){
            Map<String, Object> formDataParam = (Map<String, Object>) param.get("formDatas");
            // The form data is serialized and parsed back with fastjson to get a typed view. Only
            // the first entry of each list is used, and each filter is set only when its list is
            // non-empty.
            FormIndexAdvSearchParamForPhysical advSearchParam = JSON.parseObject(JSON.toJSONString(formDataParam), FormIndexAdvSearchParamForPhysical.class);
            if(CollectionUtils.isNotEmpty(advSearchParam.getNames())){
                drivenParam.setFieldName((String) advSearchParam.getNames().get(0).get("name"));
            }
            if(CollectionUtils.isNotEmpty(advSearchParam.getColumnNames())){
                drivenParam.setColumnName((String) advSearchParam.getColumnNames().get(0).get("columnName"));
            }
            if(CollectionUtils.isNotEmpty(advSearchParam.getColumnTypes())){
                // This replaces the componentKeyList set in buildParam because builderSearchParam
                // runs after every setter there, so the picked types override the request's
                // componentKeyList or componentKeys.
                drivenParam.setComponentKeyList((List<String>)advSearchParam.getColumnTypes().get(0).get("columnType"));
            }
        }
        return drivenParam;
    }

    /**
     * 构建参数
     */
    private FormIndexFieldColumnDto buildParam(Map<String, Object> params) {
        // 表单id
        Long formId = params.containsKey("formId") ? Long.valueOf(params.get("formId")+"") : null;
        // 表单表id
        Long formTableId = params.containsKey("formTableId") ? Long.valueOf(params.get("formTableId")+"") : null;
        // 模块类型
        String module = params.containsKey("module") ? params.get("module")+"" : "invalid";
        //驱动关系
        String refId = params.containsKey("refId") ? (params.get("refId")+"") : null;
        //自定义参数
        Map<String,Object> customParam = params.containsKey("customParam") ? (Map<String,Object>)params.get("customParam") : null;
        //字段类型(main:主表,subForm:明细表)
        String fieldType = params.containsKey("fieldType") ? (params.get("fieldType")+"") : "";
        //子表id(明细表id)
        Long subFormId = params.containsKey("subFormId") ? Long.parseLong(params.get("subFormId")+"") : 0L;
        //明细表分组ID
        String groupId = params.containsKey("groupId") ? params.get("groupId")+"" : null;
        //页数
        int pageNo = params.containsKey("current") ? Integer.parseInt(params.get("current")+"") : 1;
        //每页显示条数
        int pageSize = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")+"") : 20;
        //字段组件key
        List<String> componentKeys = params.containsKey("componentKeys") ? (List<String>)params.get("componentKeys") : new ArrayList<String>();
        //字段组件key
        List<String> componentKeyList = params.containsKey("componentKeyList") ? (List<String>)params.get("componentKeyList") : new ArrayList<String>();
        //排除的组件key
        List<String> notComponentKeyList = params.containsKey("notComponentKeyList") ? (List<String>)params.get("notComponentKeyList") : new ArrayList<String>();
        //是否选项模板专用
        Boolean optionTemp = params.containsKey("optionTemp") ? Boolean.parseBoolean((params.get("optionTemp")+"")) : false;
        //是否可创建tab页
        boolean openTab = params.containsKey("openTab") ? (boolean)params.get("openTab") : false;
        //联动字段分组
        List<FdLinkageColumnGroup> groupList = params.containsKey("groupList") ? (List<FdLinkageColumnGroup>)params.get("groupList") : null;
        //事件类型
        String eventType = params.containsKey("eventType") ? (params.get("eventType")+"") : null;
        //业务场景
        String scenarioType = params.containsKey("scenarioType") ? (params.get("scenarioType")+"") : null;
        //业务键值
        List<String> businessValueKeys = params.containsKey("businessValueKeys") ? (List<String>)params.get("businessValueKeys") : null;

        // fieldType picks the sub-form id: main gives null, subForm keeps the parsed subFormId,
        // and any other value, including the empty default, gives 0. For example, with subFormId
        // "15", fieldType subForm yields 15 while fieldType "" yields 0.
        subFormId = ("main".equals(fieldType) ? null : (Long.valueOf("subForm".equals(fieldType)?subFormId : 0)));
        // makeComplexField and optionTemp parse their text form, so both "true" and Boolean true
        // work. openTab, needEncryptionFilter and needSubInMain are cast straight to boolean and
        // must arrive as Boolean objects.
        Boolean makeComplexField = params.containsKey("makeComplexField") ? Boolean.parseBoolean(params.get("makeComplexField")+"") : false;
        //是否需要加密过滤
        boolean needEncryptionFilter = params.containsKey("needEncryptionFilter") ? (boolean)params.get("needEncryptionFilter") : false;
        //附表id集合
        List<Long> subFormIds = params.containsKey("subFormIdList") ? (List<Long>)params.get("subFormIdList") : new ArrayList<>();
        boolean needSubInMain = params.containsKey("needSubInMain") ? (boolean)params.get("needSubInMain") : false;
        // 入参
        FormIndexFieldColumnDto drivenParam = new FormIndexFieldColumnDto();
        // formId and formTableId can be null here only when the caller skipped paramExecp and the
        // keys are absent.
        drivenParam.setFormId(formId);
        drivenParam.setFormTableId(formTableId);
        drivenParam.setModule(module);
        drivenParam.setRefId(refId);
        drivenParam.setCustomParam(customParam);
        drivenParam.setSubFormId(subFormId);
        drivenParam.setGroupId(groupId);
        drivenParam.setPageNo(pageNo);
        drivenParam.setPageSize(pageSize);
        drivenParam.setEventType(eventType);
        drivenParam.setScenarioType(scenarioType);
        drivenParam.setBusinessValueKeys(businessValueKeys);
        // componentKeyList wins whenever its key is present, even as an empty list, and
        // componentKeys is used only when componentKeyList is absent.
        drivenParam.setComponentKeyList(params.containsKey("componentKeyList") ? componentKeyList : componentKeys);
        drivenParam.setNotComponentKeyList(notComponentKeyList);
        drivenParam.setMakeComplexField(makeComplexField);
        drivenParam.setOptionTemp(optionTemp);
        drivenParam.setSubFormIds(subFormIds);
        drivenParam.setNeedSubInMain(needSubInMain);
        // needComplexField stays three-valued: null when the key is absent or its value is null,
        // else the parsed boolean, so "not given" stays distinct from false. settingRelationDir on
        // the next line collapses both cases to false.
        drivenParam.setNeedComplexField((params.containsKey("needComplexField") && params.get("needComplexField")!=null) ? Boolean.parseBoolean(params.get("needComplexField").toString()) : null);
        drivenParam.setSettingRelationDir(params.containsKey("settingRelationDir") && params.get("settingRelationDir")!=null && Boolean.parseBoolean(params.get("settingRelationDir").toString()));
        drivenParam.setGroupList(groupList);
        drivenParam.setOpenTab(openTab);
        drivenParam.setFieldType(fieldType);
        drivenParam.setNeedEncryptionFilter(needEncryptionFilter);
        // Search terms are applied last so they can override values set above, such as
        // componentKeyList.
        return this.builderSearchParam(params, drivenParam);
    }
}
