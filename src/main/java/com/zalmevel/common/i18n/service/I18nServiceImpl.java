/*
 * Turns the mapper's id-name rows into a map from id text to translated name.
 */
package com.zalmevel.common.i18n.service;

import com.zalmevel.common.i18n.dao.I18nDao;
import com.zalmevel.common.result.IdName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("crmI18nServiceImpl")
public class I18nServiceImpl implements I18nService {

    @Autowired
    private I18nDao i18nDao;

    @Override
    public Map<String, String> getLangValues(String tenantKey, int langId, String field, List<String> ids) {
        List<IdName> idNames = i18nDao.getLangValues(tenantKey, langId, field, ids);
        // The map is sized to the row count. If two rows share an id, the later row's name wins
        // because put overwrites.
        Map<String, String> result = new HashMap<>(idNames.size());
        for (IdName idName : idNames) {
            // Keys are the id's toString form, so callers look values up by string id.
            result.put(idName.getId().toString(), idName.getName());
        }
        return result;
    }

}
