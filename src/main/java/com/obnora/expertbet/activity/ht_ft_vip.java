/*
 * Shows the matches stored under the Realtime Database "Matchs" node whose location is 8 in a
 * RecyclerView, with a pair of buttons that switch the list to location 10 and back. A header
 * TextView shows the text from the "Announcement" node. onCreate calls viewSettings before
 * readValue because the listener callbacks clear and refill the same list that viewSettings
 * creates. On each data update, the numeric logo code becomes a drawable, the filtered list is
 * reversed, and a fresh adapter is installed.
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

public class ht_ft_vip extends AppCompatActivity {
    private ArrayList<Matchs> matcs;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public DatabaseReference databaseReferenceMatch = database.getReference().child("Matchs");
    public DatabaseReference databaseReferenceAnc = database.getReference().child("Announcement");
    private ValueEventListener matchListener, ancListener;
    private RecyclerView recyclerView;
    private MatchRecyclerAdapter matchRecyclerAdapter;
    Button nw,old;
    TextView text;
    // true while the announcement text is shown on a single line
    boolean singleLine = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        text=findViewById(R.id.textView);
        text.setSelected(true);


        // Tapping the announcement switches it between one line and wrapped text; singleLine holds
        // the current state, so each tap applies the opposite one.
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
        // The first load uses location 8, which matches the visible old button whose tap moves the
        // list to location 10.
        readValue(8);
        nw=findViewById(R.id.new_btn);
        old=findViewById(R.id.old_btn);
        // Only one of the two buttons is visible at a time: old loads location 10 and nw loads 8,
        // and each tap swaps their visibility.
        nw.setVisibility(View.GONE);
        old.setVisibility(View.VISIBLE);
        old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readValue(10);
                old.setVisibility(View.GONE);
                nw.setVisibility(View.VISIBLE);
            }
        });
        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readValue(8);
                old.setVisibility(View.VISIBLE);
                nw.setVisibility(View.GONE);
            }
        });


    }

    private void viewSettings()
    {
        // Sets up an empty list and adapter so the RecyclerView has something to lay out before
        // the first database callback, and so matcs is non-null when onDataChange clears it.
        recyclerView = findViewById(R.id.recyclerView);
        matcs = new ArrayList<>();
        matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
        recyclerView.setAdapter(matchRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * Each call registers two new listeners, one on Matchs and one on Announcement, in place of
     * the previous call's; onDestroy removes them. They fire once the data loads and again on
     * every later change to the node.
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

                    // Only children whose location equals the argument are kept; with location 10,
                    // a child at location 8 is skipped. The logo mapping below runs for every
                    // child, and because the added object is the same instance, it still changes
                    // what the list shows.
                    if(data.getLocation() == location)
                        matcs.add(data);
                    // Codes 0, 1 and 2 become the waiting, tik and x drawables; any other value
                    // passes through unchanged.
                    if(data.getLogo()==0)
                        data.setLogo(R.drawable.waiting);
                    if(data.getLogo()==1)
                        data.setLogo(R.drawable.tik);
                    if(data.getLogo()==2)
                        data.setLogo(R.drawable.x);

                }
                recyclerView.setHasFixedSize(true);
                // Children arrive in key order, so reversing puts the last key first: keys a, b, c
                // at location 8 are shown as c, b, a.
                Collections.reverse(matcs);
                //  passing data to adapter for populating on recyclerview
                matchRecyclerAdapter = new MatchRecyclerAdapter(matcs);
                // A new adapter is built over the same list on every update rather than notifying
                // the old one.
                recyclerView.setAdapter(matchRecyclerAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(ht_ft_vip.this));

            }

            // An error is toasted, and the list keeps whatever it last showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ht_ft_vip.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        ancListener = databaseReferenceAnc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds : snapshot.getChildren()) {
                    Announcement data = ds.getValue(Announcement.class);

                    // The announcement location is fixed at 8 whatever the argument is; when
                    // several children match, the last one in key order is the text left showing.
                    if(data.getLocation() == 8){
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
