// Stands in for com.zalmevel.datasecurity.enums.ClassificationItem of the suite (outside code).
package com.zalmevel.datasecurity.enums;

public enum ClassificationItem {
    DOC, FILE
}
