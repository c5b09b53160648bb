/*
 * Adds no members; it is a distinct RecordFee subtype used for RecordData's property-fee list.
 */
package com.braveno.app.android.entity;

class RecordPropertyFee extends RecordFee {

}
