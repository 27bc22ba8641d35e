/*
 * Declares one batch operation that updates several FormData entries of one form for a sender and
 * returns a String.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 批量表单数据服务接口
 *
 */
public interface BatchFormDataService {

    String batchUpdateFormData(List<FormData> batchDatas, Long formId, SimpleEmployee sender);
}
