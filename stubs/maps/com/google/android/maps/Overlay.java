// Stand-in for Google Maps v1's Overlay (com.google.android.maps): something drawn on a map.
package com.google.android.maps;

public abstract class Overlay {
}
