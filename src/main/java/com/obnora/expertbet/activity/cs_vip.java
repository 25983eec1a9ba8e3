/*
 * Shows VIP tips from the Firebase "Matchs" node and switches between location 9 (new) and
 * location 11 (old) with two buttons. readValue detaches the previous pair of listeners through
 * removeListeners and attaches a new pair, so only one location feeds the shared list at a time.
 * The "Announcement" listener always shows the location 9 text, whichever list is on screen. The
 * header switches between one line and full text on tap.
 */
package com.obnora.expertbet.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class cs_vip extends AppCompatActivity {
    TextView text;
    boolean singleLine = true;

    private RecyclerView recyclerView;
    private ArrayList<Matchs> matcs;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = firebaseDatabase.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = firebaseDatabase.getReference().child("Announcement");
    /**
     * Both are set together by readValue and are null until its first call; removeListeners relies
     * on that pairing.
     */
    private ValueEventListener matchListener, ancListener;
    Button nw, old;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler);

        text = findViewById(R.id.textView);
        text.setSelected(true);


        text.setOnClickListener(new View.OnClickListener() {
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

        viewSettings();

        // Location 9 is loaded first; the buttons then switch between 9 and 11.
        readValue(9);

        old = findViewById(R.id.old_btn);

        // Clicks only arrive after onCreate returns, so nw, assigned further down, is set by the
        // time this handler runs.
        old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing empties the list at once; the new listener's first snapshot clears it
                // again and fills it with location 11 entries.
                matcs.clear();
                readValue(11);
                // The visibilities swap so that only the button for the other list can be tapped.
                old.setVisibility(View.INVISIBLE);
                nw.setVisibility(View.VISIBLE);
                Toast.makeText(cs_vip.this, "You See The Old Tips", Toast.LENGTH_SHORT).show();

            }
        });


        nw = findViewById(R.id.new_btn);

        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                matcs.clear();
                readValue(9);
                nw.setVisibility(View.INVISIBLE);
                old.setVisibility(View.VISIBLE);
                Toast.makeText(cs_vip.this, "You See The New Tips", Toast.LENGTH_SHORT).show();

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

    private void readValue(int location) {
        // Detaching first keeps the listener for the previous location from clearing and refilling
        // matcs after the switch.
        removeListeners();


        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                matcs.clear();

                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    Matchs match = dataSnapshot1.getValue(Matchs.class);
                    // The location argument is captured by this listener, so each attached pair
                    // filters for the value it was created with.
                    if (match.getLocation() == location) {
                        matcs.add(match);
                    }

                    // Status 0, 1 and 2 become the waiting, tik and x drawable ids, applied to
                    // every child; drawable ids are far above 2, so a mapped value does not match
                    // a later check.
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

                // Children come in key order; reversing shows keys a, b, c as c, b, a.
                Collections.reverse(matcs);
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);


                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(cs_vip.this));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(cs_vip.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    Announcement announcement = dataSnapshot1.getValue(Announcement.class);

                    // Only location 9 announcements count, whichever list is shown, and the last
                    // one in key order wins.
                    if (announcement.getLocation() == 9) {
                        // The test ignores case and accepts a spaced form, but replace swaps only
                        // the exact uppercase unspaced form, so any other spelling is shown
                        // unchanged.
                        if (announcement.getAnnouncement().toUpperCase().contains("BOOMBET") || announcement.getAnnouncement().toUpperCase().contains("BOOM BET")) {
                            text.setText(announcement.getAnnouncement().replace("BOOMBET", "BLUE BETTİNG TİPS"));
                        } else {
                            text.setText(announcement.getAnnouncement());
                        }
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
        removeListeners();
        super.onDestroy();
    }

    /** Detaches the listeners that readValue added last, so that they refill the list no more. */
    private void removeListeners() {
        // Only matchListener is tested because readValue always sets both listeners together;
        // before the first readValue call both are null and nothing is removed.
        if (matchListener != null) {
            databaseReferenceMatch.removeEventListener(matchListener);
            databaseReferenceAnc.removeEventListener(ancListener);
        }
    }
}
