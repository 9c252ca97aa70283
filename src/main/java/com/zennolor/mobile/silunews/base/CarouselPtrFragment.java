/*
 * Pull-to-refresh list fragment with a public carousel view field for subclasses to fill.
 */
package com.zennolor.mobile.silunews.base;

import com.zennolor.mobile.silunews.view.CarouselView;

public abstract class CarouselPtrFragment extends PtrFragment {
    public CarouselView carouselView;
}
