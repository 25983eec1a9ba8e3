/*
 * Lists the "Matchs" entries whose location is 6 in a RecyclerView; the old button switches the
 * list to location 13 and the nw button switches it back. A header TextView shows the
 * "Announcement" text for location 6 and expands to several lines when tapped. viewSettings must
 * run before readValue, because the database callbacks clear and repopulate the list it creates.
 * Each update maps logo codes to drawables, reverses the filtered matches and replaces the
 * adapter.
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

public class silver_vip extends AppCompatActivity {

    private ArrayList<Matchs> matcs;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");

    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    private ValueEventListener matchListener, ancListener;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    TextView text;
    Button nw,old;
    // true while the announcement text is shown on a single line
    boolean singleLine = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        text=findViewById(R.id.textView);
        text.setSelected(true);


        // singleLine tracks whether the text is currently on one line; each tap sets the opposite
        // state and records it.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(singleLine){
                    text.setSingleLine(false);
                    Log.d("text", "onClick: ");
                    singleLine=false;
                }else{
                    text.setSingleLine(true);
                    singleLine=true;
                }
            }
        });
        viewSettings();
        // Location 6 is the default listing shown while old is the visible button.
        readValue(6);
        nw=findViewById(R.id.new_btn);
        old=findViewById(R.id.old_btn);
        old.setVisibility(View.VISIBLE);
        nw.setVisibility(View.GONE);
        // nw hides itself, shows old and reloads location 6; old does the reverse and loads
        // location 13, so only one of the two is ever visible.
        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nw.setVisibility(View.GONE);
                old.setVisibility(View.VISIBLE);
                readValue(6);
            }
        });
        old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nw.setVisibility(View.VISIBLE);
                old.setVisibility(View.GONE);
                readValue(13);
            }
        });

    }

    private void viewSettings()
    {
        // Creates the list and an adapter over it before any data arrives; the callbacks in
        // readValue call matcs.clear(), so matcs must exist first.
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Registers a fresh listener on each of the two nodes per call, in place of the previous
     * call's; onDestroy removes them. A listener fires once after loading and again whenever its
     * node changes.
     */
    private void readValue(int location)
    {
        removeListeners();
        matchListener = databaseReferenceMatch.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                matcs.clear();
                //  clearing the existing array list
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Matchs data = ds.getValue(Matchs.class);

                    // Filtering keeps only children at the requested location, e.g. 13 after
                    // tapping old. Logo codes are rewritten for every child, and since the kept
                    // object is the same instance, the rewrite reaches the list.
                    if(data.getLocation() == location)
                        matcs.add(data);
                    // Logo code 0 becomes the waiting drawable, 1 becomes tik and 2 becomes x; any
                    // other value is left as it is.
                    if(data.getLogo()==0)
                        data.setLogo(R.drawable.waiting);
                    if(data.getLogo()==1)
                        data.setLogo(R.drawable.tik);
                    if(data.getLogo()==2)
                        data.setLogo(R.drawable.x);

                }
                recyclerView.setHasFixedSize(true);
                // Reversing the key-ordered results lists the newest key first; keys k1, k2 show
                // as k2, k1.
                Collections.reverse(matcs);
                //  passing data to adapter for populating on recyclerview
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(silver_vip.this));
            }

            // A cancelled read is toasted, and the list keeps its last contents.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(silver_vip.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Announcement data = ds.getValue(Announcement.class);

                    // The announcement always uses location 6, even while the list shows 13; if
                    // several entries match, the last one in key order wins.
                    if(data.getLocation() == 6){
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
        removeListeners();
        super.onDestroy();
    }

    /** Detaches the listeners that readValue added last, so that they refill the list no more. */
    private void removeListeners() {
        if (matchListener != null) {
            databaseReferenceMatch.removeEventListener(matchListener);
            databaseReferenceAnc.removeEventListener(ancListener);
        }
    }
}
