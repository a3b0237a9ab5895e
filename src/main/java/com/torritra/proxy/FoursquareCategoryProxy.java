/*
 * Downloads the Foursquare category list and builds a tree of Category objects. processArrayData
 * and processObjectData call each other, so each nested "categories" array is parsed the same way
 * as the top level.
 */
package com.torritra.proxy;

import android.content.Context;
import android.util.Log;

import com.torritra.model.Category;
import com.torritra.ui.TorritraTabActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoursquareCategoryProxy extends AbstractProxy {

	public FoursquareCategoryProxy(Context context, ProxyListener listener) {
		super(context, listener);

	}

	@Override
	public String webServiceURL() {
		String location = HOST + "api/fplaces/categories/";

		return location;
	}

	@Override
	public ArrayList<?> processArrayData(JSONArray jsonArray)
			throws JSONException {
		if (TorritraTabActivity.DEBUG_LOG)
			Log.d("reviews", "Will Parse An Array");
		int categoriesLength = jsonArray.length();
		ArrayList<Category> categories = new ArrayList<Category>(
				categoriesLength);

		if (categoriesLength > 0) {
			for (int i = 0; i < categoriesLength; i++) {
				// Each element is parsed by processObjectData, which can recurse back here for its
				// own subcategories.
				Category category = (Category) processObjectData(jsonArray.getJSONObject(i));
				categories.add(category);
				if (TorritraTabActivity.DEBUG_LOG)
					Log.d("reviews", category.getName());
			}
		}

		return categories;
	}

	@Override
	public Object processObjectData(JSONObject jsonObject)
			throws JSONException {
		String name = jsonObject.getString("name");
		String id = jsonObject.getString("id");
		// The icon URL is the icon's "prefix" with "88.png" appended, so a prefix ending in "_"
		// yields "..._88.png".
		String iconURL = jsonObject.getJSONObject("icon").getString("prefix")
				+ "88.png";

		if (TorritraTabActivity.DEBUG_LOG)
			Log.d("reviews", "Parsing A Category : " + name);

		ArrayList<Category> subCategories = null;
		// A missing or empty "categories" array leaves subCategories null rather than an empty
		// list.
		if (jsonObject.has("categories")) {
			JSONArray jsubCategories = jsonObject.getJSONArray("categories");

			if (jsubCategories.length() > 0) {
				subCategories = (ArrayList<Category>) processArrayData(jsubCategories);
			}
		}

		Category category = new Category(name, id, iconURL, subCategories);
		return category;
	}

}
