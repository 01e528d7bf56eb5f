/*
 * Frames strings for the wire: compressString encodes a string as UTF-8, deflates it with zlib and
 * puts a type byte of 1 in front. decompressToString reads that first byte: when it is 1 the
 * remaining bytes are inflated, and otherwise they are taken as plain UTF-8 text. The private
 * helpers inflateBytes and toUtf8String print errors instead of throwing. inflateBytes returns
 * null on a format error and toUtf8String returns "" on a decoding failure, so a corrupt input
 * decodes to an empty string.
 */
package com.calvanex.commonlibrary.model;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class Compressor {

	public static String decompressToString(byte[] data)
	{
	   //解压方法  
			if(data[0]==1){
				// size leaves out the type byte because inflateBytes starts reading at offset 1.
				// If inflation fails it yields null, and toUtf8String catches the resulting
				// exception and returns "".
				byte[] unzipData=inflateBytes(data,data.length-1);//解压缩  
				return toUtf8String(unzipData);
			}else{
				byte[] unzipData= new byte[data.length-1];
				System.arraycopy(data, 1, unzipData, 0, data.length-1);
				return toUtf8String(unzipData);
			}
	}
	
	 public static byte[] compressString(String str_input)
		{
			// These default-charset bytes are used only if the UTF-8 encoding below throws.
			byte[] bstr_input=str_input.getBytes();
			try{
			bstr_input=str_input.getBytes("UTF-8");
			}catch(Exception ex){
				System.out.println(ex);
			}
		    Deflater compresser = new Deflater();
		    compresser.setInput(bstr_input);//压缩相关语句  
		    // deflate can grow short or incompressible input: 5 bytes a stored 16 KB block, 6 of zlib framing
		    byte[] output = new byte[bstr_input.length + bstr_input.length / 1000 + 64];  
		    compresser.finish();  
		    // deflate returns the number of bytes it wrote into output, and only that many are
		    // copied below.
		    int length=compresser.deflate(output);  
		    compresser.end();
		    //再增加一个“类型字节”,作为解析地址的标识  
		    byte[] compressed=new byte[length+1];  
		    // Copying to offset 1 keeps slot 0 free for the type byte, so 20 deflated bytes become
		    // a 21-byte array that starts with 1.
		    System.arraycopy(output, 0, compressed, 1, length);  
		    compressed[0]=1;  
		    return compressed;
		}
	
	
	 /**  
	     * 解压缩  
	     * @param data :源数据，第一个字节为类型字节  
	     * @param size:类型字节之后的压缩数据长度  
	     * @return 解压后的数据，出错时为null  
	     */   
		private  final static byte[] inflateBytes(byte[] data, int size){
			  Inflater decompressor = new Inflater();
				int inOffset = 1;
					  decompressor.setInput(data, inOffset, size);
						
						// Inflation runs in 1024-byte chunks until inflate returns 0, which
						// happens once the stream is finished or needs more input.
						byte[] buf = new byte[1024];
				       byte result[]=null;
				    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
				       
				        try {
				                int i = decompressor.inflate(buf);
				                
				                while (i > 0) {  
				                    bos.write(buf, 0, i);
				                    i = decompressor.inflate(buf);
				                }  
				                // result is assigned only after a clean loop, so a
				                // DataFormatException leaves it null.
				                result = bos.toByteArray();
				        } catch (DataFormatException e) {  
				        	System.out.println(e);  
				        }  finally{
				        	try{
				        		decompressor.end();
				        	}catch(Exception ex){
				        		System.out.println(ex);  
				        	}
				        	try{
				        		bos.close();
				        	}catch(Exception ex){
				        		System.out.println(ex);  
				        	}
				        	
				        }
				        return result;   
		   }  
		
		/**
		 * A null array also ends in the catch branch, so the caller gets "" rather than an
		 * exception.
		 */
		private  final static String toUtf8String(byte[] data){
			String text=null;
			try{
				text=new String(data,"UTF-8");
			}catch(Exception ex){
				System.out.println(ex);
				text="";
			}
			return text;
		}  
}
