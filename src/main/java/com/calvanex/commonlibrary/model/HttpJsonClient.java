/*
 * Sends a JSON object as an HTTP POST whose body is framed by Compressor (type byte plus zlib). On
 * status 200 it decompresses and parses the reply. It returns null for any other status, for
 * transport errors and for unparsable JSON, and it prints those exceptions instead of throwing
 * them.
 */
package com.calvanex.commonlibrary.model;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpJsonClient {

	public static JSONObject postJson(String urlAddress, JSONObject json) {
		HttpClient httpClient = new DefaultHttpClient();
		JSONObject jRet = null;
		ByteArrayEntity entity;
        HttpPost httpPost = new HttpPost(urlAddress);	
		
		// The body is the JSON text compressed with a leading type byte of 1.
		byte[] compressed = Compressor.compressString(json.toString());  
        entity = new ByteArrayEntity(compressed);
        httpPost.setEntity(entity);
       
        try {
  	        HttpResponse response = httpClient.execute(httpPost);
  	         // Any other status code leaves jRet null.
  	         if (response.getStatusLine().getStatusCode() == 200) {
  	        	 byte[] bytes = EntityUtils.toByteArray(response.getEntity());
 		         // The reply must carry the same framing, with its first byte choosing between
 		         // inflation and raw text.
 		         String jsonStr = Compressor.decompressToString(bytes);
     		     jRet = new JSONObject(jsonStr);	     
  	         }
  	         
		} catch ( ClientProtocolException ex ) {
			ex.printStackTrace();
		} catch ( IOException ex ) {
			ex.printStackTrace();
		}  catch ( JSONException ex ) {
			ex.printStackTrace();
		} finally {
			
			// abort runs after success and after failure, ending the request either way.
			httpPost.abort();
		}	
			   
		return jRet;
	}
}
