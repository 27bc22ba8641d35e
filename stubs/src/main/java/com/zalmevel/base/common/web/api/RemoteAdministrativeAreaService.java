// Stands in for com.zalmevel.base.common.web.api.RemoteAdministrativeAreaService (outside code of the suite).
package com.zalmevel.base.common.web.api;

public interface RemoteAdministrativeAreaService {
}
