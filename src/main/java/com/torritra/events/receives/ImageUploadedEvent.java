/*
 * Answers an ImageUploadEvent by pairing that request with an untyped result map, which getResult
 * returns as given.
 */
package com.torritra.events.receives;

import com.torritra.events.ReceiveEvent;
import com.torritra.events.posts.ImageUploadEvent;

import java.util.Map;

public class ImageUploadedEvent extends ReceiveEvent<ImageUploadEvent>{
	private Map mResult;
	public ImageUploadedEvent(ImageUploadEvent postEvent, Map result) {
		super(postEvent);
		mResult = result;
	}
	
	public Map getResult(){
		return mResult;
	}	
}
