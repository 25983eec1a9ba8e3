/*
 * Stand-in for the Play Store's billing service, which is not here: under Robolectric this shadow
 * (listed in src/test/resources/robolectric.properties) makes the billing library's
 * BillingClient.newBuilder(context).setListener(listener)...build() hand out a StoreBillingClient.
 */
package playstore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class ShadowBillingClientBuilder {
    @RealObject private BillingClient.Builder realBuilder;
    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return realBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new StoreBillingClient(listener);
    }
}
