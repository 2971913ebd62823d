/*
 * Drives AdvanceSearch through Robolectric, with the server of the StandIn rule. openSearch
 * reaches it from MainActivity's add item, and search submits a query through the action bar's
 * SearchView. volumeList measures and lays out the results list before each count is read. Result
 * counts arrive asynchronously, so each step polls with waitUntil and then checks a final count.
 * The Wi-Fi test sets the "wifi" preference and the connectivity shadow before opening the screen,
 * so the screen sees both from the start.
 */
package com.dravotro.cbcollectorve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: MainActivity "add" opens AdvanceSearch, whose search view lists the matching volumes of
 * the Comic Vine stand-in, loads the next page at the end of the list, starts a new search at the
 * first page, says when nothing matches,
 * and refuses to search without Wi-Fi when the "wifi" setting is on.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /** MainActivity menu "add", then the AdvanceSearch it starts. */
    static AdvanceSearch openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem goes through the shadow's menu handling, unlike the direct
        // onOptionsItemSelected calls in other tests.
        shadowOf(main).clickMenuItem(R.id.menu_main_add);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvanceSearch.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AdvanceSearch.class, next).setup().get();
    }

    /** Submits the query in the action bar's search view. */
    static void search(Activity activity, String query) {
        // setQuery with submit set to true fires the query listener as a real submit would.
        findView(activity.getWindow().getDecorView(), SearchView.class).setQuery(query, true);
    }

    /** The first view of the given class in the tree under view. */
    static <T extends View> T findView(View view, Class<T> type) {
        // Checks the view itself first, so a match at the root returns without searching children;
        // the search is depth-first, children in index order.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition stops at leaf views before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null when no view in the tree matches, which makes the callers above fail on use.
        return null;
    }

    static RecyclerView volumeList(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_volumes_recycler_view);
        // A fixed 480 by 800 size makes the RecyclerView create rows and respond to scrolling; a
        // list never laid out has no children and cannot scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void searchListsMatchesAndLoadsTheNextPageAtTheEnd() throws Exception {
        AdvanceSearch search = openSearch();
        search(search, "lantern");
        RecyclerView list = volumeList(search);
        // The first page holds 10 matches for "lantern".
        TestSupport.waitUntil("page 0", () -> list.getAdapter().getItemCount() == 10);

        // Laying out again, then scrolling far past the end, triggers the next-page load.
        volumeList(search).scrollBy(0, 20000);
        // The next page adds 2 more matches, 12 in all.
        TestSupport.waitUntil("page 1", () -> list.getAdapter().getItemCount() == 12);
        // Settling and checking again confirms that reaching the end does not load a further page.
        TestSupport.settle(300);
        assertEquals(12, list.getAdapter().getItemCount());

        // a new search starts again at the first page
        search(search, "marmalade");
        // Waits for any change from 12, then checks the new search replaced the list with its
        // single match instead of appending.
        TestSupport.waitUntil("new search", () -> list.getAdapter().getItemCount() != 12);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noMatchSaysNoResultsUntilAMatchingSearch() throws Exception {
        AdvanceSearch search = openSearch();
        View noVolumes = search.findViewById(R.id.tvNoVolumes);
        search(search, "zeppelin");
        TestSupport.waitUntil("no volumes text", () -> noVolumes.getVisibility() == View.VISIBLE);
        assertEquals(0, volumeList(search).getAdapter().getItemCount());

        search(search, "lantern");
        TestSupport.waitUntil("results", () -> volumeList(search).getAdapter().getItemCount() == 10);
        // A matching search hides the no-results text again.
        assertEquals(View.GONE, noVolumes.getVisibility());
    }

    @Test
    public void wifiSettingRefusesSearchWithoutWifi() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("wifi", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as disconnected before the screen opens.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        AdvanceSearch search = openSearch();

        search(search, "lantern");
        assertEquals("No WiFi connection available", ShadowToast.getTextOfLatestToast());
        // A fixed wait confirms that no results arrive later.
        TestSupport.settle(500);
        assertEquals(0, volumeList(search).getAdapter().getItemCount());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // With Wi-Fi connected, the same query now returns the first page of 10.
        search(search, "lantern");
        TestSupport.waitUntil("results on Wi-Fi", () -> volumeList(search).getAdapter().getItemCount() == 10);
    }
}
