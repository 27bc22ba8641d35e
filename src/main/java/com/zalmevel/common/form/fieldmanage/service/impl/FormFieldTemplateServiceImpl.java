/*
 * Manages the field template library: paged listing as table DTOs or as flat JSON objects,
 * enabling and disabling, batch deletion, single and batch saving, lookup by id, and operation
 * logging. Both listing methods run the same steps. They resolve a column service for the entity's
 * module and put the selected columns and a translated sort clause on the search entity. They then
 * page rows through formFieldTemplateDao, apply i18n, and derive each row's data type and length
 * from component properties or the component category map. Saving parses the incoming JSON through
 * doSaveFormField into a typed field DTO and copies its properties onto the entity. It then
 * derives or validates the data key with checkDataKey, inserts or updates the row, and records old
 * and new values through getLogDetails. Log writing and i18n processing catch their own exceptions
 * and only log them, so the operation they follow still completes.
 */
package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.DateFieldDto;
import com.zalmevel.common.form.dto.field.DateIntervalFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.table.TableFieldDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.fieldmanage.service.FormCustomColumnService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldTemplateService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormFieldTemplate;
import com.zalmevel.common.form.metadata.field.template.FormFieldTemplateDao;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.mapper.FormTableFieldMapper;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.i18n.api.rest.LabelUtilService;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字段模板
 */
