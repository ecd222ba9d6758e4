/*
 * Robolectric tests for the launcher's onboarding pager, run against the server that AppTest
 * starts. The page index shows progress: page 0 is language, page 1 is the mobile number and page
 * 2 is the one-time code, and the tests expect page 3 after sign-in. Submitting a number is
 * answered on the main looper, so the tests wait for it. Checking a code goes through HttpService,
 * which Robolectric only records, so the tests run it by hand. Results are read back through
 * PrefsManager, toasts, started intents and the server's records. Access requests are tested
 * separately, by filling in and submitting RequestAccessActivity.
 */
package com.fendaza.abacusinternal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.abacusinternal.activity.MainActivity;
import com.fendaza.abacusinternal.activity.OnBoardingActivity;
import com.fendaza.abacusinternal.activity.ProfileActivity;
import com.fendaza.abacusinternal.activity.RequestAccessActivity;
import com.fendaza.abacusinternal.onboarding.MobileNumberFragment;
import com.fendaza.abacusinternal.onboarding.OtpFragment;
import com.fendaza.abacusinternal.receiver.SmsReceiver;
import com.fendaza.abacusinternal.service.HttpService;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.vellaza.baselib.util.PrefsManager;
import com.vellaza.language.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** S1, B2, A1, A2, A3: the launcher's pages, language, sign-in, request access, one-time code */
public class OnboardingTest extends AppTest {

