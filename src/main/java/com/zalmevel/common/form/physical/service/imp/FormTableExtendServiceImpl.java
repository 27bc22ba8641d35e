/*
 * Spring bean registered as formTableExtendService whose create-table extension lookup returns
 * null, so callers get no extension data from it.
 */
package com.zalmevel.common.form.physical.service.imp;

import com.zalmevel.common.form.physical.entity.dto.create.table.FormTableCreateDto;
import com.zalmevel.common.form.physical.service.FormTableExtendService;

import org.springframework.stereotype.Service;

@Service("formTableExtendService")
public class FormTableExtendServiceImpl implements FormTableExtendService {

    @Override
    public FormTableCreateDto getCreateTableExtend() {
        // Callers receive null rather than a DTO and must handle its absence.
        return null;
    }

}
