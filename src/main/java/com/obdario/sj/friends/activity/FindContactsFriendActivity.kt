/*
 * Finds friends from the device's contacts. The start button checks the contacts permission. If it
 * is missing, a dialog and a PermissionX request come first. Then loadContacts reads the contacts,
 * contactListObserver keeps the valid phone numbers, and friendViewModel.discover looks them up.
 * The result reaches friendListObserver, which opens AddContactFriendActivity with the matches, or
 * with null when nothing is found. loadStatusButton shows loading from loadContacts until one of
 * these end paths, or the network failure callback, clears it.
 */
package com.obdario.sj.friends.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.loader.app.LoaderManager
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.obdario.sj.R
import com.obdario.sj.account.LoginStateActivity
import com.obdario.sj.account.viewmodel.UserViewModel
import com.obdario.sj.bean.friend.CommonFriendBean
import com.obdario.sj.common.EventKey
import com.obdario.sj.friends.entity.ContactFriendEntity
import com.obdario.sj.viewmodel.ContactViewModel
import com.obdario.sj.viewmodel.FriendViewModel
import com.obdario.sj.widget.LoadStatusButton
import unnamed.Analytics
import unnamed.BaseDialog
import unnamed.PhoneValidator
import unnamed.StatusBarUtils
import unnamed.setAlphaOnTouch
import unnamed.setColorFilterOnTouches

class FindContactsFriendActivity : LoginStateActivity() {
  
  companion object {
    @JvmStatic
    fun start(context: Context) {
      val intent = Intent(context, FindContactsFriendActivity::class.java)
      context.startActivity(intent)
    }
  }
  
  /**
   * Its btn_cancel and btn_set buttons are wired in requestContactsPermission after show() has
   * created the content view.
   */
  private inner class PermissionDialog(context: Context) : BaseDialog(context) {
    override fun createContentView(): View {
      val view = View.inflate(context, R.layout.dialog_contacts_permission, null)
      val desTV = view.findViewById<TextView>(R.id.contacts_permission_des)
      desTV.text = buildPermissionMessage()
      return view
    }
  }
  
