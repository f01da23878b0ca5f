// Stand-in for Cordova 2.x's CordovaPlugin (org.apache.cordova.api, own code written from the app's callers): the app uses it as a type only.
package org.apache.cordova.api;

/**
 * Empty; Cordova's has execute().
 */
public class CordovaPlugin {
}
