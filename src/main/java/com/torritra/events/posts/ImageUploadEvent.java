/*
 * Holds one image upload request as a type and an identifier string.
 */
package com.torritra.events.posts;

import com.torritra.events.PostEvent;

public class ImageUploadEvent extends PostEvent{
	private final String mType;
	private final String mIdentifier;
	
	public ImageUploadEvent(String type, String identifier){
		mType = type;
		mIdentifier = identifier;
	}
	public String getType(){
		return mType;
	}
	public String getIdentifier(){
		return mIdentifier;
	}
	/**
	 * Only the arguments are dereferenced, so a null argument throws NullPointerException, while a
	 * null stored field just gives false.
	 */
	public boolean equals(String type, String identifier){
		return type.equals(mType) && identifier.equals(mIdentifier);
	}
}
