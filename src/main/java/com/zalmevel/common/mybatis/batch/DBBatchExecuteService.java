/*
 * Splits a list into chunks no larger than the configured limit, passes each chunk with the ext
 * object to the caller's IDBBatchUpdateCallBackService, and sums the counts it returns. All chunks
 * run in one Spring transaction, so an exception from any chunk rolls back the chunks already
 * written.
 */
package com.zalmevel.common.mybatis.batch;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Component
public class DBBatchExecuteService {

    private static final Logger log = LoggerFactory.getLogger(DBBatchExecuteService.class);
    @Resource
    private MybatisBatchProperties mybatisBatchProperties;

    /**
     *
     * @param callBackService 回调
     * @param dataList 处理集合
     * @param ext 方便保存额外的数据
     * @return 更新条数
     */
    @Transactional(rollbackFor = Exception.class)
    public Object batchUpdate(IDBBatchUpdateCallBackService callBackService, List dataList, Object ext) {
        //集合为空
        if (CollectionUtils.isEmpty(dataList))
            return 0;
        //获取每次分页数,默认100
        int batchUpdateLimitNum = this.mybatisBatchProperties.getBatchUpdateLimitNum();
        int dataSize = dataList.size();
        //小于分页数直接批量更新
        if (dataSize <= batchUpdateLimitNum) {
            return callBackService.batchUpdate(dataList, ext);
        }
        int result = 0;
        // This one list is cleared and refilled after each call, so the callback must not keep a
        // reference to it.
        List batchList = new ArrayList<>();
        //大于一页,进行分批更新
        for (int i = 0; i < dataSize; i++) {
            batchList.add(dataList.get(i));
            //如果批量条数累积达到设置的分页数或者最后一条批量更新
            if ( batchList.size()==batchUpdateLimitNum || dataSize-1==i){
                int batchUpdateNum = callBackService.batchUpdate(batchList,ext);
                result+=batchUpdateNum;
                batchList.clear();
            }
        }
        return result;
    }

}
