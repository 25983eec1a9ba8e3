/*
 * Shows the Matchs entries with location 3 in a list, and the location-3 announcement above it,
 * both kept live by Firebase value listeners. onCreate inflates the shared recycler layout, builds
 * an empty adapter in viewSettings, and calls readValue once. That call attaches one listener to
 * Matchs and one to Announcement. The layout's old and new buttons stay hidden, and onDestroy
 * detaches both listeners.
 */
package com.obnora.expertbet.activity;

import android.os.Bundle;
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

public class five_odds extends AppCompatActivity {

    private RecyclerView recyclerView;

    private MatchRecyclerAdapter matchRecyclerAdapter;

    /**
     * Refilled from scratch on every match snapshot, with the location-3 entries only.
     */
    private ArrayList<Matchs> matcs;
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    Button nw, old;
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    /**
     * Set once by readValue in onCreate and removed in onDestroy.
     */
    private ValueEventListener matchListener, ancListener;

    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        text = findViewById(R.id.textView);

        viewSettings();
        readValue();

        nw = findViewById(R.id.new_btn);
        old = findViewById(R.id.old_btn);

        // Both list-switching buttons of the shared layout are hidden, since this screen shows
        // only one location.
        nw.setVisibility(View.GONE);
        old.setVisibility(View.GONE);
    }

    private void viewSettings() {
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void readValue() {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds the whole Matchs node, so clearing first keeps entries from
                // earlier snapshots from piling up.
                matcs.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Matchs matchs = snapshot1.getValue(Matchs.class);


                        // Entries are added before their logo is mapped. The list holds the same
                        // object, so the mapping below still shows in the list.
                        if (matchs.getLocation() == 3) {
                            matcs.add(matchs);
                        }


                    // Replace the result code with its status icon
                    if (matchs.getLogo() == 0) {
                        // Logo codes 0, 1 and 2 become the waiting, tick and cross drawables. Any
                        // other value is left as stored.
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


                // This list is not reversed, so entries appear in the snapshot's key order.
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);

                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(five_odds.this));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read, the list keeps its last contents and the error message is
                // shown briefly.
                Toast.makeText(five_odds.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });



        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    Announcement announcement = snapshot1.getValue(Announcement.class);
                    // With several location-3 announcements, each one overwrites the text and the
                    // last in key order stays.
                    if(announcement.getLocation()==3 ){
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
        // readValue ran in onCreate, so both listeners are set here. Removing them stops callbacks
        // into this finished screen.
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
        super.onDestroy();
    }
}
