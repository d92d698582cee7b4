package com.norbevo.commons;

/**
 * 方法运行时参数缺失异常.
 *
 */
public class ParametersRequiredException extends RuntimeException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7333582086402071881L;

    /**
     * Create a ParametersRequiredException with no message and no nested exception.
     */
    public ParametersRequiredException() {
        // Unchecked, so any method can throw it when a needed argument is absent without changing
        // its signature.
        super();
    }

    /**
     * Create a ParametersRequiredException with the given message.
     * 
     * @param message
     */
    public ParametersRequiredException(String message) {
        super(message);
    }

    /**
     * Create a ParametersRequiredException with a nested exception. This constructor is available for completeness
     * and to support subclasses.
     * 
     * @param cause
     */
    public ParametersRequiredException(Throwable cause) {
        super(cause);
    }

    /**
     * Create a ParametersRequiredException with a nested exception. This constructor is available for completeness
     * and to support subclasses.
     * 
     * @param message
     * @param cause
     */
    public ParametersRequiredException(String message, Throwable cause) {
        // Use when a missing parameter surfaced as another exception; the cause keeps that
        // original failure visible.
        super(message, cause);
    }

}
