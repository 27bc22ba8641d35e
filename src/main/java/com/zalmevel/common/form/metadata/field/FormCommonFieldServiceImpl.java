/*
 * Spring service that supplies FormCommonFieldDao to the inherited generic service and forwards
 * the two tenant-scoped lookups to it.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormCommonFieldServiceImpl extends BaseOpenEntityService<FormCommonField> implements FormCommonFieldService {
    @Autowired
    private FormCommonFieldDao formCommonFieldDao;

    public EntityDao<FormCommonField> getEntityDao() {
        return formCommonFieldDao;
    }

    @Override
    public List<FormCommonField> selectCommonFieldBytenantKey(String tenantKey) {
        return formCommonFieldDao.selectCommonFieldBytenantKey(tenantKey);
    }

    @Override
    public List<FormCommonField> selectCommonFieldByTenantkeyAndFieldName(SimpleEmployee account, String fieldName) {
        // The tenant is read from the caller's account rather than passed in, so account must not
        // be null. The list is returned just as the mapper gives it.
        String tenantkey = account.getTenantKey();
        List<FormCommonField> commonFieldList = formCommonFieldDao.selectCommonFieldByTenantkeyAndFieldName(tenantkey, fieldName);
        return commonFieldList;

    }
}
