// Stand-in for Google's Maps SDK GoogleMap: the SDK needs the Play services app, which no machine here has.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state (camera, markers, listeners) and calls the listeners as a map
 * does: the camera listener after each move (posted on the main looper), the long-click and
 * info-window listeners when a host calls performLongClick / clickInfoWindow.
 */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2.0F);
    private Marker infoWindowMarker;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    public void moveCamera(final CameraUpdate update) {
        final CameraPosition position = update.apply(cameraPosition);
        cameraPosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    public void animateCamera(final CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(final MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(final CircleOptions options) {
        return new Circle();
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(final boolean enabled) {
    }

    /** The markers on the map, oldest first (stand-in only). */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The marker whose info window shows, or null (stand-in only). */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** Shows this marker's info window, or none for null (stand-in only; Marker calls it). */
    public void setInfoWindowMarker(final Marker marker) {
        infoWindowMarker = marker;
    }

    /** A long press on the map at this point, as a user's finger would give (stand-in only). */
    public void performLongClick(final LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /** A tap on the marker's shown info window (stand-in only). */
    public void clickInfoWindow(final Marker marker) {
        if (onInfoWindowClickListener != null && marker.isInfoWindowShown()) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