@Service("formFieldTemplateService")
@AopClass
public class FormFieldTemplateServiceImpl implements FormFieldTemplateService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldTemplateServiceImpl.class);

    /**
     * Every read and write of template rows goes through this DAO, and nearly every call passes
     * the current employee along with the query.
     */
    @Autowired
    private FormFieldTemplateDao formFieldTemplateDao;
    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;
    /**
     * Used here only for getPinyin, which turns a field title or component key into a candidate
     * data key when the saved JSON carries none.
     */
    @Autowired
    private FormFieldManageService formFieldManageService;

    /**
     * Remote label service, called only from updateI18nDefaultValue to push new default texts for
     * multi-language label ids.
     */
    @RpcReference
    private LabelUtilService labelUtilService;

    /**
     * Written into every log context built in this class as the function name, and FUNCTION_MODULE
     * below as the module name, so all template log entries share one function and module.
     */
    private static final String FUNCTION_NAME = "fieldtemplate";
    private static final String FUNCTION_MODULE = "form";

    /**
     * Supplies the component-key-to-category map used when listing, the properties and category
     * maps used when saving, and the multi-language component names used in enable and delete
     * logs.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;


    /**
     * Fills the caller's page with one TableFieldDto per template row. If the DAO finds no rows,
     * the page is returned exactly as passed in, and its result and counts are left as they were.
     */
    @Override
    @WeaSensitiveScan(scan = false)
    public Page<TableFieldDto> listFieldTemplateByPage(FormFieldSearchEntity entity, Page<TableFieldDto> page, SimpleEmployee user) {
        // This one resolved service supplies the column form id, the column list, the
        // field-to-column map and the sort-name translation used below, so all of them come from
        // the same module's configuration.
        FormCustomColumnService formCustomColumnService = (FormCustomColumnService) getRealService(entity.getModule(), "FieldTemplateFormCustomColumnService", FormCustomColumnService.class);

        FormColumn column = new FormColumn();
        column.setForm(new Form(formCustomColumnService.getCustomColumnFormId()));
        column.setProject("fieldTemplate");
        List<FormColumn> formColumns = formCustomColumnService.listFieldTemplateCustomColumn(column, true, user);
        Map<String, String> orderDataMap = formCustomColumnService.getOrderData();
        List<String> fieldColumns = new ArrayList<>();
        // Only applied columns are kept, and each is translated from its fixed column field to a
        // database column name through orderDataMap. For example, applied columns whose fields map
        // to TITLE and DATA_KEY give [TITLE, DATA_KEY, COMPONENT_KEY] once the component key
        // column is added.
        if (CollectionUtils.isNotEmpty(formColumns)) {
            for (FormColumn formColumn : formColumns) {
                if (formColumn.isApply()) {
                    fieldColumns.add(orderDataMap.get(formColumn.getFixedColumn().getField()));
                }
            }
            // 字段组件key字段必须要兜底返回，稍后要关联出组件属性
            if (!fieldColumns.contains("COMPONENT_KEY")) {
                fieldColumns.add("COMPONENT_KEY");
            }
            // The DAO selects only these columns. A null list, set in the else branch, makes it
            // select all columns.
            entity.setNotComponentKeyList(fieldColumns);
        } else {
            //未找到设置的列，返回所有列
            entity.setNotComponentKeyList(null);
        }
        // Sort text containing "--", ";" or "#" is rejected before any translation, so such text
        // never reaches the DAO. For example, "title;x" throws a FormFieldException with the
        // localized message.
        if (StringUtils.isNotBlank(entity.getOrderData())) {
            String orderData = entity.getOrderData();
            //当前只支持带字段列表简单排序，排序多字段时，需其他方案
            if (orderData.contains("--") || orderData.contains(";") || orderData.contains("#")) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299929, "获取字段列表失败：排序字段不正确。"));
            }
            // Each comma-separated sort item is translated on its own by getOrderTrans and joined
            // again with commas. The trailing comma added in the loop is removed afterwards. For
            // example, "a,b" builds "ta,tb," and becomes "ta,tb", where ta and tb stand for the
            // translations.
            if (orderData.contains(",")) {
                String[] orderDatas = orderData.split(",");
                StringBuilder builder = new StringBuilder();
                for (String data : orderDatas) {
                    if (data != null) {
                        builder.append(formCustomColumnService.getOrderTrans(data));
                        builder.append(",");
                    }
                }
                builder.deleteCharAt(builder.toString().length() - 1);
                entity.setOrderData(builder.length() > 0 ? builder.toString() : null);
            } else {
                entity.setOrderData(formCustomColumnService.getOrderTrans(orderData));
            }
        }

        // A separate page typed for entity rows mirrors the caller's page number, size, autoCount
        // flag and known total. The DAO fills this one, and the results are copied back to the
        // caller's page after mapping.
        Page<FormFieldTemplate> templatePage = new Page<>(page.getPageNo(), page.getPageSize());
        templatePage.setAutoCount(page.isAutoCount());
        templatePage.setTotalCount(page.getTotalCount());
        // The DAO writes its rows and counts into templatePage in place. The code after this call
        // reads them from that object, not from a return value.
        formFieldTemplateDao.pageAllFieldTemplates(entity, user, templatePage);

        List<TableFieldDto> tableFieldDtoList = new ArrayList<>();
        if (templatePage.getResult() != null && !templatePage.getResult().isEmpty()) {
            // Fetched once per page and reused for every row whose component has no custom
            // properties.
            Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();
            List<FormFieldTemplate> result = templatePage.getResult();
            // Any i18n failure is caught, so the rows are still mapped in the form the DAO
            // returned them.
            try {
                // Runs before mapping, so the DTOs below are built from the processed templates.
                // Failures are only logged and the page is still returned.
                FormI18NUtils.dealFieldTemplateI18n(result, user);
            } catch (Exception e) {
                logger.error("字段模板国际化异常：{}", e.getMessage(), e);
            }
            for (FormFieldTemplate formFieldTemplate : result) {
                // Each entity row becomes a TableFieldDto whose formField carries the component
                // key, other properties, show order and type that are read next.
                TableFieldDto tableFieldDto = FormTableFieldMapper.INSTANCE.fieldTemplate2Dto(formFieldTemplate);
                // 组件类的信息
                String componentKey = tableFieldDto.getFormField().getComponentKey().toString();
                // 自定义组件
                Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(componentKey);
                // 是自定义的组件，数据类型和长度要特殊处理
                if (MapUtils.isNotEmpty(componentProperties)) {
                    // The custom component branch: the "type" property gives the type name, with
                    // VARCHAR as the default, and "len" gives the length, with 16 as the default.
                    // Text types get no length. For example, {type: "VARCHAR"} gives VARCHAR(16),
                    // and {type: "text", len: "50"} gives text with the length left as the mapper
                    // set it.
                    tableFieldDto.setTypeName(componentProperties.getOrDefault("type", "VARCHAR").toString());
                    if (!"text".equalsIgnoreCase(tableFieldDto.getTypeName())) {
                        tableFieldDto.setTypeLen(Integer.valueOf(componentProperties.getOrDefault("len", "16").toString()));
                    }
                } else {
                    // 按默认规则
                    String formComponentCategory = formComponentCategoryMap.get(componentKey);
                    // The component category name is looked up by component key and resolved with
                    // FormComponentCategory.valueOf, which throws IllegalArgumentException for a
                    // name that is not an enum constant. When the key has no category, the type
                    // name and length stay as the mapper set them.
                    if (StringUtils.isNotEmpty(formComponentCategory)) {
                        tableFieldDto.setTypeName(FormComponentCategory.valueOf(formComponentCategory).getDataType());
                        if (!"text".equalsIgnoreCase(tableFieldDto.getTypeName())) {
                            tableFieldDto.setTypeLen(FormComponentCategory.valueOf(formComponentCategory).getDataTypeLen());
                        }
                    }
                }

                // 列表展示的扩展属性对象
                FormFieldDto formField = tableFieldDto.getFormField();
                // The stored otherProperties JSON is extended with showOrder, componentKey and
                // type, so clients get these three values inside the same properties object that
                // they already read.
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("showOrder", formField.getShowOrder());
                jsonObject.put("componentKey", formField.getComponentKey());
                jsonObject.put("type", formField.getType());
                formField.setOtherProperties(jsonObject.toJSONString());

                tableFieldDtoList.add(tableFieldDto);
            }
            // The caller's page is updated in place: its result is replaced, and the total, page
            // number, size and hasNext are copied from the page the DAO filled.
            page.setResult(tableFieldDtoList);
            page.setTotalCount(templatePage.getTotalCount());
            page.setPageNo(templatePage.getPageNo());
            page.setPageSize(templatePage.getPageSize());
            page.setHasNext(templatePage.isHasNext());
        }
        return page;
    }

    /**
     * Runs the same column, sort and paging steps as listFieldTemplateByPage, but each row is
     * returned as a flat JSONObject. It holds the stored properties plus the resolved type fields,
     * the title, data key, status, system flag and row id. The caller's page is left as it was
     * when no rows are found.
     */
    @Override
    @WeaSensitiveScan(scan = false)
    public Page<JSONObject> listFieldTemplateObjByPage(FormFieldSearchEntity entity, Page<JSONObject> page, SimpleEmployee user) {
        FormCustomColumnService formCustomColumnService = (FormCustomColumnService) getRealService(entity.getModule(), "FieldTemplateFormCustomColumnService", FormCustomColumnService.class);

        FormColumn column = new FormColumn();
        column.setForm(new Form(formCustomColumnService.getCustomColumnFormId()));
        column.setProject("fieldTemplate");
        List<FormColumn> formColumns = formCustomColumnService.listFieldTemplateCustomColumn(column, true, user);
        Map<String, String> orderDataMap = formCustomColumnService.getOrderData();
        List<String> fieldColumns = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(formColumns)) {
            for (FormColumn formColumn : formColumns) {
                if (formColumn.isApply()) {
                    fieldColumns.add(orderDataMap.get(formColumn.getFixedColumn().getField()));
                }
            }
            // 字段组件key字段必须要兜底返回，稍后要关联出组件属性
            if (!fieldColumns.contains("COMPONENT_KEY")) {
                fieldColumns.add("COMPONENT_KEY");
            }
            entity.setNotComponentKeyList(fieldColumns);
        } else {
            //未找到设置的列，返回所有列
            entity.setNotComponentKeyList(null);
        }
        // Uses the same sort rules as the DTO listing: text with "--", ";" or "#" is rejected, and
        // each comma-separated item is translated separately.
        if (StringUtils.isNotBlank(entity.getOrderData())) {
            String orderData = entity.getOrderData();
            //当前只支持带字段列表简单排序，排序多字段时，需其他方案
            if (orderData.contains("--") || orderData.contains(";") || orderData.contains("#")) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(299929, "获取字段列表失败：排序字段不正确。"));
            }
            if (orderData.contains(",")) {
                String[] orderDatas = orderData.split(",");
                StringBuilder builder = new StringBuilder();
                for (String data : orderDatas) {
                    if (data != null) {
                        builder.append(formCustomColumnService.getOrderTrans(data));
                        builder.append(",");
                    }
                }
                builder.deleteCharAt(builder.toString().length() - 1);
                entity.setOrderData(builder.length() > 0 ? builder.toString() : null);
            } else {
                entity.setOrderData(formCustomColumnService.getOrderTrans(orderData));
            }
        }

        // Mirrors the caller's paging settings on an entity-typed page that the DAO fills in
        // place.
        Page<FormFieldTemplate> templatePage = new Page<>(page.getPageNo(), page.getPageSize());
        templatePage.setAutoCount(page.isAutoCount());
        templatePage.setTotalCount(page.getTotalCount());
        formFieldTemplateDao.pageAllFieldTemplates(entity, user, templatePage);

        if (templatePage.getResult() != null && !templatePage.getResult().isEmpty()) {


            List<FormFieldTemplate> result = templatePage.getResult();
            // i18n runs on the entities before they are mapped, so titles written into the JSON
            // below come from the processed entities. Failures are only logged.
            try {
                FormI18NUtils.dealFieldTemplateI18n(result, user);
            } catch (Exception e) {
                logger.error("字段模板国际化异常：{}", e.getMessage(), e);
            }

            Map<String, String> formComponentCategoryMap = formComponentPropertyService.getComponentCategory();

            List<JSONObject> jsonObjectList = new ArrayList<>();
            for (FormFieldTemplate formFieldTemplate : result) {
                TableFieldDto tableFieldDto = FormTableFieldMapper.INSTANCE.fieldTemplate2Dto(formFieldTemplate);
                // 组件类的信息
                String componentKey = tableFieldDto.getFormField().getComponentKey().toString();
                // 自定义组件
                Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(componentKey);
                // 是自定义的组件，数据类型和长度要特殊处理
                if (MapUtils.isNotEmpty(componentProperties)) {
                    // Uses the same type and length rules as the DTO listing: custom component
                    // properties first, with defaults VARCHAR and 16 and no length for text,
                    // otherwise the component category enum.
                    tableFieldDto.setTypeName(componentProperties.getOrDefault("type", "VARCHAR").toString());
                    if (!"text".equalsIgnoreCase(tableFieldDto.getTypeName())) {
                        tableFieldDto.setTypeLen(Integer.valueOf(componentProperties.getOrDefault("len", "16").toString()));
                    }
                } else {
                    // 按默认规则
                    String formComponentCategory = formComponentCategoryMap.get(componentKey);
                    // Rows whose component key has no category keep the mapper's type name and
                    // length, so typeName and typeLen written below may be null for them.
                    if (StringUtils.isNotEmpty(formComponentCategory)) {
                        tableFieldDto.setTypeName(FormComponentCategory.valueOf(formComponentCategory).getDataType());
                        if (!"text".equalsIgnoreCase(tableFieldDto.getTypeName())) {
                            tableFieldDto.setTypeLen(FormComponentCategory.valueOf(formComponentCategory).getDataTypeLen());
                        }
                    }
                }

                // 列表展示的扩展属性对象
                FormFieldDto formField = tableFieldDto.getFormField();
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("showOrder", formField.getShowOrder());
                jsonObject.put("componentKey", formField.getComponentKey());
                jsonObject.put("type", formField.getType());
                // 目前已知列，直接返回
                jsonObject.put("title", formField.getTitle());
                // typeName and typeLen are the values resolved above. For text types typeLen is
                // whatever the mapper produced, because the length is never set for them.
                jsonObject.put("typeName", tableFieldDto.getTypeName());
                jsonObject.put("typeLen", tableFieldDto.getTypeLen());
                jsonObject.put("sysField", tableFieldDto.getSysField());
                jsonObject.put("dataKey", formField.getDataKey());
                jsonObject.put("fieldStatus", tableFieldDto.getFieldStatus());
                // The row id is written as a string, not a number, and it is read without a null
                // check, so each mapped row needs a row id.
                jsonObject.put("rowId", formField.getRowId().toString());
                jsonObjectList.add(jsonObject);


            }
            // Paging metadata is copied back only in this non-empty branch, just as in the DTO
            // listing.
            page.setResult(jsonObjectList);
            page.setTotalCount(templatePage.getTotalCount());
            page.setPageNo(templatePage.getPageNo());
            page.setPageSize(templatePage.getPageSize());
            page.setHasNext(templatePage.isHasNext());
        }
        return page;
    }


    /**
     * Loads the template first. An unknown id returns at once, with no update and no log entry.
     * The status is written before the log is built, and log failures are caught inside the
     * method, so the method returns normally after a successful update.
     */
    @Override
    @Transactional
    public void setFieldTemplateEnable(Long id, boolean enable, SimpleEmployee employee) {
        final FormFieldTemplate fieldTemplate = formFieldTemplateDao.getById(id, employee);
        if (fieldTemplate == null) {
            return;
        }
        formFieldTemplateDao.setFieldTemplateEnable(id, enable, employee);
        // Called outside the try block, so a failure while fetching component names propagates out
        // of the method even though the status update has already been issued.
        Map<String, String> typeAndNameMap = formComponentPropertyService.getComponentMultipleI18Name(fieldTemplate.getComponentKey(), employee);
        /*添加启用禁用日志记录*/
        try {
            // The log compares the loaded row, as the old value, with a copy that differs only in
            // fieldStatus, as the new value. The original entity is left unmodified.
            FormFieldTemplate fieldTemplateNew = new FormFieldTemplate();
            BeanUtils.copyProperties(fieldTemplate, fieldTemplateNew);
            fieldTemplateNew.setFieldStatus(enable);
            /*根据模板字段获取控件类型*/
            String fieldTypeName = fieldTemplate.getComponentKey();
            // The log display type is the ComponentType description when the key is a known enum
            // constant. Otherwise it is the non-empty multi-language name from typeAndNameMap, and
            // failing both it is the raw component key.
            if (ComponentType.valueOfNew(fieldTemplate.getComponentKey()) != null) {
                fieldTypeName = Objects.requireNonNull(ComponentType.valueOfNew(fieldTemplate.getComponentKey())).getDescription();
            } else if (typeAndNameMap != null && typeAndNameMap.containsKey(fieldTemplate.getComponentKey()) && StringUtils.isNotEmpty(typeAndNameMap.get(fieldTemplate.getComponentKey()))) {
                fieldTypeName = typeAndNameMap.get(fieldTemplate.getComponentKey());
            }
            // The template's field location is passed as the log group id, and the display type
            // name goes into the log's parameter text.
            addLogDetails(fieldTemplate.getId().toString(), fieldTemplate.getFieldTitle(), fieldTemplate.getFieldLocation().toString(), "update", "更新", employee, "setFieldTemplateEnable", fieldTemplateNew, fieldTemplate, fieldTypeName);
        } catch (Exception e) {
            logger.error("设置属性日志失败{} e=", e.getMessage(), e);
        }
    }

    /**
     * A null or empty id list returns at once. Templates are loaded first so each deleted row can
     * be logged with its title, location and type. Deletion runs only when at least one requested
     * id matched a stored template. Then one log entry is written per matched template, with no
     * old value.
     */
    @Override
    @Transactional
    public void batchDeleteFieldTemplate(List<Long> fieldIds, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(fieldIds)) {
            return;
        }
        FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
        formFieldSearchEntity.setFieldIdList(fieldIds);
        List<FormFieldTemplate> formFieldTemplates = new ArrayList<>();
        // Fetched once before the loop and reused to look up each deleted template's display type
        // name.
        Map<String, String> typeAndNameMap = formComponentPropertyService.getComponentMultipleI18Name("", employee);
        //每批次1000条数据查询
        if (fieldIds.size() > 1000) {
            // Lookups are split into chunks of 1000 ids, reusing one copied search entity and
            // swapping its id list each time. For example, 2500 ids give three queries of 1000,
            // 1000 and 500 ids, and their results are merged into one list.
            FormFieldSearchEntity formFieldSearchEntity1 = new FormFieldSearchEntity();
            BeanUtils.copyProperties(formFieldSearchEntity, formFieldSearchEntity1);
            List<List<Long>> lists = Lists.partition(fieldIds, 1000);
            for (List<Long> list : lists) {
                formFieldSearchEntity1.setFieldIdList(list);
                formFieldTemplates.addAll(formFieldTemplateDao.listAllFieldTemplates(formFieldSearchEntity1, employee));
            }
        } else {
            formFieldTemplates.addAll(formFieldTemplateDao.listAllFieldTemplates(formFieldSearchEntity, employee));
        }

        if (CollectionUtils.isNotEmpty(formFieldTemplates)) {
            // The full requested id list is handed to listPartitionsVoid, and its callback deletes
            // each id list it receives. This list includes ids that matched no stored template.
            listPartitionsVoid(fieldIds, ids -> {
                formFieldTemplateDao.batchDeleteByIds(ids, employee);
                return null;
            });
        }
        try {
            // All log entries are written inside one try block, so an exception on one template
            // stops logging for the rest. The deletion itself is not affected.
            formFieldTemplates.forEach(field -> {
                FormFieldDto fieldDto = new FormFieldDto();
                fieldDto.setFieldId(field.getId());
                fieldDto.setTitle(field.getFieldTitle());
                /*根据模板字段获取控件类型*/
                String fieldTypeName = field.getComponentKey();
                // Display type name resolution matches setFieldTemplateEnable: enum description
                // first, then the multi-language name, then the raw key.
                if (ComponentType.valueOfNew(field.getComponentKey()) != null) {
                    fieldTypeName = ComponentType.valueOf(field.getComponentKey()).getDescription();
                } else if (typeAndNameMap != null && typeAndNameMap.containsKey(field.getComponentKey()) && StringUtils.isNotEmpty(typeAndNameMap.get(field.getComponentKey()))) {
                    fieldTypeName = typeAndNameMap.get(field.getComponentKey());
                }
                addLogDetails(field.getId().toString(), field.getFieldTitle(), field.getFieldLocation().toString(),
                        "delete", "删除", employee, "batchDeleteFieldTemplate", fieldDto, null, fieldTypeName);
            });
        } catch (Exception e) {
            logger.error("添加删除日志失败 {} e=", e.getMessage(), e);
        }
    }

    /**
     * Lists templates without paging, filtered by the param's form id, sub form id, field ids and
     * status. If i18n processing fails, the list is still returned, as the DAO produced it.
     */
    @Override
    public List<FormFieldTemplate> listAllFieldTemplateConfigs(FieldManageParam param, SimpleEmployee employee) {
        FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
        formFieldSearchEntity.setFormId(param.getFormId());
        formFieldSearchEntity.setSubFormId(param.getSubFormId());
        formFieldSearchEntity.setFieldIdList(param.getFieldIds());
        formFieldSearchEntity.setFieldStatus(param.getFieldStatus());
        List<FormFieldTemplate> formFieldTemplates = formFieldTemplateDao.listAllFieldTemplates(formFieldSearchEntity, employee);
        try {
            FormI18NUtils.dealFieldTemplateI18n(formFieldTemplates, employee);
        } catch (Exception e) {
            logger.error("字段模板库国际化异常{}", e.getMessage(), e);
        }
        return formFieldTemplates;
    }

    /**
     * Delegates with a null custom map, so the show order is not set from custom values on this
     * path.
     */
    @Override
    @Transactional
    public FormFieldTemplate saveFieldTemplate(final String jsonObj, final SimpleEmployee user) {
        return saveFieldTemplate(jsonObj, null, user);
    }

    /**
     * Save pipeline for one template. doSaveFormField parses and validates the JSON into a typed
     * DTO and fills formField. The data key is derived if missing and checked for uniqueness.
     * Location and title are set, i18n defaults are pushed, and component-specific properties are
     * merged into otherProperties. The row is inserted when the DTO has no row id and updated
     * otherwise, and the change is then logged.
     */
    @Override
    @Transactional
    public FormFieldTemplate saveFieldTemplate(@NotNull final String jsonObj, final Map<String, Object> customMap, @NotNull final SimpleEmployee employee) {
        logger.info("saveFieldTemplate json = " + jsonObj);
        FormFieldTemplate formField = new FormFieldTemplate();
        FormFieldTemplate oldFieldTemplate = null;

        // 获取组件的自定义属性
        Map<String, Object> componentPropertyAndCategoryMap = formComponentPropertyService.getComponentPropertyAndCategory();
        // Both maps default to empty maps, so later containsKey lookups work when the property
        // service omits either entry.
        Map<String, List<String>> propertiesMap = new HashMap<>(16);
        Map<String, String> categoryMap = new HashMap<>(16);
        if (componentPropertyAndCategoryMap.get("propertiesMap") != null) {
            propertiesMap = (Map<String, List<String>>) componentPropertyAndCategoryMap.get("propertiesMap");
        }
        if (componentPropertyAndCategoryMap.get("categoryMap") != null) {
            categoryMap = (Map<String, String>) componentPropertyAndCategoryMap.get("categoryMap");
        }

        // doSaveFormField also copies the parsed JSON's bean properties onto formField, so
        // formField already holds the incoming values before the common attributes below are set.
        FormFieldDto fieldDto = doSaveFormField(jsonObj, formField, categoryMap);
        String dataKey = fieldDto.getDataKey();
        String componentKey = fieldDto.getComponentKey().toString();
        Long formId = fieldDto.getFormId();
        Long subFormId = fieldDto.getSubFormId();
        /*通用属性 start*/
        formField.setCreator(employee.getId());
        // Creator, creation time and tenant are set from the current employee on every save, on
        // both the insert and the update path.
        formField.setCreateTime(new Date());
        formField.setTenantKey(employee.getTenantKey());
        /*通用属性 end*/
        if (customMap != null && customMap.containsKey("order")) {
            // The order value must be a Double. batchSaveFieldTemplate supplies boxed doubles 0.0,
            // 1.0 and so on, but any other Number type here would throw ClassCastException.
            formField.setShowOrder((Double) customMap.getOrDefault("order", 0.0));
        }
        // Derives a key when none was given. It takes the pinyin key of the title, or of the
        // component key if the title is blank, falling back to "d". A key under 20 characters gets
        // "_" plus a tail of System.nanoTime() digits, and the result is cut to 20. For example,
        // with "name" (length 4) the tail starts at index 1. A 14-digit nanoTime then adds 13
        // digits, giving an 18-character key.
        if (StringUtils.isBlank(dataKey)) {
            dataKey = (String) formFieldManageService.getPinyin(StringUtils.isBlank(fieldDto.getTitle()) ? componentKey : fieldDto.getTitle(), employee).getOrDefault("key", "d");
            if ("".equals(dataKey)) {
                dataKey = "d";
            }
            if (dataKey.length() < 20) {
                dataKey = dataKey + "_" + (Long.valueOf(System.nanoTime())).toString().substring(dataKey.length() - 4 <= 0 ? 1 : dataKey.length() - 4);
            }
            if (dataKey.length() > 20) {
                dataKey = dataKey.substring(0, 20);
            }
        }

        // The column name always equals the final data key, whether it was supplied or derived.
        formField.setColName(dataKey);
        // Runs before anything is written, so a duplicate or invalid key stops the save with error
        // code 8 and the message returned by checkDataKey.
        Map<String, Object> map = checkDataKey(dataKey, formId, subFormId, employee, fieldDto);
        if (map.containsKey("msg") && map.get("msg") != null) {
            // form组件wfDataKeyCheck提示信息
            String msg = map.get("msg").toString();
            throw new FormFieldException(8, msg);
        }
        // A form id of 0 sets location 0, and a sub form id of 1 sets location 1. The sub form
        // check runs second, so it wins when both match. In all other cases the location copied
        // from the JSON is kept.
        if (formId != null && formId == 0L) {
            formField.setFieldLocation(0);
        }
        if (subFormId != null && subFormId == 1L) {
            formField.setFieldLocation(1);
        }
        formField.setFieldTitle(fieldDto.getTitle());
        //国际化更新默认值
        if (jsonObj.contains("labelObj")) {
            // The raw JSON text is searched for "labelObj" anywhere. Errors during the label sync
            // are swallowed inside updateI18nDefaultValue, so they never block the save.
            updateI18nDefaultValue(JSONObject.parseObject(jsonObj), employee);
        }
        String fieldOtherProperties = JSONObject.toJSONString(fieldDto);
        // 获取自定义属性
        if (propertiesMap != null && propertiesMap.containsKey(fieldDto.getType())) {
            // Only property names registered for this field type are copied, and only when the raw
            // JSON holds a non-null value for them. For example, a type registered with
            // ["maxCount"] and input "maxCount":5 adds maxCount 5 to the stored JSON.
            List<String> propertyKeys = propertiesMap.get(fieldDto.getType());
            if (CollectionUtils.isNotEmpty(propertyKeys) && StringUtils.isNotEmpty(jsonObj)) {
                JSONObject otherJsonObj = JSONObject.parseObject(fieldOtherProperties);
                JSONObject fieldJsonObject = JSONObject.parseObject(jsonObj);
                for (String propertyKey : propertyKeys) {
                    Object propertyValue = fieldJsonObject.get(propertyKey);
                    if (propertyValue != null) {
                        otherJsonObj.put(propertyKey, propertyValue);
                    }
                }
                fieldOtherProperties = JSONObject.toJSONString(otherJsonObj);
            }
        }

        if (fieldDto.getRowId() == null) {
            // A new id is written back into the DTO's rowId so the log entry and the stored
            // properties refer to the new row.
            formField.setId(IdGenerator.generate());
            fieldDto.setRowId(formField.getId());
            formField.setOtherProperties(fieldOtherProperties);
            formFieldTemplateDao.insert(formField);
        } else {
            //执行更新操作之前查询出旧数据
            formField.setOtherProperties(fieldOtherProperties);
            // The old row is loaded before the update so the log can compare stored and new
            // values. The update then writes through the selective primary-key update.
            oldFieldTemplate = formFieldTemplateDao.getById(fieldDto.getRowId(), employee);
            formField.setId(fieldDto.getRowId());
            formFieldTemplateDao.updateByPrimaryKeySelective(formField);
        }
        /*添加日志记录*/
        if (oldFieldTemplate != null) {
            // The update path passes the old row and the new DTO, and getLogDetails also parses
            // the old row's stored properties for the old side. The insert path passes the new
            // entity and records only new values.
            getLogDetails(oldFieldTemplate, employee, "update", FUNCTION_NAME, "更新", FUNCTION_MODULE, "saveFieldTemplate", fieldDto);
        } else {
            getLogDetails(formField, employee, "add", FUNCTION_NAME, "新增", FUNCTION_MODULE, "saveFieldTemplate", fieldDto);
        }
        return formField;
    }

    /**
     * Collects label id to new text pairs from three places: the top-level labelObj, each options
     * element's labelObj, and each checkBoxs element's labelObj. Each labelObj maps a property
     * name to a label id. For example, {"title":"Name","labelObj":{"title":"1001"}} gives {1001:
     * "Name"}. A repeated label id keeps the last text seen, and any failure, such as a
     * non-numeric id, is logged and nothing is synced.
     */
    private void updateI18nDefaultValue(JSONObject jsonObject, final SimpleEmployee employee) {
        //国际化更新默认值
        try {
            //新数据和国际化标签id值
            Map<Long, String> defaultLabelData = new HashMap<>();
            //单行文本字段默认值
            if (jsonObject.containsKey("labelObj")) {
                // Each labelObj value is parsed as a long label id, and the text comes from the
                // same-named property of the object that holds the labelObj.
                JSONObject labelObj = jsonObject.getJSONObject("labelObj");
                if (!labelObj.isEmpty()) {
                    labelObj.forEach((k, v) -> {
                        String newVal = jsonObject.getString(k);
                        defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                    });
                }
            }
            //选择框/日期/时间 字段选项
            if (jsonObject.containsKey("options")) {
                // Options are cast to JSONObject, so each element of the options array must be a
                // JSON object.
                JSONArray options = jsonObject.getJSONArray("options");
                for (Object option : options) {
                    JSONObject optionObj = (JSONObject) option;
                    if (optionObj.containsKey("labelObj")) {
                        JSONObject labelObj = optionObj.getJSONObject("labelObj");
                        if (!labelObj.isEmpty()) {
                            labelObj.forEach((k, v) -> {
                                String newVal = optionObj.getString(k);
                                defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                            });
                        }
                    }
                }
            }
            //复选框字段选项
            if (jsonObject.containsKey("checkBoxs")) {
                // Check box options follow the same labelObj rule as options.
                JSONArray options = jsonObject.getJSONArray("checkBoxs");
                for (Object option : options) {
                    JSONObject optionObj = (JSONObject) option;
                    if (optionObj.containsKey("labelObj")) {
                        JSONObject labelObj = optionObj.getJSONObject("labelObj");
                        if (!labelObj.isEmpty()) {
                            labelObj.forEach((k, v) -> {
                                String newVal = optionObj.getString(k);
                                defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                            });
                        }
                    }
                }
            }
            // The remote sync runs only when at least one label id was collected, with the
            // employee's tenant key and employee id.
            if (!defaultLabelData.isEmpty()) {
                labelUtilService.syncMultilangLabelDefaultValue(defaultLabelData, null, employee.getTenantKey(), employee.getEmployeeId());
            }
        } catch (Exception e) {
            logger.error("国际化更新默认值失败！{}", e.getMessage(), e);
        }
    }

    /**
     * 保存字段
     *
     * @param jsonObj
     * @param fieldTemplate
     * @param categoryMap   是否是form其他组件
     * @return
     */
    private FormFieldDto doSaveFormField(String jsonObj, FormFieldTemplate fieldTemplate, Map<String, String> categoryMap) {
        // Parses the JSON twice, once into FormFieldTemplate and once into the chosen DTO class.
        // Any failure, including the option validation exceptions below, is rethrown as a
        // FormFieldException. Its message starts with the localized save-failed label and carries
        // the original message, and its error map is keyed by the template id copied from the
        // JSON, which is "null" when absent.
        try {
            FormFieldTemplate formFieldDto = JSONObject.parseObject(jsonObj, FormFieldTemplate.class);
            // valueOfNew returns null for component keys that are not built-in enum constants, and
            // such keys then use the base FormFieldDto class.
            ComponentType componentKey = ComponentType.valueOfNew(formFieldDto.getComponentKey());
            BeanUtils.copyProperties(formFieldDto, fieldTemplate);
            Class<? extends FormFieldDto> fieldDtoClass = FormFieldDto.class;
            //ebuilder内置组件超出范围时，直接使用FormFieldDto
            if (componentKey != null && !categoryMap.containsKey(formFieldDto.getType())) {
                // Types listed in categoryMap keep the base FormFieldDto class even when their
                // component key is a known ComponentType. Only the others get the component's
                // specific DTO class.
                fieldDtoClass = ComponentConfig.getFieldDtoClass(componentKey);

            }
            //通过配置key获取对应的FieldDto实例
            if (SelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                // Branches are tried in order, and the first DTO class that the chosen class is
                // assignable to decides. Each typed branch parses the JSON into that class, checks
                // every top-level option for an archive and default clash, and returns the typed
                // DTO.
                SelectFieldDto selectFieldDto = (SelectFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                    }
                }
                return selectFieldDto;
            } else if (ComboSelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                // Multi-level options are checked as a tree by iteratorOptions, not by
                // checkOptionDefOptionAndArchive, so clashes between parent and child options are
                // caught.
                ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                checkComboSelectDefOptionAndArchive(comboSelectFieldDto);
                return comboSelectFieldDto;
            } else if (MatrixFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                MatrixFieldDto matrixFieldDto = (MatrixFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                List<FieldOptionDto> options = matrixFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, matrixFieldDto.getTitle());
                    }
                }
                return matrixFieldDto;
            } else if (CheckBoxFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                    }
                }
                return selectFieldDto;
            } else if (SelectMultipleFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) JSONObject.parseObject(jsonObj, fieldDtoClass);
                List<FieldOptionDto> options = selectFieldDto.getOptions();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (FieldOptionDto fieldOptionDto : options) {
                        checkOptionDefOptionAndArchive(fieldOptionDto, selectFieldDto.getTitle());
                    }
                }
                return selectFieldDto;
            } else if (categoryMap != null && categoryMap.containsKey(formFieldDto.getType())) {
                // Components listed in categoryMap are checked only when their category is Select
                // and the raw JSON contains "options". This branch returns nothing, so control
                // falls through to the base-class parse below.
                String category = categoryMap.get(formFieldDto.getType());
                if (FormComponentCategory.Select.name().equalsIgnoreCase(category) && jsonObj.contains("options")) {
                    List<FieldOptionDto> options = new ArrayList<>();
                    JSONObject jsonObject = JSONObject.parseObject(jsonObj);
                    String optionsArrayStr = jsonObject.getString("options");
                    options = JSONArray.parseArray(optionsArrayStr, FieldOptionDto.class);
                    if (CollectionUtils.isNotEmpty(options)) {
                        for (FieldOptionDto fieldOptionDto : options) {
                            checkOptionDefOptionAndArchive(fieldOptionDto, formFieldDto.getFieldTitle());
                        }
                    }
                }
            }
            // Reached for the base FormFieldDto class and for any chosen class that matched none
            // of the typed branches.
            FormFieldDto formFieldDto1 = JSONObject.parseObject(jsonObj, fieldDtoClass);
            return formFieldDto1;
        } catch (Exception e) {
            logger.error("保存字段失败：{}", e.getMessage(), e);
            String errMsg = SystemEnv.getHtmlLabelName(250918, "保存字段失败") + "," + e.getMessage();
            Map<String, Object> error = new HashMap<>();
            // The error map holds one entry keyed by the template id string, whose value is a map
            // with a single "msg" entry repeating errMsg.
            error.put(String.valueOf(fieldTemplate.getId()), new HashMap<String, String>() {{
                put("msg", errMsg);
            }});
            throw new FormFieldException(errMsg, error);

        }
    }


    /**
     * 校验 多级下拉框下多级选项的 默认选项和封存属性冲突
     *
     * @param comboSelectFieldDto
     * @throws FormFieldException
     */
    private void checkComboSelectDefOptionAndArchive(ComboSelectFieldDto comboSelectFieldDto) {
        // A null DTO is skipped. The walk starts with no archived parent, so top-level options are
        // never rejected for being default options.
        if (comboSelectFieldDto == null) {
            return;
        }
        List<FieldOptionDto> options = comboSelectFieldDto.getOptions();
        iteratorOptions(options, false, comboSelectFieldDto.getTitle());
    }

    /**
     * 循环选项树校验 以 有上级选项设置封存 && 当前选项设置默认选项
     *
     * @param options            选项树下的选项列表
     * @param parentIsArchive    上级是否设置封存
     * @param title              字段名（用于错误提示）
     * @throws FormFieldException
     */
    private void iteratorOptions(List<FieldOptionDto> options, boolean parentIsArchive, String title) {
        // Rejects any option marked as default whose ancestor is archived. The walk descends into
        // children only when this option or an ancestor is archived. For example, if A is archived
        // and its child B is a default option, the save throws. An archived B under a plain A with
        // a default child C also throws. A default A with no archived ancestor passes.
        for (FieldOptionDto option : options) {
            if (parentIsArchive && option.getDefOption()) {
                throw new FormFieldException("【" + title + "】" +
                        SystemEnv.getHtmlLabelName(240918, "此多级下拉控件，父级封存与子级选项默认值属性不能共存。"));
            }
            if ((parentIsArchive || option.getArchive()) && option.getChildren() != null && !option.getChildren().isEmpty()) {
                iteratorOptions(option.getChildren(), true, title);
            }
        }
    }

    /**
     * 校验选项默认选项和封存属性冲突
     *
     * @param select
     * @param title  字段名
     * @throws FormFieldException
     */
    private void checkOptionDefOptionAndArchive(FieldOptionDto select, String title) {
        // Applies only to the option passed in, not to its children: an option that is both
        // archived and default is rejected, and the message names the field title and the option
        // name.
        if (select.getArchive() && select.getDefOption()) {
            throw new FormFieldException("【" + title + " " + select.getName() + "】" +
                    SystemEnv.getHtmlLabelName(240910, "当前选项默认值与封存属性冲突，二者不可同存。"));
        }
    }


    /**
     * 保存前检查dataKey唯一性
     *
     * @param dataKey
     * @param formId
     * @param subFormId
     * @param employee
     * @param field
     * @return
     */
    @Override
    public Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee employee, FormFieldDto field) {
        // Returns an empty map when the key is acceptable. Problems are reported under "msg", and
        // for an existing field whose key clashes with another row, under "advice" as well. A null
        // field returns a message at once.
        Map<String, Object> map = new HashMap<>();
        if (field == null) {
            map.put("msg", SystemEnv.getHtmlLabelName(210179, "数据key 校验，field对象不能为空。"));
            return map;
        }
        String fieldName = field.getTitle() == null ? "" : field.getTitle();
        // Keys longer than 20 characters skip every later check when the stored row with this row
        // id already has the same key, ignoring case. A stored over-length key can therefore be
        // saved again unchanged.
        if (dataKey != null && dataKey.trim().length() > 20) {
            //更新时存在字段key，旧字段长度超过20时，跳过验证
            FormFieldTemplate oldField = formFieldTemplateDao.getById(field.getRowId(), employee);
            if (oldField != null && oldField.getDataKey() != null && oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                return map;
            }
        }
        // Entries from the shared key rule check are merged first. A duplicate message set below
        // replaces any "msg" they returned.
        map.putAll(CommonUtils.checkDataKey(dataKey, fieldName));
        // Uniqueness is checked among templates with the same form id and sub form id.
        List<FormFieldTemplate> fieldList = formFieldTemplateDao.listFieldByDataKey(formId, subFormId, dataKey, employee);

        if (!fieldList.isEmpty()) {
            // A new field fails on any match. An existing field fails only when a match belongs to
            // a different row, so saving a row with its own unchanged key passes.
            if (field.getRowId() == null) {
                map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(210177, "】数据key 模板库内不能重复,请修改后再保存。"));
            } else {
                for (FormFieldTemplate formField : fieldList) {
                    if (!formField.getId().equals(field.getRowId())) {
                        map.put("msg", "【" + fieldName + SystemEnv.getHtmlLabelName(210178, "】数据key 模板库内重复,请修改后再保存。"));
                        // The suggested key is the data key plus the match count plus one. For
                        // example, key "amount" with 2 matches suggests "amount3".
                        map.put("advice", dataKey + (fieldList.size() + 1));
                        return map;
                    }
                }
            }
        }

        return map;

    }


    @Override
    public FormFieldTemplate getFieldTemplate(FormFieldTemplate template, SimpleEmployee employee) {
        // A null template, a missing id or an unknown id each yield an empty FormFieldTemplate,
        // never null. Callers test the properties to tell it apart from a real row.
        if (template != null && template.getId() != null) {
            FormFieldTemplate fieldTemplate = formFieldTemplateDao.selectByPrimaryKey(template.getId());
            if (fieldTemplate == null) {
                return new FormFieldTemplate();
            }
            String otherProperties = fieldTemplate.getOtherProperties();
            if (StringUtils.isNotBlank(otherProperties)) {
                String type = fieldTemplate.getType();
                String componentKey = fieldTemplate.getComponentKey();
                // The type is filled from the component key when it is missing, or the component
                // key from the type when that is missing and ComponentConfig maps the type. Both
                // are then written into the properties JSON together with the row id as a string.
                if (StringUtils.isEmpty(type) && StringUtils.isNotEmpty(componentKey)) {
                    fieldTemplate.setType(ComponentConfig.getComponentType(componentKey));
                } else if (StringUtils.isNotEmpty(type) && StringUtils.isEmpty(componentKey) && ComponentConfig.getComponentKey(type) != null) {
                    fieldTemplate.setComponentKey(ComponentConfig.getComponentKey(type).name());
                }
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("rowId", fieldTemplate.getId().toString());
                jsonObject.put("type", fieldTemplate.getType());
                jsonObject.put("componentKey", fieldTemplate.getComponentKey());
                fieldTemplate.setOtherProperties(jsonObject.toJSONString());

                try {
                    // i18n runs on the single template only when it has stored properties. A row
                    // with blank properties is returned as stored, without i18n.
                    FormI18NUtils.dealFieldTemplateI18n(FormUtils.newArrayList(fieldTemplate), employee);
                } catch (Exception e) {
                    logger.error("字段模板国际化异常：{}", e.getMessage(), e);
                }
            }
            return fieldTemplate;
        } else {
            return new FormFieldTemplate();
        }
    }

    /**
     * Builds on getFieldTemplate and returns an empty JSONObject when the template has no stored
     * properties, which includes unknown ids. Otherwise each non-null or non-empty entity column
     * is added to the properties JSON. "id" is added as a number, next to the string "rowId" that
     * getFieldTemplate puts in.
     */
    @Override
    public JSONObject getFieldTemplateJson(FormFieldTemplate template, Map<String, Object> customParam, SimpleEmployee employee) {
        FormFieldTemplate fieldTemplate = getFieldTemplate(template, employee);
        if (fieldTemplate != null && !StringUtils.isEmpty(fieldTemplate.getOtherProperties())) {
            try {
                // Any parse or put failure is replaced by a FormFieldException carrying the
                // localized "get field info failed" label.
                JSONObject jsonObject = JSONObject.parseObject(fieldTemplate.getOtherProperties());
                /*新增字段模板所有字段属性，以供后端使用*/
                if (fieldTemplate.getId() != null) {
                    jsonObject.put("id", fieldTemplate.getId());
                }
                if (StringUtils.isNotEmpty(fieldTemplate.getType())) {
                    jsonObject.put("type", fieldTemplate.getType());
                }
                if (StringUtils.isNotEmpty(fieldTemplate.getColName())) {
                    jsonObject.put("colName", fieldTemplate.getColName());
                }
                if (fieldTemplate.getCreator() != null) {
                    jsonObject.put("creator", fieldTemplate.getCreator());
                }
                if (fieldTemplate.getSysField() != null) {
                    jsonObject.put("sysField", fieldTemplate.getSysField());
                }
                if (fieldTemplate.getShowOrder() != null) {
                    jsonObject.put("showOrder", fieldTemplate.getShowOrder());
                }
                if (StringUtils.isNotEmpty(fieldTemplate.getTenantKey())) {
                    jsonObject.put("tenantKey", fieldTemplate.getTenantKey());
                }
                if (fieldTemplate.getCreateTime() != null) {
                    jsonObject.put("createTime", fieldTemplate.getCreateTime());
                }
                if (StringUtils.isNotEmpty(fieldTemplate.getFieldTitle())) {
                    jsonObject.put("fieldTitle", fieldTemplate.getFieldTitle());
                }
                if (fieldTemplate.getFieldStatus() != null) {
                    jsonObject.put("fieldStatus", fieldTemplate.getFieldStatus());
                }
                if (StringUtils.isNotEmpty(fieldTemplate.getComponentKey())) {
                    jsonObject.put("componentKey", fieldTemplate.getComponentKey());
                }
                if (fieldTemplate.getFieldLocation() != null) {
                    jsonObject.put("fieldLocation", fieldTemplate.getFieldLocation());
                }
                return jsonObject;
            } catch (Exception e) {
                throw new FormFieldException(SystemEnv.getHtmlLabelName(240895, "获取字段信息失败。"));
            }
        } else {
            return new JSONObject();
        }
    }

    /**
     * 批量保存字段模板
     *
     * @param fieldList
     * @param employee
     */
    @Override
    @Transactional
    public void batchSaveFieldTemplate(final List<String> fieldList, final SimpleEmployee employee) {
        // Fields are saved one by one in list order, with show orders 0.0, 1.0, 2.0 and so on, so
        // the stored order follows list position. A failing field stops the loop and its exception
        // propagates, and fields after it are not saved.
        if (CollectionUtils.isNotEmpty(fieldList)) {
            double order = 0;
            for (String field : fieldList) {
                Map<String, Object> customMap = new HashMap<>();
                customMap.put("needCreatePhysical", true);
                customMap.put("order", order);
                // Called on this, not through the Spring proxy, so each save runs inside this
                // method's transaction rather than a separate one of its own.
                this.saveFieldTemplate(field, customMap, employee);
                order += 1;
            }
        }
    }

    /**
     * 获取自定义显示列（维度设置的）
     *
     * @param column
     * @param employee
     * @return
     */
    @Override
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn column, SimpleEmployee employee) {
        // Delegates with isDataList set to false.
        return this.listFieldTemplateCustomColumn(column, false, employee);
    }

    /**
     * 获取自定义显示列（维度设置的）
     *
     * @param column
     * @param employee
     * @return
     */
    @Override
    public List<FormColumn> listFieldTemplateCustomColumn(FormColumn column, Boolean isDataList, SimpleEmployee employee) {
        //todo 字段模板自定义列暂时不做
        return new ArrayList<>();
    }

    @Override
    @Transactional
    public FormColumn saveFieldTemplateCustomColumn(FormColumn column, SimpleEmployee employee) {
        return column;
    }

    /**
     * 保存字段模板自定义字段
     *
     * @param columns
     * @param employee
     * @return
     */
    @Override
    @Transactional
    public List<FormColumn> batchSaveFieldTemplateCustomColumns(List<FormColumn> columns, SimpleEmployee employee) {
        // Assigns sort values 0, 1, 2 and so on by list position before each column is saved. The
        // counter is an AtomicInteger because the lambda needs a mutable but effectively final
        // counter. The same list is returned with its sort values set.
        AtomicInteger i = new AtomicInteger();
        columns.forEach(m -> {
            m.setSort(i.get());
            this.saveFieldTemplateCustomColumn(m, employee);
            i.getAndIncrement();
        });
        return columns;
    }

    /**
     * 字段日志封装
     *
     * @param formField
     * @param employee
     * @param operateType
     * @param functionName
     * @param operateTypeName
     * @param moduleName
     * @param interfaceName
     * @param formFieldDto
     */
    public void getLogDetails(FormFieldTemplate formField, SimpleEmployee employee, String operateType, String functionName, String operateTypeName, String moduleName, String interfaceName, FormFieldDto formFieldDto) {
        // Records old and new values per DTO kind and writes one log context. Each exception is
        // caught and logged, so logging never fails a save. The DTO passed in is changed in place:
        // its options, selects, check boxes, start and end members are set to null once they have
        // been logged as separate entries.
        try {
            // A missing entity or component key writes nothing, and only an info line is logged.
            if (formField == null || formField.getComponentKey() == null) {
                logger.info("字段模板-字段日志添加异常，新数据信息不存在。");
                return;
            }
            FormLoggerContext loggerContext = new FormLoggerContext();
            loggerContext.setOperateType(operateType);
            loggerContext.setFunctionName(functionName);
            loggerContext.setModuleName(moduleName);
            loggerContext.setOperateType(operateType);
            loggerContext.setOperateTypeName(operateTypeName);
            loggerContext.setTargetId(formField.getId().toString());
            loggerContext.setTargetName(formField.getFieldTitle());
            loggerContext.setOperator(employee.getId().toString());
            loggerContext.setTenant_key(employee.getTenantKey());
            loggerContext.setOperatorName(employee.getUsername());
            loggerContext.setDate(new Date());
            loggerContext.setInterfaceName(interfaceName);
            // The field location becomes the log group id, as in addLogDetails.
            loggerContext.setGroupId(formField.getFieldLocation().toString());
            if (formField.getId() != null) {
                // The DTO class is chosen from the component key alone, with no category map
                // check, and it determines how the stored properties are parsed for the old side.
                ComponentType componentType = ComponentType.valueOfNew(formField.getComponentKey());
                Class<? extends FormFieldDto> fieldDtoClass = FormFieldDto.class;
                if (componentType != null) {
                    fieldDtoClass = ComponentConfig.getFieldDtoClass(componentType);
                }
                String otherProperties = formField.getOtherProperties();
                loggerContext.setGroupNameLabel(SystemEnv.getHtmlLabelName(199634, "字段模板"));
                // Nothing is written when the stored properties are null, because the write call
                // sits inside this branch.
                if (otherProperties != null) {
                    // Multi-level selects: options become old or new entries of their own, each
                    // child select becomes an entry keyed by its field id with the parent's show
                    // order and its data key as column name, and the parent is logged last. New
                    // child selects also take the parent's group id.
                    if (ComboSelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        if (operateType.equalsIgnoreCase("update")) {
                            ComboSelectFieldDto fieldDto = (ComboSelectFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            List<SelectFieldDto> selects = fieldDto.getSelects();
                            List<FieldOptionDto> options = fieldDto.getOptions();
                            options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                            fieldDto.setSelects(null);
                            fieldDto.setOptions(null);
                            selects.forEach(m -> {
                                m.setShowOrder(fieldDto.getShowOrder());
                                m.setColumnName(m.getDataKey());
                                loggerContext.setOldValues(m, m.getFieldId().toString());
                            });
                            fieldDto.setColumnName(fieldDto.getDataKey());
                            loggerContext.setOldValues(fieldDto, fieldDto.getFieldId() == null ? "" : fieldDto.getFieldId().toString());
                        }
                        // The DTO passed in is cast to the class chosen from the stored component
                        // key. A mismatch throws ClassCastException, which the outer catch logs,
                        // and no entry is written.
                        ComboSelectFieldDto comboSelectFieldDto = (ComboSelectFieldDto) formFieldDto;
                        List<SelectFieldDto> newSelects = comboSelectFieldDto.getSelects();
                        List<FieldOptionDto> newOptions = comboSelectFieldDto.getOptions();
                        newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                        comboSelectFieldDto.setSelects(null);
                        comboSelectFieldDto.setOptions(null);
                        newSelects.forEach(m -> {
                            m.setShowOrder(comboSelectFieldDto.getShowOrder());
                            m.setColumnName(m.getDataKey());
                            m.setGroupId(comboSelectFieldDto.getGroupId());
                            loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString());
                        });
                        comboSelectFieldDto.setColumnName(comboSelectFieldDto.getDataKey());
                        loggerContext.setNewValues(comboSelectFieldDto, comboSelectFieldDto.getFieldId() == null ? "" : comboSelectFieldDto.getFieldId().toString());
                    } else if (SelectFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        // Select, check box and multi-select fields share one pattern: options are
                        // logged as separate entries and cleared, then the field itself is logged.
                        // The old side is logged only for updates.
                        if (operateType.equalsIgnoreCase("update")) {
                            SelectFieldDto fieldDto = (SelectFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            List<FieldOptionDto> options = fieldDto.getOptions();
                            options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                            fieldDto.setOptions(null);
                            loggerContext.setOldValues(fieldDto);
                        }
                        SelectFieldDto selectFieldDto = (SelectFieldDto) formFieldDto;
                        List<FieldOptionDto> newOptions = selectFieldDto.getOptions();
                        newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                        selectFieldDto.setOptions(null);
                        loggerContext.setNewValues(selectFieldDto);
                    } else if (CheckBoxFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        if (operateType.equalsIgnoreCase("update")) {
                            CheckBoxFieldDto fieldDto = (CheckBoxFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            List<FieldOptionDto> options = fieldDto.getOptions();
                            options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                            fieldDto.setOptions(null);
                            loggerContext.setOldValues(fieldDto);
                        }
                        CheckBoxFieldDto selectFieldDto = (CheckBoxFieldDto) formFieldDto;
                        List<FieldOptionDto> newOptions = selectFieldDto.getOptions();
                        newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                        selectFieldDto.setOptions(null);
                        loggerContext.setNewValues(selectFieldDto);
                    } else if (SelectMultipleFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        if (operateType.equalsIgnoreCase("update")) {
                            SelectMultipleFieldDto fieldDto = (SelectMultipleFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            List<FieldOptionDto> options = fieldDto.getOptions();
                            options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                            fieldDto.setOptions(null);
                            loggerContext.setOldValues(fieldDto);
                        }
                        SelectMultipleFieldDto selectFieldDto = (SelectMultipleFieldDto) formFieldDto;
                        List<FieldOptionDto> newOptions = selectFieldDto.getOptions();
                        newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                        selectFieldDto.setOptions(null);
                        loggerContext.setNewValues(selectFieldDto);
                    } else if (MatrixFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        // Matrix fields log each check box row as its own entry with the parent's
                        // show order, then the options, then the matrix itself. New check box rows
                        // also take the matrix's group id.
                        if (operateType.equalsIgnoreCase("update")) {
                            MatrixFieldDto fieldDto = (MatrixFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            List<SelectFieldDto> checkBoxs = fieldDto.getCheckBoxs();
                            checkBoxs.forEach(m -> {
                                m.setShowOrder(fieldDto.getShowOrder());
                                m.setColumnName(m.getDataKey());
                                loggerContext.setOldValues(m, m.getFieldId().toString());
                            });
                            List<FieldOptionDto> options = fieldDto.getOptions();
                            options.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
                            fieldDto.setCheckBoxs(null);
                            fieldDto.setOptions(null);
                            fieldDto.setColumnName(fieldDto.getDataKey());
                            loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString());
                        }
                        MatrixFieldDto matrixFieldDto = (MatrixFieldDto) formFieldDto;
                        List<SelectFieldDto> checkBoxs = matrixFieldDto.getCheckBoxs();
                        checkBoxs.forEach(m -> {
                            m.setShowOrder(matrixFieldDto.getShowOrder());
                            m.setColumnName(m.getDataKey());
                            m.setGroupId(matrixFieldDto.getGroupId());
                            loggerContext.setNewValues(m, m.getFieldId() == null ? "" : m.getFieldId().toString());
                        });
                        List<FieldOptionDto> newOptions = matrixFieldDto.getOptions();
                        newOptions.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
                        matrixFieldDto.setCheckBoxs(null);
                        matrixFieldDto.setOptions(null);
                        matrixFieldDto.setColumnName(matrixFieldDto.getDataKey());
                        loggerContext.setNewValues(matrixFieldDto, matrixFieldDto.getFieldId() == null ? "" : matrixFieldDto.getFieldId().toString());
                    } else if (DateIntervalFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                        if (operateType.equalsIgnoreCase("update")) {
                            DateIntervalFieldDto fieldDto = (DateIntervalFieldDto) JSONObject.parseObject(otherProperties, fieldDtoClass);
                            DateFieldDto start = fieldDto.getStart();
                            loggerContext.setOldValues(start, start.getFieldId().toString(), start.getTitle());
                            DateFieldDto end = fieldDto.getEnd();
                            loggerContext.setOldValues(end, end.getFieldId().toString(), end.getTitle());
                            fieldDto.setEnd(null);
                            fieldDto.setStart(null);
                            loggerContext.setOldValues(fieldDto, fieldDto.getFieldId().toString(), fieldDto.getTitle());
                        }
                        DateIntervalFieldDto newFieldDto = (DateIntervalFieldDto) formFieldDto;
                        DateFieldDto start = newFieldDto.getStart();
                        DateFieldDto end = newFieldDto.getEnd();
                        loggerContext.setNewValues(start, start.getFieldId() == null ? "" : start.getFieldId().toString(), start.getTitle());
                        loggerContext.setNewValues(end, end.getFieldId() == null ? "" : end.getFieldId().toString(), end.getTitle());
                        newFieldDto.setEnd(null);
                        newFieldDto.setStart(null);
                        loggerContext.setNewValues(newFieldDto, newFieldDto.getFieldId() == null ? "" : newFieldDto.getFieldId().toString(), newFieldDto.getTitle());
                    } else {
                        if (operateType.equalsIgnoreCase("update")) {
                            FormFieldDto fieldDto = JSONObject.parseObject(otherProperties, fieldDtoClass);
                            loggerContext.setOldValues(fieldDto);
                        }
                        if (formFieldDto.getShowOrder()==null) {
                            formFieldDto.setShowOrder(0.0d);
                        }
                        loggerContext.setNewValues(formFieldDto);
                    }
                    formFieldManageLoggerTemplate.write(loggerContext, false);
                }
            }

        } catch (Exception e) {
            logger.error("字段管理-添加操作日志失败 {} e=", e.getMessage(), e);
        }

    }

    /**
     * 封装字段选项到日志
     *
     * @param loggerContext
     * @param fieldOptionDto
     * @param isOld
     */
    private void packageFieldOptionToLogContext(FormLoggerContext loggerContext, FieldOptionDto fieldOptionDto, boolean isOld) {
        // Walks the option tree depth-first and records children before their parent, clearing
        // children once they are recorded so each entry holds one option. For example, option A
        // with children B and C produces entries B, C, A. Entries are keyed by selection id when
        // it is present. The isOld flag picks the old or new side and is passed unchanged into the
        // recursion.
        List<FieldOptionDto> children = fieldOptionDto.getChildren();
        if (isOld) {
            if (children != null && !children.isEmpty()) {
                children.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, true));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setOldValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString());
            } else {
                loggerContext.setOldValues(fieldOptionDto);
            }
        } else {
            if (children != null && !children.isEmpty()) {
                children.forEach(m -> packageFieldOptionToLogContext(loggerContext, m, false));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setNewValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString());
            } else {
                loggerContext.setNewValues(fieldOptionDto);
            }
        }
    }

    /**
     * 添加日志
     *
     * @param targetId
     * @param targetName
     * @param formId
     * @param operateType
     * @param operateName
     * @param employee
     * @param methodName
     * @param newValue
     * @param oldValue
     * @param desc
     */
    private void addLogDetails(String targetId, String targetName, String formId, String operateType, String operateName, SimpleEmployee employee, String methodName, Object newValue, Object oldValue, String desc) {
        // Builds a generic log context for the enable and delete operations. Callers pass the
        // template's field location as formId, which becomes the group id, and the display type
        // name as desc, which becomes the parameter text. A null employee id is logged as "-1" for
        // the operator and -1 for the creator.
        try {
            LoggerContext<Object> context = new LoggerContext<>();
            context.setFunctionName(FUNCTION_NAME);
            context.setModuleName(FUNCTION_MODULE);
            context.setTargetId(targetId);
            context.setTargetName(targetName);
            context.setGroupId(formId);
            context.setOperateType(operateType);
            context.setOperateTypeName(operateName);
            context.setGroupNameLabel(SystemEnv.getHtmlLabelName(199634, "字段模板"));
            context.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");
            context.setCreator(employee.getId() != null ? employee.getId() : -1L);
            context.setTenant_key(employee.getTenantKey());
            context.setOperatorName(employee.getUsername());
            context.setDate(new Date());
            context.setInterfaceName(methodName);
            context.setParamsStr(desc);
            context.setOldValues(oldValue);
            context.setNewValues(newValue);
            formFieldManageLoggerTemplate.write(context, false);
        } catch (Exception e) {
            logger.error("添加日志保存异常：{}", e.getMessage(), e);
            // The exception is rethrown after logging. Both callers wrap this call in their own
            // try block, so it does not leave the service method.
            throw e;
        }
    }

}
