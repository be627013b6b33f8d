/*
 * Builds request signatures from a parameter map: keys are sorted, joined as key=value pairs with
 * "&", and the string is URL-encoded through FYURLUtils. sign and signV2 then append "&" and the
 * app secret and pass the result through FYMD5Utils.md5. rsaSign instead passes the encoded string
 * through FYMD5Utils.md5 and hands its UTF-8 bytes with the private key to FYRSAUtils.sign. A null
 * or empty map makes every method return "".
 */
package com.brivania.core.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FYSignUtils {

    public static String rsaSign(Map<String, String> paramsMap, String privateKey) {
        //签名结果
        String signString = "";
        if (paramsMap == null || paramsMap.isEmpty()) {
            return signString;
        }

        List<String> keys = new ArrayList<String>();
        for (String key : paramsMap.keySet()) {
            keys.add(key);
        }
        // Sorting makes the result independent of the map's iteration order; keys compare in
        // String natural order, so "B" sorts before "a".
        Collections.sort(keys);

        //按键顺序拼接参数
        StringBuilder signSource = new StringBuilder();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Values skip clearNull here; a null value is appended by StringBuilder as the text
            // "null".
            String value = paramsMap.get(key);
            signSource.append(key);
            signSource.append("=");
            signSource.append(value);
            if (iterator.hasNext()) {
                signSource.append("&");
            }
        }
        //MD5
        String signSourceStr = FYURLUtils.urlEncode(signSource.toString());
        FYLog.d(signSourceStr);
        signSourceStr = FYMD5Utils.md5(signSourceStr);
        FYLog.d(signSourceStr);
        //sign
        try {
            // A failure in FYRSAUtils.sign is printed and swallowed, so the method returns ""
            // instead of throwing.
            signString = FYRSAUtils.sign(signSourceStr.getBytes("UTF-8"), privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signString;
    }


    public static String sign(Map<String, String> paramsMap, String appSecret) {
        //签名结果
        String signString = "";
        if (paramsMap == null || paramsMap.isEmpty()) {
            return signString;
        }

        List<String> keys = new ArrayList<String>();
        for (String key : paramsMap.keySet()) {
            keys.add(key);
        }
        Collections.sort(keys);

        //按键顺序拼接参数
        StringBuilder signSource = new StringBuilder();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = FYStringUtils.clearNull(paramsMap.get(key));
            signSource.append(key);
            signSource.append("=");
            signSource.append(value);
            if (iterator.hasNext()) {
                signSource.append("&");
            }
        }
        //MD5
        String signSourceStr = FYURLUtils.urlEncode(signSource.toString());
        // Example: {b=2, a=1} with secret s gives source "a=1&b=2", which is URL-encoded before
        // "&s" is appended, and that whole string goes to FYMD5Utils.md5; the secret itself is
        // never URL-encoded.
        signSourceStr += "&" + appSecret;
        signString = FYMD5Utils.md5(signSourceStr);
        return signString;
    }

    public static String signV2(Map<String, String> paramsMap, String appSecret) {
        //签名结果
        String signString = "";
        if (paramsMap == null || paramsMap.isEmpty()) {
            return signString;
        }

        List<String> keys = new ArrayList<String>();
        for (String key : paramsMap.keySet()) {
            keys.add(key);
        }
        Collections.sort(keys);
        //按键顺序拼接参数
        StringBuilder signSource = new StringBuilder();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Unlike sign, the value goes through String.valueOf first, so a null map value
            // reaches clearNull as the text "null" rather than as null.
            String value = FYStringUtils.clearNull(String.valueOf(paramsMap.get(key)));
            signSource.append(key);
            signSource.append("=");
            signSource.append(value);
            if (iterator.hasNext()) {
                signSource.append("&");
            }
        }
        //MD5
        String signSourceStr = FYURLUtils.urlEncode(signSource.toString());
        signSourceStr += "&" + appSecret;
        signString = FYMD5Utils.md5(signSourceStr);
        return signString;
    }
}
