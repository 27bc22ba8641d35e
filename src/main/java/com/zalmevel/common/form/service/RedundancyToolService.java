/*
 * Interface over FormData lists and FormDataRedundancy records. One method sends for a data list
 * with an employee, one derives redundancy records from such a list, and one combines ids, a field
 * map and two lists into records.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.entity.FormDataRedundancy;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface RedundancyToolService {

    void sendMsg(List<FormData> dataList, SimpleEmployee employee);

    List<FormDataRedundancy> getRedundancyMsgByFormData(List<FormData> dataList, SimpleEmployee employee);

    List<FormDataRedundancy> mergeWithSeparator(List<Long> dataIds, Map<Long, FormField> formField2longMap, List<String> oneList, List<FormDataRedundancy> twoList);
}
