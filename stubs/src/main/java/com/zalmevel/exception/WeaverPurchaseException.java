// Stands in for com.zalmevel.exception.WeaverPurchaseException (outside code of the suite).
package com.zalmevel.exception;

public class WeaverPurchaseException {
}
