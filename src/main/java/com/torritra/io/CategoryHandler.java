/*
 * Turns a category JSON tree into Category objects. The array parse calls the object parse for
 * each element, and the object parse calls the array parse again for a non-empty categories field,
 * so nesting of any depth becomes nested lists. Serialization, caching and headers do nothing or
 * return null.
 */
package com.torritra.io;

import android.content.Context;
import android.util.Log;

import com.torritra.model.Category;
import com.torritra.ui.TorritraTabActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryHandler extends JSONHandler{

	@Override
	public Object parse(JSONObject jsonObject, Object data)
			throws JSONException, IOException {
		String name = jsonObject.getString("name");
		String id = jsonObject.getString("id");
		JSONObject iconObj = jsonObject.getJSONObject("icon");
		// The icon URL is the prefix with 88.png appended, so a prefix ending in default_ becomes
		// default_88.png.
		String urlIcon = iconObj.getString("prefix");
		urlIcon += "88.png";
		if(TorritraTabActivity.DEBUG_LOG)
			Log.d("torritra", "Parsing A Category : " + name);

		Category category;
		// Stays null when categories is absent or empty, so leaf categories get null rather than
		// an empty list.
		ArrayList<Category> subCategories = null;

		if(jsonObject.has("categories")){
			JSONArray jsonCategories = jsonObject.getJSONArray("categories");
			if(jsonCategories.length() > 0){
				// The cast holds because the array parse always builds an ArrayList of Category.
				subCategories = (ArrayList<Category>) parse(jsonCategories);
			}
		}
		category = new Category(name, id, urlIcon, subCategories);
		return category;
	}

	@Override
	public ArrayList<? extends Object> parse(JSONArray jsonArray)
			throws JSONException, IOException {
		if(TorritraTabActivity.DEBUG_LOG)
			Log.d("torritra", "Will Parse An Array");
		int lenght = jsonArray.length();
		ArrayList<Category> categories = new ArrayList<Category>(lenght);

		// An empty array skips the loop and returns an empty list, not null.
		if(lenght > 0){
			for(int i = 0; i < lenght; i++){
				// Each element needs name, id and icon.prefix; a missing one throws JSONException
				// and aborts the whole array.
				Category category = (Category) parse(jsonArray.getJSONObject(i), null);
				categories.add(category);
				if(TorritraTabActivity.DEBUG_LOG)
					Log.d("torritra", category.getName());
			}
		}
		return categories;
	}

	@Override
	public void cache(JSONObject jsonObject) throws JSONException, IOException {

	}

	@Override
	public void cache(JSONArray jsonArray) throws JSONException, IOException {

	}

	@Override
	public JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException {
		return null;
	}

	@Override
	public JSONObject toJSONObject(Object obj) throws JSONException {
		return null;
	}

	@Override
	public void setHeaders(Context context, HttpUriRequest request,
			HttpClient httpClient) {

	}

}
