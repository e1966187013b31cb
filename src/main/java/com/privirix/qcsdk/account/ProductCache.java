/*
 * Process-wide cache keyed by product id. For each product it stores the Play ProductDetails, the
 * last Purchase seen, an in-app flag, a consumed flag and a progress value. Each setter creates
 * the entry on first use and ignores a null id. When ProductDetails are present, their type
 * decides the in-app flag in setInApp, setProductDetails and isInApp, so a caller-supplied flag
 * applies only without details. Unknown or null ids count as in-app. Most methods synchronize on
 * the instance; the two ProductDetails methods rely on Hashtable's own per-call locking.
 */
package com.privirix.qcsdk.account;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Hashtable;
import java.util.List;

public final class ProductCache {
    public static ProductCache instance = new ProductCache();
    public Hashtable<String, ProductInfo> productMap = new Hashtable<String, ProductInfo>();

    public class ProductInfo {
        public ProductDetails productDetails = null;
        public Purchase purchase = null;
        /**
         * Defaults to true, so a product never typed is treated as a one-time purchase.
         */
        public boolean inApp = true;
        public boolean consumed = false;
        /**
         * Held in the range 0 to 100 by setProgress for non-negative input.
         */
        public long progress = 0;
    }

    public void setProductDetails(String i, ProductDetails productDetails) {
        if (i == null) {
            return;
        }
        ProductInfo info = productMap.get(i);
        if (info == null) {
            info = new ProductInfo();
        }
        info.productDetails = productDetails;
        // productDetails must be non-null, or getProductType throws. A type of "inapp" gives true,
        // and "subs" gives false.
        info.inApp = "inapp".equals(productDetails.getProductType());
        productMap.put(i, info);
    }

    synchronized public void setInApp(String i, boolean inApp) {
        if (i == null) {
            return;
        }
        ProductInfo info = productMap.get(i);
        if (info == null) {
            info = new ProductInfo();
        }
        // Details already stored override the inApp argument. setInApp(id, true) on a "subs"
        // product still stores false.
        if (info.productDetails != null) {
            info.inApp = "inapp".equals(info.productDetails.getProductType());
        } else{
            info.inApp = inApp;
        }
        productMap.put(i, info);
    }

    synchronized public void setConsumed(String i, boolean consumed) {
        if (i == null) {
            return;
        }
        ProductInfo info = productMap.get(i);
        if (info == null) {
            info = new ProductInfo();
        }
        info.consumed = consumed;
        productMap.put(i, info);
    }

    synchronized public void setPurchases(List<Purchase> purchases) {
        if (purchases == null) {
            // A null list clears the purchase from every entry but keeps their details, flags and
            // progress.
            for (ProductInfo info: productMap.values()) {
                info.purchase = null;
            }
        } else {
            // Only products in the list are updated, and others keep their old purchase. A
            // purchase covering several products is stored under each of their ids.
            for (Purchase purchase: purchases) {
                for (String i : purchase.getProducts()) {
                    if (i == null) {
                        continue;
                    }
                    ProductInfo info = productMap.get(i);
                    if (info == null) {
                        info = new ProductInfo();
                    }
                    info.purchase = purchase;
                    productMap.put(i, info);
                }
            }
        }
    }

    synchronized public void setProgress(String i, long progress) {
        if (i == null) {
            return;
        }
        ProductInfo info = productMap.get(i);
        if (info == null) {
            info = new ProductInfo();
        }
        // Values above 99 are stored as 100: 150 becomes 100, 99 stays 99. Negative values pass
        // through unchanged.
        if (progress > 99) {
            info.progress = 100;
        } else {
            info.progress = progress;
        }
        productMap.put(i, info);
    }

    public ProductDetails getProductDetails(String i) {
        if (i == null) {
            return null;
        }
        ProductInfo info = productMap.get(i);
        if (info != null) {
            return info.productDetails;
        }
        return null;
    }

    synchronized public Purchase getPurchase(String i) {
        if (i == null) {
            return null;
        }
        ProductInfo info = productMap.get(i);
        if (info != null) {
            return info.purchase;
        }
        return null;
    }

    synchronized public boolean isInApp(String i) {
        if (i == null) {
            // Null and unknown ids both report in-app.
            return true;
        }
        ProductInfo info = productMap.get(i);
        if (info != null) {
            if (info.productDetails != null) {
                return "inapp".equals(info.productDetails.getProductType());
            } else {
                return info.inApp;
            }
        }
        return true;
    }
}
