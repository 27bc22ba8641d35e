// Stands in for com.zalmevel.publishkit.histroy.service.AppInfoAbstractService of the suite (outside code).
package com.zalmevel.publishkit.histroy.service;

public class AppInfoAbstractService {
}
