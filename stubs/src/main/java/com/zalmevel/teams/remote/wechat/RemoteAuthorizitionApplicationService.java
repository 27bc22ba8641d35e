// Stands in for the suite's WeChat Work connector's application authorisation.
package com.zalmevel.teams.remote.wechat;

public interface RemoteAuthorizitionApplicationService {
}
