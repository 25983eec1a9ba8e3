/*
 * Stand-in for the Play Store's billing service, which is not here (see ShadowBillingClientBuilder).
 * It answers as the store does for a user who has paid nothing: the connection is set up; the
 * products it offers are those of its catalogue, a JSON array of {productId, type, title,
 * description, price} in the file named by the system property billing.catalog.file, else
 * stubs/catalog.json (a catalogue that can't be read leaves the service unavailable); it holds no
 * purchase, and a purchase flow is always cancelled. Only test code hands it a purchase.
 */
package playstore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Imitates BillingClient and posts each callback to the main looper. startConnection loads the
 * catalogue, which isReady and querySkuDetailsAsync rely on. The shared static purchases list
 * backs queryPurchases and acknowledgePurchase.
 */
public class StoreBillingClient extends BillingClient {
    /** The purchases the store holds for this user: none, unless a test adds one. */
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private JSONArray catalogue;

    StoreBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        String file = System.getProperty("billing.catalog.file", "stubs/catalog.json");
        int code = BillingResponseCode.OK;
        try {
            catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            code = BillingResponseCode.SERVICE_UNAVAILABLE;
        }
        final BillingResult setup = result(code);
        main.post(() -> stateListener.onBillingSetupFinished(setup));
    }

    @Override
    public boolean isReady() {
        return catalogue != null;
    }

    @Override
    public int getConnectionState() {
        return isReady() ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public void endConnection() {
        catalogue = null;
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored, so every held purchase comes back whatever its type, unlike the real
        // client, which returns only purchases of the requested type.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> offered = new ArrayList<>();
        try {
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                if (params.getSkusList().contains(product.getString("productId"))
                        && params.getSkuType().equals(product.getString("type"))) {
                    offered.add(new SkuDetails(product.toString()));
                }
            }
        } catch (JSONException e) {
            main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null));
            return;
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), offered));
    }

    /** Makes no purchase: the user is told the flow was cancelled. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), new ArrayList<>()));
        return result(BillingResponseCode.OK);
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    purchases.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        final BillingResult acknowledged = result(code);
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(acknowledged));
    }

    // Not used by the app.

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported as unsupported, whatever the real store would answer.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    /**
     * This method and the three below have empty bodies, so their listeners are never called,
     * unlike the real client, which answers each request with a result.
     */
    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                  PriceChangeConfirmationListener priceListener) {
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
    }
}
