/*
 * Declares a public class whose body is empty.
 */
package com.zalmevel.common.async.entity;

public class AsyncDemo {
}
