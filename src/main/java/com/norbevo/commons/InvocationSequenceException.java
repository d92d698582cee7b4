package com.norbevo.commons;

/**
 * 方法非法调用异常, 一般属于程序调用异常,
 * 比如在方法调用前需要执行初始化类的任务, 而程序并没有初始化类引发的异常.
 * 
 * <p>与java.lang.IllegalArgumentException不同, 它主要针对的是方法调用顺序异常!
 *
 */
public class InvocationSequenceException extends RuntimeException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3122277086605830469L;

    /**
     * Create a InvocationSequenceException with no message and no nested exception.
     */
    public InvocationSequenceException() {
        // Unchecked, so callers need not declare it; it signals that a method ran before its
        // required setup step, such as reading a configuration that was never initialized.
        super();
    }

    /**
     * Create a InvocationSequenceException with the given message.
     * 
     * @param message
     */
    public InvocationSequenceException(String message) {
        super(message);
    }

    /**
     * Create a InvocationSequenceException with a nested exception. This constructor is available for
     * completeness and to support subclasses.
     * 
     * @param cause
     */
    public InvocationSequenceException(Throwable cause) {
        super(cause);
    }

    /**
     * Create a InvocationSequenceException with a nested exception. This constructor is available for
     * completeness and to support subclasses.
     * 
     * @param message
     * @param cause
     */
    public InvocationSequenceException(String message, Throwable cause) {
        // Passing both message and cause keeps the original stack trace attached while adding
        // context about the out-of-order call.
        super(message, cause);
    }

}
