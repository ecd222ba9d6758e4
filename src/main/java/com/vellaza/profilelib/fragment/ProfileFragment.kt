/*
 * Shows the signed-in user's profile as two vertical lists: detail rows (name, mobile number and
 * custom fields) and preference categories. Each onResume builds fresh lists and adapters, then
 * fetchProfile requests the current user with a token header and the locale from the fragment
 * arguments. The Retrofit callback does not touch views; it posts a ProfileFetchEvent on EventBus,
 * which this fragment receives on the main thread while registered between onStart and onStop.
 * onFetchProfileEvent fills the lists from the user, hides editing for private profiles and shows
 * the category section only when it has rows; a 401 goes to ProfileActivity and any other code
 * shows a toast.
 */
package com.vellaza.profilelib.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.ApiFactory
import com.vellaza.baselib.ApiService
import com.vellaza.baselib.ListDividerDecoration
import com.vellaza.baselib.model.Appuser
import com.vellaza.baselib.model.AppuserInfo
import com.vellaza.baselib.model.ProfileDetail
import com.vellaza.baselib.ui.ProgressUtil
import com.vellaza.baselib.util.AppUtils
import com.vellaza.baselib.util.PrefsManager
import com.vellaza.profilelib.R
import com.vellaza.profilelib.activity.ProfileActivity
import com.vellaza.profilelib.adapter.CategoryAdapter2
import com.vellaza.profilelib.adapter.ItemAdapter
import com.vellaza.profilelib.model.ProfileFetchEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {

    private var recyclerProfile: RecyclerView? = null
    private var recyclerCategoryProfile: RecyclerView? = null
    /**
     * Backing lists shared with the adapters by reference, so clearing and adding here followed by
     * notifyDataSetChanged is how the lists are refreshed.
     */
    private var profileDetails: ArrayList<ProfileDetail>? = null
    private var categoryDetails: ArrayList<ProfileDetail>? = null
    private var appuserInfo: AppuserInfo? = null
    private var userPrefs: PrefsManager? = null
    private var parentLayout: LinearLayout? = null
    private var profileAdapter: ItemAdapter? = null
    private var categoryAdapter: CategoryAdapter2? = null
    /**
     * Holds the host activity, set in onCreateView; the click handler and the 401 path cast their
     * host to ProfileActivity.
     */
    private var context: Context? = null
    private var editRelativeLayout: RelativeLayout? = null
    private var editImage: ImageView? = null
    /**
     * Copied from the last successful fetch; it decides which categories are listed and is passed
     * to the category adapter.
     */
    private var isPrivate: Boolean = false
    private val apiService: ApiService = ApiFactory.createApi()
    private var layoutManager: LinearLayoutManager? = null
    private var categoryLayoutManager: LinearLayoutManager? = null
    private var currentLocale: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Assumes the host is an AppCompatActivity with a support action bar, otherwise the cast
        // or the !! throws.
        val activity = activity as AppCompatActivity
        val supportActionBar = activity.supportActionBar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        context = activity
        val bundle = arguments
        if (bundle != null) {
            // Locale string passed on to the API call; stays null when no arguments were supplied.
            currentLocale = bundle.getString("CURRENT_LOCALE")
        }
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        userPrefs = PrefsManager(context)
        parentLayout = view.findViewById<View>(R.id.llParentLinearLayout) as LinearLayout
        editRelativeLayout = view.findViewById<View>(R.id.edtRelativeLayout) as RelativeLayout
        editImage = view.findViewById<View>(R.id.imgEditProfile) as ImageView
        recyclerProfile = view.findViewById<View>(R.id.recycler_profile) as RecyclerView

        // Layout manager for recycler profile
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerProfile!!.layoutManager = layoutManager
        recyclerProfile!!.addItemDecoration(ListDividerDecoration(context))

        recyclerCategoryProfile = view.findViewById<View>(R.id.recycler_category_profile) as RecyclerView

        // Layout manager for category recycler profile
        categoryLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerCategoryProfile!!.layoutManager = categoryLayoutManager
        recyclerCategoryProfile!!.addItemDecoration(ListDividerDecoration(context))

        // Opening the editor goes through the host, so this fragment must be attached to a
        // ProfileActivity.
        editImage!!.setOnClickListener { (context as ProfileActivity).showEditProfile(true) }
    }

    /**
     * Appends two rows, name then mobile number, to the detail list using localized titles; it
     * does nothing before onCreateView has set context, and profileDetails must already exist from
     * onResume.
     */
    fun addProfileDetails(name: String, isNameEditable: Boolean, mobileNumber: String,
                          isMobileNumberEditable: Boolean) {
        if (context != null) {
            val profileDetailName = ProfileDetail(context)
            profileDetailName.itemTitle = resources.getString(R.string.profile_name)
            profileDetailName.itemValue = name
            profileDetailName.isEditable = isNameEditable
            profileDetails!!.add(profileDetailName)
            val profileDetailMobile = ProfileDetail(context)
            profileDetailMobile.itemTitle = resources.getString(R.string.profile_mobile)
            profileDetailMobile.itemValue = mobileNumber
            profileDetailMobile.isEditable = isMobileNumberEditable
            profileDetails!!.add(profileDetailMobile)
        }

    }

    override fun onResume() {
        super.onResume()
        AppUtils.trackEvent(activity, "ProfileDetail", null, null)
        // Lists and adapters are rebuilt on every resume, so coming back to the screen starts from
        // empty lists until the new fetch arrives.
        profileDetails = ArrayList()
        profileAdapter = ItemAdapter(context!!, profileDetails!!)
        recyclerProfile!!.adapter = profileAdapter
        categoryDetails = ArrayList()
        categoryAdapter = CategoryAdapter2(context!!, categoryDetails!!)
        recyclerCategoryProfile!!.adapter = categoryAdapter
        fetchProfile()
    }

    fun fetchProfile() {
        ProgressUtil.showProgressDialog(activity)
        // Builds a single header value of the form Token
        // token=<key>,mobile_number=<number>,cache-control=no-cache from the stored preferences.
        val authString = "Token token=" + userPrefs?.authKey + ",mobile_number=" +
                userPrefs?.mobileNumber + ",cache-control=no-cache"
        apiService.getCurrentAppuser(authString, currentLocale).enqueue(
            object : Callback<Appuser> {
                override fun onResponse(call: Call<Appuser>, response: Response<Appuser>) {
                    ProgressUtil.dismissProgress()
                    if (response.isSuccessful) {
                        // Blank name replaces null so the later name!! in onFetchProfileEvent does
                        // not throw.
                        appuserInfo = response.body()!!.appuser
                        if (appuserInfo!!.name == null) {
                            appuserInfo!!.name = ""
                        }
                        val statusCode = response.code()
                        EventBus.getDefault().post(
                            ProfileFetchEvent(
                                appuserInfo!!, statusCode
                            )
                        )
                    } else {
                        // Unsuccessful HTTP responses carry no user; the status code alone picks
                        // the branch in onFetchProfileEvent.
                        EventBus.getDefault().post(ProfileFetchEvent(null, response.code()))
                    }
                }

                override fun onFailure(call: Call<Appuser>, t: Throwable) {
                    ProgressUtil.dismissProgress()
                    // Network or parsing failures are reported as code 0, which falls into the
                    // toast branch.
                    EventBus.getDefault().post(ProfileFetchEvent(null, 0))
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Closes any progress dialog still open if the screen is left before the request finishes.
        ProgressUtil.dismissProgress()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchProfileEvent(profileFetchEvent: ProfileFetchEvent) {
        // Both 200 and 201 count as success; only these events carry a non-null user, which the !!
        // reads below rely on.
        if (profileFetchEvent.responseCode == 200 || profileFetchEvent.responseCode == 201) {
            // Cleared before re-adding so a repeated event does not duplicate the name, mobile and
            // custom field rows.
            profileDetails!!.clear()
            val appUserInfo = profileFetchEvent.user
            // Private profiles hide the edit icon.
            if (appUserInfo?.isPrivate!!) {
                editImage!!.visibility = View.GONE
            } else {
                editImage!!.visibility = View.VISIBLE
            }
            isPrivate = appUserInfo.isPrivate!!
            addProfileDetails(
                appUserInfo.name!!, appUserInfo.is_name_editable,
                appUserInfo.mobileNumber!!, appUserInfo.is_mobile_number_editable!!
            )
            val preferenceDetails = appUserInfo.preferences
            if (preferenceDetails!!.size > 0) {
                parentLayout!!.visibility = View.VISIBLE
                editRelativeLayout!!.visibility = View.VISIBLE
            } else {
                parentLayout!!.visibility = View.GONE
                editRelativeLayout!!.visibility = View.GONE
            }
            categoryDetails!!.clear()
            // Every preference becomes a row with its flag as the checked state and a selected
            // icon when flagged; the filter below decides whether it is kept.
            for (item in preferenceDetails) {
                val category = ProfileDetail(context)
                category.itemTitle = item.name
                category.isChecked = item.isFlag
                category.isEditable = item.isEditable!!
                if (item.isFlag) {
                    category.setItemIcon(R.drawable.ic_category_selected)
                }
                // Private profiles only list the selected categories
                if (item.isFlag || !isPrivate) {
                    categoryDetails!!.add(category)
                }
            }
            val customFields = appUserInfo.customFields
            // Custom fields follow the name and mobile rows in the same detail list, with a null
            // value shown as an empty string.
            for (item in customFields!!) {
                val customField = ProfileDetail(context)
                customField.itemTitle = item.name
                customField.itemValue = item.value ?: ""
                customField.isEditable = item.isEditable!!
                if (item.value == null) {
                    item.value = ""
                }
                profileDetails!!.add(customField)
            }
            profileAdapter?.notifyDataSetChanged()
            // The privacy flag is handed to the adapter before notifying, so the rebound rows
            // already see it.
            categoryAdapter?.setDisableHighlight(isPrivate)
            categoryAdapter?.notifyDataSetChanged()
            // Final section visibility follows the filtered category list, not the raw
            // preferences: a private profile with three preferences, none flagged, ends with zero
            // rows and the section hidden.
            if (categoryDetails != null && categoryDetails!!.size > 0) {
                parentLayout!!.visibility = View.VISIBLE
                editRelativeLayout!!.visibility = View.VISIBLE
            } else {
                parentLayout!!.visibility = View.GONE
                editRelativeLayout!!.visibility = View.GONE
            }
        } else if (profileFetchEvent.responseCode == 401) {
            (activity as ProfileActivity).showUnauthorized()
        } else {
            // Reached for code 0 from onFailure and any other non-success status such as 404 or
            // 500.
            Toast.makeText(context, resources.getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered before onResume starts the fetch, so the posted event has this fragment as a
        // subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistered on stop, so an event posted after that does not reach this fragment.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
