/*
 * Declares a validated service contract for multi-language setting entities, adding a lookup that
 * takes a table field, language id, tenant key and refid.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.entity.EsbMultiLangSetEntity;
import com.zalmevel.esb.param.service.EsbService;

import java.util.List;

import org.springframework.validation.annotation.Validated;

@Validated
public interface EsbMultiLangSetService extends EsbService<EsbMultiLangSetEntity> {

    public List<EsbMultiLangSetEntity> list(String tablefield, Integer langid, String tenantKey, Long refid);
}
