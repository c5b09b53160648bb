/*
 * Groups fee records into four lists by kind, each typed to its own empty RecordFee subclass, so
 * the compiler stops one kind from going into another kind's list. The class is package-private
 * and usable only inside this entity package.
 */
package com.braveno.app.android.entity;

import java.util.List;

class RecordData {

    /**
     * All four lists start null, not empty, and stay null until their setter runs; each getter
     * returns the stored list itself.
     */
    private List<RecordPropertyFee> recordPropertyFees = null;
    private List<RecordCollectFee> recordCollectFees = null;
    private List<RecordPublicFee> recordPublicFees = null;
    private List<RecordGarbageFee> recordGarbageFees = null;

    public List<RecordPropertyFee> getRecordPropertyFees() {
        return recordPropertyFees;
    }

    public void setRecordPropertyFees(List<RecordPropertyFee> recordPropertyFees) {
        this.recordPropertyFees = recordPropertyFees;
    }

    public List<RecordCollectFee> getRecordCollectFees() {
        return recordCollectFees;
    }

    public void setRecordCollectFees(List<RecordCollectFee> recordCollectFees) {
        this.recordCollectFees = recordCollectFees;
    }

    public List<RecordPublicFee> getRecordPublicFees() {
        return recordPublicFees;
    }

    public void setRecordPublicFees(List<RecordPublicFee> recordPublicFees) {
        this.recordPublicFees = recordPublicFees;
    }

    public List<RecordGarbageFee> getRecordGarbageFees() {
        return recordGarbageFees;
    }

    public void setRecordGarbageFees(List<RecordGarbageFee> recordGarbageFees) {
        this.recordGarbageFees = recordGarbageFees;
    }

}
