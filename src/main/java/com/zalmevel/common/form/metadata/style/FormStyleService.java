/*
 * Declares style operations for form templates on top of BaseService: saving or removing the style
 * of a layout, and lookups by layout or by form.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 表单模板-样式(FormStyle) - service
 */
public interface FormStyleService extends BaseService<FormStyle, Long> {

    /**
     * Implemented as an upsert by layout id that deletes the stored style when every content field
     * is empty.
     */
    FormStyle updateStyle(FormStyle formStyle);

    List<FormStyle> batchQueryByLayoutIds(List<Long> layoutIds, SimpleEmployee employee);

    FormStyle getByLayoutId(Long layoutId);

    FormStyle getPartialByLayoutId(Long layoutId, SimpleEmployee employee);

    FormStyle getByFormId(Long formId, SimpleEmployee employee);

    FormStyle getByFormIdAndLayoutMultipleId(Long formId, Long layoutMultipleId, SimpleEmployee employee);

    List<FormStyle> listByFormId(Long formId, SimpleEmployee employee);
}
