/*
 * Wraps one Toast created with empty text in the constructor and reuses it for every message. Each
 * call changes that toast's text and duration and shows it again, and cancel hides the same
 * instance. The resource-id overloads resolve text through the stored context.
 */
package com.ralronia.samradar.view;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
      Context mContext;
      Toast mToast;
    
      public MyToast(Context context) {
          mContext = context;
          mToast = Toast.makeText(context,"", Toast.LENGTH_SHORT);
      }
      public void showShort(int resId) {
          showShort(mContext.getText(resId));     
      }
    
      public void showShort(CharSequence s) {
          mToast.setDuration(Toast.LENGTH_SHORT);
          mToast.setText(s);
          mToast.show();
      }
    
      public void showLong(int resId) {
          showLong(mContext.getText(resId));     
      }
    
      public void showLong(CharSequence s) {
          mToast.setDuration(Toast.LENGTH_LONG);
          mToast.setText(s);
          mToast.show();
      }
    
      public void cancel() {
          mToast.cancel();
      }
}
