/*
 * Writes one chunk handed over by DBBatchExecuteService and returns the number of rows changed.
 */
package com.zalmevel.common.mybatis.batch;

import java.util.List;

public interface IDBBatchUpdateCallBackService {
    int batchUpdate(List dataList, Object ext);
}
