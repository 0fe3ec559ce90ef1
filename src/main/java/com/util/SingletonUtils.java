package com.util;

/**
 * 各引擎单例创建时共用的锁对象（SingletonUtils.class）
 */
public class SingletonUtils {
}
