/*
 * Serializable request object that declares no fields besides serialVersionUID.
 */
package com.zalmevel.common.hrm.dto;

import java.io.Serializable;

public class HrmEmpFilterFiledRequestDto implements Serializable {

    private static final long serialVersionUID = 4987138470921390239L;

}
