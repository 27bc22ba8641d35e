/*
 * Wraps the scalar lookups of TransModDao and turns a null result into a fixed default, so callers
 * always receive a primitive int.
 */
package com.zalmevel.common.i18n.transmod.service;

import com.zalmevel.common.i18n.transmod.dao.TransModDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransModService {
    @Autowired
    TransModDao transModDao;

    public int getLabelType(String tenantKey) {
        Integer labelType = transModDao.getLabelType(tenantKey);
        // A tenant with no stored label type gets 1. The check must come before the return,
        // because unboxing a null Integer would throw.
        if (labelType == null) {
            return 1;
        }
        return labelType;
    }

    public int getTransMod(String tenantKey) {
        Integer res = transModDao.getTransMod(tenantKey);
        // A tenant with no stored mode gets 0, for example a tenant that has no settings row at
        // all.
        if (res == null) {
            return 0;
        }
        return res;
    }
}
