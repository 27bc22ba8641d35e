/*
 * Declares a public class with no fields or methods, leaving only its default constructor.
 */
package com.zalmevel.common.cache.base;

public class InitCache {

}
