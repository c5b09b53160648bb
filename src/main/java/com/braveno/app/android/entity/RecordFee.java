package com.braveno.app.android.entity;

/**
 * Common base of the fee record types (property, collect, public, garbage) listed in RecordData.
 * It has no fields of its own; the subtypes only tell the lists apart.
 */
class RecordFee {

}
