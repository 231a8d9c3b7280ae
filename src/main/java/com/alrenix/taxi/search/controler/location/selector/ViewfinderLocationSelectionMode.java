package com.alrenix.taxi.search.controler.location.selector;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapController;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Location is the map centre under a fixed viewfinder. The address lookup is debounced until the
 * camera stops moving.
 */
public class ViewfinderLocationSelectionMode implements ILocationSelectionMode {
    private final static long MAP_NOT_MOVED_DELAY_MS = 750L; // if map remains unchanged for this amount of time (in milliseconds), location address will be updated

    private final View balloon_ll;
    private final Button bookBtn;

    private Timer mapUpdateDelay;
    private LatLng location;
    private boolean isFirstDisplay = true; // prevents location address lookup after the initial map display
    private boolean shouldLookupAddress = true;
    private boolean isAfterRotation;

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. The constructor
     * must therefore run on a thread that has one, normally the main thread.
     */
    private Handler callbackHandler = new Handler();

    public ViewfinderLocationSelectionMode(View balloon_ll, Button bookBtn, ImageView viewfinder_iv, boolean isAfterRotation) {
        this.balloon_ll = balloon_ll;
        this.bookBtn = bookBtn;

        this.isAfterRotation = isAfterRotation;

        // The ImageView must already have a drawable, or this throws NullPointerException.
        int paddingBottom = viewfinder_iv.getDrawable().getIntrinsicHeight(); // lifts the viewfinder so its tip points at the map center
        viewfinder_iv.setPadding(0, 0, 0, paddingBottom);

        mapUpdateDelay = new Timer();
    }

    public LatLng getCurrentLocation() {
        return location;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        location = currentLocation;
    }

    @Override
    public void setShouldNotLookupAddress() {
        shouldLookupAddress = false;
    }

    public void showInfoWindow() {
        balloon_ll.setVisibility(View.VISIBLE);
        bookBtn.setVisibility(View.VISIBLE);
    }

    public void hideInfoWindow() {
        balloon_ll.setVisibility(View.GONE);
        bookBtn.setVisibility(View.GONE);
    }

    @Override
    public GoogleMap.OnCameraChangeListener getOnCameraChangeListener(final MapController mapController) {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // A lookup is skipped on the first camera change, right after rotation, or after
                // setShouldNotLookupAddress. Each skip lasts for one change only, because the
                // flags are reset below.
                if (!isAfterRotation && shouldLookupAddress && !isFirstDisplay) {
                    // sliding re-set the timer, so the location address lookup can begin when map sliding stops
                    mapUpdateDelay.cancel();
                    mapUpdateDelay.purge();
                    // A cancelled Timer cannot schedule again, so a new one is made. Example: drag
                    // events 100 ms apart give a single lookup 750 ms after the last event.
                    mapUpdateDelay = new Timer();
                    mapUpdateDelay.schedule(new LocationUpdateDelay(mapController, cameraPosition.target), MAP_NOT_MOVED_DELAY_MS);
                }
                isFirstDisplay = false; // used to avoid location address lookup after initial load
                shouldLookupAddress = true; // starting with 'true' assumption, it will lookup when map unchanged, unless otherwise set
                isAfterRotation = false;
            }
        };
    }

    @Override
    public GoogleMap.OnMapLongClickListener getOnLongClickListener(MapController mapController) {
        // Callers must accept a null listener.
        return null; // no long click listening for viewfinder location selection mode
    }

    @Override
    public void showViews(View viewfinder_iv, View balloon_ll, Button bookBtn, ImageView markerLocation_ib) {
        viewfinder_iv.setVisibility(View.VISIBLE);
        balloon_ll.setVisibility(View.VISIBLE);
        bookBtn.setVisibility(View.VISIBLE);
        markerLocation_ib.setVisibility(View.GONE);
    }

    @Override
    public void setMapEnabled(boolean enable, GoogleMap googleMap) {
        // A null map or null UiSettings makes this call do nothing.
        if (googleMap != null) {
            UiSettings uiSettings = googleMap.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setAllGesturesEnabled(enable);
            }
        }
    }

    /**
     * The target is captured at the time of the camera change, not when the task runs.
     */
    private class LocationUpdateDelay extends TimerTask {
        private final MapController mapController;
        private final LatLng target;

        private LocationUpdateDelay(MapController mapController, LatLng target) {
            this.mapController = mapController;
            this.target = target;
        }

        @Override
        public void run() {
            // timer runs on a background thread, the lookup is posted back to the creating thread
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    mapController.addMarkerAndGetAddress(target);
                }
            });
        }
    }
}
