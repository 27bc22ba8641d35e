// Stands in for the file service's RPC client (the file service is another program of the suite); LocalFileServiceStandIn is its bean.
package com.zalmevel.eteams.file.client.remote;

public interface FileClientService {
}
