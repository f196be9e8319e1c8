/*
 * Static helpers for talking to the game server through Apache HttpClient. getRequest fetches text
 * by GET, postTextRequest sends a JSON object as a form-encoded POST to BASE_URL with the device
 * identity merged in, and getRequestFile streams a file to disk. Each of these calls builds its
 * own DefaultHttpClient. Download progress lives in static state: getRequestFile resets
 * download_length, sets file_length from Content-Length and adds each chunk before calling the
 * listener, so the listener can compare getDownloadLength() with file_length.
 */
package com.obdatro.englishcity.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * The server root comes from the englishcity.server system property, falling back to the
	 * built-in default, with /index.php appended.
	 */
	public static final String BASE_URL = System.getProperty("englishcity.server", "http://203.0.113.1") + "/index.php";
	/**
	 * Same server root as BASE_URL, without the script path.
	 */
	public static final String BASE_DOWNLOAD_URL = System.getProperty("englishcity.server", "http://203.0.113.1");

	/**
	 * postTextRequest merges these into every POST body; userid is left out for the newuser and
	 * userlogin actions.
	 */
	public static String softver="1.0",deviceid="0011",phoneno="13500000000";
	public static int userid=1001;
	/**
	 * Set from the Content-Length header in getRequestFile; for example, 20000 bytes read of 80000
	 * means a quarter done.
	 */
	public static int file_length = 0;
	/**
	 * Bytes read so far in the current download; getRequestFile sets it back to 0 before each
	 * request.
	 */
	private static int download_length = 0;

	public static void addDownloadLength(int length){
		download_length = download_length + length;
	}
	public static int getDownloadLength(){
		return download_length;
	}
	
	public HttpUtil(){
	}

	public HttpClient httpClient = new DefaultHttpClient();
	
	
	/**
	 * get request方式 ,和服务器交互
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String getRequest(String url) throws Exception{
		   
		   String responseText = null;
		   // A fresh client per call; the finally block aborts the request and shuts its
		   // connection manager down, even when execute throws.
		   HttpClient httpClient = new DefaultHttpClient();
		   HttpGet httpGet = new HttpGet(url);		   
		   try {
		   HttpResponse httpResponse =  httpClient.execute(httpGet);	       
		   int statusCode = httpResponse.getStatusLine().getStatusCode();
		   // Any status other than 200 leaves responseText null, so callers get null rather than
		   // an exception; network errors still propagate.
		   if(statusCode==HttpStatus.SC_OK)
		   {
			   responseText = EntityUtils.toString(httpResponse.getEntity());
		   }				
		   } finally {
		   httpGet.abort();   
		   httpClient.getConnectionManager().shutdown();
		   }
		   
		   return responseText;	 

	   }
	
	 
	/**  
	 * 
	 *"Post"方式提交  
	 */    
	public static String postTextRequest(JSONObject postparams) {
	    HttpClient httpClient = null;
	    HttpPost httpPost = null;
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(BASE_URL);
			postparams.put("softver", HttpUtil.softver);
			postparams.put("deviceid", HttpUtil.deviceid);
			postparams.put("phoneno", HttpUtil.phoneno);
			// The action key must be present; if it is missing, getString throws a JSONException,
			// which is caught, and the method returns null.
			if(!postparams.getString("action").equals("newuser")&&!postparams.getString("action").equals("userlogin"))
				postparams.put("userid", HttpUtil.userid);
			String strurl = jsonToString(postparams);
			StringEntity se = new StringEntity(strurl,"UTF-8");
	        // The body is key=value pairs from jsonToString, so it is labelled as a form post even
	        // though it starts as JSON.
	        se.setContentType("application/x-www-form-urlencoded");
	        httpPost.setEntity(se);
	        HttpResponse httpResponse =  httpClient.execute(httpPost);
	        int statusCode = httpResponse.getStatusLine().getStatusCode();
	        if(statusCode==HttpStatus.SC_OK){
	        	String result = EntityUtils.toString(httpResponse.getEntity());
	 			return result;
	        }
	        else
	        	Log.e("URL","StatusCode="+httpResponse.getStatusLine().getStatusCode());
		} catch (JSONException e1) {
			e1.printStackTrace();
			 
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}catch (ClientProtocolException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		}    
		finally   
	    {   
	            if (httpPost!= null)   
	            	httpPost.abort();   
	    }
		return null;
	   
	}
	
	

	
	 //"Get"方式下载文件  
    public static boolean getRequestFile(String getUrl,String dirPath, String filename,DownloadListenr listener) {
        HttpClient httpClient = null;
        InputStream is = null;
        FileOutputStream os = null;
        boolean isSuccessful=false;
        // mkdir creates only the last directory level, so the parent path must already exist.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        } 
        HttpGet httpGet = new HttpGet(getUrl);
			 try{
             httpClient = new DefaultHttpClient();
             download_length = 0;
             HttpResponse httpResponse = httpClient.execute(httpGet);
			 int statusCode = httpResponse.getStatusLine().getStatusCode();
			 if(statusCode==HttpStatus.SC_OK)
			 {
				// The header's toString has the form "Content-Length: 12345"; skipping the colon
				// and the following space leaves "12345". A missing header makes this throw, which
				// the generic catch turns into false.
				String lengthstr= httpResponse.getLastHeader("content-length").toString();
				file_length = Integer.valueOf(lengthstr.substring(lengthstr.indexOf(":")+2));
		          is = httpResponse.getEntity().getContent();
		          // dirPath and filename are joined directly, so dirPath needs a trailing
		          // separator.
		          os = new FileOutputStream(dirPath + filename);
			 
			      byte buffer[] = new byte[8192];
			      int readSize = 0;
			      while ((readSize = is.read(buffer)) != -1) {
			       // The counter is updated before the listener runs, so the listener sees the
			       // bytes of the chunk just read.
			       addDownloadLength(readSize);
			       if (listener != null)
	                  {
	                     listener.onDownload();
	                 }
			       os.write(buffer, 0, readSize);
			       
			       }
			      // Reached only when the whole stream was read with status 200; any other outcome
			      // returns false.
			      isSuccessful=true;
			    
				}
			 }catch (ClientProtocolException e) {
					e.printStackTrace();
			 } catch (IOException e) {
					e.printStackTrace();
			} catch (Exception e1) {
					e1.printStackTrace();
					isSuccessful=false;
			 }
			
			  finally
              {
                      try
                      {
                              if (is != null)
                              {
                                      is.close();
                              }
                              if (os != null)
                              {
                                      os.close();
                              }
                      } catch (IOException e)
                      {
                              e.printStackTrace();
                      }
                      // Runs after both streams are closed, on success and failure alike.
                      httpGet.abort();
              }
        return isSuccessful;  
    }  
    
    
    /**
     * Builds key=value pairs joined by &, encoding only the values in UTF-8, so {action:"login",
     * userid:1001} becomes "action=login&userid=1001" in the object's key order. Keys whose value
     * can't be read are skipped.
     */
    public static String jsonToString(JSONObject postparams){
    	String sret = "";
    	Iterator<String> iter = postparams.keys(); 
    	while (iter.hasNext()) { 
    	  String key = iter.next(); 
    	  try {
			sret+=key+"="+URLEncoder.encode(postparams.getString(key),"UTF-8")+"&";
    	  } catch (JSONException e) {
			e.printStackTrace();
    	  } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
    	  }
    	}
    	// Drops the single trailing &; an empty object yields "".
    	if(sret.length()>0&&sret.endsWith("&")){
    		sret = sret.substring(0,sret.length()-1);
    	}
    	Log.e("URL",sret);
    	return sret;
    }

}
