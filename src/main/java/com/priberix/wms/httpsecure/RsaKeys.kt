/*
 * Holds two RSA private keys and two RSA public keys, each Base64-decoded from a string in
 * HttpSecure and built lazily on first access rather than at load time.
 */
package com.priberix.wms.httpsecure

import android.util.Base64
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

object RsaKeys {
    // 解码私钥
    val privateKey1: PrivateKey by lazy {
        // Private key bytes must be PKCS#8 encoded; a malformed string makes the first access to
        // this property throw.
        val keyBytes = decodeBase64(HttpSecure.key1)
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(keyBytes))
    }

    // 解码私钥
    val privateKey2: PrivateKey by lazy {
        val keyBytes = decodeBase64(HttpSecure.key2)
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(keyBytes))
    }

    // 解码公钥
    val publicKey1: PublicKey by lazy {
        val keyBytes = decodeBase64(HttpSecure.key3)
        // Public key bytes must be X.509 SubjectPublicKeyInfo encoded.
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    // 解码公钥
    val publicKey2: PublicKey by lazy {
        val keyBytes = decodeBase64(HttpSecure.key4)
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
    }

    /**
     * Without the URL_SAFE flag, the strings must use the standard Base64 alphabet.
     */
    private fun decodeBase64(src: String): ByteArray = Base64.decode(
        src,
        Base64.NO_WRAP
    )

}
