package com.fendaza.abacusinternal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.vellaza.baselib.util.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM, the app is pointed at it, and
 * System.exit (the app's restart) is turned into an exception the test can catch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String MOBILE = "+919876543210";

    protected static StandInServer server;

    /** Thrown in place of the JVM exit that AppRestarter asks for */
    public static class ExitCalled extends SecurityException {
    }

    static {
        // Retrofit and OkHttp pick their Android platform (answers on the main looper) by this name
        System.setProperty("java.vm.name", "Dalvik");
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().equals("com.vellaza.baselib.util.AppRestarter")) {
                        throw new ExitCalled();
                    }
                }
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        Context app = ApplicationProvider.getApplicationContext();
        for (String name : new String[]{"com.vellaza.baselib.util.AppUtils", "com.vellaza.language.utils.ContextHolder",
                "com.vellaza.baselib.util.LocationUtils"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        // a task left running by an earlier test (the code countdown) must not hold up this test's tasks
        AsyncTask.class.getMethod("setDefaultExecutor", Executor.class).invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        ((AbacusInternalApplication) app).onCreate();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    private static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Saves a session for MOBILE with a token the stand-in issued, as a finished sign-in does */
    protected void login() {
        login(MOBILE);
    }

    protected void login(String mobile) {
        PrefsManager prefs = new PrefsManager(ApplicationProvider.getApplicationContext());
        prefs.setLanguage(true, "0");
        prefs.saveLogin(server.issueToken(mobile), mobile, "Asha");
    }

    /** Idles the main looper (where Retrofit answers arrive) until the condition holds */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Scrolls the list down as a user does to its end, where it holds `rows` rows: its last page is in */
    protected static void scrollToLastPage(RecyclerView list, int rows) {
        await(() -> {
            list.scrollBy(0, 200);
            return list.getAdapter().getItemCount() == rows && !list.canScrollVertically(1);
        });
    }

    /** Runs the action and reports whether it asked for the app to restart */
    protected static boolean restarts(Runnable action) {
        try {
            action.run();
        } catch (ExitCalled e) {
            return true;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitCalled) {
                    return true;
                }
            }
            throw e;
        }
        return false;
    }

    /** All visible texts under a view, as the screen shows them */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
