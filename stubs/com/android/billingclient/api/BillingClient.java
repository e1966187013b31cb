// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A billing client talking to a local billing service kept in this process.
 *
 * <p>The service prices products from its own small table (PRICE_TABLE; ids not in it get the
 * DEFAULT price). A billing flow ends USER_CANCELED, with nothing paid, unless a test called
 * {@link #setTestPurchase(String)} for that product first; then the flow ends OK with a new
 * purchase, which stays owned (and is returned by queryPurchasesAsync) until it is consumed.
 * Every listener is called at once, on the calling thread.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int NETWORK_ERROR = 12;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {
        }
    }

    /**
     * The library also has CONNECTING (1); this stub never uses it, since startConnection goes
     * from DISCONNECTED straight to CONNECTED.
     */
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {
        }
    }

    // ---- the local billing service, shared by every client of the process ----

    /** One product of the price table. */
    private static final class Price {
        final String title;
        final long micros;
        final String currency;

        Price(String title, long micros, String currency) {
            this.title = title;
            this.micros = micros;
            this.currency = currency;
        }
    }

    private static final Map<String, Price> PRICE_TABLE = new HashMap<>();
    private static final Price DEFAULT = new Price(null, 160_000_000L, "JPY");

    static {
        PRICE_TABLE.put("android.test.purchased", new Price("Sample Title", 160_000_000L, "JPY"));
        PRICE_TABLE.put("jp.fejsf.gem120", new Price("120 Gems", 120_000_000L, "JPY"));
        PRICE_TABLE.put("jp.fejsf.gem600", new Price("600 Gems", 610_000_000L, "JPY"));
        PRICE_TABLE.put("jp.fejsf.gem1200", new Price("1200 Gems", 1_200_000_000L, "JPY"));
    }

    private static final Object LOCK = new Object();
    /** Products whose next billing flow a test has marked as paid. */
    private static final Set<String> paidNext = new HashSet<>();
    /** Owned (not yet consumed) purchases, with the product type each was bought as. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Map<String, String> ownedTypes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** Test-only: the next billing flow for this product ends paid, with a new purchase. */
    public static void setTestPurchase(String productId) {
        synchronized (LOCK) {
            paidNext.add(productId);
        }
    }

    /** Test-only: forgets marked products and every owned purchase. */
    public static void clearTestPurchases() {
        synchronized (LOCK) {
            paidNext.clear();
            owned.clear();
            ownedTypes.clear();
        }
    }

    // ---- the client ----

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Setup ends OK at once, on the calling thread, with no Play Store service to bind, so the
     * listener has run before this method returns. The library reports setup asynchronously and
     * can fail with other codes, such as BILLING_UNAVAILABLE.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        if (connectionState == ConnectionState.CLOSED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused."));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Only SUBSCRIPTIONS and PRODUCT_DETAILS give OK here; every other feature gives
     * FEATURE_NOT_SUPPORTED, whereas the library's answer depends on the Play Store on the device.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.PRODUCT_DETAILS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener configListener) {
        if (!isReady()) {
            configListener.onBillingConfigResponse(disconnected(), null);
            return;
        }
        // The country comes from the default locale, with US when the locale has none; the library
        // takes it from the user's Play account.
        String country = Locale.getDefault().getCountry();
        configListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""),
                new BillingConfig(country.isEmpty() ? "US" : country));
    }

    /**
     * Every requested id gets details, priced from PRICE_TABLE or DEFAULT and titled with the
     * package name in brackets, whereas the library leaves out ids the app has not set up in Play.
     * A JSON failure answers ERROR with an empty list.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!isReady()) {
            detailsListener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        try {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(detailsJson(product.productId, product.productType)));
            }
        } catch (JSONException e) {
            detailsListener.onProductDetailsResponse(result(BillingResponseCode.ERROR, e.toString()),
                    new ArrayList<ProductDetails>());
            return;
        }
        detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    /**
     * No purchase screen is shown: the PurchasesUpdatedListener is called before this returns, and
     * the returned OK only means the flow ran. Only the first product of the params is looked at.
     * Example: after setTestPurchase("jp.fejsf.gem120"), the first flow for it gives OK with a new
     * purchase, a second gives ITEM_ALREADY_OWNED until that purchase is consumed, and an unmarked
     * product gives USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails details = item.productDetails;
        String productId = details.getProductId();
        String type = details.getProductType();
        if (ProductType.SUBS.equals(type) && item.offerToken == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "An offer token is required for subscriptions.");
        }
        Purchase bought = null;
        boolean alreadyOwned = false;
        synchronized (LOCK) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) {
                    alreadyOwned = true;
                }
            }
            if (!alreadyOwned && paidNext.remove(productId)) {
                try {
                    bought = newPurchase(productId, type, params.obfuscatedAccountId);
                } catch (JSONException e) {
                    return result(BillingResponseCode.ERROR, e.toString());
                }
                owned.add(bought);
                ownedTypes.put(bought.getPurchaseToken(), type);
            }
        }
        if (alreadyOwned) {
            listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED,
                    "Item is already owned."), null);
        } else if (bought != null) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(bought);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        } else {
            listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                    "The user canceled the purchase."), null);
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        if (!isReady()) {
            purchasesListener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> matching = new ArrayList<>();
        synchronized (LOCK) {
            for (Purchase purchase : owned) {
                if (params.productType.equals(ownedTypes.get(purchase.getPurchaseToken()))) {
                    matching.add(purchase);
                }
            }
        }
        purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), matching);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        if (!isReady()) {
            ackListener.onAcknowledgePurchaseResponse(disconnected());
            return;
        }
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        synchronized (LOCK) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        owned.set(i, signed(json.toString()));
                        answer = result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        answer = result(BillingResponseCode.ERROR, e.toString());
                    }
                    break;
                }
            }
        }
        ackListener.onAcknowledgePurchaseResponse(answer);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        if (!isReady()) {
            consumeListener.onConsumeResponse(disconnected(), params.purchaseToken);
            return;
        }
        boolean found = false;
        synchronized (LOCK) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    ownedTypes.remove(params.purchaseToken);
                    found = true;
                    break;
                }
            }
        }
        consumeListener.onConsumeResponse(found ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."), params.purchaseToken);
    }

    // ---- helpers ----

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static String formatPrice(long micros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        Currency currency = Currency.getInstance(currencyCode);
        format.setCurrency(currency);
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(micros / 1_000_000.0);
    }

    private String detailsJson(String productId, String type) throws JSONException {
        Price price = PRICE_TABLE.get(productId);
        if (price == null) {
            price = DEFAULT;
        }
        String name = price.title != null ? price.title : productId;
        JSONObject json = new JSONObject();
        json.put("productId", productId);
        json.put("type", type);
        json.put("title", name + " (" + context.getPackageName() + ")");
        json.put("name", name);
        json.put("description", name);
        String formatted = formatPrice(price.micros, price.currency);
        if (ProductType.SUBS.equals(type)) {
            JSONObject phase = new JSONObject();
            phase.put("billingPeriod", "P1M");
            phase.put("priceCurrencyCode", price.currency);
            phase.put("formattedPrice", formatted);
            phase.put("priceAmountMicros", price.micros);
            phase.put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING);
            phase.put("billingCycleCount", 0);
            JSONObject offer = new JSONObject();
            offer.put("basePlanId", "monthly");
            offer.put("offerIdToken", randomToken(24));
            offer.put("offerTags", new JSONArray());
            offer.put("pricingPhases", new JSONArray().put(phase));
            json.put("subscriptionOfferDetails", new JSONArray().put(offer));
        } else {
            JSONObject oneTime = new JSONObject();
            oneTime.put("priceAmountMicros", price.micros);
            oneTime.put("priceCurrencyCode", price.currency);
            oneTime.put("formattedPrice", formatted);
            json.put("oneTimePurchaseOfferDetails", oneTime);
        }
        return json.toString();
    }

    private Purchase newPurchase(String productId, String type, String obfuscatedAccountId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5));
        json.put("packageName", context.getPackageName());
        json.put("productId", productId);
        json.put("productIds", new JSONArray().put(productId));
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("purchaseToken", randomToken(48));
        if (obfuscatedAccountId != null) {
            json.put("obfuscatedAccountId", obfuscatedAccountId);
        }
        json.put("quantity", 1);
        json.put("acknowledged", false);
        json.put("autoRenewing", ProductType.SUBS.equals(type));
        return signed(json.toString());
    }

    /** The local service signs a purchase with a SHA-256 digest of its JSON (not a store key). */
    private static Purchase signed(String json) throws JSONException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String randomToken(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
