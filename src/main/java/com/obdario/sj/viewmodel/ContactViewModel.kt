/*
 * Loads the device's phone numbers through the loader framework and publishes them as a list of
 * strings. A caller passes its LoaderManager to loadContacts. The framework then calls
 * onCreateLoader to build a CursorLoader over phone data rows, and onLoadFinished to turn the
 * cursor into a number list that is posted to contacts.
 */
package com.obdario.sj.viewmodel

import android.database.Cursor
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import unnamed.AppContextHolder

class ContactViewModel : ViewModel(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object {
        const val CONTACT_LIST_LOADER_ID = 1
    }

    /**
     * Built once on first access by the factory object below, so every observer and every post
     * share one instance.
     */
    val contacts: MutableLiveData<List<String>> by lazy(ContactLiveDataFactory)

    fun loadContacts(loaderManager: LoaderManager) {
        // initLoader reuses a loader that already has this id instead of starting a new query.
        loaderManager.initLoader(CONTACT_LIST_LOADER_ID, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        when (id) {
            CONTACT_LIST_LOADER_ID -> {
                return createLoader()
            }
            else -> {
                // Only CONTACT_LIST_LOADER_ID is ever requested by this class, so any other id is
                // rejected.
                throw IllegalStateException()
            }
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        val list = readPhoneNumbers(cursor)
        contacts.postValue(list)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    fun createLoader(): Loader<Cursor> {
        val URI = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val PROJECTION = arrayOf(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER)
        val SELECTION = arrayOf<String>()
        // With a null selection every phone row is returned, and only the number column is read.
        return CursorLoader(AppContextHolder.context, URI, PROJECTION, null, SELECTION, null)
    }

    fun readPhoneNumbers(cursor: Cursor): List<String> {
        val contacts = mutableListOf<String>()

        // An empty cursor skips the loop, so an empty list is posted.
        if (cursor.count > 0) {
            cursor.moveToFirst()
            do {
                val number = cursor.getString(cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER))
                // All whitespace is stripped, so "+1 555 0100" becomes "+15550100".
                contacts.add(number.replace("\\s".toRegex(), ""))
            } while (cursor.moveToNext())
        }

        return contacts
    }

    private object ContactLiveDataFactory : () -> MutableLiveData<List<String>> {
        override fun invoke(): MutableLiveData<List<String>> {
            return MutableLiveData()
        }
    }
}
