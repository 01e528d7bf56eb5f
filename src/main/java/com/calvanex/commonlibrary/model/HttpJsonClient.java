package com.calvanex.commonlibrary.model;

import a.a.a.a.p;
import a.a.a.a.t;
import a.a.a.a.v;
import a.a.a.a.c.a_2;
import a.a.a.a.c.e;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpJsonClient {

	public static JSONObject postJson(String urlAddress, JSONObject json) {
		p callback = new p();
		callback.a().a().h();
		JSONObject jRet = null;
		v httpUriRequest;		
		a_2 entity;
        e httpPost = new e(urlAddress);	
		
		JSONObject jsall = json;
		byte[] gzipData = Compressor.compressString((jsall.toString()));  
        entity = new a_2(gzipData);
        httpPost.a(entity);
       
        try {
    		 httpUriRequest = httpPost;
  	        callback.a(httpUriRequest);
  	         if (httpPost.f() == 200) {
  	        	 byte[] bytes = httpPost.g().getBytes();
 		         String jsonStr = Compressor.decompressToString(bytes);
     		     jRet = new JSONObject(jsonStr);	     
  	         }
  	         
		} catch ( t ex ) {
			ex.printStackTrace();
		} catch ( IOException ex ) {
			ex.printStackTrace();
		}  catch ( JSONException ex ) {
			ex.printStackTrace();
		} finally {
			
			httpPost.i();
		}	
			   
		return jRet;
	}
}
