/*
 * Sells and checks the "all_vip" subscription through Google Play Billing. onCreate starts the
 * billing connection, wires the views and opens the "prefs" store. When setup reports OK, a
 * runnable delayed by 300 ms queries existing subscriptions and either hands an "all_vip" purchase
 * to handleItemAlreadyPuchase or calls loadAllSubscibePackage to list the product. New purchases
 * arrive through onPurchasesUpdated and take the same handleItemAlreadyPuchase path. That path
 * either acknowledges the purchase, which then opens MainActivity, or records access by writing
 * "ch" and showing the redirecting view.
 */
package com.obnora.expertbet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obnora.expertbet.MainActivity;
import com.obnora.expertbet.R;
import com.obnora.expertbet.Utils.BillingClientSetup;
import com.obnora.expertbet.adapter.MyProductAdapter;

import java.util.Arrays;
import java.util.List;

public class allvip extends AppCompatActivity implements PurchasesUpdatedListener {
    Button inf;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Obtained from BillingClientSetup.getInstance; every query and acknowledge goes through it,
     * and the product adapter receives it too, but only loadAllSubscibePackage checks isReady
     * before using it.
     */
    BillingClient billingClient;
    RecyclerView recyclerView;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, the main thread, and the delayed runnables touch views on the UI thread.
     */
    final android.os.Handler handler = new android.os.Handler();

    TextView textView, redirecting;

    /**
     * Shared by every acknowledge call in handleItemAlreadyPuchase; an OK result opens
     * MainActivity and finishes this screen, while any other result code is ignored.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscrie);
        // This only starts the asynchronous connection; its callbacks use recyclerView,
        // redirecting and editor, which the following lines assign before any callback can run on
        // the main thread.
        setupBillingClient();
        init();
        preferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();

    }

    private void init() {

        // Button five only shows an information dialog; its single button has an empty handler, so
        // tapping it just closes the dialog.
        Button button = findViewById(R.id.button5);
        button.setOnClickListener(new
                                          View.OnClickListener() {
                                              public void onClick(View view) {
                                                  AlertDialog.Builder alert = new AlertDialog.Builder(allvip.this);
                                                  alert.setTitle("EXPERT BETTING TIPS");
                                                  alert.setMessage("Access all vip categories for 6 months with the Big Campaign.");
                                                  alert.setPositiveButton("OKAY THANKS", new DialogInterface.OnClickListener() {
                                                      public void onClick(DialogInterface dialog, int which) {

                                                      }

                                                  });
                                                  alert.show();
                                              }
                                          });
        redirecting = findViewById(R.id.redirecting);

        recyclerView = findViewById(R.id.recyler_product);
        // The layout and divider are set once here; loadAllSubscibePackage later sets the adapter
        // and replaces the layout manager with a fresh vertical one when product details arrive.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
    }


    /**
     * Asks Play for the details of the one subscription id "all_vip"; an OK answer is shown
     * through MyProductAdapter, while any other response code, or a client that is not ready, only
     * produces a toast and leaves the list empty.
     */
    private void loadAllSubscibePackage() {
        if (billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList("all_vip"))
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The adapter is built on the UI thread after 300 ms; setting it twice and
                        // replacing the layout manager still leaves one vertical list showing the
                        // returned details.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MyProductAdapter adapter = new MyProductAdapter(allvip.this, list, billingClient);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(allvip.this, RecyclerView.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                            }
                        }, 300);
                    } else {
                        Toast.makeText(allvip.this, "Error: " + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(this, "Billing Client not ready", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBillingClient() {
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Intent d = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(d);
                    finish();
                }
            }
        };


        // The activity itself is passed as the purchases listener, so results of a purchase flow
        // come back to onPurchasesUpdated.
        billingClient = BillingClientSetup.getInstance(this, this);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup goes on to check purchases; any other code is shown in a toast
                // and nothing is loaded.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Existing subscriptions decide whether to show the product list
                            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                            // Each SKU of each owned subscription is checked: "all_vip" goes to
                            // handleItemAlreadyPuchase and every other SKU calls
                            // loadAllSubscibePackage once, so a purchase holding two other SKUs
                            // queries the product twice.
                            if (purchaseList.size() > 0) {
                                redirecting.setVisibility(View.GONE);
                                for (Purchase purchase : purchaseList) {
                                    for (String sku : purchase.getSkus()
                                    ) {
                                        if (sku.equals("all_vip"))
                                            handleItemAlreadyPuchase(purchase);
                                        else {
                                            loadAllSubscibePackage();
                                        }
                                    }
                                }
                            } else {

                                // With no subscriptions at all, the list is made visible and the
                                // product is offered.
                                recyclerView.setVisibility(View.VISIBLE);
                                redirecting.setVisibility(View.GONE);
                                loadAllSubscibePackage();
                            }

                        }
                    }, 300);
                } else {
                    Toast.makeText(allvip.this, "Error code:" + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection only shows a toast; nothing in this class reconnects.
                Toast.makeText(allvip.this, "You Are Disconnect from Billing Servie", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleItemAlreadyPuchase(Purchase purchase) {
        // Only PURCHASED purchases are handled; a pending or other state leaves the screen and
        // preferences unchanged.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // An unacknowledged purchase is acknowledged with its token, and success is handled in
            // acknowledgePurchaseResponseListener; this branch does not touch the views or
            // preferences.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            } else {
                recyclerView.setVisibility(View.GONE);
                for (String sku : purchase.getSkus()
                ) {
                    // Example: an acknowledged purchase with skus [all_vip] stores "ch" as false
                    // and shows redirecting instead of the list, while skus [other] hides the list
                    // and then requests the product details again.
                    if (sku.equals("all_vip")) {
                        editor.putBoolean("ch", false);
                        editor.apply();
                        recyclerView.setVisibility(View.GONE);
                        redirecting.setVisibility(View.VISIBLE);
                    } else
                        loadAllSubscibePackage();
                }


            }

        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // An OK result with a list sends each purchase through handleItemAlreadyPuchase; a cancel
        // that comes with a null list falls to the last branch and is shown as a generic error
        // code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handleItemAlreadyPuchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED && list != null) {
            Toast.makeText(this, "User has been cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Error" + billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();

        }
    }
}
