/*
 * Builds the location selection mode for a given type, taking the views, map actions and resources
 * each mode needs from a single ModeContext holder. The Type enum pairs each mode with the checked
 * state of its toggle and with the mode to switch to. Calling switchMode twice returns the
 * starting type.
 */
package com.alrenix.taxi.search.controler.location.selector;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrenix.taxi.search.controler.MapActions;

public class LocationSelectionModeFactory {
    public static enum Type {
        MARKER {
            @Override
            public boolean toggleCheckedState() {
                return true;
            }

            @Override
            public Type switchMode() {
                return VIEWFINDER;
            }
        },
        VIEWFINDER {
            @Override
            public boolean toggleCheckedState() {
                return false;
            }

            @Override
            public Type switchMode() {
                return MARKER;
            }
        };

        public static final String PREFERENCES_KEY = "LOCATION_SELECTION_MODE";

        /**
         * MARKER answers true and VIEWFINDER false, so the checked state tells which mode is
         * active; switchMode flips between the two constants.
         */
        public abstract boolean toggleCheckedState();
        public abstract Type switchMode();
    }

    /**
     * Only the static create method is offered, so this class is never instantiated.
     */
    private LocationSelectionModeFactory() {}

    public static ILocationSelectionMode create(Type type, ModeContext modeContext) {
        ILocationSelectionMode instance;
        switch (type) {
            case VIEWFINDER:
                // Viewfinder mode uses only the views and the rotation flag; map actions and
                // resources are not read here.
                instance = new ViewfinderLocationSelectionMode(modeContext.getBalloon_ll(), modeContext.getBookBtn(),
                        modeContext.getViewfinder_iv(), modeContext.getIsAfterRotation());
                break;

            case MARKER:
            // Sharing the MARKER branch with default means instance is always assigned before it
            // is returned.
            default:
                instance = new MarkerLocationSelectionMode(modeContext.getMapActions(), modeContext.getResources());
                break;
        }

        return instance;
    }

    /**
     * Holds every argument either mode might need, so a caller can build one context and pass it
     * to create whatever the type.
     */
    public static class ModeContext {
        private final MapActions mapActions;
        private final View balloon_ll;
        private final Button bookBtn;
        private final ImageView viewfinder_iv;
        /**
         * Boxed here but handed to a primitive boolean parameter when viewfinder mode is built, so
         * a null value throws NullPointerException through auto-unboxing.
         */
        private final Boolean isAfterRotation;
        private final Resources resources;

        public ModeContext(MapActions mapActions, View balloon_ll, Button bookBtn, ImageView viewfinder_iv,
                                  Boolean isAfterRotation, Resources resources) {
            this.mapActions = mapActions;
            this.balloon_ll = balloon_ll;
            this.bookBtn = bookBtn;
            this.viewfinder_iv = viewfinder_iv;
            this.isAfterRotation = isAfterRotation;
            this.resources = resources;
        }

        public MapActions getMapActions() {
            return mapActions;
        }

        public View getBalloon_ll() {
            return balloon_ll;
        }

        public Button getBookBtn() {
            return bookBtn;
        }

        public ImageView getViewfinder_iv() {
            return viewfinder_iv;
        }

        public Boolean getIsAfterRotation() {
            return isAfterRotation;
        }

        public Resources getResources() {
            return resources;
        }
    }
}
