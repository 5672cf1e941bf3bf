package com.ellavia.activities;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Contenido vacio de cada pestaña: la pagina la muestra el pager.
 */
final class TabFactory implements TabHost.TabContentFactory {

    /**
     * Contexto de la actividad.
     */
    private final Context context;

    TabFactory(Context context) {

        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {

        return new View(context);
    }
}
