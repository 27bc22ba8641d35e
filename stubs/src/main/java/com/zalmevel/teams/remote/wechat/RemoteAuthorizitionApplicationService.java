// Stands in for com.zalmevel.teams.remote.wechat.RemoteAuthorizitionApplicationService (outside code of the suite).
package com.zalmevel.teams.remote.wechat;

public interface RemoteAuthorizitionApplicationService {
}
