/*
 * Lets tests act as the store: purchase builds a purchase whose JSON is signed with the test key
 * pair, and hold puts it into BillingClient's static purchases map. The store and
 * setSetupResponseCode functions reach the rest of that static state. install must run before the
 * app verifies any purchase, and uninstall after the test. Besides removing the provider,
 * uninstall resets that state and clears the subscription and the lifetime purchase, so the next
 * test starts with no licence.
 */
package app.billing

import android.util.Base64
import app.App
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.Security
import java.security.Signature
import java.security.SignatureSpi
import org.json.JSONObject
import yo.lib.mp.model.YoModel

/**
 * The store's side for tests: it signs purchases and puts them in the billing stand-in. The store's
 * private key can't be had, so a security provider, installed for the test only, checks SHA1withRSA
 * signatures with this test key pair instead of the app's public key.
 */
object TestStore {
    private const val PROVIDER = "TestStore"
    /**
     * Made once, when the object first loads; purchase signs with its private half and
     * TestKeySignature verifies with its public half.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()

    /**
     * Forwards every step to the JDK's SHA1withRSA, except that verifying always uses the test
     * public key, whatever key the caller passes.
     */
    class TestKeySignature : SignatureSpi() {
        // Named with its provider so the lookup skips TestStore's own provider, which sits first
        // and would otherwise return this class again.
        private val real = Signature.getInstance("SHA1withRSA", "SunRsaSign")
        override fun engineInitVerify(publicKey: PublicKey) = real.initVerify(keys.public)
        override fun engineInitSign(privateKey: PrivateKey) = real.initSign(privateKey)
        override fun engineUpdate(b: Byte) = real.update(b)
        override fun engineUpdate(b: ByteArray, off: Int, len: Int) = real.update(b, off, len)
        override fun engineSign(): ByteArray = real.sign()
        override fun engineVerify(sigBytes: ByteArray) = real.verify(sigBytes)
        // Parameters are not supported: setting one does nothing, and getting one gives null.
        @Deprecated("") override fun engineSetParameter(param: String, value: Any) {}
        @Deprecated("") override fun engineGetParameter(param: String): Any? = null
    }

    fun install() {
        // Position 1 puts it ahead of every other provider, so a SHA1withRSA lookup without a
        // provider name gets TestKeySignature; if a provider of this name is already installed,
        // insertProviderAt leaves the list as it is.
        Security.insertProviderAt(object : Provider(PROVIDER, "1", "test store key") {
            init {
                putService(object : Service(this, "Signature", "SHA1withRSA", TestKeySignature::class.java.name, null, null) {
                    // Builds the engine directly instead of by reflection on the class name.
                    override fun newInstance(constructorParameter: Any?): Any = TestKeySignature()
                })
            }
        }, 1)
    }

    /** The billing stand-in's private store state: only tests reach it, by reflection. */
    private fun field(name: String) = BillingClient::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Reads a static field; the cast is not checked, so a wrong T fails only where the value is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> store(name: String): T = field(name).get(null) as T

    fun setSetupResponseCode(code: Int) = field("setupResponseCode").setInt(null, code)

    /**
     * Returns to a successful setup and an empty store, with nothing acknowledged or launched.
     */
    fun reset() {
        setSetupResponseCode(BillingClient.BillingResponseCode.OK)
        store<MutableMap<String, MutableList<Purchase>>>("purchases").clear()
        store<MutableList<String>>("acknowledgedTokens").clear()
        store<MutableList<String>>("launchedSkus").clear()
    }

    fun uninstall() {
        // Removed first, so from here on signatures are checked by the regular providers again.
        Security.removeProvider(PROVIDER)
        reset()
        App.instance.subscriptionManager.billingModel.setSubscription(null)
        YoModel.licenseManager.isLifetimePurchased = false
    }

    /** A purchase of sku as the store reports it; state 0 is purchased, 4 pending. */
    fun purchase(sku: String, state: Int = 0, autoRenewing: Boolean = true, acknowledged: Boolean = true, signed: Boolean = true): Purchase {
        // The order id and the token come from the sku and the state only, so two purchases with
        // the same sku and state share them.
        val json = JSONObject().put("orderId", "GPA.$sku.$state").put("productId", sku).put("purchaseTime", 1000L)
            .put("purchaseState", state).put("purchaseToken", "token-$sku-$state").put("autoRenewing", autoRenewing)
            .put("acknowledged", acknowledged).toString()
        val signer = Signature.getInstance("SHA1withRSA", "SunRsaSign")
        signer.initSign(keys.private)
        // Signs exactly the JSON text that Purchase receives, since the check verifies that same
        // text.
        signer.update(json.toByteArray())
        // An unsigned purchase gets a string that is not a signature of the JSON, so its check
        // fails.
        val signature = if (signed) Base64.encodeToString(signer.sign(), Base64.NO_WRAP) else "bad"
        return Purchase(json, signature)
    }

    fun hold(vararg purchases: Purchase, type: String = BillingClient.SkuType.SUBS) {
        // Adds to the list kept for the type and creates that list on first use; purchases held
        // earlier stay.
        store<MutableMap<String, MutableList<Purchase>>>("purchases").getOrPut(type) { ArrayList() }.addAll(purchases)
    }
}
