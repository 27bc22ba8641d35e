/*
 * Empty abstract base that leaves convert to each concrete converter.
 */
package com.zalmevel.common.component.service.search;

public abstract class AbstractAdvancedSearchConvert implements AdvancedSearchConvert {

}
