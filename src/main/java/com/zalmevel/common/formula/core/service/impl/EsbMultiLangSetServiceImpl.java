/*
 * Loads multi-language setting rows for one table field and language through a MyBatis-Plus lambda
 * query, keeping undeleted rows owned by the caller's tenant or by the shared all-tenant key.
 */
package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zalmevel.common.formula.core.dao.EsbMultiLangSetDao;
import com.zalmevel.common.formula.core.entity.EsbMultiLangSetEntity;
import com.zalmevel.common.formula.core.service.EsbMultiLangSetService;
import com.zalmevel.esb.base.constant.EsbCommonKey;
import com.zalmevel.esb.param.service.BaseService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EsbMultiLangSetServiceImpl extends BaseService<EsbMultiLangSetDao, EsbMultiLangSetEntity> implements EsbMultiLangSetService {
    @Autowired
    private EsbCommonKey baseKeyComponent;

    @Override
    public List<EsbMultiLangSetEntity> list(String tablefield, Integer langid, String tenantKey, Long refid) {
        // Language id 7 returns an empty list without querying, and a null langid throws on
        // unboxing here.
        if (langid == 7) {
            return Collections.emptyList();
        }
        LambdaQueryWrapper<EsbMultiLangSetEntity> param = new LambdaQueryWrapper<>();
        param.eq(EsbMultiLangSetEntity::getTablefield, tablefield);
        param.eq(EsbMultiLangSetEntity::getLangid, langid);
        param.eq(EsbMultiLangSetEntity::getDeleteType, 0);
        // The nested and keeps the tenant or-clause grouped, so a row must match every earlier
        // condition and either tenant key.
        param.and(s -> s.eq(EsbMultiLangSetEntity::getTenantKey, baseKeyComponent.getAll_tenantKey()).or().eq(EsbMultiLangSetEntity::getTenantKey, tenantKey));

        // Calls the inherited wrapper-based list overload, not this method.
        return list(param);
    }
}
