/*
 * Registers and unregisters this device's push registration ID with a backend over HTTP, each on a
 * new background thread, and records the outcome in the default shared preferences. Registration
 * posts the ID as JSON with the account credentials. Unregistration sends a DELETE with separate
 * credentials. Both methods return at once and report nothing to the caller; the only trace of
 * success or failure is the preference keys written when the thread finishes.
 */
package com.torritra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torritra.io.RemoteExecutor;
import com.torritra.ui.TorritraTabActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DeviceRegistrar {
    /**
     * JSON key under which the registration ID is posted.
     */
    public static final String REGISTRATION_ID = "registration_id_gcm";
    public static final String STATUS_EXTRA = "Status";
    public static final int REGISTERED_STATUS = 1;
    public static final int AUTH_ERROR_STATUS = 2;
    public static final int UNREGISTERED_STATUS = 3;
    public static final int ERROR_STATUS = 4;
    
    private static final String C2DM_URL = "https://feedback-app.example/api/gcm/";
    
    public static void registerWithServer(final Context context, final String deviceRegistrationID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TorritraTabActivity.DEBUG_LOG) Log.d("Torritra", "GCM REGISTERING");
                
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                
                try{
                    HttpResponse res = makeRegisterRequest(context, deviceRegistrationID, C2DM_URL);
                    // The flag ends false only on an HTTP 200; any other status, or any exception
                    // including a network failure, leaves it true.
                    if(res.getStatusLine().getStatusCode() == 200) {
                        editor.putBoolean("register_with_server_gcm", false);
                    } else {
                        editor.putBoolean("register_with_server_gcm", true);
                    }
                }
                catch(Exception e){
                    editor.putBoolean("register_with_server_gcm", true);
                }
                finally{
                    // Committing in finally writes the flag whichever branch ran; commit writes
                    // synchronously, here on the worker thread rather than the caller's.
                    editor.commit();
                }
             }
        }).start();
        
    }
    
    public static void unregisterWithServer(final Context context, final String deviceRegistrationID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                
                try{
                    HttpResponse res = makeUnregisterRequest(context, C2DM_URL);
                    // On a 200 the pending-unregister ID and the two stored credential keys are
                    // cleared; otherwise the ID is kept under toUnregister_registrationId.
                    if(res.getStatusLine().getStatusCode() == 200) {
                        editor.remove("toUnregister_registrationId");
                        editor.remove("password_prefs_c2dm");
                        editor.remove("email_prefs_c2dm");
                    } else {
                        editor.putString("toUnregister_registrationId", deviceRegistrationID);
                    }
                }
                catch(Exception e){
                    editor.putString("toUnregister_registrationId", deviceRegistrationID);
                }
                finally{
                    editor.commit();
                }
             }
        }).start();
        
    }
    
    private static HttpResponse makeRegisterRequest(Context context, String deviceRegistrationID, String urlPath) throws Exception {
        HttpPost request = new HttpPost(urlPath);
        HttpClient httpClient = RemoteExecutor.getHttpClient(context);
        
        JSONObject json = new JSONObject();
        json.put(REGISTRATION_ID, deviceRegistrationID);
        
        // quote turns the JSON text into a JSON string literal, so {"registration_id_gcm":"abc"}
        // is sent as "{\"registration_id_gcm\":\"abc\"}".
        String jsonString = JSONObject.quote(json.toString());
        request.setEntity(new ByteArrayEntity(jsonString.getBytes("UTF8")));
        // After this header the client is cast to DefaultHttpClient to attach the account
        // credentials; any other client type throws ClassCastException, which registerWithServer
        // records as a failure.
        request.addHeader("Content-Type", "application/json");
        
        ((DefaultHttpClient)httpClient).setCredentialsProvider(AccountUtils.getCredentials(context));
        
        return httpClient.execute(request);
    }
    
    private static HttpResponse makeUnregisterRequest(Context context, String urlPath) throws Exception {
        HttpDelete request = new HttpDelete(urlPath);
        HttpClient httpClient = RemoteExecutor.getHttpClient(context);
        
        // The DELETE carries no body, only this header and the unregister credentials set next.
        request.addHeader("Content-Type", "application/json");
        
        ((DefaultHttpClient)httpClient).setCredentialsProvider(AccountUtils.getC2DMUnregisterCredentials(context));
        
        return httpClient.execute(request);
    }
}
