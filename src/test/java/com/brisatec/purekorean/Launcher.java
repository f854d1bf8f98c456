package com.brisatec.purekorean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.StandInSite;

/**
 * Starts the app in Robolectric, its host here; surefire runs it when asked by name.
 * <pre>
 * mvn -q test -Dtest=Launcher                                   prints the rows MainActivity lists
 * mvn -q test -Dtest=Launcher -Dactivity=ParseN -Dsite=FOLDER   serves FOLDER as the sites, runs
 *                                                               ParseN and prints what it wrote
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The hosts that Parse, ParseJSON and ParseN read; the stand-in site answers for them. */
    static final List<String> SITE_HOSTS = Arrays.asList("namu.wiki", "ko.dict.naver.com", "www.endemicword.example");

    /** host:port of the stand-in site now serving; the URL handlers read it on each connection. */
    static final String SITE_PROPERTY = "standin.site";

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity");
        if (name == null) {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            for (CustomItem item : main.rcvAdapter.mItems) {
                System.out.println(item.getWord() + "\t" + item.getMean());
            }
            return;
        }
        Class<? extends Activity> type = Class.forName("com.brisatec.purekorean." + name).asSubclass(Activity.class);
        runOnSite(type, new File(System.getProperty("site")));
        for (File file : downloads().listFiles()) {
            System.out.println("== " + file);
            System.out.print(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    /**
     * Serves the folder as the sites that the activities read, starts the activity, allows the
     * storage permissions that it asks for and runs its task to the end.
     */
    static Activity runOnSite(Class<? extends Activity> type, File folder) throws IOException {
        StandInSite site = new StandInSite(folder);
        System.setProperty(SITE_PROPERTY, "127.0.0.1:" + site.getPort());
        pointSitesAtStandIn();
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        try {
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // The user allows the storage permissions that the activity asks for.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } finally {
            site.stop();
        }
    }

    static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Sends http and https connections for SITE_HOSTS to the stand-in site; other hosts go to the
     * JDK's own handlers. The factory can be set once per JVM; later calls find it in place.
     */
    private static void pointSitesAtStandIn() throws IOException {
        // URLs made from these keep the JDK's handlers after the factory is set.
        final URL http = new URL("http://127.0.0.1/");
        final URL https = new URL("https://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            if (SITE_HOSTS.contains(url.getHost())) {
                                return new URL(http, "http://" + System.getProperty(SITE_PROPERTY) + url.getFile()).openConnection();
                            }
                            return new URL(protocol.equals("http") ? http : https, url.toExternalForm()).openConnection();
                        }
                    });
        } catch (Error alreadySet) {
            // Set by an earlier run in this JVM.
        }
    }
}
