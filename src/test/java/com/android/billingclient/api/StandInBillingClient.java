// Test double for the Play Store app behind Play Billing (the billing library itself is the served artifact; the store
// app it binds to is absent under Robolectric). It answers as a store where nothing has been paid: connected at once,
// the products it was given, no purchases, and every purchase flow ends unpaid (BILLING_UNAVAILABLE).
// A subscription it has sold already is not sold again (ITEM_ALREADY_OWNED).
// Only a test can make a purchase go through, with setPaid(productId).
// Lives in the library's package because ProductDetails can only be built there (from its JSON).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Products enter the catalogue through addSubscription, and purchases enter the owned list through
 * launchBillingFlow. The query methods hand out copies of both lists, whatever params they get.
 * Every answer comes back synchronously on the calling thread.
 */
public class StandInBillingClient extends BillingClient {
    /**
     * Hears the outcome of every purchase flow, paid or not, before launchBillingFlow returns the
     * same code.
     */
    private final PurchasesUpdatedListener listener;
    /**
     * Filled only by addSubscription, with no de-duplication. The same id added twice is listed
     * twice.
     */
    private final List<ProductDetails> catalogue = new ArrayList<>();
    /**
     * Only grows: acknowledging or consuming a purchase leaves this list unchanged.
     */
    private final List<Purchase> owned = new ArrayList<>();
    /**
     * Set by startConnection and cleared by endConnection; only getConnectionState and isReady
     * read it.
     */
    private boolean connected;
    /**
     * Null means unpaid. Otherwise it is the product every later paid flow buys, whatever the
     * flow's params name.
     */
    private String paidProductId;
    // Counted across all stores in the JVM, so order ids and purchase tokens stay unique for the one local backend.
    private static final java.util.concurrent.atomic.AtomicInteger ORDERS = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * The listener passed here receives each purchase result.
     */
    public StandInBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Same shape as the app's client factory: (context, listener) -> client. */
    public static StandInBillingClient create(Context context, PurchasesUpdatedListener listener) {
        // The store needs nothing from the context; the listener alone is kept.
        return new StandInBillingClient(listener);
    }

    /** Offers a monthly subscription with one pricing phase, e.g. ("x.monthly", "Premium", 99_000_000, "SEK", "P1M"). */
    public ProductDetails addSubscription(String productId, String title, long priceMicros, String currency,
                                          String billingPeriod) throws JSONException {
        // Integer division drops the fraction. 99_000_000 micros in SEK gives "99 SEK", and
        // 1_990_000 gives "1 SEK".
        JSONObject phase = new JSONObject()
                .put("formattedPrice", (priceMicros / 1_000_000) + " " + currency)
                .put("priceAmountMicros", priceMicros)
                .put("priceCurrencyCode", currency)
                .put("billingPeriod", billingPeriod)
                .put("recurrenceMode", 1)
                .put("billingCycleCount", 0);
        // A single base plan "base", with its offer token built from the id: "x.monthly" gets
        // "offer-x.monthly".
        JSONObject offer = new JSONObject()
                .put("basePlanId", "base")
                .put("offerIdToken", "offer-" + productId)
                .put("pricingPhases", new JSONArray().put(phase))
                .put("offerTags", new JSONArray());
        // The title doubles as name and description. The detail token is built from the id, as in
        // "token-x.monthly".
        JSONObject json = new JSONObject()
                .put("productId", productId)
                .put("type", ProductType.SUBS)
                .put("title", title)
                .put("name", title)
                .put("description", title)
                .put("skuDetailsToken", "token-" + productId)
                .put("subscriptionOfferDetails", new JSONArray().put(offer));
        // A JSONException from building or parsing the JSON reaches the caller of addSubscription,
        // and then nothing is added.
        ProductDetails details = new ProductDetails(json.toString());
        catalogue.add(details);
        return details;
    }

    /** From now on a purchase flow is paid and buys [productId]; null makes the store unpaid again. */
    public void setPaid(String productId) {
        // Stays set across flows. After setPaid("x.monthly"), the first flow buys it and the
        // second gets ITEM_ALREADY_OWNED.
        paidProductId = productId;
    }

    /** The purchases this store has made (acknowledged or not). */
    public List<Purchase> getOwned() {
        // A copy, so the caller cannot change the store. Purchases made later do not appear in a
        // list already returned.
        return new ArrayList<>(owned);
    }

    /**
     * Every answer carries the same debug message; only the response code differs.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("stand-in store").build();
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // The flag is set before the listener runs, so isReady() is already true inside
        // onBillingSetupFinished.
        connected = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public void endConnection() {
        // No callback; a later startConnection sets the store ready again.
        connected = false;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature name gets FEATURE_NOT_SUPPORTED.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unpaid: the listener gets null purchases, and the same code is returned; owned is
        // unchanged.
        if (paidProductId == null) {
            listener.onPurchasesUpdated(result(BillingResponseCode.BILLING_UNAVAILABLE), null);
            return result(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        // Any owned purchase whose product list holds paidProductId blocks the sale, so each
        // product can be bought once per store.
        for (Purchase purchase : owned) {
            // As the store does, a subscription already owned is not sold again; the app asks for the owned one.
            if (purchase.getProducts().contains(paidProductId)) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return result(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        try {
            // Shared across the JVM and starting at 1, so the first order is "GPA.STANDIN-1", with
            // purchase token "standin-token-1".
            int order = ORDERS.incrementAndGet();
            // The package name comes from the activity, so a paid flow needs a real activity.
            // acknowledged starts false, and acknowledgePurchase never changes it.
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.STANDIN-" + order)
                    .put("packageName", activity.getPackageName())
                    .put("productIds", new JSONArray().put(paidProductId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "standin-token-" + order)
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", true);
            Purchase purchase = new Purchase(json.toString(), "");
            // The purchase is stored before the listener runs, so a queryPurchasesAsync from
            // inside onPurchasesUpdated already sees it.
            owned.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
            return result(BillingResponseCode.OK);
        } catch (JSONException e) {
            // Building or parsing the purchase failed: ERROR goes to both listener and caller, and
            // nothing is added to owned.
            listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
            return result(BillingResponseCode.ERROR);
        }
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        // Params are not read: the whole catalogue is returned, in insertion order.
        responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), new ArrayList<>(catalogue));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // Like the overload below, this answers OK with a copy of every owned purchase, whatever
        // product type is asked for.
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Answers OK without touching the purchase: owned still shows acknowledged false.
        responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        // Always ITEM_NOT_OWNED with an empty token, even for a purchase in owned.
        responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), "");
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        // History is always empty, even after purchases have been made.
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // The older SKU details query is unsupported and gives a null list.
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null);
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        // This call and each one below answer FEATURE_NOT_SUPPORTED; where a result object is
        // expected, it is null.
        responseListener.onBillingConfigResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null);
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
            AlternativeBillingOnlyInformationDialogListener dialogListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener dialogListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener detailsListener) {
        detailsListener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null);
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener detailsListener) {
        detailsListener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null);
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener availabilityListener) {
        availabilityListener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED));
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener availabilityListener) {
        availabilityListener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED));
    }
}
