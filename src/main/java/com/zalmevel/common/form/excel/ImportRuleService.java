package com.zalmevel.common.form.excel;

import java.util.List;

/**
 * Service over ImportRuleDao. The implementation saves and deletes inside transactions and reads
 * without one.
 */
public interface ImportRuleService{

    /**
     * 保存自定义规则
     *
     * @param importRules
     */
    void saveImportRule(List<ImportRule> importRules);

    /**
     * 根据表单id查自定义规则
     *
     * @param formId
     * @return
     */
    List<ImportRule> getImportRuleByFormId(Long formId);

    /**
     * 根据表单id删除自定义规则
     *
     * @param formId
     */
    void delImportRuleByFormId(Long formId);

}
