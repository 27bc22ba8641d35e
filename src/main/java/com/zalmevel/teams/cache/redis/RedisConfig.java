/*
 * Sets up the optional RedisTemplate once the bean is built. Keys and hash keys are stored as
 * plain strings, and values and hash values as JSON written by a Jackson mapper that embeds each
 * object's class name. On reading, the type validator limits which classes that name may point to.
 * When no RedisTemplate bean exists, the field stays null and nothing is changed.
 */
package com.zalmevel.teams.cache.redis;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zalmevel.teams.cache.redis.deserializer.SimpleGrantedAuthorityDeserializer;
import com.zalmevel.teams.cache.redis.serializer.WeaverGenericJackson2JsonRedisSerializer;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

@Component
public class RedisConfig {

    /**
     * The classes a cached value may name in its type field to be read back.
     */
    public static final BasicPolymorphicTypeValidator CACHED_VALUE_TYPES = BasicPolymorphicTypeValidator.builder()
            .allowIfSubType("com.zalmevel.")
            .allowIfSubType("java.")
            .allowIfSubType("com.alibaba.fastjson.")
            .allowIfSubType("org.springframework.security.")
            .allowIfSubTypeIsArray()
            .build();

    /**
     * Not required, so startup still succeeds without Redis; init checks for null before touching
     * the template.
     */
    @Autowired(required = false)
    @SuppressWarnings(value = "all")
    private RedisTemplate<String, Object> redisTemplate;

    @PostConstruct
    public void init() {
        // 使用StringRedisSerializer来序列化和反序列化redis的key值
        if (redisTemplate != null) {
            StringRedisSerializer stringRedisSerializer = new StringRedisSerializer();

            ObjectMapper objectMapper = new ObjectMapper();
            // Visibility ANY lets Jackson read and write fields directly, including private ones,
            // so cached classes need no getters or setters.
            objectMapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
            // NON_FINAL writes a class-name property only for non-final types; final values such
            // as String are written bare. Any class name on read must pass CACHED_VALUE_TYPES, for
            // example a com.zalmevel. class or an array.
            objectMapper.activateDefaultTyping(CACHED_VALUE_TYPES, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            // Lets the parser accept NaN and Infinity tokens as numbers.
            objectMapper.configure(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS, true);
            // Unknown properties are ignored, so a cached object that has a field its class no
            // longer declares still reads back.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // SimpleGrantedAuthority的反序列化
            SimpleModule simpleModule = new SimpleModule();
            // SimpleGrantedAuthority is rebuilt from its authority text through the custom
            // deserializer, not by Jackson's bean rules.
            simpleModule.addDeserializer(SimpleGrantedAuthority.class, new SimpleGrantedAuthorityDeserializer(SimpleGrantedAuthority.class));
            objectMapper.registerModule(simpleModule);

            WeaverGenericJackson2JsonRedisSerializer genericJackson2JsonRedisSerializer = new WeaverGenericJackson2JsonRedisSerializer(objectMapper);

            // 配置具体的序列化方式
            redisTemplate.setKeySerializer(stringRedisSerializer);
            redisTemplate.setHashKeySerializer(stringRedisSerializer);

            redisTemplate.setValueSerializer(genericJackson2JsonRedisSerializer);
            redisTemplate.setHashValueSerializer(genericJackson2JsonRedisSerializer);
            // Transaction support is turned off, so commands run as soon as they are issued
            // instead of being queued.
            redisTemplate.setEnableTransactionSupport(false);
        }
    }
}
