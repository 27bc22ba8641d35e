// Stands in for com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient (outside code of the suite).
package com.zalmevel.framework.configcenter.sdk.client;

public class ConfigCenterClient {
}
