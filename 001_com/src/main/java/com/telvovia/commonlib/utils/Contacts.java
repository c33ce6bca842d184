/*
 * Looks up contacts in the Android contacts provider. The two finders turn a phone number or an
 * email address into arrays of contact IDs. The photo loader first resolves a contact ID and an
 * optional lookup key into a content URI through getContactContentUri, then decodes that contact's
 * photo into a Bitmap. The finders and the photo loader swallow exceptions and return null for
 * failure, no match or empty input.
 */
package com.telvovia.commonlib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;

public class Contacts {

	public static long[] getContactIdsByPhoneNumber(ContentResolver resolver, String phoneNumber) {
		
		if (!TextUtils.isEmpty(phoneNumber)) {
			try {
			    // The number is URI-encoded before it is appended, so characters such as '+' or
			    // '#' stay inside one path segment of the filter URI.
			    final Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			    final Cursor cursor = resolver.query(uri, new String[] {PhoneLookup._ID}, null, null, null);
			    
			    try {
			    	
			    	if (cursor == null) {
			    		return null;
			    	}
			    	
			    	final LongArrayList ids = new LongArrayList();
			    	while (cursor.moveToNext()) {
						final int columnIndex = cursor.getColumnIndex(PhoneLookup._ID);
			    		ids.add(cursor.getLong(columnIndex));
					}
			    	
			    	// No match gives null, never a zero-length array, so callers only need to test
			    	// for null.
			    	return ids.size() > 0 ? ids.toArray() : null;
			    	
			    } finally {
			    	if (cursor != null) {
			    		cursor.close();
			    	}
			    }
			} catch (Exception e) {
			}
		}
    	return null;
	}
	
	public static long[] getContactIdsByEmail(ContentResolver resolver, String email) {
		
		if (!TextUtils.isEmpty(email)) {
			try {
			    final Uri uri = Uri.withAppendedPath(Email.CONTENT_LOOKUP_URI, Uri.encode(email));
			    // IDs are added row by row, and repeated contact IDs are not removed.
			    final Cursor cursor = resolver.query(uri, new String[] {Email.CONTACT_ID}, null, null, null);
			    
			    try {
			    	
			    	if (cursor == null) {
			    		return null;
			    	}
			    	
			    	final LongArrayList ids = new LongArrayList();
			    	while (cursor.moveToNext()) {
			    		final int columnIndex = cursor.getColumnIndex(Email.CONTACT_ID);
			    		ids.add(cursor.getLong(columnIndex));
					}
			    	
			    	return ids.size() > 0 ? ids.toArray() : null;
			    	
			    } finally {
			    	if (cursor != null) {
			    		cursor.close();
			    	}
			    }
			} catch (Exception e) {
			}
		}
    	return null;
	}
	
	public static Uri getContactContentUri(ContentResolver resolver, long contactId, String lookupKey) {
		
		Uri result = null;
			
		// The lookup key lets the provider find the contact by key rather than by row ID.
		// lookupContact may return null when nothing matches, and then this method returns null
		// instead of falling back to the ID-based URI.
		if (!TextUtils.isEmpty(lookupKey)) {
			result = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
		}
		
		if (result != null) {
			result = ContactsContract.Contacts.lookupContact(resolver, result);
		} else {
			result = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		}
		
		return result;
	}
		
	public static Bitmap getContactPhotoByContactIdAndLookupKey(ContentResolver resolver, 
			long contactId, String lookupKey, boolean fullImage) {
		
		try {
			
			final Uri uri = getContactContentUri(resolver, contactId, lookupKey);
		    // fullImage asks for the high-resolution photo. A null stream means there is no photo
		    // to decode.
		    final InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri, fullImage);
			if (stream == null) {
				return null;
			}
			
			try {
				return ImageUtils.decodeImageStream(stream);
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			
		} catch(Exception e) {
		}
		return null;
	}
}
