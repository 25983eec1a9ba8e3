/*
 * Shows the "Matchs" entries whose location is 4 in a RecyclerView, in the order the database
 * returns them, with the location 4 "Announcement" text above the list. Both switch buttons are
 * hidden, so this screen offers only this single listing. viewSettings sets up the empty list and
 * adapter before readValue attaches listeners that refill them.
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

public class ten_odds extends AppCompatActivity {

    private ArrayList<Matchs> matcs;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");

    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    private ValueEventListener matchListener, ancListener;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    TextView text;
    Button nw,old;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        text=findViewById(R.id.textView);
        viewSettings();
        readValue();
        nw=findViewById(R.id.new_btn);
        old=findViewById(R.id.old_btn);
        // Both buttons from the shared layout are hidden, so there is no way to switch locations
        // here.
        nw.setVisibility(View.GONE);
        old.setVisibility(View.GONE);

    }

    private void viewSettings()
    {
        // Installs an empty adapter first so the RecyclerView has one before data arrives and
        // matcs is non-null when a callback clears it.
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Adds one listener to each node; they fire after the initial load and after every change to
     * the node, until onDestroy removes them.
     */
    private void readValue()
    {
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clearing first means every update rebuilds the list from the full snapshot, so
                // entries deleted from the node disappear from the list.
                matcs.clear();
                //  clearing the existing array list
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Matchs data = ds.getValue(Matchs.class);

                    // Only location 4 entries are added, but the logo mapping below runs on every
                    // child; because the added object is the same instance, the mapped value is
                    // what the list displays.
                    if(data.getLocation() == 4)
                        matcs.add(data);
                    // Codes 0, 1 and 2 map to the waiting, tik and x drawables; other values stay
                    // as they are.
                    if(data.getLogo()==0)
                        data.setLogo(R.drawable.waiting);
                    if(data.getLogo()==1)
                        data.setLogo(R.drawable.tik);
                    if(data.getLogo()==2)
                        data.setLogo(R.drawable.x);

                }
                // There is no reversal here, so entries keep key order: keys a, b, c display as a,
                // b, c.
                recyclerView.setHasFixedSize(true);

                //  passing data to adapter for populating on recyclerview
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(ten_odds.this));
            }

            // An error is toasted, and the list keeps its previous contents.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ten_odds.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Announcement data = ds.getValue(Announcement.class);

                    // If several announcements have location 4, the last one in key order is the
                    // text that stays shown.
                    if(data.getLocation() == 4){
                        text.setText(data.getAnnouncement());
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
        databaseReferenceMatch.removeEventListener(matchListener);
        databaseReferenceAnc.removeEventListener(ancListener);
        super.onDestroy();
    }
}
