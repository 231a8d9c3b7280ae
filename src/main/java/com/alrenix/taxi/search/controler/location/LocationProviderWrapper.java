package com.alrenix.taxi.search.controler.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

/**
 * Wrapper class wrapping Google API Client.
 *
 * The wrapper is responsible mainly for instantiating the client, setting
 * location request (in order to receive location updates) and providing a method
 * for getting the last location.
 *
 * @see {@link com.google.android.gms.location.LocationRequest}
 * @see {@link com.google.android.gms.location.FusedLocationProviderApi}
 * @see {@link com.google.android.gms.common.api.GoogleApiClient}
 *
 * @usage
 * The wrapped Google API client automatically connects when instantiated, so
 * wait for the {@link com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks}
 * {@onConnected} callback before expecting any results from the wrapper,
 * like the last location or location updates.
 *
 */
public class LocationProviderWrapper
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/*
     * Define a request code for resolving connection failures.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    
	/**
	 * Owned by this wrapper. It is built and connected once, in the constructor, and every
	 * fused-location call goes through it.
	 */
	private final GoogleApiClient googleApiClient;
	private final Activity activity;

	// LocationRequest settings
    private LocationRequest locationRequest;
	/**
	 * This is the fastest interval. The regular interval is twice this, so 40 000 ms against 20
	 * 000 ms.
	 */
	public static final int INTERVAL = 1000 * 20; // 20 seconds
	
    private boolean requestingLocationUpdates;
    private OnLocationChangeListener listener;
    private LatLng lastLocation;

    /**
     * Instantiates the wrapped Google API Client.
     *
     * @param activity Context (Activity) needed for {@link GoogleApiClient} construction.
     */
    public LocationProviderWrapper(Activity activity) {
    	this.activity = activity;
    	googleApiClient = new GoogleApiClient.Builder(activity)
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(LocationServices.API)
	        .build();
    	
        // The request must exist before connect(), because onConnected may start updates with it.
        createLocationRequest();
		googleApiClient.connect();
    }
    
    /**
     * Sets the delegate for location change/availability listening.
     *
     * @param listener Object to which location change/availability callbacks will be delegated.
     */
    public void setListener(OnLocationChangeListener listener) {
    	this.listener = listener;
    }

    /**
     * Sets the location request settings.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Set the update interval
        locationRequest.setInterval(INTERVAL * 2);
        // Use highest accuracy and the interval set above
        locationRequest.setFastestInterval(INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts listening for location changes.
     *
     * The listener set by {@link LocationProviderWrapper#setListener(OnLocationChangeListener)}
     * method will receive callbacks.
     */
    public void startRequestingLocationUpdates() {
    	// The flag is set even when disconnected, so that onConnected can start the updates once
    	// the client connects.
    	requestingLocationUpdates = true;
        if (isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    /**
     * Stops listening for location changes.
     */
    public void stopRequestingLocationUpdates() {
    	// Clearing the flag also stops onConnected from restarting updates after a later
    	// reconnect.
    	requestingLocationUpdates = false;
    	if (isConnected()) {
    		LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    	}
    }

    /**
     * Disconnects the wrapped Google API Client, once its owner is destroyed.
     */
    public void disconnect() {
        googleApiClient.disconnect();
    }

    /**
     * Test whether the wrapped Google API Client is connected.
     *
     * @return True if client is currently connected.
     */
    public boolean isConnected() {
        return googleApiClient.isConnected();
    }

    /**
     * Returns the last known location.
     *
     * If there is no last known location, likely due to disabled location sources,
     * a default location taken from the application resources is returned.
     *
     * @return The most recent known LatLng.
     */
    public LatLng getLastLocation() {
        // Once set, the cached value is returned without asking the provider again. Only
        // onLocationChanged replaces it.
        if (lastLocation == null) {
        	Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        	if (location != null) {
        		lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
        	}
        }
        
        // The fallback comes from string resources and is cached like a real fix, so later calls
        // keep returning it until an update arrives. A resource that is not a number makes
        // parseDouble throw NumberFormatException.
        if (lastLocation == null) {
        	lastLocation = new LatLng(
				Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_lat)),
				Double.parseDouble(TaxiApplication.getContext().getResources().getString(R.string.places_api_long))
			);
        }
        
        return lastLocation;
    }

    /**
     * Connection callback.
     *
     * Notifies the listener about the last location and connects location updates
     * if they were requested before the client was connected.
     *
     * @param bundle Ignored.
     */
    @Override
    public void onConnected(Bundle bundle) {
    	// The listener always receives a location here: the cached one, the provider's last fix,
    	// or the resource default.
    	lastLocation = getLastLocation();
    	if (listener != null) {
    		listener.onLocationChanged(lastLocation);
    	}
    	
        // This replays a start request made while the client was disconnected.
        if (requestingLocationUpdates) {
        	startRequestingLocationUpdates();
        }
    }

    /**
     * Disconnection callback.
     *
     * Automatically reconnects the wrapped Google API Client.
     *
     * @param cause Ignored.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    	// Reconnecting leads to onConnected again, which restarts updates if they are still
    	// requested.
    	googleApiClient.connect();
    }

    /**
     * Connection failed callback.
     *
     * Opens the Google-provided troubleshooting dialog if available.
     *
     * @param connectionResult Result containing potential resolution intent.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The resolution result reaches the activity with request code 9000. This class
                // neither handles that result nor reconnects after it.
                connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
            	/*
            	 * Thrown if Google Play services cancelled the original PendingIntent: connect again.
            	 */
            	googleApiClient.connect();
            }
        } else if (listener != null) {
        	// The listener hears about failure only when no resolution is offered.
        	listener.onConnectionFailed();
        }
    }

    /**
     * Location changed callback.
     *
     * Stores the new location and passes it to the listener.
     *
     * @param location New location.
     */
    @Override
    public void onLocationChanged(Location location) {
    	// This overwrites any cached value, including the resource default.
    	lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
    	if (listener != null) {
    		listener.onLocationChanged(lastLocation);
    	}
    }
    
    /**
     * Event listener interface for informing the environment about location
     * availability change.
     */
	public interface OnLocationChangeListener {
		public void onLocationChanged(LatLng currentLocation);
		public void onLocationDisabled();
		public void onConnectionFailed();
	}
}
