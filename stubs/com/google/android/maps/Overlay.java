// Stand-in for Google Maps v1's Overlay: a layer of the map stand-in, which draws none.
package com.google.android.maps;

public abstract class Overlay {
}
