/*
 * Callback passing the clicked View along with an int position.
 */
package com.zennolor.mobile.silunews.listener;

import android.view.View;

public interface OnViewClickListener {
  void onClick(View v, int position);
}
