// Stand-in for Google Play Billing (not the real library): a local billing service that answers
// unpaid unless a test has set a purchase through BillingClient.setTestPurchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product, read from the JSON the local billing service writes (the same keys the
 * store uses: productId, type, title, name, description, oneTimePurchaseOfferDetails,
 * subscriptionOfferDetails). toString shows that JSON as "jsonString='...', parsedJson=...".
 */
public final class ProductDetails {
    private final String jsonString;
    private final JSONObject parsedJson;
    private final String productId;
    private final String productType;
    private final String title;
    private final String name;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String jsonString) throws JSONException {
        this.jsonString = jsonString;
        this.parsedJson = new JSONObject(jsonString);
        // The real class reads productId and type with optString and throws
        // IllegalArgumentException when either is empty; here a missing key throws JSONException
        // and an empty value passes.
        this.productId = parsedJson.getString("productId");
        this.productType = parsedJson.getString("type");
        this.title = parsedJson.optString("title");
        this.name = parsedJson.optString("name");
        this.description = parsedJson.optString("description");
        JSONObject oneTime = parsedJson.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = parsedJson.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            this.subscriptionOfferDetails = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                list.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            }
            this.subscriptionOfferDetails = Collections.unmodifiableList(list);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** Set for one-time (inapp) products, null otherwise. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Set for subscriptions, null otherwise. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        // The real toString also lists productDetailsToken and subscriptionOfferDetails; this stub
        // stops after the title.
        return "ProductDetails{jsonString='" + jsonString + "', parsedJson=" + parsedJson
                + ", productId='" + productId + "', productType='" + productType
                + "', title='" + title + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.formattedPrice = json.optString("formattedPrice");
            this.priceAmountMicros = json.optLong("priceAmountMicros");
            this.priceCurrencyCode = json.optString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject json) throws JSONException {
            this.basePlanId = json.optString("basePlanId");
            this.offerId = json.has("offerId") ? json.getString("offerId") : null;
            this.offerToken = json.optString("offerIdToken");
            List<String> tags = new ArrayList<>();
            JSONArray tagArray = json.optJSONArray("offerTags");
            if (tagArray != null) {
                for (int i = 0; i < tagArray.length(); i++) {
                    tags.add(tagArray.getString(i));
                }
            }
            this.offerTags = Collections.unmodifiableList(tags);
            this.pricingPhases = new PricingPhases(json.optJSONArray("pricingPhases"));
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        /** Null for a base plan without an offer. */
        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(JSONArray phases) throws JSONException {
            List<PricingPhase> list = new ArrayList<>();
            if (phases != null) {
                for (int i = 0; i < phases.length(); i++) {
                    list.add(new PricingPhase(phases.getJSONObject(i)));
                }
            }
            this.pricingPhaseList = Collections.unmodifiableList(list);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final int recurrenceMode;
        private final int billingCycleCount;

        PricingPhase(JSONObject json) {
            this.billingPeriod = json.optString("billingPeriod");
            this.priceCurrencyCode = json.optString("priceCurrencyCode");
            this.formattedPrice = json.optString("formattedPrice");
            this.priceAmountMicros = json.optLong("priceAmountMicros");
            this.recurrenceMode = json.optInt("recurrenceMode");
            this.billingCycleCount = json.optInt("billingCycleCount");
        }

        /** ISO 8601 period, e.g. "P1M". */
        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** One of RecurrenceMode. */
        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }
    }

    /** How a pricing phase repeats. */
    public static final class RecurrenceMode {
        /**
         * The real RecurrenceMode also defines NON_RECURRING as 3, which this stub lacks, though
         * getRecurrenceMode still returns 3 when the JSON holds it.
         */
        public static final int INFINITE_RECURRING = 1;
        public static final int FINITE_RECURRING = 2;

        private RecurrenceMode() {
        }
    }
}
