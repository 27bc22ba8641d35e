package com.zalmevel.common.form.excel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 导入自定义规则的数据接口
 *
 */
@Mapper
public interface ImportRuleDao{
    /**
     * 保存自定义规则
     *
     * @param importRules
     */
    void saveImportRule(@Param("list") List<ImportRule> importRules);

    /**
     * 根据表单id查自定义规则
     *
     * @param formId
     * @return
     */
    List<ImportRule> getImportRuleByFormId(@Param("formId") Long formId);


    /**
     * 根据表单id删除自定义规则
     *
     * @param formId
     */
    void delImportRuleByFormId(@Param("formId") Long formId);
}
