/*
 * Implements FieldOptionRest with one method that returns null for any search entity, page and
 * employee, and it leaves the Page argument unfilled.
 */
package com.zalmevel.common.form.api.defimpl.field;

import com.zalmevel.common.form.api.rest.field.FieldOptionRest;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.searchentity.FieldOptionSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public class FieldOptionRestImpl implements FieldOptionRest {
    /**
     * Callers get null, not the page's list of records.
     */
    @Override
    public List<FieldOption> listFieldOptionListBySearchEntity(FieldOptionSearchEntity searchEntity, Page<FieldOption> page, SimpleEmployee employee) {
        return null;
    }
}
