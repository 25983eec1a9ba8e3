/*
 * Shows the Matchs entries of location 22, or of location 23 after the old button is tapped, in a
 * list, and the location-22 announcement in a text view that expands on tap. Firebase value
 * listeners keep both live. onCreate sets up the views and calls readValue(22). Each readValue
 * call first detaches the previous pair of listeners through removeListeners and then attaches a
 * new pair, so only one pair is attached at a time. The new and old buttons swap visibility and
 * call readValue with 22 or 23, and onDestroy detaches the last pair.
 */
package com.obnora.expertbet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnora.expertbet.R;
import com.obnora.expertbet.adapter.MatchRecyclerAdapter;
import com.obnora.expertbet.modelclass.Announcement;
import com.obnora.expertbet.modelclass.Matchs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class dia_vip extends AppCompatActivity {

    private RecyclerView recyclerView;

    private MatchRecyclerAdapter matchRecyclerAdapter;

    /**
     * Backing list for the adapter. It is cleared and refilled on every match snapshot and holds
     * only entries of the current location.
     */
    private ArrayList<Matchs> matcs;

    Button nw, old;

    TextView text;

    FirebaseDatabase database = FirebaseDatabase.getInstance();

    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * The listeners from the latest readValue call, kept so removeListeners can detach exactly
     * those.
     */
    private ValueEventListener matchListener, ancListener;

    /**
     * True while the announcement is limited to one line; each tap on the text flips it.
     */
    boolean collapsed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);


        text = findViewById(R.id.textView);
        // A TextView runs a marquee only while it is selected, so this lets a long single-line
        // announcement scroll if the layout sets marquee ellipsizing.
        text.setSelected(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(collapsed){
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    collapsed = false;
                }else{
                    text.setSingleLine(true);
                    collapsed = true;

                }



            }
        });



        viewSettings();
        readValue(22);

        nw = findViewById(R.id.new_btn);
        old = findViewById(R.id.old_btn);

        // The list starts on location 22, so only the button leading to location 23 is shown.
        old.setVisibility(View.VISIBLE);
        nw.setVisibility(View.GONE);

        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nw.setVisibility(View.GONE);
                old.setVisibility(View.VISIBLE);
                readValue(22);
            }
        });

        old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nw.setVisibility(View.VISIBLE);
                old.setVisibility(View.GONE);
                // Shows the location-23 entries. The announcement stays the location-22 one,
                // because that listener filters on a fixed 22.
                readValue(23);

            }
        });
    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void readValue(final int location) {
        // Without detaching first, each button tap would add another pair of listeners, and the
        // filters for 22 and 23 would both write into matcs.
        removeListeners();
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                matcs.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Matchs matchs = snapshot1.getValue(Matchs.class);

                    // Every child is decoded and has its logo mapped, but only entries of the
                    // requested location go into the list.
                    if (matchs.getLocation() == location) {
                        // The list holds this same object, so the logo mapping below still reaches
                        // the shown item even though it runs after the add.
                        matcs.add(matchs);
                    }

                    // Replace the result code with its status icon
                    if (matchs.getLogo() == 0) {
                        matchs.setLogo(R.drawable.waiting);
                    }
                    if (matchs.getLogo() == 1) {
                        matchs.setLogo(R.drawable.tik);
                    }
                    if (matchs.getLogo() == 2) {
                        matchs.setLogo(R.drawable.x);
                    }


                }

                recyclerView.setHasFixedSize(true);
                // Firebase returns children in key order, so reversing puts the last key first.
                // For example, keys a, b, c at location 22 are listed c, b, a.
                Collections.reverse(matcs);

                // A new adapter over the same list is set on every change, instead of notifying
                // the old one.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);

                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(dia_vip.this));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read, such as one refused by database rules, leaves the list as it
                // was and only shows the error message.
                Toast.makeText(dia_vip.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Announcement announcement = snapshot1.getValue(Announcement.class);

                    // Each matching child overwrites the text, so with several location-22
                    // announcements the last in key order stays. With none, the text keeps its
                    // layout content.
                    if (announcement.getLocation() == 22) {
                        text.setText(announcement.getAnnouncement());
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Detaching here stops snapshots from touching the views of a destroyed activity.
        removeListeners();
        super.onDestroy();
    }

    /** Detaches the listeners that readValue added last, so that they refill the list no more. */
    private void removeListeners() {
        // Checking matchListener alone works because readValue sets both fields one after the
        // other. Before the first call both are null and nothing is removed.
        if (matchListener != null) {
            databaseReferenceMatch.removeEventListener(matchListener);
            databaseReferenceAnc.removeEventListener(ancListener);
        }
    }
}
