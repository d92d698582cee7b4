/*
 * Unchecked exception for a malformed configuration file or configuration expression, carrying a
 * message and optionally the underlying cause.
 */
package com.norbevo.commons;

/**
 * 配置错误异常, 配置文件或配置表达式格式不正确时抛出.
 *
 */
public class SettingException extends RuntimeException {

    private static final long serialVersionUID = -2166381395236577712L;

    public SettingException(String message) {
        super(message);
    }

    public SettingException(String message, Throwable cause) {
        super(message, cause);
    }

}
