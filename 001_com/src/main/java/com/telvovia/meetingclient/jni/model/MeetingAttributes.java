/*
 * Holds a set of conference settings, each a typed Attribute subclass that converts between a Java
 * value and a name/value string pair from getAttributeName and getAttributeValue. putAttribute
 * keeps at most one attribute per concrete class: a put for a class already present replaces it in
 * its slot, and any other put appends. Lookup and removal also go by exact runtime class. Every
 * subclass except ChatPolicyAttribute has a String constructor that parses the text its
 * getAttributeValue writes, so values in each defined set read back unchanged. assign and
 * duplicate copy the list but share the attribute objects.
 */
package com.telvovia.meetingclient.jni.model;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.NumberUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.JniApi;

import java.util.ArrayList;

@SuppressWarnings("SameReturnValue")
public class MeetingAttributes {

    /**
     * Insertion order is kept, and a replacement reuses the slot of the attribute it replaces.
     */
    private final ArrayList<Attribute> mAttributes = new ArrayList<>();

    /**
     * getAttributeName is the key the value string belongs to, and equalsTo compares type and
     * value rather than identity. Each subclass here implements equalsTo the same way: the same
     * object is equal, otherwise the other must pass instanceof for that subclass and hold an
     * equal mValue.
     */
    public static abstract class Attribute {
        public abstract String getAttributeName();

        public abstract String getAttributeValue();

        public abstract boolean equalsTo(Attribute otherAttributes);
    }

    public MeetingAttributes() {
    }

    public MeetingAttributes(MeetingAttributes attributes) {
        assign(attributes);
    }

    /**
     * A null argument is ignored and the current content stays. Otherwise the whole list is
     * replaced by the other's entries, which are the same objects, not new ones. The shown
     * subclasses keep their value in a final field, so sharing them does not let one container
     * change another's values.
     */
    public void assign(MeetingAttributes attributes) {
        if (attributes != null) {
            mAttributes.clear();
            mAttributes.addAll(attributes.mAttributes);
        }
    }

    /**
     * The result has its own list, so later puts and removals on either side do not affect the
     * other, but both start with the same attribute objects.
     */
    public MeetingAttributes duplicate() {
        return new MeetingAttributes(this);
    }

    /**
     * Matching uses getClass().equals, so an attribute whose class is a subclass of c is not
     * found. T is chosen by the caller and the cast is unchecked. If T does not match c, the
     * ClassCastException only appears where the caller assigns the result. A null c or no match
     * returns null.
     */
    public <T extends Attribute> T findAttribute(final Class<? extends Attribute> c) {
        if (c != null) {
            for (int i = 0; i < mAttributes.size(); i++) {
                final Attribute attribute = mAttributes.get(i);
                if (attribute.getClass().equals(c)) {
                    //noinspection unchecked
                    return (T) attribute;
                }
            }
        }
        return null;
    }

    /**
     * A null attribute is ignored. Example: with [Chat(on), Lobby(wait)] stored, putting Chat(off)
     * gives [Chat(off), Lobby(wait)], because the match is replaced at index 0. Putting a
     * VideoAttribute then appends it as the third entry.
     */
    public void putAttribute(final Attribute attribute) {
        if (attribute != null) {
            for (int i = 0; i < mAttributes.size(); i++) {
                final Attribute attr = mAttributes.get(i);
                if (attr.getClass().equals(attribute.getClass())) {
                    mAttributes.set(i, attribute);
                    return;
                }
            }
            mAttributes.add(attribute);
        }
    }

    /**
     * Merges by calling putAttribute for each of the other's entries. Classes present in both end
     * up with the other's attribute, and classes only in this container stay as they are. A null
     * argument does nothing.
     */
    public void putAttributes(final MeetingAttributes attributes) {
        if (attributes != null) {
            for (final Attribute attr : attributes.mAttributes) {
                putAttribute(attr);
            }
        }
    }

