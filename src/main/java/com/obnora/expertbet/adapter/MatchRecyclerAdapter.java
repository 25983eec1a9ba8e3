/*
 * Shows a list of Matchs in RecyclerView rows inflated from match_item, filling the teams, tip and
 * odds texts and treating logo as a drawable resource id. The adapter keeps the caller's list
 * itself rather than a copy, so getItemCount and binding follow whatever that list holds when the
 * RecyclerView asks.
 */
package com.obnora.expertbet.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnora.expertbet.R;
import com.obnora.expertbet.modelclass.Matchs;

import java.util.ArrayList;

/** A row per tip: its teams, tip, odds and status icon. */
public class MatchRecyclerAdapter extends RecyclerView.Adapter<MatchRecyclerAdapter.ViewHolder> {
    private final ArrayList<Matchs> matchs;

    public MatchRecyclerAdapter(ArrayList<Matchs> matchs) {
        this.matchs = matchs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Matchs match = matchs.get(position);
        holder.teams.setText(match.getTeams());
        holder.tip.setText(match.getTip());
        holder.odds.setText(match.getOdds());
        try {
            // Clearing the drawable in the catch matters because holders are recycled: without it,
            // a row could keep the icon of the row bound there before.
            holder.logo.setImageResource(match.getLogo());
        } catch (Resources.NotFoundException e) {
            // a result code with no status icon is kept as stored and shows none
            holder.logo.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return matchs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teams, tip, odds;
        ImageView logo;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            teams = itemView.findViewById(R.id.teams);
            tip = itemView.findViewById(R.id.tip);
            odds = itemView.findViewById(R.id.odds);
            logo = itemView.findViewById(R.id.logo);
        }
    }
}
