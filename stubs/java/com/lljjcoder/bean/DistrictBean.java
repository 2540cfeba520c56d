package com.lljjcoder.bean;

/**
 * Stand-in for com.lljjcoder:citypickerview (not served by any registry here): only the members this
 * app calls. A chosen district; its name is "" when the picker's wheel type does not reach this level.
 */
public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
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
