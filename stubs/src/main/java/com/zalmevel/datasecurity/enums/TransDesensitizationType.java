// Stands in for the data-security service's kinds of transformation of protected values.
package com.zalmevel.datasecurity.enums;

public enum TransDesensitizationType {
    desensitization, decrypt
}
