// Stands in for com.zalmevel.datasecurity.service.ClassifiedProtectionCommonService (outside code of the suite).
package com.zalmevel.datasecurity.service;

public interface ClassifiedProtectionCommonService {
}
