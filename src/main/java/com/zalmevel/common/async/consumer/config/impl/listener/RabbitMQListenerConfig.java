/*
 * Builds RabbitMQ listener containers for the configured queues and topics when
 * weaver.async.channel is rabbitmq, and registers each one as a bean through
 * ApplicationContextUtil. The asyncDemo bean runs the queue pass and then the topic pass. In each
 * pass, allinone plus limitThread puts the names into one shared container with fixed consumer
 * counts; otherwise each name gets its own container, tuned by weaver.async.parameters.<name>.*
 * properties. The static queueNameSet is shared by all four builder methods, so a name recorded by
 * one call is skipped by later calls. The methods ending in 2 call start() on each container
 * before registering it, and mqMessageContainer2 also empties queueNameSet first.
 */
package com.zalmevel.common.async.consumer.config.impl.listener;

import com.zalmevel.common.async.config.ThreadPoolMQConfig;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.handler.impl.queue.RabbitMQHandler;
import com.zalmevel.common.async.consumer.handler.impl.topic.RabbitMQTopicHandler;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.dao.AsyncEventEntityDao;
import com.zalmevel.common.async.entity.AsyncDemo;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.impl.MessageCutService;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.ApplicationContextUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.ConsumerTagStrategy;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
@AutoConfigureAfter(ThreadPoolMQConfig.class)
public class RabbitMQListenerConfig {

    /**
     * Passed to every handler, and used as the front of the topic prefix: for application "crm"
     * the prefix is "crmweaver_topic_perfix_".
     */
    @Value("${spring.application.name}")
    private String applicationName;
    /**
     * Together with limitThread this picks shared-container mode. In per-queue mode it also lowers
     * the capped consumer count from 3 to 1.
     */
    @Value("${weaver.allinone:false}")
    private boolean allinone;
    /**
     * Shared-container mode needs both this and allinone to be true; if either is false, every
     * name gets its own container.
     */
    @Value("${weaver.async.limitThread:false}")
    private boolean limitThread;
    /**
     * Applies only to the two queue methods: a per-queue maxConcurrentConsumers above 3 is cut
     * down. Topic containers are never capped.
     */
    @Value("${weaver.async.limitMaxThread:true}")
    private boolean limitMaxThread;
    /**
     * Kept as text, then trimmed and parsed in shared-container mode only, so " 30 " becomes 30.
     * Text that is not a number throws NumberFormatException while the beans are being built. In
     * the per-topic branches a local variable with the same name hides this field.
     */
    @Value("${weaver.async.concurrentConsumers:30}")
    private String concurrentConsumers;
    /**
     * Parsed the same way as concurrentConsumers and used as the shared container's upper bound.
     * In the per-topic branches a local variable with the same name hides it.
     */
    @Value("${weaver.async.maxConcurrentConsumers:30}")
    private String maxConcurrentConsumers;
    @Autowired
    AsyncEventEntityDao asyncEventEntityDao;
    @Autowired
    AsyncSendBufferHandler asyncSendBufferHandler;
    @Autowired
    AsyncThreadCallback asyncThreadCallback;
    @Autowired
    private Environment environment;
    /**
     * Factory for every container unless specialMapKV sends a name elsewhere. With required=false
     * the field stays null if no bean of this name exists.
     */
    @Autowired(required = false)
    @Qualifier("defaultCachingConnectionFactory")
    private CachingConnectionFactory connectionFactory;
    /**
     * Picked for a name whose specialMapKV value is "specialAdmin1". The field is null if that
     * bean is absent.
     */
    @Autowired(required = false)
    @Qualifier("specialCachingConnectionFactory1")
    private CachingConnectionFactory specialCachingConnectionFactory1;
    /**
     * Picked for a name whose specialMapKV value is "specialAdmin2". The field is null if that
     * bean is absent.
     */
    @Autowired(required = false)
    @Qualifier("specialCachingConnectionFactory2")
    private CachingConnectionFactory specialCachingConnectionFactory2;
    /**
     * Static, so it is shared by every instance and every call. It holds the names that already
     * have a listener, and each builder checks it before creating one. Plain HashSet with no
     * locking.
     */
    public static HashSet<String> queueNameSet=new HashSet<String>();;
    @Autowired
    private AsyncProperties asyncProperties;
    /**
     * Optional and passed only to RabbitMQTopicHandler. It is null when no MessageCutService bean
     * exists.
     */
    @Autowired(required = false)
    private MessageCutService messageCutService;




