/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivobex.view.adapter;

public class TabsAdapter  {
}
