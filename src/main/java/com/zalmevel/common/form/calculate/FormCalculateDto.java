package com.zalmevel.common.form.calculate;

import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A calculation to run: its entries (fields, operators, constants), whether it works on numbers
 * ("number") or dates, and for dates the kind of difference and the format.
 */
@Data
public class FormCalculateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FdLinkageSourceCalcColumn> calcColumnList;

    private String monitorType;

    private String dateType;

    private String format;
}
