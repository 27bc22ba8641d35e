/*
 * Declares an empty class; its instances hold no fields or data.
 */
package com.zalmevel.common.hrm.dto.personmatrix.result;

public class HrmPersonMatrixReferRemoteShowAppInfoResult {


}
