/*
 * Contract for saving, finding and deleting user import cover rules; find and delete take a rule
 * object that serves as the filter.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.UserImportCoverRule;

import java.util.List;

public interface UserImportCoverRuleService {

    /**
     * 保存自定义覆盖规则
     *
     * @param coverRules
     */
    void insertEntityList(List<UserImportCoverRule> coverRules);

    List<UserImportCoverRule> getEntityByFormId(UserImportCoverRule coverRule);

    void delEntityByFormId(UserImportCoverRule coverRule);
}
