package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Installer handler that turns raw form rows into form metadata and collects per-table column DDL
 * contexts by comparing a field's current state with its installed state.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {

    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Converts raw form field rows into FormField objects. A null or empty input gives an empty
     * list. The id, component_key and form_id keys are required: a missing value throws
     * NullPointerException and a non-numeric id throws NumberFormatException.
     */
    public static List<FormField> transFormField(List<Map<String, Object>> formFieldMaps) {
        List<FormField> formFieldList = new ArrayList<>();
        if (formFieldMaps != null && formFieldMaps.size() > 0) {
            for (Map<String, Object> stringObjectMap : formFieldMaps) {
                //表单的字段信息
                FormField formField = new FormField();
                //id为基础表中的主键id
                Long id = Long.parseLong(stringObjectMap.get("id").toString());
                formField.setId(id);
                //取值之前先检查是否有这个属性
                String dataKey = "";
                if (stringObjectMap.get("data_key") != null) {
                    //数据存储的key
                    dataKey = stringObjectMap.get("data_key").toString();
                }
                formField.setDataKey(dataKey);
                //字段显示的名称
                String title = "";
                if (stringObjectMap.get("title") != null) {
                    title = stringObjectMap.get("title").toString();
                }
                formField.setTitle(title);
                //字段类型组件key
                String componentKey = stringObjectMap.get("component_key").toString();
                formField.setComponentKey(componentKey);
                //是否单选
                if (stringObjectMap.get("single") != null && StringUtils.isNotEmpty(stringObjectMap.get("single").toString())) {
                    //因为不同数据库类型存在的bool值都不同
                    if ("true".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "1".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "t".equalsIgnoreCase(stringObjectMap.get("single").toString())) {
                        formField.setSingle(true);
                    } else if ("false".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "0".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "f".equalsIgnoreCase(stringObjectMap.get("single").toString())) {
                        formField.setSingle(false);
                    }
                }
                //业务表单的Id
                Long formId = Long.parseLong(stringObjectMap.get("form_id").toString());
                Form form = new Form();
                form.setId(formId);
                formField.setForm(form);
                //字段对应的子表的id
                if (stringObjectMap.get("sub_form_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("sub_form_id").toString())) {
                    Long subFormId = Long.parseLong(stringObjectMap.get("sub_form_id").toString());
                    SubForm subForm = new SubForm();
                    subForm.setId(subFormId);
                    formField.setSubForm(subForm);
                }
                //字段对应的组合框的id
                if (stringObjectMap.get("complex_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("complex_id").toString())) {
                    Long complexId = Long.parseLong(stringObjectMap.get("complex_id").toString());
                    ComplexField complexField = new ComplexField();
                    complexField.setId(complexId);
                    formField.setComplexField(complexField);
                    if (ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)) {
                        //单选框是单选
                        formField.setSingle(true);
                    } else if (ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)) {
                        //多选框是多选
                        formField.setSingle(false);
                    }
                }
                //字段的其他属性内容
                if (stringObjectMap.get("other_properties") != null && StringUtils.isNotEmpty(stringObjectMap.get("other_properties").toString())) {
                    formField.setOtherProperties(stringObjectMap.get("other_properties").toString());
                }
                //组件类型
                if (stringObjectMap.get("component_type") != null && StringUtils.isNotEmpty(stringObjectMap.get("component_type").toString())) {
                    formField.setType(stringObjectMap.get("component_type").toString());
                }
                //是否删除
                if (stringObjectMap.get("is_delete") != null && StringUtils.isNotEmpty(stringObjectMap.get("is_delete").toString())) {
                    // Only false or 0 means not deleted. Any other non-empty value, such as t or
                    // 1, marks the field deleted.
                    if ("false".equalsIgnoreCase(stringObjectMap.get("is_delete").toString()) || "0".equalsIgnoreCase(stringObjectMap.get("is_delete").toString())) {
                        formField.setDelete(false);
                    } else {
                        formField.setDelete(true);
                    }
                    //删除方式
                    if (stringObjectMap.get("delete_type") != null) {
                        Integer deleteType = Integer.parseInt(stringObjectMap.get("delete_type").toString());
                        formField.setDeleteType(deleteType);
                    }
                }
                if (stringObjectMap.get("data_template_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("data_template_id").toString())) {
                    formField.setDataTemplateId(Long.parseLong(stringObjectMap.get("data_template_id").toString()));
                }
                formFieldList.add(formField);
            }
        }
        return formFieldList;
    }

    /**
     * Converts raw physical column rows into FormTableField objects. The id, field_id,
     * column_name, type_len and form_table_id keys are required. formFieldMap supplies the owning
     * field for the scale fallback; a missing entry just skips that fallback.
     */
    public static List<FormTableField> transFormTableField(List<Map<String, Object>> formTableFieldMaps, Map<Long, FormField> formFieldMap) {
        List<FormTableField> formTableFieldList = new ArrayList<>();
        if (formTableFieldMaps != null && formTableFieldMaps.size() > 0) {
            for (Map<String, Object> formTableFieldMap : formTableFieldMaps) {
                //转换实际表存储的字段信息
                FormTableField formTableField = new FormTableField();
                //主键的id
                Long id = Long.parseLong(formTableFieldMap.get("id").toString());
                formTableField.setId(id);
                //字段对应的表单字段id
                Long fieldId = Long.parseLong(formTableFieldMap.get("field_id").toString());
                FormField formField = new FormField();
                formField.setId(fieldId);
                formTableField.setFormField(formField);
                //是否建立索引
                if (formTableFieldMap.get("is_index") != null) {
                    String isIndex = formTableFieldMap.get("is_index").toString();
                    formTableField.setIndex(isIndex);
                } else {
                    // A missing is_index is stored as "0".
                    formTableField.setIndex("0");
                }
                //字段在实际表中的存储的名称
                String columnName = formTableFieldMap.get("column_name").toString();
                formTableField.setColumnName(columnName);
                //字段存储的长度大小
                int typeLen = Integer.parseInt(formTableFieldMap.get("type_len").toString());
                formTableField.setTypeLen(typeLen);
                // dynamic must be set before the scale is computed, because getFormTableFieldScale
                // reads it from formTableField.
                if (formTableFieldMap.get("dynamic") != null) {
                    String dynamic = formTableFieldMap.get("dynamic").toString();
                    formTableField.setDynamic(dynamic);
                }
                //数据精度
                int scale = getFormTableFieldScale(formTableField, formFieldMap.get(fieldId));
                formTableField.setScale(scale);
                //字段在数据库中的类型
                if (formTableFieldMap.get("column_type") != null && StringUtils.isNotEmpty(formTableFieldMap.get("column_type").toString())) {
                    formTableField.setColumnType(formTableFieldMap.get("column_type").toString());
                }
                //对应实际表的主键id
                Long formTableId = Long.parseLong(formTableFieldMap.get("form_table_id").toString());
                formTableField.setFormTableId(formTableId);
                formTableFieldList.add(formTableField);
            }
        }
        return formTableFieldList;
    }

    /**
     * 获取字段精度
     */
    public static int getFormTableFieldScale(FormTableField formTableField, FormField formFieldInfo) {
        int scale = 0;
        //判断是否为浮点型数据，小数位数
        if (!StringUtils.isEmpty(formTableField.getDynamic()) && !"ref".equalsIgnoreCase(formTableField.getDynamic()) && !"sel".equalsIgnoreCase(formTableField.getDynamic())) {
            String dynamic = formTableField.getDynamic();
            try {
                //防止生成异常
                if (StringUtils.isNumeric(dynamic)) {
                    scale = Integer.parseInt(dynamic);
                }
            } catch (Exception e) {
                logger.error("转化字段类型精度异常{}", e.getMessage(), e);
            }
            formTableField.setScale(scale);
        } else if (formFieldInfo != null
                && (ComponentType.NumberComponent.name().equalsIgnoreCase(formFieldInfo.getComponentKey())
                || ComponentType.Money.name().equalsIgnoreCase(formFieldInfo.getComponentKey())
                || ComponentType.Monitor.name().equalsIgnoreCase(formFieldInfo.getComponentKey()))) {
            scale = 15;
        }
        return scale;
    }

    /**
     * Resolves a bean by trying three names in order: module_serviceName, then moduleserviceName,
     * then serviceName with its first letter lowercased (for example FormService becomes
     * formService). biaoge and formdatareport both resolve under formdatareport.
     */
    public <T> T getRealService(String module, String serviceName, Class<T> tClass) {
        try {
            if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.formdatareport.name();
            }
            return (T) SpringContext.getBean(module + "_" + serviceName, tClass);
        } catch (BeansException e) {
            try {
                if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                    module = ModuleSource.formdatareport.name();
                }
                return (T) SpringContext.getBean(module + serviceName, tClass);
            } catch (BeansException e1) {
                // The third lookup is not caught, so its BeansException reaches the caller. The
                // labelled RuntimeException is thrown only when serviceName is null or one
                // character long.
                if (serviceName != null && serviceName.length() > 1) {
                    String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                    String end = serviceName.substring(1);
                    return (T) SpringContext.getBean(start + end, tClass);
                } else {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299970L, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971L, "的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972L, "接口并添加") + "@Service(\"" + module + "_" + serviceName + "\")" + SystemEnv.getHtmlLabelName(299973L, "注解"));
                }

            }
        }
    }
    
    /**
     * Compares the current field and column with the installed ones and appends DdlColumnContext
     * entries per table name to the add, rename, type-change and delete maps. A null
     * physicalFieldExtDtoList is treated as having no ext columns. A null component key or column
     * type on the current side throws NullPointerException.
     */
    private void getFieldUpdateRollBackInfo(FormTableField currentFormTableField,
                                            FormField currentFormField,
                                            FormTableField installFormTableField,
                                            FormField installFormField,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextAddMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextUpdateNameMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextUpdateTypeMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextDeleteMap,
                                            String tableName,
                                            List<PhysicalFieldExtDto> physicalFieldExtDtoList) {
        String currentColumnName = currentFormTableField.getColumnName();
        logger.info("getFieldUpdateRollBackInfo：currentColumnName：" + currentColumnName);
        String installColumnName = installFormTableField.getColumnName();
        logger.info("getFieldUpdateRollBackInfo：installColumnName：" + installColumnName);
        boolean checkTypeHasChanged = false;
        //字段组件信息可能存在变更，需要对比新老组件信息
        logger.info("getDdlColumnContext封装 currentFormField.getComponentKey()：" + currentFormField.getComponentKey());
        logger.info("getDdlColumnContext封装 installFormField.getComponentKey()：" + installFormField.getComponentKey());
        logger.info("getDdlColumnContext封装 currentFormTableField.getDynamic()：" + currentFormTableField.getDynamic());
        logger.info("getDdlColumnContext封装 installFormTableField.getDynamic()：" + installFormTableField.getDynamic());
        // The current scale is recomputed from its component and dynamic value before it is
        // compared with the installed scale below.
        currentFormTableField.setScale(getFormTableFieldScale(currentFormTableField, currentFormField));
        boolean checkNumberAndMoneyChange = currentFormField.getComponentKey().equalsIgnoreCase(installFormField.getComponentKey())
                && (ComponentType.NumberComponent.name().equalsIgnoreCase(currentFormField.getComponentKey())
                || ComponentType.Money.name().equalsIgnoreCase(currentFormField.getComponentKey())
                || ComponentType.Monitor.name().equalsIgnoreCase(currentFormField.getComponentKey()))
                && currentFormTableField.getScale() != installFormTableField.getScale();
        logger.info("getDdlColumnContext封装 installFormTableField.getScale()：" + installFormTableField.getScale());
        logger.info("getDdlColumnContext封装 currentFormTableField.getScale()：" + currentFormTableField.getScale());
        logger.info("getFieldUpdateRollBackInfo：checkNumberAndMoneyChange：" + checkNumberAndMoneyChange);
        boolean columnTypeHasChange = false;
        //如果数据库存储的字段类型进行了变更，那么需要记录变更的内容
        if (currentFormField.getComponentKey().equalsIgnoreCase(installFormField.getComponentKey())
                && currentFormTableField.getColumnType().equalsIgnoreCase(installFormTableField.getColumnType())) {
            //组件类型没变化，数据库字段类型未变化,判断是否为数字或金额并且精度变化了，需要进行回退的修改数据库字段为变更
            if (checkNumberAndMoneyChange) {
                //存在精度的变更
                columnTypeHasChange = true;
            }
        } else {
            columnTypeHasChange = true;
        }
        if (columnTypeHasChange) {
            //是否存在需要变更的类型信息
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextUpdateTypeMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextUpdateTypeMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            ddlColumnContextUpdateTypeMap.put(tableName, getDdlColumnContextList(ddlColumnContextList,
                    currentColumnName,
                    installColumnName,
                    currentFormTableField,
                    currentFormField,
                    installFormTableField,
                    installFormField));
            // Remembered so that a rename is not recorded a second time: the type-change context
            // already carries both column names.
            checkTypeHasChanged = true;
        }
        //检查字段名称是否变更
        if (!currentColumnName.equals(installColumnName)) {
            logger.info("getDdlColumnContext封装 字段名称改了：" + currentFormField.getComponentKey());
            //包含修改新的字段名称信息
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextUpdateNameMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextUpdateNameMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            //字段名称修改
            //checkTypeHasChanged 为false说明字段类型未变更,字段类型如果变更，字段名称变更只需要变更之前名称为新名称即可，包含修改名称的包裹
            if (!checkTypeHasChanged) {
                ddlColumnContextUpdateNameMap.put(tableName, getDdlColumnContextList(ddlColumnContextList,
                        currentColumnName,
                        installColumnName,
                        currentFormTableField,
                        currentFormField,
                        installFormTableField,
                        installFormField));
            }
        }

        //需要记录组件属性的信息,主要是大字段和小字段的保存信息
        List<PhysicalFieldExtDto> physicalFieldExtDtoInstallList = new ArrayList<>();
        // Ext columns of the installed component come from ComponentConfig first. The property
        // service is used only when the config has no subColumnName key, and a config value that
        // is not a List yields no ext columns.
        Map<Object, Object> componentPropertiesInstall = ComponentConfig.getComponentProperties(installFormField.getComponentKey());
        if (logger.isInfoEnabled()){
            logger.info("componentPropertiesInstall.containsKey(subColumnName){}", JSON.toJSONString(componentPropertiesInstall));
        }
        Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService.getComponentProperty(installFormField.getComponentKey(), "subColumnName", new HashMap<>());
        if ((componentPropertiesInstall != null && componentPropertiesInstall.containsKey("subColumnName"))
                || (componentSubColumnName.containsKey(installFormField.getComponentKey()) && CollectionUtils.isNotEmpty(componentSubColumnName.get(installFormField.getComponentKey())))) {
            if (componentPropertiesInstall != null && componentPropertiesInstall.containsKey("subColumnName")) {
                Object subColumnName = componentPropertiesInstall.get("subColumnName");
                if (subColumnName instanceof List) {
                    //有变更就修改。新增生成新的记录、没有删除原有的内容。最后最后的结果因该等于installTableFieldList的长度
                    List<PhysicalFieldExtDto> physicalFieldExtDtos = (List) subColumnName;
                    physicalFieldExtDtoInstallList.addAll(physicalFieldExtDtos);
                }
            } else if (CollectionUtils.isNotEmpty(componentSubColumnName.get(installFormField.getComponentKey()))) {
                String jsonString = JSONObject.toJSONString(componentSubColumnName.get(installFormField.getComponentKey()));
                List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString, PhysicalFieldExtDto.class);
                if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                    physicalFieldExtDtoInstallList.addAll(physicalFieldExtDtos);
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("componentPropertiesInstall===》physicalFieldExtDtoInstallList{}", JSON.toJSONString(physicalFieldExtDtoInstallList));
            }
        }
        //存在新增的金额或者大字段的记录
        boolean checkAdd = (physicalFieldExtDtoList == null || physicalFieldExtDtoList.size() <= 0) && physicalFieldExtDtoInstallList.size() > 0;
        if (checkAdd) {
            if (logger.isInfoEnabled()) {
                logger.info("新增附属列 componentPropertiesInstall physicalFieldExtDtoList {}", JSON.toJSONString(physicalFieldExtDtoList));
                logger.info("新增附属列 componentPropertiesInstall installFormTableField {}", JSON.toJSONString(installFormTableField));
            }
            //原始组件不存在记录，新增组件存在记录
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextAddMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextAddMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            getDdlColumnContextExtMap(ddlColumnContextAddMap, ddlColumnContextList, tableName, installFormTableField, physicalFieldExtDtoInstallList);
        }
        //存在删除的金额或者大字段的记录表示回退的时候需要删除的记录
        boolean checkDelete = physicalFieldExtDtoInstallList.size() <= 0 && physicalFieldExtDtoList != null && physicalFieldExtDtoList.size() > 0;
        if (checkDelete) {
            if (logger.isInfoEnabled()) {
                logger.info("删除附属列 componentPropertiesInstall physicalFieldExtDtoList {}", JSON.toJSONString(physicalFieldExtDtoList));
                logger.info("删除附属列 componentPropertiesInstall currentFormTableField {}", JSON.toJSONString(currentFormTableField));
            }
            //原始组件存在记录，新增组件不存在记录
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextDeleteMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextDeleteMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            getDdlColumnContextExtMap(ddlColumnContextDeleteMap, ddlColumnContextList, tableName, currentFormTableField, physicalFieldExtDtoList);
        }
        //存在变更的记录，需要检查具体的字段名称的变更信息,如果同一个列的名称和类型发生了变更需要存到变更的列下面去
        if (physicalFieldExtDtoList != null && physicalFieldExtDtoList.size() > 0 && physicalFieldExtDtoInstallList.size() > 0) {
            Map<String, String> currentColumnNameAndType = new HashMap<>(16);
            Map<String, PhysicalFieldExtDto> currentColumnNameExtDtoMap = new HashMap<>(16);
            for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
                String extColumnName = currentFormTableField.getColumnName() + "_" + physicalFieldExtDto.getSuffix();
                logger.info("currentColumnNameAndType extColumnName:" + extColumnName);
                logger.info("currentColumnNameAndType type:" + physicalFieldExtDto.getType());
                if (logger.isInfoEnabled()) {
                    logger.info("currentColumnNameAndType physicalFieldExtDto:{}", JSON.toJSONString(physicalFieldExtDto));
                }
                currentColumnNameAndType.put(extColumnName, physicalFieldExtDto.getType());
                currentColumnNameExtDtoMap.put(extColumnName, physicalFieldExtDto);
            }
            Map<String, String> installColumnNameAndType = new HashMap<>(16);
            Map<String, PhysicalFieldExtDto> installColumnNameExtDtoMap = new HashMap<>(16);
            for (PhysicalFieldExtDto installPhysicalFieldExtDto : physicalFieldExtDtoInstallList) {
                String extColumnName = installFormTableField.getColumnName() + "_" + installPhysicalFieldExtDto.getSuffix();
                logger.info("installColumnNameAndType extColumnName:" + extColumnName);
                logger.info("installColumnNameAndType type:" + installPhysicalFieldExtDto.getType());
                if (logger.isInfoEnabled()) {
                    logger.info("installColumnNameAndType physicalFieldExtDto:{}", JSON.toJSONString(installPhysicalFieldExtDto));
                }
                installColumnNameAndType.put(extColumnName, installPhysicalFieldExtDto.getType());
                installColumnNameExtDtoMap.put(extColumnName, installPhysicalFieldExtDto);
            }
            //存在不存在的记录需要删除。需要新增的记录需要新增
            checkPhysicalFieldExtChange(installColumnNameAndType, installColumnNameExtDtoMap, currentColumnNameAndType, currentColumnNameExtDtoMap, ddlColumnContextAddMap, tableName, installFormTableField);
            checkPhysicalFieldExtChange(currentColumnNameAndType, currentColumnNameExtDtoMap, installColumnNameAndType, installColumnNameExtDtoMap, ddlColumnContextDeleteMap, tableName, currentFormTableField);
        }
    }
}
