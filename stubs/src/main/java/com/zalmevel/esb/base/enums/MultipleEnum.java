// Stands in for the ESB platform's kinds of dynamic assignment (the ESB is another program of the suite): one value, a multi-select or a multi-line text.
package com.zalmevel.esb.base.enums;

public enum MultipleEnum {
    SINGLE,
    MULTIPLE,
    TEXTAREA
}
