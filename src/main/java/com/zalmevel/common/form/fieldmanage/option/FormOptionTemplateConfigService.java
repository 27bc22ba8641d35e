package com.zalmevel.common.form.fieldmanage.option;

import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 子控件数据源模板配置接口
 */
public interface FormOptionTemplateConfigService {
    /**
     * 获取模板配置项
     */
    FormOptionTemplateConfig getByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * 获取模板配置项(填充模板信息)
     *
     * @return 已填充所有模板信息
     */
    FormOptionTemplateConfig getByFieldIdFillTemplateInfo(Long fieldId, SimpleEmployee user);

    /**
     * 查询配置列表
     */
    List<FormOptionTemplateConfig> listByFormId(Long formId, SimpleEmployee user);

    /**
     * 根据控件ID查询选项列表
     */
    List<FieldOption> listOptionByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * 删除配置
     */
    void deleteByFieldId(Long fieldId, SimpleEmployee user);

    /**
     * 保存配置
     */
    void save(FormOptionTemplateConfig config, SimpleEmployee user);
}
