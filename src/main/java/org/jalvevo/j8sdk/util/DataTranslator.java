/*
 * Encrypt wraps Base64 text in random padding twice, recording each pad length as one digit;
 * decrypt strips both layers in reverse.
 */
package org.jalvevo.j8sdk.util;

import android.util.Base64;

/*
对字符串进行两层 Base64 加随机填充的编码与解码
*/
public class DataTranslator {

    public static String encrypt(String plainText) {
        // Both layers swap '=' for '|'; decrypt reverses this before decoding.
        String encoded = Base64.encodeToString(plainText.getBytes(), Base64.NO_WRAP).replace('=', '|');

        int padLength = RandomPositiveInt.next(9);
        String padding = RandomString.generate(padLength, encoded);

        // Example: a pad length of 3 gives the padding, then the encoded text, then "3". Decrypt
        // reads that last digit to cut three characters from the front.
        String padded = padding + encoded + padLength;
        String outerEncoded = Base64.encodeToString(padded.getBytes(), Base64.NO_WRAP).replace('=', '|');

        int outerPadLength = RandomPositiveInt.next(9);
        String outerPadding = RandomString.generate(outerPadLength, padded);

        return outerPadLength + outerEncoded + outerPadding;
    }

    public static String decrypt(String cipherText) {
        // Lengths are read as one character, so the round trip needs single-digit lengths.
        int outerPadLength = Character.getNumericValue(cipherText.charAt(0));
        String outerEncoded = cipherText.substring(1, cipherText.length() - outerPadLength);

        byte[] outerData = Base64.decode(outerEncoded.replace('|', '='), Base64.DEFAULT);
        String padded = new String(outerData);

        int padLength = Character.getNumericValue(padded.charAt(padded.length()- 1));
        String encoded = padded.substring(padLength, padded.length() - 1);

        byte[] data = Base64.decode(encoded.replace('|', '='), Base64.DEFAULT);
        return new String(data);
    }
}
