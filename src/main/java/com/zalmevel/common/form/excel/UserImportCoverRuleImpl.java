/*
 * Spring service that passes each cover-rule operation directly to UserImportCoverRuleDao. Insert
 * and delete run inside Spring transactions; the lookup does not start one.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.UserImportCoverRule;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class UserImportCoverRuleImpl implements UserImportCoverRuleService {

    @Autowired
    private UserImportCoverRuleDao userImportCoverRuleDao;

    @Override
    @Transactional
    public void insertEntityList(List<UserImportCoverRule> coverRules) {
        userImportCoverRuleDao.insertEntityList(coverRules);
    }

    @Override
    public List<UserImportCoverRule> getEntityByFormId(UserImportCoverRule coverRule) {
        // The filter object is handed to the mapper as it is; the mapped query decides which of
        // its fields select rows.
        return userImportCoverRuleDao.getEntityByFormId(coverRule);
    }

    @Override
    @Transactional
    public void delEntityByFormId(UserImportCoverRule coverRule) {
        userImportCoverRuleDao.delEntityByFormId(coverRule);
    }
}
