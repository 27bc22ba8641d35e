/*
 * Spring service that forwards import-rule saves, lookups by form id and deletes by form id
 * straight to ImportRuleDao. Save and delete run inside Spring transactions; the read does not
 * start one.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class ImportRuleServiceImpl implements ImportRuleService {

    @Autowired
    private ImportRuleDao importRuleDao;


    @Override
    @Transactional
    public void saveImportRule(List<ImportRule> importRules) {
        // The whole list goes to the mapper in one call, so the transaction covers every rule in
        // it.
        importRuleDao.saveImportRule(importRules);
    }

    @Override
    public List<ImportRule> getImportRuleByFormId(Long formId) {
        return importRuleDao.getImportRuleByFormId(formId);
    }

    @Override
    @Transactional
    public void delImportRuleByFormId(Long formId) {
        importRuleDao.delImportRuleByFormId(formId);
    }
}
