/*
 * Runs startActivityForResult for a caller that cannot receive results itself. startCommand stores
 * a Command in the shared static Commands map and launches this activity with the Command's key.
 * onCreate looks the Command up again and opens the system contact picker. onActivityResult reads
 * the picked contact's name and first usable number, passes them to the Command's Callback in a
 * Bundle, removes the map entry and closes this activity.
 */
package cc.velleza.zhongxing.oldmanwatch.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils

import androidx.loader.content.CursorLoader

import java.util.HashMap

/**
 * 以独立的Activity代为执行startActivityForResult，并把结果回调给发起方
 */
class LunchModeStartActivityForResultCompatibleActivity : BaseActivity() {

    var commandKey :String? = null
    var command: LunchModeStartActivityForResultCompatibleActivity.Command? = null

    override fun initViews() {
        TODO("not implemented")
    }

    override fun registerListeners() {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        commandKey = intent.getStringExtra("Command")
        command = Commands[commandKey]
        if (command != null) {
            // Any other registered key closes the activity at once without a result; an unknown
            // key launches nothing.
            if (commandKey == Command_GetSystemContact) {
                val intent = Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI)
                startActivityForResult(intent, command!!.requestCode)
            } else {
                finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (command != null && command!!.requestCode == requestCode) {
            if (commandKey == Command_GetSystemContact) {
                getSystemContact(resultCode, data)
            }

            // Closes after every result with the matching code, including a cancelled pick, which
            // delivers nothing.
            finish()
        }
    }

    private fun getSystemContact(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val contactData = data.data
            var cursor: Cursor? = null
            // Below API 11 the activity-managed query is used; otherwise loadInBackground runs the
            // query synchronously on the current thread.
            if (Build.VERSION.SDK_INT < 11) {
                cursor = managedQuery(contactData, null, null, null, null)
            } else {
                val cursorLoader =
                    CursorLoader(this, contactData, null, null, null, null)
                cursor = cursorLoader.loadInBackground()
            }
            var phone: String = ""
            if (cursor != null && cursor.moveToFirst()) {
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                // The contact counts as having numbers only when HAS_PHONE_NUMBER reads as the
                // string "1"; the phone rows are then selected by this contact's _ID.
                if (hasPhone == "1") {
                    val phones = this.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                        null,
                        null)
                    if (phones != null) {
                        // Stops at the first non-empty number; if every row is empty, phone ends
                        // up empty and no result is sent.
                        while (phones.moveToNext()) {
                            phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            if (TextUtils.isEmpty(phone)) continue//剔除空号码
                            else {
                                phone = phone.replace("^[0-9]", "")
                                if (!TextUtils.isEmpty(phone)) {
                                    break
                                }
                            }
                        }

                        // The callback fires only when both name and number are non-empty;
                        // otherwise the Command stays in Commands.
                        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)) {
                            val bundle = Bundle()
                            bundle.putString("LinkName", name)
                            bundle.putString("Phone", phone)
                            handleResult(this.command, bundle)
                        }
                    }
                }
            }
        }
    }

    private fun handleResult(command: Command?, data: Bundle) {
        val command = Commands[commandKey]
        if (command != null) {
            val callback = command.callback
            if (callback != null) {
                // A callback that is an Activity already finishing gets nothing, and the early
                // return also skips the removal below.
                if (callback is Activity) {
                    if (callback.isFinishing)
                        return
                }

                callback.onResult(command.key, data)
            }
        }

        Commands.remove(commandKey)
    }


    class Command constructor(val key: String, val callback: Callback) {
        val requestCode: Int by lazy {
            // Masking keeps the code within 0..65535 and non-negative; for example, a hash of
            // -70000 gives 70000 and then 4464.
            Math.abs(key.hashCode()) and 0XFFFF
        }

        interface Callback {
            fun onResult(key: String, data: Bundle)
        }
    }

    companion object {
        val Command_GetSystemContact = "Command_GetSystemContact"
        /**
         * Shared by all instances and callers; a second startCommand with the same key replaces
         * the earlier Command.
         */
        val Commands = HashMap<String, Command>()
        /**
         * A null context or command does nothing. The entry is stored before the activity starts
         * because onCreate reads it from Commands.
         */
        fun startCommand(context: Context?, command: Command?) {
            if (command == null || context == null) return
            Commands.put(command.key, command)

            val intent = Intent(context, LunchModeStartActivityForResultCompatibleActivity::class.java)
            intent.putExtra("Command", command.key)
            context!!.startActivity(intent)
        }
    }

}