    /**
     * Returns right after the first removal. Because putAttribute keeps one attribute per class,
     * no later index can hold the same class. A null class or one not present leaves the list
     * unchanged.
     */
    public void removeAttribute(final Class<? extends Attribute> c) {
        if (c != null) {
            for (int i = 0; i < mAttributes.size(); i++) {
                final Attribute attr = mAttributes.get(i);
                if (attr.getClass().equals(c)) {
                    mAttributes.remove(i);
                    return;
                }
            }
        }
    }

    public void clear() {
        mAttributes.clear();
    }

    /**
     * Callback for iterate: returning true moves on to the next attribute, and returning false
     * ends the pass.
     */
    public interface Iterator {
        boolean onIteration(Attribute attribute);
    }

    /**
     * The loop runs over a snapshot copy. This lets the callback put or remove attributes on this
     * container without a ConcurrentModificationException. Such changes do not alter the current
     * pass and only show up in later calls.
     */
    public void iterate(final Iterator iterator) {
        final ArrayList<Attribute> array = new ArrayList<>(mAttributes);
        for (Attribute attr : array) {
            if (!iterator.onIteration(attr)) {
                break;
            }
        }
    }

    /**
     * Boolean setting written as one of two fixed strings. The String constructor yields true only
     * for the ON value, compared ignoring case, so the OFF value and any other text give false.
     * Example: "HLP" gives true, which getAttributeValue writes back as "hlp".
     */
    public static class AnnounceAttendeesCountAttribute extends Attribute {

        private final static String ON_ATTR_VALUE = "hlp";
        private final static String OFF_ATTR_VALUE = "h";

        private final boolean mValue;

        public AnnounceAttendeesCountAttribute(boolean flag) {
            mValue = flag;
        }

        public AnnounceAttendeesCountAttribute(final String value) {
            mValue = TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value);
        }

        @Override
        public String getAttributeName() {
            return "call_announceparticipantcount";
        }

        @Override
        public String getAttributeValue() {
            return mValue ? ON_ATTR_VALUE : OFF_ATTR_VALUE;
        }

