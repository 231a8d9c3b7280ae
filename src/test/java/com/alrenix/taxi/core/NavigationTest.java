/*
 * Exercises the main activity's drawer, screen switching and back handling under Robolectric.
 * Tests start the app and reach drawer items through openDrawer(), click() and back(). Each of
 * these ends by drawing frames, so the drawer's slide has finished before the next assertion.
 * shown() reads whatever fragment is in the content frame, and back-stack counts show how screens
 * are stacked. Preferences are written before start() whenever a test needs another mode.
 */
package com.alrenix.taxi.core;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alrenix.taxi.R;
import com.alrenix.taxi.TestSupport;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.fragment.SearchMapFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app, its drawer and back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Written before start() so the app reads the chosen mode. It is also read back to see the
     * stored location mode after a drawer tap.
     */
    private final TaxiSharedPreferences preferences = new TaxiSharedPreferences();
    private MainActivity activity;

    private void start() throws Exception {
        activity = TestSupport.startApp().get();
    }

    /**
     * Returns the fragment in the content frame, or null when none is there.
     */
    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }


    /** The menu button: the map's own in its search bar, else the toolbar's. */
    private void openDrawer() {
        // Starts from the map's own drawer button and switches to the toolbar's ImageButton child
        // only while the toolbar is shown. If there are several, the last one wins.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        View button = activity.findViewById(R.id.drawer_iv);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.isShown() && toolbar.getChildAt(i) instanceof ImageButton) {
                button = toolbar.getChildAt(i);
            }
        }
        button.performClick();
        frames();
    }

    /** Draws the screen frame by frame as a device does: the drawer slides on drawn frames. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the root view's current size, so the root must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms each, about 640 ms in total. Each frame advances the main looper and
        // then draws.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        // Waits for the transaction, then draws frames so a closing drawer finishes sliding.
        TestSupport.settle(800);
        frames();
    }

    private void back() throws Exception {
        // Calls the activity's back handling directly, then waits and draws frames like click().
        activity.onBackPressed();
        TestSupport.settle(500);
        frames();
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startOpenItemsFromTheDrawerAndGoBack() throws Exception {
        start();
        assertTrue(shown() instanceof SearchMapFragment);
        TestSupport.awaitText(activity, activity.getString(R.string.map_book));
        openDrawer();
        click(R.id.favourites_item_ll);
        // Going back from favourites opened over the map returns to the map in its idle state:
        // book label shown, field text hidden, show-more button visible.
        back();
        assertTrue(shown() instanceof SearchMapFragment);
        assertEquals(activity.getString(R.string.map_book), ((Button) activity.findViewById(R.id.book_btn)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.field_tv));
        assertEquals(View.VISIBLE, visibility(R.id.show_more_ib));
        openDrawer();
        assertTrue(drawerOpen());
        click(R.id.detailed_item_ll);
        assertFalse(drawerOpen());
        assertTrue(shown() instanceof BookingFragment);
        openDrawer();
        assertTrue(drawerOpen());
        click(R.id.favourites_item_ll);
        assertTrue(shown() instanceof FavouriteListFragment);
        TestSupport.awaitText(activity, activity.getString(R.string.favourite_empty));
        // Going back from favourites opened over the booking form returns to the form, and one
        // more back finishes the activity.
        back();
        assertTrue(shown() instanceof BookingFragment);
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenTheHintListThenLeaves() throws Exception {
        start();
        openDrawer();
        // The first back closes only the drawer. While the hint list shows, the next back hides it
        // and keeps the activity; only the third back finishes it.
        back();
        assertFalse(drawerOpen());
        assertTrue(shown() instanceof SearchMapFragment);
        EditText box = (EditText) activity.findViewById(R.id.map_search_box_et);
        box.requestFocus();
        box.setText("Strand");
        View hints = activity.findViewById(R.id.hits_list_lv);
        // Polls up to 50 times 100 ms for the hint list to appear after typing.
        for (int i = 0; i < 50 && hints.getVisibility() != View.VISIBLE; i++) {
            TestSupport.settle(100);
        }
        assertEquals(View.VISIBLE, hints.getVisibility());
        back();
        assertEquals(View.GONE, hints.getVisibility());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheSettingsTheMapBroughtBackShowsTheSettingsThatOpenedIt() throws Exception {
        start();
        openDrawer();
        click(R.id.business_booker_item_ll);
        Fragment settings = shown();
        // The default-pickup button opens the map. The map's book button then brings back a new
        // settings screen, not the instance that opened the map.
        click(R.id.bb_default_from_btn);
        assertTrue(shown() instanceof SearchMapFragment);
        TestSupport.awaitText(activity, "Whitehall, London, SW1A 2DD");
        click(R.id.book_btn);
        assertTrue(shown() instanceof BusinessBookerFragment);
        assertNotSame(settings, shown());
        back();
        assertTrue(shown() instanceof BusinessBookerFragment);
        // Back leaves a settings screen with two back-stack entries; one more back reaches the map
        // without finishing the app.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        back();
        assertTrue(shown() instanceof SearchMapFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerItemsFollowTheModeAndTheMapBookingSetting() throws Exception {
        // Set before start, so the app opens on the booking form with the map and favourites items
        // hidden; switching to normal mode shows both again.
        preferences.setApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        start();
        assertTrue(shown() instanceof BookingFragment);
        assertEquals(View.GONE, visibility(R.id.map_item_ll));
        assertEquals(View.GONE, visibility(R.id.favourites_item_ll));
        activity.changeApplicationMode(ApplicationMode.NORMAL);
        assertEquals(View.VISIBLE, visibility(R.id.map_item_ll));
        assertEquals(View.VISIBLE, visibility(R.id.favourites_item_ll));

        // A build with map booking switched off: only the map item is hidden.
        Resources real = activity.getResources();
        // Replaces the activity's resources field with a copy whose getBoolean reports false for
        // show_map_booking and defers every other id, so the next mode change reads the flag as
        // off.
        ReflectionHelpers.setField(activity, "mResources", new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return id != R.bool.show_map_booking && super.getBoolean(id);
            }
        });
        activity.changeApplicationMode(ApplicationMode.BUSINESS_BOOKER);
        assertEquals(View.GONE, visibility(R.id.map_item_ll));
        assertEquals(View.VISIBLE, visibility(R.id.favourites_item_ll));
    }

    @Test
    public void drawerOpensEachItemsScreenOrIntent() throws Exception {
        start();
        openDrawer();
        click(R.id.profile_item_ll);
        assertTrue(shown() instanceof ProfileFragment);
        openDrawer();
        click(R.id.business_booker_item_ll);
        assertTrue(shown() instanceof BusinessBookerFragment);
        assertEquals("opened over the booking screen", 2, activity.getFragmentManager().getBackStackEntryCount());
        openDrawer();
        click(R.id.map_item_ll);
        assertTrue(shown() instanceof SearchMapFragment);
        // Opening the map from the drawer brings the back stack down to one entry.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        openDrawer();
        // Reads the mode before the tap, so the expected value is its switched form. This item
        // toggles the switch and leaves the drawer open.
        LocationSelectionModeFactory.Type mode = preferences.getLocationSelectionMode();
        click(R.id.location_mode_item_ll);
        assertEquals(mode.switchMode(), preferences.getLocationSelectionMode());
        assertEquals(mode.switchMode().toggleCheckedState(), ((SwitchCompat) activity.findViewById(R.id.location_mode_sw)).isChecked());
        assertTrue(drawerOpen());

        // Each expected prefix is the action, data string and text extra joined by spaces. A
        // missing value prints as null, as in the last entry.
        String[] expected = {Intent.ACTION_VIEW + " " + activity.getString(R.string.FAQ_address),
                Intent.ACTION_VIEW + " https://twitter.com/intent/tweet?via=SampleCab&text=I%20book%20my%20taxis",
                Intent.ACTION_SENDTO + " mailto: I book my taxis", Intent.ACTION_SENDTO + " mailto:office@example.com null"};
        int[] items = {R.id.faq_item_ll, R.id.share_twitter_item_ll, R.id.share_mail_item_ll, R.id.contact_item_ll};
        for (int i = 0; i < items.length; i++) {
            assertEquals(View.VISIBLE, visibility(items[i]));
            click(items[i]);
            // The started intent carries the real one under EXTRA_INTENT, as a chooser does. Only
            // the start of the joined string is compared.
            Intent intent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            String seen = intent.getAction() + " " + intent.getDataString() + " " + intent.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(seen, seen.startsWith(expected[i]));
        }
    }
}
