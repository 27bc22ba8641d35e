/*
 * Publishes change-log records for form field management to message queues. Both write paths fill
 * a LoggerContext through handleContext, which adds missing module, function, id, operator, tenant
 * and target values. It also turns each TableChangeBean into per-field LoggerDetailContext rows by
 * comparing JSON snapshots of the old and new objects. The context then goes to the log center
 * queue, to the "AuditLog" queue through writeHrmLog and, when isLocal is set, to a local queue
 * named after the module or application. writeAsync reads request info and the inherited queue
 * fields on the calling thread, then does the filling and sending in a pooled task.
 */
package com.zalmevel.common.form.fieldmanage.log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.elog.util.WeaverRequestContextHolder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class FormFieldManageLoggerTemplate extends LoggerTemplate {

    /**
     * Empty when spring.application.name is not set, because of the default after the colon. In
     * that case the fallback local queue name in write becomes "ElogLocalQueue".
     */
    @Value("${spring.application.name:}")
    private String myApplicationName;

    private final static Logger logger = LoggerFactory.getLogger(FormFieldManageLoggerTemplate.class);


    /**
     * Always passes isLocal as true, so this overload also sends a copy to the local queue.
     */
    @Override
    public void write(LoggerContext context, boolean needNotChange) {
        write(context, true, needNotChange);
    }

    /**
     * 同步写日志
     *
     * @param context 日志信息
     * @param isLocal 是否发到本地队列
     */
    @Override
    public void write(LoggerContext context
            , boolean isLocal
            , boolean needNotChange) {
        // Logs the inherited applicationName field, while the local queue name below is built from
        // myApplicationName.
        logger.info("write log applicationName = " + applicationName);
        String elogLocalQueue = "Elog"+myApplicationName;
        // localQueue is an inherited field and is assigned only while empty, so the name chosen on
        // the first call is kept for later calls. Example: moduleName "form" gives
        // "formLocalQueue"; with moduleName empty and application name "svc" it gives
        // "ElogsvcLocalQueue".
        if (StringUtils.isEmpty(localQueue)) {
            localQueue = (StringUtils.isNotEmpty(moduleName) ? moduleName : elogLocalQueue) + "LocalQueue";
        }
        AsyncBean<LoggerContext> asyncBean = new AsyncBean<>();
        // Must run before the detail check, because it builds the detail contexts from
        // changeValues. Passing false makes it read request or RPC info on this thread.
        handleContext(context, false);
        // 需要变更明细但没有明细记录时不记录日志
        if (!needNotChange) {
            // handleContext replaces detailContexts only when it produced rows. This check
            // therefore also passes on details the caller set beforehand.
            if (CollectionUtils.isEmpty(context.getDetailContexts())) {
                return;
            }
        }
        try {
            // One AsyncBean is reused for every send, and only its queue changes. The sends go in
            // a fixed order: log center, then audit, then local.
            asyncBean.setMessage(context);
            asyncBean.setQueue(logCenterQueue);
            asyncClient.send(asyncBean);
            writeHrmLog(context);
            if (isLocal) {
                asyncBean.setQueue(localQueue);
                asyncClient.send(asyncBean);
            }
        } catch (Exception e) {
            // An exception from any send skips the sends after it. It is logged here and not
            // rethrown, so the caller never sees the failure.
            logger.error("发送mq消息异常！{}", e.getMessage(), e);
        }

    }

    /**
     * Sends the same context to the fixed "AuditLog" queue in a separate bean. Both write paths
     * call it after the log center send.
     */
    public void writeHrmLog(LoggerContext context) {
        AsyncBean<LoggerContext> asyncBean = new AsyncBean();
        asyncBean.setMessage(context);
        asyncBean.setQueue("AuditLog");
        asyncClient.send(asyncBean);
    }

    /**
     * 补充日志内容
     *
     * @param context
     */
    private void handleContext(LoggerContext context, boolean isAsync) {
        // The inherited module and function defaults apply only when the context has no value of
        // its own.
        if (Util.isEmpty(context.getModuleName())) {
            context.setModuleName(module);
        }

        if (Util.isEmpty(context.getFunctionName())) {
            context.setFunctionName(function);
        }

        // An id of zero or less counts as unset and is replaced by a generated id. A positive id
        // from the caller is kept.
        if (context.getId() <= 0) {
            context.setId(IdGenerator.generate());
        }
        // Clears tempParams so they are not part of the message that is sent.
        context.setTempParams(null);

        String uid = ElogUtils.getEmployeeId();
        String tenantKey = ElogUtils.getTenantKey();
        String userName = ElogUtils.getUserName();


        // Operator, tenant and operator name come from the current user's info, but only when the
        // context field is empty and the looked-up value is not empty.
        if (Util.isEmpty(context.getOperator())
                && Util.isNotEmpty(uid)) {
            context.setOperator(uid + "");
        }

        if (Util.isEmpty(context.getTenant_key())
                && Util.isNotEmpty(tenantKey)) {
            context.setTenant_key(tenantKey);
        }

        if (Util.isEmpty(context.getOperatorName())
                && Util.isNotEmpty(userName)) {
            context.setOperatorName(userName);
        }

        //table字段not null 给默认值-1，以防报错
        if (StringUtils.isBlank(context.getOperator()) || "null".equals(context.getOperator())) {
            context.setOperator("-1");
        }
        if (StringUtils.isBlank(context.getTargetId()) || "null".equals(context.getTargetId())) {
            context.setTargetId("-1");
        }
        // writeAsync passes true because it has already captured request info on the calling
        // thread through initRequestInfo. The values therefore do not come from the pool thread.
        if (!isAsync) {
            RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
            // HTTP calls fill request details from the servlet request. Any other call gets the
            // localized label, with the given fallback text, as its URL when none is set, plus the
            // RPC info.
            if (requestAttributes instanceof ServletRequestAttributes) {
                HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
                ElogUtils.initRequestInfo(request, context);
            } else {
                if (StringUtils.isEmpty(context.getRequestUrl())) {
                    context.setRequestUrl(SystemEnv.getHtmlLabelName(199721L, "非http请求"));
                }
                ElogUtils.initRpcInfo(context);
                // Only logs the client IP data for diagnosis. A failure here is logged and does
                // not stop the log from being written.
                try {
                    String clientIp = context.getClientIp();
                    String clientIp1 = RpcContext.getContext().getAttachment("clientip");
                    Map<String, Object> objectAttachments = RpcContext.getContext().getObjectAttachments();
                    logger.info(" rpc 请求IP 信息{}   {}   {}", clientIp, clientIp1, objectAttachments);
                } catch (Exception e) {
                    logger.error(" rpc 请求IP 信息 异常  {}", e.getMessage(), e);
                }
            }
        }

        List<TableChangeBean> changeBeans = context.getChangeValues();
        List<LoggerDetailContext> valueChangeList = new ArrayList<>();
        // showOrder keeps counting across all change beans, so the order of the rows runs through
        // the whole context.
        int showOrder = 0;
        if (changeBeans != null) {
            for (TableChangeBean changeBean : changeBeans) {
                // Null beans and beans whose old and new values are both null give no rows.
                if (changeBean == null) {
                    continue;
                }
                if (changeBean.getNewValue() == null && changeBean.getOldValue() == null) {
                    continue;
                }
                // One id is created per change bean and shared by its rows. Rows from the old-only
                // key loop below do not get it.
                String uuid = UUID.randomUUID().toString().replace("-", "");
                JSONObject newJo = new JSONObject();
                JSONObject oldJo = new JSONObject();
                // Serializes the whole change bean, with formatted dates, and parses it back with
                // OrderedField. newValue and oldValue become JSON objects whose keys keep the
                // serialized order.
                JSONObject valueChange = JSONObject.parseObject(JSONObject.toJSONString(changeBean, SerializerFeature.WriteDateUseDateFormat), Feature.OrderedField);
                ApiModel apiModel;
                ElogTransform tableTransform;
                Field[] fields;
                // Annotations and fields come from the new value's class when one exists,
                // otherwise from the old value's class. newJo and oldJo stay empty for a side that
                // is null.
                if (changeBean.getNewValue() != null) {
                    newJo = valueChange.getJSONObject("newValue");
                    apiModel = changeBean.getNewValue().getClass().getAnnotation(ApiModel.class);
                    tableTransform = changeBean.getNewValue().getClass().getAnnotation(ElogTransform.class);
                    fields = getAllFields(changeBean.getNewValue().getClass());
                } else {
                    apiModel = changeBean.getOldValue().getClass().getAnnotation(ApiModel.class);
                    tableTransform = changeBean.getOldValue().getClass().getAnnotation(ElogTransform.class);
                    fields = getAllFields(changeBean.getOldValue().getClass());
                }
                if (changeBean.getOldValue() != null) {
                    oldJo = valueChange.getJSONObject("oldValue");
                }

                // The generic path runs when the class has neither ApiModel nor ElogTransform. It
                // compares JSON keys instead of declared fields.
                if ((apiModel == null && tableTransform == null) || fields == null) {
                    Set<String> keys = new HashSet<>();
                    // Compares the string forms of each key, and keys records which ones were
                    // already handled. Example: new {"name":"B"} and old {"name":"A"} give one row
                    // for name, with A as the old value and B as the new.
                    for (String key : newJo.keySet()) {
                        keys.add(key);
                        if (newJo.getString(key).equals(oldJo.getString(key))) {
                            continue;
                        }
                        LoggerDetailContext valueChangeBean = new LoggerDetailContext();
                        valueChangeBean.setUuid(uuid);
                        valueChangeBean.setTableName(changeBean.getTableName());
                        valueChangeBean.setIsDetail(changeBean.getIsDetail());
                        // The dataid comes from the change bean if set, otherwise from "id" in the
                        // new snapshot, otherwise from "id" in the old one.
                        valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid()) ? changeBean.getDataid() : (StringUtils.isNoneEmpty(newJo.getString("id"))? newJo.getString("id") : oldJo.getString("id")));
                        valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid()) ? changeBean.getBelongDataid() : "");
                        valueChangeBean.setFieldName(key);
                        // Example: tableNameDesc "Orders" and key "amount" give the description
                        // "Orders amount". A null desc leaves just the key.
                        String tableNameDesc = changeBean.getTableNameDesc() == null ? "" : changeBean.getTableNameDesc() + " ";
                        valueChangeBean.setFieldDesc(tableNameDesc + key);
                        valueChangeBean.setNewValue(newJo.getString(key));
                        valueChangeBean.setOldValue(oldJo.getString(key));
                        valueChangeBean.setShoworder(showOrder++);
                        valueChangeBean.setNewRealValue(StringUtils.isNotEmpty(changeBean.getNewRealValue() + "") ? changeBean.getNewRealValue() + "" : "");
                        valueChangeBean.setOldRealValue(StringUtils.isNotEmpty(changeBean.getOldRealValue() + "") ? changeBean.getOldRealValue() + "" : "");
                        valueChangeList.add(valueChangeBean);
                    }

                    // Handles keys that appear only in the old snapshot, such as fields dropped
                    // from the new object; their new value is null. These rows set no uuid, dataid
                    // or belongDataid.
                    for (String key : oldJo.keySet()) {
                        if (keys.contains(key)) {
                            continue;
                        }
                        keys.add(key);
                        if (oldJo.getString(key).equals(newJo.getString(key))) {
                            continue;
                        }
                        LoggerDetailContext valueChangeBean = new LoggerDetailContext();
                        valueChangeBean.setTableName(changeBean.getTableName());
                        valueChangeBean.setIsDetail(changeBean.getIsDetail());
                        valueChangeBean.setFieldName(key);
                        String tableNameDesc = changeBean.getTableNameDesc() == null ? "" : changeBean.getTableNameDesc() + " ";
                        valueChangeBean.setFieldDesc(tableNameDesc + key);
                        valueChangeBean.setNewValue(newJo.getString(key));
                        valueChangeBean.setOldValue(oldJo.getString(key));
                        valueChangeBean.setShoworder(showOrder++);
                        valueChangeBean.setNewRealValue(StringUtils.isNotEmpty(changeBean.getNewRealValue() + "") ? changeBean.getNewRealValue() + "" : "");
                        valueChangeBean.setOldRealValue(StringUtils.isNotEmpty(changeBean.getOldRealValue() + "") ? changeBean.getOldRealValue() + "" : "");
                        valueChangeList.add(valueChangeBean);
                    }
                } else {
                    // Walks the declared fields of the class and up to two superclasses, matched
                    // to JSON keys by field name. Keys with no matching Java field are not logged
                    // here.
                    for (Field field : fields) {
                        if (field == null) {
                            continue;
                        }
                        // A field is considered when either side is non-empty. It is skipped when
                        // the new value is non-empty and equal to the old one, so clearing a value
                        // still produces a row.
                        if (!StringUtils.isEmpty(newJo.getString(field.getName())) || !StringUtils.isEmpty(oldJo.getString(field.getName()))) {
                            if (StringUtils.isNotEmpty(newJo.getString(field.getName()))) {
                                if (newJo.getString(field.getName()).equals(oldJo.getString(field.getName()))) {
                                    continue;
                                }
                            }
                            ApiModelProperty apiModelProperty = field.getAnnotation(ApiModelProperty.class);
                            ElogTransform fieldElogTransform = field.getAnnotation(ElogTransform.class);

                            LoggerDetailContext valueChangeBean = new LoggerDetailContext();
                            // Fields marked ignore are dropped before any row data is set or any
                            // showOrder number is used.
                            if (fieldElogTransform != null && fieldElogTransform.ignore()) {
                                continue;
                            }
                            valueChangeBean.setUuid(uuid);
                            // A class-level ElogTransform overrides the table name and supplies
                            // the table description and label id. Without it the change bean's
                            // table name is used, and description and label are empty.
                            valueChangeBean.setTableName(tableTransform != null && Util.isNotEmpty(tableTransform.name()) ? tableTransform.name() : changeBean.getTableName());
                            valueChangeBean.setTableNameDesc(tableTransform != null && Util.isNotEmpty(tableTransform.tablename()) ? tableTransform.tablename() : "");
                            valueChangeBean.setTableNameLabelId(tableTransform != null && Util.isNotEmpty(tableTransform.labelId()) ? tableTransform.labelId() + "" : "");
                            valueChangeBean.setIsDetail(changeBean.getIsDetail());
                            valueChangeBean.setFieldName(field.getName());
                            String tableNameDesc = changeBean.getTableNameDesc() == null ? "" : changeBean.getTableNameDesc() + " ";
                            // The field label is chosen in this order: the field's ElogTransform
                            // name, then its ApiModelProperty value, then the raw field name. It
                            // is prefixed with the table description. The label id is "-1" when
                            // the field has no ElogTransform.
                            valueChangeBean.setFieldDesc(tableNameDesc + (fieldElogTransform != null ? fieldElogTransform.name() : (apiModelProperty != null ? apiModelProperty.value() : field.getName())));
                            valueChangeBean.setFieldNameLabelId(fieldElogTransform != null ? fieldElogTransform.labelId() + "" : "-1");
                            valueChangeBean.setDataid(StringUtils.isNotEmpty(changeBean.getDataid()) ? changeBean.getDataid() : (StringUtils.isNoneEmpty(newJo.getString("id"))? newJo.getString("id") : oldJo.getString("id")));
                            valueChangeBean.setBelongDataid(StringUtils.isNotEmpty(changeBean.getBelongDataid()) ? changeBean.getBelongDataid() : "");
                            valueChangeBean.setNewValue(newJo.getString(field.getName()));
                            valueChangeBean.setOldValue(oldJo.getString(field.getName()));
                            valueChangeBean.setNewRealValue(StringUtils.isNotEmpty(changeBean.getNewRealValue() + "") ? changeBean.getNewRealValue() + "" : "");
                            valueChangeBean.setOldRealValue(StringUtils.isNotEmpty(changeBean.getOldRealValue() + "") ? changeBean.getOldRealValue() + "" : "");
                            try {
                                // valuesKVPairs maps stored values to display text. Example:
                                // {"1":"Yes","0":"No"} turns a new value "1" into the real value
                                // "Yes". A value missing from the map gives null. A parse error is
                                // logged, and the row keeps the real values set above.
                                if (fieldElogTransform != null && Util.isNotEmpty(fieldElogTransform.valuesKVPairs())) {
                                    JSONObject jo = JSONObject.parseObject(fieldElogTransform.valuesKVPairs());
                                    if (jo != null) {
                                        valueChangeBean.setNewRealValue(jo.getString(newJo.getString(field.getName())));
                                        valueChangeBean.setOldRealValue(jo.getString(oldJo.getString(field.getName())));
                                    }
                                }
                            } catch (Exception e) {
                                logger.error("转换出错", e);
                            }
                            valueChangeBean.setShoworder(showOrder++);
                            valueChangeList.add(valueChangeBean);
                        }
                    }
                }
            }
        }
        // With no rows, any detailContexts already on the context are left as they were.
        if (valueChangeList.size() > 0) {
            context.setDetailContexts(valueChangeList);
        }

    }

    public void writeAsync(
            LoggerContext context,
            boolean isLocal,
            boolean needNotChange) {
        logger.info("write log applicationName = " + applicationName);
        // Copies the inherited fields into locals so the task uses their values at call time.
        // Unlike write, it never assigns localQueue.
        String applicationNameBak = applicationName;
        String localQueueBak = localQueue;
        String moduleNameBak = moduleName;
        // Runs on the calling thread, which is where the request and RPC context are read.
        initRequestInfo(context);
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() {
                String localQueueBakBak = localQueueBak;
                // The fallback name here is built from the inherited applicationName, whereas
                // write uses myApplicationName.
                String elogLocalQueue = "Elog"+applicationNameBak;
                if (StringUtils.isEmpty(localQueueBakBak)) {
                    localQueueBakBak = (StringUtils.isNotEmpty(moduleNameBak) ? moduleNameBak : elogLocalQueue) + "LocalQueue";
                }
                handleContext(context, true);
                AsyncBean<LoggerContext> asyncBean = new AsyncBean<>();
                // When details are required, a context whose operate type is "add" (in any case)
                // is still sent without details. Any other type with no details is dropped.
                if (!needNotChange) {
                    // 新增操作除外
                    if (!context.getOperateType().equalsIgnoreCase("add") && CollectionUtils.isEmpty(context.getDetailContexts())) {
                        return;
                    }
                }
                // 日志弱控 如果没有明细，则不记录日志
                if (context.getWeakElogReocrd() && org.apache.commons.collections.CollectionUtils.isEmpty(context.getDetailContexts())) {
                    logger.info("日志弱控且没有明细记录，不记录日志,modulename:{},functionname:{}", context.getModuleName(), context.getFunctionName());
                } else {
                    try {
                        asyncBean.setMessage(context);
                        asyncBean.setQueue(logCenterQueue);

                        // checkAsyncBean runs before the first send. An exception from it goes to
                        // the catch below, and nothing is sent.
                        checkAsyncBean(asyncBean);

                        asyncClient.send(asyncBean);

                        writeHrmLog(context);

                        if (isLocal) {
                            asyncBean.setQueue(localQueueBakBak);
                            asyncClient.send(asyncBean);
                        }
                    } catch (Exception e) {
                        logger.error("发送mq消息异常！{}", e.getMessage(), e);
                    }
                }
            }
        };
        // Submits the task to the shared pool and returns without waiting. Any problem with
        // sending shows up only in the log.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.OTHER,"LoggerTemplate_writeAsync",localRunnable);
    }

    /**
     * Does the same request capture as the synchronous part of handleContext. It must be called on
     * the thread that handles the request.
     */
    private void initRequestInfo(LoggerContext context) {
        RequestAttributes requestAttributes = WeaverRequestContextHolder.getRequestAttributesSafely();
        if (requestAttributes instanceof ServletRequestAttributes) {
            HttpServletRequest request = ((ServletRequestAttributes) requestAttributes).getRequest();
            ElogUtils.initRequestInfo(request, context);
        } else {
            if (StringUtils.isEmpty(context.getRequestUrl())) {
                context.setRequestUrl(SystemEnv.getHtmlLabelName(199721L, "非http请求"));
            }
            ElogUtils.initRpcInfo(context);
            try {
                String clientIp = context.getClientIp();
                String clientIp1 = RpcContext.getContext().getAttachment("clientip");
                Map<String, Object> objectAttachments = RpcContext.getContext().getObjectAttachments();
                logger.info(" rpc 请求IP 信息{}   {}   {}", clientIp, clientIp1, objectAttachments);
            } catch (Exception e) {
                logger.error(" rpc 请求IP 信息 异常  {}", e.getMessage(), e);
            }
        }
    }

    /**
     * 取当前类及最多两层父类声明的字段
     */
    public static Field[] getAllFields(Class obj) {
        // Collects the declared fields of obj, its superclass and that superclass's superclass,
        // leaving out Object. Example: for C extends B extends A extends Base, the fields of C, B
        // and A are returned and Base is skipped. A null superclass, as for Object itself, leaves
        // only obj's own fields.
        Class superclass = obj.getSuperclass();
        Field[] superField = new Field[0];
        if (superclass != Object.class && superclass != null) {
            superField = superclass.getDeclaredFields();
        }
        if (superclass != null && superclass.getSuperclass() != Object.class && superclass.getSuperclass() != null) {
            superField = addFields(superField, superclass.getSuperclass().getDeclaredFields());
        }
        Field[] nowfield = obj.getDeclaredFields();
        return addFields(superField, nowfield);
    }
}
