/*
 * Declares an empty class; its instances carry no data at all.
 */
package com.zalmevel.common.hrm.dto.result;

public class SimpleIMEmployee {


}
