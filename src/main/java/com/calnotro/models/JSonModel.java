/*
 * Base for models that expose an id and a result-type string.
 */
package com.calnotro.models;

public abstract class JSonModel {

    public abstract String getId();

    public abstract String getResultType();

}
