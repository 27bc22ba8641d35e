/*
 * Implements FormOptionRest with two lookup methods that both return null whatever their
 * arguments.
 */
package com.zalmevel.common.form.api.defimpl.field;

import com.zalmevel.common.form.api.rest.field.FormOptionRest;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public class FormOptionRestImpl implements FormOptionRest {
    @Override
    public Map<String, RelateData> getRelateDataInfo(SearchRelateEntity entity, SimpleEmployee employee) {
        return null;
    }

    /**
     * The batch form returns null rather than a map keyed by each entity, even for an empty
     * entityList.
     */
    @Override
    public Map<SearchRelateEntity, Map<String, RelateData>> getRelateDataInfoList(
            List<SearchRelateEntity> entityList, SimpleEmployee employee) {
        return null;
    }
}
