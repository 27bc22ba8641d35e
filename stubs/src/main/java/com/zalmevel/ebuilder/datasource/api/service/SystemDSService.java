// Stands in for com.zalmevel.ebuilder.datasource.api.service.SystemDSService of the suite (outside code).
package com.zalmevel.ebuilder.datasource.api.service;

public interface SystemDSService {
}
