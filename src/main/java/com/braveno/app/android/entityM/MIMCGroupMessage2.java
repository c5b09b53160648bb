/*
 * Holds one group message: packet id, group id, sequence, timestamp, sender account and raw
 * payload bytes. It is Serializable, so it can be written with Java serialization.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class MIMCGroupMessage2 implements Serializable {
    private String packetId;
    private long sequence;
    private long groupId;
    private long timestamp;
    private String fromAccount;
    private byte[] payload;

    /**
     * Leaves the strings and payload null and the numbers at 0 for the setters to fill.
     */
    public MIMCGroupMessage2() {

    }

    /**
     * Takes groupId before sequence, the reverse of the field order, so new MIMCGroupMessage2(id,
     * 7L, 42L, ...) sets groupId to 7 and sequence to 42.
     */
    public MIMCGroupMessage2(String packetId, long groupId, long sequence, long timestamp, String fromAccount, byte[] payload) {
        this.packetId = packetId;
        this.groupId = groupId;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.fromAccount = fromAccount;
        // Stores the array reference itself, so later changes to the caller's array show in the
        // message.
        this.payload = payload;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
