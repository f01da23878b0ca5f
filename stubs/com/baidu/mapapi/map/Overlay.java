// Stand-in for Baidu Map SDK's Overlay (own code, written from the app's callers).
package com.baidu.mapapi.map;

/** Something added to a {@link BaiduMap}. */
public abstract class Overlay {
}
