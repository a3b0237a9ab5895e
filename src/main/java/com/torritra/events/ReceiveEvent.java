/*
 * Base for reply events that carry the posted event they answer.
 */
package com.torritra.events;

public abstract class ReceiveEvent <T>{
	private T mPostEvent;
	public ReceiveEvent(T postEvent){
		mPostEvent = postEvent;
	}
	public T getPostEvent(){
		return mPostEvent;
	}
}
