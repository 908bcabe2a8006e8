/*
 * Encrypts strings with DES under a fixed class-level key and returns Base64 text, and decrypts
 * such text back to a string. The constructor builds the key and one Cipher; each method
 * re-initialises that shared cipher in its own mode before use, so encrypt and decrypt calls may
 * alternate in any order. Each result is also stored in the cipherStr field, which the next call
 * overwrites.
 */
package cn.edu.dalviren.common.utils;

import android.util.Base64;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** 
* @Description:加密 
* 这里使用DES加密算法对值进行加密。 
*/  
public class PasswordEncode {  
	private Cipher cipher; 
  	private SecretKey deskey;  
  	private String cipherStr;   
  	private static final String sKey="REPLACE_WITH_DES_KEY";  
    private static PasswordEncode instance = null;  
    /**
     * Creates the shared object lazily; if the constructor throws, the trace is printed, null is
     * returned and a later call tries again.
     */
    public static PasswordEncode getInstance(){  
        if(instance == null){  
            try {  
                instance = new PasswordEncode();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return instance;  
    } 
   /** 
    *  
    * 描述：初始化 DES 密钥和 Cipher 
    */  
   public PasswordEncode() throws Exception { 
     // DESKeySpec uses only the first 8 bytes of the key and throws InvalidKeyException if fewer
     // are given; getBytes uses the platform default charset.
     DESKeySpec desKeySpec = new DESKeySpec(sKey.getBytes()); 
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); 
      deskey = keyFactory.generateSecret(desKeySpec); 
      // Plain "DES" leaves the mode and padding to the provider's default.
      cipher = Cipher.getInstance("DES"); 
   } 
       
     
      /** 
       * 描述：加密 
       * @param str 
       * @return Base64 编码的密文 
       */  
	public String Encrytor(String str) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException   { 
          cipher.init(Cipher.ENCRYPT_MODE, deskey); 
           byte[] src = str.getBytes(); 
          // Base64.DEFAULT wraps lines and ends with a newline, so the returned text contains line
          // breaks.
          cipherStr= Base64.encodeToString(cipher.doFinal(src),Base64.DEFAULT);  
          return cipherStr; 
             
      } 
       

      /** 
       *  
       * 描述：解密 
       */  
	public String Decryptor(String str)  throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException    { 
         cipher.init(Cipher.DECRYPT_MODE, deskey); 
           // Decoding with DEFAULT ignores the line breaks that Encrytor adds, so its output
           // round-trips; malformed Base64 throws IllegalArgumentException.
           byte[] buff =Base64.decode(str, Base64.DEFAULT); 
          byte[] by = cipher.doFinal(buff); 
          cipherStr=new String(by);  
      return cipherStr; 
      } 
}
