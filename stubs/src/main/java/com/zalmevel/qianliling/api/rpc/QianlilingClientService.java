// Stands in for the client of the suite's assistant service, which takes copies of the document-right index messages when it runs.
package com.zalmevel.qianliling.api.rpc;

public interface QianlilingClientService {

    /**
     * Whether the assistant service runs beside this program.
     */
    boolean serviceExists();
}
