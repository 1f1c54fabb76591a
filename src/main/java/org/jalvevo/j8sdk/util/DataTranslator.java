package org.jalvevo.j8sdk.util;

import android.util.Base64;

/*
对字符串进行两层 Base64 加随机填充的编码与解码
*/
public class DataTranslator {

    public static String encrypt(String plainText) {
        String base64_str = Base64.encodeToString(plainText.getBytes(), Base64.NO_WRAP).replace('=', '|');

        int n = RandomPositiveInt.next(9);
        String str_n = RandomString.generate(n, base64_str);

        String encrypt_str = str_n + base64_str + n;
        String base64_str1 = Base64.encodeToString(encrypt_str.getBytes(), Base64.NO_WRAP).replace('=', '|');

        int n1 = RandomPositiveInt.next(9);
        String str_n1 = RandomString.generate(n1, encrypt_str);

        return n1 + base64_str1 + str_n1;
    }

    public static String decrypt(String cipherText) {
        int n = Character.getNumericValue(cipherText.charAt(0));
        String base64_str = cipherText.substring(1, cipherText.length() - n);

        byte[] data = Base64.decode(base64_str.replace('|', '='), Base64.DEFAULT);
        String str1 = new String(data);

        int n1 = Character.getNumericValue(str1.charAt(str1.length()- 1));
        String base64_str1 = str1.substring(n1, str1.length() - 1);

        byte[] data1 = Base64.decode(base64_str1.replace('|', '='), Base64.DEFAULT);
        return new String(data1);
    }
}
