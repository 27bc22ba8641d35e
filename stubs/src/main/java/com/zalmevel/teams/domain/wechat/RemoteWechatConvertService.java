// Stands in for the suite's WeChat Work connector: whether names of the tenant still wait to be converted from WeChat ids.
package com.zalmevel.teams.domain.wechat;

public interface RemoteWechatConvertService {

    boolean isNeedConvert(String tenantKey);
}
