/*
 * An empty class: no fields, methods or constructors are declared.
 */
package com.zalmevel.common.hrm.domain.dimissonlog;

public class HrmDateInterval {


}
