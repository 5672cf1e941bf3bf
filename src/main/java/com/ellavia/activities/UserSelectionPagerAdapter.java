package com.ellavia.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ellavia.R;
import com.ellavia.model.Patient;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Builds one CipCardFragment per entry of selection.cips and keeps the last page index
 * reported through onPageSelected.
 */
final class UserSelectionPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, IconPagerAdapter {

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
    public UserSelectionPagerAdapter(UserSelection activity, FragmentManager fm) {

        super(fm);
        selection = activity;
    }

    // fragmento del usuario en la posicion indicada
    @Override
    public Fragment getItem(int i) {

        CipCardFragment ret = new CipCardFragment();
        // Assumes cips is not null here; i must be below the count returned by getCount.
        ret.cip = (Patient) selection.cips.get(i);
        return ret;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    // se guarda la pagina seleccionada
    @Override
    public void onPageSelected(int i) {

        // Only place where position changes, so getPosition returns 0 until a page has been
        // reported.
        position = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    // numero de usuarios
    @Override
    public int getCount() {

        // A null list counts as zero pages instead of failing.
        return (selection.cips == null) ? 0 : selection.cips.size();
    }

    // las paginas se recrean en cada recarga
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return "";
    }

    // icono del indicador de paginas
    @Override
    public int getIconResId(int index) {

        return R.drawable.indicator;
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

        notifyDataSetChanged();
        selection.indicator.notifyDataSetChanged();
    }
}
