/*
 * Builds the RabbitMQ side of the async channel when weaver.async.channel is rabbitmq: a worker
 * executor, a primary connection factory and template, and two optional extra broker pairs. Each
 * extra pair reads its own host, port, credentials and virtual host but shares pool sizes and the
 * confirm switch with the primary one, and its factory and template both come back null while
 * host, username or password is still "0". Every template sets mandatory; when enableConfirm is
 * "true" the factory turns on publisher confirms and the template attaches confirm and return
 * callbacks that only log. SSL is applied only to the primary factory.
 */
package com.zalmevel.common.async.config;

import com.rabbitmq.client.SslContextFactory;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.factory.ThreadPoolFactory;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.CorrelationData;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
public class ThreadPoolMQConfig {
	
	/**
	 * Kept as a String and matched case-sensitively against exactly "true" in every factory and
	 * template method, so a value such as "TRUE" leaves confirms off.
	 */
	@Value("${weaver.async.queue.enableConfirm: false}")
    private String enableConfirm;
	
	@Value("${weaver.async.queue.taskExecutorSize: 3}")
    private Integer taskExecutorSize;
	
	@Value("${weaver.async.queue.taskBlockSize: 100000}")
    private Integer taskBlockSize;
	
	/**
	 * The "0" defaults here and below mark an unset value: the virtual host and the extra brokers
	 * are skipped when they equal "0", while host, port, username and password reach the primary
	 * factory unchanged.
	 */
	@Value("${spring.rabbitmq.host: 0}")
    private String host;
	
	@Value("${spring.rabbitmq.port: 0}")
    private int port;
	
	@Value("${spring.rabbitmq.username: 0}")
    private String username;
	
	@Value("${spring.rabbitmq.password: 0}")
    private String password;
	
	@Value("${spring.rabbitmq.connectionLimit: 10}")
    private int connectionLimit;
	
	@Value("${spring.rabbitmq.channelCacheSize: 25}")
    private int channelCacheSize;
	
	/**
	 * 0 (the default) sets no checkout timeout. A positive value also makes channelCacheSize the
	 * most channels a connection opens, so it needs a cache size above the number of consumers.
	 */
	@Value("${spring.rabbitmq.channelCheckoutTimeout: 0}")
    private int channelCheckoutTimeout;
	
	@Value("${spring.rabbitmq.virtual-host: 0}")
    private String virtualHost;
	
	/**
	 * When true, the primary factory gets an SSL context built from the key store and trust store
	 * settings below, which are read from file paths.
	 */
	@Value("${spring.rabbitmq.ssl.enabled:false}")
    private boolean sslEnabled;

	@Value("${spring.rabbitmq.ssl.key-store:0}")
    private String keyStore;

	@Value("${spring.rabbitmq.ssl.key-store-password:0}")
    private String keyStorePassword;
	
	@Value("${spring.rabbitmq.ssl.key-store-type:0}")
    private String keyStoreType;
	
	@Value("${spring.rabbitmq.ssl.trust-store:0}")
    private String trustStore;
	
	@Value("${spring.rabbitmq.ssl.trust-store-password:0}")
    private String trustStorePassword;
	
	@Value("${spring.rabbitmq.ssl.trust-store-type:0}")
    private String trustStoreType;
	
	@Value("${spring.rabbitmq.ssl.algorithm:0}")
    private String algorithm;
	
	/**
	 * First extra broker; it is built only when host, username and password all differ from "0".
	 */
	@Value("${spring.rabbitmq.specialHost1:0}")
    private String specialHost1;
	
	@Value("${spring.rabbitmq.specialPort1:0}")
    private int specialPort1;
	
	@Value("${spring.rabbitmq.specialUsername1:0}")
    private String specialUsername1;
	
	@Value("${spring.rabbitmq.specialPassword1:0}")
    private String specialPassword1;
	
	@Value("${spring.rabbitmq.specialVirtual-host1:0}")
    private String specialVirtualHost1;
	
	/**
	 * Second extra broker, under the same rule as the first.
	 */
	@Value("${spring.rabbitmq.specialHost2:0}")
    private String specialHost2;
	
	@Value("${spring.rabbitmq.specialPort2:0}")
    private int specialPort2;
	
