/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.zalmevel.common.hrm.dto.account;

public class HrmAccountCheckResult {


}
