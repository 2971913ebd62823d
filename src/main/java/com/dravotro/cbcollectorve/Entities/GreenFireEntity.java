/*
 * Defines the abstract observable base for stored entities: subclasses supply a string id, a
 * numeric last-update stamp, and their own update and delete.
 */
package com.dravotro.cbcollectorve.Entities;

import android.databinding.BaseObservable;

public abstract class GreenFireEntity extends BaseObservable {

    public abstract void delete();

    public abstract String getId();

    public abstract void setId(String id);

    public abstract void setLastUpdate(Long lastUpdate);

    public abstract void update();
}
