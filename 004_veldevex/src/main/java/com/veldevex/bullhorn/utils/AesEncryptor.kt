/*
 * Encrypts and decrypts strings with an AES-GCM key held in the Android keystore under the given
 * alias. The key is created on first use of secretKey and reused afterwards, so instances sharing
 * an alias share the key. encrypt emits Base64 of the IV followed by the ciphertext and tag, and
 * decrypt splits that same layout apart, so it accepts only encrypt's output.
 */
package com.veldevex.bullhorn.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class AesEncryptor(
        private val keyAlias: String
) {
    private val secretKey: SecretKey by lazy {
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        // A key is generated only when the alias is missing, so an existing key is never replaced.
        if (!ks.containsAlias(keyAlias)) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val keyGenSpec = KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()

            keyGenerator.init(keyGenSpec)
            keyGenerator.generateKey()
        }

        ks.getKey(keyAlias, null) as SecretKey
    }

    fun encrypt(plaintext: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, secretKey)
        }

        // The cipher picks a fresh IV at init, and decrypt needs it, so it is stored with the
        // ciphertext.
        val iv = cipher.iv
        val newText = plaintext.toByteArray().let(cipher::doFinal)

        // Layout is the 12-byte IV, then the ciphertext with the 16-byte tag that doFinal appends;
        // a 5-byte plaintext gives 12 + 5 + 16 = 33 bytes before Base64.
        return Base64.getEncoder().encodeToString(iv + newText)
    }

    fun decrypt(encoded: String): String {
        val decoded = Base64.getDecoder().decode(encoded)
        // Input shorter than GCM_IV_LENGTH makes copyOfRange throw, and a wrong key or altered
        // bytes make doFinal throw.
        val iv = decoded.copyOfRange(0, GCM_IV_LENGTH)
        val text = decoded.copyOfRange(GCM_IV_LENGTH, decoded.size)
        val plaintext = Cipher.getInstance("AES/GCM/NoPadding").run {
            init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(GCM_TAG_LENGTH, iv))
            doFinal(text)
        }
        return String(plaintext)
    }

    companion object {
        private const val GCM_IV_LENGTH = 12
        /**
         * The length is in bits, as GCMParameterSpec expects: 128 bits is 16 bytes.
         */
        private const val GCM_TAG_LENGTH = 128
    }
}
