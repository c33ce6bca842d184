// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric lacks: a KeyStore and
// an AES KeyGenerator (given a KeyGenParameterSpec) that keep the keys in memory for the process.
package com.veldevex.bullhorn.example

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Holds one process-wide key map that every DeviceKeyStoreSpi and DeviceAesKeyGenerator instance
 * reads and writes.
 */
object DeviceKeyStore {
    /**
     * Because the map is shared, a key that DeviceAesKeyGenerator makes under an alias is seen by
     * any KeyStore obtained later, and it stays until deleted or the process ends.
     */
    internal val keys = ConcurrentHashMap<String, Key>()

    /** Installs the provider once per JVM. */
    @Synchronized
    fun install() {
        // Looking the name up first keeps a second call from registering another provider, and
        // @Synchronized keeps two threads from both seeing null and both adding it.
        if (Security.getProvider(NAME) == null) Security.addProvider(DeviceKeyStoreProvider())
    }

    const val NAME = "AndroidKeyStore"
}

class DeviceKeyStoreProvider : Provider(DeviceKeyStore.NAME, "1.0", "in-memory AndroidKeyStore for Robolectric") {
    init {
        // KeyStore.getInstance with this name then resolves to DeviceKeyStoreSpi, which the
        // security framework creates from the class name through its no-argument constructor.
        put("KeyStore.${DeviceKeyStore.NAME}", DeviceKeyStoreSpi::class.java.name)
        // KeyGenerator.getInstance("AES", NAME) resolves to DeviceAesKeyGenerator.
        put("KeyGenerator.AES", DeviceAesKeyGenerator::class.java.name)
    }
}

class DeviceKeyStoreSpi : KeyStoreSpi() {
    /**
     * A getter, so every call reaches the one shared map and no instance keeps its own copy.
     */
    private val keys get() = DeviceKeyStore.keys

    /**
     * The password is ignored, and an unknown alias gives null.
     */
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    /**
     * No date is stored, so a present alias reports the time of the call.
     */
    override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
    /**
     * The password and chain are ignored, and an existing alias gets its key replaced.
     */
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
    override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
    /**
     * The keys are copied into a list, so later changes to the map don't affect the enumeration.
     */
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
    override fun engineSize(): Int = keys.size
    override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    /**
     * Nothing is written or read, so the required load(null) call succeeds and the contents stay
     * the shared map.
     */
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
}

class DeviceAesKeyGenerator : KeyGeneratorSpi() {
    /**
     * Set by engineInit with parameters and read by engineGenerateKey, so generating before that
     * init fails.
     */
    private var spec: KeyGenParameterSpec? = null

    override fun engineInit(random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
    override fun engineInit(keysize: Int, random: SecureRandom?) = throw IllegalStateException("a KeyGenParameterSpec is needed")
    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        // A null spec or any other spec type is rejected.
        spec = params as? KeyGenParameterSpec ?: throw IllegalArgumentException("a KeyGenParameterSpec is needed")
    }

    override fun engineGenerateKey(): SecretKey {
        val alias = spec?.keystoreAlias ?: throw IllegalStateException("not initialized")
        // A keySize of 128 is kept, while a keySize of 0 or below becomes 256.
        val size = spec?.keySize?.takeIf { it > 0 } ?: 256
        // Naming SunJCE keeps this lookup from resolving back to this provider's own AES entry.
        val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey()
        // Storing the key under the spec's alias lets the KeyStore find it, and an earlier key
        // with the same alias is replaced.
        DeviceKeyStore.keys[alias] = key
        return key
    }
}
