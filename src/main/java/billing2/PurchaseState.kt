package billing2

/**
 * Sealed, so a when over these states can cover every case without an else branch.
 */
sealed class PurchaseState {

    /**
     * Holds the response code and the purchases we got back after we tried to purchase an item.
     */
    data class PurchaseResult(
        val responseCode: Int,
        val purchases: List<com.android.billingclient.api.Purchase>?
    ) : PurchaseState()

    /**
     *  Holds purchase details and the purchases we got back after a successful purchase.
     */
    data class PurchaseSuccess(
        val purchaseDetails: Pair<*, *>,
        val purchases: List<com.android.billingclient.api.Purchase>
    ) : PurchaseState()

    /**
     * Holds the error we got back after we tried to purchase an item.
     */
    data class PurchaseError(val error: Throwable) : PurchaseState()

}
