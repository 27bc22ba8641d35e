// Stands in for the ZAYK crypto device's symmetric-operation handle (a vendor library).
package com.zayk.api;

public class ZAYKSYMHANDLE {
}
