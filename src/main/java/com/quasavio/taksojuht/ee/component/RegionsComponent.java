package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.ui.main.regions.Region;

import java.util.List;

public interface RegionsComponent {

    void loadRegions();

    void assignRegions(List<Region> selectedRegions);

    int getAssignedRegionsCount();

    void dispose();
}
