package com.zalmevel.common.form.physical.service;

import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableCreateDto;

/**
 * A module's own definition of the physical tables of its forms (bean "module_FormTableExtendService",
 * else "formTableExtendService"): the columns and indexes a new table gets; null when the module has
 * none and the default base table is made.
 */
public interface FormTableExtendService {

    FormTableCreateDto getCreateTableExtend();
}
