package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.dto.data.FormDataDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Result of an import run: the rows that failed their checks and the records saved from the
 * others.
 */
@Data
public class FormDataImportResultEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FormDataImportCheckEntity> checkEntities;

    private List<FormDataDto> formDataDtoList;
}
