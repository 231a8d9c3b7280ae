// Stand-in for Google's Places SDK AutocompletePrediction: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/**
 * One suggestion for typed text. The server names no matched ranges, so the style is not applied.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String fullText;

    public AutocompletePrediction(final String placeId, final String primaryText, final String secondaryText,
                                  final String fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(final CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }
}
