/*
 * Declares an empty class; its instances hold no fields or data.
 */
package com.zalmevel.common.hrm.dto.offspace;

public class HrmOffspaceResDto {


}
