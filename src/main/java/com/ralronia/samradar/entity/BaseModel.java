/*
 * Abstract generic base that exposes a public SlideView field to its subclasses.
 */
package com.ralronia.samradar.entity;

import com.ralronia.samradar.widgets.SlideView;

public abstract class BaseModel<T> {
    public SlideView slideView;
    Object T;
}