    private static final Logger logger = LoggerFactory.getLogger(RabbitMQListenerConfig.class);


    /**
     * 顺序执行
     */
    @Bean
    public AsyncDemo asyncDemo() throws IOException {
        // Queues are wired before topics. Both passes record into queueNameSet, so a name in both
        // lists gets its listener from the queue pass only. The AsyncDemo returned afterwards
        // holds nothing from these calls.
        mqMessageContainer();
        mqTopicMessageContainer();
        return new AsyncDemo();
    }

    /**
     * Builds the queue containers and registers them without calling start() itself. A queue name
     * is skipped when it has a dxlQueueMap value or is already in queueNameSet.
     */
    public  void mqMessageContainer() throws AmqpException, IOException {
        logger.info("=====================mqMessageContainer=====================");
        // The configured list and the dynamic list from AsyncContainer are combined by
        // StringUtil.getQueue. The result is treated as one comma-separated string.
        String queue = StringUtil.getQueue(asyncProperties.getQueue(),AsyncContainer.getAsyncDynamicQueue());
        logger.info("mqMessageContainer queue===>{}===>{}===>{}",queue,asyncProperties.getQueue(),limitMaxThread);
        //如果为dxl型（dxlQueueMap中有此队列的值），就跳过此队列的监听者
        HashMap<String, String> dxlQueueMap = (asyncProperties.getDxlQueueMap() != null?asyncProperties.getDxlQueueMap():new HashMap<String, String>());
        // Only the per-queue branch reads this map, and it calls get on it directly, so that
        // branch needs a non-null map.
        HashMap<String,String> specialMapKV = asyncProperties.getSpecialMapKV();
        // A null, empty or whitespace-only list creates no container and leaves queueNameSet
        // unchanged.
        if(StringUtils.isNotBlank(queue)){
            // The parts are not trimmed, so " orders" and "orders" are different names. An empty
            // part, as in "a,,b", fails the isNotEmpty checks below and is skipped.
            String[] queueNames = queue.split(",");
            if(allinone && limitThread){
                SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
                // With the default "30" for both properties, the shared container starts 30
                // consumers and may grow to 30.
                int size = Integer.valueOf(concurrentConsumers.trim());
                int maxSize = Integer.valueOf(maxConcurrentConsumers.trim());
                container.setConcurrentConsumers(size);
                container.setMaxConcurrentConsumers(maxSize);
                // Prefetch stays at 5 here, so one shared container with many consumers keeps few
                // unacked messages each.
                container.setPrefetchCount(5);
                for(String queueName:queueNames){
                    //以下队列不进allinone容器，各自单独建容器
                    if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName))
                            && !queueNameSet.contains(queueName) && !queueName.contains("_search") && !queueName.contains("part") && !queueName.contains("doc-file-upload")
                            && !queueName.contains("doc-file-reupload") && !queueName.contains("monitor") && !queueName.contains("EbuildPackingQueue")
                            && !queueName.contains("EbuildInstallerQueue")
                    ){
                        // A name goes into the shared container only if it contains none of the
                        // listed substrings. "orders" joins; "doc_search_idx" matches "_search"
                        // and falls to the branch below. "department" also matches "part", so any
                        // name containing those letters gets its own container.
                        container.addQueueNames(queueName);
                        queueNameSet.add(queueName);
                        logger.info("queue allinone===>{}",queueName);
                    }else if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName))
                            && !queueNameSet.contains(queueName)){
                        // This branch takes only the names that match a listed substring. Names
                        // with a dxlQueueMap value and names already in queueNameSet get no
                        // listener here. Names handled here are never added to queueNameSet.
                        SimpleMessageListenerContainer newContainer = new SimpleMessageListenerContainer(connectionFactory);
                        // Each name routed here gets a fixed single-consumer container with
                        // prefetch 50 on the default factory. specialMapKV is never consulted in
                        // this mode.
                        newContainer.setConcurrentConsumers(1);
                        newContainer.setMaxConcurrentConsumers(1);
                        newContainer.setPrefetchCount(50);
                        newContainer.setQueueNames(queueName);
                        newContainer.setConnectionFactory(connectionFactory);
                        // Each container gets its own RabbitMQHandler built from the same shared
                        // collaborators.
                        newContainer.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                        // MANUAL mode leaves acknowledgement to the listener. Messages it never
                        // acks stay unacked on the broker, and the consumer keeps at most prefetch
                        // of them at once.
                        newContainer.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        // The consumer tag is the queue name, "_" and a fresh random UUID, so
                        // consumers on the same queue never share a tag.
                        newContainer.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("newContainer createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        // The bean name is the queue name with a random UUID appended, so repeated
                        // runs never clash on a name.
                        ApplicationContextUtil.registerBean(newContainer,queueName+UUID.randomUUID());
                        logger.info("end newContainer queueName=====>"+queueName);
                    }
                }
                // The shared container is finished and registered after the loop even when every
                // name was excluded or already known, which leaves it with no queues.
                container.setConnectionFactory(connectionFactory);
                container.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                    @Override
                    public String createConsumerTag(String queue) {
                        String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                        logger.info("allinone createConsumerTag=====>"+createConsumerTag);
                        return createConsumerTag;
                    }
                });
                // Shared queue containers are named "async_queue" plus a UUID. A second run
                // registers another shared container rather than replacing this one.
                ApplicationContextUtil.registerBean(container,"async_queue"+UUID.randomUUID());
            }else{
                for(String queueName:queueNames){
                    // The factory starts as the default one. A specialMapKV value other than
                    // "specialAdmin1" or "specialAdmin2" leaves the default in place.
                    CachingConnectionFactory realConnectionFactory = connectionFactory;
                    if(StringUtils.isNotEmpty(
                            specialMapKV.get(queueName)
                    )){
                        String adminName = specialMapKV.get(queueName);
                        if(adminName.equals("specialAdmin1")){
                            realConnectionFactory = specialCachingConnectionFactory1;
                        }else if(adminName.equals("specialAdmin2")){
                            realConnectionFactory = specialCachingConnectionFactory2;
                        }
                    }
                    //如果为包含的队列名就终止监听
                    if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName)) && !queueNameSet.contains(queueName)){
                        // Only names that are non-empty, have no dxlQueueMap value and are not yet
                        // in queueNameSet get a container. Each one uses the factory chosen above.
                        logger.info("start mqMessageContainer queueName=====>"+queueName);
                        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(realConnectionFactory);
                        environment.getProperty("weaver.async.parameters." + queueName + ".concurrentConsumers");
                        String maxConcurrentConsumersStr = environment.getProperty("weaver.async.parameters." + queueName + ".maxConcurrentConsumers");
                        // Both consumer counts come from maxConcurrentConsumers alone. Unset gives
                        // 1, and "2" gives 2. With "8" and limitMaxThread true it becomes 3, or 1
                        // when allinone is true; with limitMaxThread false "8" stays 8.
                        int countConsumer = 1;
                        if(StringUtils.isNotEmpty(maxConcurrentConsumersStr)){
                            countConsumer = Integer.parseInt(maxConcurrentConsumersStr);
                            if(this.limitMaxThread){
                                if(countConsumer>3){
                                    if(this.allinone){
                                        countConsumer = 1;
                                    }else{
                                        countConsumer = 3;
                                    }
                                }
                            }
                        }
                        // The per-queue prefetchCount property wins. A null or empty value gives
                        // 50.
                        String prefetchCount = environment.getProperty("weaver.async.parameters."+queueName+".prefetchCount");
                        if(!StringUtils.isEmpty(prefetchCount)){
                            container.setPrefetchCount(Integer.parseInt(prefetchCount));
                        }else{
                            container.setPrefetchCount(50);
                        }
                        // Setting the minimum and maximum to the same number fixes the pool size,
                        // so the container never scales.
                        container.setConcurrentConsumers(countConsumer);
                        container.setMaxConcurrentConsumers(countConsumer);
                        container.setQueueNames(queueName);
                        container.setConnectionFactory(realConnectionFactory);
                        container.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        ApplicationContextUtil.registerBean(container,queueName+UUID.randomUUID());
                        // The name is recorded only after registration, so a later queue or topic
                        // pass skips it.
                        queueNameSet.add(queueName);
                        logger.info("end mqMessageContainer queueName=====>"+queueName);
                    }
                }
            }
        }
    }

    /**
     * Same container layout as mqMessageContainer, with two differences: it calls start() on each
     * container itself, and it empties queueNameSet before looping. Because of the clear, names
     * already given listeners by earlier calls, topic names included, get new containers next to
     * the existing ones.
     */
    public  void mqMessageContainer2() throws AmqpException, IOException {
        logger.info("=====================mqMessageContainer=====================");
        String queue = StringUtil.getQueue(asyncProperties.getQueue(),AsyncContainer.getAsyncDynamicQueue());
        logger.info("mqMessageContainer queue===>{}===>{}===>{}",queue,asyncProperties.getQueue(),limitMaxThread);
        //如果为dxl型（dxlQueueMap中有此队列的值），就跳过此队列的监听者
        HashMap<String, String> dxlQueueMap = (asyncProperties.getDxlQueueMap() != null?asyncProperties.getDxlQueueMap():new HashMap<String, String>());
        HashMap<String,String> specialMapKV = asyncProperties.getSpecialMapKV();
        if(StringUtils.isNotBlank(queue)){
            String[] queueNames = queue.split(",");
            // The set is cleared only when the queue list is not blank. A blank list leaves
            // earlier entries in place.
            queueNameSet.clear();
            if(allinone && limitThread){
                SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
                int size = Integer.valueOf(concurrentConsumers.trim());
                int maxSize = Integer.valueOf(maxConcurrentConsumers.trim());
                container.setConcurrentConsumers(size);
                container.setMaxConcurrentConsumers(maxSize);
                container.setPrefetchCount(5);
                for(String queueName:queueNames){
                    //以下队列不进allinone容器，各自单独建容器
                    if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName))
                            && !queueNameSet.contains(queueName) && !queueName.contains("_search") && !queueName.contains("part") && !queueName.contains("doc-file-upload")
                            && !queueName.contains("doc-file-reupload") && !queueName.contains("monitor") && !queueName.contains("EbuildPackingQueue")
                            && !queueName.contains("EbuildInstallerQueue")
                    ){
                        container.addQueueNames(queueName);
                        queueNameSet.add(queueName);
                    }else if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName))
                            && !queueNameSet.contains(queueName)){
                        SimpleMessageListenerContainer newContainer = new SimpleMessageListenerContainer(connectionFactory);
                        newContainer.setConcurrentConsumers(1);
                        newContainer.setMaxConcurrentConsumers(1);
                        newContainer.setPrefetchCount(50);
                        newContainer.setQueueNames(queueName);
                        newContainer.setConnectionFactory(connectionFactory);
                        newContainer.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                        newContainer.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        newContainer.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("newContainer createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        // Starting before registering means this container consumes right away,
                        // whether or not bean registration starts it again.
                        newContainer.start();
                        ApplicationContextUtil.registerBean(newContainer,queueName+UUID.randomUUID());
                        logger.info("end newContainer queueName=====>"+queueName);
                    }
                }
                container.setConnectionFactory(connectionFactory);
                container.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                    @Override
                    public String createConsumerTag(String queue) {
                        String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                        logger.info("allinone createConsumerTag=====>"+createConsumerTag);
                        return createConsumerTag;
                    }
                });
                // The shared container is started only after every eligible name has been added,
                // so all of its queues begin consuming together.
                container.start();
                ApplicationContextUtil.registerBean(container,"async_queue"+UUID.randomUUID());
            }else{
                for(String queueName:queueNames){
                    CachingConnectionFactory realConnectionFactory = connectionFactory;
                    if(StringUtils.isNotEmpty(
                            specialMapKV.get(queueName)
                    )){
                        String adminName = specialMapKV.get(queueName);
                        if(adminName.equals("specialAdmin1")){
                            realConnectionFactory = specialCachingConnectionFactory1;
                        }else if(adminName.equals("specialAdmin2")){
                            realConnectionFactory = specialCachingConnectionFactory2;
                        }
                    }
                    //如果为包含的队列名就终止监听
                    if(StringUtils.isNotEmpty(queueName) && StringUtils.isEmpty(dxlQueueMap.get(queueName)) && !queueNameSet.contains(queueName)){
                        logger.info("start mqMessageContainer queueName=====>"+queueName);
                        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(realConnectionFactory);
                        environment.getProperty("weaver.async.parameters." + queueName + ".concurrentConsumers");
                        String maxConcurrentConsumersStr = environment.getProperty("weaver.async.parameters." + queueName + ".maxConcurrentConsumers");
                        int countConsumer = 1;
                        if(StringUtils.isNotEmpty(maxConcurrentConsumersStr)){
                            countConsumer = Integer.parseInt(maxConcurrentConsumersStr);
                            if(this.limitMaxThread){
                                if(countConsumer>3){
                                    if(this.allinone){
                                        countConsumer = 1;
                                    }else{
                                        countConsumer = 3;
                                    }
                                }
                            }
                        }
                        String prefetchCount = environment.getProperty("weaver.async.parameters."+queueName+".prefetchCount");
                        if(!StringUtils.isEmpty(prefetchCount)){
                            container.setPrefetchCount(Integer.parseInt(prefetchCount));
                        }else{
                            container.setPrefetchCount(50);
                        }
                        container.setConcurrentConsumers(countConsumer);
                        container.setMaxConcurrentConsumers(countConsumer);
                        container.setQueueNames(queueName);
                        container.setConnectionFactory(realConnectionFactory);
                        container.setMessageListener(new RabbitMQHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao));
                        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        // Started before registration, as in the shared branch. The name is
                        // recorded only after both steps succeed.
                        container.start();
                        ApplicationContextUtil.registerBean(container,queueName+UUID.randomUUID());
                        queueNameSet.add(queueName);
                        logger.info("end mqMessageContainer queueName=====>"+queueName);
                    }
                }
            }
        }
    }

    //订阅模式
    public  void mqTopicMessageContainer() throws AmqpException, IOException {
        // Builds the topic containers without calling start(). Unlike the queue methods, it has no
        // dxlQueueMap check, no substring exclusions and no limitMaxThread cap.
        logger.info("=====================mqTopicMessageContainer=====================");
        // The topic list is merged with AsyncContainer's dynamic topics by the same
        // StringUtil.getQueue used for queues.
        String topic = StringUtil.getQueue(asyncProperties.getTopic(),AsyncContainer.getAsyncDynamicTopic());
        HashMap<String,String> specialMapKV = asyncProperties.getSpecialMapKV();
        logger.info("mqTopicMessageContainer topic====>{}===>{}===>{}",specialMapKV,topic,asyncProperties.getTopic());
        // The topicfanout value is split on commas into a list handed to getPerfixTopicArray. A
        // null or empty value gives an empty list.
        String topicFanout = asyncProperties.getTopicfanout();
        List<String> list = new ArrayList<>();
        if(topicFanout != null && StringUtils.isNotEmpty(topicFanout)){
           String[] split = topicFanout.split(",");
           for(String str:split){
               list.add(str);
           }
        }
        if(StringUtils.isNotBlank(topic)){
            // The returned array, built from the application prefix, the topic string and the
            // fanout list, is the set of queue names this pass listens on.
            String[] queueNames = StringUtil.getPerfixTopicArray(this.applicationName + "weaver_topic_perfix_",topic,list);
            if(allinone && limitThread){
                SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
                // Every non-empty name not yet in queueNameSet joins the one shared topic
                // container and is recorded.
                for(String queueName:queueNames){
                    if(StringUtils.isNotEmpty(queueName) && !queueNameSet.contains(queueName)){
                        container.addQueueNames(queueName);
                        queueNameSet.add(queueName);
                    }
                }
                // Consumer counts and the prefetch of 5 match the shared queue container, read
                // from the same properties.
                int size = Integer.valueOf(concurrentConsumers.trim());
                int maxSize = Integer.valueOf(maxConcurrentConsumers.trim());
                container.setConcurrentConsumers(size);
                container.setMaxConcurrentConsumers(maxSize);
                container.setPrefetchCount(5);
                // Topic containers use RabbitMQTopicHandler, which also receives messageCutService
                // even when that is null.
                container.setMessageListener(new RabbitMQTopicHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao,messageCutService));
                container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                    @Override
                    public String createConsumerTag(String queue) {
                        String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                        logger.info("allinone topic createConsumerTag=====>"+createConsumerTag);
                        return createConsumerTag;
                    }
                });
                // Shared topic containers are named "async_topic" plus a UUID, separate from the
                // "async_queue" bean.
                ApplicationContextUtil.registerBean(container,"async_topic"+UUID.randomUUID());
            }else{
                for(String queueName:queueNames){
                    logger.info("mqTopicMessageContainer topic Name===>{}===>{}",queueName,specialMapKV);
                    CachingConnectionFactory realConnectionFactory = connectionFactory;
                    //去掉前缀后的topic名
                    String checkName = queueName.replace(this.applicationName + "weaver_topic_perfix_","");
                    logger.info("topic specialMapKV===>{}===>{}===>{}",queueName,checkName,specialMapKV);
                    if(StringUtils.isNotEmpty(
                            specialMapKV.get(checkName)
                    )){
                        String adminName = specialMapKV.get(checkName);
                        if(adminName.equals("specialAdmin1")){
                            realConnectionFactory = specialCachingConnectionFactory1;
                        }else if(adminName.equals("specialAdmin2")){
                            realConnectionFactory = specialCachingConnectionFactory2;
                        }
                    }
                    // The name is checked here, after the factory lookup, so names already in
                    // queueNameSet are logged and looked up but get no container.
                    if(StringUtils.isNotEmpty(queueName) && !queueNameSet.contains(queueName)){
                        logger.info("start mqTopicMessageContainer queueName=====>"+queueName);
                        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(realConnectionFactory);
                        // These lookups use the full prefixed name, as in
                        // weaver.async.parameters.crmweaver_topic_perfix_orders.concurrentConsumers,
                        // not the bare one. Unset concurrentConsumers gives "1", and unset max
                        // copies it. So concurrent "4" with no max gives 4/4, and nothing set
                        // gives 1/1.
                        String concurrentConsumers = environment.getProperty("weaver.async.parameters." + queueName + ".concurrentConsumers");
                        if(StringUtils.isEmpty(concurrentConsumers)){
                            concurrentConsumers = "1";
                        }
                        String maxConcurrentConsumers = environment.getProperty("weaver.async.parameters." + queueName + ".maxConcurrentConsumers");
                        if(StringUtils.isEmpty(maxConcurrentConsumers)){
                            maxConcurrentConsumers = concurrentConsumers;
                        }
                        // Same prefetch rule as queues: the property value if present, otherwise
                        // 50.
                        String prefetchCount = environment.getProperty("weaver.async.parameters."+queueName+".prefetchCount");
                        if(!StringUtils.isEmpty(prefetchCount)){
                            container.setPrefetchCount(Integer.parseInt(prefetchCount));
                        }else{
                            container.setPrefetchCount(50);
                        }
                        container.setQueueNames(queueName);
                        // Non-numeric property text throws NumberFormatException here, which fails
                        // the whole topic pass.
                        container.setConcurrentConsumers(Integer.parseInt(concurrentConsumers));
                        container.setMaxConcurrentConsumers(Integer.parseInt(maxConcurrentConsumers));
                        container.setMessageListener(new RabbitMQTopicHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao,messageCutService));
                        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("topic createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        // The bean name is the prefixed topic name plus a UUID. Recording the name
                        // afterwards stops mqTopicMessageContainer2 from building it again.
                        ApplicationContextUtil.registerBean(container,queueName+UUID.randomUUID());
                        queueNameSet.add(queueName);
                        logger.info("end mqTopicMessageContainer queueName=====>"+queueName);
                    }
                }
            }
        }
    }

    //订阅模式
    public  void mqTopicMessageContainer2() throws AmqpException, IOException {
        // Same as mqTopicMessageContainer except each container is started before registration.
        // Unlike mqMessageContainer2 it does not clear queueNameSet, so topics recorded by an
        // earlier call are skipped.
        logger.info("=====================mqTopicMessageContainer=====================");
        String topic = StringUtil.getQueue(asyncProperties.getTopic(),AsyncContainer.getAsyncDynamicTopic());
        HashMap<String,String> specialMapKV = asyncProperties.getSpecialMapKV();
        logger.info("mqTopicMessageContainer topic====>{}===>{}===>{}",specialMapKV,topic,asyncProperties.getTopic());
        String topicFanout = asyncProperties.getTopicfanout();
        List<String> list = new ArrayList<>();
        if(topicFanout != null && StringUtils.isNotEmpty(topicFanout)){
            String[] split = topicFanout.split(",");
            for(String str:split){
                list.add(str);
            }
        }
        if(StringUtils.isNotBlank(topic)){
            // The same prefix, topic string and fanout list are used, so this returns the same
            // names as the first topic pass whenever the inputs are unchanged.
            String[] queueNames = StringUtil.getPerfixTopicArray(this.applicationName + "weaver_topic_perfix_",topic,list);
            if(allinone && limitThread){
                SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
                for(String queueName:queueNames){
                    if(StringUtils.isNotEmpty(queueName) && !queueNameSet.contains(queueName)){
                        container.addQueueNames(queueName);
                        queueNameSet.add(queueName);
                    }
                }
                int size = Integer.valueOf(concurrentConsumers.trim());
                int maxSize = Integer.valueOf(maxConcurrentConsumers.trim());
                container.setConcurrentConsumers(size);
                container.setMaxConcurrentConsumers(maxSize);
                container.setPrefetchCount(5);
                container.setMessageListener(new RabbitMQTopicHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao,messageCutService));
                container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                    @Override
                    public String createConsumerTag(String queue) {
                        String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                        logger.info("allinone topic createConsumerTag=====>"+createConsumerTag);
                        return createConsumerTag;
                    }
                });
                // The shared container starts with whatever names were new in this call. If every
                // name was already known, it starts with no queues.
                container.start();
                ApplicationContextUtil.registerBean(container,"async_topic"+UUID.randomUUID());
            }else{
                for(String queueName:queueNames){
                    CachingConnectionFactory realConnectionFactory = connectionFactory;
                    //去掉前缀后的topic名
                    String checkName = queueName.replace(this.applicationName + "weaver_topic_perfix_","");
                    logger.info("topic specialMapKV===>{}===>{}===>{}",queueName,checkName,specialMapKV);
                    if(StringUtils.isNotEmpty(
                            specialMapKV.get(checkName)
                    )){
                        String adminName = specialMapKV.get(checkName);
                        if(adminName.equals("specialAdmin1")){
                            realConnectionFactory = specialCachingConnectionFactory1;
                        }else if(adminName.equals("specialAdmin2")){
                            realConnectionFactory = specialCachingConnectionFactory2;
                        }
                    }
                    if(StringUtils.isNotEmpty(queueName) && !queueNameSet.contains(queueName)){
                        logger.info("start mqTopicMessageContainer queueName=====>"+queueName);
                        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(realConnectionFactory);
                        // The defaults match the first topic pass: unset gives 1, and an unset max
                        // equals concurrent.
                        String concurrentConsumers = environment.getProperty("weaver.async.parameters." + queueName + ".concurrentConsumers");
                        if(StringUtils.isEmpty(concurrentConsumers)){
                            concurrentConsumers = "1";
                        }
                        String maxConcurrentConsumers = environment.getProperty("weaver.async.parameters." + queueName + ".maxConcurrentConsumers");
                        if(StringUtils.isEmpty(maxConcurrentConsumers)){
                            maxConcurrentConsumers = concurrentConsumers;
                        }
                        String prefetchCount = environment.getProperty("weaver.async.parameters."+queueName+".prefetchCount");
                        if(!StringUtils.isEmpty(prefetchCount)){
                            container.setPrefetchCount(Integer.parseInt(prefetchCount));
                        }else{
                            container.setPrefetchCount(50);
                        }
                        container.setQueueNames(queueName);
                        container.setConcurrentConsumers(Integer.parseInt(concurrentConsumers));
                        container.setMaxConcurrentConsumers(Integer.parseInt(maxConcurrentConsumers));
                        container.setMessageListener(new RabbitMQTopicHandler(asyncProperties,asyncSendBufferHandler,asyncThreadCallback,applicationName,asyncEventEntityDao,messageCutService));
                        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
                        container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                            @Override
                            public String createConsumerTag(String queue) {
                                String createConsumerTag = queue + "_"+UUID.randomUUID().toString();
                                logger.info("topic createConsumerTag=====>"+createConsumerTag);
                                return createConsumerTag;
                            }
                        });
                        // Started before being registered and recorded, so messages can be taken
                        // before the name enters queueNameSet.
                        container.start();
                        ApplicationContextUtil.registerBean(container,queueName+UUID.randomUUID());
                        queueNameSet.add(queueName);
                        logger.info("end mqTopicMessageContainer queueName=====>"+queueName);
                    }
                }
            }
        }
    }
}
