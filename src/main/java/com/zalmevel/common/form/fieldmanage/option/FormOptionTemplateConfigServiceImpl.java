/*
 * Keeps one option-template configuration per choice field, scoped by the caller's tenant key, and
 * turns a template's detail entries into field options. save checks the ids and the component type
 * first. It then either clears any earlier config for a new record or blocks a template change
 * once options are in use. Next it resolves the template and drop-down level: a PARENT config uses
 * its own template, and a SUB config takes both from its parent field's config. It checks the
 * level against the template before inserting or updating. deleteByFieldId runs the same usage
 * check before removing the field's config.
 */
package com.zalmevel.common.form.fieldmanage.option;

import cn.hutool.core.lang.Assert;

import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.exception.FormFieldOptionException;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormOptionTemplateConfigServiceImpl implements FormOptionTemplateConfigService {

    protected static final Logger logger = LoggerFactory.getLogger(FormOptionTemplateConfigService.class);

    @Autowired
    private FormOptionTemplateConfigDao formOptionTemplateConfigDao;
    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataOptionService formDataOptionService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    @Override
    public FormOptionTemplateConfig getByFieldId(Long fieldId, SimpleEmployee user) {
        // The lookup is scoped by the user's tenant key, so a null user ends in a
        // NullPointerException here.
        return formOptionTemplateConfigDao.getByFieldId(fieldId, user.getTenantKey());
    }

    @Override
    public FormOptionTemplateConfig getByFieldIdFillTemplateInfo(Long fieldId, SimpleEmployee user) {
        // Returns null when the field has no config, and returns the stored config unfilled when
        // it has no template or template id.
        FormOptionTemplateConfig config = formOptionTemplateConfigDao.getByFieldId(fieldId, user.getTenantKey());
        if (Objects.isNull(config)) {
            return null;
        }
        //没有配置模板
        if (Objects.isNull(config.getTemplate()) || Objects.isNull(config.getTemplate().getId())) {
            return config;
        }
        // A failure to load the data source is only logged, so the caller then gets the config
        // with its stored template reference unfilled.
        try {
            //填充模版信息
            FormdataTemplate template = formOptionDataService.queryDataSourcesByTemplate(config.getTemplate());
            config.setTemplate(template);
        } catch (Exception e) {
            logger.error(SystemEnv.getHtmlLabelName(199661, "获取数据源信息失败 e:"), e);
        }
        return config;
    }

    @Override
    public List<FormOptionTemplateConfig> listByFormId(Long formId, SimpleEmployee user) {
        return formOptionTemplateConfigDao.listByFormId(formId, user.getTenantKey());
    }

    /**
     * 通过字段id ，从模板获取选项列表
     *
     * @param fieldId
     * @return
     */
    @Override
    public List<FieldOption> listOptionByFieldId(Long fieldId, SimpleEmployee user) {
        FormOptionTemplateConfig config = formOptionTemplateConfigDao.getByFieldId(fieldId, user.getTenantKey());
        // A missing config or template gives an empty, mutable list instead of null.
        if (config == null || config.getTemplate() == null) {
            return new ArrayList<>();
        }
        List<FieldOption> result = new ArrayList<>();
        // 获取数据源列表
        FormdataTemplate template = formOptionDataService.queryDataSourcesByTemplate(config.getTemplate());
        if (template != null && CollectionUtils.isNotEmpty(template.getDetailsList())) {
            // Only details whose level equals the config's drop-down level become options; for
            // example, a config at level "2" gets just the second-level entries of a multi-level
            // template.
            result.addAll(template.getDetailsList().stream().filter(detail -> detail.getDetailsLevel().equals(config.getDropDownLevel())).map(FieldOption::toFieldOption).collect(Collectors.toList()));
        }
        return result;
    }

    @Override
    @Transactional
    public void save(FormOptionTemplateConfig config, SimpleEmployee user) {
        // Form id, field id and inherited type must be present, and the ids must be positive; the
        // checks fail through Assert before any lookup is made.
        Assert.isTrue(config.getForm() != null && config.getForm().getId() != null && config.getForm().getId() > 0, SystemEnv.getHtmlLabelName(199630, "错误的ID"));
        Assert.isTrue(config.getField() != null && config.getField().getId() != null && config.getField().getId() > 0, SystemEnv.getHtmlLabelName(199630, "错误的ID"));
        Assert.isTrue(config.getInheritedType() != null, SystemEnv.getHtmlLabelName(199630, "错误的ID"));

        FormField formField = formFieldService.getById(config.getField().getId(), user);
        // Only radio box, select, checkbox and multi-select components may take a template; the
        // field's component key is mapped to a ComponentType for this test.
        List<ComponentType> allowedAddTempTypes = Lists.newArrayList(ComponentType.RadioBox, ComponentType.Select, ComponentType.CheckBox, ComponentType.SelectMultiple);
        if (!allowedAddTempTypes.contains(ComponentType.valueOfNew(formField.getComponentKey()))) {
            throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199663, "不支持此控件类型"));
        }
        // A config without an id counts as new: any existing config for the field is deleted
        // first, so a field keeps one config. That delete runs its own usage check, so a field
        // whose options already hold data can't be reconfigured this way.
        if (config.getId() == null) {
            deleteByFieldId(config.getField().getId(), user);
        } else {
            //原模版配置
            FormOptionTemplateConfig existConfig = formOptionTemplateConfigDao.getById(config.getId(), user);
            //流程处理中的数据是否引用到原模版 引用到的不能修改
            if (existConfig != null && existConfig.getTemplate() != null && config.getTemplate() != null && !Objects.equals(existConfig.getTemplate().getId(), config.getTemplate().getId())) {
                // The options are those of the old template at the old config's level, since those
                // are the values that saved data may reference.
                List<FieldOption> fieldOptionList = listOptionByFieldId(existConfig.getField().getId(), user);
                List<String> valueKeys = new ArrayList<>();
                if (fieldOptionList != null && fieldOptionList.size() > 0) {
                    for (FieldOption fieldOption : fieldOptionList) {
                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                            valueKeys.add(fieldOption.getValueKey());
                        }
                    }
                }
                // Usage rows are matched to options by comparing "optionid" as strings. Any
                // matching row whose "counts" parses above zero aborts the save; for example, a
                // row with optionid 42 and counts "3" rejects the template change.
                List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCount(fieldOptionList.stream().map(IdEntity::getId).collect(Collectors.toList()), valueKeys, config.getField().getId(), false, user);
                fieldOptionList.forEach(option -> {
                    for (Map<String, Object> map : optionUsedCount) {
                        if (map.containsKey("optionid") && map.get("optionid").toString().equals(option.getId().toString())) {
                            Object count = map.get("counts");
                            if (count != null && Integer.parseInt(String.valueOf(count)) > 0) {
                                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199972, "该字段已保存过数据，不可更换选项模板"));
                            }
                        }
                    }
                });
            }
        }
        // A PARENT config owns its template: the template must have a positive id and must
        // resolve. Its level is fixed at "1", and any parent field is cleared.
        if (config.getInheritedType().isParent()) {
            Assert.isTrue(config.getTemplate() != null && config.getTemplate().getId() != null && config.getTemplate().getId() > 0, SystemEnv.getHtmlLabelName(199549, "模板id不可为空"));

            FormdataTemplate template = formOptionDataService.queryDataSourcesByTemplate(config.getTemplate());
            if (template == null) {
                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199638, "模板不存在"));
            }
            config.setTemplate(template);
            config.setDropDownLevel("1");
            config.setParentField(null);
        } else {
            // A SUB config must point at a parent field that has its own config with a template.
            Assert.isTrue(config.getParentField() != null && config.getParentField().getId() != null && config.getParentField().getId() > 0, SystemEnv.getHtmlLabelName(199576, "没有指定父级控件"));

            FormOptionTemplateConfig parentFieldConfig = getByFieldId(config.getParentField().getId(), user);
            if (parentFieldConfig == null) {
                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199561, "数据错误，父级控件为指定模板"));
            }
            int parentDropDownLevel = Integer.parseInt(parentFieldConfig.getDropDownLevel());
            // The child sits one level below its parent, so a parent at "1" gives "2". The
            // template is then taken from the parent's config, which replaces any template the
            // caller sent.
            int subDropDownLevel = parentDropDownLevel + 1;
            config.setDropDownLevel(String.valueOf(subDropDownLevel));
            if (parentFieldConfig.getTemplate() == null) {
                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199561, "数据错误，父级控件为指定模板"));
            }
            FormdataTemplate template = formOptionDataService.queryDataSourcesByTemplate(parentFieldConfig.getTemplate());
            if (template == null) {
                throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199638, "模板不存在"));
            }
            config.setTemplate(template);
        }

        // 最大下拉层级应小于等于模板层级
        if (Integer.parseInt(config.getDropDownLevel()) > Integer.parseInt(config.getTemplate().getDropDownLevel())) {
            throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199909, "该控件配置的模板最大的下拉等级为") + config.getTemplate().getDropDownLevel());
        }

        // New records get the tenant, creation time, creator, a not-deleted flag and a generated
        // id before insert; existing records are written as given.
        if (config.getId() == null) {
            config.setTenantKey(user.getTenantKey());
            config.setCreateTime(new Date());
            config.setCreator(user);
            config.setDeleteType(false);
            config.setId(IdGenerator.generate());
            formOptionTemplateConfigDao.insert(config);
        } else {
            formOptionTemplateConfigDao.update(config);
        }
    }


    /**
     * 删除 关联key ,选项，其他组件可能引用关联这个模板的key(选择框1的选项是关联多级下拉的其中一个选项)，处理方式：如果模板数据有被引用，则不能删除（直接返回错误）
     *
     * @param fieldId
     */
    @Override
    @Transactional
    public void deleteByFieldId(Long fieldId, SimpleEmployee user) {
        // 删除模板校验
        // 是否有模板及控件数据没有在流程处理中使用
        FormOptionTemplateConfig existConfig = getByFieldId(fieldId, user);
        // The usage check runs only when a config exists, but the DAO delete below runs either
        // way.
        if (existConfig != null) {
            List<FieldOption> fieldOptionList = listOptionByFieldId(fieldId, user);
            List<String> valueKeys = new ArrayList<>();
            if (fieldOptionList != null && fieldOptionList.size() > 0) {
                for (FieldOption fieldOption : fieldOptionList) {
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(fieldOption.getValueKey())) {
                        valueKeys.add(fieldOption.getValueKey());
                    }
                }
            }
            // Counts are looked up by option id and value key for this field; any option with a
            // count above zero blocks the delete, and so also blocks save's recreate path.
            List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCount(fieldOptionList.stream().map(IdEntity::getId).collect(Collectors.toList()), valueKeys, fieldId, false, user);
            fieldOptionList.forEach(option -> {
                for (Map<String, Object> map : optionUsedCount) {
                    if (map.containsKey("optionid") && map.get("optionid").toString().equals(option.getId().toString())) {
                        Object count = map.get("counts");
                        if (count != null && Integer.parseInt(String.valueOf(count)) > 0) {
                            throw new FormFieldOptionException(SystemEnv.getHtmlLabelName(199972, "该字段已保存过数据，不可更换选项模板"));
                        }
                    }
                }
            });
        }
        // The delete is scoped to the field id and the user's tenant key.
        formOptionTemplateConfigDao.deleteByFieldId(fieldId, user.getTenantKey());
    }

}
