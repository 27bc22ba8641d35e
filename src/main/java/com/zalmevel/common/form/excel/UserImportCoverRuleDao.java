/*
 * MyBatis mapper that inserts, lists and deletes user import cover rules; lookup and delete take a
 * rule object as the query filter.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.UserImportCoverRule;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserImportCoverRuleDao {

    /**
     * 保存自定义覆盖规则
     *
     * @param coverRules
     */
    void insertEntityList(List<UserImportCoverRule> coverRules);

    List<UserImportCoverRule> getEntityByFormId(UserImportCoverRule coverRule);

    void delEntityByFormId(UserImportCoverRule coverRule);

}
