/*
 * Performs blocking HTTP GET and POST calls against one URI using a single Apache HttpClient
 * shared by all instances and built by the first constructor call on a thread-safe connection
 * manager. Each request method builds a fresh request and stamps it with the app version, device
 * build fields, screen resolution and density as headers. It then executes the request on the
 * calling thread and returns the whole response body as bytes. The last request built is kept per
 * instance so abortReq can cancel it from another thread, and the static isOnline check lets
 * callers test connectivity before dispatching.
 */
package com.braranex.networking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.braranex.logger.Logger;
import com.braranex.tvexplorer.utils.AndroidUtils;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectionManager {
    private static final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Shared by every instance and never reset, so its timeouts and schemes come from whichever
     * constructor runs first.
     */
    private static HttpClient httpClient;
    private static final int HTTP_PORT = 80;
    private static final int HTTPS_PORT = 443;
    /**
     * Socket read timeout of 60,000 ms; the connection timeout is set separately to 30,000 ms.
     */
    private static final int READ_TIMEOUT_MILLLIS = 60*1000;
	/**
	 * Hold the most recent request from this instance so abortReq can reach it; each request call
	 * overwrites them.
	 */
	private HttpGet httpGet;
	private HttpPost httpPost;
	private String uri;
	private static final String VERSION ="app_version";
	/**
	 * Sent as the app_version header; it starts at 2.0, is replaced by the installed versionName
	 * whenever the lookup succeeds, and keeps the last good value if a later lookup fails.
	 */
	private static String VERSION_VALUE="2.0";
	 
    /**
     * Creates an instance without credentials; it still builds the shared client if none exists
     * yet.
     */
    public ConnectionManager(String uri) {
    	this(uri, null, null);
    }
    
    public ConnectionManager(String uri, String username, String password) {
    	this.uri = uri;
        // Credentials are applied only when this call creates the shared client; later instances
        // reuse that client, and the credentials apply only to the host of this instance's uri.
        synchronized (ConnectionManager.class) {
        // Checked under the class lock so constructors running at the same time build the client
        // only once.
        if (httpClient == null) {
        	/* sets up parameters */
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain HTTP goes through port 80 and TLS through port 443 via the library's default
            // SSL socket factory.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), HTTPS_PORT));
            
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT_MILLLIS);

            // The thread-safe pool lets worker threads from different instances issue requests
            // through the one shared client at the same time.
            final ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(connManager, params);
            if (username != null && password != null) {
            	setHttpClientCredentials(username, password);
            }
        }
        }
    }
    
    /**
     * Registers credentials for this instance's host on any port; they are stored in the shared
     * client, so they also serve later instances that point at the same host. Nothing happens if
     * either value is null.
     */
    public void setHttpClientCredentials(String username, String password) {
    	if (username != null && password != null) {
	        ((DefaultHttpClient)httpClient).getCredentialsProvider().setCredentials(
	                new AuthScope(URI.create(uri).getHost(), AuthScope.ANY_PORT), 
	                new UsernamePasswordCredentials(username, password));
    	}
    }
    
    /**
     * Aborts the last GET and POST built by this instance, if any, which makes a blocked execute
     * of that request fail on its own thread.
     */
    public void abortReq(){
    	if(httpGet!=null)
    		httpGet.abort();
    	
    	if(httpPost!=null)
    		httpPost.abort();
    	
    }

    /**
     * Sends a GET to the uri and returns the full body, or null when no shared client exists;
     * network and protocol failures propagate as exceptions.
     */
    public byte[] getBytesDataByGet() throws ClientProtocolException, IOException {
    	byte[] retVal = null;
        HttpResponse response; 
 
        if (httpClient != null) {
            httpGet= new HttpGet(uri);
            httpGet.addHeader(VERSION,getAppVersion());
           
            // Build fields are added only when non-empty, but SDK_INT, resolution and density are
            // always sent.
            httpGet.addHeader("Build_SDK_INT",Build.VERSION.SDK_INT+"");
            if(!TextUtils.isEmpty(Build.DEVICE)){
            	httpGet.addHeader("Build_DEVICE",Build.DEVICE);
            }
            if(!TextUtils.isEmpty(Build.ID)){
            	 httpGet.addHeader("Build_ID",Build.ID);
            }
            if(!TextUtils.isEmpty(Build.MANUFACTURER)){
            	httpGet.addHeader("Build_MANUFACTURER",Build.MANUFACTURER);
            }
            if(!TextUtils.isEmpty(Build.MODEL)){
            	httpGet.addHeader("Build_MODEL",Build.MODEL);
            }
            
            if(!TextUtils.isEmpty(Build.PRODUCT)){
            	httpGet.addHeader("Build_PRODUCT",Build.PRODUCT);
            }
            if(!TextUtils.isEmpty(Build.SERIAL)){
            	httpGet.addHeader("Build_SERIAL",Build.SERIAL);
            }
            httpGet.addHeader("DEVICE_RESOLUTION",getResolution());
            httpGet.addHeader("DEVICE_DENSITY",AndroidUtils.deviceDensity+"");
            
            // These lines repeat the header values and print only when Logger found the app
            // debuggable.
            Logger.log(TAG, "DEVICE_RESOLUTION "+getResolution());
            Logger.log(TAG, "DEVICE_DENSITY "+AndroidUtils.deviceDensity);
            
            Logger.log(TAG, "Build_DEVICE "+Build.DEVICE);
            Logger.log(TAG, "Build_ID "+Build.ID);
            Logger.log(TAG, "Build_MANUFACTURER "+Build.MANUFACTURER);
            Logger.log(TAG, "Build_MODEL "+Build.MODEL);
            Logger.log(TAG, "Build_PRODUCT "+Build.PRODUCT);
            Logger.log(TAG, "Build_SERIAL "+Build.SERIAL);
            Logger.log(TAG, "Build_SDK "+Build.VERSION.SDK);
            Logger.log(TAG, "Build_SDK_INT "+Build.VERSION.SDK_INT);
            
            Logger.log(TAG, "Media API  : "+uri);
            // Blocks this thread until a response arrives or the 30 s connect or 60 s read timeout
            // expires.
            response =httpClient.execute(httpGet); 
            Logger.log(TAG, "Media API Response Code for Request  : "+uri +" "+response.getStatusLine().getStatusCode());
       
			HttpEntity entity = response.getEntity();
			// The body is read whatever the status code, so callers receive error pages as
			// ordinary data; the status is only logged.
			retVal = EntityUtils.toByteArray(entity);     
			Logger.log(TAG, "Media API Status Msg "+response.getStatusLine().getReasonPhrase());
        }

        return retVal;
    }
    
    /**
     * Sends the same headers as the GET path, with the pairs as a URL-encoded form body; a null
     * list sends a POST with no body.
     */
    public byte[] getBytesDataByPost(List<NameValuePair> nameValuePairs) throws ClientProtocolException, IOException {
    	byte[] retVal = null;
        HttpResponse response; 
 
        if (httpClient != null) {
            httpPost= new HttpPost(uri);
            httpPost.addHeader(VERSION,getAppVersion());
           
            httpPost.addHeader("Build_SDK_INT",Build.VERSION.SDK_INT+"");
            if(!TextUtils.isEmpty(Build.DEVICE)){
            	 httpPost.addHeader("Build_DEVICE",Build.DEVICE);
            }
            if(!TextUtils.isEmpty(Build.ID)){
            	 httpPost.addHeader("Build_ID",Build.ID);
            }
            if(!TextUtils.isEmpty(Build.MANUFACTURER)){
             httpPost.addHeader("Build_MANUFACTURER",Build.MANUFACTURER);
            }
            if(!TextUtils.isEmpty(Build.MODEL)){
            	 httpPost.addHeader("Build_MODEL",Build.MODEL);
            }
            
            if(!TextUtils.isEmpty(Build.PRODUCT)){
            	 httpPost.addHeader("Build_PRODUCT",Build.PRODUCT);
            }
            if(!TextUtils.isEmpty(Build.SERIAL)){
            	 httpPost.addHeader("Build_SERIAL",Build.SERIAL);
            }
            httpPost.addHeader("DEVICE_RESOLUTION",getResolution());
            httpPost.addHeader("DEVICE_DENSITY",AndroidUtils.deviceDensity+"");
            
            Logger.log(TAG, "DEVICE_RESOLUTION "+getResolution());
            Logger.log(TAG, "DEVICE_DENSITY "+AndroidUtils.deviceDensity);
            
            Logger.log(TAG, "Build_DEVICE "+Build.DEVICE);
            Logger.log(TAG, "Build_ID "+Build.ID);
            Logger.log(TAG, "Build_MANUFACTURER "+Build.MANUFACTURER);
            Logger.log(TAG, "Build_MODEL "+Build.MODEL);
            Logger.log(TAG, "Build_PRODUCT "+Build.PRODUCT);
            Logger.log(TAG, "Build_SERIAL "+Build.SERIAL);
            Logger.log(TAG, "Build_SDK "+Build.VERSION.SDK);
            Logger.log(TAG, "Build_SDK_INT "+Build.VERSION.SDK_INT);
            if (nameValuePairs != null) {
            	// The pairs are encoded before execute, so an encoding failure surfaces from this
            	// method as an IOException.
            	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            }
    
            Logger.log(TAG, "Media API  : "+uri);
            response =httpClient.execute(httpPost); 
            Logger.log(TAG, "Media API Response Code for Request  : "+uri +" "+response.getStatusLine().getStatusCode());
       
			HttpEntity entity = response.getEntity();
			retVal = EntityUtils.toByteArray(entity);     
        }

        return retVal;
    }
    
    /**
     * Sends the same headers again with the raw bytes as the body; no content type is set here,
     * and null data sends a POST with no body.
     */
    public byte[] getBytesDataByPost(byte[] postData) throws ClientProtocolException, IOException {
    	byte[] retVal = null;
        HttpResponse response; 
 
        if (httpClient != null) {
            httpPost= new HttpPost(uri);
            httpPost.addHeader(VERSION,getAppVersion());
           
            httpPost.addHeader("Build_SDK_INT",Build.VERSION.SDK_INT+"");
            if(!TextUtils.isEmpty(Build.DEVICE)){
            	 httpPost.addHeader("Build_DEVICE",Build.DEVICE);
            }
            if(!TextUtils.isEmpty(Build.ID)){
            	 httpPost.addHeader("Build_ID",Build.ID);
            }
            if(!TextUtils.isEmpty(Build.MANUFACTURER)){
             httpPost.addHeader("Build_MANUFACTURER",Build.MANUFACTURER);
            }
            if(!TextUtils.isEmpty(Build.MODEL)){
            	 httpPost.addHeader("Build_MODEL",Build.MODEL);
            }
            
            if(!TextUtils.isEmpty(Build.PRODUCT)){
            	 httpPost.addHeader("Build_PRODUCT",Build.PRODUCT);
            }
            if(!TextUtils.isEmpty(Build.SERIAL)){
            	 httpPost.addHeader("Build_SERIAL",Build.SERIAL);
            }
            httpPost.addHeader("DEVICE_RESOLUTION",getResolution());
            httpPost.addHeader("DEVICE_DENSITY",AndroidUtils.deviceDensity+"");
            
            Logger.log(TAG, "DEVICE_RESOLUTION "+getResolution());
            Logger.log(TAG, "DEVICE_DENSITY "+AndroidUtils.deviceDensity);
            
            Logger.log(TAG, "Build_DEVICE "+Build.DEVICE);
            Logger.log(TAG, "Build_ID "+Build.ID);
            Logger.log(TAG, "Build_MANUFACTURER "+Build.MANUFACTURER);
            Logger.log(TAG, "Build_MODEL "+Build.MODEL);
            Logger.log(TAG, "Build_PRODUCT "+Build.PRODUCT);
            Logger.log(TAG, "Build_SERIAL "+Build.SERIAL);
            Logger.log(TAG, "Build_SDK "+Build.VERSION.SDK);
            Logger.log(TAG, "Build_SDK_INT "+Build.VERSION.SDK_INT);
            if (postData != null) {
            	HttpEntity entity = new ByteArrayEntity(postData);
            	httpPost.setEntity(entity);
            }
    
            Logger.log(TAG, "Media API  : "+uri);
            response =httpClient.execute(httpPost); 
            Logger.log(TAG, "Media API Response Code for Request  : "+uri +" "+response.getStatusLine().getStatusCode());
       
			HttpEntity entity = response.getEntity();
			retVal = EntityUtils.toByteArray(entity);     
        }

        return retVal;
    }
    /**
     * True when an active network exists and is connected or still connecting, so a network that
     * is mid-connection counts as online; false when there is no active network.
     */
    public static boolean isOnline(Context c) {
    	 ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    	    NetworkInfo info = cm.getActiveNetworkInfo();
    	    return (info != null && info.isConnectedOrConnecting());
    }
    
    /**
     * Looks up the installed package's versionName on every request and stores it in the static
     * field shared by all instances; any exception is printed and the previous value is returned.
     */
    private String getAppVersion() {
    	try {
	    	PackageInfo pinfo;
			pinfo = AndroidUtils.applicationContext.getPackageManager().getPackageInfo(AndroidUtils.applicationContext.getPackageName(), 0);
			
	    	VERSION_VALUE = pinfo.versionName;
	        Logger.log(TAG, "Device Version  : "+VERSION_VALUE);
	     
		
    	}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch(Exception ex){
        	ex.printStackTrace();
        }
		return VERSION_VALUE;
    }
    /**
     * Formats AndroidUtils.deviceWidth and deviceHeight as width x height, so 1080 and 1920 give
     * "1080x1920".
     */
    private String getResolution(){
    	StringBuilder sb = new StringBuilder();
    	sb.append(AndroidUtils.deviceWidth+"");
    	sb.append("x");
    	sb.append(AndroidUtils.deviceHeight+"");
    	
    	return sb.toString();
    }
}
