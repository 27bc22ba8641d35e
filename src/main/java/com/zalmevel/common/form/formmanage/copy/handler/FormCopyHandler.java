package com.zalmevel.common.form.formmanage.copy.handler;

import com.zalmevel.common.form.formmanage.entity.FormCopyEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 复制表单夹具
 *
 */
public interface FormCopyHandler {
    /**
     * @param copyEntity
     * @param user
     * @return
     */
    FormCopyEntity copyFormHandler(FormCopyEntity copyEntity, SimpleEmployee user);
}
