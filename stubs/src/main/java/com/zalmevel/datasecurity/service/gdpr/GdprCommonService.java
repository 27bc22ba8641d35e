// Stands in for com.zalmevel.datasecurity.service.gdpr.GdprCommonService (outside code of the suite).
package com.zalmevel.datasecurity.service.gdpr;

public interface GdprCommonService {
}