	@Value("${spring.rabbitmq.specialUsername2:0}")
    private String specialUsername2;
	
	@Value("${spring.rabbitmq.specialPassword2:0}")
    private String specialPassword2;
	
	@Value("${spring.rabbitmq.specialVirtual-host2:0}")
    private String specialVirtualHost2;
	
	private static final Logger logger = LoggerFactory.getLogger(ThreadPoolMQConfig.class);
	
	/**
	 * 多线程任务处理
	 * @return ExecutorService
	 */
	@Bean(name = "taskExecutorService")
    public ExecutorService taskExecutorService() {
        // When the pool and its queue cannot take a task, CallerRunsPolicy runs it on the
        // submitting thread, which slows the caller instead of dropping the task.
        return ThreadPoolFactory.getExecutor("taskExecutorService", taskExecutorSize, taskExecutorSize, 10, taskBlockSize,
                RunModeConstant.LBQUEUE, new ThreadPoolExecutor.CallerRunsPolicy()).getExecutorService();
    }
	
	@Primary
	@Bean(name = "defaultCachingConnectionFactory")
    public CachingConnectionFactory connectionFactory() {
		// Logs the effective settings with the password masked.
		logger.info("rabbitMQ connectionFactory===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}", host, port, username, "******", connectionLimit,
				channelCacheSize,channelCheckoutTimeout,virtualHost,enableConfirm);
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        connectionFactory.setHost(host);
        connectionFactory.setPort(port);
        connectionFactory.setUsername(username);
        connectionFactory.setPassword(password);
        connectionFactory.setConnectionLimit(connectionLimit);
        connectionFactory.setChannelCacheSize(channelCacheSize);
        connectionFactory.setChannelCheckoutTimeout(channelCheckoutTimeout);
        // Confirms must be on at the factory for the ConfirmCallback in rabbitTemplate to fire;
        // both read the same flag, so they stay in step.
        if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
        	connectionFactory.setPublisherConfirms(true);
        }
         
        // Because of the trim, " 0 " also counts as unset; in that case the client's default
        // virtual host is kept.
        if(StringUtils.isNotEmpty(virtualHost) && !virtualHost.trim().equals("0")){
        	logger.info("connectionFactory setVirtualHost===>{}", virtualHost);
        	connectionFactory.setVirtualHost(virtualHost);
        }
        
        // 加入ssl链接
        if(sslEnabled){
        	 // The RabbitMQ client calls create whenever it needs an SSLContext, and each call
        	 // reloads both stores from disk.
        	 SslContextFactory sslContextFactory = new SslContextFactory() {
                 @Override
                 public SSLContext create(String p1) {
                     SSLContext sslContext = null;
                     try {
                    	 logger.info("sslEnabled error===>{}===>{}===>{}===>{}===>{}===>{}===>{}", algorithm, keyStore, "******", keyStoreType, trustStore, "******",trustStoreType);
                         // The key store password unlocks both the store and its private keys in
                         // the SunX509 key manager.
                         KeyStore ks = KeyStore.getInstance(keyStoreType);
                         try (FileInputStream ksIn = new FileInputStream(keyStore)) {
                             ks.load(ksIn, keyStorePassword.toCharArray());
                         }
                         KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                         kmf.init(ks, keyStorePassword.toCharArray());

                         // The trust store holds the certificates the broker is checked against.
                         KeyStore tks = KeyStore.getInstance(trustStoreType);
                         try (FileInputStream tksIn = new FileInputStream(trustStore)) {
                             tks.load(tksIn, trustStorePassword.toCharArray());
                         }
                         TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
                         tmf.init(tks);

                         // algorithm is the protocol name passed to SSLContext.getInstance; a null
                         // SecureRandom makes init use the platform default.
                         sslContext = SSLContext.getInstance(algorithm);
                         sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
                     } catch (Exception e) {
                    	 // Any failure while loading the stores or initialising the context is
                    	 // logged with the password masked, and create then returns null.
                    	 logger.error("sslEnabled error===>{}===>{}===>{}===>{}===>{}", algorithm, keyStore, "******", trustStore, e.toString());
                     }
                     return sslContext;
                 }
             };
             // Set on the underlying client factory, so it applies to every connection this
             // caching factory opens.
             connectionFactory.getRabbitConnectionFactory().setSslContextFactory(sslContextFactory);
        }
        
