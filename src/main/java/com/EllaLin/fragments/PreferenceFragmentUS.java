package com.EllaLin.fragments;

import android.preference.PreferenceFragment;

/**
 * Base of the Personalization and Security screens: the framework's preference fragment, whose
 * view holds the preference ListView android.R.id.list.
 */
public class PreferenceFragmentUS extends PreferenceFragment {
}
