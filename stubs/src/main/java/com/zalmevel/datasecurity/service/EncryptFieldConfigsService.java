// Stands in for com.zalmevel.datasecurity.service.EncryptFieldConfigsService (outside code of the suite).
package com.zalmevel.datasecurity.service;

public interface EncryptFieldConfigsService {
}
