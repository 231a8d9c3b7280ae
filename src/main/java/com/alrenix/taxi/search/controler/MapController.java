/*
 * Connects the GoogleMap to the selection mode, the address manager and the location provider.
 * Camera moves and long presses go through the mode's listeners, and a chosen point flows through
 * addMarkerAndGetAddress to the vehicle listener and the address lookup. onCreateMap runs once the
 * map is ready: it either restores the camera, chosen point, user location and pending lookup from
 * a bundle made by getSaveInstanceStateBundle, or flies to the user's first location. The created
 * and located flags make that first placement happen at most once, whichever comes later,
 * onCreateMap or the first location. uiEnabled and inBooking together decide whether the map takes
 * gestures and long presses.
 */
package com.alrenix.taxi.search.controler;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.enums.SearchField;
import com.alrenix.taxi.search.address.util.AddressManager;
import com.alrenix.taxi.search.address.util.AddressUtils;
import com.alrenix.taxi.search.callback.IOnListVisibilityChangedListener;
import com.alrenix.taxi.search.controler.location.LocationProviderWrapper;
import com.alrenix.taxi.search.controler.location.selector.ILocationSelectionMode;
import com.alrenix.taxi.search.entity.CircleBound;
import com.alrenix.taxi.search.entity.SearchHintEntity;
import com.alrenix.taxi.search.nearby.contract.INearbySearchHandler;
import com.alrenix.taxi.search.vehicle_type.IMapPositionChangedListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the map of the map screen: the camera, the chosen location (through the selection
 * mode), its address lookup, the user's location, the service area and the vehicle markers.
 */
public class MapController implements LocationProviderWrapper.OnLocationChangeListener {

    /**
     * Zoom for every camera animation here, and the fallback when a saved bundle carries no zoom.
     */
    private static final float ZOOM = 16f;

    /**
     * Each key is prefixed with the class's canonical name so it stays apart from other entries of
     * the same saved state; getSaveInstanceStateBundle writes these keys and onCreateMap reads
     * them back.
     */
    private static final String CAMERA_KEY = MapController.class.getCanonicalName() + "_camera",
            ZOOM_KEY = MapController.class.getCanonicalName() + "_zoom",
            SELECTED_KEY = MapController.class.getCanonicalName() + "_selected",
            MY_LOCATION_KEY = MapController.class.getCanonicalName() + "_myLocation",
            PENDING_KEY = MapController.class.getCanonicalName() + "_pending";

    private final IOnListVisibilityChangedListener listVisibilityListener;
    private final MapActions mapActions;
    private final ILocationSelectionMode locationSelectionMode;
    private final Activity activity;
    private final AddressManager addressManager;
    private final INearbySearchHandler nearbySearchHandler;
    private final IMapPositionChangedListener mapPositionChangedListener;
    /**
     * When false, the camera never flies to the user's first location on its own.
     */
    private final boolean markerToLastKnownLocation;
    private final GoogleMap map;
    /**
     * Only markers added by addAllVehicleMarkers, kept so clearAllVehicleMarkers can remove them;
     * the location marker is never in this list.
     */
    private final List<Marker> vehicleMarkers = new ArrayList<>();

    /**
     * Null until setLocationProviderWrapper runs, which is why onDestroy checks it.
     */
    private LocationProviderWrapper locationProviderWrapper;
    /**
     * Latest user location, taken from the provider's last location, from each update or from the
     * saved state; null while unknown.
     */
    private LatLng myLocation;
    /**
     * Location of the address lookup that was pending when the state was saved; kept until
     * addListenersIfPending can reattach to it.
     */
    private LatLng restoredLookup;
    /**
     * created means onCreateMap has wired the map; located means the camera has already been
     * placed once, by a restore or by the first location.
     */
    private boolean created;
    private boolean located;
    /**
     * The map is active only while uiEnabled is true and inBooking is false.
     */
    private boolean uiEnabled = true;
    private boolean inBooking;

