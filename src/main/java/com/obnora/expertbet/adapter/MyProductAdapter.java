/*
 * Lists subscription products as RecyclerView rows from product_item, showing each SkuDetails'
 * title and price. A tap builds BillingFlowParams for that row's product and launches the store's
 * purchase flow on the supplied BillingClient from the given activity. The outcome goes to the
 * PurchasesUpdatedListener that the client was built with, not back to this adapter.
 */
package com.obnora.expertbet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.obnora.expertbet.R;

import java.util.List;

/** A row per subscription product, with its title and price; a tap starts its purchase flow. */
public class MyProductAdapter extends RecyclerView.Adapter<MyProductAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    private final List<SkuDetails> skuDetailsList;
    private final BillingClient billingClient;

    public MyProductAdapter(AppCompatActivity activity, List<SkuDetails> skuDetailsList, BillingClient billingClient) {
        this.activity = activity;
        this.skuDetailsList = skuDetailsList;
        this.billingClient = billingClient;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured by the click listener below; since every bind installs a new listener, a
        // recycled row always buys the product it currently shows.
        final SkuDetails skuDetails = skuDetailsList.get(position);
        holder.name.setText(skuDetails.getTitle());
        holder.price.setText(skuDetails.getPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // launchBillingFlow needs an Activity to show the store's purchase screen, so the
                // adapter holds one rather than a plain Context.
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.product_name);
            price = itemView.findViewById(R.id.product_price);
        }
    }
}
