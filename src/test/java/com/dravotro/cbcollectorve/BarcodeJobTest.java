/*
 * Both tests open AdvanceSearch through SearchJobTest.openSearch. They make the scanner appear
 * installed by registering its package name with Robolectric's package manager, and they hand back
 * the barcode with receiveResult, so no real scanner runs. The lookup finishes asynchronously, so
 * results are awaited with TestSupport.waitUntil.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 4: AdvanceSearch "barcode" starts the ZXing scanner (or its store page when it is missing);
 * a scanned barcode is looked up at the barcode service stand-in and opens ListAllIssuesMain of
 * that volume, an unknown one says "No results found".
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeJobTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** Taps "barcode" with the scanner installed and answers the scan intent with the barcode. */
    private static void scan(Activity search, String barcode) {
        PackageInfo scanner = new PackageInfo();
        scanner.packageName = "com.google.zxing.client.android";
        // Registering a package under this name is enough for the app to treat the scanner as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scanner);
        shadowOf(search).clickMenuItem(R.id.menu_search_barcode);
        Intent scan = shadowOf(search).getNextStartedActivity();
        // Pins the scan intent's action and its PRODUCT_MODE extra before answering it.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("PRODUCT_MODE", scan.getStringExtra("com.google.zxing.client.android.SCAN.SCAN_MODE"));
        // Delivers RESULT_OK with the SCAN_RESULT extra, as if the scanner had returned the
        // barcode.
        shadowOf(search).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", barcode));
    }

    @Test
    public void scannedBarcodeOpensItsVolume() throws Exception {
        AdvanceSearch search = SearchJobTest.openSearch();
        scan(search, "990091001017");
        // A one-element array, because the lambda can only capture effectively final variables yet
        // must hand out the intent it found.
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("ListAllIssuesMain", () -> (next[0] = shadowOf(search).getNextStartedActivity()) != null);
        assertEquals(ListAllIssuesMain.class.getName(), next[0].getComponent().getClassName());
        assertEquals(91001, next[0].getIntExtra("id", 0));
        assertEquals("Lantern Street", next[0].getStringExtra("name"));
        assertTrue(next[0].getBooleanExtra("webissues", false));
    }

    @Test
    public void missingScannerOpensItsStorePageAndUnknownBarcodeSaysNoResults() throws Exception {
        AdvanceSearch search = SearchJobTest.openSearch();
        // Nothing is installed yet, so this tap takes the missing-scanner branch.
        shadowOf(search).clickMenuItem(R.id.menu_search_barcode);
        assertEquals("Scanner Not Installed", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.google.zxing.client.android"));

        // scan installs the package first, so this tap goes on to the lookup.
        scan(search, "990000000000");
        TestSupport.waitUntil("toast", () -> "No results found, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        // After TestSupport.settle(500), no activity may have been started: an unknown barcode
        // only shows the toast.
        TestSupport.settle(500);
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
