package com.ellavia.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Keeps a TabHost and a ViewPager in step. The same position indexes both the tabs list and the
 * TabHost, so the two must stay aligned.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Referencia al contexto de usuario.
     */
    private final UserTabMenu activity;

    /**
     * TabHost con las pestañas disponibles.
     */
    private final TabHost tabHost;

    /**
     * Lista con las pestañas disponibles.
     */
    private final ArrayList tabs = new ArrayList();

    /**
     * Pager que controla el flip entre las pestañas.
     */
    private final ViewPager viewPager;

    /**
     * Constructor.
     * 
     * @param activity referencia al contexto de usuario
     * @param tabHost TabHost que permite cambiar entre pestañas
     * @param viewPager Pager que permite cambiar entre pestañas
     */
    public TabPagerAdapter(UserTabMenu activity, TabHost tabHost,
        ViewPager viewPager) {

        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    // fragmento de la pestaña en la posicion indicada
    @Override
    public Fragment getItem(int position) {

        // The position comes from the TabHost or the pager, so tabs must hold its entries in the
        // same order as the TabHost.
        TabInfo info = (TabInfo) tabs.get(position);
        return Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {}

    /**
     * Agrega una pestaña al fragmento.
     * 
     * @param tabSpec Especificaciones de pestaña
     * @param clss clase del objeto para la pestaña
     */
    public void addTab(TabHost.TabSpec tabSpec, Class clss) {

        tabSpec.setContent(new TabFactory(activity));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss);
        // The TabInfo is added together with the TabHost tab, so both grow with equal indices.
        // Tabs should only be added through this method.
        tabs.add(info);
        tabHost.addTab(tabSpec);
        notifyDataSetChanged();

    }

    // se sincroniza la pestaña con la pagina seleccionada sin mover el foco
    @Override
    public void onPageSelected(int position) {

        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked while the current tab changes, so a swipe does not pull
        // focus into the tab strip. The previous setting is restored right after.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onTabChanged(String tabId) {

        int position = tabHost.getCurrentTab();

        viewPager.setCurrentItem(position);

        // Runs for every current-tab change, including those made from onPageSelected.
        activity.setSearchMode(false);
    }

    // numero de pestañas
    @Override
    public int getCount() {

        return tabs.size();
    }
}
