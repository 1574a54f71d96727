/*
 * Stand-in for Baidu's location SDK, which no registry serves. Points of interest come from Baidu's
 * address lookup, a server that is not rebuilt, so none is ever made.
 */
package com.baidu.location;

public class Poi {
    private String name;

    public String getName() {
        return name;
    }
}