        /**
         * Identity short-circuits to true. Otherwise only another AnnounceAttendeesCountAttribute,
         * or a subclass of it, with the same flag is equal. This instanceof test is looser than
         * the exact-class match used by findAttribute and putAttribute.
         */
        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof AnnounceAttendeesCountAttribute)) {
                    return false;
                }
                final AnnounceAttendeesCountAttribute attr = (AnnounceAttendeesCountAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public boolean getValue() {
            return mValue;
        }
    }

    /**
     * On/off flag. Parsing ignores case, so "On" gives true and is written back as "on". Text such
     * as "yes" gives false.
     */
    public static class EntryTonesAttribute extends Attribute {

        private final static String ON_ATTR_VALUE = "on";
        private final static String OFF_ATTR_VALUE = "off";

        private final boolean mValue;

        public EntryTonesAttribute(boolean flag) {
            mValue = flag;
        }

        public EntryTonesAttribute(final String value) {
            mValue = TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value);
        }

        @Override
        public String getAttributeName() {
            return "conference_entrytones";
        }

        @Override
        public String getAttributeValue() {
            return mValue ? ON_ATTR_VALUE : OFF_ATTR_VALUE;
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof EntryTonesAttribute)) {
                    return false;
                }
                final EntryTonesAttribute attr = (EntryTonesAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public boolean getValue() {
            return mValue;
        }
    }

    /**
     * Same on/off scheme as EntryTonesAttribute but a separate class. Because the container is
     * keyed by class, entry and exit tones can be stored side by side.
     */
    public static class ExitTonesAttribute extends Attribute {

        private final static String ON_ATTR_VALUE = "on";
        private final static String OFF_ATTR_VALUE = "off";

        private final boolean mValue;

        public ExitTonesAttribute(boolean flag) {
            mValue = flag;
        }

        public ExitTonesAttribute(final String value) {
            mValue = TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value);
        }

        @Override
        public String getAttributeName() {
            return "conference_exittones";
        }

        @Override
        public String getAttributeValue() {
            return mValue ? ON_ATTR_VALUE : OFF_ATTR_VALUE;
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof ExitTonesAttribute)) {
                    return false;
                }
                final ExitTonesAttribute attr = (ExitTonesAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public boolean getValue() {
            return mValue;
        }
    }

    /**
     * On/off flag parsed and written with the same rule as the tone attributes: only "on",
     * ignoring case, gives true.
     */
    public static class AskJobCodeAttribute extends Attribute {

        private final static String ON_ATTR_VALUE = "on";
        private final static String OFF_ATTR_VALUE = "off";

        private final boolean mValue;

        public AskJobCodeAttribute(boolean flag) {
            mValue = flag;
        }

        public AskJobCodeAttribute(final String value) {
            mValue = TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value);
        }

        @Override
        public String getAttributeName() {
            return "call_jobcodeonenter";
        }

        @Override
        public String getAttributeValue() {
            return mValue ? ON_ATTR_VALUE : OFF_ATTR_VALUE;
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof AskJobCodeAttribute)) {
                    return false;
                }
                final AskJobCodeAttribute attr = (AskJobCodeAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public boolean getValue() {
            return mValue;
        }
    }

    //
    // RecordingAttribute
    //

    public static class RecordingAttribute extends Attribute {

        /**
         * Three-state setting. The int constructor stores any number without a range check, and
         * only these three values have a string form.
         */
        public final static int RECORDING_OFF = 0;
        public final static int RECORDING_ON = 1;
        public final static int RECORDING_AUTO = 2;

        private final static String OFF_ATTR_VALUE = "off";
        private final static String ON_ATTR_VALUE = "on";
        private final static String AUTO_ATTR_VALUE = "auto";

        private final int mValue;

        public RecordingAttribute(int value) {
            mValue = value;
        }

        /**
         * Parsing ignores case, so "Auto" gives RECORDING_AUTO (2). Text matching none of the
         * three calls Assert.ASSERT() and then falls back to RECORDING_OFF.
         */
        public RecordingAttribute(final String value) {
            if (TextUtils.equalsIgnoreCase(OFF_ATTR_VALUE, value)) {
                mValue = RECORDING_OFF;
            } else if (TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value)) {
                mValue = RECORDING_ON;
            } else if (TextUtils.equalsIgnoreCase(AUTO_ATTR_VALUE, value)) {
                mValue = RECORDING_AUTO;
            } else {
                Assert.ASSERT();
                mValue = RECORDING_OFF;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_recording";
        }

        /**
         * A stored number outside 0..2 reaches the default branch and is written as "off", but
         * getValue still returns that number. Example: RecordingAttribute(5) writes "off", yet
         * equalsTo(new RecordingAttribute(RECORDING_OFF)) is false because 5 != 0.
         */
        @Override
        public String getAttributeValue() {
            switch (mValue) {
                case RECORDING_OFF:
                    return OFF_ATTR_VALUE;
                case RECORDING_ON:
                    return ON_ATTR_VALUE;
                case RECORDING_AUTO:
                    return AUTO_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof RecordingAttribute)) {
                    return false;
                }
                final RecordingAttribute attr = (RecordingAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // StartWaitAttribute
    //

    public static class StartWaitAttribute extends Attribute {

        /**
         * Integer setting written as plain decimal text through String.valueOf.
         */
        private final int mValue;

        public StartWaitAttribute(int value) {
            mValue = value;
        }

        /**
         * NumberUtils.parseInt is given 0 as its fallback argument. Example: "45" stores 45, and
         * getAttributeValue writes "45" back.
         */
        public StartWaitAttribute(final String value) {
            mValue = NumberUtils.parseInt(value, 0);
        }

        @Override
        public String getAttributeName() {
            return "conference_start_wait";
        }

        @Override
        public String getAttributeValue() {
            return String.valueOf(mValue);
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof StartWaitAttribute)) {
                    return false;
                }
                final StartWaitAttribute attr = (StartWaitAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // StopWaitAttribute
    //

    public static class StopWaitAttribute extends Attribute {

        /**
         * Integer setting with the same decimal scheme as StartWaitAttribute, stored under its own
         * name and class.
         */
        private final int mValue;

        public StopWaitAttribute(int value) {
            mValue = value;
        }

        public StopWaitAttribute(final String value) {
            mValue = NumberUtils.parseInt(value, 0);
        }

        @Override
        public String getAttributeName() {
            return "conference_stop_wait";
        }

        @Override
        public String getAttributeValue() {
            return String.valueOf(mValue);
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof StopWaitAttribute)) {
                    return false;
                }
                final StopWaitAttribute attr = (StopWaitAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // ChatAttribute
    //

    public static class ChatAttribute extends Attribute {

        /**
         * Three-state chat setting. Strings and numbers are paired by the explicit branches in the
         * constructor and switch, not by the order in which the constants are declared.
         */
        public final static int CHAT_OFF = 0;
        public final static int CHAT_ON = 1;
        public final static int CHAT_TEXT = 2;

        private final static String TEXT_ATTR_VALUE = "text";
        private final static String ON_ATTR_VALUE = "on";
        private final static String OFF_ATTR_VALUE = "off";

        private final int mValue;

        public ChatAttribute(int value) {
            mValue = value;
        }

        /**
         * Case-insensitive parse. "text" gives CHAT_TEXT (2), and unrecognised text calls
         * Assert.ASSERT() and falls back to CHAT_OFF.
         */
        public ChatAttribute(final String value) {
            if (TextUtils.equalsIgnoreCase(OFF_ATTR_VALUE, value)) {
                mValue = CHAT_OFF;
            } else if (TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value)) {
                mValue = CHAT_ON;
            } else if (TextUtils.equalsIgnoreCase(TEXT_ATTR_VALUE, value)) {
                mValue = CHAT_TEXT;
            } else {
                Assert.ASSERT();
                mValue = CHAT_OFF;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_chat_status";
        }

        /**
         * Numbers outside 0..2 fall to the default branch and are written as "off", while getValue
         * keeps the stored number.
         */
        @Override
        public String getAttributeValue() {
            switch (mValue) {
                case CHAT_OFF:
                    return OFF_ATTR_VALUE;
                case CHAT_ON:
                    return ON_ATTR_VALUE;
                case CHAT_TEXT:
                    return TEXT_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof ChatAttribute)) {
                    return false;
                }
                final ChatAttribute attr = (ChatAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // ChatPolicyAttribute
    //

    public static class ChatPolicyAttribute extends Attribute {

        /**
         * Bit flags meant to be combined with a bitwise OR. Each occupies its own bit, so any mix
         * of the three fits in 0..7.
         */
        public final static int PUBLIC_MESSAGE_TO_ALL = 0x01;
        public final static int PRIVATE_MESSAGE_TO_ALL = 0x02;
        public final static int PRIVATE_MESSAGE_TO_HOST = 0x04;

        /**
         * Prefix placed before the decimal number of the flag combination.
         */
        private final static String CHAT_POLICY = "hp";

        /**
         * The int is stored as given, without masking to the three defined bits. This class has no
         * String constructor, so it can only be built from an int.
         */
        private final int mValue;

        public ChatPolicyAttribute(int value) {
            mValue = value;
        }

        @Override
        public String getAttributeName() {
            return "conference_chat_policy";
        }

        /**
         * String concatenation appends the int in decimal. Example: PUBLIC_MESSAGE_TO_ALL |
         * PRIVATE_MESSAGE_TO_HOST = 0x01 | 0x04 = 5 gives "hp5", and a value of 0 gives "hp0".
         */
        @Override
        public String getAttributeValue() {
            return CHAT_POLICY + mValue;
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof ChatPolicyAttribute)) {
                    return false;
                }
                final ChatPolicyAttribute attr = (ChatPolicyAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // LobbyAttribute
    //

    public static class LobbyAttribute extends Attribute {

        /**
         * Four-state lobby setting. The int constructor stores the number unchecked, and only 0..3
         * have a string form.
         */
        public final static int LOBBY_OFF = 0;
        public final static int LOBBY_WAIT = 1;
        public final static int LOBBY_REJECT = 2;
        public final static int LOBBY_TEAM = 3;

        private final static String OFF_ATTR_VALUE = "off";
        private final static String WAIT_ATTR_VALUE = "wait";
        private final static String REJECT_ATTR_VALUE = "reject";
        private final static String TEAM_ATTR_VALUE = "team";

        private final int mValue;

        public LobbyAttribute(int value) {
            mValue = value;
        }

        /**
         * Case-insensitive match against the four strings. "Reject" gives LOBBY_REJECT (2), and
         * anything else calls Assert.ASSERT() and falls back to LOBBY_OFF.
         */
        public LobbyAttribute(final String value) {
            if (TextUtils.equalsIgnoreCase(OFF_ATTR_VALUE, value)) {
                mValue = LOBBY_OFF;
            } else if (TextUtils.equalsIgnoreCase(WAIT_ATTR_VALUE, value)) {
                mValue = LOBBY_WAIT;
            } else if (TextUtils.equalsIgnoreCase(REJECT_ATTR_VALUE, value)) {
                mValue = LOBBY_REJECT;
            } else if (TextUtils.equalsIgnoreCase(TEAM_ATTR_VALUE, value)) {
                mValue = LOBBY_TEAM;
            } else {
                Assert.ASSERT();
                mValue = LOBBY_OFF;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_lobby";
        }

        /**
         * A number outside 0..3 reaches the default branch and is written as "off", while getValue
         * still returns the stored number.
         */
        @Override
        public String getAttributeValue() {
            switch (mValue) {
                case LOBBY_OFF:
                    return OFF_ATTR_VALUE;
                case LOBBY_WAIT:
                    return WAIT_ATTR_VALUE;
                case LOBBY_REJECT:
                    return REJECT_ATTR_VALUE;
                case LOBBY_TEAM:
                    return TEAM_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof LobbyAttribute)) {
                    return false;
                }
                final LobbyAttribute attr = (LobbyAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // SubConferenceAttribute
    //

    public static class SubConferenceAttribute extends Attribute {

        /**
         * Five-level setting written as one of five fixed strings, with SUB_CONFERENCE_OFF written
         * as the empty string.
         */
        public final static int SUB_CONFERENCE_OFF = 0;
        public final static int SUB_CONFERENCE_HOST = 1;
        public final static int SUB_CONFERENCE_PARTICIPANT = 2;
        public final static int SUB_CONFERENCE_LISTENER = 3;
        public final static int SUB_CONFERENCE_TEAM = 4;

        private final static String OFF_ATTR_VALUE = "";
        private final static String HOST_ATTR_VALUE = "h";
        private final static String PARTICIPANT_ATTR_VALUE = "hp";
        private final static String LISTENER_ATTR_VALUE = "hpl";
        private final static String TEAM_ATTR_VALUE = "ht";

        private final int mValue;

        public SubConferenceAttribute(int value) {
            mValue = value;
        }

        public SubConferenceAttribute(final String value) {
            // parseAttr returns the combined role flags of the attribute string
            switch (JniApi.RoleAttribute.parseAttr(value)) {
                // The case labels must be compile-time constants, so the ATTR_* values are
                // constants. Only a parse result exactly equal to one of the four gives a level.
                // Any other result maps to SUB_CONFERENCE_OFF without the Assert.ASSERT() call the
                // Recording, Chat and Lobby parsers make.
                case JniApi.RoleAttribute.ATTR_HOST:
                    mValue = SUB_CONFERENCE_HOST;
                    break;
                case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                    mValue = SUB_CONFERENCE_PARTICIPANT;
                    break;
                case JniApi.RoleAttribute.ATTR_LISTENER:
                    mValue = SUB_CONFERENCE_LISTENER;
                    break;
                case JniApi.RoleAttribute.ATTR_TEAM:
                    mValue = SUB_CONFERENCE_TEAM;
                    break;
                default:
                    mValue = SUB_CONFERENCE_OFF;
                    break;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_subconf_policy";
        }

        /**
         * Reverse mapping of the constructor's levels. Example: SUB_CONFERENCE_LISTENER (3) is
         * written as "hpl". A number outside 0..4 calls Assert.ASSERT() and is written as the OFF
         * string.
         */
        @Override
        public String getAttributeValue() {
            switch (mValue) {
                case SUB_CONFERENCE_OFF:
                    return OFF_ATTR_VALUE;
                case SUB_CONFERENCE_HOST:
                    return HOST_ATTR_VALUE;
                case SUB_CONFERENCE_PARTICIPANT:
                    return PARTICIPANT_ATTR_VALUE;
                case SUB_CONFERENCE_LISTENER:
                    return LISTENER_ATTR_VALUE;
                case SUB_CONFERENCE_TEAM:
                    return TEAM_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof SubConferenceAttribute)) {
                    return false;
                }
                final SubConferenceAttribute attr = (SubConferenceAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // ScreenSharingAttribute
    //

    public static class ScreenSharingAttribute extends Attribute {

        /**
         * Same five-level scheme as SubConferenceAttribute, stored under its own name. Because the
         * container is keyed by class, both settings can be held together.
         */
        public final static int SCREEN_SHARING_OFF = 0;
        public final static int SCREEN_SHARING_HOST = 1;
        public final static int SCREEN_SHARING_PARTICIPANT = 2;
        public final static int SCREEN_SHARING_LISTENER = 3;
        public final static int SCREEN_SHARING_TEAM = 4;

        private final static String OFF_ATTR_VALUE = "";
        private final static String HOST_ATTR_VALUE = "h";
        private final static String PARTICIPANT_ATTR_VALUE = "hp";
        private final static String LISTENER_ATTR_VALUE = "hpl";
        private final static String TEAM_ATTR_VALUE = "ht";

        private final int mValue;

        public ScreenSharingAttribute(int value) {
            mValue = value;
        }

        public ScreenSharingAttribute(final String value) {
            // parseAttr returns the combined role flags of the attribute string
            switch (JniApi.RoleAttribute.parseAttr(value)) {
                // Only an exact match with one of the four ATTR_* constants gives a level, and
                // every other parse result quietly becomes SCREEN_SHARING_OFF.
                case JniApi.RoleAttribute.ATTR_HOST:
                    mValue = SCREEN_SHARING_HOST;
                    break;
                case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                    mValue = SCREEN_SHARING_PARTICIPANT;
                    break;
                case JniApi.RoleAttribute.ATTR_LISTENER:
                    mValue = SCREEN_SHARING_LISTENER;
                    break;
                case JniApi.RoleAttribute.ATTR_TEAM:
                    mValue = SCREEN_SHARING_TEAM;
                    break;
                default:
                    mValue = SCREEN_SHARING_OFF;
                    break;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_ss_policy";
        }

        @Override
        public String getAttributeValue() {
            // Example: SCREEN_SHARING_TEAM (4) is written as "ht". Numbers outside 0..4 call
            // Assert.ASSERT() and are written as the OFF string.
            switch (mValue) {
                case SCREEN_SHARING_OFF:
                    return OFF_ATTR_VALUE;
                case SCREEN_SHARING_HOST:
                    return HOST_ATTR_VALUE;
                case SCREEN_SHARING_PARTICIPANT:
                    return PARTICIPANT_ATTR_VALUE;
                case SCREEN_SHARING_LISTENER:
                    return LISTENER_ATTR_VALUE;
                case SCREEN_SHARING_TEAM:
                    return TEAM_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof ScreenSharingAttribute)) {
                    return false;
                }
                final ScreenSharingAttribute attr = (ScreenSharingAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // VideoAttribute
    //

    public static class VideoAttribute extends Attribute {

        /**
         * Same five-level scheme as SubConferenceAttribute and ScreenSharingAttribute, stored
         * under the video policy name.
         */
        public final static int VIDEO_OFF = 0;
        public final static int VIDEO_HOST = 1;
        public final static int VIDEO_PARTICIPANT = 2;
        public final static int VIDEO_LISTENER = 3;
        public final static int VIDEO_TEAM = 4;

        private final static String OFF_ATTR_VALUE = "";
        private final static String HOST_ATTR_VALUE = "h";
        private final static String PARTICIPANT_ATTR_VALUE = "hp";
        private final static String LISTENER_ATTR_VALUE = "hpl";
        private final static String TEAM_ATTR_VALUE = "ht";

        private final int mValue;

        public VideoAttribute(int value) {
            mValue = value;
        }

        public VideoAttribute(final String value) {
            // parseAttr returns the combined role flags of the attribute string
            switch (JniApi.RoleAttribute.parseAttr(value)) {
                // Any parse result other than the four listed constants quietly becomes VIDEO_OFF,
                // with no assert.
                case JniApi.RoleAttribute.ATTR_HOST:
                    mValue = VIDEO_HOST;
                    break;
                case JniApi.RoleAttribute.ATTR_PARTICIPANT:
                    mValue = VIDEO_PARTICIPANT;
                    break;
                case JniApi.RoleAttribute.ATTR_LISTENER:
                    mValue = VIDEO_LISTENER;
                    break;
                case JniApi.RoleAttribute.ATTR_TEAM:
                    mValue = VIDEO_TEAM;
                    break;
                default:
                    mValue = VIDEO_OFF;
                    break;
            }
        }

        @Override
        public String getAttributeName() {
            return "conference_video_policy";
        }

        @Override
        public String getAttributeValue() {
            // Example: VIDEO_PARTICIPANT (2) is written as "hp". Numbers outside 0..4 call
            // Assert.ASSERT() and are written as the OFF string.
            switch (mValue) {
                case VIDEO_OFF:
                    return OFF_ATTR_VALUE;
                case VIDEO_HOST:
                    return HOST_ATTR_VALUE;
                case VIDEO_PARTICIPANT:
                    return PARTICIPANT_ATTR_VALUE;
                case VIDEO_LISTENER:
                    return LISTENER_ATTR_VALUE;
                case VIDEO_TEAM:
                    return TEAM_ATTR_VALUE;
                default:
                    Assert.ASSERT();
                    return OFF_ATTR_VALUE;
            }
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof VideoAttribute)) {
                    return false;
                }
                final VideoAttribute attr = (VideoAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public int getValue() {
            return mValue;
        }
    }

    //
    // ShowAttendeesAttribute
    //

    public static class ShowAttendeesAttribute extends Attribute {

        /**
         * Boolean setting where true is written as "all" and false as "host". Parsing gives true
         * only for "all", ignoring case, so "host" and any other text give false.
         */
        private final static String ON_ATTR_VALUE = "all";
        private final static String OFF_ATTR_VALUE = "host";

        private final boolean mValue;

        public ShowAttendeesAttribute(boolean flag) {
            mValue = flag;
        }

        public ShowAttendeesAttribute(final String value) {
            mValue = TextUtils.equalsIgnoreCase(ON_ATTR_VALUE, value);
        }

        @Override
        public String getAttributeName() {
            return "conference_show_attendees";
        }

        @Override
        public String getAttributeValue() {
            return mValue ? ON_ATTR_VALUE : OFF_ATTR_VALUE;
        }

        @Override
        public boolean equalsTo(Attribute otherAttribute) {
            if (otherAttribute != this) {
                if (!(otherAttribute instanceof ShowAttendeesAttribute)) {
                    return false;
                }
                final ShowAttendeesAttribute attr = (ShowAttendeesAttribute) otherAttribute;
                if (mValue != attr.mValue) {
                    return false;
                }
            }
            return true;
        }

        public boolean getValue() {
            return mValue;
        }
    }
}
