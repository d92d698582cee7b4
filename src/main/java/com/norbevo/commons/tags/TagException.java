/*
 * Unchecked exception for tag library errors. Its four constructors pass the message and cause
 * straight to RuntimeException.
 */
package com.norbevo.commons.tags;

/**
 * 对标签库异常的组装<br>
 * 用于描述标签库异常
 *
 */
public class TagException extends RuntimeException{

	private static final long serialVersionUID = -4400915750989585365L;
	
	public TagException(){
		super();
	}
	
	public TagException(String msg){
		super(msg);
	}
	
	public TagException(String msg,Throwable e){
		super(msg, e);
	}
	
	public TagException(Throwable e){
		super(e);
	}
}
