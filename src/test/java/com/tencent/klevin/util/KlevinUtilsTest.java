/*
 * Robolectric tests of the network, file and thread-pool helpers, each checked by its observable
 * result. The network test swaps the shadowed active connection and reads the type and report
 * status after each swap. The file tests work under a temporary folder that JUnit deletes after
 * each test. The pool test waits on a latch that the task releases.
 */
package com.tencent.klevin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KlevinUtilsTest {
    /**
     * A fresh folder per test, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a connected, available network of the given type and subtype for the shadow to
     * report.
     */
    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkTypeAndReportStatusFollowTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Wi-Fi reads as lower-case wifi for the type and upper-case WIFI for the report status.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("wifi", NetworkUtils.getNetworkType(context));
        assertEquals("WIFI", NetworkUtils.getReportNetStatus(context));

        // A mobile LTE subtype maps to 4G, and to MOBILE_4G for reports.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("4G", NetworkUtils.getNetworkType(context));
        assertEquals("MOBILE_4G", NetworkUtils.getReportNetStatus(context));

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals("MOBILE_3G", NetworkUtils.getReportNetStatus(context));

        // Clearing every network and the active one leaves no connection, for which the helpers
        // must report unavailable and unknown.
        connectivity.clearAllNetworks();
        connectivity.setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertEquals("unknown", NetworkUtils.getNetworkType(context));
        assertEquals("UNKNOWN", NetworkUtils.getReportNetStatus(context));
    }

    @Test
    public void filesAreCreatedInMissingFoldersAndDeletedWithTheirFolders() throws Exception {
        // Neither a nor b exists yet, so createFile must make the missing folders first.
        String dir = tmp.getRoot() + "/a/b";
        assertTrue(FileUtils.createFile(dir + "/c.txt"));
        assertTrue(FileUtils.isFileExist(dir + "/c.txt"));
        assertFalse(FileUtils.mkdir(dir + "/c.txt"));
        // Adds a nested folder, so the delete below must remove a tree, not a single level.
        FileUtils.createFile(dir + "/d/e.txt");

        assertTrue(FileUtils.deleteFile(tmp.getRoot() + "/a"));
        assertFalse(new File(tmp.getRoot(), "a").exists());
        // Reading the deleted file gives empty text, not an exception.
        assertEquals("", FileUtils.ReadTxtFile(dir + "/c.txt"));
    }

    @Test
    public void check2DelKeepsTheFiveNewestFiles() throws Exception {
        File dir = tmp.newFolder("cache");
        // Seven files whose times are 1,000,000 ms apart: f0 is oldest at 1,000,000 and f6 newest
        // at 7,000,000.
        for (int i = 0; i < 7; i++) {
            File file = new File(dir, "f" + i);
            FileUtils.create(file);
            file.setLastModified(1_000_000L * (i + 1));
        }
        FileUtils.check2Del(dir.getPath());
        String[] left = dir.list();
        Arrays.sort(left);
        // f0 and f1, the two oldest, are deleted and the five newest stay; the names are sorted
        // because File.list gives no order.
        assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6"), Arrays.asList(left));
    }

    @Test
    public void threadPoolRunsAHandedTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        ThreadPoolUtil.getInstance().executeRunnable(ran::countDown);
        // Waits up to five seconds for the task to count the latch down; a timeout fails the test.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
