/*
 * Holds one chat message, its id, direction and kind, peer, text, time, broadcast audience, read
 * and delivery flags, and room, in a private Data record that only getters expose. Instances come
 * from Builder or from the static factories, which fix the type and broadcast bits for each
 * message kind; the is... methods then test those bits. serialize writes a version-2 byte layout
 * that deserialize reads back, and deserialize also reads version 1. decodeMessage reverses base64
 * text arriving from the peer, and Utils splits message text around sticker codes.
 */
package com.telvovia.meetingclient.jni.model;

import android.util.Base64;

import com.telvovia.commonlib.chat.ChatSticker;
import com.telvovia.commonlib.chat.ChatStickers;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Primitives;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Uuid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChatMessage {
    public static final long INVALID_ID = -1;

    /**
     * Each mask is one distinct bit (bits 30 down to 27), so a type can carry several of them and
     * isInbound, isOutbound, isBroadcast and isService test each bit on its own; bit 31 stays
     * clear, so every type value is positive.
     */
    private static final int MASK_INBOUND = 0x40000000;
    private static final int MASK_OUTBOUND = 0x20000000;
    private static final int MASK_BROADCAST = 0x10000000;
    private static final int MASK_SERVICE = 0x08000000;

    /**
     * Audience flags reuse the same single bits, plus bit 26 for SC, so several audiences can be
     * ORed together. ALL is -1 with every bit set, so (ALL & any flag) != 0 and the
     * isOutboundModerators/Speakers/Listeners/SC checks all pass for it, while NONE is the nonzero
     * service bit rather than 0.
     */
    public static final int OUTBOUND_BROADCAST_TYPE_MODERATORS = MASK_INBOUND;
    public static final int OUTBOUND_BROADCAST_TYPE_SPEAKERS = MASK_OUTBOUND;
    public static final int OUTBOUND_BROADCAST_TYPE_LISTENERS = MASK_BROADCAST;
    public static final int OUTBOUND_BROADCAST_TYPE_NONE = MASK_SERVICE;
    public static final int OUTBOUND_BROADCAST_TYPE_SC = 0x04000000;
    public static final int OUTBOUND_BROADCAST_TYPE_ALL = -1;

    // Message types combine direction/kind masks with a distinguishing low value
    public static final int TYPE_INBOUND = MASK_INBOUND;
    /**
     * The low value separates types whose bits coincide, e.g. PRESENCE is 0x48000004 and SESSION
     * is 0x48000005; OUTBOUND_BROADCAST works out to 0x20000000 | 0x10000000 | 3 = 0x30000003.
     */
    public static final int TYPE_INBOUND_BROADCAST = MASK_INBOUND | MASK_BROADCAST | 1;
    public static final int TYPE_OUTBOUND = MASK_OUTBOUND | 2;
    public static final int TYPE_OUTBOUND_BROADCAST = MASK_OUTBOUND | MASK_BROADCAST | 3;
    public static final int TYPE_INBOUND_PRESENCE = MASK_INBOUND | MASK_SERVICE | 4;
    public static final int TYPE_INBOUND_SESSION = MASK_INBOUND | MASK_SERVICE | 5;

    /**
     * serialize writes version 2; deserialize accepts both versions.
     */
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;
    private static final byte SERIALIZABLE_FORMAT_VERSION_2 = 2;

    /**
     * Owned by this message alone: both constructors copy fields into a fresh Data instead of
     * keeping the caller's object, so a Builder or another message that changes its Data later
     * cannot alter this one.
     */
    private final ChatMessage.Data mData;

    /**
     * Copies a second time even though Builder.toChatMessage already passes a fresh copy.
     */
    private ChatMessage(ChatMessage.Data data) {
        mData = new Data();
        mData.assign(data);
    }

    /**
     * The copy keeps the source's id, because assign overwrites the id just generated by new
     * Data(); the id counter still advances.
     */
    public ChatMessage(ChatMessage message) {
        mData = new Data();
        mData.assign(message.mData);
    }

    // Ids combine the low 48 bits of a random uuid with a rolling 15-bit counter in the upper bits
    private static class IdGenerator {
        /**
         * Shared by every message in the process; it runs from 0 to 0x7FFF and then starts over.
         */
        private static long sCounter = 0;

        /**
         * Example: with sCounter = 5, the uuid keeps only its low 48 bits and 5 << 48 =
         * 0x0005000000000000 is ORed above them. The counter uses bits 48 to 62, so bit 63 is
         * never set and ids are never negative.
         */
        public static long genId() {
            final long UUIDMask = 0x0000FFFFFFFFFFFFL;
            final long COUNTERMask = 0x7FFF;
            final int COUNTESHIFT = 48;

            long uuid = Uuid.genAbsLongUuid();
            uuid &= UUIDMask;
            uuid |= (sCounter << COUNTESHIFT);
            sCounter++;
            // After 0x7FFF the counter reaches 0x8000 and drops back to 0, giving 32768 distinct
            // prefixes before they repeat.
            if (sCounter > COUNTERMask) {
                sCounter = 0;
            }
            return uuid;
        }
    }

    /**
     * Mutable field holder that a Builder fills in and each ChatMessage keeps as its own copy.
     */
    private static class Data {
        public long mId;
        public int mType;
        public long mRecipientId;
        public String mRecipientName;
        public String mMessage;
        public long mTimeStamp;
        public int mOutboundBroadcastType;
        public boolean mIsUnread;
        public boolean mIsUndelivered;
        /**
         * The -1 default comes from this initializer, which runs before either constructor body.
         */
        public int mRoomId = -1;


        /**
         * Every fresh record takes a new generated id; the recipient defaults to -1 and the
         * audience to ALL.
         */
        public Data() {
            mId = IdGenerator.genId();
            mType = TYPE_INBOUND;
            mRecipientId = -1;
            mRecipientName = "";
            mMessage = "";
            mTimeStamp = 0;
            mOutboundBroadcastType = OUTBOUND_BROADCAST_TYPE_ALL;
            mIsUnread = false;
            mIsUndelivered = false;
        }

        /**
         * Unlike the no-arg constructor, this one generates no id and so leaves the counter alone;
         * assign overwrites every field, including the room id.
         */
        public Data(Data data) {
            assign(data);
        }

        /**
         * Copies all ten fields, the id among them. The strings are shared by reference, which is
         * harmless because String is immutable.
         */
        public void assign(Data data) {
            mId = data.mId;
            mType = data.mType;
            mRecipientId = data.mRecipientId;
            mRecipientName = data.mRecipientName;
            mMessage = data.mMessage;
            mTimeStamp = data.mTimeStamp;
            mOutboundBroadcastType = data.mOutboundBroadcastType;
            mIsUnread = data.mIsUnread;
            mIsUndelivered = data.mIsUndelivered;
            mRoomId = data.mRoomId;
        }
    }

    /**
     * Starts from Data() defaults, fresh id included; each setter returns this so calls chain.
     */
    public static class Builder {
        private final Data mData;

        public Builder() {
            mData = new Data();
        }

        /**
         * Replaces every field, the id and room id too, with the given message's values; setters
         * called afterwards still override them.
         */
        public Builder setMessage(ChatMessage message) {
            mData.assign(message.mData);
            return this;
        }

        public Builder setId(long id) {
            mData.mId = id;
            return this;
        }

        public Builder setType(int type) {
            mData.mType = type;
            return this;
        }

        public Builder setRecipientId(long recipientId) {
            mData.mRecipientId = recipientId;
            return this;
        }

        public Builder setRecipientName(String recipientName) {
            mData.mRecipientName = recipientName;
            return this;
        }

        public Builder setMessage(String message) {
            mData.mMessage = message;
            return this;
        }

        public Builder setTimeStamp(long timeStamp) {
            mData.mTimeStamp = timeStamp;
            return this;
        }

        public Builder setOutboundBroadcastType(int outboundBroadcastType) {
            mData.mOutboundBroadcastType = outboundBroadcastType;
            return this;
        }

        public Builder setIsUnread(boolean isUnread) {
            mData.mIsUnread = isUnread;
            return this;
        }

        public Builder setIsUndelivered(boolean isUndelivered) {
            mData.mIsUndelivered = isUndelivered;
            return this;
        }

        /**
         * Hands out a copy, so the builder can be reused and later setters don't touch messages
         * already built; building twice without setId gives two messages with the same id.
         */
        public ChatMessage toChatMessage() {
            return new ChatMessage(new Data(mData));
        }

        public Builder setRoomId(int roomId) {
            mData.mRoomId = roomId;
            return this;
        }
    }

    /**
     * The sender type picks the kind: 0 gives a direct inbound message, 2 a room message that
     * keeps roomId, and any other value, e.g. 1, an inbound broadcast.
     */
    public static ChatMessage createInboundMessage(long senderId, String senderName, int roomId, String message, int senderType, boolean encoded) {
        // Decoding happens before the branch, so each kind receives plain text.
        String msg = encoded ? decodeMessage(message) : message;
        ChatMessage cm = null;
        switch (senderType) {
            case 0:
                cm = createInboundMessage(senderId, senderName, msg);
                break;
            case 2:
                cm = createInboundRoomMessage(senderId, senderName, roomId, msg);
                break;
            default:
                cm = createInboundBroadcastMessage(senderId, senderName, msg);
        }
        return cm;
    }

    /**
     * For inbound messages the recipient fields hold the sender.
     */
    private static ChatMessage createInboundMessage(long senderId, String senderName, String message) {
        return new Builder()
                .setType(TYPE_INBOUND)
                .setRecipientId(senderId)
                .setRecipientName(senderName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * It differs from a direct inbound message only in its type, which sets the broadcast bit.
     */
    private static ChatMessage createInboundBroadcastMessage(long senderId, String senderName, String message) {
        return new Builder()
                .setType(TYPE_INBOUND_BROADCAST)
                .setRecipientId(senderId)
                .setRecipientName(senderName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    public static ChatMessage createOutboundMessage(long receiverId, String receiverName, String message) {
        return new Builder()
                .setType(TYPE_OUTBOUND)
                .setRecipientId(receiverId)
                .setRecipientName(receiverName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * With no single peer, the recipient id is -1 and the name is null rather than "". The
     * caller's audience value may OR several flags together, e.g. MODERATORS | SPEAKERS.
     */
    public static ChatMessage createOutboundBroadcastMessage(int outboundBroadcastType, String message) {
        return new Builder()
                .setType(TYPE_OUTBOUND_BROADCAST)
                .setRecipientId(-1)
                .setRecipientName(null)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(outboundBroadcastType)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * Presence and session messages carry the service bit, have no peer and use the NONE audience.
     */
    public static ChatMessage createInboundPresenceMessage(String message) {
        return new Builder()
                .setType(TYPE_INBOUND_PRESENCE)
                .setRecipientId(-1)
                .setRecipientName(null)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    public static ChatMessage createInboundSessionMessage(String message) {
        return new Builder()
                .setType(TYPE_INBOUND_SESSION)
                .setRecipientId(-1)
                .setRecipientName(null)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * It shares TYPE_INBOUND_BROADCAST with plain broadcasts; the SC audience and the room id are
     * what tell them apart, since plain broadcasts keep NONE and room -1.
     */
    public static ChatMessage createInboundRoomMessage(long senderId, String senderName, int roomId, String message) {
        return new Builder()
                .setType(TYPE_INBOUND_BROADCAST)
                .setRecipientId(senderId)
                .setRecipientName(senderName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_SC)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .setRoomId(roomId)
                .toChatMessage();
    }

    /**
     * The type has the outbound bit and the audience is SC, so isOutboundSC returns true for it.
     */
    public static ChatMessage createOutboundRoomMessage(int roomId, String message) {
        return new Builder()
                .setType(TYPE_OUTBOUND_BROADCAST)
                .setRecipientId(-1)
                .setRecipientName(null)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_SC)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .setRoomId(roomId)
                .toChatMessage();
    }

    /**
     * Same id as the source, see the copy constructor.
     */
    public ChatMessage duplicate() {
        return new ChatMessage(this);
    }

    public long getId() {
        return mData.mId;
    }

    public int getType() {
        return mData.mType;
    }

    public long getRecipientId() {
        return mData.mRecipientId;
    }

    public String getRecipientName() {
        return mData.mRecipientName;
    }

    public String getMessage() {
        return mData.mMessage;
    }

    public long getTimeStamp() {
        return mData.mTimeStamp;
    }

    public int getOutboundBroadcastType() {
        return mData.mOutboundBroadcastType;
    }

    public boolean isUnread() {
        return mData.mIsUnread;
    }

    public boolean isUndelivered() {
        return mData.mIsUndelivered;
    }

    /**
     * Example: for TYPE_INBOUND_PRESENCE, isInbound and isService are true while isOutbound and
     * isBroadcast are false.
     */
    public boolean isInbound() {
        return (mData.mType & MASK_INBOUND) != 0;
    }

    public boolean isOutbound() {
        return (mData.mType & MASK_OUTBOUND) != 0;
    }

    public boolean isBroadcast() {
        return (mData.mType & MASK_BROADCAST) != 0;
    }

    public boolean isService() {
        return (mData.mType & MASK_SERVICE) != 0;
    }

    /**
     * This needs an exact -1, whereas the checks below pass for any value that has their bit set.
     */
    public boolean isOutboundAll() {
        return isOutbound() && (mData.mOutboundBroadcastType == OUTBOUND_BROADCAST_TYPE_ALL);
    }

    /**
     * An inbound message returns false whatever its audience; an outbound one whose audience is
     * ALL returns true here and in the three checks below.
     */
    public boolean isOutboundModerators() {
        return isOutbound() && ((mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_MODERATORS) != 0);
    }

    public boolean isOutboundSpeakers() {
        return isOutbound() && ((mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_SPEAKERS) != 0);
    }

    public boolean isOutboundListeners() {
        return isOutbound() && ((mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_LISTENERS) != 0);
    }

    public boolean isOutboundSC() {
        return isOutbound() && ((mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_SC) != 0);
    }

    public int getRoomId() {
        return mData.mRoomId;
    }

    // Decodes base64 text and turns Unicode line separators into newlines
    public static String decodeMessage(String msg) {
        final char LINE_SEPARATOR = (char) 8232;
        // Null or empty input comes back as it is, without being decoded.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        // Both getBytes() and new String(byte[]) use the platform default charset, so encodeMsg
        // and this method must run with the same one.
        StringBuilder message = new StringBuilder(new String(Base64.decode(msg.getBytes(), Base64.DEFAULT)));
        // Each replacement swaps one char for one char, so the length and index i stay valid
        // throughout the loop.
        for (int i = 0; i < message.length(); i++) {
            if (message.charAt(i) == LINE_SEPARATOR) {
                message.replace(i, i + 1, "\n");
            }
        }
        return message.toString();
    }

    public static String encodeMsg(String msg) {
        // With the DEFAULT flag Android wraps the base64 output with newline characters; decoding
        // with DEFAULT skips them.
        return Base64.encodeToString(msg.getBytes(), Base64.DEFAULT);
    }

    /**
     * Fields are written in a fixed order after the version marker, and the version-2 branch of
     * deserialize must read them in exactly that order.
     */
    public byte[] serialize() throws IOException {
        final ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        final SerializableOutputStream ostream = new SerializableOutputStream(byteOutputStream);
        try {
            SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_2);
            ostream.writeLong(mData.mId);
            ostream.writeInt(mData.mType);
            ostream.writeLong(mData.mRecipientId);
            ostream.writeString(mData.mRecipientName);
            ostream.writeString(mData.mMessage);
            ostream.writeLong(mData.mTimeStamp);
            ostream.writeInt(mData.mOutboundBroadcastType);
            ostream.writeBoolean(mData.mIsUnread);
            ostream.writeBoolean(mData.mIsUndelivered);
            ostream.writeInt(mData.mRoomId);
        } finally {
            // Closing before toByteArray is fine, because a ByteArrayOutputStream keeps its buffer
            // after close.
            ostream.close();
        }
        return byteOutputStream.toByteArray();
    }

    public static ChatMessage deserialize(byte[] buffer) throws IOException {
        final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
        try {
            // The leading version decides which field layout is read next.
            final byte version = SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_2, SERIALIZABLE_FORMAT_VERSION_1);
            // Version 1 has the same fields as version 2 plus one long after the type, which is
            // read and discarded so the fields after it line up.
            if (version == SERIALIZABLE_FORMAT_VERSION_1) {
                final ChatMessage.Builder builder = new ChatMessage.Builder()
                        .setId(istream.readLong())
                        .setType(istream.readInt());
                istream.readLong(); // version 1 has an extra long field here that is skipped
                builder.setRecipientId(istream.readLong());
                builder.setRecipientName(istream.readString())
                        .setMessage(istream.readString())
                        .setTimeStamp(istream.readLong())
                        .setOutboundBroadcastType(istream.readInt())
                        .setIsUnread(istream.readBoolean())
                        .setIsUndelivered(istream.readBoolean())
                        .setRoomId(istream.readInt());
                // The stored id replaces the one the Builder generated.
                return builder.toChatMessage();
            } else if (version == SERIALIZABLE_FORMAT_VERSION_2) {
                final ChatMessage msg = new ChatMessage.Builder()
                        .setId(istream.readLong())
                        .setType(istream.readInt())
                        .setRecipientId(istream.readLong())
                        .setRecipientName(istream.readString())
                        .setMessage(istream.readString())
                        .setTimeStamp(istream.readLong())
                        .setOutboundBroadcastType(istream.readInt())
                        .setIsUnread(istream.readBoolean())
                        .setIsUndelivered(istream.readBoolean())
                        .setRoomId(istream.readInt())
                        .toChatMessage();
                return msg;
            } else {
                // Any other version stops here with an IOException, and the finally block still
                // closes the stream.
                throw new IOException("Invalid version: " + version);
            }
        } finally {
            istream.close();
        }

    }

    public static class Utils {
        // Splits a message into plain text parts and sticker codes
        public static String[] splitCompoundMessage(String message) {
            // A null or empty message skips the scan and comes back as a single-element array
            // holding it unchanged.
            if (!TextUtils.isEmpty(message)) {
                final ArrayList<String> messages = new ArrayList<>();
                // findStickerByCode writes the match position into this holder; it starts at -1.
                final Primitives.MutableInteger position = new Primitives.MutableInteger(-1);
                int offset = 0;
                while (true) {
                    // Example: if a sticker code "<c>" is found at position 2 in "ab<c>d", the
                    // parts become "ab", "<c>" and "d".
                    final ChatSticker sticker = ChatStickers.getInstance().findStickerByCode(message, offset, position);
                    if (sticker != null) {
                        final int pos = position.get();
                        final int length = sticker.getCode().length();
                        // When this check yields false, the rest of the text is kept as one part
                        // and the loop stops, so a zero-length code cannot hold the offset in
                        // place.
                        if (Assert.ASSERT(pos >= 0 && length > 0)) {
                            if (offset < pos) {
                                messages.add(message.substring(offset, pos));
                            }
                            messages.add(message.substring(pos, pos + length));
                            // The length is positive, so the offset moves forward on every match
                            // and the loop ends.
                            offset = pos + length;
                        } else {
                            if (offset < message.length()) {
                                messages.add(message.substring(offset));
                            }
                            break;
                        }
                    } else {
                        if (offset < message.length()) {
                            messages.add(message.substring(offset));
                        }
                        break;
                    }
                }
                // If no part was collected, the method falls back to returning the whole message.
                if (messages.size() > 0) {
                    return messages.toArray(new String[messages.size()]);
                }
            }
            return new String[]{message};
        }
    }
}
