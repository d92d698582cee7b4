/*
 * Unchecked exception raised when a resource needs authorisation but the caller's identity cannot
 * be verified.
 */
package com.norbevo.commons.security;

/**
 * 未授权异常, 资源需要授权但无法验证身份时抛出.
 *
 */
public class UnauthorizedException extends RuntimeException {

    private static final long serialVersionUID = 5283149327516026041L;

    public UnauthorizedException(String message) {
        super(message);
    }

}
