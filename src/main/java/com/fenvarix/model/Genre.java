/*
 * Holds one parsed genre through plain getters and setters; identity rests on the id alone, so
 * sets and maps keep one entry per id.
 */
package com.fenvarix.model;

import java.util.ArrayList;

/**
 * A beam genre with its image and its sub tags. Two genres are equal when their ids are equal.
 */
public class Genre extends Model {

    private int id;
    private String imageName;
    private String name;
    private ArrayList<GenreSubTag> subTagList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<GenreSubTag> getSubTagList() {
        return subTagList;
    }

    public void setSubTagList(ArrayList<GenreSubTag> subTagList) {
        this.subTagList = subTagList;
    }

    @Override
    public boolean equals(Object object) {
        // Only the id is compared: two genres with id 3 but different names or images are equal,
        // and null gives false.
        return object instanceof Genre && ((Genre) object).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashing in step with equals.
        return id;
    }
}
