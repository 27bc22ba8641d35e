/*
 * Declares an empty class; its instances hold no fields or data.
 */
package com.zalmevel.common.hrm.dto.employee4em;

public class HrmEmployee4EMParms {


}
