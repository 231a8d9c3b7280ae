/*
 * Binds the drawer of activity_main once the activity's views exist, keeps its toolbar toggle in
 * step with the activity's lifecycle calls, and routes each tapped drawer item to a screen or an
 * outside app. onCreate must run first: until then drawerLayout and toggle are null, and the item
 * listeners are not set. A tapped item reaches onClick. Most items close the drawer and then do
 * one of three things: replace the content with a booking screen through openItem, stack a screen
 * over the booking screen through openScreen, or start an intent through a chooser. configureItems
 * recomputes which items are visible from TaxiSharedPreferences and AppConfigurationManager, at
 * onCreate, on openDrawer and as the drawer starts to open.
 */
package com.alrenix.taxi.core.navigation.drawer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.fragment.BookingFragment;
import com.alrenix.taxi.core.BusinessBookerManager;
import com.alrenix.taxi.core.MainActivity;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.favourite.fragment.FavouriteListFragment;
import com.alrenix.taxi.preferences.BookingMode;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.profile.fragment.BusinessBookerFragment;
import com.alrenix.taxi.profile.fragment.ProfileFragment;
import com.alrenix.taxi.search.controler.location.selector.LocationSelectionModeFactory;
import com.alrenix.taxi.search.fragment.SearchMapFragment;

/**
 * The navigation drawer of activity_main, its toggle on the toolbar and what its items open.
 * Built before the activity's views exist; onCreate binds them.
 */
public class DrawerManager implements View.OnClickListener {

    /**
     * Every id here gets this manager as its click listener in onCreate, so each must exist in
     * activity_main or findViewById returns null and the loop throws.
     */
    private static final int[] ITEMS = {R.id.map_item_ll, R.id.detailed_item_ll, R.id.favourites_item_ll, R.id.profile_item_ll,
            R.id.business_booker_item_ll, R.id.location_mode_item_ll, R.id.faq_item_ll, R.id.share_twitter_item_ll,
            R.id.share_mail_item_ll, R.id.contact_item_ll};

