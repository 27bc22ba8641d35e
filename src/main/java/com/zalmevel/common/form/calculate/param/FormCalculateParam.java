package com.zalmevel.common.form.calculate.param;

import com.zalmevel.common.form.calculate.FormCalculateDto;
import com.zalmevel.common.form.calculate.data.FdSourceDataDto;

import java.io.Serializable;

import lombok.Data;

/**
 * One calculation run: the calculation, the values it reads, and the row that started it.
 */
@Data
public class FormCalculateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private FormCalculateDto calculateDto;

    private FdSourceDataDto sourceDataDto;

    private String rowId;
}
