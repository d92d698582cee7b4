/*
 * Tag exception that can also carry an int error code read through getErrorCode. Constructors
 * without a code argument leave errorCode at 0, so a code of 0 cannot be told apart from no code.
 */
package com.norbevo.commons.tags;

/**
 * 标签未找到对象异常<br>
 * 可携带错误代码
 *
 */
public class TagNotFoundClassException extends TagException {

	private static final long serialVersionUID = -2359469852361755848L;
	private int errorCode;
	
	public TagNotFoundClassException() {
		super();
	}
	
	public TagNotFoundClassException(String msg) {
		super(msg);
	}
	
	public TagNotFoundClassException(String msg,Throwable e) {
		super(msg, e);
	}
	
	public TagNotFoundClassException(Throwable e) {
		super(e);
	}
	
	/**
	 * Only the code is set here, so the message and cause stay null.
	 */
	public TagNotFoundClassException(int code){
		this.errorCode = code;
	}
	
	public TagNotFoundClassException(String msg,int code) {
		super(msg);
		this.errorCode = code;
	}
	
	public TagNotFoundClassException(String msg,Throwable e,int code) {
		super(msg, e);
		this.errorCode = code;
	}
	
	public TagNotFoundClassException(Throwable e,int code) {
		super(e);
		this.errorCode = code;
	}

	/**
	 * 获取该异常的错误代码
	 * @return	返回错误号码
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
