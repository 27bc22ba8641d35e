/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.zalmevel.common.hrm.domain;

public class ResultBean {


}
