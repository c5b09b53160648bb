/*
 * Adds no members; it is a distinct RecordFee subtype used for RecordData's collect-fee list.
 */
package com.braveno.app.android.entity;

class RecordCollectFee extends RecordFee {

}
