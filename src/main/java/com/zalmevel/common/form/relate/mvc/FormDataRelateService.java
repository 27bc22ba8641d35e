/*
 * Contract for reading and changing the data-relate configs of a form. Every operation takes a
 * request param plus the acting employee and returns a FormDataRelateAttrDto wrapped in a
 * WeaResult.
 */
package com.zalmevel.common.form.relate.mvc;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.relate.FormDataRelateAttrDto;
import com.zalmevel.common.form.param.FormDataRelateAttrParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormDataRelateService {

    WeaResult<FormDataRelateAttrDto> list(FormDataRelateAttrParam param, SimpleEmployee employee);

    WeaResult<FormDataRelateAttrDto> save(FormDataRelateAttrParam param, SimpleEmployee employee);

    WeaResult<FormDataRelateAttrDto> delete(FormDataRelateAttrParam param, SimpleEmployee employee);

    WeaResult<FormDataRelateAttrDto> batchDelete(FormDataRelateAttrParam param, SimpleEmployee employee);
}
