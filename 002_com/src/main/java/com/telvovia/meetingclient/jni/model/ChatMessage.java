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
import com.telvovia.meetingclient.jni.JniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds one chat message; every constructor copies the field values into a private Data, so later
 * changes to the source never reach this instance.
 */
public class ChatMessage {

    public static final long INVALID_ID = -1;

    // Serializable Format Versions
    //----------------------------------------------------------------------------------------------
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = (byte) 0x01;
    private static final byte SERIALIZABLE_FORMAT_VERSION_2 = (byte) 0x02;

    // Message Type Masks
    //----------------------------------------------------------------------------------------------
    private static final int MASK_INBOUND = 0x40000000;
    /**
     * Type masks are independent high bits, so one type can carry several of them (inbound plus
     * broadcast, inbound plus service), and each is tested alone with a bitwise AND.
     */
    private static final int MASK_OUTBOUND = 0x20000000;
    private static final int MASK_BROADCAST = 0x10000000;
    private static final int MASK_SERVICE = 0x08000000;

    // Chat Service Outbound Broadcast Types
    //----------------------------------------------------------------------------------------------
    public static final int OUTBOUND_BROADCAST_TYPE_MODERATORS = MASK_INBOUND;
    public static final int OUTBOUND_BROADCAST_TYPE_SPEAKERS = MASK_OUTBOUND;
    public static final int OUTBOUND_BROADCAST_TYPE_LISTENERS = MASK_BROADCAST;
    /**
     * NONE is its own bit, shared with no group flag, so a NONE value fails every
     * isOutboundModerators, Speakers, Listeners and SC test.
     */
    public static final int OUTBOUND_BROADCAST_TYPE_NONE = MASK_SERVICE;
    public static final int OUTBOUND_BROADCAST_TYPE_SC = 0x04000000;
    /**
     * ALL sets every bit, so it also passes each per-group test, and isOutboundAll compares for
     * equality rather than masking.
     */
    public static final int OUTBOUND_BROADCAST_TYPE_ALL = 0xffffffff;

    // Message Types
    //----------------------------------------------------------------------------------------------
    public static final int TYPE_INBOUND = MASK_INBOUND;
    public static final int TYPE_INBOUND_BROADCAST = MASK_INBOUND | MASK_BROADCAST | 0x00000001;
    public static final int TYPE_OUTBOUND = MASK_OUTBOUND | 0x00000002;
    public static final int TYPE_OUTBOUND_BROADCAST = MASK_OUTBOUND | MASK_BROADCAST | 0x00000003;
    public static final int TYPE_INBOUND_PRESENCE = MASK_INBOUND | MASK_SERVICE | 0x00000004;
    public static final int TYPE_INBOUND_SESSION = MASK_INBOUND | MASK_SERVICE | 0x00000005;

    private final Data mData = new Data();

    private ChatMessage(final Data data) {
        mData.assign(data);
    }

    public ChatMessage(final ChatMessage message) {
        mData.assign(message.mData);
    }

    /**
     * @param recipientParticipantId - The ID of the participant sending this message.
     * @param recipientDisplayName   - The name of the participant sending this message.
     * @param roomId                 - The ID of the room to which participant sent this message.
     * @param message                - The body of the message. The message may be encoded in the
     *                               Base64 format.
     * @param mode                   - Chat mode: 0 for a direct message, 2 for a room message,
     *                               any other value for a broadcast message.
     * @param isEncoded              - Set to {@code true} if the message is encoded in the Base64
     *                               format.
     */
    public static ChatMessage createInboundMessage(long recipientParticipantId,
                                                   String recipientDisplayName,
                                                   int roomId,
                                                   String message,
                                                   int mode,
                                                   boolean isEncoded) {
        // The body is decoded before dispatch, so every mode receives plain text.
        final String msg = isEncoded ? decodeMessage(message) : message;
        switch (mode) {
            case JniApi.CHAT_MSG_TYPE_PRIVATE: {
                return createInboundMessage(recipientParticipantId, recipientDisplayName, msg);
            }

            case JniApi.CHAT_MSG_TYPE_BROADCAST_SC: {
                return createInboundRoomMessage(recipientParticipantId, recipientDisplayName, roomId, msg);
            }

            // Every mode other than 0 and 2, negative values included, is treated as a broadcast.
            default: {
                return createInboundBroadcastMessage(recipientParticipantId, recipientDisplayName, msg);
            }
        }
    }

