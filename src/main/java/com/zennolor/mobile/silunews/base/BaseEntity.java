/*
 * Serializable base type for model objects, with the serial version fixed so stored forms stay
 * readable.
 */
package com.zennolor.mobile.silunews.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
