package com.zalmevel.common.form.stat.filter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeStatAssistService;
import com.zalmevel.common.form.browser.BrowserService;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.browser.WeaBrowserUtils;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.i18n.FormFieldI18nDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.data.FormDataStatUtils;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.NumberContent;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单过滤实现类
 */
@Service
public class FilterFormDataServiceImpl implements FilterFormDataService {

    protected static final Logger logger = LoggerFactory.getLogger(FilterFormDataServiceImpl.class);

    /**
     * Factory for module-specific form services. Every use here passes a module name string and
     * calls the returned service for layout details, fields, field maps and options.
     */
    @Autowired
    private FreeFormAssistService freeFormAssistService;
    /**
     * Builds a module-specific stat service, used only in findFilterCustomerData to load the
     * current record's target id and creator.
     */
    @Autowired
    private FreeStatAssistService freeStatAssistService;
    /**
     * Turns the raw request map and employee into the FormParam that carries module, form id,
     * layout id, field id, data id and the current record's data details.
     */
    @Autowired
    private BrowserService browserService;
    /**
     * Supplies the component category map that FilterFormDataUtils.buildFormDataDetailMap needs to
     * build variableMap in findFilterParams.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;
    /**
     * Used only by findColumnFieldList to check whether the target form of a ProductionComponent
     * is a new form, which decides whether default columns are added.
     */
    @Resource
    private FormService formService;
    /**
     * Maps a field id to its physical table column, so findOrderFormDataParam can sort by the real
     * column name.
     */
    @Resource
    private FormTableFieldService formTableFieldService;

