// Stands in for com.zalmevel.teams.domain.wechat.RemoteWechatConvertService (outside code of the suite).
package com.zalmevel.teams.domain.wechat;

public interface RemoteWechatConvertService {
}
