package com.ellavia.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.s;
import android.support.v4.view.bb;

import com.viewpagerindicator.c;

/**
 * Builds one PatientFragment per entry of selection.patients and keeps the last page index
 * reported through a_.
 */
final class UserSelectionPagerAdapter extends s implements bb, c {

    /**
     * Posicion actual del adaptador.
     */
    private int position = 0;

    /**
     * Seleccion de usuario.
     */
    final UserSelection selection;

    /**
     * Constructor.
     * 
     * @param activity referencia a la actividad de seleccion de usuario
     * @param fm gestor de fragmentos
     */
    public UserSelectionPagerAdapter(UserSelection activity, l fm) {

        super(fm);
        selection = activity;
    }

    // fragmento del usuario en la posicion indicada
    @Override
    public Fragment a(int i) {

        PatientFragment ret = new PatientFragment();
        // Assumes patients is not null here; i must be below the count returned by c.
        ret.patient = selection.patients.get(i);
        return ret;
    }

    @Override
    public void a(int i, float v, int i1) {}

    // se guarda la pagina seleccionada
    @Override
    public void a_(int i) {

        // Only place where position changes, so getPosition returns 0 until a page has been
        // reported.
        position = i;
    }

    @Override
    public void b(int i) {}

    // numero de usuarios
    @Override
    public int c() {

        // A null list counts as zero pages instead of failing.
        return (selection.patients == null) ? 0 : selection.patients.size();
    }

    // -2: las paginas se recrean en cada recarga
    @Override
    public int d() {

        return -2;
    }

    @Override
    public CharSequence f() {

        return "";
    }

    /**
     * Obtiene la posicion actual del adaptador.
     * 
     * @return posicion actual del adaptador
     */
    public int getPosition() {

        return position;
    }

    /**
     * Forza la recarga de los elementos del pager.
     */
    public void reload() {

        e();
        selection.indicator.a();
    }
}