    /**
     * Returns null for a null employee, but returns an empty FilterFormDataSearchParam when no
     * module can be resolved or the layout detail is empty. Callers must handle both outcomes.
     */
    @Override
    public FilterFormDataSearchParam findFilterFormDataSearchParam(Map<String, Object> param, SimpleEmployee employee) {
        if (employee == null) {
            return null;
        }
        // buildEmployee copies a fixed set of fields into a new SimpleEmployee. Everything below
        // uses that copy, so fields it does not copy are unset for the downstream services.
        employee = buildEmployee(employee);
        logger.info("findFilterFormDataSearchParam===> param ==> " + param.toString());
        FilterFormDataSearchParam filterFormDataSearchParam = new FilterFormDataSearchParam();
        FormParam formParam = browserService.initFormParam(param, employee);
        // The early return gives an object with no target form id, no conditions and no field ids,
        // not null.
        if (formParam == null || formParam.getModule() == null) {
            return filterFormDataSearchParam;
        }
        filterFormDataSearchParam.setFormParam(formParam);
        // The target form is the form that hosts the component. formId, set later by findFormId,
        // is the source form whose data is searched. Both values are kept because localization and
        // the ProductionComponent check use different ones.
        filterFormDataSearchParam.setTargetFormId(formParam.getFormId());
        filterFormDataSearchParam.setEmployeeId(employee.getId());
        logger.info("module ++++" + formParam.getModule().toString());
        logger.info("fieldId ====>" + formParam.getFieldId());
        logger.info("layoutId ====>" + formParam.getLayoutId());
        // The layout detail is fetched through the host module's service by layout id and field
        // id. Its JSON keys (formEntity, sformId, componentKey, smodule, filterParams,
        // columnFields, orderContent, fieldIds and others) drive every step below.
        String layoutDetail = freeFormAssistService.buildFreeFormService(formParam.getModule().toString()).getFieldLayoutDetail(formParam.getLayoutId(), formParam.getFieldId(), employee);
        logger.info("layoutDetail ==== > " + layoutDetail);
        // With an empty layout detail nothing else is filled. The main/sub split and fieldIds stay
        // unset too, even if advanced-search data was sent.
        if (StringUtils.isNotEmpty(layoutDetail)) {
            JSONObject layoutDetailObj = JSONObject.parseObject(layoutDetail);
            // Advanced search reads only the request map. It runs before findFilterParams so that
            // user-entered conditions come first in filterFormDataList, and the layout's
            // configured conditions are appended after them.
            findAdvanceSearch(filterFormDataSearchParam, param);
            if (layoutDetailObj != null) {
                // Sets formId and moduleLinkId. Its formId also decides whether the localization
                // block below runs.
                findFormId(filterFormDataSearchParam, layoutDetailObj);
                filterFormDataSearchParam.setComponentKey(layoutDetailObj.getString("componentKey"));
                // The module whose data is searched comes from the component key, not from the
                // host module in formParam.
                ModuleSource module = FreeFormUtil.getModuleSourceByComponentKey(filterFormDataSearchParam.getComponentKey());
                // A SubTableControl does not tell by its key which module holds its rows, so the
                // layout's smodule value chooses one of three module keys. An unrecognized or
                // blank smodule keeps the module derived from the component key. findFilterParams
                // repeats the same mapping for its fixed-condition configs.
                if (ComponentType.SubTableControl.toString().equalsIgnoreCase(filterFormDataSearchParam.getComponentKey()) && layoutDetailObj.containsKey("smodule")) {
                    String sModule = layoutDetailObj.getString("smodule");
                    if (StringUtils.isNotBlank(sModule)) {
                        if ("biaoge".equalsIgnoreCase(sModule)) {
                            module = FreeFormUtil.getModuleSourceByComponentKey("FormComponent");
                        } else if ("workflow".equalsIgnoreCase(sModule)) {
                            module = FreeFormUtil.getModuleSourceByComponentKey("Workflow");
                        } else if ("task".equalsIgnoreCase(sModule)) {
                            module = FreeFormUtil.getModuleSourceByComponentKey("Task");
                        }
                    }
                }
                // Without a resolvable module the method returns before conditions, columns and
                // ordering are built. It also skips the main/sub split and the fieldIds step.
                if (module == null) {
                    return filterFormDataSearchParam;
                }
                filterFormDataSearchParam.setModel(module);
                // The data-filter flag gates both the conditions and the display columns. When it
                // is false, columnFields stays unset and the localization step leaves only the
                // card fields to retitle.
                if (formParam.getDataFilter()) {
                    findFilterParams(filterFormDataSearchParam, layoutDetailObj, formParam, module, employee);
                    filterFormDataSearchParam.setColumnFields(findColumnFieldList(filterFormDataSearchParam, layoutDetailObj));
                }
                // Ordering and the all-data flag are set whether or not data filtering is on.
                filterFormDataSearchParam.setOrderFormDataList(findOrderFormDataParam(layoutDetailObj, employee));
                filterFormDataSearchParam.setIsAllData(isAllFormData(layoutDetailObj));
                // Card fields are read only for ebuilderform. For other modules cardFieldIds stays
                // unset.
                if (module == ModuleSource.ebuilderform) {
                    filterFormDataSearchParam.setCardFieldIds(findFieldIdsList(layoutDetailObj));
                }

                //对显示列，卡片列名称进行国际化处理
                try {
                    // The localization step is wrapped in its own try, so a failure here keeps all
                    // the settings already built and only leaves titles unlocalized.
                    Long sourceFormId = filterFormDataSearchParam.getFormId();
                    if (filterFormDataSearchParam.getFormId() != null) {
                        logger.info("控件所属模块的module===" + module.toString());
                        // For ebuilder and ebuilderform the stored formId is passed as a target id
                        // to queryFormByModuleAndTargetId, and the id of the Form it finds is used
                        // to list fields. If no Form is found, the original id is used unchanged.
                        if (module == ModuleSource.ebuilder || module == ModuleSource.ebuilderform) {
                            Form formEb = freeFormAssistService.buildFreeFormService(module.toString()).queryFormByModuleAndTargetId(ModuleSource.ebuilder, sourceFormId, employee);
                            if (formEb != null) {
                                sourceFormId = formEb.getId();
                            }
                        }
                        // Fields are listed with their i18n titles. The map built next is keyed by
                        // the field id as a string, so it can be matched against FieldColumn
                        // dataIndex values.
                        List<FormFieldI18nDto> formFieldI18nDtoList = freeFormAssistService.buildFreeFormService(module.toString()).listAllFormFieldByFormIdWithI18n(sourceFormId, null, employee);
                        //fieldId和国际化名称的对应关系
                        Map<String, String> i18TitleMap = new HashMap<String, String>(16);
                        // An empty or null field list means no title is changed, neither for
                        // columns nor for card fields.
                        if (formFieldI18nDtoList != null && formFieldI18nDtoList.size() > 0) {
                            for (FormFieldI18nDto formFieldI18nDto : formFieldI18nDtoList) {
                                logger.info("formFieldI18nDto.getTitleI18n()===" + formFieldI18nDto.getTitleI18n());
                                logger.info("formFieldI18nDto.getTitle()===" + formFieldI18nDto.getTitle());
                                // A field with no i18n title falls back to its plain title, so
                                // every listed field gets an entry.
                                if (formFieldI18nDto.getTitleI18n() == null) {
                                    logger.info("formFieldI18nDto.getTitleI18n()===" + formFieldI18nDto.getTitleI18n());
                                    i18TitleMap.put(formFieldI18nDto.getId().toString(), formFieldI18nDto.getTitle());
                                } else {
                                    i18TitleMap.put(formFieldI18nDto.getId().toString(), formFieldI18nDto.getTitleI18n());
                                }
                                // Child fields are flattened one level into the same map. A child
                                // whose id equals another entry's id overwrites that entry,
                                // because later puts win.
                                if (formFieldI18nDto.getChild() != null && formFieldI18nDto.getChild().size() > 0) {
                                    List<FormFieldI18nDto> childList = formFieldI18nDto.getChild();
                                    for (FormFieldI18nDto child : childList) {
                                        if (child.getTitleI18n() == null) {
                                            logger.info("child.getTitleI18n()===" + child.getTitleI18n());
                                            i18TitleMap.put(child.getId().toString(), child.getTitle());
                                        } else {
                                            i18TitleMap.put(child.getId().toString(), child.getTitleI18n());
                                        }
                                    }
                                }
                            }

                            // Only columns whose dataIndex is a field id in the map are retitled.
                            // Default and fixed columns such as "name" or keyMap-mapped ids keep
                            // the titles they were given.
                            if (filterFormDataSearchParam.getColumnFields() != null && filterFormDataSearchParam.getColumnFields().size() > 0) {
                                List<FieldColumn> columnFieldList = filterFormDataSearchParam.getColumnFields();
                                for (FieldColumn fieldColumn : columnFieldList) {
                                    if (i18TitleMap.containsKey(fieldColumn.getDataIndex())) {
                                        logger.info("fieldColumn.getDataIndex()===" + fieldColumn.getDataIndex());
                                        fieldColumn.setTitle(i18TitleMap.get(fieldColumn.getDataIndex()));
                                    }
                                }
                                filterFormDataSearchParam.setColumnFields(columnFieldList);
                            }
                            // Card fields are retitled the same way. Their ids come from the part
                            // of each "id_title" entry before the first underscore.
                            if (filterFormDataSearchParam.getCardFieldIds() != null && filterFormDataSearchParam.getCardFieldIds().size() > 0) {
                                List<FieldColumn> cardFieldList = filterFormDataSearchParam.getCardFieldIds();
                                for (FieldColumn cardFieldColumn : cardFieldList) {
                                    if (i18TitleMap.containsKey(cardFieldColumn.getDataIndex())) {
                                        cardFieldColumn.setTitle(i18TitleMap.get(cardFieldColumn.getDataIndex()));
                                    }
                                }
                                filterFormDataSearchParam.setCardFieldIds(cardFieldList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in localization is only logged. The method still goes on to
                    // split conditions and compute fieldIds.
                    logger.error("对显示列 和卡片列名称国际化处理异常{}", e.getMessage(), e);
                }
            }
            // The main/sub split is taken from the combined list of advanced-search and configured
            // conditions. It also runs when the layout JSON parsed to null, in which case it sees
            // only advanced-search entries.
            filterFormDataSearchParam.setMainFilterFormDataList(FormDataStatUtils.buildMainFilterFormDataParam(filterFormDataSearchParam.getFilterFormDataList()));
            filterFormDataSearchParam.setSubFilterFormDataList(FormDataStatUtils.buildSubFilterFormDataParam(filterFormDataSearchParam.getFilterFormDataList()));
            // 基础表查询需要的参数
            Set<String> fieldIds = FormDataStatUtils.buildSearchFieldIds(filterFormDataSearchParam.getFilterFormDataList(), filterFormDataSearchParam.getOrderFormDataList());
            // The Set holds the fields to query: those named in conditions and ordering plus any
            // ids already on the object. Duplicates collapse, and the existing ids are merged in
            // rather than replaced.
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getFieldIds())) {
                fieldIds.addAll(filterFormDataSearchParam.getFieldIds());
            }
            filterFormDataSearchParam.setFieldIds(fieldIds);
        }
        return filterFormDataSearchParam;
    }

    /**
     * 获取关联表单id
     *
     * @param controlId
     */
    @Override
    public String findRelateFormId(String controlId, ModuleSource module, SimpleEmployee employee) {
        // The layout detail is looked up by field id alone (layout id null). When a layout exists
        // but lacks sformId, the method returns null and does not fall back to the field's
        // otherProperties. That fallback is used only when the layout detail is empty.
        String layoutDetail = freeFormAssistService.buildFreeFormService(module.toString()).getFieldLayoutDetail(null, FreeFormUtil.parseLong(controlId), employee);
        logger.info("findRelateFormId layoutDetail == > {}", layoutDetail);
        if (StringUtils.isNotEmpty(layoutDetail)) {
            JSONObject layoutDetailObj = JSONObject.parseObject(layoutDetail);
            if (layoutDetailObj != null && layoutDetailObj.containsKey("sformId")) {
                return layoutDetailObj.getString("sformId");
            }
        } else {
            // Fallback path: sformId is read from the JSON in the form field's otherProperties. A
            // missing field or empty properties gives null.
            FormField formField = freeFormAssistService.buildFreeFormService(module.toString()).getFormFieldById(FreeFormUtil.parseLong(controlId), employee);
            if (formField != null && StringUtils.isNotEmpty(formField.getOtherProperties())) {
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                if (jsonObject.containsKey("sformId")) {
                    return jsonObject.getString("sformId");
                }
            }
        }
        return null;
    }

    /**
     * Lighter variant that fills only the target form id, the source formId from sformId and the
     * isAddForRelation flag. Unlike the full builder, it returns null, not an empty object, when
     * no FormParam or module is resolved.
     */
    @Override
    public FilterFormDataSearchParam findSimpleFilterFormDataSearchParam(Map<String, Object> param, SimpleEmployee employee) {
        if (employee == null) {
            return null;
        }
        employee = buildEmployee(employee);
        FormParam formParam = browserService.initFormParam(param, employee);
        if (formParam == null || formParam.getModule() == null) {
            return null;
        }
        FilterFormDataSearchParam filterFormDataSearchParam = new FilterFormDataSearchParam();
        filterFormDataSearchParam.setTargetFormId(formParam.getFormId());
        String layoutDetail = freeFormAssistService.buildFreeFormService(formParam.getModule().toString()).getFieldLayoutDetail(formParam.getLayoutId(), formParam.getFieldId(), employee);
        logger.info(layoutDetail);
        if (StringUtils.isNotEmpty(layoutDetail)) {
            JSONObject layoutDetailObj = JSONObject.parseObject(layoutDetail);
            if (layoutDetailObj != null) {
                if (layoutDetailObj.containsKey("sformId")) {
                    String sformId = layoutDetailObj.getString("sformId");
                    if (StringUtils.isNotEmpty(sformId)) {
                        // sformId must be numeric. Long.parseLong throws NumberFormatException
                        // otherwise, and the exception propagates out of this method.
                        filterFormDataSearchParam.setFormId(Long.parseLong(sformId));
                    }
                }
                if (layoutDetailObj.containsKey("isAddForRelation")) {
                    filterFormDataSearchParam.setAddForRelation(layoutDetailObj.getBoolean("isAddForRelation"));
                }
            }
        }
        return filterFormDataSearchParam;
    }


    /**
     * Copies id, user id, username, pinyin, IM ids, tenant key, department, admin flags and
     * modules into a new SimpleEmployee. Any other property of the source stays at its default on
     * the copy. Null input gives null.
     */
    private SimpleEmployee buildEmployee(SimpleEmployee se) {
        if (se == null) {
            return null;
        }
        SimpleEmployee user = new SimpleEmployee();
        user.setId(se.getId());
        user.setUserId(se.getUserId());
        user.setUsername(se.getUsername());
        user.setPinyin(se.getPinyin());
        user.setImUid(se.getImUid());
        user.setImCid(se.getImCid());
        user.setTenantKey(se.getTenantKey());
        user.setDepartment(se.getDepartment());
        user.setAdmin(se.isAdmin());
        user.setModuleAdmin(se.isModuleAdmin());
        user.setModules(se.getModules());
        return user;
    }

    /**
     * 查找formId
     *
     * @param filterFormDataSearchParam
     * @param jsonObject
     */
    private void findFormId(FilterFormDataSearchParam filterFormDataSearchParam, JSONObject jsonObject) {
        // formEntity.formId takes priority over the top-level sformId, and moduleLinkId comes from
        // formLinkId or else id. Example: {"formEntity":{"formId":"12","id":"5"},"sformId":"30"}
        // gives formId 12 and moduleLinkId 5. The final setFormId always runs, so with no source
        // the formId is overwritten with null.
        Long sFormId = null;
        if (jsonObject.containsKey("formEntity")) {
            JSONObject formEntityObj = jsonObject.getJSONObject("formEntity");
            if (formEntityObj != null) {
                if (formEntityObj.containsKey("formId")) {
                    String tempFormId = formEntityObj.getString("formId");
                    if (StringUtils.isNotEmpty(tempFormId)) {
                        sFormId = Long.parseLong(tempFormId);
                    }
                }
                String tempId = null;
                // formLinkId wins whenever the key exists, even with an empty value. In that case
                // id is not consulted and moduleLinkId stays unset.
                if (formEntityObj.containsKey("formLinkId")) {
                    tempId = formEntityObj.getString("formLinkId");
                } else if (formEntityObj.containsKey("id")) {
                    tempId = formEntityObj.getString("id");
                }
                if (StringUtils.isNotEmpty(tempId)) {
                    filterFormDataSearchParam.setModuleLinkId(Long.parseLong(tempId));
                }
            }
        }
        // The top-level sformId is consulted only when formEntity gave no usable formId.
        if (sFormId == null && jsonObject.containsKey("sformId")) {
            String formId = jsonObject.getString("sformId");
            if (StringUtils.isNotEmpty(formId)) {
                sFormId = Long.parseLong(formId);
            }
        }
        filterFormDataSearchParam.setFormId(sFormId);
    }


    /**
     * 排序条件
     *
     * @param layoutDetailObj
     * @param employee
     * @return
     */
    private List<FilterFormDataParam> findOrderFormDataParam(JSONObject layoutDetailObj, SimpleEmployee employee) {
        // Produces at most one ordering entry. The list is empty when orderContent is missing or
        // empty, or when it yields two characters or fewer.
        List<FilterFormDataParam> orderFormDataList = new ArrayList<>();
        if (layoutDetailObj.containsKey("orderContent")) {
            String orderContent = layoutDetailObj.getString("orderContent");
            if (StringUtils.isNotEmpty(orderContent)) {
                JSONObject orderContentObj = JSONObject.parseObject(orderContent);
                String orderFormStr = "";
                // "property" and "direction" are joined with a space, for example "name desc". The
                // "content" key is used only when either of the two is absent.
                if (orderContentObj.containsKey("property") && orderContentObj.containsKey("direction")) {
                    orderFormStr = orderContentObj.getString("property") + " " + orderContentObj.getString("direction");
                } else if (orderContentObj.containsKey("content")) {
                    orderFormStr = orderContentObj.getString("content");
                }
                // Strings of length two or less are dropped, so an empty or very short value adds
                // no ordering.
                if (StringUtils.isNotEmpty(orderFormStr) && orderFormStr.length() > 2) {
                    FilterFormDataParam filterFormData = new FilterFormDataParam();
                    filterFormData.setContent(orderFormStr);
                    if (orderContentObj.containsKey("fieldId")) {
                        String fieldId = orderContentObj.getString("fieldId");
                        if (StringUtils.isNotEmpty(fieldId)) {
                            filterFormData.setFieldId(fieldId);
                        }
                    }
                    if (orderContentObj.containsKey("comKey")) {
                        filterFormData.setComponentKey(orderContentObj.getString("comKey"));
                    }
                    // When the content is exactly "C_" plus the field id, compared
                    // case-insensitively, it is replaced with the field's physical column name.
                    // Example: fieldId "1001" with content "c_1001" becomes that column name, but
                    // "C_1001 desc" does not match and is kept as is.
                    if (StringUtils.isNotEmpty(filterFormData.getContent()) && StringUtils.isNotEmpty(filterFormData.getFieldId()) && filterFormData.getContent().equalsIgnoreCase("C_" + filterFormData.getFieldId())) {
                        FormTableField formTableField = formTableFieldService.getByFieldId(Long.valueOf(filterFormData.getFieldId()), employee);
                        if (formTableField != null && StringUtils.isNotEmpty(formTableField.getColumnName())) {
                            filterFormData.setContent(formTableField.getColumnName());
                        }
                    }
                    orderFormDataList.add(filterFormData);
                }
            }
        }
        return orderFormDataList;
    }


    /**
     * 是否是查询表单所有数据
     *
     * @param layoutDetailObj
     * @return
     */
    private boolean isAllFormData(JSONObject layoutDetailObj) {
        // isAllFormData takes priority over isAllCustomerData. With neither key, or a null layout,
        // the result is false.
        if (layoutDetailObj != null) {
            if (layoutDetailObj.containsKey("isAllFormData")) {
                return layoutDetailObj.getBoolean("isAllFormData");
            } else if (layoutDetailObj.containsKey("isAllCustomerData")) {
                return layoutDetailObj.getBoolean("isAllCustomerData");
            }
        }
        return false;
    }


    /**
     * 高级搜索条件 formDatas
     *
     * @param filterFormDataSearchParam
     * @param param
     */
    private void findAdvanceSearch(FilterFormDataSearchParam filterFormDataSearchParam, Map<String, Object> param) {
        // Reads request param formDatas.filterFormDatas and turns each element into a
        // FilterFormDataParam by reflectively calling toComponent(String) on a fresh instance. Any
        // exception is logged and ends the method; if that happens before the final set,
        // filterFormDataList is not updated.
        try {
            if (param != null && param.containsKey("formDatas")) {
                // The formDatas value is cast to a Map to wrap it in a JSONObject, and each array
                // element is wrapped the same way at the later cast.
                JSONObject formDatasObj = new JSONObject((Map) param.get("formDatas"));
                if (formDatasObj.containsKey("filterFormDatas")) {
                    JSONArray filterFormDataArray = formDatasObj.getJSONArray("filterFormDatas");
                    Class c = FilterFormDataParam.class;
                    List<FilterFormDataParam> filterFormDataList = filterFormDataSearchParam.getFilterFormDataList();
                    // An existing list is appended to rather than replaced. A new list is created
                    // only when none is set.
                    if (filterFormDataList == null) {
                        filterFormDataList = new ArrayList<>();
                    }
                    for (Object o : filterFormDataArray) {
                        Method method = c.getMethod("toComponent", String.class);
                        JSONObject tempObj = new JSONObject((Map) o);
                        FilterFormDataParam tempFilterFormData = (FilterFormDataParam) method.invoke(c.newInstance(), tempObj.toJSONString());
                        if (tempFilterFormData != null) {
                            String term = tempFilterFormData.getTerm();
                            String componentKey = tempFilterFormData.getComponentKey();
                            // Conditions with an empty term are dropped entirely. Otherwise the
                            // first branch whose test matches decides whether the condition is
                            // kept.
                            if (StringUtils.isNotEmpty(term)) {
                                // "null" and "notNull" terms need no value, so they are kept even
                                // with empty content.
                                if ("null".equalsIgnoreCase(term) || "notNull".equalsIgnoreCase(term)) {
                                    filterFormDataList.add(tempFilterFormData);
                                } else if (ComponentConfig.isNumberComponent(componentKey)) {
                                    NumberContent numberContent = tempFilterFormData.getNumberContent();
                                    if (numberContent != null && (StringUtils.isNotEmpty(numberContent.getMax()) || StringUtils.isNotEmpty(numberContent.getMin()))) {
                                        filterFormDataList.add(tempFilterFormData);
                                    }
                                } else if (ComponentConfig.isDateComponent(componentKey) && CollectionUtils.isNotEmpty(tempFilterFormData.getDateContent())) {
                                    filterFormDataList.add(tempFilterFormData);
                                } else if (CollectionUtils.isNotEmpty(tempFilterFormData.getRelateContent()) || StringUtils.isNotEmpty(tempFilterFormData.getContent())) {
                                    filterFormDataList.add(tempFilterFormData);
                                }
                            }
                        }
                    }
                    filterFormDataSearchParam.setFilterFormDataList(filterFormDataList);
                }
            }
        } catch (Exception e) {
            // Errors from reflection or the casts above are only logged, so a malformed advanced
            // search leaves the conditions built from the layout untouched.
            logger.error("error", e);
        }
    }

    /**
     * 查询最终的 fieldId
     *
     * @return
     */
    private List<FieldColumn> findFieldIdsList(JSONObject layoutDetailObj) {
        // Each entry "id_title" is split at the first underscore. Example: "1001_Amount_Total"
        // gives id "1001" and title "Amount_Total". Entries with no underscore, or with one at
        // position 0, are skipped.
        List<FieldColumn> fieldIds = new ArrayList<>();
        if (layoutDetailObj.containsKey("fieldIds")) {
            JSONArray fieldIdObjs = layoutDetailObj.getJSONArray("fieldIds");
            if (fieldIdObjs != null && fieldIdObjs.size() > 0) {
                for (Object fieldIdObj : fieldIdObjs) {
                    String columnField = fieldIdObj.toString();
                    if (columnField.indexOf("_") > 0) {
                        String id = columnField.substring(0, columnField.indexOf("_"));
                        String title = columnField.substring(columnField.indexOf("_") + 1);
                        fieldIds.add(new FieldColumn(id, title));
                    }
                }
            }
        }
        return fieldIds;
    }


    /**
     * 找到最终的展示列
     *
     * @return
     */
    private List<FieldColumn> findColumnFieldList(FilterFormDataSearchParam filterFormDataSearchParam, JSONObject layoutDetailObj) {
        // Starts from the default columns for the component key, then adds checked columns from
        // columnFields, or from selectColumn when columnFields is absent. Columns with numeric ids
        // are also collected as custom columns, which are stored on the param only when at least
        // one exists.
        List<FieldColumn> columnFieldList = new ArrayList<>();
        List<FieldColumn> customColumnFieldList = new ArrayList<>();
        // 加载默认fixed
        Map<String, List<FieldColumn>> defaultColumn = getDefaultColumn();
        if (defaultColumn.get(filterFormDataSearchParam.getComponentKey()) != null) {
            // For ProductionComponent the defaults are added only when a target form id is known
            // and the form is not reported as new. If checkNewForm throws, newFormCheck stays
            // false and the defaults are added.
            if ("ProductionComponent".equalsIgnoreCase(filterFormDataSearchParam.getComponentKey())) {
                // 产品应该先判断新老表单
                if (filterFormDataSearchParam.getTargetFormId() != null) {
                    boolean newFormCheck = false;
                    try {
                        // checkNewForm gets a throwaway employee holding only the id stored on the
                        // search param, not the full copied employee.
                        SimpleEmployee employee = new SimpleEmployee();
                        if (filterFormDataSearchParam.getEmployeeId() != null) {
                            employee.setId(filterFormDataSearchParam.getEmployeeId());
                        }
                        newFormCheck = formService.checkNewForm(filterFormDataSearchParam.getTargetFormId(), employee);
                    } catch (Exception e) {
                        logger.error("判断新老表单异常{}", e.getMessage(), e);
                    }
                    if (!newFormCheck) {
                        columnFieldList.addAll(defaultColumn.get(filterFormDataSearchParam.getComponentKey()));
                    }
                }
            } else {
                columnFieldList.addAll(defaultColumn.get(filterFormDataSearchParam.getComponentKey()));
            }
        }
        //其他控件的固定字段
        if (layoutDetailObj.containsKey("columnFields")) {
            JSONArray columnFieldObjs = layoutDetailObj.getJSONArray("columnFields");
            String id, title, checked, newColumnField;
            if (columnFieldObjs != null && columnFieldObjs.size() > 0) {
                Map<String, String> keyMap = WeaBrowserUtils.findFixedColumnByComponent(filterFormDataSearchParam.getComponentKey());
                for (Object columnFieldObj : columnFieldObjs) {
                    String columnField = columnFieldObj.toString();
                    if (columnField.indexOf("_") > 0) {
                        try {
                            id = columnField.substring(0, columnField.indexOf("_"));
                            // If there is no '-' after the first '_', substring throws. The catch
                            // below then logs and skips only that entry.
                            title = columnField.substring(columnField.indexOf("_") + 1, columnField.lastIndexOf("-"));
                            newColumnField = columnField.substring(columnField.lastIndexOf("-") + 1);
                            checked = "";
                            if (newColumnField.indexOf(42) > 0) {
                                // checked is the text before the first '*' in the part after the
                                // last '-'. Without such a prefix it stays empty, and the column
                                // is not added.
                                checked = newColumnField.substring(0, newColumnField.indexOf('*'));
                            }
                            if ("true".equalsIgnoreCase(checked)) {
                                // keyMap renames fixed-column ids for this component key. The
                                // rename happens before the numeric check, so a renamed id goes to
                                // custom columns only if its new value is numeric.
                                if (keyMap != null && !keyMap.isEmpty() && keyMap.containsKey(id)) {
                                    id = keyMap.get(id);
                                }
                                columnFieldList.add(new FieldColumn(id, title));
                                // Only ids that parse as long become custom columns, and those
                                // carry both the numeric id and the string id.
                                if (FilterFormDataUtils.isLong(id)) {
                                    customColumnFieldList.add(new FieldColumn(Long.valueOf(Long.parseLong(id)), id, title));
                                }
                            }
                        } catch (Exception e) {
                            logger.error("error", e);
                            if (logger.isInfoEnabled()) {
                                logger.info("filterFormDataServiceImpl==>findColumnFieldList==>error==>columnField==>{}", JSON.toJSONString(columnField), e);
                            }
                        }
                    }
                }
            }
        } else if (layoutDetailObj.containsKey("selectColumn")) {
            // selectColumn entries have no checked flag and no keyMap mapping. Every "id_title"
            // entry with an underscore after position 0 is added.
            JSONArray selectColumnObjs = layoutDetailObj.getJSONArray("selectColumn");
            if (selectColumnObjs != null && selectColumnObjs.size() > 0) {
                for (Object columnFieldObj : selectColumnObjs) {
                    String columnField = columnFieldObj.toString();
                    if (columnField.indexOf("_") > 0) {
                        String id = columnField.substring(0, columnField.indexOf("_"));
                        String title = columnField.substring(columnField.indexOf("_") + 1);
                        columnFieldList.add(new FieldColumn(id, title));
                        if (FilterFormDataUtils.isLong(id)) {
                            customColumnFieldList.add(new FieldColumn(Long.valueOf(Long.parseLong(id)), id, title));
                        }
                    }
                }
            }
        }
        // customColumnFields is left unchanged when no numeric column was found, so a value set
        // earlier is not cleared.
        if (customColumnFieldList.size() > 0) {
            filterFormDataSearchParam.setCustomColumnFields(customColumnFieldList);
        }
        return columnFieldList;
    }

    /**
     * 查询条件
     */
    private void findFilterParams(FilterFormDataSearchParam filterFormDataSearchParam, JSONObject layoutDetailObj, FormParam formParam, ModuleSource module, SimpleEmployee employee) {
        // Builds variableMap from the current record's data details, then reads the layout's
        // filterParams. Fixed-config arrays go into the params map, and filterFormDatas become
        // conditions appended to filterFormDataList, with task and CRM keys diverted into params
        // lists. It then adds the customer-link params for contract and contact components. Any
        // exception is logged and stops the method before setParams.
        try {
            // The category map and the host form's field map are combined with formParam's data
            // details into variableMap. Conditions look up their source value in that map by
            // sourceFile.
            Map<String, String> componentCategoryMap = formComponentPropertyService.getComponentCategory();
            if (layoutDetailObj.containsKey("conditionOperate")) {
                filterFormDataSearchParam.setCondition(layoutDetailObj.getString("conditionOperate"));
            }
            // Fields come from the host form (formParam's form id), because the variable values
            // belong to the record being edited, not to the searched form.
            Map<Long, FormField> fieldMap = freeFormAssistService.buildFreeFormService(formParam.getModule().toString()).getFieldMapByFormId(formParam.getFormId(), employee);
            Map<String, FormDataDetail> variableMap = FilterFormDataUtils.buildFormDataDetailMap(formParam.getDataDetails(), fieldMap, componentCategoryMap);
            String filterParams = layoutDetailObj.getString("filterParams");
            // Existing params are reused, so entries placed earlier survive and new lists are
            // added to them.
            Map<String, Object> params = filterFormDataSearchParam.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
            if (StringUtils.isNotEmpty(filterParams)) {
                // 把属性名中的下划线去掉 加载数据类型
                filterParams = filterParams.replaceAll("com_key", "componentKey");
                JSONObject filterParamsObj = JSONObject.parseObject(filterParams);
                // 判断是否是子表组件
                String componentKey = filterFormDataSearchParam.getComponentKey();
                // 加载不同的fiexd列表参数
                List<FilterFixedConfig> filterFixedConfigList = FilterFormDataUtils.findFilterFixedByModule(filterFormDataSearchParam.getComponentKey());
                // 如果是子表组件的话 变更fixed
                if (ComponentType.SubTableControl.toString().equalsIgnoreCase(componentKey)) {
                    // isFilterSub is read only for SubTableControl.
                    if (layoutDetailObj.containsKey("isFilterSub")) {
                        filterFormDataSearchParam.setIsFilterSub(layoutDetailObj.getBoolean("isFilterSub"));
                    }
                    // Maps smodule to the fixed-condition config the same way the caller maps it
                    // to a module. An unrecognized value keeps the config derived from the
                    // component key.
                    if (layoutDetailObj.containsKey("smodule")) {
                        String sModule = layoutDetailObj.getString("smodule");
                        if (StringUtils.isNotBlank(sModule)) {
                            if ("biaoge".equalsIgnoreCase(sModule)) {
                                filterFixedConfigList = FilterFormDataUtils.findFilterFixedByModule("FormComponent");
                            } else if ("workflow".equalsIgnoreCase(sModule)) {
                                filterFixedConfigList = FilterFormDataUtils.findFilterFixedByModule("Workflow");
                            } else if ("task".equalsIgnoreCase(sModule)) {
                                filterFixedConfigList = FilterFormDataUtils.findFilterFixedByModule("Task");
                            }
                        }
                    }
                }
                //加载fixed 参数
                if (filterFixedConfigList.size() > 0 && filterParamsObj != null) {
                    // For each fixed config, the array under its arrayName is parsed into
                    // FilterFormData marked fixed. Variable entries are resolved with the config's
                    // dataType, and the results are stored in params under searchArrayName when
                    // set, or under arrayName otherwise.
                    for (FilterFixedConfig filterFixedConfig : filterFixedConfigList) {
                        String arrayName = filterFixedConfig.getArrayName();
                        if (filterParamsObj.containsKey(arrayName)) {
                            JSONArray filterFormDataArray = filterParamsObj.getJSONArray(arrayName);
                            if (filterFormDataArray != null && filterFormDataArray.size() > 0) {
                                List<FilterFormData> tempList = new ArrayList<>();
                                // Earlier entries are read back only under arrayName, but written
                                // under searchArrayName when one is configured. Merging with
                                // earlier entries therefore happens only for configs stored under
                                // their arrayName.
                                if (params.containsKey(arrayName)) {
                                    tempList = (List<FilterFormData>) params.get(arrayName);
                                }
                                Class c = FilterFormData.class;
                                for (Object o : filterFormDataArray) {
                                    Method method = c.getMethod("toComponent", String.class);
                                    FilterFormData filterFormData = (FilterFormData) method.invoke(c.newInstance(), o.toString());
                                    // Each parsed fixed entry is marked fixed. A resolved variable
                                    // entry is a new object that filterDetailByFixed marks fixed
                                    // again.
                                    filterFormData.setFixed(true);
                                    // A variable entry whose source value cannot be resolved is
                                    // dropped. Fixed entries never become "null"-term conditions
                                    // because filterDetailByFixed passes filterIsNull as false.
                                    if ("variable".equalsIgnoreCase(filterFormData.getSourceType())) {
                                        FilterFormData newFilterFormData = filterDetailByFixed(filterFormData, variableMap, filterFixedConfig.getDataType(), module.toString(), formParam, employee);
                                        if (newFilterFormData != null) {
                                            tempList.add(newFilterFormData);
                                        }
                                    } else {
                                        tempList.add(filterFormData);
                                    }
                                }
                                if (tempList.size() > 0) {
                                    if (StringUtils.isNotEmpty(filterFixedConfig.getSearchArrayName())) {
                                        params.put(filterFixedConfig.getSearchArrayName(), tempList);
                                    } else {
                                        params.put(arrayName, tempList);
                                    }
                                }
                            }
                        }
                    }
                }
                // 固定参数和数据行中 加载
                if (filterParamsObj != null && filterParamsObj.containsKey("filterFormDatas")) {
                    // filterFormDatas holds the configured general conditions, as opposed to the
                    // fixed-config arrays handled above.
                    JSONArray filterFormDataArray = filterParamsObj.getJSONArray("filterFormDatas");
                    if (filterFormDataArray != null && filterFormDataArray.size() > 0) {
                        // When filterIsNull is true, a variable condition whose source field has
                        // no entry in variableMap becomes a condition with term "null" instead of
                        // being dropped.
                        boolean filterIsNull = false;
                        if (layoutDetailObj.containsKey("filterIsNull")) {
                            filterIsNull = layoutDetailObj.getBoolean("filterIsNull");
                        }
                        List<FilterFormData> filterFormDatas = new ArrayList<>();
                        Class c = FilterFormData.class;
                        for (Object o : filterFormDataArray) {
                            // Elements are cast to JSONObject, which holds for arrays taken from a
                            // parsed JSONObject.
                            JSONObject oTemp = (JSONObject) o;
                            Method method = c.getMethod("toComponent", String.class);
                            String json = o.toString();
                            // For a "null" term, every ":null" in the element's JSON text becomes
                            // ":\"null\"". Properties that were JSON null then reach toComponent
                            // as the string "null".
                            if (oTemp.containsKey("term") && "null".equalsIgnoreCase(oTemp.getString("term"))) {
                                json = json.replaceAll(":null", ":\"null\"");
                            }
                            FilterFormData filterFormData = (FilterFormData) method.invoke(c.newInstance(), json);
                            // findNewFilterFormData may add expanded conditions straight into
                            // filterFormDatas and return null. Only its return value goes through
                            // the module routing below.
                            FilterFormData newFilterFormData = findNewFilterFormData(filterFormDatas, filterFormData, variableMap, module, formParam, filterIsNull, employee);
                            // For task and customer/saleChance, the handlers divert some component
                            // keys into params lists and drop conditions with an empty component
                            // key. For other modules any non-null condition is appended.
                            if ("task".equalsIgnoreCase(module.toString())) {
                                handleTaskFilterFormData(newFilterFormData, filterFormDatas, params);
                            } else if ("customer".equalsIgnoreCase(module.toString()) || "saleChance".equalsIgnoreCase(module.toString())) {
                                // 专门处理一下客户的关联
                                handleCrmFilterFormData(newFilterFormData, filterFormDatas, params);
                            } else {
                                if (newFilterFormData != null) {
                                    filterFormDatas.add(newFilterFormData);
                                }
                            }
                        }
                        // Conditions are converted to FilterFormDataParam and appended after the
                        // advanced-search entries already in filterFormDataList.
                        if (CollectionUtils.isNotEmpty(filterFormDatas)) {
                            List<FilterFormDataParam> filterFormDataParams = filterFormDataSearchParam.getFilterFormDataList();
                            for (FilterFormData filterFormData : filterFormDatas) {
                                filterFormDataParams.add(filterFormData.toFilterFormDataParam());
                            }
                            filterFormDataSearchParam.setFilterFormDataList(filterFormDataParams);
                        }
                    }

                }
            }
            // 合同、联系人组件按关联客户过滤
            if (ComponentType.ContractComponent.toString().equalsIgnoreCase(filterFormDataSearchParam.getComponentKey()) || ComponentType.ContactComponent.toString().equalsIgnoreCase(filterFormDataSearchParam.getComponentKey())) {
                logger.info("进入关联客户>>>>>>>>>>>>>>>>>>>");
                // This applies only to contract and contact components with isLinkCustomer
                // present. The customer field key comes from relvCustomer, or else
                // relatedCustomer. If that field has a value in variableMap, its FormDataDetail is
                // put under "relvCustomer". Otherwise isLinkCustomerNoData (false unless
                // configured) is put under that name.
                if (layoutDetailObj.containsKey("isLinkCustomer")) {
                    boolean isLinkCustomer = layoutDetailObj.getBoolean("isLinkCustomer");
                    String relvCustomer = null;
                    if (layoutDetailObj.containsKey("relvCustomer")) {
                        relvCustomer = layoutDetailObj.getString("relvCustomer");
                    } else if (layoutDetailObj.containsKey("relatedCustomer")) {
                        relvCustomer = layoutDetailObj.getString("relatedCustomer");
                    }
                    boolean isLinkCustomerNoData = false;
                    logger.info("relvCustomer>>>>>>>>>>>>>>>>>>>" + relvCustomer);
                    logger.info("isLinkCustomer>>>>>>>>>>>>>>>>>>>" + isLinkCustomer);
                    if (isLinkCustomer) {
                        if (variableMap.isEmpty() || !variableMap.containsKey(relvCustomer)) {
                            if (layoutDetailObj.containsKey("isLinkCustomerNoData")) {
                                isLinkCustomerNoData = layoutDetailObj.getBoolean("isLinkCustomerNoData");
                                logger.info("isLinkCustomerNoData>>>>>>>>>>>>>>>>>>>" + isLinkCustomerNoData);
                            }
                            params.put("isLinkCustomerNoData", isLinkCustomerNoData);
                        } else {
                            logger.info("variableMap>>>>>>>>>>>>>>>>>>>" + variableMap);
                            params.put("relvCustomer", variableMap.get(relvCustomer));
                        }

                    }
                    logger.info("判断关联客户后params>>>>>>>>>>>>>>>>>>>" + params);
                }

            }
            logger.info("params =====> " + params);
            // Params are stored even when empty. This line is reached only if nothing above threw.
            filterFormDataSearchParam.setParams(params);
        } catch (Exception e) {
            // An exception anywhere above leaves the params map unstored, while conditions already
            // appended to filterFormDataList stay there.
            logger.error("error", e);
        }
    }

    /**
     * 对客户的现在参数进行特殊处理
     */
    private void handleCrmFilterFormData(FilterFormData filterFormData, List<FilterFormData> filterFormDatas, Map<String, Object> params) {
        // A "mainline" condition is added to the params list "mainlines" instead of the general
        // list, and every other key is appended to filterFormDatas. A null condition or an empty
        // component key adds nothing.
        if (filterFormData != null) {
            String componentKey = filterFormData.getComponentKey();
            if (StringUtils.isNotEmpty(componentKey)) {
                if ("mainline".equalsIgnoreCase(componentKey)) {
                    // 筛选主线参数单独放到另外的参数里面
                    List<FilterFormData> tempList = new ArrayList<>();
                    if (params.containsKey("mainlines")) {
                        tempList = (List<FilterFormData>) params.get("mainlines");
                    }
                    tempList.add(filterFormData);
                    params.put("mainlines", tempList);
                } else {
                    filterFormDatas.add(filterFormData);
                }
            }
        }
    }

    /**
     * 对task的参数进行特殊处理
     */
    private void handleTaskFilterFormData(FilterFormData filterFormData, List<FilterFormData> filterFormDatas, Map<String, Object> params) {
        // "personalTag", "mainline" and "publicTag" conditions are collected into params lists
        // named personalTags, mainlines and publicTags. Other keys go to the general list, and a
        // null condition or an empty component key adds nothing.
        if (filterFormData != null) {
            String componentKey = filterFormData.getComponentKey();
            if (StringUtils.isNotEmpty(componentKey)) {
                if ("personalTag".equalsIgnoreCase(componentKey)) {
                    List<FilterFormData> tempList = new ArrayList<>();
                    if (params.containsKey("personalTags")) {
                        tempList = (List<FilterFormData>) params.get("personalTags");
                    }
                    tempList.add(filterFormData);
                    params.put("personalTags", tempList);
                } else if ("mainline".equalsIgnoreCase(componentKey)) {
                    List<FilterFormData> tempList = new ArrayList<>();
                    if (params.containsKey("mainlines")) {
                        tempList = (List<FilterFormData>) params.get("mainlines");
                    }
                    tempList.add(filterFormData);
                    params.put("mainlines", tempList);
                } else if ("publicTag".equalsIgnoreCase(componentKey)) {
                    List<FilterFormData> tempList = new ArrayList<>();
                    if (params.containsKey("publicTags")) {
                        tempList = (List<FilterFormData>) params.get("publicTags");
                    }
                    tempList.add(filterFormData);
                    params.put("publicTags", tempList);
                } else {
                    filterFormDatas.add(filterFormData);
                }
            }
        }
    }

    /**
     * 查找 查询的过滤参数
     *
     * @return
     */
    private FilterFormData findNewFilterFormData(List<FilterFormData> filterFormDatas, FilterFormData filterFormData, Map<String, FormDataDetail> variableMap, ModuleSource module, FormParam formParam, boolean filterIsNull, SimpleEmployee employee) {
        // Variable conditions with selectIds are expanded by filterDetailSelectIdsToData straight
        // into filterFormDatas, and the method returns null. Variable conditions without selectIds
        // are resolved to one returned condition, which may be null.
        if ("variable".equalsIgnoreCase(filterFormData.getSourceType())) {
            if (filterFormData.getSelectIds() != null && filterFormData.getSelectIds().size() > 0) {
                // selectIds 标识查询数组可能存在多个的情况  如联动控件时
                filterDetailSelectIdsToData(filterFormDatas, filterFormData, variableMap, module.toString(), formParam, employee);
            } else {
                FilterFormData filterFormData1 = filterDetailToData(filterFormData, variableMap, module.toString(), formParam, filterIsNull, employee);
                return filterFormData1;
            }

        } else if ("ComboSelect".equalsIgnoreCase(filterFormData.getComponentKey()) && CollectionUtils.isNotEmpty(filterFormData.getChildren())) {
            // 联动控件这些参数可能是多个级联关系，每次级联是一个参数元素 最后加载参数时重新组装
            for (FilterFormData formData : filterFormData.getChildren()) {
                // Each ComboSelect child becomes a Select condition on the child's field with the
                // child's ids, sharing the parent's term and subFormId. They are added directly,
                // and the method returns null.
                FilterFormData newFilterFormData = new FilterFormData();
                newFilterFormData.setFieldId(formData.getFieldId());
                newFilterFormData.setComponentKey(ComponentType.Select.toString());
                newFilterFormData.setTerm(filterFormData.getTerm());
                newFilterFormData.setSubFormId(filterFormData.getSubFormId());
                newFilterFormData.setIds(formData.getIds());
                filterFormDatas.add(newFilterFormData);
            }
        } else {
            // 把常量的值 赋值给查询条件
            if (filterFormData.getConstantData() != null) {
                if (filterFormData.getConstantData().getDataOptions() != null && filterFormData.getConstantData().getDataOptions().size() > 0) {
                    List<FormDataOption> dataOptions = filterFormData.getConstantData().getDataOptions();
                    List<String> ids = new ArrayList<>();
                    for (FormDataOption formDataOption : dataOptions) {
                        ids.add(formDataOption.getOptionId());
                    }
                    filterFormData.setIds(ids);
                }
                if (StringUtils.isNotEmpty(filterFormData.getConstantData().getContent())) {
                    filterFormData.setContent(filterFormData.getConstantData().getContent());
                }
            } else if (ComponentType.Switch.name().equalsIgnoreCase(filterFormData.getComponentKey())) {
                // 开关控件的值设置默认
                filterFormData.setContent("0");
            }
            return filterFormData;
        }
        return null;
    }

    /**
     * 获取选项值的真实值
     *
     * @param filterFormDatas
     * @param filterFormData
     * @param variableMap
     * @param sourceModule
     * @param formParam
     */
    private void filterDetailSelectIdsToData(List<FilterFormData> filterFormDatas, FilterFormData filterFormData, Map<String, FormDataDetail> variableMap, String sourceModule, FormParam formParam, SimpleEmployee employee) {
        // Pairs the condition's selectIds with the selectIds in the source field's layout by
        // position. The value of source entry i in variableMap becomes a Select condition on
        // target field selectIds[i]. Example: source [A1,B1] and targets [A2,B2] map A1's options
        // onto A2 and B1's onto B2.
        List<String> selectIds = filterFormData.getSelectIds();
        if (selectIds != null && selectIds.size() > 0) {
            String sourceField = filterFormData.getSourceFile();
            if (StringUtils.isNotEmpty(sourceField)) {
                // 数据来源字段
                FieldLayout sourceFieldLayout = freeFormAssistService.buildFreeFormService(formParam.getModule().toString()).getNewByFieldId(Long.parseLong(sourceField), employee);
                if (sourceFieldLayout != null && StringUtils.isNotEmpty(sourceFieldLayout.getLayoutDetail())) {
                    JSONObject jsonObject = JSONObject.parseObject(sourceFieldLayout.getLayoutDetail());
                    if (jsonObject != null && jsonObject.containsKey("selectIds")) {
                        List<String> sourceSelectIds = (List) jsonObject.get("selectIds");
                        // 与 selectIds 的顺序和来源字段的selectIds 一一对应
                        if (CollectionUtils.isNotEmpty(sourceSelectIds)) {
                            // 备注 对于选项而言 是最终值进行过滤的，意味客户填写了选项name1,name2,name3 我们需要搜练出name1,name2,name3所有的key。string 类型是最终值
                            for (int i = 0; i < sourceSelectIds.size(); i++) {
                                String sourceSelectId = sourceSelectIds.get(i);
                                logger.info("filterDetailSelectIdsToData===>" + sourceSelectId);
                                if (variableMap.containsKey(sourceSelectId)) {
                                    FormDataDetail formDataDetail = variableMap.get(sourceSelectId);
                                    if (formDataDetail != null) {
                                        FilterFormData tempFilterFormData = new FilterFormData();
                                        tempFilterFormData.setFieldId(selectIds.get(i));
                                        tempFilterFormData.setComponentKey(ComponentType.Select.toString());
                                        List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                                        if (dataOptions != null && dataOptions.size() > 0) {
                                            List<String> ids = new ArrayList<>();
                                            // 查询当前选择字段是否是选择模板字段
                                            String formFieldLayoutDetail = freeFormAssistService.buildFreeFormService(sourceModule).getFieldLayoutDetail(Long.valueOf(Long.parseLong(selectIds.get(i))), employee);
                                            String templateId = "";
                                            if (StringUtils.isNotEmpty(formFieldLayoutDetail)) {
                                                JSONObject formFieldLayoutDetailJson = JSONObject.parseObject(formFieldLayoutDetail);
                                                if (formFieldLayoutDetailJson != null && formFieldLayoutDetailJson.containsKey("templateId")) {
                                                    templateId = formFieldLayoutDetailJson.getString("templateId");
                                                }
                                            }
                                            if (StringUtils.isNotEmpty(templateId)) {
                                                logger.info("使用了数据源模板模板id");
                                                for (FormDataOption dataOption : dataOptions) {
                                                    ids.add(dataOption.getOptionId());
                                                }
                                            } else {
                                                List<String> contents = new ArrayList<>();
                                                for (FormDataOption dataOption : dataOptions) {
                                                    contents.add(dataOption.getContent());
                                                }
                                                if (contents.size() > 0) {
                                                    logger.info("没有使用数据源模板模板id===》" + selectIds.get(i));
                                                    // Example: source options with contents "Red" and
                                                    // "Blue" query the target field for options named
                                                    // "Red" and "Blue" and collect their valueKeys.
                                                    // Names with no matching option add nothing.
                                                    List<FieldOption> optionList = freeFormAssistService.buildFreeFormService(sourceModule).getByFieldIdAndNames(Long.parseLong(selectIds.get(i)), contents, employee);
                                                    for (FieldOption option : optionList) {
                                                        ids.add(option.getValueKey());
                                                    }
                                                }
                                            }
                                            // A pair with no resulting ids adds no condition, so
                                            // that position imposes no filter.
                                            if (ids.size() > 0) {
                                                tempFilterFormData.setIds(ids);
                                                tempFilterFormData.setSubFormId(filterFormData.getSubFormId());
                                                tempFilterFormData.setTerm(filterFormData.getTerm());
                                                filterFormDatas.add(tempFilterFormData);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * 固定参数 筛选处理
     *
     * @param filterFormData
     * @param variableMap
     * @return
     */
    private FilterFormData filterDetailByFixed(FilterFormData filterFormData, Map<String, FormDataDetail> variableMap, String dataType, String sourceModule, FormParam formParam, SimpleEmployee employee) {
        // Resolves a fixed condition with the config's dataType and filterIsNull false, then
        // restores the original field id and component key on the result.
        FilterFormData newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, dataType, sourceModule, formParam, false, employee);
        if (newFilterFormData != null) {
            newFilterFormData.setFieldId(filterFormData.getFieldId());
            newFilterFormData.setComponentKey(filterFormData.getComponentKey());
            newFilterFormData.setFixed(true);
        }
        return newFilterFormData;
    }

    /**
     * 单值的 筛选处理
     */
    public FilterFormData filterDetailToData(FilterFormData filterFormData, Map<String, FormDataDetail> variableMap, String sourceModule, FormParam formParam, boolean filterIsNull, SimpleEmployee employee) {
        // The component type picks a data type for findFilterFormDataDetailContent. Text is tested
        // first, then number, date and option. SerialNumber, PositionComponent and Switch count as
        // text, and every other key counts as a relation whose option ids pass through.
        if (filterFormData != null) {
            FilterFormData newFilterFormData;
            if (ComponentConfig.isTextComponent(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "TextType", sourceModule, formParam, filterIsNull, employee);
            } else if (ComponentConfig.isNumberComponent(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "NumberType", sourceModule, formParam, filterIsNull, employee);
            } else if (ComponentConfig.isDateComponent(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "DateType", sourceModule, formParam, filterIsNull, employee);
            } else if (FilterFormDataUtils.isOptionComponent(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "OptionType", sourceModule, formParam, filterIsNull, employee);
            } else if (ComponentType.SerialNumber.name().equalsIgnoreCase(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "TextType", sourceModule, formParam, filterIsNull, employee);
            } else if (ComponentType.PositionComponent.name().equalsIgnoreCase(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "TextType", sourceModule, formParam, filterIsNull, employee);
            } else if (ComponentType.Switch.name().equalsIgnoreCase(filterFormData.getComponentKey())) {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "TextType", sourceModule, formParam, filterIsNull, employee);
            } else {
                newFilterFormData = findFilterFormDataDetailContent(filterFormData, variableMap, "RelationType", sourceModule, formParam, filterIsNull, employee);
            }
            // 字段id 和 组件类型替换原来的
            if (newFilterFormData != null) {
                // The resolved condition carries only term, content or ids, so the original field
                // id and component key are put back. subFormId is copied only when non-empty.
                newFilterFormData.setFieldId(filterFormData.getFieldId());
                newFilterFormData.setComponentKey(filterFormData.getComponentKey());
                if (StringUtils.isNotEmpty(filterFormData.getSubFormId())) {
                    newFilterFormData.setSubFormId(filterFormData.getSubFormId());
                }
            }
            return newFilterFormData;
        }
        return null;
    }

    /**
     * 找到筛选的数据
     *
     * @param filterFormData
     * @param variableMap
     */
    private FilterFormData findFilterFormDataDetailContent(FilterFormData filterFormData, Map<String, FormDataDetail> variableMap, String type, String sourceModule, FormParam formParam, boolean filterIsNull, SimpleEmployee employee) {
        // The source is chosen by sourceFile. "thisData" uses the current record's target id,
        // "submitter" uses its creator, and any other value is looked up in variableMap. An empty
        // sourceFile, or a source that yields no value, returns null unless the filterIsNull rule
        // applies.
        if (StringUtils.isNotEmpty(filterFormData.getSourceFile())) {
            // 当前数据,多用于业务数据的
            if ("thisData".equalsIgnoreCase(filterFormData.getSourceFile())) {
                List<String> ids = new ArrayList<>();
                FilterCustomerData filterCustomerData = findFilterCustomerData(formParam, employee);
                if (filterCustomerData != null && filterCustomerData.getTargetId() != null) {
                    ids.add(Long.toString(filterCustomerData.getTargetId().longValue()));
                }
                if (ids.size() > 0) {
                    FilterFormData newFilterFormData = new FilterFormData();
                    newFilterFormData.setTerm(filterFormData.getTerm());
                    newFilterFormData.setIds(ids);
                    return newFilterFormData;
                }
            } else if ("submitter".equalsIgnoreCase(filterFormData.getSourceFile())) {
                // 提交人数据
                logger.info("========submitter=======");
                List<String> ids = new ArrayList<>();
                // With a data id, the creator of the current record is used. Without one, the
                // current employee's id is used.
                if (formParam.getDataId() != null) {
                    FilterCustomerData filterCustomerData = findFilterCustomerData(formParam, employee);
                    if (filterCustomerData != null && filterCustomerData.getCreator() != null) {
                        ids.add(Long.toString(filterCustomerData.getCreator().getId().longValue()));
                    }
                } else {
                    ids.add(Long.toString(employee.getId().longValue()));
                }
                if (ids.size() > 0) {
                    FilterFormData newFilterFormData = new FilterFormData();
                    newFilterFormData.setTerm(filterFormData.getTerm());
                    newFilterFormData.setIds(ids);
                    return newFilterFormData;
                }
            } else if (!variableMap.isEmpty() && variableMap.containsKey(filterFormData.getSourceFile())) {
                FormDataDetail formDataDetail = variableMap.get(filterFormData.getSourceFile());
                if (formDataDetail != null) {
                    String componentKey = filterFormData.getComponentKey();
                    // Text and number read the dataText content when present, or else the plain
                    // content. A ProgressBar value of "0" yields no condition. Number sets content
                    // and endContent to the same value, so "15" becomes the range 15 to 15.
                    if ("TextType".equalsIgnoreCase(type) || "NumberType".equalsIgnoreCase(type)) {
                        String content = formDataDetail.getContent();
                        if (formDataDetail.getDataText() != null) {
                            content = formDataDetail.getDataText().getContent();
                        }
                        if (StringUtils.isNotEmpty(content)) {
                            if (StringUtils.isNotEmpty(componentKey) && ComponentType.ProgressBar.toString().equalsIgnoreCase(componentKey) && "0".equalsIgnoreCase(content)) {
                                return null;
                            } else {
                                FilterFormData newFilterFormData = new FilterFormData();
                                newFilterFormData.setContent(content);
                                newFilterFormData.setTerm(filterFormData.getTerm());
                                if ("NumberType".equalsIgnoreCase(type)) {
                                    newFilterFormData.setEndContent(content);
                                }
                                return newFilterFormData;
                            }
                        }
                    } else if ("DateType".equalsIgnoreCase(type)) {
                        // The date is reformatted by dateByFormat. Term "beq" sets only content
                        // and "seq" sets only endContent, both with the term cleared. Any other
                        // term, or none, sets both bounds to the same date and keeps the term.
                        String content = formDataDetail.getContent();
                        if (StringUtils.isNotEmpty(content)) {
                            // 把日期转换为 自定义的格式
                            content = FilterFormDataUtils.dateByFormat(filterFormData, content);
                            FilterFormData newFilterFormData = new FilterFormData();
                            if (StringUtils.isNotEmpty(filterFormData.getTerm())) {
                                if ("beq".equalsIgnoreCase(filterFormData.getTerm())) {
                                    newFilterFormData.setTerm("");
                                    newFilterFormData.setContent(content);
                                } else if ("seq".equalsIgnoreCase(filterFormData.getTerm())) {
                                    newFilterFormData.setTerm("");
                                    newFilterFormData.setEndContent(content);
                                } else {
                                    newFilterFormData.setTerm(filterFormData.getTerm());
                                    newFilterFormData.setContent(content);
                                    newFilterFormData.setEndContent(content);
                                }
                            } else {
                                newFilterFormData.setTerm(filterFormData.getTerm());
                                newFilterFormData.setContent(content);
                                newFilterFormData.setEndContent(content);
                            }
                            return newFilterFormData;
                        }
                    } else if ("OptionType".equalsIgnoreCase(type)) {
                        // 选项类型
                        List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                        if (dataOptions != null && dataOptions.size() > 0) {
                            List<String> ids = new ArrayList<>();
                            // Option type checks the target field's dataTemplateId. Templated
                            // fields pass option ids through, and other fields map option contents
                            // to valueKeys by name; this lookup passes null as employee. Options
                            // with a null id are skipped.
                            FormField formField = freeFormAssistService.buildFreeFormService(sourceModule).getFormFieldById(Long.parseLong(filterFormData.getFieldId()), employee);
                            if (formField != null && formField.getDataTemplateId() != null) {
                                // 如果是模板的情况 直接透传
                                for (FormDataOption dataOption : dataOptions) {
                                    ids.add(dataOption.getOptionId());
                                }
                            } else {
                                List<String> contents = new ArrayList<>();
                                for (FormDataOption dataOption : dataOptions) {
                                    contents.add(dataOption.getContent());
                                }
                                if (contents.size() > 0) {
                                    List<FieldOption> optionList = freeFormAssistService.buildFreeFormService(sourceModule).getByFieldIdAndNames(Long.parseLong(filterFormData.getFieldId()), contents, null);
                                    if (CollectionUtils.isNotEmpty(optionList)) {
                                        logger.info("optionList===>" + optionList.size());
                                        for (FieldOption option : optionList) {
                                            if (option != null && option.getId() != null) {
                                                ids.add(option.getValueKey());
                                            } else {
                                                logger.info("filterFormDataServiceImpl option 为空");
                                            }
                                        }
                                    } else {
                                        logger.info("filterFormDataServiceImpl options 为空");
                                        logger.info("sourceModule ===>" + sourceModule);
                                    }
                                }
                            }
                            if (ids.size() > 0) {
                                FilterFormData newFilterFormData = new FilterFormData();
                                newFilterFormData.setTerm(filterFormData.getTerm());
                                newFilterFormData.setIds(ids);
                                return newFilterFormData;
                            }
                        }
                    } else {
                        // 关联类型
                        List<FormDataOption> dataOptions = formDataDetail.getDataOptions();
                        // Relation type passes the source option ids through unchanged, with no
                        // lookup on the target field.
                        if (dataOptions != null && dataOptions.size() > 0) {
                            List<String> ids = new ArrayList<>();
                            for (FormDataOption dataOption : dataOptions) {
                                ids.add(dataOption.getOptionId());
                            }
                            FilterFormData newFilterFormData = new FilterFormData();
                            newFilterFormData.setTerm(filterFormData.getTerm());
                            newFilterFormData.setIds(ids);
                            return newFilterFormData;
                        }
                    }
                    // 有数据源控件但是值是空的 增加NULL 查询
                } else if (filterIsNull) {
                    // The key exists but maps to a null detail, so with filterIsNull a "null"-term
                    // condition is returned. A detail with an empty value instead falls to the
                    // final return null.
                    FilterFormData newFilterFormData = new FilterFormData();
                    newFilterFormData.setFieldId(filterFormData.getFieldId());
                    newFilterFormData.setComponentKey(filterFormData.getComponentKey());
                    newFilterFormData.setTerm("null");
                    return newFilterFormData;
                }
            } else {
                // The source field has no entry in variableMap. With filterIsNull this becomes a
                // condition matching empty values on the target field.
                if (filterIsNull) {
                    // 有数据源控件但是值是空的 增加NULL 查询
                    FilterFormData newFilterFormData = new FilterFormData();
                    newFilterFormData.setFieldId(filterFormData.getFieldId());
                    newFilterFormData.setComponentKey(filterFormData.getComponentKey());
                    newFilterFormData.setTerm("null");
                    return newFilterFormData;
                }
            }
        }
        return null;
    }

    /**
     * 查询 条件信息
     *
     * @param formParam
     * @param employee
     * @return
     */
    private FilterCustomerData findFilterCustomerData(FormParam formParam, SimpleEmployee employee) {
        // Loads the current record's data through the module's stat service by data id and module
        // name. The "thisData" and "submitter" sources each call it separately.
        return freeStatAssistService.buildFreeStatService(formParam.getModule().toString()).findFilterCustomerDataByDataId(formParam.getDataId(), formParam.getModule().toString(), employee);
    }

    @Override
    public FilterCustomerData findFilterCustomerDataParam(FormParam formParam, SimpleEmployee employee) {
        // Public entry to the same lookup used when resolving "thisData" and "submitter" sources.
        return findFilterCustomerData(formParam, employee);
    }

    /**
     * Default display columns per component key, each a name column plus a creation column. Titles
     * come from SystemEnv.getHtmlLabelName with a label id and default text, and the map is
     * rebuilt on every call.
     */
    private Map<String, List<FieldColumn>> getDefaultColumn() {
        Map<String, List<FieldColumn>> defaultColumn = new HashMap<>();
        List<FieldColumn> contactComponentList = new ArrayList<>();
        contactComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97868L, "联系人名称")));
        contactComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("ContactComponent", contactComponentList);
        List<FieldColumn> chanceComponentList = new ArrayList<>();
        chanceComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97869L, "商机名称")));
        chanceComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("ChanceComponent", chanceComponentList);
        List<FieldColumn> productionComponentList = new ArrayList<>();
        productionComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97870L, "产品名称")));
        // ProductionComponent uses "createDate" as the data index where the other components use
        // "createTime".
        productionComponentList.add(new FieldColumn("createDate", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("ProductionComponent", productionComponentList);
        List<FieldColumn> contractComponentList = new ArrayList<>();
        contractComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97871L, "合同名称")));
        contractComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("ContractComponent", contractComponentList);
        List<FieldColumn> activityComponentList = new ArrayList<>();
        activityComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97872L, "活动名称")));
        activityComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("ActivityComponent", activityComponentList);
        List<FieldColumn> competitorComponentList = new ArrayList<>();
        competitorComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97873L, "竞争对手名称")));
        competitorComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("CompetitorComponent", competitorComponentList);
        List<FieldColumn> quoteComponentList = new ArrayList<>();
        quoteComponentList.add(new FieldColumn("name", SystemEnv.getHtmlLabelName(97874L, "报价名称")));
        quoteComponentList.add(new FieldColumn("createTime", SystemEnv.getHtmlLabelName(97867L, "创建时间")));
        defaultColumn.put("QuoteComponent", quoteComponentList);
        return defaultColumn;
    }

}
