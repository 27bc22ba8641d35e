/*
 * Service contract for common form fields. It adds tenant-scoped lookups, either by tenant key
 * alone or by the caller's tenant plus a field name.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormCommonFieldService extends BaseService<FormCommonField, Long> {

    List<FormCommonField> selectCommonFieldBytenantKey(String tenantKey);

    List<FormCommonField> selectCommonFieldByTenantkeyAndFieldName(SimpleEmployee account, String fieldName);

}
