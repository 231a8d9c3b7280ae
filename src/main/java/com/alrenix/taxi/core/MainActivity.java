/*
 * Hosts the main screen: a toolbar, a navigation drawer run by DrawerManager and one content frame
 * whose fragment the open methods swap. On creation the stored application mode decides the start
 * screen. Business booker mode hides the map and favourites drawer items, keeps the screen on and
 * opens detailed booking; otherwise the saved booking mode opens. In business booker mode an idle
 * timer runs: interaction and resume repost its callback, onStop removes it, and when it fires the
 * activity opens IdleActivity and finishes. Back presses go to the drawer first, then to fragments
 * that handle back themselves, then to BackButtonHandler.
 */
package com.alrenix.taxi.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.booking.model.Booking;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.core.navigation.BackButtonHandler;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.core.navigation.drawer.view.DrawerItemView;
import com.alrenix.taxi.credit_card.CreditCardManager;
import com.alrenix.taxi.preferences.ApplicationMode;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.search.callback.IOnShowMore;
import com.alrenix.taxi.search.fragment.SearchMapFragment;
import com.alrenix.taxi.track.fragment.TrackFragment;
import com.alrenix.taxi.webservice.ksoap.model.Address;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class MainActivity extends AppCompatActivity implements BusinessBookerPasswordDialog.BusinessBookerPasswordListener, IHideSoftwareKeyboard, IOnApplicationModeChanged, IOnUserInteraction,
        IOpenDrawer, IOpenFragment, IOnShowMore {


    /**
     * Static, so it outlives any single activity instance; idleCallback refers to this activity,
     * which is why the callback is removed in onStop and when business mode is switched off.
     */
    private static Handler idleHandler = new Handler();
    private BusinessBookerManager businessBookerManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // need to request features before calling super.onCreate()
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read before any timer reset, since onResume and user interaction post the callback with
        // this delay.
        idleTimeout = AppConfigurationManager.getIdleTimeout(this);

        // Built before drawer.onCreate because the drawer receives it there.
        businessBookerManager = new BusinessBookerManager(taxiSharedPreferences, this, getFragmentManager(), drawer);

        drawer.onCreate(toolbar, businessBookerManager);
        setDrawersItemVisibility(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled());
        drawer.enableHomeDrawerButton(true);

        // open default drawer item
        if (savedInstanceState == null) {
            if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
                drawer.openItem(BookingMode.DETAILED, null);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                drawer.openItem(new TaxiSharedPreferences().getBookingMode(), null);
            }
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Sets creditCardManager here because onResume uses it, and onCreate always runs first.
        handleCreditCardRegistration();
	}

    private void handleCreditCardRegistration() {
        creditCardManager = CreditCardManager.getInstance(this);
        creditCardManager.handleAppStart(this);
    }

    /**
     * Without show_map_booking only the map item is hidden and favourites keep their state; with
     * it, business mode hides both items and normal mode shows both.
     */
    private void setDrawersItemVisibility(Boolean isBusinessMode) {
        if (!getResources().getBoolean(R.bool.show_map_booking)) {
            mapItemLl.setVisibility(View.GONE);
        } else {
            if (isBusinessMode) {
                mapItemLl.setVisibility(View.GONE);
                favouritesItemLl.setVisibility(View.GONE);
            } else {
                mapItemLl.setVisibility(View.VISIBLE);
                favouritesItemLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        // SRC_IN keeps each icon's shape but paints it in the toolbar text color; items without an
        // icon are left alone.
        int color = getResources().getColor(R.color.actionbar_text_color);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
        return result;
    }

    @Override
    public void openFragmentWithBundle(Fragment fragment, Bundle bundle, String tag) {
        hideSoftwareKeyboard();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openFragmentWithBundlePopBackStack(Fragment fragment, Bundle bundle, String tag) {
        hideSoftwareKeyboard();
        fragment.setArguments(bundle);
        openFragment(fragment, tag);
    }

    @Override
    public void closeCurrentFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    public void openFragment(Fragment fragment, String tag) {
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Pops every back stack entry synchronously before the replace, so the new fragment is the
        // only entry on the stack.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // we do not hide keyboard
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawer.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        creditCardManager.onResume(getApplicationContext());
        // Restarts the idle countdown that onStop cancelled.
        resetIdleTimer();
    }

    @Override
    public void onUserInteraction() {
        resetIdleTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued Crouton messages so none try to show after the activity is gone.
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so the idle screen cannot launch while the activity is in the
        // background.
        stopIdleTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawer.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawer.onConfigurationChanged(newConfig);
    }


    private final BackButtonHandler backHandler = new BackButtonHandler(this);
    private final DrawerManager drawer = new DrawerManager(this);
    protected DrawerItemView mapItemLl;
    protected DrawerItemView favouritesItemLl;

    @Override
    public void onBackPressed() {

        SearchMapFragment mapFragment = (SearchMapFragment) getFragmentManager().findFragmentByTag(SearchMapFragment.SEARCH_MAP_TAG);
        BusinessBookerFragment businessBooker = (BusinessBookerFragment) getFragmentManager().findFragmentByTag(BusinessBookerFragment.BUSINESS_BOOKER_TAG);
        TrackFragment trackFragment = (TrackFragment) getFragmentManager().findFragmentByTag(TrackFragment.TRACK_TAG);

        // The checks run in order and the first match wins; each fragment is asked about its own
        // back task only when the checks before it fail, and a true answer ends handling here.
        if (drawer.isDrawerOpened()) {
            drawer.closeDrawer();
        }
        // the map fragment handles the back button itself
        else if (mapFragment != null && mapFragment.hasOwnBackButtonTask()) {

        }
        // the map fragment is hidden and the business booker handles the back button itself
        else if (mapFragment != null && !mapFragment.isVisible() && businessBooker != null && businessBooker.hasOwnBackButtonTask()) {
            // we do not need to do anything
        } else if (trackFragment != null && trackFragment.hasOwnBackButtonTask()) {
            // the tracking fragment handles the back button itself

        } else {
            backHandler.onBackPressed();
        }

    }

    @Override
    public void openDrawer() {
        drawer.openDrawer();
    }

    @Override
    public void openDrawerItemByBookingType(BookingMode bookingType, Bundle bundle) {
        drawer.openItem(bookingType, bundle);
    }

    @Override
    public void showDetailedBooking(Address address) {
        Bundle bundle = new Bundle();
        // Sets the pick-up address on the Booking instance and passes it under the persistence key
        // to the detailed booking screen.
        Booking booking = Booking.getInstance(this);
        booking.setFrom(address);
        bundle.putParcelable(Booking.BOOKING_PERSISTENCE_KEY, booking);
        openDrawerItemByBookingType(BookingMode.DETAILED, bundle);
    }

    @Override
    public void hideSoftwareKeyboard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The decor view's token hides the keyboard whatever view has focus; HIDE_NOT_ALWAYS
        // leaves a keyboard opened with SHOW_FORCED in place.
        im.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void changeApplicationMode(ApplicationMode mode) {
        setDrawersItemVisibility(mode.isBusinessBookerEnabled());
        // Entering business mode starts the countdown. Leaving it removes the callback directly,
        // because stopIdleTimer only acts while the stored mode is business booker.
        if(mode.isBusinessBookerEnabled())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            resetIdleTimer();
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            idleHandler.removeCallbacks(idleCallback);
        }


    }

    @Override
    public void checkBusinessBookerPassword(String password) {
        businessBookerManager.proceedToOpenProfile(password);
    }

    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    private CreditCardManager creditCardManager;
    /**
     * Fires after idleTimeout without interaction; finish removes this activity, so Back from the
     * idle screen does not return to it.
     */
    private Runnable idleCallback = new Runnable() {
        @Override
        public void run() {
            stopIdleTimer();
            hideSoftwareKeyboard();
            Intent i = new Intent(MainActivity.this, IdleActivity.class);
            startActivity(i);
            finish();
        }
    };
    private long idleTimeout;

    /**
     * Removing before posting keeps at most one pending callback. For example, with a 60000 ms
     * timeout, an interaction at 10 s moves the deadline to 70 s. Outside business mode nothing is
     * posted.
     */
    private void resetIdleTimer() {
        if(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            idleHandler.removeCallbacks(idleCallback);
            idleHandler.postDelayed(idleCallback, idleTimeout);
        }
    }

    private void stopIdleTimer() {
        if(taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            idleHandler.removeCallbacks(idleCallback);
        }
    }

    @Override
    public void onResetIdleTimer() {
        resetIdleTimer();
    }
}
