/*
 * The server's side of the app's request signing (httpsecure.HttpSecureInterceptor): verifies the
 * SHA256withRSA signature of a request with the public half of the app's pair, and signs the reply
 * with the server's private key, for the environment whose app key made the request's signature.
 * Keys: standin/keys.json (counterparts of HttpSecure.key1..key4).
 */
package com.priberix.wms.standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class Signer {

    static final String ALGORITHM = "SHA256withRSA";
    /** The environment used for a reply to a request that no key verifies. */
    static final String DEFAULT_ENV = "official";

    private final Map<String, PublicKey> appKeys = new LinkedHashMap<>();
    private final Map<String, PrivateKey> serverKeys = new LinkedHashMap<>();

    Signer(String resource) {
        JSONObject keys = JSON.parseObject(DataStore.readResource(resource));
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            for (String env : new String[]{"official", "test"}) {
                JSONObject pair = keys.getJSONObject(env);
                appKeys.put(env, factory.generatePublic(new X509EncodedKeySpec(
                        Base64.getDecoder().decode(pair.getString("appPublicKey")))));
                serverKeys.put(env, factory.generatePrivate(new PKCS8EncodedKeySpec(
                        Base64.getDecoder().decode(pair.getString("serverPrivateKey")))));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("bad stand-in keys", e);
        }
    }

    /**
     * The environment whose app key verifies the request's signature over method, path (with
     * query), interfaceCode, signTime and body; null when none does or the headers are missing.
     */
    String verify(String method, String pathAndQuery, String interfaceCode, String signTime, byte[] body, String sign) {
        if (signTime == null || signTime.isEmpty() || sign == null || sign.isEmpty()) {
            return null;
        }
        byte[] head = (method + "\n" + pathAndQuery + "\n" + (interfaceCode == null ? "" : interfaceCode)
                + "\n" + signTime + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] signature;
        try {
            signature = Base64.getDecoder().decode(sign);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (Map.Entry<String, PublicKey> entry : appKeys.entrySet()) {
            try {
                Signature verifier = Signature.getInstance(ALGORITHM);
                verifier.initVerify(entry.getValue());
                verifier.update(head);
                verifier.update(body);
                if (verifier.verify(signature)) {
                    return entry.getKey();
                }
            } catch (GeneralSecurityException e) {
                // not this environment's key
            }
        }
        return null;
    }

    /** The reply's signature over signTime and the reply body, with the environment's server key. */
    String sign(String env, String signTime, byte[] body) {
        try {
            Signature signer = Signature.getInstance(ALGORITHM);
            signer.initSign(serverKeys.get(env == null ? DEFAULT_ENV : env));
            signer.update(((signTime == null ? "" : signTime) + "\n").getBytes(StandardCharsets.UTF_8));
            signer.update(body);
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
