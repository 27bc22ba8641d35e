/*
 * Holds one shared static CommonCompleteResultParser; the private constructor blocks
 * instantiation.
 */
package com.zalmevel.common.component.browser.rest.requestservice.parser;

public class ResultParsers {

    private ResultParsers(){}

    public static CommonCompleteResultParser commonCompleteResultParser = new CommonCompleteResultParser();

}
