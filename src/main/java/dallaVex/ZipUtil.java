/*
 * Compresses and decompresses data with GZIP entirely in memory, either as byte arrays or as
 * strings. The string forms carry the compressed bytes as ISO-8859-1 text, so uncompress(String)
 * can rebuild the exact bytes that compress(String) produced. Null or empty input is returned
 * unchanged by every method.
 */
package dallaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil { 
	  
    public static String compress(String str) throws IOException { 
        if (str == null || str.length() == 0) { 
            return str; 
        } 
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        GZIPOutputStream gzip = new GZIPOutputStream(out); 
        gzip.write(str.getBytes()); 
        // Closing finishes the GZIP stream and writes its trailer, so the output is only complete
        // after this call.
        gzip.close(); 
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so no compressed byte is
        // lost in the string.
        return out.toString("ISO-8859-1"); 
    } 
  
    public static byte[] compress(byte[] data) throws IOException { 
        if (data == null || data.length == 0) { 
            return data; 
        } 
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        GZIPOutputStream gzip = new GZIPOutputStream(out); 
        gzip.write(data); 
        gzip.close(); 
        return out.toByteArray(); 
    } 
  
    public static void main(String[] args) throws IOException { 
        String s = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
         
        // Round trip of a 34-character string: the second printed line should match s.
        String str = ZipUtil.compress(s); 
        System.out.println(str); 
        String str1 = ZipUtil.uncompress(str); 
        System.out.println(str1); 
    } 
    /** 
    * 功能简述:解压缩 
    * 
    * @param str 解压缩前的字符串 
    * @return 解压缩后的字符串 
    * @throws IOException 
    */ 
    public static String uncompress(String str) throws IOException { 
        if (str == null || str.length() == 0) { 
            return str; 
        } 
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        // Reverses the ISO-8859-1 mapping from compress(String) to recover the original compressed
        // bytes.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1")); 
        GZIPInputStream gunzip = new GZIPInputStream(in); 
        byte[] buffer = new byte[256]; 
        int n; 
        // read returns -1 at end of stream; each pass copies up to 256 decompressed bytes.
        while ((n = gunzip.read(buffer)) >= 0) { 
            out.write(buffer, 0, n); 
        } 
        // toString()使用平台默认编码，也可以显式的指定如toString("GBK") 
        return out.toString(); 
    } 
  
    public static byte[] uncompress(byte[] by) throws IOException { 
        if (by == null || by.length == 0) { 
            return by; 
        } 
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        ByteArrayInputStream in = new ByteArrayInputStream(by); 
        GZIPInputStream gunzip = new GZIPInputStream(in); 
        byte[] buffer = new byte[256]; 
        int n; 
        while ((n = gunzip.read(buffer)) >= 0) { 
            out.write(buffer, 0, n); 
        } 
        return out.toByteArray(); 
    } 
}
