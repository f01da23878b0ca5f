// Stand-in for Baidu Map SDK's OverlayOptions (own code, written from the app's callers).
package com.baidu.mapapi.map;

/** Describes an overlay; {@link BaiduMap#addOverlay} makes the overlay from it. */
public abstract class OverlayOptions {

	abstract Overlay newOverlay();
}
