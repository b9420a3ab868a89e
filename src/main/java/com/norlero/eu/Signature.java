/*
 * Signs a parameter map: the values are joined in ascending key order, a fixed key string is
 * appended, and the text is hashed to lowercase hex MD5.
 */
package com.norlero.eu;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class Signature {
	private static String getMD5String(byte[] data) {
		StringBuffer res = new StringBuffer("");
		for (int i = 0; i < data.length; i++) {
			// Each byte gives two hex digits. Negative bytes are shifted into 0..255, and values
			// below 16 get a leading zero, so -1 gives "ff" and 10 gives "0a".
			int c = data[i];
			if (c < 0) {
				c += 256;
			}
			if (c < 16) {
				res.append("0");
			}
			res.append(Integer.toHexString(c));
		}
		return res.toString();
	}

    private static String md5(String str){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("utf-8"));
            byte[] data = md.digest();
            return getMD5String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure gives an empty string, which is then signed as is.
        return "";
    }

    public static String singnature(Map<String, Object> params) {
        Object[] keyArray = params.keySet().toArray();
        Arrays.sort(keyArray);
        String signString = "";
        for (int i = 0; i < keyArray.length; i++) {
            // Keys sort in String natural order, and values are appended by string conversion. For
            // example, {b:2, a:"x"} signs "x2" followed by the key.
            signString += params.get(keyArray[i]);
        }
        signString += "YOUR_SIGN_KEY";
        String sign = md5(signString).toLowerCase();
        return sign;
    }
}
