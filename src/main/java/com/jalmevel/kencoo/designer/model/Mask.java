/*
 * A PageAsset subtype that adds no fields or behavior.
 */
package com.jalmevel.kencoo.designer.model;

public class Mask extends PageAsset{

}
