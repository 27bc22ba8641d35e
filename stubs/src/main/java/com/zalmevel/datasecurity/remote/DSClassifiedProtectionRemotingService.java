// Stands in for com.zalmevel.datasecurity.remote.DSClassifiedProtectionRemotingService (outside code of the suite).
package com.zalmevel.datasecurity.remote;

public interface DSClassifiedProtectionRemotingService {
}
