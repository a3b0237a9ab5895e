package com.torritra.io;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for converters between server JSON and model objects; subclasses also set request headers
 * and credentials.
 */
public abstract class JSONHandler {

	 /**
	  * Set only in the constructor, always to false.
	  */
	 private final boolean mDoCache;

	  public JSONHandler() {
	      mDoCache = false;
	  }

	  /**
	   * Parse the given JSON object, returning the parsed result.
	   */
	  public abstract Object parse(JSONObject jsonQuiz, Object Place)
	  throws JSONException, IOException;
	  
	  public abstract ArrayList<? extends Object> parse(JSONArray json)
		throws JSONException, IOException;
	  
	  public abstract void cache(JSONObject jsonObject)
		throws JSONException, IOException;
	  
	  public abstract void cache(JSONArray jsonArray)
		throws JSONException, IOException;
	  
	  public abstract JSONArray toJSONArray(ArrayList<Object> obj) throws JSONException;
	  
	  public abstract JSONObject toJSONObject(Object obj) throws JSONException;
	  
	  public abstract void setHeaders(Context context, HttpUriRequest request, HttpClient httpClient);

	  /**
	   * Parse the given JSON object and send the parsed result to the
	   * pending intent, if any.
	   */
	  public void parseAndCache(Context ctx, JSONObject jsonQuiz, PendingIntent pendingIntent, Object place)
	      throws HandlerException {

	    try {
	      // Only parse runs here; cache is never called from these methods.
	      Object object = parse(jsonQuiz, place);

	      // A cancelled PendingIntent drops the result without error, while parse errors still
	      // propagate.
	      try {
	        if (pendingIntent != null) {
	        	// A list result goes into the intent as a Serializable extra. Any other non-null
	        	// result must be Parcelable, or the cast throws.
	        	if (object instanceof ArrayList<?>) {
	        		final ArrayList<?> objects = (ArrayList<?>) object;
	        		final Intent intent = new Intent().putExtra(
	        				"extra_result_data", objects);
	        		// Every delivery in this class uses result code 3.
	        		pendingIntent.send(ctx, 3, intent);
	        	}
	        	else {
	        		final Intent intent = new Intent().putExtra(
	        				"extra_result_data", (Parcelable) object);
	        		pendingIntent.send(ctx, 3, intent);
	        	}
	        }
	      } catch (PendingIntent.CanceledException e) {
	      }


	    } catch (HandlerException e) {
	      // Rethrown unwrapped. HandlerException is an IOException, so this catch must stay ahead
	      // of the IOException one.
	      throw e;
	    } catch (JSONException e) {
	      // JSON and read errors become HandlerException, keeping the original as the cause.
	      throw new HandlerException("Problem parsing XML response", e);
	    } catch (IOException e) {
	      throw new HandlerException("Problem reading response", e);
	    }
	  }
	  
	  /**
	   * Parse the given JSON object and send the parsed result to the
	   * pending intent, if any.
	   */
	  public void parseAndCache(Context ctx, JSONObject jsonQuiz, PendingIntent pendingIntent)
	      throws HandlerException {
		  // parse receives null as its second argument.
		  parseAndCache(ctx, jsonQuiz, pendingIntent, null);
	  }

	  /**
	   * Parse the given JSON array and send the parsed list to the
	   * pending intent, if any.
	   */
	  public void parseAndCache(Context ctx, JSONArray jsonArray, PendingIntent pendingIntent, Object place)
	      throws HandlerException {

	    try {
	      ArrayList<? extends Object> objects = parse(jsonArray);

	      try {
	        if (pendingIntent != null) {
	          // place is unused for arrays; a null list is still delivered as a null extra.
	          final ArrayList<?> list = (ArrayList<?>) objects;
	          final Intent intent = new Intent().putExtra(
	        		  "extra_result_data", (ArrayList<?>) list);
	          pendingIntent.send(ctx, 3, intent);
	        }
	      } catch (PendingIntent.CanceledException e) {
	      }


	    } catch (HandlerException e) {
	      throw e;
	    } catch (JSONException e) {
	      throw new HandlerException("Problem parsing XML response", e);
	    } catch (IOException e) {
	      throw new HandlerException("Problem reading response", e);
	    }
	  }
	  
	  /**
	   * Parse the given JSON array and send the parsed list to the
	   * pending intent, if any.
	   */
	  public void parseAndCache(Context ctx, JSONArray jsonArray, PendingIntent pendingIntent)
	      throws HandlerException {
		  parseAndCache(ctx, jsonArray, pendingIntent, null);
	  }
	  
 
	  /**
	   * Exception thrown when there is a problem parsing the remote response,
	   * which may be corrupt or in an unexpected format.
	   */
	  public static class HandlerException extends IOException {
		  

		private static final long serialVersionUID = -4929868975410616888L;
		/**
		 * Stays 0 unless setCode is called.
		 */
		private int mCode = 0;

	    public HandlerException(String message) {
	      super(message);
	    }

	    public HandlerException(String message, Throwable cause) {
	      super(message);
	      // The cause can be set only once; a later initCause call throws IllegalStateException.
	      initCause(cause);
	    }

	    /**
	     * Set HTTP status or other numeric error code, useful for handling
	     * server-side failures.
	     */
	    public void setCode(int code) {
	      this.mCode = code;
	    }

	    @Override
	    public String toString() {
	      if (getCause() != null) {
	        // Appends the cause, as "message: cause".
	        return getLocalizedMessage() + ": " + getCause();
	      } else {
	        return getLocalizedMessage();
	    }
	  }

	    public int getCode() {
			return mCode;
		}

	    
	  }

}
