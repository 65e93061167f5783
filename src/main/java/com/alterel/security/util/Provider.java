package com.alterel.security.util;

/**
 * 定义将一个T类型的值提供给调用者的对象。
 */
public interface Provider<T>
{
    /**
     * 得到正在被提供的对象的当前值
     * 
     * @return T的当前值
     */
    T getValue();

    /**
     * 获取默认值
     * 
     * @return T的默认值
     */
    T getDefaultValue();

    /**
     * 判断当前值是否有效
     * 
     * @return 当前值是否有效
     */
    boolean isValid();
}
