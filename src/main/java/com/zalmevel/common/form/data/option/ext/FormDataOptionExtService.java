/*
 * Service contract for FormDataOptionExt entities, adding nothing beyond BaseService.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.common.form.service.BaseService;

public interface FormDataOptionExtService extends BaseService<FormDataOptionExt, Long> {



}
