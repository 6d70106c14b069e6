/*
 * Packs a string by running its default-charset bytes through GZipUtils.compressGZIP and then
 * Base64, and unpacks by reversing both steps. A main method tries a regex replacement on a sample
 * XML element.
 */
package melnotro.ms.client.common;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class StringEncoder {
    
    public static String zip(String data) throws IOException {
        byte[] bytes = data.getBytes();
        bytes = GZipUtils.compressGZIP(bytes);
        bytes = Base64.encodeBase64(bytes);
        return new String(bytes);
    }
    
    /**
     * Expects text made by zip. Both directions use the platform default charset, so packer and
     * unpacker must share it.
     */
    public static String unZip(String zip) throws IOException, ClassNotFoundException{
        byte[] bytes = zip.getBytes();
        bytes = Base64.decodeBase64(bytes);
        bytes = GZipUtils.uncompressGZIP(bytes);
        return new String(bytes);
    }
    
    public static void main(String[] argvs){
    	String message ="<osPassword>abc</osPassword>";
        Pattern passwordPattern = Pattern.compile("<osPassword>\\w+</osPassword>"); 
        
        if (message == null || message.isEmpty()) {
        	return; 
        }
        Matcher matcher = passwordPattern.matcher(message);
		if (matcher.find()) {
			System.out.println("ok");
			// replaceAll replaces the whole match, tags included, so this prints 123456 alone.
			message = matcher.replaceAll("123456");
		}
		System.out.println(message);
    	
    }
    
}
