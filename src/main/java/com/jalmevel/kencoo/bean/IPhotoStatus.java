/*
 * Marker interface with no members; it declares nothing to implement.
 */
package com.jalmevel.kencoo.bean;

public interface IPhotoStatus {
}
