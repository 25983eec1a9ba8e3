/*
 * Shows match tips read live from the Matchs node of a Firebase Realtime Database, filtered by a
 * location number, with an announcement from the Announcement node shown above the list. onCreate
 * builds the list and adapter once. readValue then attaches one listener to each node, and every
 * Matchs update refills the shared matcs list and installs a fresh adapter. The old and new
 * buttons switch the filter between 12 and 5 by calling readValue again, which detaches the
 * previous listener pair first, and onDestroy detaches the last pair. This screen opens on
 * location 5.
 */
package com.obnora.expertbet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class Free_Tips_third extends AppCompatActivity {
    /**
     * The default database instance. The two references below are child paths of its root,
     * resolved when the activity object is constructed.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Both are assigned together in readValue, so ancListener is non-null whenever matchListener
     * is; removeListeners relies on that.
     */
    private ValueEventListener matchListener, ancListener;
    private RecyclerView recyclerView;
    /**
     * The single list shared by the adapter, the click handlers and the Matchs callback. It is
     * cleared and refilled in place, never replaced.
     */
    private ArrayList<Matchs> matcs;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    TextView text;
    /**
     * Records whether the announcement is currently single-line, so that each tap can flip it.
     */
    boolean singleLine = true;
    Button old, nw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        // Selecting a TextView is what lets marquee ellipsizing scroll; whether it scrolls depends
        // on the layout's attributes.
        text.setSelected(true);
        text.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singleLine) {
                            text.setSingleLine(false);
                            Log.d("text", "onClick: ");
                            singleLine = false;
                        } else {
                            text.setSingleLine(true);
                            singleLine = true;
                        }
                    }
                });

        // The list and adapter must exist before readValue, because its callback clears and
        // refills matcs.
        viewSettings();
        readValue(5);

        // No visibility is set on either button here, so both start as the layout declares them.
        old = findViewById(R.id.old_btn);
        old.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops the current location's matches from the shared list before
                        // readValue swaps the listeners; the next callback fills it again.
                        matcs.clear();
                        readValue(12);
                        old.setVisibility(View.INVISIBLE);
                        nw.setVisibility(View.VISIBLE);
                        Toast.makeText(Free_Tips_third.this, "You See The Old Tips", Toast.LENGTH_SHORT).show();
                    }
                });

        // nw is assigned after the old button's handler is set, but that handler reads nw only on
        // a click, by which time this has run.
        nw = findViewById(R.id.new_btn);
        nw.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        matcs.clear();
                        readValue(5);
                        nw.setVisibility(View.INVISIBLE);
                        old.setVisibility(View.VISIBLE);
                        Toast.makeText(Free_Tips_third.this, "You See The New Tips", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void viewSettings() {

        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        // An empty adapter, so the RecyclerView has one before the first database callback
        // arrives.
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_third.this));
    }

    private void readValue(int location) {
        // Removing first keeps at most one listener pair attached; otherwise an earlier listener
        // for another location would keep refilling the same matcs.
        removeListeners();
        // The listener stays attached until the next readValue or onDestroy and fires again on
        // every change under Matchs, so each callback rebuilds the list from scratch.
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                matcs.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Matchs match = snapshot1.getValue(Matchs.class);
                    // Keeps only matches whose stored location equals the argument; with location
                    // 5, children at locations 5, 12 and 5 yield the first and third.
                    if (match.getLocation() == location) {
                        matcs.add(match);
                    }
                    // map the stored result code to its status icon
                    if (match.getLogo() == 0) {
                        match.setLogo(R.drawable.waiting);
                    }
                    if (match.getLogo() == 1) {
                        match.setLogo(R.drawable.tik);
                    }
                    if (match.getLogo() == 2) {
                        match.setLogo(R.drawable.x);
                    }
                }
                recyclerView.setHasFixedSize(true);
                // Reverses the snapshot's child order, so in that example the third child shows
                // above the first.
                Collections.reverse(matcs);


                // A new adapter and layout manager are set on each update instead of notifying the
                // old adapter, so the view rebinds from the refilled matcs.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(Free_Tips_third.this));

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Only the message is shown; matcs keeps whatever it last held.
                Toast.makeText(Free_Tips_third.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Announcement anc = snapshot1.getValue(Announcement.class);
                    // The announcement filter stays at 5 even after switching to location 12. When
                    // several children match, each one overwrites the text, so the last in
                    // snapshot order is shown.
                    if (anc.getLocation() == 5) {
                        text.setText(anc.getAnnouncement());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaching here stops callbacks from writing into matcs and the views of a destroyed
        // screen.
        removeListeners();
        super.onDestroy();
    }

    /** Detaches the listeners that readValue added last, so that they refill the list no more. */
    private void removeListeners() {
        // On the first readValue call nothing is attached yet, so both fields are still null.
        if (matchListener != null) {
            databaseReferenceMatch.removeEventListener(matchListener);
            databaseReferenceAnc.removeEventListener(ancListener);
        }
    }
}