        return connectionFactory;
	}
	
	@Primary
	@Bean(name = "defaultRabbitTemplate")
	public RabbitTemplate rabbitTemplate(){
		// Inside a @Configuration class this call goes through Spring's proxy and returns the
		// defaultCachingConnectionFactory singleton rather than building a second factory.
		RabbitTemplate rabbitTemplate = new RabbitTemplate(this.connectionFactory());
		// Mandatory publishing makes the broker hand unroutable messages back, and they reach the
		// ReturnCallback when one is set.
		rabbitTemplate.setMandatory(true);
		if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
			//设置开启Mandatory,才能触发回调函数,无论消息推送结果怎么样都强制调用回调函数  
			rabbitTemplate.setMandatory(true);
			// Acks and nacks are both only logged; nothing is retried or reported back to the
			// sender.
			rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
				@Override  
			  	public void confirm(CorrelationData correlationData, boolean ack, String cause) {  
			  		if (ack) {  
			  			logger.info("confirm success===>{}===>{}===>{}", correlationData, ack, cause);
			  		} else {  
			  			logger.info("confirm error===>{}===>{}===>{}", correlationData, ack, cause);
			  		}  
			  	}
			});
			
			// Fires for mandatory messages that no queue accepted, carrying the broker's reply
			// code and text.
			rabbitTemplate.setReturnCallback(new RabbitTemplate.ReturnCallback() {
				
				@Override
				public void returnedMessage(Message message, int replyCode, String replyText, String exchange,
						String routingKey) {
					logger.info("returnedMessage===>{}===>{}===>{}===>{}===>{}", message, replyCode, replyText, exchange, routingKey);
				}
			});
		}
		return rabbitTemplate;
	}
	
	/**
	 * A second broker connection with its own host and credentials. It shares connectionLimit,
	 * channelCacheSize, channelCheckoutTimeout and the confirm setting with the default factory.
	 */
	@Bean(name = "specialCachingConnectionFactory1")
    public CachingConnectionFactory specialConnectionFactory1() {
		// Logs before the "0" check, so the settings appear even when this factory ends up null.
		logger.info("rabbitMQ specialCachingConnectionFactory1===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}", specialHost1, specialPort1, specialUsername1, "******", connectionLimit,
				channelCacheSize,channelCheckoutTimeout,specialVirtualHost1,enableConfirm);
		// Returning null leaves this bean without a usable factory; specialRabbitTemplate1 applies
		// the same test first, so it never wraps a missing factory.
		if(specialHost1.equals("0") || specialUsername1.equals("0") || specialPassword1.equals("0")){
			return null;
		}
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        connectionFactory.setHost(specialHost1);
        connectionFactory.setPort(specialPort1);
        connectionFactory.setUsername(specialUsername1);
        connectionFactory.setPassword(specialPassword1);
        connectionFactory.setConnectionLimit(connectionLimit);
        connectionFactory.setChannelCacheSize(channelCacheSize);
        connectionFactory.setChannelCheckoutTimeout(channelCheckoutTimeout);
        if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
        	connectionFactory.setPublisherConfirms(true);
        }
         
        if(StringUtils.isNotEmpty(specialVirtualHost1) && !specialVirtualHost1.trim().equals("0")){
        	logger.info("connectionFactory specialVirtualHost1===>{}", specialVirtualHost1);
        	connectionFactory.setVirtualHost(specialVirtualHost1);
        }
        return connectionFactory;
	}
	
	@Bean(name = "specialRabbitTemplate1")
	public RabbitTemplate specialRabbitTemplate1(){
		if(specialHost1.equals("0") || specialUsername1.equals("0") || specialPassword1.equals("0")){
			return null;
		}
		logger.info("specialRabbitTemplate1===>{}===>{}===>{}", specialHost1, specialUsername1, "******");
		// Resolves to the specialCachingConnectionFactory1 bean through the configuration proxy;
		// the callbacks below match those of the primary template.
		RabbitTemplate rabbitTemplate = new RabbitTemplate(this.specialConnectionFactory1());
		rabbitTemplate.setMandatory(true);
		if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
			//设置开启Mandatory,才能触发回调函数,无论消息推送结果怎么样都强制调用回调函数  
			rabbitTemplate.setMandatory(true);
			rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
				@Override  
			  	public void confirm(CorrelationData correlationData, boolean ack, String cause) {  
			  		if (ack) {  
			  			logger.info("confirm success===>{}===>{}===>{}", correlationData, ack, cause);
			  		} else {  
			  			logger.info("confirm error===>{}===>{}===>{}", correlationData, ack, cause);
			  		}  
			  	}
			});
			
			rabbitTemplate.setReturnCallback(new RabbitTemplate.ReturnCallback() {
				
				@Override
				public void returnedMessage(Message message, int replyCode, String replyText, String exchange,
						String routingKey) {
					logger.info("returnedMessage===>{}===>{}===>{}===>{}===>{}", message, replyCode, replyText, exchange, routingKey);
				}
			});
		}
		return rabbitTemplate;
	}
	
	
	@Bean(name = "specialCachingConnectionFactory2")
    public CachingConnectionFactory specialConnectionFactory2() {
		logger.info("rabbitMQ specialCachingConnectionFactory2===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}===>{}", specialHost2, specialPort2, specialUsername2, "******", connectionLimit,
				channelCacheSize,channelCheckoutTimeout,specialVirtualHost2,enableConfirm);
		// Same "0" test as the first extra broker, applied to the second set of properties.
		if(specialHost2.equals("0") || specialUsername2.equals("0") || specialPassword2.equals("0")){
			return null;
		}
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        connectionFactory.setHost(specialHost2);
        connectionFactory.setPort(specialPort2);
        connectionFactory.setUsername(specialUsername2);
        connectionFactory.setPassword(specialPassword2);
        connectionFactory.setConnectionLimit(connectionLimit);
        connectionFactory.setChannelCacheSize(channelCacheSize);
        connectionFactory.setChannelCheckoutTimeout(channelCheckoutTimeout);
        if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
        	connectionFactory.setPublisherConfirms(true);
        }
         
        if(StringUtils.isNotEmpty(specialVirtualHost2) && !specialVirtualHost2.trim().equals("0")){
        	logger.info("connectionFactory specialVirtualHost2===>{}", specialVirtualHost2);
        	connectionFactory.setVirtualHost(specialVirtualHost2);
        }
        return connectionFactory;
	}
	
	@Bean(name = "specialRabbitTemplate2")
	public RabbitTemplate specialRabbitTemplate2(){
		// Mirrors specialRabbitTemplate1 for the second broker: null when unconfigured, otherwise
		// mandatory, plus logging callbacks when confirms are on.
		if(specialHost2.equals("0") || specialUsername2.equals("0") || specialPassword2.equals("0")){
			return null;
		}
		logger.info("specialRabbitTemplate2===>{}===>{}===>{}", specialHost2, specialUsername2, "******");
		RabbitTemplate rabbitTemplate = new RabbitTemplate(this.specialConnectionFactory2());
		rabbitTemplate.setMandatory(true);
		if(StringUtils.isNotEmpty(enableConfirm) && enableConfirm.equals("true")){
			//设置开启Mandatory,才能触发回调函数,无论消息推送结果怎么样都强制调用回调函数  
			rabbitTemplate.setMandatory(true);
			rabbitTemplate.setConfirmCallback(new RabbitTemplate.ConfirmCallback() {
				@Override  
			  	public void confirm(CorrelationData correlationData, boolean ack, String cause) {  
			  		if (ack) {  
			  			logger.info("confirm success===>{}===>{}===>{}", correlationData, ack, cause);
			  		} else {  
			  			logger.info("confirm error===>{}===>{}===>{}", correlationData, ack, cause);
			  		}  
			  	}
			});
			
			rabbitTemplate.setReturnCallback(new RabbitTemplate.ReturnCallback() {
				
				@Override
				public void returnedMessage(Message message, int replyCode, String replyText, String exchange,
						String routingKey) {
					logger.info("returnedMessage===>{}===>{}===>{}===>{}===>{}", message, replyCode, replyText, exchange, routingKey);
				}
			});
		}
		return rabbitTemplate;
	}
	
}