    /**
     * @param participantId - The ID of the participant sending this message.
     * @param displayName   - The name of the participant sending this message.
     * @param message       - The body of the message. The message is in the Unicode
     *                      format.
     */
    private static ChatMessage createInboundMessage(final long participantId,
                                                    final String displayName,
                                                    final String message) {
        return new Builder().setType(TYPE_INBOUND)
                .setRecipientId(participantId)
                .setRecipientName(displayName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * @param senderId   - The ID of the participant sending this broadcast message.
     * @param senderName - The name of the participant sending this broadcast message.
     * @param message    - The body of the message. The message is in the Unicode format.
     */
    private static ChatMessage createInboundBroadcastMessage(final long senderId,
                                                             final String senderName,
                                                             final String message) {
        return new Builder().setType(TYPE_INBOUND_BROADCAST)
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
     * @param recipientId   - The ID of the recipient participant.
     * @param recipientName - The name of the recipient participant.
     * @param message       - The body of the message.
     */
    public static ChatMessage createOutboundMessage(final long recipientId,
                                                    final String recipientName,
                                                    final String message) {
        return new Builder().setType(TYPE_OUTBOUND)
                .setRecipientId(recipientId)
                .setRecipientName(recipientName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_NONE)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .toChatMessage();
    }

    /**
     * @param outboundBroadcastType - Outbound broadcast type.
     * @param message               - The body of the message.
     */
    public static ChatMessage createOutboundBroadcastMessage(int outboundBroadcastType,
                                                             final String message) {
        // No single recipient, so the ID is -1 and the name is null, not the Data default of "".
        return new Builder().setType(TYPE_OUTBOUND_BROADCAST)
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
     * @param message - Presence message.
     */
    public static ChatMessage createInboundPresenceMessage(final String message) {
        return new Builder().setType(TYPE_INBOUND_PRESENCE)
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
     * @param message - Session message.
     */
    public static ChatMessage createInboundSessionMessage(final String message) {
        return new Builder().setType(TYPE_INBOUND_SESSION)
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
     * @param recipientParticipantId - The ID of the participant sending this message.
     * @param recipientName          - The name of the participant sending this message.
     * @param roomId                 - The ID of the room to which participant sent this message.
     * @param message                - The body of the message.
     */
    public static ChatMessage createInboundRoomMessage(final long recipientParticipantId,
                                                       final String recipientName,
                                                       int roomId, final String message) {
        // A room message received uses the inbound broadcast type with the SC group and a room ID.
        // Being inbound, it still fails isOutboundSC.
        return new Builder().setType(TYPE_INBOUND_BROADCAST)
                .setRecipientId(recipientParticipantId)
                .setRecipientName(recipientName)
                .setMessage(message)
                .setTimeStamp(System.currentTimeMillis())
                .setOutboundBroadcastType(OUTBOUND_BROADCAST_TYPE_SC)
                .setIsUnread(false)
                .setIsUndelivered(false)
                .setRoomId(roomId)
                .toChatMessage();
    }

    /**
     * @param roomId  - The ID of the room.
     * @param message - The body of the message.
     */
    public static ChatMessage createOutboundRoomMessage(int roomId, final String message) {
        // The outbound twin of the room message: a broadcast limited to the SC group and tagged
        // with the room ID.
        return new Builder().setType(TYPE_OUTBOUND_BROADCAST)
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
     * @return Gets a copy of this message.
     */
    public ChatMessage duplicate() {
        return new ChatMessage(this);
    }

    /**
     * @return Gets the unique identifier of this message.
     */
    public long getId() {
        return mData.mId;
    }

    /**
     * @return Gets the message type.
     */
    public int getType() {
        return mData.mType;
    }

    /**
     * @return Gets the ID of the participant sending this message.
     */
    public long getRecipientId() {
        return mData.mRecipientId;
    }

    /**
     * @return Gets the name of the participant sending this message.
     */
    public String getRecipientName() {
        return mData.mRecipientName;
    }

    /**
     * @return Gets the body of the message.
     */
    public String getMessage() {
        return mData.mMessage;
    }

    /**
     * @return Gets the time stamp of the message.
     */
    public long getTimeStamp() {
        return mData.mTimeStamp;
    }

    /**
     * @return Gets the outbound broadcast type.
     */
    public int getOutboundBroadcastType() {
        return mData.mOutboundBroadcastType;
    }

    /**
     * @return {@code true} if this message is unread and {@code false} otherwise.
     */
    public boolean isUnread() {
        return mData.mIsUnread;
    }

    /**
     * @return {@code true} if this message is undelivered and {@code false} otherwise.
     */
    public boolean isUndelivered() {
        return mData.mIsUndelivered;
    }

    /**
     * @return {@code true} if this message is inbound and {@code false} otherwise.
     */
    public boolean isInbound() {
        return (mData.mType & MASK_INBOUND) != 0;
    }

    /**
     * @return {@code true} if this message is outbound and {@code false} otherwise.
     */
    public boolean isOutbound() {
        return (mData.mType & MASK_OUTBOUND) != 0;
    }

    /**
     * @return {@code true} if this message is broadcast message and {@code false} otherwise.
     */
    public boolean isBroadcast() {
        return (mData.mType & MASK_BROADCAST) != 0;
    }

    /**
     * @return {@code true} if this message is service message and {@code false} otherwise.
     */
    public boolean isService() {
        return (mData.mType & MASK_SERVICE) != 0;
    }

    /**
     * @return {@code true} if this message is an outbound message and should be sent to all and
     * {@code false} otherwise.
     */
    public boolean isOutboundAll() {
        // Compares for equality because ALL has every bit set; a masked test would also be true
        // for any single group.
        return isOutbound() && mData.mOutboundBroadcastType == OUTBOUND_BROADCAST_TYPE_ALL;
    }

    /**
     * @return {@code true} if this message is an outbound message and should be sent to
     * moderators and {@code false} otherwise.
     */
    public boolean isOutboundModerators() {
        return isOutbound()
                && (mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_MODERATORS) != 0;
    }

    /**
     * @return {@code true} if this message is an outbound message and should be sent to
     * speakers and {@code false} otherwise.
     */
    public boolean isOutboundSpeakers() {
        return isOutbound()
                && (mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_SPEAKERS) != 0;
    }

    /**
     * @return {@code true} if this message is an outbound message and should be sent to
     * listeners and {@code false} otherwise.
     */
    public boolean isOutboundListeners() {
        return isOutbound()
                && (mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_LISTENERS) != 0;
    }

    /**
     * @return {@code true} if this message is an outbound message with the SC broadcast type
     *         and {@code false} otherwise.
     */
    public boolean isOutboundSC() {
        return isOutbound() && (mData.mOutboundBroadcastType & OUTBOUND_BROADCAST_TYPE_SC) != 0;
    }

    /**
     * @return Gets the room ID.
     */
    public int getRoomId() {
        return mData.mRoomId;
    }

    /**
     * @param encodedMessage - The message encoded in the Base64 format.
     * @return The decoded message.
     */
    public static String decodeMessage(final String encodedMessage) {
        // Null and "" are returned unchanged and never reach the Base64 decoder.
        if (TextUtils.isEmpty(encodedMessage)) {
            return encodedMessage;
        }
        // Flag 0 is Base64.DEFAULT. The decoded bytes are read with the platform default charset,
        // which must match the charset used by encodeMsg.
        final StringBuilder decodedMessage = new StringBuilder(new String(Base64.decode(encodedMessage.getBytes(), Base64.DEFAULT)));
        for (int i = 0; i < decodedMessage.length(); ++i) {
            // Unicode line separator (U+2028) becomes a newline.
            if ((int)decodedMessage.charAt(i) == 8232) {
                // Both the old and the new text are one char long, so the loop index stays valid
                // after the replace.
                decodedMessage.replace(i, i+1, "\n");
            }
        }
        return decodedMessage.toString();
    }

    /**
     * @param message - A raw message to be encoded.
     * @return The encoded message.
     */
    public static String encodeMsg(final String message) {
        // Flag 0 (DEFAULT) wraps the output into lines with newlines. A null message throws here;
        // only decodeMessage passes null through.
        return Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
    }

    /**
     * @return The serialized representation of this object.
     */
    public byte[] serialize() throws IOException {
        // Writes the version byte first, then the fields in a fixed order that the version 2
        // branch of deserialize must read in the same order. Adding a field needs a new format
        // version.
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
            ostream.close();
        }
        // ByteArrayOutputStream stays readable after close, so the bytes are taken once the
        // wrapping stream is closed.
        return byteOutputStream.toByteArray();
    }

    /**
     * @param buffer - The serialized representation of the ChatMessage object.
     * @return The ChatMessage object.
     */
    public static ChatMessage deserialize(final byte[] buffer) throws IOException {
        final ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
        final SerializableInputStream istream = new SerializableInputStream(byteInputStream);
        try {
            // The newest known version is given first and version 1 is still accepted. Any other
            // version reaches the IOException below.
            final byte version =
                    SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_2, SERIALIZABLE_FORMAT_VERSION_1);
            if (version == SERIALIZABLE_FORMAT_VERSION_1) {
                final Builder builder = new Builder();
                builder.setId(istream.readLong()).setType(istream.readInt());
                // Version 1 has an extra long between the type and the recipient ID. It must still
                // be read so that the fields after it line up.
                istream.readLong();    // Skips a field that is not used.
                builder.setRecipientId(istream.readLong())
                        .setRecipientName(istream.readString())
                        .setMessage(istream.readString())
                        .setTimeStamp(istream.readLong())
                        .setOutboundBroadcastType(istream.readInt())
                        .setIsUnread(istream.readBoolean())
                        .setIsUndelivered(istream.readBoolean())
                        .setRoomId(istream.readInt());
                return builder.toChatMessage();

            } else if (version == SERIALIZABLE_FORMAT_VERSION_2) {
                // The stored ID is restored, so a deserialized message keeps the identity it had
                // when it was serialized.
                return new Builder().setId(istream.readLong())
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
            } else {
                throw new IOException("Invalid version: " + version);
            }
        } finally {
            istream.close();
        }
    }

    //##############################################################################################
    // Builder
    //##############################################################################################
    public static class Builder {
        private final Data mData = new Data();

        /**
         * Copies every field, ID included, over anything set before. Call it first and then
         * override single fields.
         */
        public Builder setMessage(final ChatMessage message) {
            mData.assign(message.mData);
            return this;
        }

        public Builder setId(final long id) {
            mData.mId = id;
            return this;
        }

        public Builder setType(final int type) {
            mData.mType = type;
            return this;
        }

        public Builder setRecipientId(final long id) {
            mData.mRecipientId = id;
            return this;
        }

        public Builder setRecipientName(final String displayName) {
            mData.mRecipientName = displayName;
            return this;
        }

        public Builder setMessage(final String message) {
            mData.mMessage = message;
            return this;
        }

        public Builder setTimeStamp(final long timeStamp) {
            mData.mTimeStamp = timeStamp;
            return this;
        }

        public Builder setOutboundBroadcastType(final int type) {
            mData.mOutboundBroadcastType = type;
            return this;
        }

        public Builder setIsUnread(final boolean b) {
            mData.mIsUnread = b;
            return this;
        }

        public Builder setIsUndelivered(final boolean b) {
            mData.mIsUndelivered = b;
            return this;
        }

        public ChatMessage toChatMessage() {
            // Each call takes a snapshot, so the builder can be reused. Messages built from one
            // builder share the same ID unless setId is called between them.
            return new ChatMessage(new Data(mData));
        }

        public Builder setRoomId(int mRoomId) {
            mData.mRoomId = mRoomId;
            return this;
        }
    }

    //##############################################################################################
    // Data
    //##############################################################################################
    private static class Data {
        /**
         * A new ID is generated for every Data, including short-lived ones that a later assign or
         * setId overwrites.
         */
        public long mId = IdGenerator.genId();
        public int mType = TYPE_INBOUND;
        public long mRecipientId = -1;
        public String mRecipientName = "";
        public String mMessage = "";
        public long mTimeStamp = 0;
        public int mOutboundBroadcastType = OUTBOUND_BROADCAST_TYPE_ALL;
        public boolean mIsUnread = false;
        public boolean mIsUndelivered = false;

        // Room ID.
        public int mRoomId = -1;

        public Data() {
        }

        public Data(Data data) {
            assign(data);
        }

        /**
         * Copies the fields one by one; the strings are shared, which is fine because they are
         * immutable. A new field must also be added here and to both serialize and deserialize.
         */
        public void assign(final Data data) {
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

    //##############################################################################################
    // IdGenerator
    //##############################################################################################
    private static class IdGenerator {
        private static long sCounter = 0;

        /**
         * Keeps 48 low bits of a random value and puts a 15-bit counter above them. Example:
         * counter 3 with low bits 0x123456789ABC gives 0x0003123456789ABC.
         */
        public static long genId() {
            long uuid = Uuid.genAbsLongUuid();
            uuid = uuid & 0x0000FFFFFFFFFFFFL;
            // The counter never goes above 0x7fff, so bit 63 stays clear and IDs are never
            // negative, which means never INVALID_ID.
            uuid = uuid | (sCounter << 48);
            sCounter += 1;
            // The counter goes back to 0 after 32768 IDs, so the top bits repeat and only the
            // random low bits tell those IDs apart.
            if (sCounter > 0x7fff) {
                sCounter = 0;
            }
            return uuid;
        }
    }

    //##############################################################################################
    // Utils
    //##############################################################################################
    public static class Utils {
        /**
         * Splits the text into plain-text pieces and sticker codes, keeping their order. With S a
         * sticker code, "a" + S + "b" gives ["a", S, "b"]. Null or "" gives a one-element array
         * holding the input itself.
         */
        public static String[] splitCompoundMessage(final String msg) {
            if (!TextUtils.isEmpty(msg)) {
                final ArrayList<String> messages = new ArrayList<>();
                final Primitives.MutableInteger position = new Primitives.MutableInteger(-1);
                int offset = 0;
                for (;;) {
                    final ChatSticker chatSticker =
                            ChatStickers.getInstance().findStickerByCode(msg, offset, position);
                    if (chatSticker != null) {
                        final int pos = position.get();
                        final int length = chatSticker.getCode().length();
                        // If this check does not pass, the rest of the text is added as one piece
                        // and the loop stops. This avoids looping forever on a negative position
                        // or a zero-length code.
                        if (Assert.ASSERT(pos >= 0 && length > 0)) {
                            // Text before the code is added only when it is not empty, so stickers
                            // next to each other produce no "" pieces.
                            if (offset < pos) {
                                messages.add(msg.substring(offset, pos));
                            }
                            messages.add(msg.substring(pos, pos + length));
                            offset = pos + length;
                            continue;
                        }
                        if (offset < msg.length()) {
                            messages.add(msg.substring(offset));
                        }
                    } else if (offset < msg.length()) {
                        messages.add(msg.substring(offset));
                    }
                    break;
                }
                if (messages.size() > 0) {
                    return messages.toArray(new String[messages.size()]);
                }
            }
            // Also reached when the list is empty, so callers always get at least one element.
            final String[] messages = new String[1];
            messages[0] = msg;
            return messages;
        }
    }
}
