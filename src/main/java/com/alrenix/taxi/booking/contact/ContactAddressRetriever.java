package com.alrenix.taxi.booking.contact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.alrenix.taxi.booking.dialog.enums.SearchField;

/**
 * Lets the user pick a contact's postal address in the contacts app and hands its text to the
 * pipeline. The request code carries the field, so it survives recreation.
 */
public class ContactAddressRetriever {

    private static final int REQUEST_CODE_BASE = 0x4c0;

    private final Fragment fragment;
    private final ContactAddressRequestPipeline pipeline;

    public ContactAddressRetriever(final Fragment fragment, final ContactAddressRequestPipeline pipeline) {
        this.fragment = fragment;
        this.pipeline = pipeline;
    }

    public void queryContactApplication(final SearchField searchField) {
        Intent intent = new Intent(Intent.ACTION_PICK, StructuredPostal.CONTENT_URI);
        fragment.startActivityForResult(intent, REQUEST_CODE_BASE + searchField.ordinal());
    }

    /**
     * @return true when the result is a picked address of this retriever, which the pipeline then
     * looks up; false for other request codes and for a cancelled pick
     */
    public boolean processResult(final int requestCode, final int resultCode, final Intent intent) {
        int field = requestCode - REQUEST_CODE_BASE;
        if (field < 0 || field >= SearchField.values().length || resultCode != Activity.RESULT_OK
                || intent == null || intent.getData() == null) {
            return false;
        }
        String address = null;
        Cursor cursor = fragment.getActivity().getContentResolver().query(intent.getData(),
                new String[]{StructuredPostal.FORMATTED_ADDRESS}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = cursor.getString(0);
            }
            cursor.close();
        }
        pipeline.requestAddress(SearchField.values()[field], address);
        return true;
    }
}
