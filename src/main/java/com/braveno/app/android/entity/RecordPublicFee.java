/*
 * Adds no members; it is a distinct RecordFee subtype used for RecordData's public-fee list.
 */
package com.braveno.app.android.entity;

class RecordPublicFee extends RecordFee {

}
