/*
 * Adds no members; it is a distinct RecordFee subtype used for RecordData's garbage-fee list.
 */
package com.braveno.app.android.entity;

class RecordGarbageFee extends RecordFee {

}
