/*
 * Posts reqBody to the game service and reads "downurl" and "returnversion" from the JSON reply.
 * It then streams the file at that URL into savePath + "supportgame.xml" and returns the version
 * string. It returns "" when the post yields no reply or no download URL.
 */
package com.calvanex.commonlibrary.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public final class GameFileDownloader {

	public static String downloadGameFile(JSONObject reqBody, String savePath) throws IOException {
		
		JSONObject respBody = HttpJsonClient.postJson("http://gameservice.example:50001/BGInvoker/request.client", reqBody);
		if ( respBody != null ) {
			String downUrl = respBody.optString("downurl");
			String returnVersion = respBody.optString("returnversion");
			// optString gives "" for a missing key, so the isEmpty test is what catches an absent
			// URL.
			if ( downUrl == null || downUrl.isEmpty() ) {
				return "";
			}
			URL url = new URL(downUrl);
	        File filePath = new File(savePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			// savePath is concatenated directly, so it must end with a path separator.
			File fileToSave = new File( savePath + "supportgame.xml" );
			if ( !fileToSave.exists() ) {
				try {
					fileToSave.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				// The file mode is set through an external chmod process, and a failure is only
				// printed.
				Runtime.getRuntime().exec(new String[] {"chmod", "644", fileToSave.getAbsolutePath()});
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// start download
			FileOutputStream outputStream = new FileOutputStream(fileToSave);
			int read;
			byte[] buffer = new byte[1024];
			URLConnection ucon = url.openConnection();
			InputStream inputStream = ucon.getInputStream();
			
			// read returns -1 at the end of the stream, and zero-length reads write nothing.
			do {
				read = inputStream.read(buffer);
				if ( read > 0){
					outputStream.write(buffer, 0, read);
				}
			} while(read != -1);
			
			// An IOException raised while copying propagates to the caller through the throws
			// clause and skips this block.
			try {
				outputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return returnVersion;
		} else {
			return "";
		}
	}
}