    private final MainActivity activity;
    /**
     * The manager stores no mode of its own; each check calls getApplicationMode or
     * getLocationSelectionMode again, so a change made elsewhere shows up on the next call.
     */
    private final TaxiSharedPreferences taxiSharedPreferences = new TaxiSharedPreferences();
    /**
     * drawerLayout and toggle stay null until onCreate, so the drawer and toggle methods below
     * throw if called before it.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private BusinessBookerManager businessBookerManager;

    public DrawerManager(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called after the activity's content view is set, since it looks up the drawer and every item
     * by id; the businessBookerManager given here is used only by the profile item.
     */
    public void onCreate(final Toolbar toolbar, final BusinessBookerManager businessBookerManager) {
        this.businessBookerManager = businessBookerManager;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The two strings are the accessibility descriptions of the open and close actions of the
        // toolbar button.
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close) {
            @Override
            public void onDrawerStateChanged(final int newState) {
                super.onDrawerStateChanged(newState);
                // Refreshed as the drawer starts to open, so the items follow the current mode.
                if (newState != DrawerLayout.STATE_IDLE && !isDrawerOpened()) {
                    // Skipped while the drawer is already open, so dragging an open drawer does
                    // not rebuild the items.
                    configureItems();
                }
            }
        };
        // As drawer listener the toggle animates its indicator with the slide and runs the refresh
        // above.
        drawerLayout.addDrawerListener(toggle);
        for (int id : ITEMS) {
            activity.findViewById(id).setOnClickListener(this);
        }
        // Sets the items once, so they are right before the drawer is first opened.
        configureItems();
    }

    public void onPostCreate() {
        // The indicator is drawn from whether the drawer is open, which is only known after the
        // activity has restored its state.
        toggle.syncState();
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        toggle.onConfigurationChanged(newConfig);
    }

    /**
     * True when the tap was on the toggle's home button and the toggle handled it, so the activity
     * can stop there.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        return toggle.onOptionsItemSelected(item);
    }

    /**
     * With false the drawer indicator is not drawn on the toolbar.
     */
    public void enableHomeDrawerButton(final boolean enable) {
        toggle.setDrawerIndicatorEnabled(enable);
    }

    public boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void openDrawer() {
        // Items are set before the drawer starts to slide in.
        configureItems();
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens the map booking for SIMPLIFIED, else the detailed booking, as the only screen. Outside
     * business booker mode the mode is stored as the user's choice.
     */
    public void openItem(final BookingMode mode, final Bundle bundle) {
        boolean simplified = mode == BookingMode.SIMPLIFIED;
        Fragment fragment = simplified ? new SearchMapFragment() : new BookingFragment();
        // A null bundle leaves the map screen without arguments, which switchLocationSelectionMode
        // uses to tell the plain map from one opened with data.
        fragment.setArguments(bundle);
        // In business booker mode the stored booking mode is left unchanged.
        if (!taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
            taxiSharedPreferences.setBookingMode(mode);
        }
        activity.openFragment(fragment, simplified ? SearchMapFragment.SEARCH_MAP_TAG : BookingFragment.BOOKING_TAG);
    }

    /**
     * Opens a screen over the booking screen (the first back-stack entry), which back returns to.
     * The pop runs with the new screen's transaction, so the booking screen is not shown between.
     */
    public void openScreen(final Fragment fragment, final String tag) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Flags 0, not POP_BACK_STACK_INCLUSIVE, pop every entry above the first but keep it.
            // For example, with booking, profile and favourites stacked, opening profile leaves
            // booking then profile.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
        // The new screen gets no arguments bundle.
        activity.openFragmentWithBundle(fragment, null, tag);
    }

    @Override
    public void onClick(final View view) {
        // Handled before closeDrawer, so the drawer stays open while the user flips the switch.
        if (view.getId() == R.id.location_mode_item_ll) {
            switchLocationSelectionMode();
            return;
        }
        closeDrawer();
        switch (view.getId()) {
            case R.id.map_item_ll:
                openItem(BookingMode.SIMPLIFIED, null);
                break;
            case R.id.detailed_item_ll:
                openItem(BookingMode.DETAILED, null);
                break;
            case R.id.favourites_item_ll:
                openScreen(new FavouriteListFragment(), FavouriteListFragment.FAVOURITE_LIST_TAG);
                break;
            case R.id.profile_item_ll:
                // In business booker mode the profile is the business booker settings, behind the password.
                if (taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled()) {
                    businessBookerManager.askForPassword();
                } else {
                    openScreen(new ProfileFragment(), ProfileFragment.PROFILE_TAG);
                }
                break;
            case R.id.business_booker_item_ll:
                openScreen(new BusinessBookerFragment(), BusinessBookerFragment.BUSINESS_BOOKER_TAG);
                break;
            case R.id.faq_item_ll:
                // Opens the FAQ address in whatever app handles ACTION_VIEW for it.
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.FAQ_address))));
                break;
            case R.id.share_twitter_item_ll:
                // The URL resource takes two format arguments, the key and the share text, each
                // URL-encoded so spaces and symbols survive inside the URL.
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.nav_twitter_share_url,
                        Uri.encode(activity.getString(R.string.twitter_key)), Uri.encode(shareText())))));
                break;
            case R.id.share_mail_item_ll:
                // No recipient, so the user fills one in the mail app; the body is the share text.
                start(mail(null, shareText()));
                break;
            case R.id.contact_item_ll:
                // Contact mail goes to the office address with a subject only and no body.
                start(mail(activity.getString(R.string.nav_office_email), null));
                break;
            default:
                break;
        }
    }

    private void switchLocationSelectionMode() {
        // switchMode gives the other selection type; it is stored first, so the map rebuilt below
        // reads the new mode.
        LocationSelectionModeFactory.Type type = taxiSharedPreferences.getLocationSelectionMode().switchMode();
        taxiSharedPreferences.setLocationSelectionMode(type);
        ((SwitchCompat) activity.findViewById(R.id.location_mode_sw)).setChecked(type.toggleCheckedState());
        // The map reads the mode when it is built, so the map booking, if shown, is built again.
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // Only a map booking without arguments is rebuilt; a map opened with a bundle, or any
        // other screen, keeps its state.
        if (shown instanceof SearchMapFragment && shown.getArguments() == null) {
            openItem(BookingMode.SIMPLIFIED, null);
        }
    }

    /**
     * The enable helpers only ever show a view, so the optional items are hidden first.
     */
    private void configureItems() {
        boolean businessBooker = taxiSharedPreferences.getApplicationMode().isBusinessBookerEnabled();
        View twitter = activity.findViewById(R.id.share_twitter_item_ll);
        View mail = activity.findViewById(R.id.share_mail_item_ll);
        View shareMenu = activity.findViewById(R.id.share_menu_ll);
        View shareLabel = activity.findViewById(R.id.share_label_tv);
        View faq = activity.findViewById(R.id.faq_item_ll);
        View contact = activity.findViewById(R.id.contact_item_ll);
        for (View view : new View[]{twitter, mail, shareMenu, shareLabel, faq, contact}) {
            view.setVisibility(View.GONE);
        }
        AppConfigurationManager.enableFaq(activity, faq, taxiSharedPreferences);
        AppConfigurationManager.enableTwitter(activity, twitter, taxiSharedPreferences);
        AppConfigurationManager.enableShareByMail(activity, mail, taxiSharedPreferences);
        // There is no Facebook entry, so the Twitter one stands in its place.
        AppConfigurationManager.enableShareMenu(shareMenu, shareLabel, twitter, twitter, mail);
        AppConfigurationManager.enableContactMail(contact, taxiSharedPreferences);

        // Shown only outside business booker mode and when the configuration offers it; in that
        // mode the profile item leads to those settings instead.
        activity.findViewById(R.id.business_booker_item_ll).setVisibility(
                !businessBooker && AppConfigurationManager.isBusinessBookerAvailable(activity) ? View.VISIBLE : View.GONE);
        // The switch's checked state is then set from the stored mode, so it matches a switch made
        // while the drawer was closed.
        AppConfigurationManager.configureBookingSwitch(activity, activity.findViewById(R.id.location_mode_item_ll));
        ((SwitchCompat) activity.findViewById(R.id.location_mode_sw)).setChecked(
                taxiSharedPreferences.getLocationSelectionMode().toggleCheckedState());
    }

    private String shareText() {
        // The app name fills the share text's single format argument.
        return activity.getString(R.string.nav_share_text, activity.getString(R.string.app_name));
    }

    private Intent mail(final String to, final String text) {
        // With a null recipient the mailto address is empty, leaving the recipient to the user;
        // ACTION_SENDTO with mailto offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // Without text no EXTRA_TEXT is put, so the mail starts with an empty body.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    /**
     * Through a chooser, which also copes with a device that has no app for the intent.
     */
    private void start(final Intent intent) {
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.nav_open_with)));
    }
}
