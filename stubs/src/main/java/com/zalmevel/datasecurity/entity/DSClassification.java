// Stands in for com.zalmevel.datasecurity.entity.DSClassification (outside code of the suite).
package com.zalmevel.datasecurity.entity;

public class DSClassification {
}
