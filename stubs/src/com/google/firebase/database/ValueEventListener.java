// Stand-in for the Firebase Realtime Database value listener (the real library is not used here).
package com.google.firebase.database;

/**
 * Receives the data at a location or query.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
