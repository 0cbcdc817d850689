package com.fenvarix.model;

import java.util.ArrayList;

/**
 * Reply of the city list lookup: the matching cities.
 */
public class CityList extends Model {

    private ArrayList<City> cityList;

    public ArrayList<City> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<City> cityList) {
        this.cityList = cityList;
    }
}
