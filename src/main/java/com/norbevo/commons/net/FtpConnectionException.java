/*
 * Checked subtype of FtpException for failures in connecting to an FTP server, so callers can
 * catch connection problems apart from other FTP errors.
 */
package com.norbevo.commons.net;

/**
 * FTP服务器连接异常.
 *
 */
public class FtpConnectionException extends FtpException {

    private static final long serialVersionUID = -6713450209337625178L;

    public FtpConnectionException(String message) {
        super(message);
    }

    public FtpConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

}
