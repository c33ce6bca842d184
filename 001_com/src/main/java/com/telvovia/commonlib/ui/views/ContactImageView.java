/*
 * Shows a contact's photo picked from an ordered list of identifiers (contact id, phone number or
 * email), with an optional round shape, background fill and border. reloadImage resets an iterator
 * over the identifiers. doStartImageLoading then resolves them in turn to a contact id through
 * ContactsProvider and submits one photo request to ContactPhotoLoader. When a request completes
 * with no bitmap, the request listener resumes from the next identifier instead of starting over.
 * Contact updates while attached, activity resume and restored state all trigger a reload. Shape
 * and border settings are applied to the drawable in updateDrawable and painted around the image
 * in onDraw, and all settings survive through SavedState.
 */
package com.telvovia.commonlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.cache.mem.MemoryCache;
import com.telvovia.commonlib.contacts.Contact;
import com.telvovia.commonlib.contacts.ContactPhotoLoadRequest;
import com.telvovia.commonlib.contacts.ContactPhotoLoader;
import com.telvovia.commonlib.contacts.ContactsProvider;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.ui.views.drawables.BitmapDrawable;
import com.telvovia.commonlib.ui.views.drawables.PaddingDrawable;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.NumberUtils;
import com.telvovia.commonlib.utils.ResourcesUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactImageView extends AbsAsyncImageView implements ActivityExtension.LifecycleEventsListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The photo request in flight, kept so doStopImageLoading can cancel it; replaced each time
     * doStartImageLoading submits one.
     */
    private ContactPhotoLoadRequest mRequest = null;
    private Identifiers mIdentifiers = null;
    /**
     * Cursor shared by doStartImageLoading and the request listener. Only this class's reloadImage
     * resets it, so a failed request continues from the identifier after the one that produced it.
     */
    private java.util.Iterator<Identifier> mIterator = null;
    private boolean mIsRound = false;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mBorderColor = Color.TRANSPARENT;
    /**
     * Border stroke width in pixels; 0 turns the border off in onDraw and removes the round inset
     * in updateDrawable.
     */
    private int mBorderWidth = 0;
    private boolean mIsHighRes = false;

    public ContactImageView(Context context) {
        super(context);
        init(null);
    }

    public ContactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ContactImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ContactsProvider contactsProvider = ContactsProvider.getInstance();
        // Registering here and unregistering on detach limits contact-change reloads to the time
        // the view is attached; updateDrawable then reapplies the shape to whatever drawable is
        // current.
        contactsProvider.attachConsumer(mContactsProviderConsumer);
        updateDrawable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final ContactsProvider contactsProvider = ContactsProvider.getInstance();
        contactsProvider.detachConsumer(mContactsProviderConsumer);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Fields are copied one to one. A new setting needs this method, onRestoreInstanceState
        // and both parcel read and write in SavedState.
        final SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.mIdentifiers = mIdentifiers;
        ss.mIsRound = mIsRound;
        ss.mBackgroundColor = mBackgroundColor;
        ss.mBorderColor = mBorderColor;
        ss.mBorderWidth = mBorderWidth;
        ss.mIsHighRes = mIsHighRes;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            mIdentifiers = ss.mIdentifiers;
            mIsRound = ss.mIsRound;
            mBackgroundColor = ss.mBackgroundColor;
            mBorderColor = ss.mBorderColor;
            mBorderWidth = ss.mBorderWidth;
            mIsHighRes = ss.mIsHighRes;
            // The shape is reapplied to the current drawable before the reload resolves the
            // restored identifiers again. State from another class goes straight to super.
            updateDrawable();
            reloadImage();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onActivityLifecycleEvent(@NonNull final Activity activity, final int eventType) {
        // Only resume triggers a reload, picking up photo changes made while the activity was
        // paused; other events are ignored.
        switch (eventType) {
            case ActivityExtension.EVENT_ON_RESUME:
                reloadImage();
                break;
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // Any drawable set here, from outside or by the async loader, gets the current round flag
        // and padding.
        super.setImageDrawable(drawable);
        updateDrawable();
    }

    public void setIdentifiers(final Identifier... identifiers) {
        // Reloads when the identifiers differ position by position, or when the base state is
        // STATE_INITIAL or STATE_LOAD_CANCELED even if they are unchanged, so repeating the same
        // list after a canceled load restarts it. Otherwise the call does nothing.
        if ((mIdentifiers == null) || !mIdentifiers.equalsTo(identifiers) || (getState() == STATE_INITIAL) || (getState() == STATE_LOAD_CANCELED)) {
            mIdentifiers = new Identifiers(identifiers);
            reloadImage();
        }
    }

    public Identifier[] getIdentifiers() {
        // Returns a fresh array, or null before any identifiers were set or restored.
        return (mIdentifiers != null) ? mIdentifiers.toArray() : null;
    }

    public void setIsRound(final boolean isRound) {
        // Roundness affects only the drawable and drawing, so no reload is needed, unlike
        // setIsHighRes.
        if (mIsRound != isRound) {
            mIsRound = isRound;
            updateDrawable();
            invalidate();
        }
    }

    public boolean isRound() {
        return mIsRound;
    }

    /**
     * Same signature as View.setBackgroundColor, so this replaces it: the color is painted by
     * onDraw inside the padding instead of becoming the view background.
     */
    public void setBackgroundColor(final int color) {
        if (mBackgroundColor != color) {
            mBackgroundColor = color;
            invalidate();
        }
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBorderColor(final int color) {
        if (mBorderColor != color) {
            mBorderColor = color;
            invalidate();
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderWidth(final int width) {
        // Width feeds both the round inset in updateDrawable and the stroke in onDraw, hence both
        // calls.
        if (mBorderWidth != width) {
            mBorderWidth = width;
            updateDrawable();
            invalidate();
        }
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setIsHighRes(final boolean isHighRes) {
        if (mIsHighRes != isHighRes) {
            // The high-res flag is baked into each request when it is built, so a change needs a
            // new request.
            mIsHighRes = isHighRes;
            reloadImage();
        }
    }

    public boolean isHighRes() {
        return mIsHighRes;
    }

    private void init(final AttributeSet attrs) {
        // The defaults passed here match the field initializers.
        mIsRound = ResourcesUtils.getBooleanFromAttributes(getContext(), attrs, R.styleable.ContactImageView, R.styleable.ContactImageView_isRound, false);
        mBackgroundColor = ResourcesUtils.getColorFromAttributes(getContext(), attrs, R.styleable.ContactImageView, R.styleable.ContactImageView_backgroundColor, Color.TRANSPARENT);
        mBorderColor = ResourcesUtils.getColorFromAttributes(getContext(), attrs, R.styleable.ContactImageView, R.styleable.ContactImageView_borderColor, Color.TRANSPARENT);
        mBorderWidth = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.ContactImageView, R.styleable.ContactImageView_borderWidth, 0);
        mIsHighRes = ResourcesUtils.getBooleanFromAttributes(getContext(), attrs, R.styleable.ContactImageView, R.styleable.ContactImageView_isHighRes, false);
    }

    private void updateDrawable() {
        updateDrawable(getDrawable());
    }

    private void updateDrawable(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setIsRound(mIsRound);
        }
        if (drawable instanceof PaddingDrawable) {
            // Integer halving: a border width of 5 gives 2 pixels of padding on each side.
            // Non-round drawables get no inset.
            if (mIsRound) {
                //  Inset the round image by half the border width
                ((PaddingDrawable) drawable).setPadding(
                        mBorderWidth / 2,
                        mBorderWidth / 2,
                        mBorderWidth / 2,
                        mBorderWidth / 2);
            } else {
                ((PaddingDrawable) drawable).setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected Drawable bitmapToDrawable(final Bitmap bitmap) {
        // A null bitmap yields a null drawable.
        if (bitmap != null) {
            final BitmapDrawable drawable = new BitmapDrawable();
            // The round flag is set when the drawable is created, and updateDrawable reapplies it
            // to an existing drawable when setIsRound changes later.
            drawable.setIsRound(mIsRound);
            drawable.setBitmap(bitmap);
            updateDrawable(drawable);
            return drawable;
        }
        return null;
    }

    @Override
    public void reloadImage() {
        // Each reload starts from the first identifier; the listener calls super.reloadImage
        // directly to avoid this reset.
        mIterator = (mIdentifiers != null) ? mIdentifiers.iterator() : null;
        super.reloadImage();
    }

    @Override
    protected void doStartImageLoading() {
        boolean isRequestSubmitted = false;
        // Stops at the first identifier that resolves to a nonzero contact id, leaving the
        // iterator just after it for the listener to continue from.
        while ((mIterator != null) && mIterator.hasNext()) {
            final Identifier id = mIterator.next();
            // next can return null when only null or blank entries remain, even though hasNext
            // returned true.
            if (id == null) {
                continue;
            }
            Contact contact = null;

            // 0 means no contact: an id that parses to the fallback 0, or a phone or email with no
            // matching contact, is skipped.
            long contactId = 0;
            switch (id.getType()) {
                case Identifier.TYPE_ID:
                    contactId = NumberUtils.parseLong(id.getIdentifier(), 0L);
                    break;

                case Identifier.TYPE_PHONE:
                    contact = ContactsProvider.getInstance().matchContactByPhoneNumber(id.getIdentifier(), 0L);
                    contactId = (contact != null) ? contact.getId() : 0;
                    break;

                case Identifier.TYPE_EMAIL:
                    contact = ContactsProvider.getInstance().matchContactByEmail(id.getIdentifier(), 0L);
                    contactId = (contact != null) ? contact.getId() : 0;
                    break;

                default:
                    // An unknown type leaves contactId at 0.
                    Assert.ASSERT();
                    break;
            }

            if (contactId == 0) {
                continue;
            }

            final ContactPhotoLoadRequest request = new ContactPhotoLoadRequest.Builder(contactId, null, mIsHighRes, mContactPhotoLoadRequestListener)
                    .setMemoryCache(ContactPhotoLoader.BITMAPS_MEMORY_CACHE)
                    .build();

            // A cache hit shows the photo at once; the request is still submitted and its result
            // arrives through the listener.
            final Bitmap bitmap = ContactPhotoLoader.BITMAPS_MEMORY_CACHE.get(request.getCacheKey(), MemoryCache.BITMAP_DATA_UNWRAPPER);
            if (bitmap != null) {
                setLoadedBitmap(bitmap);
            }

            final ContactPhotoLoader loader = ContactPhotoLoader.getInstance();
            // Stored before submitting so doStopImageLoading can cancel it.
            mRequest = request;
            loader.submitRequest(request);
            isRequestSubmitted = true;
            break;
        }

        if (!isRequestSubmitted) {
            // No identifier resolved to a contact, so the view reports a null bitmap.
            setLoadedBitmap(null);
        }
    }

    @Override
    protected void doStopImageLoading() {
        if (mRequest != null) {
            // Cancels and forgets the request; a later doStartImageLoading creates a new one.
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //  Draw the background
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int w = getWidth();
        final int h = getHeight();
        // Half the content width and height. For example, a 100x80 view with 10px padding gives cw
        // 40 and ch 30, so a round shape is centered at (50, 40) with radius 30.
        final int cw = (w - paddingLeft - paddingRight) / 2;
        final int ch = (h - paddingTop - paddingBottom) / 2;

        // The background is painted only when the color is not fully transparent, and a circle
        // only when the content area has positive size.
        if (Color.alpha(mBackgroundColor) != 0) {
            mPaint.setStyle(android.graphics.Paint.Style.FILL);
            mPaint.setColor(mBackgroundColor);

            if (mIsRound) {
                if ((cw > 0) && (ch > 0)) {
                    canvas.drawCircle(paddingLeft + cw, paddingTop + ch, Math.min(cw, ch), mPaint);
                }
            } else {
                canvas.drawRect(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom, mPaint);
            }
        }

        //  Draw the image
        super.onDraw(canvas);

        //  Draw the border
        if ((cw > 0) && (ch > 0) && (mBorderWidth > 0) && (Color.alpha(mBorderColor) != 0)) {
            // The border is drawn after the image so it sits on top. A stroke is centered on its
            // path, so the radius shrinks by half the width: radius 30 with width 6 puts the path
            // at 27 and the stroke covers 24 to 30, which matches the 3px image inset from
            // updateDrawable.
            mPaint.setStyle(android.graphics.Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(mBorderColor);

            if (mIsRound) {
                canvas.drawCircle(paddingLeft + cw, paddingTop + ch, Math.min(cw, ch) - (mBorderWidth / 2.0f), mPaint);
            } else {
                canvas.drawRect(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom, mPaint);
            }
        }
    }

    private final ContactsProvider.Consumer mContactsProviderConsumer = new ContactsProvider.Consumer() {
        @Override
        public void onContactsUpdated() {
            // Any contacts change restarts from the first identifier, since a phone number or
            // email may now match a different contact or photo.
            reloadImage();
        }
    };

    private final ContactPhotoLoadRequest.Listener mContactPhotoLoadRequestListener = new ContactPhotoLoadRequest.Listener() {
        @Override
        public void onContactPhotoLoadRequestComplete(final ContactPhotoLoadRequest request, final Bitmap bitmap) {
            // ContactImageView.super.reloadImage bypasses this class's override, which would reset
            // mIterator. Without identifiers left, the result, bitmap or null, is shown.
            if ((bitmap == null) && (mIterator != null) && mIterator.hasNext()) {
                //  Try the next identifier without restarting the iteration
                ContactImageView.super.reloadImage();
            } else {
                setLoadedBitmap(bitmap);
            }
        }
    };

    /**
     * A type and its text value, built only through the factories; TYPE_ID stores the id as a
     * decimal string that doStartImageLoading parses back.
     */
    public static class Identifier {
        public static final int TYPE_ID = 1;
        public static final int TYPE_PHONE = 2;
        public static final int TYPE_EMAIL = 3;

        public static Identifier createForId(final long id) {
            return new Identifier(TYPE_ID, String.valueOf(id));
        }

        public static Identifier createForPhone(final String phoneNumber) {
            return new Identifier(TYPE_PHONE, phoneNumber);
        }

        public static Identifier createForEmail(final String email) {
            return new Identifier(TYPE_EMAIL, email);
        }

        public final int mType;
        public final String mIdentifier;

        private Identifier(final int type, final String identifier) {
            mType = type;
            mIdentifier = identifier;
        }

        public int getType() {
            return mType;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        /**
         * The same instance is equal; otherwise type and text must both match, with text compared
         * by TextUtils.equals.
         */
        boolean equalsTo(final Identifier other) {
            if (other != this) {
                if (other == null) {
                    return false;
                }
                if (mType != other.mType) {
                    return false;
                }
                if (!TextUtils.equals(mIdentifier, other.mIdentifier)) {
                    return false;
                }
            }
            return true;
        }

        static boolean equalsTo(final Identifier left, final Identifier right) {
            // Null-safe: two nulls are equal, one null is not.
            return (left != null) ? left.equalsTo(right) : (right == null);
        }
    }

    private static class Identifiers implements Parcelable {
        /**
         * May hold null entries, which are kept in place through parceling.
         */
        private final ArrayList<Identifier> mIdentifiers = new ArrayList<>();

        private Identifiers() {
        }

        private Identifiers(final Identifier... identifiers) {
            for (final Identifier id : identifiers) {
                mIdentifiers.add(id);
            }
        }

        private Identifiers(final Parcel in, final ClassLoader classLoader) {
            // Reads the count and then a type and string pair for each entry, in writeToParcel's
            // order; type 0 becomes null again.
            final int count = in.readInt();
            for (int i = 0; i < count; i++) {
                final int type = in.readInt();
                final String identifier = in.readString();
                final Identifier id = (type != 0) ? new Identifier(type, identifier) : null;
                mIdentifiers.add(id);
            }
        }

        boolean equalsTo(final Identifier... identifiers) {
            // Different lengths differ at once; otherwise entries are compared by position, so the
            // same identifiers in another order count as different.
            if (mIdentifiers.size() == identifiers.length) {
                for (int i = 0; i < mIdentifiers.size(); i++) {
                    if (!Identifier.equalsTo(mIdentifiers.get(i), identifiers[i])) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        public Iterator<Identifier> iterator() {
            return new IteratorImpl();
        }

        Identifier[] toArray() {
            return mIdentifiers.toArray(new Identifier[mIdentifiers.size()]);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null Identifier is written as type 0 so its position is kept.
            // setIdentifiers accepts nulls.
            dest.writeInt(mIdentifiers.size());
            for (Identifier identifier : mIdentifiers) {
                if (identifier == null) {
                    dest.writeInt(0);
                    dest.writeString(null);
                    continue;
                }
                dest.writeInt(identifier.getType());
                dest.writeString(identifier.getIdentifier());
            }
        }

        /**
         * The plain variant delegates with a null loader.
         */
        public static final Parcelable.ClassLoaderCreator<Identifiers> CREATOR = new Parcelable.ClassLoaderCreator<Identifiers>() {
            @Override
            public Identifiers createFromParcel(final Parcel in) {
                return createFromParcel(in, null);
            }

            @Override
            public Identifiers createFromParcel(final Parcel in, final ClassLoader loader) {
                return new Identifiers(in, loader);
            }

            @Override
            public Identifiers[] newArray(final int size) {
                return new Identifiers[size];
            }
        };

        //  Skips null identifiers and identifiers with empty values
        private class IteratorImpl implements Iterator<Identifier> {
            /**
             * Index of the next entry to examine; next advances it past every entry it skips.
             */
            private int mIndex = 0;

            IteratorImpl() {
            }

            @Override
            public boolean hasNext() {
                // Counts remaining entries including null or blank ones, so it can be true while
                // next finds nothing and returns null.
                return (mIndex < mIdentifiers.size());
            }

            @Override
            public Identifier next() {
                while (hasNext()) {
                    final Identifier id = mIdentifiers.get(mIndex++);
                    if ((id == null) || TextUtils.isEmpty(id.getIdentifier(), true)) {
                        continue;
                    }
                    return id;
                }
                return null;
            }
        }
    }

    protected static class SavedState extends AbsViewSavedState {
        /**
         * Mirror of the view's settings, with the defaults of the view's own fields.
         */
        private Identifiers mIdentifiers = null;
        private boolean mIsRound = false;
        private int mBackgroundColor = Color.TRANSPARENT;
        private int mBorderColor = Color.TRANSPARENT;
        private int mBorderWidth = 0;
        private boolean mIsHighRes = false;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel in, final ClassLoader c) {
            super(in, c);
            // Read order must match writeToParcel: identifiers, round flag, background color,
            // border color, border width, high-res flag; booleans travel as a byte of 1 or 0.
            mIdentifiers = in.readParcelable(c);
            mIsRound = (in.readByte() != 0);
            mBackgroundColor = in.readInt();
            mBorderColor = in.readInt();
            mBorderWidth = in.readInt();
            mIsHighRes = (in.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mIdentifiers, flags);
            out.writeByte(mIsRound ? (byte) 1 : (byte) 0);
            out.writeInt(mBackgroundColor);
            out.writeInt(mBorderColor);
            out.writeInt(mBorderWidth);
            out.writeByte(mIsHighRes ? (byte) 1 : (byte) 0);
        }

        /**
         * Declared as Creator but built as ClassLoaderCreator so a class loader can reach the
         * identifiers; the plain variant passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState createFromParcel(final Parcel in, final ClassLoader c) {
                return new SavedState(in, c);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
