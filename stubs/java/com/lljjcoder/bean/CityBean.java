package com.lljjcoder.bean;

/**
 * Stand-in for com.lljjcoder:citypickerview (not served by any registry here): only the members this
 * app calls. A chosen city; its name is "" when the picker's wheel type does not reach this level.
 */
public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
