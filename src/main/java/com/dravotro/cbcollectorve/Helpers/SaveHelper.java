/*
 * Keeps a local greenDAO store of volumes, issues, issue covers and tags in step with a per-user
 * tree in Firebase Realtime Database under users/<uid>/, which holds one child per collection.
 * Local saves and deletes go to the DAOs at once and, when paid is true, are mirrored to Firebase.
 * The server timestamp of a saved entity then starts syncFirebaseToLocal, which pulls other
 * changes made since the "lastSync" preference. That pull reads the four collections through a
 * fixed chain of one-shot queries: volumes, issues, covers, then tags. Deletes cascade from
 * volumes to issues to covers and tags, and are also recorded under Deleted when more than one
 * device id is registered under the user's devices node, which sendDeviceToServer and
 * updateDeviceOnServer maintain.
 */
package com.dravotro.cbcollectorve.Helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.dravotro.cbcollectorve.Entities.DaoSession;
import com.dravotro.cbcollectorve.Entities.GreenFireEntity;
import com.dravotro.cbcollectorve.Entities.Issue;
import com.dravotro.cbcollectorve.Entities.IssueCover;
import com.dravotro.cbcollectorve.Entities.IssueCoverDao;
import com.dravotro.cbcollectorve.Entities.IssueDao;
import com.dravotro.cbcollectorve.Entities.Tag;
import com.dravotro.cbcollectorve.Entities.TagDao;
import com.dravotro.cbcollectorve.Entities.Volume;
import com.dravotro.cbcollectorve.Entities.VolumeDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveHelper {
	/**
	 * Name of a separate SharedPreferences file, read here only by saveApiKeyToServer; every other
	 * setting in this class lives in the default preferences held in settings.
	 */
	public static final String PREFS_NAME = "CBC_PrefsFile";
	/**
	 * Local broadcast action sent when a completed sync chain has changed at least one local row.
	 */
	public static final String FIREBASE_SYNC_COMPLETE = "FirebaseSyncComplete";
	/**
	 * Gates entity uploads, server removals, Deleted records and all of fullSync; device
	 * registration and saveApiKeyToServer ignore it. The constructor starts it at false.
	 */
	private boolean paid;

	private IssueDao issueDao;
	private DatabaseReference firebaseDatabase;
	private TagDao tagDao;
	private IssueCoverDao issueCoverDao;
	private VolumeDao volumeDao;
	/**
	 * Default preferences holding "lastSync", "lastFirebaseTouch" and "deviceId".
	 */
	private SharedPreferences settings;
	private Context mContext;

	/**
	 * Set to true by any insert, update or delete a sync pass makes, and read to decide on the
	 * broadcast; nothing in this class sets it back to false, so after the first change every
	 * later completed chain broadcasts too.
	 */
	public boolean syncChangesMade = false;

	public SaveHelper(Context context) {
		mContext = context;
		// The application context must be a ComicBookCollectorApplication or the cast throws; all
		// four DAOs come from its one shared session.
		DaoSession session = ((ComicBookCollectorApplication) mContext.getApplicationContext()).getDaoSession();
		volumeDao = session.getVolumeDao();
		issueDao = session.getIssueDao();
		tagDao = session.getTagDao();
		issueCoverDao = session.getIssueCoverDao();

		firebaseDatabase = FirebaseDatabase.getInstance().getReference();
		settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		paid = false;
	}

	/**
	 * Called with a server timestamp after a save, or with Long.MAX_VALUE from fullSync. Needs a
	 * signed-in user, since user.getUid() is called without a check. The query bounds are
	 * inclusive, so startAt(lastSync + 1) and endAt(newUpdate - 1) take entries strictly between
	 * the two: lastSync 1000 and newUpdate 2000 fetch lastUpdate 1001 to 1999, which leaves out
	 * the entity whose save produced the stamp.
	 */
	public void syncFirebaseToLocal(@Nullable final Long newUpdate) {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// Written before any query, so it moves even when the chain later stops.
		settings.edit().putLong("lastFirebaseTouch", System.currentTimeMillis()).apply();

		// Read once here, so all four collections use the same lower bound.
		final long lastSync = settings.getLong("lastSync", 0);
		// Long.MAX_VALUE marks the open-ended pull; only a real stamp may be stored as the new
		// lastSync by the tags pass.
		final boolean storeNewUpdate = newUpdate != Long.MAX_VALUE;

		DatabaseReference firebaseVolumes =
				firebaseDatabase.child("users").child(user.getUid()).child("Volumes");
		// First of four nested one-shot queries; each later collection is queried only from inside
		// the previous onDataChange, so the passes run in order and each finishes its local writes
		// before the next query is sent.
		firebaseVolumes.orderByChild("lastUpdate").startAt(lastSync + 1).endAt(newUpdate - 1)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// Starts from the stored value, so the value stored after the tags pass
						// only ever moves forward.
						long lastUpdate = settings.getLong("lastSync", 0);
						for (DataSnapshot volumeSnapshot : dataSnapshot.getChildren()) {
							// Entries with a "deleted" child are removed locally by key and never
							// raise the lastUpdate mark; an entry already gone locally is ignored.
							if (volumeSnapshot.hasChild("deleted")) {
								Volume volume = volumeDao.queryBuilder()
										.where(VolumeDao.Properties.Id.eq(volumeSnapshot.getKey()))
										.unique();
								if (volume != null) {
									volume.delete();
									syncChangesMade = true;
								}
							} else {
								Volume volume = volumeSnapshot.getValue(Volume.class);
								Volume localVolume = volumeDao.queryBuilder()
										.where(VolumeDao.Properties.Id.eq(volume.getId())).unique();
								if (localVolume != null) {
									// The remote copy replaces the local row only when its stamp
									// is strictly newer, so an equal stamp keeps the local row;
									// rows missing locally are inserted as received.
									if (volume.getLastUpdate() > localVolume.getLastUpdate()) {
										volumeDao.update(volume);
										syncChangesMade = true;
									}
								} else {
									volumeDao.insert(volume);
									syncChangesMade = true;
								}
								// Stored only by the tags pass, so a chain that stops before it
								// fetches the older issues, covers and tags again next time.
								if (volume.getLastUpdate() > lastUpdate) {
									lastUpdate = volume.getLastUpdate();
								}
							}
						}
						// The running maximum is handed on through final locals because the
						// anonymous listeners below can only capture final values.
						final long volumesLastUpdate = lastUpdate;

						firebaseDatabase.child("users").child(user.getUid()).child("Issues")
								.orderByChild("lastUpdate").startAt(lastSync + 1).endAt(newUpdate - 1)
								.addListenerForSingleValueEvent(new ValueEventListener() {
									@Override
									public void onDataChange(DataSnapshot dataSnapshot) {
										// Continues from the volumes maximum, so the mark carried
										// into the tags pass is the highest stamp across every
										// collection read so far.
										long lastUpdate = volumesLastUpdate;
										for (DataSnapshot issueSnapshot : dataSnapshot.getChildren()) {
											if (issueSnapshot.hasChild("deleted")) {
												Issue issue = issueDao.queryBuilder()
														.where(IssueDao.Properties.Id.eq(issueSnapshot.getKey()))
														.unique();
												if (issue != null) {
													issue.delete();
													syncChangesMade = true;
												}
											} else {
												Issue issue = issueSnapshot.getValue(Issue.class);
												Issue localissue = issueDao.queryBuilder()
														.where(IssueDao.Properties.Id.eq(issue.getId())).unique();
												if (localissue != null) {
													if (issue.getLastUpdate() > localissue.getLastUpdate()) {
														issueDao.update(issue);
														syncChangesMade = true;
													}
												} else {
													issueDao.insert(issue);
													syncChangesMade = true;
												}
												if (issue.getLastUpdate() > lastUpdate) {
													lastUpdate = issue.getLastUpdate();
												}
											}
										}
										final long issuesLastUpdate = lastUpdate;

										firebaseDatabase.child("users").child(user.getUid()).child("IssueCovers")
												.orderByChild("lastUpdate").startAt(lastSync + 1).endAt(newUpdate - 1)
												.addListenerForSingleValueEvent(new ValueEventListener() {
													@Override
													public void onDataChange(DataSnapshot dataSnapshot) {
														long lastUpdate = issuesLastUpdate;
														for (DataSnapshot issueCoverSnapshot : dataSnapshot.getChildren()) {
															if (issueCoverSnapshot.hasChild("deleted")) {
																IssueCover issueCover = issueCoverDao.queryBuilder()
																		.where(IssueCoverDao.Properties.Id.eq(issueCoverSnapshot.getKey()))
																		.unique();
																if (issueCover != null) {
																	issueCover.delete();
																	syncChangesMade = true;
																}
															} else {
																IssueCover issueCover = issueCoverSnapshot.getValue(IssueCover.class);
																IssueCover localissueCover = issueCoverDao.queryBuilder()
																		.where(IssueCoverDao.Properties.Id.eq(issueCover.getId())).unique();
																if (localissueCover != null) {
																	if (issueCover.getLastUpdate() > localissueCover.getLastUpdate()) {
																		issueCoverDao.update(issueCover);
																		syncChangesMade = true;
																	}
																} else {
																	issueCoverDao.insert(issueCover);
																	syncChangesMade = true;
																}
																if (issueCover.getLastUpdate() > lastUpdate) {
																	lastUpdate = issueCover.getLastUpdate();
																}
															}
														}
														final long coversLastUpdate = lastUpdate;

														firebaseDatabase.child("users").child(user.getUid()).child("Tags")
																.orderByChild("lastUpdate").startAt(lastSync + 1).endAt(newUpdate - 1)
																.addListenerForSingleValueEvent(new ValueEventListener() {
																	@Override
																	public void onDataChange(DataSnapshot dataSnapshot) {
																		// Re-reads the stored mark because this runs after
																		// three round trips; if another sync stored a higher
																		// value meanwhile, taking the max keeps this pass
																		// from writing it back down.
																		long lastUpdate = Math.max(coversLastUpdate, settings.getLong("lastSync", 0));
																		for (DataSnapshot tagSnapshot : dataSnapshot.getChildren()) {
																			if (tagSnapshot.hasChild("deleted")) {
																				Tag tag = tagDao.queryBuilder()
																						.where(TagDao.Properties.Id.eq(tagSnapshot.getKey()))
																						.unique();
																				if (tag != null) {
																					tag.delete();
																					syncChangesMade = true;
																				}
																			} else {
																				Tag tag = tagSnapshot.getValue(Tag.class);
																				Tag localTag = tagDao.queryBuilder()
																						.where(TagDao.Properties.Id.eq(tag.getId())).unique();
																				if (localTag != null) {
																					if (tag.getLastUpdate() > localTag.getLastUpdate()) {
																						tagDao.update(tag);
																						syncChangesMade = true;
																					}
																				} else {
																					tagDao.insert(tag);
																					syncChangesMade = true;
																				}
																				if (tag.getLastUpdate() > lastUpdate) {
																					lastUpdate = tag.getLastUpdate();
																					// Stored as each higher tag is seen, so the mark
																					// advances during the loop.
																					settings.edit().putLong("lastSync", lastUpdate).apply();
																				}

																				// Runs for each non-deleted tag when a real stamp
																				// was passed. Because of the endAt bound, newUpdate
																				// is above every fetched stamp, so after any such
																				// tag lastSync equals newUpdate and the check after
																				// the loop leaves it there. With no non-deleted tag,
																				// the mark ends at the highest stamp seen, which may
																				// be below newUpdate.
																				if (storeNewUpdate) {
																					settings.edit().putLong("lastSync", newUpdate).apply();
																				}
																			}
																		}
																		// Stores the highest stamp from the volumes, issues
																		// and covers passes, which the tag loop writes only
																		// when a tag itself is higher.
																		if (lastUpdate > settings.getLong("lastSync", 0)) {
																			settings.edit().putLong("lastSync", lastUpdate).apply();
																		}

																		if (syncChangesMade) {
																			LocalBroadcastManager.getInstance(mContext)
																					.sendBroadcast(new Intent(FIREBASE_SYNC_COMPLETE));
																		}
																	}

																	@Override
																	public void onCancelled(DatabaseError databaseError) {

																	}
																});
													}

													@Override
													public void onCancelled(DatabaseError databaseError) {

													}
												});
									}

									@Override
									public void onCancelled(DatabaseError databaseError) {

									}
								});
					}

					// A cancelled read stops the chain at that step: later collections are not
					// fetched, lastSync is not moved and nothing is broadcast.
					@Override
					public void onCancelled(DatabaseError databaseError) {

					}
				});
	}

	/**
	 * Acts only when paid. Uploads every local row whose lastUpdate is still 0, wipes all four
	 * local tables, resets lastSync to 0, and pulls the whole user tree back, so the local store
	 * ends as a copy of the server. Rows with a non-zero lastUpdate are not uploaded here and come
	 * back only if the server holds them.
	 */
	public void fullSync() {
		if (paid) {
			long lastSync = settings.getLong("lastSync", 0);
			final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
			List<Volume> volumes = volumeDao.queryBuilder().where(VolumeDao.Properties.LastUpdate.eq(0)).list();
			List<Issue> issues = issueDao.queryBuilder().where(IssueDao.Properties.LastUpdate.eq(0)).list();
			List<IssueCover> issueCovers = issueCoverDao.queryBuilder().where(IssueCoverDao.Properties.LastUpdate.eq(0)).list();
			List<Tag> tags = tagDao.queryBuilder().where(TagDao.Properties.LastUpdate.eq(0)).list();

			for (GreenFireEntity volume : volumes) {
				// The uploaded object carries the current mark as its stamp, but the next write
				// replaces the server's lastUpdate with the server timestamp, and that value is
				// what the pull compares against.
				volume.setLastUpdate(lastSync);
				volume.update();
				DatabaseReference firebaseVolume = firebaseDatabase.child("users").child(user.getUid())
						.child("Volumes").child(volume.getId());
				firebaseVolume.setValue(volume);
				firebaseVolume.child("lastUpdate").setValue(ServerValue.TIMESTAMP);
			}
			for (GreenFireEntity issue : issues) {
				issue.setLastUpdate(lastSync);
				issue.update();
				DatabaseReference firebaseIssue = firebaseDatabase.child("users").child(user.getUid())
						.child("Issues").child(issue.getId());
				firebaseIssue.setValue(issue);
				firebaseIssue.child("lastUpdate").setValue(ServerValue.TIMESTAMP);
			}
			for (GreenFireEntity issueCover : issueCovers) {
				issueCover.setLastUpdate(lastSync);
				issueCover.update();
				DatabaseReference firebaseIssueCover = firebaseDatabase.child("users").child(user.getUid())
						.child("IssueCovers").child(issueCover.getId());
				firebaseIssueCover.setValue(issueCover);
				firebaseIssueCover.child("lastUpdate").setValue(ServerValue.TIMESTAMP);
			}
			for (GreenFireEntity tag : tags) {
				tag.setLastUpdate(lastSync);
				tag.update();
				DatabaseReference firebaseTag = firebaseDatabase.child("users").child(user.getUid())
						.child("Tags").child(tag.getId());
				firebaseTag.setValue(tag);
				firebaseTag.child("lastUpdate").setValue(ServerValue.TIMESTAMP);
			}

			// Covers and tags are cleared before issues and volumes, the reverse of the order in
			// which syncFirebaseToLocal brings them back.
			issueCoverDao.deleteAll();
			tagDao.deleteAll();
			issueDao.deleteAll();
			volumeDao.deleteAll();

			// commit() writes before returning; the pull then reads 0 as its lower bound, so
			// startAt(1) takes every entry with a positive lastUpdate.
			settings.edit().putLong("lastSync", 0).commit();
			// Long.MAX_VALUE makes the upper bound effectively open and keeps the tags pass from
			// storing it as lastSync.
			syncFirebaseToLocal(Long.MAX_VALUE);
		}
	}

	/**
	 * Needs a signed-in user. An entity without an id is treated as new: push() makes a key on the
	 * client, and that key becomes its local id, so the local and server rows share one id. An
	 * entity that has an id is updated locally, which expects the row to exist already. Types
	 * other than the four get no local write.
	 */
	public void saveEntity(GreenFireEntity entity) {
		final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		String entityPath = "";
		if (entity instanceof Volume) {
			entityPath = "Volumes";
		} else if (entity instanceof Issue) {
			entityPath = "Issues";
		} else if (entity instanceof IssueCover) {
			entityPath = "IssueCovers";
		} else if (entity instanceof Tag) {
			entityPath = "Tags";
		}
		DatabaseReference firebaseEntity;

		if (entity.getId() != null) {
			firebaseEntity = firebaseDatabase.child("users").child(user.getUid()).child(entityPath).child(entity.getId());
			if (entity instanceof Volume) {
				volumeDao.update((Volume) entity);
			} else if (entity instanceof Issue) {
				issueDao.update((Issue) entity);
			} else if (entity instanceof IssueCover) {
				issueCoverDao.update((IssueCover) entity);
			} else if (entity instanceof Tag) {
				tagDao.update((Tag) entity);
			}
		} else {
			firebaseEntity = firebaseDatabase.child("users").child(user.getUid()).child(entityPath).push();
			entity.setId(firebaseEntity.getKey());
			if (entity instanceof Volume) {
				volumeDao.insert((Volume) entity);
			} else if (entity instanceof Issue) {
				issueDao.insert((Issue) entity);
			} else if (entity instanceof IssueCover) {
				issueCoverDao.insert((IssueCover) entity);
			} else if (entity instanceof Tag) {
				tagDao.insert((Tag) entity);
			}
		}


		if (paid) {
			// The object is written first and its lastUpdate then replaced by the server
			// timestamp; the one-shot read of that child hands the resolved stamp to
			// LastUpdateListener.
			firebaseEntity.setValue(entity);
			firebaseEntity.child("lastUpdate").setValue(ServerValue.TIMESTAMP);
			firebaseEntity.child("lastUpdate").addListenerForSingleValueEvent(new LastUpdateListener(entity));
		}
	}

	/**
	 * Needs a signed-in user. When paid, builds a Deleted record with an empty childType, unlike
	 * the records deleteChildrenOfEntity writes, while the entity's id is at hand. propagateDelete
	 * then removes the entity and its children locally and, when paid, on the server.
	 */
	public void deleteEntity(GreenFireEntity entity) {
		final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		String entityPath = "";
		if (entity instanceof Volume) {
			entityPath = "Volumes";
		} else if (entity instanceof Issue) {
			entityPath = "Issues";
		} else if (entity instanceof IssueCover) {
			entityPath = "IssueCovers";
		} else if (entity instanceof Tag) {
			entityPath = "Tags";
		}

		if (paid) {
			final Map<String, String> deleteMap = new HashMap<>();
			deleteMap.put("entityId", entity.getId());
			deleteMap.put("entityType", entityPath);
			deleteMap.put("deviceId", settings.getString("deviceId", ""));
			deleteMap.put("userId", user.getUid());
			deleteMap.put("childType", "");

			firebaseDatabase.child("users").child(user.getUid()).child("devices").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					// The device count arrives asynchronously, so the record is pushed after
					// propagateDelete has already run, and only when more than one device id is
					// registered.
					if (dataSnapshot.getChildrenCount() > 1) {
						final DatabaseReference deleteObject = firebaseDatabase.child("users").child(user.getUid()).child("Deleted").push();
						deleteObject.setValue(deleteMap);
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			});
		}

		propagateDelete(entity, true);
	}

	/**
	 * Deletes one kind of child but never the parent. The childType strings must match exactly:
	 * "Issue" or "Tags" for a Volume, "Tags" or "IssueCovers" for an Issue. Any other value
	 * deletes nothing, and for a Volume it also leaves entityPath empty in the record.
	 * firebaseDelete is passed to each propagateDelete call and also decides whether the record is
	 * written.
	 */
	public void deleteChildrenOfEntity(GreenFireEntity entity, String childType, final boolean firebaseDelete) {
		final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		String entityPath = "";
		if (entity instanceof Volume) {
			if ("Issue".equals(childType)) {
				entityPath = "Volumes";
				List<Issue> issues = ((Volume) entity).getIssues();
				for (Issue issue : issues) {
					propagateDelete(issue, firebaseDelete);
				}
			} else if ("Tags".equals(childType)) {
				entityPath = "Volumes";
				// Volume-level tags only: tags of this volume whose IssueDbId is null. Tags tied
				// to an issue are reached through that issue instead.
				List<Tag> tags = tagDao.queryBuilder()
                        .where(TagDao.Properties.VolumeDbId.eq(entity.getId()),
                                TagDao.Properties.IssueDbId.isNull()).list();
				for (Tag tag : tags) {
					propagateDelete(tag, firebaseDelete);
				}
			}
		} else if (entity instanceof Issue) {
			entityPath = "Issues";
			if ("Tags".equals(childType)) {
				List<Tag> tags = ((Issue) entity).getTags();
				for (Tag tag : tags) {
					propagateDelete(tag, firebaseDelete);
				}
			} else if ("IssueCovers".equals(childType)) {
				List<IssueCover> issueCovers = ((Issue) entity).getCovers();
				for (IssueCover issueCover : issueCovers) {
					propagateDelete(issueCover, firebaseDelete);
				}
			}
		}

		// Same kind of Deleted record as deleteEntity, but carrying childType and naming the
		// parent rather than the removed children.
		if (firebaseDelete && paid) {
			final Map<String, String> deleteMap = new HashMap<>();
			deleteMap.put("entityId", entity.getId());
			deleteMap.put("entityType", entityPath);
			deleteMap.put("deviceId", settings.getString("deviceId", ""));
			deleteMap.put("userId", user.getUid());
			deleteMap.put("childType", childType);

			firebaseDatabase.child("users").child(user.getUid()).child("devices").addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					if (dataSnapshot.getChildrenCount() > 1) {
						final DatabaseReference deleteObject = firebaseDatabase.child("users").child(user.getUid()).child("Deleted").push();
						deleteObject.setValue(deleteMap);
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			});
		}
	}

	/**
	 * Works depth-first, deleting children before their parent. A Volume takes each of its issues,
	 * which remove their own covers and tags, then its volume-level tags. An Issue removes its
	 * covers, then its tags. For example, a volume with two issues, each holding one cover and one
	 * tag, makes seven local deletes and, with firebaseDelete and paid, seven server removals,
	 * with the volume last.
	 */
	public void propagateDelete(GreenFireEntity entity, boolean firebaseDelete) {
		String entityPath = "";
		if (entity instanceof Volume) {
			entityPath = "Volumes";
			List<Issue> issues = ((Volume) entity).getIssues();
			for (Issue issue : issues) {
				propagateDelete(issue, firebaseDelete);
			}

			List<Tag> tags = tagDao.queryBuilder()
                    .where(TagDao.Properties.VolumeDbId.eq(entity.getId()),
                    TagDao.Properties.IssueDbId.isNull()).list();
			for (Tag tag : tags) {
				propagateDelete(tag, firebaseDelete);
			}
		} else if (entity instanceof Issue) {
			entityPath = "Issues";
			List<IssueCover> issueCovers = ((Issue) entity).getCovers();
			for (IssueCover issueCover : issueCovers) {
				propagateDelete(issueCover, firebaseDelete);
			}

			List<Tag> tags = ((Issue) entity).getTags();
			for (Tag tag : tags) {
				propagateDelete(tag, firebaseDelete);
			}
		} else if (entity instanceof IssueCover) {
			entityPath = "IssueCovers";
		} else if (entity instanceof Tag) {
			entityPath = "Tags";
		}

		entity.delete();

		// One removeValue per entity is needed because the collections are sibling nodes under the
		// user, so removing a volume's node leaves its issues' nodes in place; the id is read
		// after the local delete.
		if (firebaseDelete && paid) {
			FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
			firebaseDatabase.child("users").child(user.getUid()).child(entityPath).child(entity.getId()).removeValue();
		}
	}

    /**
     * An empty id does nothing, not even the local store. Otherwise the id is stored locally and,
     * when the user's devices map has no such key, added with the value true; an equalTo query
     * that matches nothing yields a null value.
     */
    public void sendDeviceToServer(String newDeviceId) {
        if (!newDeviceId.equals("")) {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            settings.edit().putString("deviceId", newDeviceId).apply();
            final DatabaseReference firebaseDevicesKey = firebaseDatabase.child("users").child(user.getUid()).child("devices");
            final String finalNewDeviceId = newDeviceId;
            //update new one
            firebaseDevicesKey.orderByKey().equalTo(newDeviceId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() == null) {
                        firebaseDevicesKey.child(finalNewDeviceId).setValue(true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

	/**
	 * Acts only when the id changed and a user is signed in. With no stored id it registers the
	 * new one directly. Otherwise it first looks up the old id on the server, then registers the
	 * new id when that is non-empty; an empty new id only removes the old one.
	 */
	public void updateDeviceOnServer(String newDeviceId) {
		final String oldDeviceId = settings.getString("deviceId", "");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if (!newDeviceId.equals(oldDeviceId) && user != null) {
		    if(oldDeviceId.equals("")) {
                if (user != null) { //User might be signed out
                    sendDeviceToServer(newDeviceId);
                }
            } else {
                final DatabaseReference firebaseDevicesKey = firebaseDatabase.child("users").child(user.getUid()).child("devices");
                //get rid of previous one
                final String finalNewDeviceId = newDeviceId;
                firebaseDevicesKey.orderByKey().equalTo(oldDeviceId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The filtered snapshot is the devices node itself, so a match shows up as
                        // a child keyed by the id. If the old id is not on the server, the stored
                        // local id is cleared instead.
                        if (dataSnapshot.hasChild(oldDeviceId)) {
                            firebaseDevicesKey.child(oldDeviceId).removeValue();
                        } else {
                            settings.edit().remove("deviceId").commit();
                        }
                        if(!finalNewDeviceId.equals("")) {
                            sendDeviceToServer(finalNewDeviceId);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }

	/**
	 * Needs a signed-in user. Reads apiKey from the PREFS_NAME file rather than the default
	 * preferences and writes it, or an empty string when none is stored, to users/<uid>/ApiKey.
	 */
	public void saveApiKeyToServer() {
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		String strApiKey = mContext.getSharedPreferences(PREFS_NAME, 0).getString("apiKey", "");
		DatabaseReference firebaseApiKey =
                firebaseDatabase.child("users").child(user.getUid()).child("ApiKey");
		firebaseApiKey.setValue(strApiKey);
	}

	//region Listeners
	private class LastUpdateListener implements ValueEventListener {
		/**
		 * The entity saveEntity just inserted or updated, so its update() writes back to that same
		 * row.
		 */
		private GreenFireEntity mEntity;

		public LastUpdateListener(GreenFireEntity entity) {
			mEntity = entity;
		}

		/**
		 * Receives the resolved server stamp of a saved entity, cast to Long because Firebase
		 * returns whole numbers as Long. Copying it to the local row gives both sides the same
		 * stamp. Passing it as newUpdate pulls changes from others up to just before this save,
		 * and stores this stamp as lastSync if a non-deleted tag arrives.
		 */
		@Override
		public void onDataChange(DataSnapshot dataSnapshot) {
			Long lastUpdate = (Long) dataSnapshot.getValue();
			mEntity.setLastUpdate((Long) dataSnapshot.getValue());
			mEntity.update();
			syncFirebaseToLocal(lastUpdate);
		}

		@Override
		public void onCancelled(DatabaseError databaseError) {

		}
	}
	//endregion
}
