/*
 * Declares the form-side operations for data-source interface flows. They cover running a flow
 * from a form's data source description and querying parameter lists for a set of interface ids
 * within a tenant. They also copy or delete interface configurations on behalf of an employee.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.entity.esb.dto.FormDataSourceDto;
import com.zalmevel.common.form.entity.esb.dto.FormEsbApiDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormDataSourceApiService {
    FormEsbApiDto executeEsbFlow(FormDataSourceDto formDataSourceDto, FormUser formUser);

    Map<Long, Map<String, List<String>>> queryEsbFieldParams(List<Long> esbIdList, String tenantKey);

    Map<String, String> copyEsbFlow(
            FormEsbCopyParam formEsbCopyParam,
            SimpleEmployee simpleEmployee);

    @Deprecated
    Map<String, String> copyEsbFlow(
            Long id,
            List<String> esbIds,
            Map<String, Map<Object, Object>> idMap,
            SimpleEmployee simpleEmployee
    );

    void deleteEsbByIds(List<Long> sourceIds, SimpleEmployee simpleEmployee);
}
