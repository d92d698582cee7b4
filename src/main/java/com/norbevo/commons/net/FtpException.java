/*
 * Checked base exception for FTP operation failures, carrying a message and optionally the cause;
 * callers must declare or catch it.
 */
package com.norbevo.commons.net;

/**
 * FTP操作异常.
 *
 */
public class FtpException extends Exception {

    private static final long serialVersionUID = 4937651180224596153L;

    public FtpException(String message) {
        super(message);
    }

    public FtpException(String message, Throwable cause) {
        super(message, cause);
    }

}
