package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.ComboSelectFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.RichTextFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.TextAreaFieldDto;
import com.zalmevel.common.form.dto.field.TextFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionSubCompanyRelateDirDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.setting.folder.FormFolderRef;
import com.zalmevel.common.form.setting.folder.FormFolderRefService;
import com.zalmevel.common.form.setting.folder.enums.FormFolderFunTypeEnum;
import com.zalmevel.common.form.setting.folder.param.FormFolderRefParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    protected FormService formService;

    @Autowired
    private PanelFieldService panelFieldService;

    @Autowired
    private FormFolderRefService formFolderRefService;

    /**
     * 清洗
     *
     * @param formFieldDto
     */
    private void cleanXss(FormFieldDto formFieldDto, Class<? extends FormFieldDto> fieldDtoClass) {
        // Any failure is logged and swallowed. Fields encoded before the failure keep their
        // encoded values.
        try {
            String title = cleanXssContent(formFieldDto.getTitle());
            formFieldDto.setTitle(title);

            String describe = cleanXssContent(formFieldDto.getDescribe());
            formFieldDto.setDescribe(describe);

            String placeholder = cleanXssContent(formFieldDto.getPlaceholder());
            formFieldDto.setPlaceholder(placeholder);

            // The branch is chosen from fieldDtoClass, not the object's runtime class. If the two
            // differ, the cast throws ClassCastException, which is caught and logged. Only the
            // first matching branch runs.
            if (TextFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TextFieldDto textFieldDto = (TextFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            } else if (TextAreaFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                TextAreaFieldDto textFieldDto = (TextAreaFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            } else if (RichTextFieldDto.class.isAssignableFrom(fieldDtoClass)) {
                RichTextFieldDto textFieldDto = (RichTextFieldDto) formFieldDto;
                textFieldDto.setContent(cleanXssContent(textFieldDto.getContent()));
            }
        } catch (Exception e) {
            logger.error(" 过滤 xss 标签异常 {}", e.getMessage(), e);
        }
    }

    protected String cleanXssContent(String content) {
        try {
            return SecurityUtil.encodeForHtml(content);
        } catch (Exception e) {
            logger.error(" cleanXssContent 过滤 xss 标签异常 {}", e.getMessage(), e);
        }
        return content;
    }

    /**
     * 单个控件字段修改，这里进行文档目录 引用关联；模块需要 有区别的保存自己的数据
     *
     * @param oldField  原字段数据
     * @param newField  更新后字段数据
     * @param module    模块
     * @param user      用户
     */
    private void setDocIdRef(JSONObject oldField, FormTableField newField, String module, SimpleEmployee user) {
        // Failures are logged and do not propagate to the caller.
        try {
            FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
            formFolderRefParam.setModule(module);
            // Every old ref goes to the delete list and every new ref to the add list, so the
            // service receives the full old set and the full new set.
            getFormFieldDocIdRef(oldField, newField, module, formFolderRefParam);
            formFolderRefService.saveFormFolderRefList(formFolderRefParam, FormUser.createFormUser(user));
        } catch (Exception e) {
            logger.error(" 文档目录 引用关联异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 获取表单字段文档目录的 关联关联数据
     *
     * @param oldField
     * @param newField
     * @param module
     * @param formFolderRefParam
     */
    private void getFormFieldDocIdRef(JSONObject oldField, FormTableField newField, String module, FormFolderRefParam formFolderRefParam) {
        List<FormFolderRef> delFolderRefList = new ArrayList<>();
        List<FormFolderRef> addFolderRefList = new ArrayList<>();
        // 如果原db 表结构为空，则不执行以下移除逻辑
        if (oldField != null) {
            String componentKey = oldField.getString("componentKey");
            Long formId = oldField.getLong("formId");
            Long fieldId = oldField.getLong("fieldId");
            // 先判断控件原有是否存在
            if (ComponentConfig.isDocListRefComponent(componentKey)
                    && (oldField.containsKey("catalogueId") || oldField.containsKey("folderId"))
                    && oldField.containsKey("options")) {

                JSONArray options = oldField.getJSONArray("options");
                options.forEach(option -> {
                    JSONObject option1 = (JSONObject) option;
                    if (option1.containsKey("catalogue")) {
                        JSONObject catalogue = option1.getJSONObject("catalogue");
                        // The option key prefers valueKey and falls back to selectionId. The add
                        // side below uses valueKey or the option id. The two must agree so that a
                        // deleted ref and its re-added ref carry the same fieldOptionId.
                        String selectionId = option1.getString("valueKey") == null ? option1.getString("selectionId") : option1.getString("valueKey");
                        String catalogueId = catalogue.getString("catalogueId");
                        FormFolderRef formFolderRef = new FormFolderRef();
                        formFolderRef.setFormId(formId);
                        formFolderRef.setFieldId(fieldId);
                        formFolderRef.setFieldOptionId(selectionId);
                        formFolderRef.setTargetId(catalogueId);
                        formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                        formFolderRef.setSourceModule(module);
                        delFolderRefList.add(formFolderRef);
                    } else if (option1.containsKey("subCompanyCatalogues")) {
                        JSONArray catalogues = option1.getJSONArray("subCompanyCatalogues");
                        String selectionId = option1.getString("valueKey") == null ? option1.getString("selectionId") : option1.getString("valueKey");
                        catalogues.forEach(catalogue -> {
                            JSONObject catalogueObj = (JSONObject) catalogue;
                            String catalogueId = catalogueObj.getString("catalogueId");
                            FormFolderRef formFolderRef = new FormFolderRef();
                            formFolderRef.setFormId(formId);
                            formFolderRef.setFieldId(fieldId);
                            formFolderRef.setFieldOptionId(selectionId);
                            formFolderRef.setOtherKey(catalogueObj.getString("subCompanyId")); // 其他主键
                            formFolderRef.setTargetId(catalogueId);
                            formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                            formFolderRef.setSourceModule(module);
                            delFolderRefList.add(formFolderRef);
                        });
                    }
                });
            }
        }

        // The lists are appended rather than replaced, so one param can collect refs across many
        // fields for a single save in setDocIdRefs.
        if (formFolderRefParam.getDelFolderRefList() == null) {
            formFolderRefParam.setDelFolderRefList(delFolderRefList);
        } else {
            formFolderRefParam.getDelFolderRefList().addAll(delFolderRefList);
        }
        // With no new field, only deletions are queued.
        if (newField != null) {
            Long formId = newField.getFormField().getForm().getId();
            Long fieldId = newField.getFormField().getId();
            // 获取表单字段选项
            List<FieldOption> options = newField.getOptions();
            if (CollectionUtils.isNotEmpty(options)) {
                options.forEach(optionDto -> {
                    // Options with blank extra JSON carry no catalogue, so they add nothing.
                    if (StringUtils.isBlank(optionDto.getExtra())) {
                        return;
                    }
                    FieldOptionDto option = JSONObject.parseObject(optionDto.getExtra(), FieldOptionDto.class);
                    if (option == null) {
                        return;
                    }
                    FieldOptionSubCompanyRelateDirDto catalogue = option.getCatalogue();
                    List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues = option.getSubCompanyCatalogues();
                    // A single catalogue takes precedence. subCompanyCatalogues are used only when
                    // the option has no catalogue id.
                    if (catalogue != null && catalogue.getCatalogueId() != null) {
                        FormFolderRef formFolderRef = new FormFolderRef();
                        formFolderRef.setFormId(formId);
                        formFolderRef.setFieldId(fieldId);
                        formFolderRef.setFieldOptionId(optionDto.getValueKey() != null ? optionDto.getValueKey() : optionDto.getId().toString());
                        formFolderRef.setTargetId(catalogue.getCatalogueId());
                        formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                        formFolderRef.setSourceModule(module);
                        addFolderRefList.add(formFolderRef);
                    } else if (CollectionUtils.isNotEmpty(subCompanyCatalogues)) {
                        subCompanyCatalogues.forEach(subCompanyCatalogue -> {
                            // Entries missing either the catalogue id or the sub-company id
                            // produce no ref.
                            if (subCompanyCatalogue.getCatalogueId() == null || subCompanyCatalogue.getSubCompanyId() == null) {
                                return;
                            }
                            FormFolderRef formFolderRef = new FormFolderRef();
                            formFolderRef.setFormId(formId);
                            formFolderRef.setFieldId(fieldId);
                            formFolderRef.setFieldOptionId(optionDto.getValueKey() != null ? optionDto.getValueKey() : optionDto.getId().toString());
                            formFolderRef.setTargetId(subCompanyCatalogue.getCatalogueId());
                            formFolderRef.setOtherKey(subCompanyCatalogue.getSubCompanyId().toString());// 其他主键
                            formFolderRef.setFunType(FormFolderFunTypeEnum.FIELD_OPTION_CONFIG.name());
                            formFolderRef.setSourceModule(module);
                            addFolderRefList.add(formFolderRef);
                        });
                    }
                });
            }
        }
        // 往目录关联对象集合 塞数据
        if (formFolderRefParam.getAddFolderRefList() == null) {
            formFolderRefParam.setAddFolderRefList(addFolderRefList);
        } else {
            formFolderRefParam.getAddFolderRefList().addAll(addFolderRefList);
        }
    }

    /**
     * 文档字段 选项 引用 修改
     *
     * @param datas
     * @param module
     * @param user
     */
    protected void setDocIdRefs(Map<FormTableField, JSONObject> datas, String module, SimpleEmployee user) {
        try {
            // A null or empty map returns without calling the folder service.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            FormFolderRefParam formFolderRefParam = new FormFolderRefParam();
            formFolderRefParam.setModule(module);
            for (Map.Entry<FormTableField, JSONObject> entry : datas.entrySet()) {
                FormTableField newField = entry.getKey();
                JSONObject oldField = entry.getValue();
                // All fields share one param, so a single save call covers the whole batch.
                getFormFieldDocIdRef(oldField, newField, module, formFolderRefParam);
            }
            formFolderRefService.saveFormFolderRefList(formFolderRefParam, FormUser.createFormUser(user));
        } catch (Exception e) {
            logger.error(" 批量文档目录 引用关联异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 处理dataKey数据
     *
     * @param selects        组装的selectFieldDto
     * @param complexDataKey 多级下拉总datakey
     * @param complexColumnName 多级下拉总ColumnName
     * @param dataKeys       datakeys
     * @param columnNames    columns
     */
    private void setComplexFieldDataKey(List<SelectFieldDto> selects, String complexDataKey, String complexColumnName, List<String> dataKeys, List<String> columnNames) {
        int maxNum = 0;
        for (SelectFieldDto formFieldDto : selects) {
            if (StringUtils.isNotBlank(formFieldDto.getDataKey())) {
                // The dataKey suffix after the last "_" must be an integer, or parseInt throws.
                // For example, "field_3" gives 3. maxNum keeps the largest suffix already in use.
                int index = Integer.parseInt(formFieldDto.getDataKey().substring(formFieldDto.getDataKey().lastIndexOf("_") + 1));
                if (maxNum < index) {
                    maxNum = index;
                }
                dataKeys.add(formFieldDto.getDataKey());
                if (formFieldDto.getColumnName() != null) {
                    columnNames.add(formFieldDto.getColumnName());
                }
            }
        }
        // Keys are generated only after every existing suffix has been read, so they never reuse
        // one. For example, with existing suffixes 1 and 3, two blank selects become
        // complexDataKey_4 and complexDataKey_5, with column names using the same numbers.
        for (SelectFieldDto formFieldDto : selects) {
            if (StringUtils.isBlank(formFieldDto.getDataKey())) {
                formFieldDto.setDataKey(complexDataKey + "_" + ++maxNum);
                formFieldDto.setColumnName(complexColumnName + "_" + maxNum);
                dataKeys.add(formFieldDto.getDataKey());
                if (formFieldDto.getColumnName() != null) {
                    columnNames.add(formFieldDto.getColumnName());
                }
            }
        }
        // The overall key and column are appended after all the child keys.
        columnNames.add(complexColumnName);
        dataKeys.add(complexDataKey);
    }

    /**
     * check 下拉框的 默认值和存档属性是否存冲突
     *
     * @param comboSelectFieldDto
     */
    private void checkComboSelectDefOptionAndArchive(ComboSelectFieldDto comboSelectFieldDto) {
        if (comboSelectFieldDto == null) {
            return;
        }
        List<FieldOptionDto> options = comboSelectFieldDto.getOptions();
        // Top-level options have no parent, so the walk starts with parentIsArchive false.
        iteratorOptions(options, false, comboSelectFieldDto.getTitle());
    }

    /**
     * 递归选项 验证是否存档属性 与默认值属性 冲突
     *
     * @param options
     */
    private void iteratorOptions(List<FieldOptionDto> options, boolean parentIsArchive, String name) {
        for (FieldOptionDto option : options) {
            // 如果父选项存档，则子选项不能存在默认值
            if (parentIsArchive && option.getDefOption()) {
                throw new FormFieldException("【" + name + "】" + SystemEnv.getHtmlLabelName(240918L, "此多级下拉控件，父级封存与子级选项默认值属性不能共存。"));
            }
            // Because && binds tighter than ||, this skips an option when neither it nor its
            // parent is archived, or when it has no children. Once an option is archived, all its
            // descendants are checked with parentIsArchive true, so no descendant at any depth may
            // be a default.
            if (!parentIsArchive && !option.getArchive()
                    || option.getChildren() == null || option.getChildren().isEmpty()) {
                continue;
            }
            iteratorOptions(option.getChildren(), true, name);
        }

    }

    /**
     * 验证选项的默认值与存档 是否属性冲突
     *
     * @param select
     */
    private void checkOptionDefOptionAndArchive(FieldOptionDto select, String title) {
        // An option cannot be both archived and the default.
        if (select.getArchive() && select.getDefOption()) {
            // 【xxx 选项xxx】存档与默认值属性冲突，二者不可同存
            throw new FormFieldException("【" + title + " " + select.getName() + "】" + SystemEnv.getHtmlLabelName(240910L, "当前选项默认值与封存属性冲突，二者不可同存。"));
        }
    }

    /**
     * 保存面板
     *
     * @param formField
     * @param formFieldDto
     * @param employee     操作人
     */
    private void savePanelField(FormField formField, FormFieldDto formFieldDto, SimpleEmployee employee) {
        PanelField panelField = new PanelField();
        panelField.setId(formField.getId());
        panelField.setForm(formField.getForm());
        panelField.setTitle(formField.getTitle());
        panelField.setDescribe(formField.getDescribe());
        panelField.setShowOrder(formField.getShowOrder());
        panelField.setComponentKey(formField.getComponentKey());
        panelField.setLayoutComponentId(formField.getLayoutComponentId());
        panelField.setOtherProperties(formField.getOtherProperties());
        panelField.setTenantKey(formField.getTenantKey());
        // The group comes from the DTO, not from formField.
        panelField.setGroup(new FormFieldGroup(formFieldDto.getGroupId()));
        panelField.setDataKey(formField.getDataKey());
        PanelField oldPanelField = null;
        // 校验 dataKey
        Map<String, Object> map = formFieldService.checkDataKey(formField.getDataKey(), formField.getForm().getId(), null, employee, formField, null, new HashMap<>());
        // A result carrying "maxLen" is cleared, so any "msg" it holds is never raised as an
        // error.
        if (map.containsKey("maxLen")) {
            map.clear();
        }
        if (map.containsKey("msg") && map.get("msg") != null) {
            String msg = map.get("msg").toString();
            throw new FormFieldException(msg);
        }
        // The assignment inside the condition means oldPanelField is loaded only when an id is
        // given. If an id is given but no panel row exists, any form field with that id is deleted
        // first, then the panel is created under the same id. Delete failures are only logged at
        // info level.
        if (panelField.getId() != null && (oldPanelField = panelFieldService.getById(panelField.getId(), employee)) == null) {
            try {
                //存在 非只读切换只读 判断
                List<Long> batchDeleteFormFields = new ArrayList<>();
                batchDeleteFormFields.add(panelField.getId());
                batchDeleteFormField(batchDeleteFormFields, 5, employee);
            } catch (Exception e) {
                logger.info(" 存在 非只读切换只读 判断 {} ", e.getMessage());
            }
            panelField.setSystemField(formFieldDto.getSystemField());
            panelFieldService.create(panelField);
        } else if (panelField.getId() == null) {
            panelField.setSystemField(formFieldDto.getSystemField());
            // 新建面板字段，生成id
            panelField.setId(IdGenerator.generate());
            panelFieldService.create(panelField);
        } else {
            panelFieldService.update(panelField);
        }

        // Logging, default-value sync and group-name sync are best effort. Their failures are
        // logged, and the panel save above stands.
        try {
            String componentKey = formFieldDto.getComponentKey().toString();
            String operateType = "add", operateName = "新增";
            FormFieldDto oldFieldDto = null;
            // An old DTO is built only when an existing panel row was found and the component key
            // maps to a class. ComponentType.valueOf throws for unknown names, and the catch below
            // handles that.
            if (oldPanelField != null && ComponentConfig.getComponentClass(componentKey) != null) {
                Class<? extends FormFieldDto> fieldDtoClass = ComponentConfig.getFieldDtoClass(ComponentType.valueOf(componentKey));
                //面板控件属性可能为空
                String otherProperties = oldPanelField.getOtherProperties();
                // A blank value is parsed as "{}", giving an empty DTO instead of null.
                if (StringUtils.isBlank(otherProperties)) {
                    otherProperties = "{}";
                }
                oldFieldDto = JSONObject.parseObject(otherProperties, fieldDtoClass);
                operateType = "update";
                operateName = "更新";
            }
            // "-1" stands in for the form id when the panel has no form or form id.
            addLogDetails(panelField.getId().toString(), panelField.getTitle(), panelField.getForm() == null || panelField.getForm().getId() == null ? "-1" : panelField.getForm().getId().toString(), operateType, operateName, employee, "savePanelField", formFieldDto, oldFieldDto, formField.getOtherProperties());
            //面板控件默认值同步到现有控件
            String properties = formField.getOtherProperties();
            // Default values are synced only when the properties contain "labelObj".
            if (properties.contains("labelObj")) {
                updateI18nDefaultValue(JSONObject.parseObject(properties), formField, formField.getForm().getId(), employee);
            }
            synFieldGroupName(formField.getForm().getId(), Collections.singletonList(panelField), employee);
        } catch (Exception e) {
            logger.error("添加面板控件日志失败 e=", e);
        } finally {
            // 删除表单缓存
            if (panelField.getForm() != null && panelField.getForm().getId() != null) {
                formService.deleteFormCache(panelField.getForm().getId(), employee);
            }
        }

    }

    /**
     * Passes a new empty list as the extra argument.
     */
    protected void savePanelFields(Long formId, List<FormField> formFields, SystemTypeConfig systemTypeConfig, SimpleEmployee employee) {
        savePanelFields(formId, formFields, systemTypeConfig, new ArrayList<>(), employee);
    }

}
