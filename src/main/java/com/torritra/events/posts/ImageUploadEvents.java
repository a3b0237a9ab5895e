/*
 * Keeps a list of image upload requests, starting with one, so callers can ask whether a type and
 * identifier pair is in it.
 */
package com.torritra.events.posts;

import com.torritra.events.PostEvent;

import java.util.ArrayList;

public class ImageUploadEvents extends PostEvent{
	private ArrayList<ImageUploadEvent> mImageUploadEvents = new ArrayList<ImageUploadEvent>();
	
	public ImageUploadEvents(ImageUploadEvent event){
		mImageUploadEvents.add(event);
	}
	public void add(ImageUploadEvent event){
		mImageUploadEvents.add(event);
	}
	public void remove(ImageUploadEvent event){
		// Matches by equals(Object), which ImageUploadEvent inherits unchanged, so only the same
		// instance that was added is removed.
		mImageUploadEvents.remove(event);
	}
	public boolean contains(String type, String identifier){
		for(ImageUploadEvent event: mImageUploadEvents){
			if(event.equals(type, identifier)){
				return true;
			}
		}
		return false;
	}
}
