/*
 * Stand-in for Google Play Billing's client (a store service), with only the members the SDK calls.
 * Its store lists every product it is asked for, named by its id, and answers unpaid: a purchase
 * flow ends as cancelled by the player. While `paid` is set (only tests set it), a purchase
 * completes and stays owned until it is consumed.
 * `paid` is private and nothing here sets it.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String) {
    /**
     * The title is the sku itself, unlike Play Billing, which gives the store listing's title.
     */
    val title: String get() = sku
}

class ProductDetails(val productId: String, val productType: String) {
    val name: String get() = productId
}

class AccountIdentifiers(val obfuscatedProfileId: String?)

class Purchase(val products: List<String>, val orderId: String, val purchaseToken: String, val accountIdentifiers: AccountIdentifiers?)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, list: List<SkuDetails>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, list: List<Purchase>)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}

class SkuDetailsParams(val skusList: List<String>) {
    class Builder {
        private var skus: List<String> = emptyList()
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        /**
         * Ignores the type, unlike Play Billing, where it sets the product type that the query
         * uses.
         */
        fun setType(type: String) = this
        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    class Product(val productId: String, val productType: String) {
        class Builder {
            private var id = ""
            private var type = BillingClient.ProductType.INAPP
            fun setProductId(id: String) = apply { this.id = id }
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Product(id, type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var products: List<Product> = emptyList()
        fun setProductList(products: List<Product>) = apply { this.products = products }
        fun build() = QueryProductDetailsParams(products)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val productDetails: ProductDetails, val obfuscatedProfileId: String?) {
    class ProductDetailsParams(val productDetails: ProductDetails) {
        class Builder {
            private var details: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { this.details = details }
            fun build() = ProductDetailsParams(details!!)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var params: List<ProductDetailsParams> = emptyList()
        private var profileId: String? = null
        fun setProductDetailsParamsList(params: List<ProductDetailsParams>) = apply { this.params = params }
        fun setObfuscatedProfileId(id: String) = apply { profileId = id }
        fun build() = BillingFlowParams(params.first().productDetails, profileId)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class QueryPurchasesParams(val productType: String) {
    class Builder {
        private var type = BillingClient.ProductType.INAPP
        fun setProductType(type: String) = apply { this.type = type }
        fun build() = QueryPurchasesParams(type)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener!!)
    }

    private val ok = BillingResult(BillingResponseCode.OK)

    /**
     * Reports OK at once on the calling thread, unlike Play Billing, which connects to the Play
     * service and calls back later.
     */
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)

    fun endConnection() {}

    /**
     * Answers at once with details for every requested id, unlike Play Billing, which asks the
     * store and returns only products it knows.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(ok, params.skusList.map { SkuDetails(it) })

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
        listener.onProductDetailsResponse(ok, params.productList.map { ProductDetails(it.productId, it.productType) })

    /**
     * Shows no screen, unlike Play Billing, which opens the store's purchase UI; here the listener
     * is called before this returns.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!paid) {
            listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid"), null)
            return ok
        }
        val purchase = Purchase(listOf(params.productDetails.productId), "GPA." + UUID.randomUUID(),
            UUID.randomUUID().toString(), AccountIdentifiers(params.obfuscatedProfileId))
        synchronized(owned) { owned.add(purchase to params.productDetails.productType) }
        listener.onPurchasesUpdated(ok, listOf(purchase))
        return ok
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
        listener.onQueryPurchasesResponse(ok, synchronized(owned) { owned.filter { it.second == params.productType }.map { it.first } })

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = synchronized(owned) { owned.removeIf { it.first.purchaseToken == params.purchaseToken } }
        listener.onConsumeResponse(BillingResult(if (removed) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
    }

    companion object {
        /** Whether the player pays in the purchase flow: never here; only a test's own code changes it. */
        private var paid = false

        private val owned = mutableListOf<Pair<Purchase, String>>()

        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}
