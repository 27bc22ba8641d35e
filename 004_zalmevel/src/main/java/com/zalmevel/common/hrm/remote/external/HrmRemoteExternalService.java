package com.zalmevel.common.hrm.remote.external;

public interface HrmRemoteExternalService {
}
