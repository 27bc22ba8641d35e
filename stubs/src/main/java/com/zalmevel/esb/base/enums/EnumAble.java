// Stands in for the ESB platform's coded-enum contract (the ESB is another program of the suite): an enum stored and bound by its code.
package com.zalmevel.esb.base.enums;

public interface EnumAble<T> {

    /** The code stored and sent for the constant. */
    String getValue();

    /** The constant of the code. */
    T getEnum(String value);
}
