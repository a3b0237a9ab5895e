/*
 * Fetches one of the user's own lists, chosen by the integer type given at construction, and turns
 * the JSON array reply into a typed list. The same type field drives both the path in
 * webServiceURL and the model class in processArrayData, so the two branch sets must stay in step.
 * Types other than 2, 3, 4 and 6 yield the bare user/ path and a null list.
 */
package com.torritra.proxy;

import android.content.Context;

import com.torritra.model.Comment;
import com.torritra.model.Like;
import com.torritra.model.Place;
import com.torritra.model.Remark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStuffProxy extends AbstractProxy {
	private int mNewsType;
	
	public MyStuffProxy(Context context,ProxyListener listener,int newsType) {
		super(context,listener);
		this.mNewsType = newsType;
	}

	@Override
	public String webServiceURL() {
		String url = "http://feedbacker.example/api/"+"user/";
		// 4: messages, 3: likes, 6: favorites, 2: comments
		if (this.mNewsType == 4) {
			url = url+"message/";
			url = url+"?new_profil=True";
		}
		else if (this.mNewsType == 3) {
			url = url+"like/";
			url = url+"?new_profil=True";
		}
		else if (this.mNewsType == 6) {
            url = url+"favorite/";
            url = url+"?new_profil=True";
        }
		else if (this.mNewsType == 2) {
			url = url+"comment/";
			url = url+"?new_profil=True";
	    }
		return url;
	}
	
	@Override
	public ArrayList<?> processArrayData(JSONArray jsonNews) throws JSONException {
		int newsLength = jsonNews.length();
		// Declared with a wildcard so each branch can fill a differently typed list; the casts in
		// the loops are unchecked and rely on the branch having created that element type.
		ArrayList<?> aNewsArray = null;
		if (this.mNewsType == 4) {
			aNewsArray = new ArrayList<Remark>(newsLength);
			for (int i=0; i<newsLength; i++) {
				Remark aRemark = new Remark(jsonNews.getJSONObject(i));
				((ArrayList<Remark>)aNewsArray).add(aRemark);
			}
		}
		else if (this.mNewsType == 3) {
			aNewsArray = new ArrayList<Like>(newsLength);			
			for (int i=0; i<newsLength; i++) {
				Like aLike = new Like(jsonNews.getJSONObject(i));
				((ArrayList<Like>)aNewsArray).add(aLike);
			}
		}
		else if (this.mNewsType == 2) {
            aNewsArray = new ArrayList<Comment>(newsLength);            
            for (int i=0; i<newsLength; i++) {
                Comment aComment = new Comment(jsonNews.getJSONObject(i));
                ((ArrayList<Comment>)aNewsArray).add(aComment);
            }
        }
	    else if (this.mNewsType == 6) {
            aNewsArray = new ArrayList<Place>(newsLength);            
            for (int i=0; i<newsLength; i++) {
                Place aPlace = new Place(jsonNews.getJSONObject(i));
                ((ArrayList<Place>) aNewsArray).add(aPlace);
            }
        }

		return aNewsArray;
	}

	@Override
	public Object processObjectData(JSONObject response) throws JSONException {
		return null;
	}
	
	
}
