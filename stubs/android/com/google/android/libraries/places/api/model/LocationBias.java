// Stand-in for Google's Places SDK LocationBias: not served from any registry here; the stand-in asks the stand-in server.
package com.google.android.libraries.places.api.model;

/**
 * An area that predictions prefer.
 */
public interface LocationBias {
}
