/*
 * Declares an empty class with no fields or methods; instances carry nothing.
 */
package com.zalmevel.common.hrm.dto.syncdata;

public class HrmIntegrationDto {


}
