/*
 * Lets a signed-in user edit their profile: it fetches the current user record through Retrofit,
 * turns it into editable detail rows and category rows, and sends the edited record back. Both
 * network results are posted again as EventBus events and handled on the main thread by the two
 * @Subscribe methods, so the fragment reacts only while it is registered, between onStart and
 * onStop. onResume rebuilds the lists and adapters and starts the fetch. The fetch handler fills
 * profileDetails with Name at index 0, Mobile at index 1 and custom fields after them, and
 * saveProfile relies on that order. The save button and the save menu item share the same
 * mandatory-field check before saving.
 */
package com.vellaza.profilelib.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vellaza.baselib.ApiFactory
import com.vellaza.baselib.ListDividerDecoration
import com.vellaza.baselib.model.Appuser
import com.vellaza.baselib.model.AppuserInfo
import com.vellaza.baselib.model.CheckboxModel
import com.vellaza.baselib.model.ProfileDetail
import com.vellaza.baselib.model.SimpleObject
import com.vellaza.baselib.ui.ProgressUtil
import com.vellaza.baselib.util.AppUtils
import com.vellaza.baselib.util.DrawableUtils
import com.vellaza.baselib.util.LogUtils
import com.vellaza.baselib.util.PrefsManager
import com.vellaza.language.widget.ApplicationButton
import com.vellaza.profilelib.R
import com.vellaza.profilelib.activity.ProfileActivity
import com.vellaza.profilelib.adapter.CategoryAdapter
import com.vellaza.profilelib.adapter.CategoryAdapter2
import com.vellaza.profilelib.adapter.ProfileDetailAdapter
import com.vellaza.profilelib.model.ProfileFetchEvent
import com.vellaza.profilelib.model.ProfileUpdateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileFragment : Fragment() {

    /**
     * Created in initViews. It supplies the auth key and mobile number for the request header and
     * receives the saved name after a successful update.
     */
    var session: PrefsManager? = null // Session Manager Class

    /**
     * Read from the CURRENT_LOCALE argument and sent with both the fetch and the update request.
     */
    private var locale: String? = null
    /**
     * Set to the hosting activity in onCreateView and null until then; while it is null,
     * addNameAndMobileDetails adds nothing.
     */
    private var context: Context? = null
    private var detailLayoutManager: LinearLayoutManager? = null
    private var categoryLayoutManager: LinearLayoutManager? = null
    private var detailRecycler: RecyclerView? = null
    private var categoryRecycler: RecyclerView? = null
    /**
     * Rows for the detail list: Name, Mobile, then one row per custom field. A new list replaces
     * it on every onResume.
     */
    private var profileDetails: ArrayList<ProfileDetail>? = null
    /**
     * Read-only category rows, filled only for a private profile.
     */
    private var categoryDetails: ArrayList<ProfileDetail>? = null
    private var detailAdapter: ProfileDetailAdapter? = null
    private var checkboxAdapter: CategoryAdapter? = null
    private var categoryAdapter: CategoryAdapter2? = null
    private var appuserInfo: AppuserInfo? = null

    private var parentLayout: LinearLayout? = null
    private var editLayout: RelativeLayout? = null
    private var buttonLayout: RelativeLayout? = null
    private var editImage: ImageView? = null
    private var saveButton: ApplicationButton? = null

    private var scrollView: NestedScrollView? = null
    private var checkboxAllLayout: LinearLayout? = null
    private var selectAllCheckBox: CheckBox? = null
    /**
     * Checkbox rows for a non-private profile. saveProfile pairs them with the preferences by
     * index.
     */
    private var checkboxList: ArrayList<CheckboxModel>? =null
    /**
     * Set by setSelectAllChecked just before it changes the header checkbox, so the listener can
     * skip a programmatic uncheck.
     */
    var selectAllUpdating = false
    /**
     * Copy of the fetched isPrivate flag, passed to the category adapter's setShowErrors.
     */
    private var privateProfile = false

    /**
     * From the SCROOLL_END argument. When true, the scroll view jumps to the bottom once the
     * fetched data is shown.
     */
    private var scrollToEnd = false

    private val apiClient = ApiFactory.createApi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which is where the save item is made
        // visible.
        setHasOptionsMenu(true)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context = activity
        val bundle = arguments
        if (bundle != null) {
            locale = bundle.getString("CURRENT_LOCALE")
            scrollToEnd = bundle.getBoolean("SCROOLL_END")
        }
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        initViews(view)

        return view
    }

    private fun initViews(view: View) {
        session = PrefsManager(context)
        parentLayout = view.findViewById<View>(R.id.llParentLinearLayout) as LinearLayout
        editLayout = view.findViewById<View>(R.id.edtRelativeLayout) as RelativeLayout
        editImage = view.findViewById<View>(R.id.imgEditProfile) as ImageView
        selectAllCheckBox = view.findViewById<View>(R.id.chkSelectAll) as CheckBox
        checkboxAllLayout = view.findViewById<View>(R.id.llCheckboxAll) as LinearLayout

        buttonLayout = view.findViewById<View>(R.id.llButtonLayout) as RelativeLayout
        scrollView = view.findViewById<View>(R.id.nestedScrollview) as NestedScrollView

        val cancelButton = view.findViewById<View>(R.id.btnCancel) as ApplicationButton
        cancelButton.background = DrawableUtils.twoStateDrawable(resources.getColor(R.color.primary_color_three), resources.getColor(R.color.background_secondary), resources.getColor(R.color.background_primary))

        saveButton = view.findViewById<View>(R.id.btnSave) as ApplicationButton
        saveButton!!.background =  DrawableUtils.buttonDrawable(resources.getColor(R.color.primary_color_one))

        detailRecycler = view.findViewById<View>(R.id.recycler_profile) as RecyclerView
        detailLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        detailRecycler!!.layoutManager = detailLayoutManager

        categoryRecycler = view.findViewById<View>(R.id.recycler_category_profile) as RecyclerView
        categoryLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        categoryRecycler!!.layoutManager = categoryLayoutManager
        categoryRecycler!!.addItemDecoration(ListDividerDecoration(context))

        // An uncheck made through setSelectAllChecked arrives with selectAllUpdating true and
        // isChecked false, so the rows keep their own state. For example, clearing one of three
        // rows unchecks the header without clearing the other two. A check always reaches
        // setAllChecked(true), and so does an uncheck while the flag is false.
        selectAllCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (!selectAllUpdating || isChecked) {
                selectAllUpdating = false
                checkboxAdapter!!.setAllChecked(isChecked)
            }
        }

        // Leaves the screen without sending anything, so edits in the rows are discarded.
        cancelButton.setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        // Acts only when the detail list is non-empty. A missing mandatory value turns on error
        // display and stops; otherwise errors are cleared and the update request starts.
        saveButton!!.setOnClickListener {
            if (detailAdapter != null) {
                if (detailAdapter!!.details != null) {
                    if (detailAdapter!!.details!!.size > 0) {
                        if (hasMissingMandatory(detailAdapter!!.details)) {
                            setDetailsEditable(true)
                        } else {
                            setDetailsEditable(false)
                            saveProfile()

                            // Disabled so that a second tap cannot send another update while the
                            // first is pending.
                            saveButton!!.isEnabled = false
                            saveButton!!.isClickable = false
                        }
                    }
                }
            }
        }
    }


    /**
     * Registration covers only the started state, so a fetch or update result posted after onStop
     * finds no subscriber here and is not handled.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Hides a progress dialog shown by fetchAppuser or saveProfile so it does not stay up after
     * the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        ProgressUtil.dismissProgress()
    }

    /**
     * Runs on every return to the screen, so the lists, adapters and fetched data are rebuilt from
     * scratch each time instead of being appended to.
     */
    override fun onResume() {
        super.onResume()
        AppUtils.trackEvent(activity, "ProfileEdit", null, null)
        profileDetails = ArrayList()
        // Only enqueues the request. Its result is handled as a main-thread event after this
        // method finishes, and by then the adapters below exist.
        fetchAppuser()
        detailAdapter = ProfileDetailAdapter(context!!, profileDetails)
        detailRecycler!!.adapter = detailAdapter

        categoryDetails = ArrayList()
        categoryAdapter = CategoryAdapter2(context!!, categoryDetails)
        checkboxList = ArrayList()
        // The checkbox adapter receives this fragment, which exposes setSelectAllChecked. The
        // adapter is attached to the recycler only after a non-private profile loads.
        checkboxAdapter = CategoryAdapter(context!!, this, checkboxList)
    }

    /**
     * Fetches the current user and posts a ProfileFetchEvent carrying the status code on a
     * successful response, or a null user with code 0 on a network failure. An unsuccessful HTTP
     * response posts a null user with its status code.
     */
    fun fetchAppuser() {
        ProgressUtil.showProgressDialog(activity)
        // Header format is Token token=<authKey>,mobile_number=<mobileNumber>, the same as in
        // saveProfile.
        val authId = "Token token=" + session?.authKey + ",mobile_number=" + session?.mobileNumber
        apiClient.getCurrentAppuser(authId,locale).enqueue(object : Callback<Appuser> {
            override fun onResponse(call: Call<Appuser>, response: Response<Appuser>) {
                ProgressUtil.dismissProgress()
                if (response.isSuccessful) {
                    appuserInfo = response.body()!!.appuser
                    // An empty name keeps the later name!! in onFetchProfileEvent from throwing
                    // for a user who has no name.
                    if (appuserInfo!!.name == null) {
                        appuserInfo!!.name = ""
                    }
                    EventBus.getDefault().post(ProfileFetchEvent(appuserInfo!!, response.code()))
                } else {
                    EventBus.getDefault().post(ProfileFetchEvent(null, response.code()))
                }
            }
            override fun onFailure(call: Call<Appuser>, t: Throwable) {
                ProgressUtil.dismissProgress()
                EventBus.getDefault().post(ProfileFetchEvent(null, 0))
            }
        })
    }

    /**
     * Builds the update request from the edited rows and the checkbox state, sends it, and reports
     * the result as a ProfileUpdateEvent: the status code of any response, or 0 on a network
     * failure.
     */
    fun saveProfile() {
        ProgressUtil.showProgressDialog(context)
        val customFields: MutableList<SimpleObject> = ArrayList()
        var i = 0
        val len = profileDetails!!.size
        while (i < len) {
            if (profileDetails!![i] != null) {
                if (profileDetails!![i].item_type != null) {
                    // The Name and Mobile rows write their values back into the user record. The
                    // else branches leave those fields as they are.
                    if (profileDetails!![i].item_type == "Name") {
                        appuserInfo!!.name = profileDetails!![i].itemValue
                    } else {
                        appuserInfo!!.name = appuserInfo!!.name
                    }

                    if (profileDetails!![i].item_type == "Mobile") {
                        appuserInfo!!.mobileNumber = profileDetails!![i].itemValue
                    } else {
                        appuserInfo!!.mobileNumber = appuserInfo!!.mobileNumber
                    }

                    // Indices 0 and 1 hold the Name and Mobile rows added by
                    // addNameAndMobileDetails, so only later rows become custom fields. For rows
                    // [Name, Mobile, Age, City], customFields gets Age and City.
                    if (i > 1) {
                        val keyValue = SimpleObject()
                        keyValue.name = profileDetails!![i].itemTitle
                        keyValue.value = profileDetails!![i].itemValue
                        keyValue.id = profileDetails!![i].id
                        keyValue.data = profileDetails!![i].optionList
                        customFields.add(keyValue)
                    }
                }
            }
            i++
        }
        // Stays empty for a private profile or when preferences are null, and this empty list then
        // replaces the record's preferences.
        var categoryPrefs: MutableList<SimpleObject> = ArrayList()

        if (!appuserInfo!!.isPrivate!!) {
            if (appuserInfo!!.preferences != null) {
                categoryPrefs = appuserInfo!!.preferences
                var setAll = 0
                val size = categoryPrefs.size
                while (setAll < size) {
                    if (categoryPrefs.size > 0) {
                        if (categoryPrefs[setAll].name != null) {
                            // Preferences and checkboxes are paired by position, and a flag
                            // changes only when the names at that position match. With preferences
                            // [Sports, News] and checkboxes [Sports checked, News unchecked],
                            // Sports gets isFlag true and News gets false.
                            if (categoryPrefs[setAll].name == checkboxList!![setAll].text) {
                                if (checkboxList!![setAll].isChecked) {
                                    categoryPrefs[setAll].isFlag = true
                                } else {
                                    categoryPrefs[setAll].isFlag = false
                                }
                            }
                        }
                    }
                    setAll++
                }
            }
        }
        // The record sent is the fetched appuserInfo changed in place, so its other fields go back
        // as the server returned them.
        appuserInfo!!.customFields = customFields
        appuserInfo!!.preferences = categoryPrefs
        val authId: String? = "Token token=" + session?.authKey + ",mobile_number=" + session?.mobileNumber
        val appuser = Appuser()
        appuser.appuser = appuserInfo
        apiClient.updateAppuser(authId,locale, appuser).enqueue(object : Callback<Appuser> {
            override fun onResponse(call: Call<Appuser>, response: Response<Appuser>) {
                ProgressUtil.dismissProgress()
                if (response.isSuccessful) {
                    val appuserInfo: AppuserInfo = response.body()!!.appuser
                    // Keeps the locally stored name in step with the name in the server's
                    // response.
                    session?.name = appuserInfo.name
                    EventBus.getDefault().post(ProfileUpdateEvent(response.code()))
                }else{
                    EventBus.getDefault().post(ProfileUpdateEvent(response.code()))

                }
            }

            override fun onFailure(call: Call<Appuser>, t: Throwable) {
                ProgressUtil.dismissProgress()
                EventBus.getDefault().post(ProfileUpdateEvent(0))
            }
        })
    }

    /**
     * Fills the screen from a fetch result. A code of 200 or 201 shows the form, and 401 hands
     * over to the activity's unauthorized screen, so the host must be a ProfileActivity. Any other
     * code, including the 0 posted on a network failure, shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchProfileEvent(event: ProfileFetchEvent) {
        ProgressUtil.dismissProgress()
        if (event.responseCode == 200 || event.responseCode == 201) {
            appuserInfo = event.user

            if (appuserInfo!!.isPrivate!!) {
                editImage!!.visibility = View.GONE
                checkboxAllLayout!!.visibility = View.GONE
            } else {
                editImage!!.visibility = View.VISIBLE
                checkboxAllLayout!!.visibility = View.VISIBLE
            }

            editImage!!.visibility = View.GONE
            buttonLayout!!.visibility = View.VISIBLE
            privateProfile = appuserInfo!!.isPrivate!!
            // Called while profileDetails is still the empty list from onResume, so Name and
            // Mobile land at indices 0 and 1, ahead of the custom fields added below.
            addNameAndMobileDetails(
                appuserInfo!!.name!!,
                appuserInfo!!.is_name_editable,
                appuserInfo!!.mobileNumber!!,
                appuserInfo!!.is_mobile_number_editable!!,
                appuserInfo!!.is_name_mandatory
            )
            if (appuserInfo!!.preferences != null) {
                if (appuserInfo!!.preferences.size > 0) {
                    parentLayout!!.visibility = View.VISIBLE
                    editLayout!!.visibility = View.VISIBLE
                    val categories = appuserInfo!!.preferences
                    // A private profile shows only the selected categories, as read-only rows with
                    // the selected icon; for example, flags [true, false, true] give two rows. A
                    // non-private profile gets one checkbox per category instead.
                    if (appuserInfo!!.isPrivate!!) {
                        for (category in categories) {
                            val categoryDetail = ProfileDetail(context)
                            categoryDetail.itemTitle = category.name
                            categoryDetail.isChecked = category.isFlag
                            if (category.isFlag) {
                                categoryDetail.itemIcon = R.drawable.ic_category_selected
                            } else {
                                categoryDetail.itemIcon = null
                            }
                            if (appuserInfo!!.isPrivate!!) {
                                if (category.isFlag) {
                                    categoryDetails!!.add(categoryDetail)
                                }
                            } else {
                                categoryDetails!!.add(categoryDetail)
                            }
                        }
                        categoryRecycler!!.adapter = categoryAdapter
                        if (categoryDetails != null) {
                            if (categoryDetails!!.size > 0) {
                                parentLayout!!.visibility = View.VISIBLE
                                editLayout!!.visibility = View.VISIBLE
                            } else {
                                parentLayout!!.visibility = View.GONE
                                editLayout!!.visibility = View.GONE
                            }
                        } else {
                            parentLayout!!.visibility = View.GONE
                            editLayout!!.visibility = View.GONE
                        }
                    } else {
                        if (categories.size > 0) {
                            checkboxAllLayout!!.visibility = View.VISIBLE
                            for (category in categories) {
                                val checkbox = CheckboxModel()
                                checkbox.isChecked = category.isFlag
                                checkbox.text = category.name
                                checkboxList!!.add(checkbox)
                            }

                            // On this non-empty list, the result is true only when every category
                            // is flagged. Setting the header to true fires its listener, which
                            // then calls setAllChecked(true).
                            selectAllCheckBox!!.isChecked = areAllChecked(checkboxList!!)

                            categoryRecycler!!.adapter = checkboxAdapter
                            if (checkboxList != null) {
                                if (checkboxList!!.size > 0) {
                                    parentLayout!!.visibility = View.VISIBLE
                                    editLayout!!.visibility = View.VISIBLE
                                } else {
                                    parentLayout!!.visibility = View.GONE
                                    editLayout!!.visibility = View.GONE
                                }
                            } else {
                                parentLayout!!.visibility = View.GONE
                                editLayout!!.visibility = View.GONE
                            }
                        } else {
                            checkboxAllLayout!!.visibility = View.GONE
                        }
                    }
                } else {
                    checkboxAllLayout!!.visibility = View.GONE
                    parentLayout!!.visibility = View.GONE
                    editLayout!!.visibility = View.GONE
                }
            } else {
                checkboxAllLayout!!.visibility = View.GONE
                parentLayout!!.visibility = View.GONE
                editLayout!!.visibility = View.GONE
            }
            // Custom fields are appended after Name and Mobile. A field of type select keeps its
            // option list, and every other type becomes a plain input row.
            for (customField in appuserInfo!!.customFields!!) {
                val field = ProfileDetail(context)
                field.id = customField.id
                field.itemTitle = customField.name
                field.itemValue = customField.value
                field.category = customField.type
                field.isEditable = customField.isEditable!!
                field.isMandatory = customField.is_mandatory
                if (customField.type == "select") {
                    field.item_type = "select"
                    field.optionList = customField.data
                } else {
                    field.item_type = "input"
                }
                profileDetails!!.add(field)
            }
            // The adapters were created with the list objects built in onResume, so filling those
            // lists in place and notifying is enough to redraw.
            categoryAdapter!!.setDisableHighlight(privateProfile)
            detailAdapter!!.notifyDataSetChanged()
            categoryAdapter!!.notifyDataSetChanged()
            checkboxAdapter!!.notifyDataSetChanged()

            if (scrollToEnd) {
                // Posted so that the scroll runs after the new rows are laid out; scrolling at
                // once would use the old content height.
                scrollView?.post(Runnable {
                    scrollView?.fullScroll(View.FOCUS_DOWN)
                })
            }
        } else if (event.responseCode == 401) {
            (activity as ProfileActivity).showUnauthorized()
        } else {
            Toast.makeText(context, resources.getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Inserts the Name row at index 0 and the Mobile row at index 1 of profileDetails. The
     * editable flags go into isEditable as given, and only the Name row receives the mandatory
     * flag. Does nothing when context is null.
     */
    fun addNameAndMobileDetails(name: String, isNameEditable: Boolean, mobile: String, isNumberEditable: Boolean, mandatory: Boolean) {
        if (context != null) {
            val nameDetail = ProfileDetail(context)
            nameDetail.itemTitle = resources.getString(R.string.profile_name)
            nameDetail.itemValue = name
            nameDetail.item_type = "Name"
            nameDetail.isEditable = isNameEditable
            nameDetail.isMandatory = mandatory
            profileDetails!!.add(0, nameDetail)
            val mobileDetail = ProfileDetail(context)
            mobileDetail.itemTitle = resources.getString(R.string.profile_mobile_number)
            mobileDetail.itemValue = mobile
            mobileDetail.item_type = "Mobile"
            mobileDetail.isEditable = isNumberEditable
            profileDetails!!.add(1, mobileDetail)
        }
    }

    /**
     * Handles the save result. A code of 200 or 201 shows a confirmation and pops back to the
     * previous screen; 401 logs and shows the unauthorized screen; anything else, including 0,
     * shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateProfileEvent(event: ProfileUpdateEvent) {
        if (event.responseCode == 200 || event.responseCode == 201) {
            Toast.makeText(context, resources.getString(R.string.profile_updated), Toast.LENGTH_SHORT).show()
            activity!!.supportFragmentManager.popBackStack()
        } else if (event.responseCode == 401) {
            LogUtils.logInfo("TAG", resources.getString(R.string.unauthorized_access) + Integer.toString(event.responseCode))
            (activity as ProfileActivity).showUnauthorized()
        } else {
            Toast.makeText(context, resources.getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show()
            saveButton?.isEnabled = true
            saveButton?.isClickable = true
        }
    }

    /**
     * Lets the checkbox adapter, which holds this fragment, update the header box. Setting
     * selectAllUpdating first keeps an uncheck from clearing every row.
     */
    fun setSelectAllChecked(checked: Boolean) {
        selectAllUpdating = true
        selectAllCheckBox!!.isChecked = checked
    }

    /**
     * Returns true for an empty list. Here it is called only after at least one checkbox has been
     * added.
     */
    fun areAllChecked(list: ArrayList<CheckboxModel>) : Boolean {
        for ( pref in list ) {
            if ( !pref.isChecked ) return false
        }
        return true
    }

    /**
     * Swaps the edit action for the save action. Both items must already be in the menu, because a
     * null from findItem makes the !! throw.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val menuItem = menu.findItem(R.id.action_edit)
        menuItem!!.isVisible = false
        val save = menu.findItem(R.id.action_save)
        save!!.isVisible = true
    }

    /**
     * Reports whether any row that is mandatory and has isEditable set has an empty value, or a
     * value containing the report_category_default string. A null or empty list gives false; a
     * mandatory Name row with value "" gives true.
     */
    private fun hasMissingMandatory(details: List<ProfileDetail>?): Boolean {
        var missing = false
        if (details != null) {
            if (details.size > 0) {
                missing = false
                for (profileDetail in details) {
                    if (profileDetail.isMandatory && profileDetail.isEditable()) {
                        if (TextUtils.isEmpty(profileDetail.getItemValue()) || profileDetail.getItemValue()?.contains(getContext()!!.resources.getString(R.string.report_category_default)!!)!!) {
                            missing = true
                        }
                    }
                }
            }
        }
        return missing
    }

    /**
     * Passes the flag to the detail adapter's setShowErrors and redraws, so a failed check shows
     * errors and a passing one clears them.
     */
    fun setDetailsEditable(editable: Boolean) {
        if (detailAdapter != null) {
            detailAdapter!!.setShowErrors(editable)
            detailAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * When the save item is picked, runs the same check-then-save path as the save button. The
     * call still falls through to super, so the item is not reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.action_save) {
            if (detailAdapter != null) {
                if (detailAdapter!!.details != null) {
                    if (detailAdapter!!.details!!.size > 0) {
                        if (hasMissingMandatory(detailAdapter!!.details)) {
                            setDetailsEditable(true)
                        } else {
                            setDetailsEditable(false)
                            saveProfile()
                            saveButton?.let {
                                saveButton!!.isEnabled = false
                                saveButton!!.isClickable = false
                            }
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
