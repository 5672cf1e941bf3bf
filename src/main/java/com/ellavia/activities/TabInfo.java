package com.ellavia.activities;

import android.os.Bundle;

/**
 * Per-tab data read by TabPagerAdapter to build the fragment of each page.
 */
final class TabInfo {

    /**
     * Clase del objeto pestaña con los datos del fragmento.
     */
    final Class fragmentClass;

    /**
     * Argumentos de la pestaña.
     */
    final Bundle args;

    /**
     * Etiqueta de la pestaña.
     */
    private final String tag;

    /**
     * Constructor.
     * 
     * @param tag etiqueta de la pestaña
     * @param fragmentClass clase que define el fragmento de la pestaña
     */
    TabInfo(String tag, Class fragmentClass) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        // args is always null, so every tab fragment is instantiated without arguments.
        args = null;
    }
}