    /**
     * The map must be ready (mapViewLifecycleHelper.getMap() not null). The field is taken for the
     * callers' sake; the field's rules live in the address manager's validator.
     */
    public MapController(final IOnListVisibilityChangedListener listVisibilityListener,
                         final MapViewLifecycleHelper mapViewLifecycleHelper, final MapActions mapActions,
                         final ILocationSelectionMode locationSelectionMode, final Activity activity,
                         final AddressManager addressManager, final INearbySearchHandler nearbySearchHandler,
                         final IMapPositionChangedListener mapPositionChangedListener, final SearchField field,
                         final boolean markerToLastKnownLocation) {
        this.listVisibilityListener = listVisibilityListener;
        this.mapActions = mapActions;
        this.locationSelectionMode = locationSelectionMode;
        this.activity = activity;
        this.addressManager = addressManager;
        this.nearbySearchHandler = nearbySearchHandler;
        this.mapPositionChangedListener = mapPositionChangedListener;
        this.markerToLastKnownLocation = markerToLastKnownLocation;
        // Read only here, so a map that becomes ready later is never seen by this controller.
        this.map = mapViewLifecycleHelper.getMap();
    }

    /**
     * Wires the map listeners and places the camera: where it was before recreation, else (when
     * asked) at the user's location, whose address is then looked up. May run more than once.
     */
    public void onCreateMap(final Bundle savedState) {
        // Lets later onLocationChanged calls carry out the first-location move.
        created = true;
        // The mode may give no camera listener; the wrapper still tells the vehicle listener of
        // every camera change.
        final GoogleMap.OnCameraChangeListener modeCameraListener = locationSelectionMode.getOnCameraChangeListener(this);
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (modeCameraListener != null) {
                    modeCameraListener.onCameraChange(cameraPosition);
                }
                mapPositionChangedListener.onMapPositionChanged();
            }
        });

        // Without a mode long-press listener the map gets none at all; when there is one, presses
        // are dropped while the UI is disabled or a booking runs, and the hint list is hidden
        // before the press is passed on.
        final GoogleMap.OnMapLongClickListener modeLongClickListener = locationSelectionMode.getOnLongClickListener(this);
        if (modeLongClickListener != null) {
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (uiEnabled && !inBooking) {
                        listVisibilityListener.setListVisibility(View.GONE);
                        modeLongClickListener.onMapLongClick(latLng);
                    }
                }
            });
        }

        // Only a tap on the location marker's info window opens nearby places; vehicle marker
        // windows do nothing here.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (mapActions.isLocationMarker(marker)) {
                    nearbySearchHandler.fetchNearbyFor(marker.getPosition());
                }
            }
        });

        // The restore is taken only when a camera was saved and the camera has not been placed
        // yet, so a second onCreateMap does not jump back to the saved view.
        LatLng camera = savedState == null ? null : (LatLng) savedState.getParcelable(CAMERA_KEY);
        if (camera != null && !located) {
            located = true;
            // The camera jumps without animation; for example, a saved zoom of 14.5 is restored as
            // 14.5, and a missing zoom gives 16.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(camera, savedState.getFloat(ZOOM_KEY, ZOOM)));
            LatLng selected = savedState.getParcelable(SELECTED_KEY);
            if (selected != null) {
                locationSelectionMode.setCurrentLocation(selected);
            }
            // A location already received from the provider is kept over the saved one.
            if (myLocation == null) {
                myLocation = savedState.getParcelable(MY_LOCATION_KEY);
            }
            restoredLookup = savedState.getParcelable(PENDING_KEY);
        } else {
            // With no saved camera, or once the camera has been placed, this tries the
            // first-location move, which does nothing unless all of its conditions hold.
            moveToFirstLocation();
        }
    }

    /**
     * Once per controller, after onCreateMap and when asked for: the camera goes to the user's location and its address
     * is looked up.
     */
    private void moveToFirstLocation() {
        // The move needs both a wired map and a known location, so it is tried from onCreateMap
        // and from each update, and the later of the two performs it. located flips before the
        // move so later updates skip it. The animation passes false so that its camera change
        // looks up nothing, because addMarkerAndGetAddress does the lookup itself.
        if (created && markerToLastKnownLocation && !located && myLocation != null) {
            located = true;
            animateToLocation(myLocation, false);
            addMarkerAndGetAddress(myLocation);
        }
    }

    public Bundle getSaveInstanceStateBundle() {
        Bundle bundle = new Bundle();
        // Reads the live camera, so the map must exist. The chosen location, user location and
        // pending lookup may each be null, and onCreateMap handles each null.
        CameraPosition cameraPosition = map.getCameraPosition();
        bundle.putParcelable(CAMERA_KEY, cameraPosition.target);
        bundle.putFloat(ZOOM_KEY, cameraPosition.zoom);
        bundle.putParcelable(SELECTED_KEY, locationSelectionMode.getCurrentLocation());
        bundle.putParcelable(MY_LOCATION_KEY, myLocation);
        bundle.putParcelable(PENDING_KEY, addressManager.getPendingLocation());
        return bundle;
    }

    /**
     * Re-attaches to the address lookup that was running when the state was saved.
     */
    public void addListenersIfPending(final SpiceManager spiceManager) {
        // Cleared after use, so each restored lookup gets its listener only once.
        if (restoredLookup != null) {
            addressManager.addListenerIfPending(spiceManager, restoredLookup);
            restoredLookup = null;
        }
    }

    public void setLocationProviderWrapper(final LocationProviderWrapper locationProviderWrapper) {
        this.locationProviderWrapper = locationProviderWrapper;
        // The last location is read only while the provider is connected; otherwise myLocation
        // waits for onLocationChanged. This method never moves the camera itself: a location read
        // here is used when onCreateMap runs or when the next update arrives.
        locationProviderWrapper.setListener(this);
        if (locationProviderWrapper.isConnected()) {
            myLocation = locationProviderWrapper.getLastLocation();
        }
        locationProviderWrapper.startRequestingLocationUpdates();
    }

    @Override
    public void onLocationChanged(final LatLng currentLocation) {
        // Every update replaces myLocation, but the camera follows only the first one, through
        // moveToFirstLocation.
        myLocation = currentLocation;
        moveToFirstLocation();
    }

    @Override
    public void onLocationDisabled() {
    }

    @Override
    public void onConnectionFailed() {
    }

    /**
     * The chosen location, or the user's location while none is chosen.
     */
    public LatLng getCurrentLocation() {
        // For example, before anything is chosen this returns the user's location, and it returns
        // null if that is unknown too.
        LatLng location = locationSelectionMode.getCurrentLocation();
        return location != null ? location : myLocation;
    }

    /**
     * Makes the position the chosen location, asks for the vehicles near it and looks up its address.
     */
    public void addMarkerAndGetAddress(final LatLng latLng) {
        // The point is set in the mode first, so the vehicle listener and the address lookup both
        // work on the new point; the info window is shown last.
        locationSelectionMode.setCurrentLocation(latLng);
        mapPositionChangedListener.onMapPositionChanged();
        addressManager.getAddress(latLng);
        locationSelectionMode.showInfoWindow();
    }

    /**
     * Only moves the chosen point: no address lookup and no vehicle update.
     */
    public void replaceLocationMarker(final LatLng latLng) {
        locationSelectionMode.setCurrentLocation(latLng);
    }

    /**
     * Chooses the hint's location; its own address is used when it has one.
     */
    public void addLocationMarkerOnSearchResult(final SearchHintEntity entity) {
        // With no address on the hint, the address is looked up from its location. A PLACES hint
        // and any other hint pass their address through different converters before it is set
        // together with the location.
        LatLng location = entity.getLocation();
        Address address = entity.getAddress();
        locationSelectionMode.setCurrentLocation(location);
        if (address == null) {
            addressManager.getAddress(location);
        } else {
            addressManager.setAddress(entity.getType() == SearchHintEntity.HintType.PLACES
                    ? AddressUtils.convertHintListPlacesAddressToAddress(address)
                    : AddressUtils.convertHintListGeocoderAddressToAddress(address), location);
        }
        locationSelectionMode.showInfoWindow();
    }

    /**
     * Moves the camera without an address lookup.
     */
    public void animateToLocation(final LatLng latLng) {
        animateToLocation(latLng, false);
    }

    /**
     * When lookupAddress is false, the camera change this causes looks up no address.
     */
    public void animateToLocation(final LatLng latLng, final boolean lookupAddress) {
        // Set before animateCamera, so it is already in place when the resulting camera change
        // arrives.
        if (!lookupAddress) {
            locationSelectionMode.setShouldNotLookupAddress();
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
    }

    public void animateToMyLocation() {
        if (myLocation != null) {
            // Passes true, so unlike the other camera moves here this one sets no skip-lookup
            // flag.
            animateToLocation(myLocation, true);
        }
    }

    public void animateToMarkerPosition() {
        LatLng location = locationSelectionMode.getCurrentLocation();
        if (location != null) {
            // Passes false, so this move requests no address lookup; nothing happens while no
            // point is chosen.
            animateToLocation(location, false);
        }
    }

    /**
     * Draws the service area: the circle round places_api_lat/places_api_long with the
     * service_radius_meters radius.
     */
    public void markRadiusArena() {
        // Radius and centre come from the same resources that GeoMathUtil.isOutOfBounds reads, so
        // the drawn circle matches that check. Each call adds one more circle to the map.
        Resources res = activity.getResources();
        CircleBound bound = new CircleBound(res.getInteger(R.integer.service_radius_meters),
                new LatLng(Double.parseDouble(res.getString(R.string.places_api_lat)), Double.parseDouble(res.getString(R.string.places_api_long))),
                ContextCompat.getColor(activity, R.color.map_radius_shade), ContextCompat.getColor(activity, R.color.map_radius_stroke));
        map.addCircle(new CircleOptions().center(bound.getRadiusCenter()).radius(bound.getRadius())
                .fillColor(bound.getShade()).strokeColor(bound.getStroke())
                .strokeWidth(res.getDimension(R.dimen.map_radius_stroke_width)));
    }

    public void clearAllVehicleMarkers() {
        // Each marker is removed from the map before the list is emptied.
        for (Marker marker : vehicleMarkers) {
            marker.remove();
        }
        vehicleMarkers.clear();
    }

    public void addAllVehicleMarkers(final List<MarkerOptions> markers) {
        // Adds to the markers already shown, so replacing the set means calling
        // clearAllVehicleMarkers first.
        for (MarkerOptions options : markers) {
            vehicleMarkers.add(map.addMarker(options));
        }
    }

    /**
     * While a booking runs, the map takes no gestures and no long press.
     */
    public void inBooking(final boolean inBooking) {
        this.inBooking = inBooking;
        // Both setters pass the combined state. Ending a booking therefore does not enable a map
        // whose UI is disabled, and enabling the UI does not free the map during a booking.
        locationSelectionMode.setMapEnabled(uiEnabled && !inBooking, map);
    }

    public void setUIEnabled(final boolean enabled) {
        uiEnabled = enabled;
        locationSelectionMode.setMapEnabled(enabled && !inBooking, map);
    }

    public void onDestroy() {
        // Updates were started only in setLocationProviderWrapper, so with no wrapper there is
        // nothing to stop.
        if (locationProviderWrapper != null) {
            locationProviderWrapper.stopRequestingLocationUpdates();
        }
    }
}
