/*
 * Runtime-kept method annotation read by CacheCallAdapterFactory to set retries and timeouts per
 * service method; timeouts are milliseconds, and non-positive ones mean 60000.
 */
package com.melratec.game.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheConfig {
    boolean enabled() default false;

    int retryCount() default 0;//重试次数

    long connectTimeout() default 60000L;

    long readTimeout() default 60000L;

    long writeTimeout() default 60000L;
}