  /**
   * All three ViewModels are scoped to this activity's store and are created on first access
   * through the getters below.
   */
  private val contactViewModelLazy = ViewModelLazy(ContactViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
  
  private val friendViewModelLazy = ViewModelLazy(FriendViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
  
  private val userViewModelLazy = ViewModelLazy(UserViewModel::class, { viewModelStore }, { defaultViewModelProviderFactory })
  
  private val contactViewModel: ContactViewModel get() = contactViewModelLazy.value
  
  private val friendViewModel: FriendViewModel get() = friendViewModelLazy.value
  
  private val userViewModel: UserViewModel get() = userViewModelLazy.value
  
  private val contactListObserver: Observer<List<String>?> = Observer { contacts ->
    contactViewModel.contacts.removeObservers(this)
    // A null list yields null here and falls into the empty branch, like a list with no valid
    // numbers.
    val registerContacts = contacts?.filter { PhoneValidator.isValid(it) }
    if (registerContacts.isNullOrEmpty()) {
      loadStatusButton.isLoading = false
      AddContactFriendActivity.launch(this, null)
    } else {
      // A successful result is delivered to friendListObserver. The lambda runs on failure, stops
      // the loading state and shows a retry toast.
      friendViewModel.discover(registerContacts, this, friendListObserver) {
        loadStatusButton.isLoading = false
        Toast.makeText(this, R.string.network_retry, Toast.LENGTH_SHORT).show()
      }
    }
  }
  
  private val friendListObserver = Observer<CommonFriendBean> { responseResult ->
    val list = responseResult?.list
    // Every branch clears the loading state before handing off to AddContactFriendActivity.
    if (list.isNullOrEmpty()) {
      loadStatusButton.isLoading = false
      AddContactFriendActivity.launch(this, null)
    } else {
      // Presized to the response size, since each item maps to exactly one entity.
      val convertList = ArrayList<ContactFriendEntity>(list.size)
      list.forEach {
        val friendEntity = ContactFriendEntity()
        friendEntity.nickname = it.uid
        friendEntity.phone = it.show_name
        friendEntity.name = it.icon
        friendEntity.avatar = it.seq
        convertList.add(friendEntity)
      }
      loadStatusButton.isLoading = false
      AddContactFriendActivity.launch(this, convertList)
    }
    
  }
  
  /**
   * Assigned in onCreate. The observers and loadContacts read it, so they must not run before
   * onCreate.
   */
  private lateinit var loadStatusButton: LoadStatusButton
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    StatusBarUtils.setLightMode(this, true)
    setContentView(R.layout.activity_find_contacts_friend)
    findViewById<View>(R.id.btn_close_page).setOnClickListener { finish() }
    findViewById<CheckedTextView>(R.id.cb_allow_find).setOnClickListener { view ->
      userViewModel.userPrivacy("follow_from_addbook", if ((view as CheckedTextView).isChecked) 0 else 1, this, successObserver = {
        (view as CheckedTextView).isChecked = !view.isChecked
      }, failureObserver = {})
      Analytics.event(EventKey.zmsj_firends).apply {
        action("find_firends_click")
        // The label reflects the check state at the moment this line runs.
        label(if ((view as CheckedTextView).isChecked) "decline_phone_add" else "allow_phone_add")
        report()
      }
    }
    val loadStatus = findViewById<LoadStatusButton>(R.id.find_friend_btn)
    loadStatus.setContentText(R.string.common_start)
    loadStatus.setOnClickListener {
      requestContactsPermission()
      Analytics.event(EventKey.zmsj_firends).apply {
        action("find_firends_click")
        label("start")
        report()
      }
    }
    loadStatusButton = loadStatus
    findViewById<View>(R.id.btn_close_page).setAlphaOnTouch()
    arrayOf<View>(findViewById(R.id.find_friend_btn)).setColorFilterOnTouches()
    Analytics.event(EventKey.zmsj_firends).apply {
      action("show")
      label("find_fiends")
      report()
    }
  }
  
  private fun requestContactsPermission() {
    // With the permission already granted, contacts load at once and no dialog is shown.
    if (PermissionX.isGranted(this, Manifest.permission.READ_CONTACTS)) {
      loadContacts()
    } else {
      val dialog = PermissionDialog(this)
      dialog.show()
      dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
      // Starts the PermissionX request and dismisses the dialog immediately. The outcome arrives
      // later through the callbacks below.
      dialog.findViewById<View>(R.id.btn_set).setOnClickListener {
        val permissionRequest = PermissionX.init(this)
          .permissions(Manifest.permission.READ_CONTACTS)
        permissionRequest.onExplainRequestReason(ExplainReasonCallback { _, deniedList ->
          if (deniedList.contains(Manifest.permission.READ_CONTACTS)) {
            //权限被拒绝时打开系统的应用详情界面，引导用户去设置
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
          }
        })
        // Contacts load only when the request succeeds. On denial loadContacts never runs, so the
        // button never enters the loading state.
        permissionRequest.request(RequestCallback { succeed, _, _ ->
          if (succeed) {
            loadContacts()
          }
        })
        dialog.dismiss()
      }
      setAlphaOnTouch(dialog.findViewById<View>(R.id.btn_cancel),
        dialog.findViewById<View>(R.id.btn_set))
    }
  }
  
  private fun loadContacts() {
    loadStatusButton.isLoading = true
    // The observer is registered before the load starts, so the emitted list is received.
    contactViewModel.contacts.observe(this, contactListObserver)
    contactViewModel.loadContacts(LoaderManager.getInstance(this))
  }
  
  /**
   * Puts the target text into the description and colours its first occurrence with C14. For
   * example, if the formatted text were "Allow Contacts access" with target "Contacts", the span
   * would cover indices 6 to 14.
   */
  private fun buildPermissionMessage(): SpannableString? {
    val highLight = getString(R.string.find_friend_contact_permission_target)
    val originMsg = getString(R.string.find_friend_contact_permission_desc)
    val finalMsg = String.format(originMsg, highLight)
    val fMsg = SpannableString(finalMsg)
    val start = fMsg.indexOf(highLight)
    val end = start + highLight.length
    val foregroundColor = ContextCompat.getColor(this, R.color.C14)
    fMsg.setSpan(ForegroundColorSpan(foregroundColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return fMsg
  }
}
