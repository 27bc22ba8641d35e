/*
 * Single-method contract that converts a raw response map into a typed result T.
 */
package com.zalmevel.common.component.browser.rest.requestservice.parser;

import java.util.Map;

@SuppressWarnings(value = "all")
public interface ResultParser<T> {

    T parse(Map<String,Object> resultMap);

}
