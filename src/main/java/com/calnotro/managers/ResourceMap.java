package com.calnotro.managers;

import java.util.ArrayList;

/**
 * The resource path segments of a request, in the order they are put.
 */
public class ResourceMap extends ArrayList<Enum<?>> {

    public void put(Enum<?> segment) {
        add(segment);
    }
}
