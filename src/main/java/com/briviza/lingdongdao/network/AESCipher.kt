package com.briviza.lingdongdao.network

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The server's reply content: Base64 of AES/CBC/PKCS5Padding over UTF-8 JSON.
 */
object AESCipher {

    private val KEY = "ldd-island-key16".toByteArray(Charsets.US_ASCII)
    private val IV = "ldd-island-iv-16".toByteArray(Charsets.US_ASCII)

    /**
     * Throws on content that is not valid Base64 or not a valid cipher text.
     */
    @JvmStatic
    fun aesDecryptString(content: String): String? {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY, "AES"), IvParameterSpec(IV))
        return String(cipher.doFinal(Base64.getDecoder().decode(content)), Charsets.UTF_8)
    }
}
