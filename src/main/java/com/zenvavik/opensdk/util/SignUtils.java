/*
 * Computes the request signature as a single static function of the parameter map and the secret.
 * Two maps with equal entries give the same result whatever their iteration order.
 */
package com.zenvavik.opensdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 of secret + (every param but "sign", sorted by name, as name+value) + secret, upper-case hex.
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder query = new StringBuilder(secret);
        // Copying into a TreeMap sorts the keys in natural String order. A null key would make
        // this copy throw a NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // Null values are skipped as if absent. For example {b=2, a=1, sign=x} with secret s
            // hashes the text "sa1b2s".
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
                query.append(entry.getKey()).append(entry.getValue());
            }
        }
        query.append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(query.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask b & 0xff turns the signed byte into 0..255, so %02X gives exactly two
                // digits; for example, byte -1 becomes FF. The 16 MD5 bytes give 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so this checked exception is rethrown unchecked to
            // keep it off the method signature.
            throw new IllegalStateException(e);
        }
    }
}