    /**
     * Each call builds a new activity, whose first page depends on whether a language is already
     * saved, so prefs must be set before calling it.
     */
    private OnBoardingActivity start() {
        return Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    private static int page(OnBoardingActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewPagerOnboarding)).getCurrentItem();
    }

    /**
     * Returns the view of the first attached fragment of that type, and fails with AssertionError
     * if none is attached.
     */
    private static View fragmentView(OnBoardingActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A new instance each time, reading the same stored preferences that the app writes.
     */
    private PrefsManager prefs() {
        return new PrefsManager(ApplicationProvider.getApplicationContext());
    }

    /** Types the number on the mobile page and taps next */
    private void submitNumber(OnBoardingActivity activity, String number) {
        View page = fragmentView(activity, MobileNumberFragment.class);
        ((EditText) page.findViewById(R.id.edtMobileNumber)).setText(number);
        page.findViewById(R.id.imgNext).performClick();
    }

    /** Runs the sign-in service the app started, as the device would */
    private static void runStartedHttpService() {
        // Robolectric records startService calls instead of running them. This takes the oldest
        // one, checks that it is HttpService, and then runs it on the test thread. If nothing was
        // started, the intent is null and the assertion throws.
        Intent service = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
        assertEquals(HttpService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(HttpService.class, service).create().handleIntent();
    }

    @Test
    public void freshStartShowsLanguagePageAndSavedLanguageShowsMobilePage() {
        OnBoardingActivity first = start();
        assertEquals(0, page(first));
        // The language page is shown only when no language has been saved yet.
        assertTrue(texts(first.getWindow().getDecorView()).contains("Get started"));

        prefs().setLanguage(true, "0");
        // Once a language is saved, a new start goes straight to the mobile page.
        assertEquals(1, page(start()));
    }

    @Test
    public void getStartedSavesAndAppliesLanguageAndRestarts() {
        OnBoardingActivity activity = start();
        // The tap ends in AppRestarter's exit, which AppTest turns into ExitCalled. The
        // preferences saved before the exit are checked afterwards.
        assertTrue(restarts(() -> activity.findViewById(R.id.btnGetStarted).performClick()));
        assertTrue(prefs().isLanguageSet());
        assertEquals("0", prefs().getLanguage());
        assertEquals("en", PreferenceStore.getString("key_app_language"));
        assertTrue(prefs().getFlag("isSingleLanguage"));
    }

    @Test
    public void mobileNumberCreatesUserAndOpensCodePage() {
        prefs().setLanguage(true, "0");
        OnBoardingActivity activity = start();
        // A bare ten-digit number is typed, and the assertion expects the saved value to equal
        // MOBILE.
        submitNumber(activity, "9876543210");
        await(() -> page(activity) == 2);
        assertEquals(MOBILE, prefs().getMobileNumber());
        // The server recorded a code for the number, which shows the request reached it.
        assertNotNull(server.lastOtp(MOBILE));
    }

    @Test
    public void refusedNumberOffersRequestAccessAndEmptyNumberIsRefused() {
        prefs().setLanguage(true, "0");
        OnBoardingActivity activity = start();
        View page = fragmentView(activity, MobileNumberFragment.class);

        // An empty number is refused locally, so the error is checked at once without waiting.
        submitNumber(activity, "");
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtError).getVisibility());
        assertEquals(1, page(activity));

        // The server refuses this number; the page then offers to request access and does not move
        // on.
        submitNumber(activity, "9000000001");
        await(() -> page.findViewById(R.id.llRequestAccess).getVisibility() == View.VISIBLE);
        assertEquals(1, page(activity));
        page.findViewById(R.id.txtRequestAccess).performClick();
        assertEquals(RequestAccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedCodeSignsInAndLeadsOn() {
        prefs().setLanguage(true, "0");
        OnBoardingActivity activity = start();
        submitNumber(activity, "9876543210");
        await(() -> page(activity) == 2);
        View otp = fragmentView(activity, OtpFragment.class);

        int[] boxes = {R.id.edtInput1, R.id.edtInput2, R.id.edtInput3, R.id.edtInput4};
        // Picks a code that differs from the server's: 2222 if the server's code is 1111, and 1111
        // otherwise.
        String wrong = server.lastOtp(MOBILE).equals("1111") ? "2222" : "1111";
        // One digit goes into each of the four boxes.
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(wrong.substring(i, i + 1));
        }
        otp.findViewById(R.id.imgNext).performClick();
        // Without running the recorded service, the code is never checked and no answer arrives.
        runStartedHttpService();
        await(() -> "Wrong OTP, Please enter again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().isLoggedIn());

        String code = server.lastOtp(MOBILE);
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        otp.findViewById(R.id.imgNext).performClick();
        runStartedHttpService();
        await(() -> page(activity) == 3);
        assertTrue(prefs().isLoggedIn());
        assertNotNull(prefs().getAuthKey());
        assertEquals(MOBILE, prefs().getMobileNumber());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The expected screen follows the saved first-time flag, so the assertion holds whichever
        // way the server set it.
        String expected = prefs().isProfileFirstTime() ? ProfileActivity.class.getName() : MainActivity.class.getName();
        assertEquals(expected, next.getComponent().getClassName());
    }

    @Test
    public void resendGetsNewCodeAndSmsCodeSignsIn() {
        prefs().setLanguage(true, "0");
        OnBoardingActivity activity = start();
        submitNumber(activity, "9876543210");
        await(() -> page(activity) == 2);
        fragmentView(activity, OtpFragment.class).findViewById(R.id.txtResendOtp).performClick();
        await(() -> "Requested OTP again".equals(ShadowToast.getTextOfLatestToast()));
        // Read after the resend, so this is the newer code, which the SMS below carries.
        String second = server.lastOtp(MOBILE);

        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your OTP is " + second + " for Abacus");
        // Calls the receiver directly with a successful status, as a delivered retriever broadcast
        // would.
        new SmsReceiver().onReceive(activity, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        runStartedHttpService();
        await(() -> page(activity) == 3);
        assertTrue(prefs().isLoggedIn());
    }

    @Test
    public void smsWithoutCodeLeavesSignInWaiting() {
        prefs().setLanguage(true, "0");
        OnBoardingActivity activity = start();
        submitNumber(activity, "9876543210");
        await(() -> page(activity) == 2);
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your parcel is on its way");
        new SmsReceiver().onReceive(activity, new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // The helper asserts that a service was started even for this message, yet the page stays
        // on the code page and the user stays signed out.
        runStartedHttpService();
        assertEquals(2, page(activity));
        assertFalse(prefs().isLoggedIn());
    }

    private RequestAccessActivity requestAccess(String mobile) {
        return requestAccess(mobile, "ravi@example.com");
    }

    /**
     * Fills all four fields and submits; the caller waits for txtResponseMessage to show the
     * answer.
     */
    private RequestAccessActivity requestAccess(String mobile, String email) {
        RequestAccessActivity activity = Robolectric.buildActivity(RequestAccessActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtRequestName)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.edtMobileNumber)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtRequestEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtRequestComment)).setText("Sales team");
        activity.findViewById(R.id.btnRequesAccess).performClick();
        return activity;
    }

    @Test
    public void requestAccessRefusesMalformedEmail() {
        // An address without "@" shows the email error, and this request never reaches the server.
        RequestAccessActivity refused = requestAccess("9123456782", "ravi.example.com");
        assertEquals(View.VISIBLE, refused.findViewById(R.id.txtInvalidEmail).getVisibility());
        // Each request in a test uses a different number, so none of them gets the
        // already-requested answer by accident.
        RequestAccessActivity sent = requestAccess("9123456783");
        String done = sent.getString(R.string.payment_request_sent_successfully);
        await(() -> done.equals(result(sent)));
        // Exactly one request is stored, because the malformed one was never sent.
        assertEquals(1, server.accessRequests().size());
    }

    private static String result(RequestAccessActivity activity) {
        return ((android.widget.TextView) activity.findViewById(R.id.txtResponseMessage)).getText().toString();
    }

    @Test
    public void requestAccessSendsRequestAndShowsEachAnswer() {
        RequestAccessActivity first = requestAccess("9123456780");
        String sent = first.getString(R.string.payment_request_sent_successfully);
        await(() -> sent.equals(result(first)));
        assertEquals("Ravi Kumar", server.accessRequests().get(0).get("name").getAsString());
        assertEquals("+919123456780", server.accessRequests().get(0).get("mobile_number").getAsString());
        assertEquals("Sales team", server.accessRequests().get(0).get("comment").getAsString());

        // Sending the same number a second time gets the already-requested message.
        RequestAccessActivity again = requestAccess("9123456780");
        String already = again.getString(R.string.requested_already);
        await(() -> already.equals(result(again)));
        // On that answer, the all-forms button restarts the app.
        assertTrue(restarts(() -> again.findViewById(R.id.btnAllForms).performClick()));

        // Port 1 on loopback makes the request fail, so the screen shows the oops message.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            RequestAccessActivity failed = requestAccess("9123456781");
            String oops = failed.getString(R.string.oops_something_went_wrong);
            await(() -> oops.equals(result(failed)));
        } finally {
            // Restored in finally, so the property matches the running server again even when the
            // await throws.
            System.setProperty("api.base.url", server.baseUrl());
        }
    }
}
