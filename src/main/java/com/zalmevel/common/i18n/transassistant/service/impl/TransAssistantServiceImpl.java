/*
 * Resolves a tenant's translation-assistant record through the DAO. It keeps only the first row
 * returned and otherwise falls back to a new entity, so callers always get a non-null object.
 */
package com.zalmevel.common.i18n.transassistant.service.impl;

import com.zalmevel.common.i18n.transassistant.dao.TransAssistantDao;
import com.zalmevel.common.i18n.transassistant.entity.TransAssistant;
import com.zalmevel.common.i18n.transassistant.service.TransAssistantService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class TransAssistantServiceImpl implements TransAssistantService {
    @Resource
    private TransAssistantDao transAssistantDao;

    @Override
    public TransAssistant getTransAssistant(String tenantKey) {
        List<TransAssistant> list = transAssistantDao.getByTk(tenantKey);
        // When several rows match the key, only the first is used and any later rows are ignored.
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        // A null or empty result gives a freshly constructed default entity instead of null.
        return new TransAssistant();
    }
}
