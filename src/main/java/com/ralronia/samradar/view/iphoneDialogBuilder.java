/*
 * Keeps the AlertDialog.Builder fluent API but routes titles, messages and the three buttons into
 * one iphoneDialog made in the constructor, and create hands back that same object. Resource-id
 * overloads look the text up in the stored context's resources before passing it on. Settings made
 * through inherited Builder methods that are not overridden stay in the superclass, and create
 * does not apply them.
 */
package com.ralronia.samradar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class iphoneDialogBuilder extends AlertDialog.Builder {     
     private iphoneDialog md;     
     private Context con; 
     
     public iphoneDialogBuilder(Context context) {   
        super(context);           
         md = new iphoneDialog(context);
         con = context;
     }

    
     @Override  
     public iphoneDialogBuilder setMessage(int message) {   
         md.setMessage(con.getResources().getString(message));   
        return this;  
     }   
    
     @Override  
     public iphoneDialogBuilder  setMessage(CharSequence message) {   
         md.setMessage(message);   
        return this;  
     }   
    
     @Override  
     public iphoneDialogBuilder setTitle(int title) {   
         md.setTitle(con.getResources().getString(title));   
        return this;  
     }   
    
     @Override  
     public iphoneDialogBuilder setTitle(CharSequence title) {   
    
         md.setTitle(title);   
        return this;  
     }   
                 
     /**
      * The positive button maps to setButton, the neutral button to setButton2 and the negative
      * button to setButton3 on the same dialog.
      */
     @Override  
     public iphoneDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {   
         md.setButton(con.getResources().getString(textId), listener);                 
        return this;  
     }   
     @Override  
     public iphoneDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {   
         md.setButton(text,listener);                 
        return this;  
     }   

  
     
   //中间键
     @Override  
     public iphoneDialogBuilder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {   
         md.setButton2(con.getResources().getString(textId), listener);                 
        return this;  
     }   
     @Override  
     public iphoneDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {   
         md.setButton2(text,listener);                 
        return this;  
     }   
   //取消键
     @Override  
     public iphoneDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {   
         md.setButton3(con.getResources().getString(textId), listener);                 
        return this;  
     }   
     @Override  
     public iphoneDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {   
         md.setButton3(text,listener);                 
        return this;  
     }   
               
     /**
      * Returns the one dialog built up so far rather than constructing a new one. Calling create
      * twice yields the same instance, and setters called after create still change it.
      */
     @Override  
     public iphoneDialog create() {   
         return md;   
     }   

 }
